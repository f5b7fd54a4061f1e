/*
 * Builds three rows for last month's payment flows. The first counts bei_intelpay records in last
 * month's range that have a non-zero debit amount and are not on virtual accounts. The second
 * counts those whose receredway is one of six values or empty, and the third expresses the second
 * as a rounded-up percentage of the first. Each row comes from buildData, which takes a localised
 * label, the value as a string, a key and a flag. The flag is true for both counts and false for
 * the percentage.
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
 * 上月配单结果（付款入账）
 */
public class LastMonthMatchOrdersPayEntryProcessHandler implements ICombineDataProcessHandler {

	@Override
	public List<Map<String, String>> combineData() {
		// item1 is applied below as an inclusive start on bizdate and item2 as an exclusive end.
		Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();
		Date startDate = lastMonthDateRange.item1;
		Date endDate = lastMonthDateRange.item2;

		List<Map<String, String>> data = new ArrayList<>(3);

		/* 上月被动付款入账流水总数 */
		QFilter qFilter =
				new QFilter("receredtype", "=", "3")
				.and(new QFilter("debitamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", startDate))
				.and(new QFilter("bizdate", "<", endDate))
				.and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
		// Only the number of rows is used from this load, not their fields.
		DynamicObject[] intelpays1 = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[] { qFilter });
		int lastPayEntryCount = (intelpays1 != null) ? intelpays1.length : 0;
		/* 上月被动付款入账流水总数 */

		data.add(buildData(ResManager.loadKDString("上月被动付款入账流水总数", "LastMonthMatchOrdersPayEntry_1", "fi-cas-mservice", new Object[0]), String.valueOf(lastPayEntryCount), "sybdfkrzlszs", true));

		// The receredway values that count as matched. Records with an empty receredway are
		// matched as well.
		Set<String> receredWays = new HashSet<>(1);
		receredWays.add("automatch");
		receredWays.add("beipay");
		receredWays.add("rule");
		receredWays.add("claim");
		receredWays.add("hand");
		receredWays.add("handmerge");

		/* 上月智能付款配单入账流水总数 */
		DynamicObject[] intelpays2 = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[] { qFilter });
		// The same filter is loaded a second time and narrowed in memory. If no rows change
		// between the two loads, this count is at most the first one.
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
		// Feeds the percentage below, which is rounded up. For example, 37 matched of 40 gives
		// 3700 / 40 = 92.5, reported as 93.
		int autoLastPayEntryCount = (intelpaysLst != null) ? intelpaysLst.size() : 0;
		/* 智能付款配单入账流水总数 */

		data.add(buildData(ResManager.loadKDString("上月智能付款配单入账总数", "LastMonthMatchOrdersPayEntry_2", "fi-cas-mservice", new Object[0]), String.valueOf(autoLastPayEntryCount), "syznfkpdrzzs", true));

		/* 上月智能付款配单入账占比 */
		int percent = (int) Math.ceil(autoLastPayEntryCount * 100.0 / lastPayEntryCount);
		/* 上月智能付款配单入账占比 */
		data.add(buildData(ResManager.loadKDString("上月智能付款配单入账占比", "LastMonthMatchOrdersPayEntry_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent) , "syznfkpdzb", false));
		// Rows are returned in the order total, matched, percentage. The accumulating handler
		// appends them in that same order.
		return data;
	}

}
