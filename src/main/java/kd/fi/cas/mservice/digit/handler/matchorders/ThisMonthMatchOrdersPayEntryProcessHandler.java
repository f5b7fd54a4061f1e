/*
 * Builds three rows for this month's payment flows. The first counts bei_intelpay records in this
 * month's range that have a non-zero debit amount, with virtual accounts excluded. The second
 * counts those whose receredway is one of six values or empty, and the third is the second as a
 * rounded-up percentage of the first. Each row is made by buildData from a localised label, the
 * value as a string, a key and a flag. The flag is true for both counts and false for the
 * percentage.
 */
package kd.fi.cas.mservice.digit.handler.matchorders;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.ICombineDataProcessHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * 当月配单结果（付款入账）
 */
public class ThisMonthMatchOrdersPayEntryProcessHandler implements ICombineDataProcessHandler {

	@Override
	public List<Map<String, String>> combineData() {
		// The returned start is used as an inclusive bound and the end as an exclusive bound on
		// bizdate.
		Tuple<Date, Date> dateRange = getThisMonthDateRange();
		Date startDate = dateRange.item1;
		Date endDate = dateRange.item2;

		List<Map<String, String>> data = new ArrayList<>(3);

		/* 当月被动付款入账流水总数 */
		QFilter qFilter =
				new QFilter("receredtype", "=", "3")
						.and(new QFilter("debitamount", "!=", 0))
						.and(new QFilter("bizdate", ">=", startDate))
						.and(new QFilter("bizdate", "<", endDate))
						.and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
		// Only the row count is taken from this load.
		DynamicObject[] intelpays1 = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[] { qFilter });
		int thisPayEntryCount = (intelpays1 != null) ? intelpays1.length : 0;

		/* 当月被动付款入账流水总数 */
		data.add(buildData(ResManager.loadKDString("当月被动付款入账流水总数", "ThisMonthMatchOrdersPayEntry_1", "fi-cas-mservice", new Object[0]), String.valueOf(thisPayEntryCount), "dybdfkrzlszs", true));

		// Payments whose receredway is in this set, or is empty, are treated as matched.
		Set<String> receredWays = new HashSet<>(1);
		receredWays.add("automatch");
		receredWays.add("beipay");
		receredWays.add("rule");
		receredWays.add("claim");
		receredWays.add("hand");
		receredWays.add("handmerge");

		/* 当月智能付款配单入账流水总数 */
		DynamicObject[] intelpays2 = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[] { qFilter });
		// Reloads the same filter and narrows it in memory, so the matched count is a subset of
		// the total when the data is unchanged between loads.
		List<DynamicObject> intelpaysLst = Arrays.stream(intelpays2).filter(o -> {
			boolean result = false;
			String receredway = o.getString("receredway");
			if (receredWays.contains(receredway)) {
				result = true;
			} else if (EmptyUtil.isEmpty(receredway)) {
				result = true;
			}
			return result;
		}).collect(Collectors.toList());
		// The percentage below rounds this ratio up. For example, 9 of 11 gives 900 / 11 ≈ 81.8,
		// reported as 82.
		int autoThisPayEntryCount = (intelpaysLst != null) ? intelpaysLst.size() : 0;

		/* 当月智能付款配单入账流水总数 */
		data.add(buildData(ResManager.loadKDString("当月智能付款配单入账总数", "ThisMonthMatchOrdersPayEntry_2", "fi-cas-mservice", new Object[0]), String.valueOf(autoThisPayEntryCount), "dyznfkpdrzzs", true));

		/* 当月智能付款配单入账占比 */
		int percent = (int) Math.ceil(autoThisPayEntryCount * 100.0 / thisPayEntryCount);
		/* 当月智能付款配单入账占比 */
		data.add(buildData(ResManager.loadKDString("当月智能付款配单入账占比", "ThisMonthMatchOrdersPayEntry_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent) , "dyznfkpdrzzb", false));

		// Returns the rows in the order total, matched, percentage, as the accumulating handler
		// appends them.
		return data;
	}

}
