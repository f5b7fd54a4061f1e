package kd.fi.cas.mservice.digit;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;

/**
 * Gives some rows of a skill's result data.
 */
public interface ICombineDataProcessHandler {
    List<Map<String, String>> combineData();

    /**
     * The first day of last month at 00:00 and the first day of this month at 00:00, the end exclusive.
     */
    default Tuple<Date, Date> getLastMonthDateRange() {
        // Taking the 1st before moving a month means no day is ever clamped: from 31 March the
        // range is 1 February to 1 March.
        LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
        return new Tuple<>(toDate(thisMonth.minusMonths(1)), toDate(thisMonth));
    }

    /**
     * The first day of this month at 00:00 and the first day of next month at 00:00, the end exclusive.
     */
    default Tuple<Date, Date> getThisMonthDateRange() {
        LocalDate thisMonth = LocalDate.now().withDayOfMonth(1);
        return new Tuple<>(toDate(thisMonth), toDate(thisMonth.plusMonths(1)));
    }

    /**
     * One row: its display name, value, number and flag (true on count rows, false on percentage rows).
     */
    default Map<String, String> buildData(String name, String value, String number, boolean flag) {
        // LinkedHashMap keeps the keys in the order put, so a printed row reads name, value,
        // number, flag.
        Map<String, String> row = new LinkedHashMap<>(4);
        row.put("name", name);
        row.put("value", value);
        row.put("number", number);
        row.put("flag", String.valueOf(flag));
        return row;
    }

    /**
     * Midnight in the system default zone, the zone LocalDate.now() reads the day in; where
     * midnight is skipped, atStartOfDay gives the first valid time.
     */
    private static Date toDate(LocalDate day) {
        return Date.from(day.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }
}
