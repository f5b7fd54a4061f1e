/*
 * Produces three entries about this month's receipt flows in bei_intelrec. The first counts rows
 * with receredtype 3, a non-zero creditamount and an account outside the virtual accounts. The
 * second narrows these to the automatic receredway values. The third expresses the second as a
 * percentage of the first, rounded up. getThisMonthDateRange gives the bizdate window: start
 * inclusive, end exclusive.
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

/**
 * 当月被动收款
 */
public class ThisMonthReceiptEntryProcessHandler implements ICombineDataProcessHandler {

    @Override
    public List<Map<String, String>> combineData() {
        Tuple<Date, Date> dateRange = getThisMonthDateRange();
        Date startDate = dateRange.item1;
        Date endDate = dateRange.item2;
        List<Map<String, String>> data = new ArrayList<>(3);
        QFilter qFilter = new QFilter("receredtype", "=", "3").and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", startDate)).and(new QFilter("bizdate", "<", endDate))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // Only the id field is read, since the entry needs only the number of rows; a null array
        // counts as 0.
        DynamicObject[] interrecs1 = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter});
        int thisRecEntryCount = interrecs1!=null?interrecs1.length:0;
        data.add(buildData(ResManager.loadKDString("当月收款入账中心流水总数","ThisMonthReceiptEntryHandler_1", "fi-cas-mservice", new Object[0]),
                String.valueOf(thisRecEntryCount),"dyskrzzxlszs", true));
        Set<String> receredWays = new HashSet<>(3);
        receredWays.add("rule");
        receredWays.add("automatch");
        receredWays.add("beipay");
        // The extra condition goes onto the same qFilter through a call to and whose return value
        // is not kept, and the next load uses that object.
        qFilter.and(new QFilter("receredway", "in", receredWays));
        DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter});
        int autoThisRecEntryCount = interrecs2!=null?interrecs2.length:0;
        data.add(buildData(ResManager.loadKDString("当月智能收款流水入账总数","ThisMonthReceiptEntryHandler_2", "fi-cas-mservice", new Object[0]),
                String.valueOf(autoThisRecEntryCount),"dyznsklsrzzs",true));
        // The ratio is taken in double and rounded up: 7 automatic of 8 gives 87.5, reported as
        // 88. 0 of 0 gives NaN, which the int cast turns into 0.
        int percent = (int) Math.ceil(autoThisRecEntryCount * 100.0 / thisRecEntryCount);
        // The final argument is false for this percentage and true for the two counts above.
        data.add(buildData(ResManager.loadKDString("当月智能收款流水入账占比", "ThisMonthReceiptEntryHandler_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent),"dyznsklsrzzb",false));
        return data;
    }

}
