/*
 * Builds the data the handler tests read: reset loads the schema and the two bank accounts, add
 * inserts one row per call under a fresh id, and values pulls each returned row's value in order.
 */
package kd.fi.cas.mservice.digit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.Timestamp;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.ext.fi.fatvs.skilldata.SkillScheduler;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * Rows for the tests in the stand-in's database: bank account 1 is real, 2 is virtual.
 */
final class TestData {
    /**
     * Fixed once, when the class loads, as the first day of the current month, the same day the
     * handlers' month ranges start or end on.
     */
    static final LocalDate THIS_MONTH = LocalDate.now().withDayOfMonth(1);
    static final LocalDate LAST_MONTH = THIS_MONTH.minusMonths(1);
    static final LocalDateTime OUT_OF_WINDOW = LocalDateTime.of(2019, 6, 1, 0, 0);
    /**
     * Never reset, so ids stay unique across reset calls within one run.
     */
    private static long nextId;

    static void reset() throws Exception {
        SkillScheduler.runScript(SkillScheduler.SCHEMA);
        try (Connection connection = BusinessDataServiceHelper.connect()) {
            connection.createStatement().execute("INSERT INTO bd_accountbank (id, isvirtual) VALUES (1, FALSE), (2, TRUE)");
        }
    }

    /** A receipt (bei_intelrec, credit amount) or a payment (bei_intelpay, debit amount). */
    static void add(String table, int amount, LocalDate bizdate, LocalDateTime biztime, long account, String way) throws Exception {
        // Any table other than bei_intelrec gets the debit column.
        String amountColumn = table.equals("bei_intelrec") ? "creditamount" : "debitamount";
        String sql = "INSERT INTO " + table + " (id, receredtype, " + amountColumn
                + ", bizdate, biztime, accountbank, receredway) VALUES (?, '3', ?, ?, ?, ?, ?)";
        try (Connection connection = BusinessDataServiceHelper.connect();
                PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setLong(1, ++nextId);
            statement.setInt(2, amount);
            statement.setObject(3, bizdate);
            // Timestamp.valueOf reads the local time in the system zone, the zone
            // SkillHandlersTest uses for its window.
            statement.setTimestamp(4, Timestamp.valueOf(biztime));
            statement.setLong(5, account);
            statement.setString(6, way);
            statement.executeUpdate();
        }
    }

    static List<String> values(List<Map<String, String>> rows) {
        // A row without a value key gives null in the list.
        return rows.stream().map(row -> row.get("value")).collect(Collectors.toList());
    }

    private TestData() {
    }
}
