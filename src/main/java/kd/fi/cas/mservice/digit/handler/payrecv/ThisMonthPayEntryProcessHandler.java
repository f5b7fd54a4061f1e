/*
 * Produces three entries about this month's payment flows in bei_intelpay. It counts rows with
 * receredtype 3, a non-zero debitamount and a non-virtual bank account, then counts those whose
 * receredway is rule, automatch or beipay. The last entry is the automatic share, rounded up to a
 * whole percent. getThisMonthDateRange gives the bounds, with the start included and the end
 * excluded on bizdate.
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

// 当月被动付款
public class ThisMonthPayEntryProcessHandler implements ICombineDataProcessHandler {

    @Override
    public List<Map<String, String>> combineData() {
        Tuple<Date, Date> dateRange = getThisMonthDateRange();
        Date startDate = dateRange.item1;
        Date endDate = dateRange.item2;
        List<Map<String, String>> data = new ArrayList<>(3);
        QFilter qFilter = new QFilter("receredtype", "=", "3").and(new QFilter("debitamount", "!=", 0))
                .and(new QFilter("bizdate", ">=", startDate)).and(new QFilter("bizdate", "<", endDate))
                .and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
        // Only id is fetched since the count is the array length, with null taken as 0.
        DynamicObject[] intelpays1 = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter});
        int thisPayEntryCount = intelpays1!=null?intelpays1.length:0;
        data.add(buildData(ResManager.loadKDString("当月被动付款入账流水总数","ThisMonthPayEntryHandler_1", "fi-cas-mservice", new Object[0]),
                String.valueOf(thisPayEntryCount),"dybdfkrzlszs",true));
        Set<String> receredWays = new HashSet<>(3);
        receredWays.add("rule");
        receredWays.add("automatch");
        receredWays.add("beipay");
        // and is applied to the same qFilter object and its return value is dropped, so the
        // following load sees qFilter as it stands after this call.
        qFilter.and(new QFilter("receredway", "in", receredWays));
        DynamicObject[] intelpays2 = BusinessDataServiceHelper.load("bei_intelpay", "id", new QFilter[]{qFilter});
        int autoThisPayEntryCount = intelpays2!=null?intelpays2.length:0;
        data.add(buildData(ResManager.loadKDString("当月智能付款流水入账总数","ThisMonthPayEntryHandler_2", "fi-cas-mservice", new Object[0]),
                String.valueOf(autoThisPayEntryCount),"dyznfklsrzzs",true));
        // Math.ceil rounds any fraction up: 19 automatic of 25 is exactly 76, while 20 of 30 is
        // 66.67 and becomes 67. When the total is 0 the result is NaN, and the cast gives 0.
        int percent = (int) Math.ceil(autoThisPayEntryCount * 100.0 / thisPayEntryCount);
        // Unlike the two counts, which pass true, this percentage passes false as the final
        // buildData argument.
        data.add(buildData(ResManager.loadKDString("当月智能付款流水入账占比", "ThisMonthPayEntryHandler_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent), "dyznfklsrzzb",false));
        return data;
    }


}
