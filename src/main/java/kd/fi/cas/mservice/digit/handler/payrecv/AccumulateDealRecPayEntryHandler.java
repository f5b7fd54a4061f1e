/*
 * Builds the run result for the intelligent-entry skill. It counts bei_intelrec receipts with a
 * non-zero creditamount and bei_intelpay payments with a non-zero debitamount. Both must have
 * receredtype 3, a biztime inside the run window, an automatic receredway and a bank account
 * outside the virtual accounts. The sum of the two counts becomes totalCount. The data list is
 * filled by the four monthly handlers, each adding its own entries in turn.
 */
package kd.fi.cas.mservice.digit.handler.payrecv;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.IDigitEmployeeSkillHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;

public class AccumulateDealRecPayEntryHandler implements IDigitEmployeeSkillHandler {
    @Override
    public SkillRunResult handler(SkillRunContext skillRunContext) {
        SkillRunResult skillRunResult = new SkillRunResult();
        skillRunResult.setSkillNum(skillRunContext.getSkillNum());
        skillRunResult.setDate(new Date());
        skillRunResult.setStartTime(skillRunContext.getStartTime());
        skillRunResult.setEndTime(skillRunContext.getEndTime());
        // 统计运行区间内智能入账的收款和付款流水数（排除虚拟账户）
        Set<Object> virtAcctIds = BankAcctHelper.getVirtAcctIds();
        // These three receredway values count as automatic entry; a flow recorded by any other way
        // is left out of the total.
        Set<String> receredWays = new HashSet<>(3);
        receredWays.add("rule");
        receredWays.add("automatch");
        receredWays.add("beipay");
        // Both biztime bounds are inclusive here, while the monthly handlers filter on bizdate
        // with an exclusive end.
        QFilter qFilter1 = new QFilter("receredtype", "=", "3").and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
                .and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
                .and(new QFilter("receredway", "in", receredWays)).and(new QFilter("accountbank", "not in", virtAcctIds));
        // Only id is loaded, because just the number of returned rows is used; a null array counts
        // as 0.
        DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter1});
        int interrecsCount = interrecs!=null?interrecs.length:0;
        QFilter qFilter2 = new QFilter("receredtype", "=", "3").and(new QFilter("debitamount", "!=", 0))
                .and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
                .and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
                .and(new QFilter("receredway", "in", receredWays)).and(new QFilter("accountbank", "not in", virtAcctIds));
        DynamicObject[] intelpays = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter2});
        int intelpaysCount = intelpays!=null?intelpays.length:0;
        List<Map<String, String>> data = new ArrayList<>(3);
        // The call order fixes the order of entries: last month pay, last month receipt, this
        // month pay, this month receipt. Each adds three entries, twelve in all, so the capacity 3
        // is only a starting size.
        data.addAll(new LastMonthPayEntryProcessHandler().combineData());
        data.addAll(new LastMonthReceiptEntryProcessHandler().combineData());
        data.addAll(new ThisMonthPayEntryProcessHandler().combineData());
        data.addAll(new ThisMonthReceiptEntryProcessHandler().combineData());
        skillRunResult.setData(data);
        // failCount is fixed at 0, and totalCount is receipts plus payments: for example, 120
        // receipts and 80 payments give 200.
        skillRunResult.setFailCount(0);
        skillRunResult.setTotalCount(interrecsCount + intelpaysCount);
        return skillRunResult;
    }

}
