/*
 * Runs the two accumulating skill handlers over a fixed January 2020 window and checks both the
 * window count they report and the twelve month values they return. The shared rows vary one thing
 * at a time (way, bizdate month, biztime at or past the window ends, virtual account 2, zero
 * amount), so each expected number pins one rule.
 */
package kd.fi.cas.mservice.digit;

import static kd.fi.cas.mservice.digit.TestData.LAST_MONTH;
import static kd.fi.cas.mservice.digit.TestData.OUT_OF_WINDOW;
import static kd.fi.cas.mservice.digit.TestData.THIS_MONTH;
import static kd.fi.cas.mservice.digit.TestData.add;
import static kd.fi.cas.mservice.digit.TestData.values;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.fi.cas.mservice.digit.handler.matchorders.AccumulateDealMatchOrdersHandler;
import kd.fi.cas.mservice.digit.handler.payrecv.AccumulateDealRecPayEntryHandler;

class SkillHandlersTest {
    /**
     * Both ends are expected to be inclusive: rows at START and at END count, the row at END plus
     * one second does not.
     */
    private static final LocalDateTime START = LocalDateTime.of(2020, 1, 1, 0, 0);
    private static final LocalDateTime END = LocalDateTime.of(2020, 1, 31, 23, 59, 59);
    private static final LocalDateTime IN_WINDOW = LocalDateTime.of(2020, 1, 15, 12, 0);

    // The window is on biztime and the months on bizdate, so each row is placed in both.
    @BeforeEach
    void rows() throws Exception {
        TestData.reset();
        add("bei_intelrec", 10, LAST_MONTH.plusDays(1), START, 1, "rule");
        add("bei_intelrec", 10, LAST_MONTH.plusDays(2), IN_WINDOW, 1, "claim");
        add("bei_intelrec", 10, LAST_MONTH.plusDays(3), IN_WINDOW, 1, null);
        add("bei_intelrec", 10, THIS_MONTH, OUT_OF_WINDOW, 1, "rule");
        // Going by the this-month receipt values of 1, 1 and 100, this row on virtual account 2
        // and the next one with amount 0 are expected to be left out, leaving only the
        // out-of-window row above.
        add("bei_intelrec", 10, THIS_MONTH, IN_WINDOW, 2, "rule");
        add("bei_intelrec", 0, THIS_MONTH, IN_WINDOW, 1, "rule");
        add("bei_intelpay", 10, THIS_MONTH, END, 1, "automatch");
        add("bei_intelpay", 10, THIS_MONTH, IN_WINDOW, 1, "hand");
        add("bei_intelpay", 10, LAST_MONTH, END.plusSeconds(1), 1, "beipay");
    }

    private static SkillRunResult run(IDigitEmployeeSkillHandler handler) {
        return handler.handler(new SkillRunContext("skill", date(START), date(END)));
    }

    /**
     * Uses the system zone, as TestData does when storing biztime, so the window and the stored
     * rows agree.
     */
    private static Date date(LocalDateTime time) {
        return Date.from(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    @Test
    void intelligentBookingCountsRuleAutomatchAndBeipayOfRealAccounts() {
        SkillRunResult result = run(new AccumulateDealRecPayEntryHandler());
        // Of the five in-window rows on real accounts with nonzero amounts, only the rule row at
        // START and the automatch row at END are intelligent for booking.
        assertEquals(2, result.getTotalCount());
        assertEquals(0, result.getFailCount());
        // last month pay, last month receipt, this month pay, this month receipt: total, intelligent, percent
        assertEquals(List.of("1", "1", "100", "3", "1", "34", "2", "1", "50", "1", "1", "100"), values(result.getData()));
        assertEquals("sybdfkrzlszs", result.getData().get(0).get("number"));
        assertEquals(List.of("true", "true", "false"),
                result.getData().subList(0, 3).stream().map(row -> row.get("flag")).toList());
    }

    @Test
    void intelligentMatchingAlsoCountsManualWaysAndEmptyWay() {
        SkillRunResult result = run(new AccumulateDealMatchOrdersHandler());
        // Matching also counts claim, hand and the null way, so all five in-window rows on real
        // accounts count.
        assertEquals(5, result.getTotalCount());
        assertEquals(List.of("1", "1", "100", "3", "3", "100", "2", "2", "100", "1", "1", "100"), values(result.getData()));
    }
}
