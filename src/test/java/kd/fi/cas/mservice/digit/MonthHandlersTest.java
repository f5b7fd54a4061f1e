/*
 * Checks the monthly handlers, which take no run window, by comparing the three values each
 * returns (total, intelligent count, percentage), with every row on real account 1, a nonzero
 * amount and a biztime far outside any window, so only bizdate and way decide the counts.
 */
package kd.fi.cas.mservice.digit;

import static kd.fi.cas.mservice.digit.TestData.OUT_OF_WINDOW;
import static kd.fi.cas.mservice.digit.TestData.THIS_MONTH;
import static kd.fi.cas.mservice.digit.TestData.add;
import static kd.fi.cas.mservice.digit.TestData.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.fi.cas.mservice.digit.handler.matchorders.ThisMonthMatchOrdersPayEntryProcessHandler;
import kd.fi.cas.mservice.digit.handler.payrecv.LastMonthPayEntryProcessHandler;
import kd.fi.cas.mservice.digit.handler.payrecv.LastMonthReceiptEntryProcessHandler;
import kd.fi.cas.mservice.digit.handler.payrecv.ThisMonthPayEntryProcessHandler;
import kd.fi.cas.mservice.digit.handler.payrecv.ThisMonthReceiptEntryProcessHandler;

class MonthHandlersTest {

    @BeforeEach
    void reset() throws Exception {
        TestData.reset();
    }

    @Test
    void firstDayOfThisMonthCountsForThisMonthOnly() throws Exception {
        // THIS_MONTH is the first day of this month, so this row must count for this month only
        // and the next, one day earlier, for last month only; each handler then sees one rule row,
        // 1 of 1 giving 100.
        add("bei_intelrec", 10, THIS_MONTH, OUT_OF_WINDOW, 1, "rule");
        add("bei_intelrec", 10, THIS_MONTH.minusDays(1), OUT_OF_WINDOW, 1, "rule");
        assertEquals(List.of("1", "1", "100"), values(new LastMonthReceiptEntryProcessHandler().combineData()));
        assertEquals(List.of("1", "1", "100"), values(new ThisMonthReceiptEntryProcessHandler().combineData()));
    }

    @Test
    void bookingKeepsThreeWaysAndMatchingSixOrNone() throws Exception {
        for (String way : Arrays.asList("rule", "automatch", "beipay", "claim", "hand", "handmerge", "", null, "manual")) {
            add("bei_intelpay", 10, THIS_MONTH, OUT_OF_WINDOW, 1, way);
        }
        // Booking counts 3 of the 9 ways as intelligent; 3 of 9 is 33.3, expected as 34, so the
        // percentage is expected to round up.
        assertEquals(List.of("9", "3", "34"), values(new ThisMonthPayEntryProcessHandler().combineData()));
        // Matching counts 8 of 9, every way but manual, with the empty string and null included; 8
        // of 9 gives 89.
        assertEquals(List.of("9", "8", "89"), values(new ThisMonthMatchOrdersPayEntryProcessHandler().combineData()));
    }

    @Test
    void percentages() throws Exception {
        // With no rows at all, the percentage is expected as 0 rather than a division failure.
        assertEquals(List.of("0", "0", "0"), values(new LastMonthPayEntryProcessHandler().combineData()));
        for (String way : Arrays.asList("rule", "rule", "rule", "hand", "hand")) {
            add("bei_intelpay", 10, THIS_MONTH, OUT_OF_WINDOW, 1, way);
        }
        assertEquals(List.of("5", "3", "60"), values(new ThisMonthPayEntryProcessHandler().combineData()));
    }
}
