-- Example data for the two skills, dated relative to today: rows last month, this month (one on its
-- first day), in the last hour, and some that no count takes (a virtual account, a zero amount, two
-- months ago, a manual way, another receredtype).
SET @this_month = DATE_TRUNC(MONTH, CURRENT_DATE);
SET @last_month = DATEADD(MONTH, -1, @this_month);
SET @an_hour_ago = DATEADD(HOUR, -1, LOCALTIMESTAMP);

INSERT INTO bd_accountbank (id, isvirtual) VALUES (1, FALSE), (2, TRUE);

INSERT INTO bei_intelrec (id, receredtype, creditamount, bizdate, biztime, accountbank, receredway) VALUES
    (101, '3', 500, DATEADD(DAY, 2, @last_month), DATEADD(DAY, 2, @last_month), 1, 'rule'),
    (102, '3', 120, DATEADD(DAY, 9, @last_month), DATEADD(DAY, 9, @last_month), 1, 'claim'),
    (103, '3', 80, DATEADD(DAY, 14, @last_month), DATEADD(DAY, 14, @last_month), 1, 'manual'),
    (104, '3', 300, @this_month, @this_month, 1, 'automatch'),
    (105, '3', 42, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, 'beipay'),
    (106, '3', 75, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, NULL),
    (107, '3', 900, CAST(@an_hour_ago AS DATE), @an_hour_ago, 2, 'rule'),
    (108, '3', 0, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, 'rule'),
    (109, '3', 60, DATEADD(MONTH, -1, @last_month), DATEADD(MONTH, -1, @last_month), 1, 'rule'),
    (110, '1', 10, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, 'rule');

INSERT INTO bei_intelpay (id, receredtype, debitamount, bizdate, biztime, accountbank, receredway) VALUES
    (201, '3', 250, DATEADD(DAY, 3, @last_month), DATEADD(DAY, 3, @last_month), 1, 'beipay'),
    (202, '3', 40, DATEADD(DAY, 20, @last_month), DATEADD(DAY, 20, @last_month), 1, 'hand'),
    (203, '3', 95, @this_month, @this_month, 1, 'rule'),
    (204, '3', 33, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, 'handmerge'),
    (205, '3', 18, CAST(@an_hour_ago AS DATE), @an_hour_ago, 1, 'automatch'),
    (206, '3', 700, CAST(@an_hour_ago AS DATE), @an_hour_ago, 2, 'beipay');
