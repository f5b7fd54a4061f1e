/*
 * Produces three entries about last month's payment flows in bei_intelpay. The first is the count
 * with receredtype 3, a non-zero debitamount and a non-virtual bank account. The second counts
 * those of them entered by an automatic receredway. The third is the second count as a rounded-up
 * percentage of the first. The month bounds come from getLastMonthDateRange, with the start
 * included and the end excluded.
 */
package kd.fi.cas.mservice.digit.handler.payrecv;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.ICombineDataProcessHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;

//上月被动付款
public class LastMonthPayEntryProcessHandler implements ICombineDataProcessHandler {

    @Override
    public List<Map<String, String>> combineData() {
        Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();
        Date startDate = lastMonthDateRange.item1;
        Date endDate = lastMonthDateRange.item2;
        List<Map<String, String>> data = new ArrayList<>(3);
        QFilter qFilter = new QFilter("receredtype", "=", "3").and(new QFilter("debitamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", startDate)).and(new QFilter("bizdate", "<", endDate))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // Only id is loaded since only the row count is used; a null result is taken as 0.
        DynamicObject[] intelpays1 = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter});
        int lastPayEntryCount = intelpays1!=null?intelpays1.length:0;
        data.add(buildData(ResManager.loadKDString("上月被动付款入账流水总数","LastMonthPayEntryHandler_1", "fi-cas-mservice", new Object[0]),
                String.valueOf(lastPayEntryCount),"sybdfkrzlszs",true));
        Set<String> receredWays = new HashSet<>(3);
        receredWays.add("rule");
        receredWays.add("automatch");
        receredWays.add("beipay");
        // and is called on the same qFilter without keeping its return value, so the next load
        // runs with whatever qFilter holds after this call.
        qFilter.and(new QFilter("receredway", "in", receredWays));
        DynamicObject[] intelpays2 = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter});
        int autoLastPayEntryCount = intelpays2!=null?intelpays2.length:0;
        data.add(buildData(ResManager.loadKDString("上月智能付款流水入账总数","LastMonthPayEntryHandler_2", "fi-cas-mservice", new Object[0]),
                String.valueOf(autoLastPayEntryCount), "syznfklsrzzs",true));
        // Rounds up: 37 automatic of 40 gives 3700 / 40 = 92.5, reported as 93. With a total of 0,
        // the division is 0 / 0.0, which is NaN, and the int cast yields 0.
        int percent = (int) Math.ceil(autoLastPayEntryCount * 100.0 / lastPayEntryCount);
        // The two count entries pass true as the last buildData argument, and this percentage
        // entry passes false.
        data.add(buildData(ResManager.loadKDString("上月智能付款流水入账占比", "LastMonthPayEntryHandler_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent), "syznfklsrzzb",false));
        return data;
    }

}
