/*
 * Produces three entries about last month's receipt flows in bei_intelrec. The first is the number
 * with receredtype 3, a non-zero creditamount and an account outside the virtual accounts. The
 * second is how many of them were entered by rule, automatch or beipay. The third is the share of
 * the second in the first, rounded up to a whole percent. getLastMonthDateRange supplies an
 * inclusive start and an exclusive end on bizdate.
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

//上月被动收款
public class LastMonthReceiptEntryProcessHandler implements ICombineDataProcessHandler {

    @Override
    public List<Map<String, String>> combineData() {
        Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();
        List<Map<String, String>> data = new ArrayList<>(3);
        QFilter qFilter = new QFilter("receredtype", "=", "3").and(new QFilter("creditamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", lastMonthDateRange.item1))
                .and(new QFilter("bizdate", "<", lastMonthDateRange.item2))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // Loading just id is enough, because only the array length is used; null is treated as no
        // rows.
        DynamicObject[] interrecs1 = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter});
        int lastRecEntryCount = interrecs1!=null?interrecs1.length:0;
        data.add(buildData(ResManager.loadKDString("上月收款入账中心流水总数","LastMonthReceiptEntryHandler_1", "fi-cas-mservice", new Object[0]),
                String.valueOf(lastRecEntryCount),"syskrzzxlszs",true));
        Set<String> receredWays = new HashSet<>(3);
        receredWays.add("rule");
        receredWays.add("automatch");
        receredWays.add("beipay");
        // The receredway condition is added by calling and on the existing qFilter without
        // reassignment, and the second load uses that same object.
        qFilter.and(new QFilter("receredway", "in", receredWays));
        DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id", new QFilter[]{qFilter});
        int autoLastRecEntryCount = interrecs2!=null?interrecs2.length:0;
        data.add(buildData(ResManager.loadKDString("上月智能收款流水入账总数","LastMonthReceiptEntryHandler_2", "fi-cas-mservice", new Object[0]),
                String.valueOf(autoLastRecEntryCount),"syznsklsrzzs",true));
        // Ceiling of a double percentage: 45 automatic out of 60 gives 75.0 and stays 75, while 1
        // of 3 gives 33.33 and becomes 34. A zero total gives NaN, which casts to 0.
        int percent = (int) Math.ceil(autoLastRecEntryCount * 100.0 / lastRecEntryCount);
        // The percentage is passed with false as the last buildData argument, while both counts
        // above pass true.
        data.add(buildData(ResManager.loadKDString("上月智能收款流水入账占比", "LastMonthReceiptEntryHandler_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent),"syznsklsrzzb",false));
        return data;
    }

}
