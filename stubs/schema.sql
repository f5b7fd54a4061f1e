-- Stand-in for the host platform's tables that the skills read, for the stand-in's H2 database.
DROP TABLE IF EXISTS bei_intelrec;
DROP TABLE IF EXISTS bei_intelpay;
DROP TABLE IF EXISTS bd_accountbank;

CREATE TABLE bd_accountbank (
    id BIGINT PRIMARY KEY,
    isvirtual BOOLEAN DEFAULT FALSE NOT NULL
);

CREATE TABLE bei_intelrec (
    id BIGINT PRIMARY KEY,
    receredtype VARCHAR(10),
    creditamount DECIMAL(23, 10) DEFAULT 0 NOT NULL,
    debitamount DECIMAL(23, 10) DEFAULT 0 NOT NULL,
    bizdate DATE,
    biztime TIMESTAMP,
    accountbank BIGINT,
    receredway VARCHAR(20)
);

CREATE TABLE bei_intelpay (
    id BIGINT PRIMARY KEY,
    receredtype VARCHAR(10),
    creditamount DECIMAL(23, 10) DEFAULT 0 NOT NULL,
    debitamount DECIMAL(23, 10) DEFAULT 0 NOT NULL,
    bizdate DATE,
    biztime TIMESTAMP,
    accountbank BIGINT,
    receredway VARCHAR(20)
);
