/*
 * Builds three rows for last month's receipt flows. The first counts bei_intelrec records in last
 * month's range that have a non-zero credit amount and are not on virtual accounts. The second
 * counts those whose receredway is one of six values or empty, and the third gives the second as a
 * percentage of the first, rounded up. Each row comes from buildData with a localised label, the
 * value as text, a key and a flag that is true for the counts and false for the percentage.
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
 * 上月配单结果（收款入账）
 */
public class LastMonthMatchOrdersReceiptEntryProcessHandler implements ICombineDataProcessHandler {

	@Override
	public List<Map<String, String>> combineData() {
		// The tuple is read directly below: item1 as an inclusive bizdate start and item2 as an
		// exclusive end.
		Tuple<Date, Date> lastMonthDateRange = getLastMonthDateRange();

		List<Map<String, String>> data = new ArrayList<>(3);

		/* 上月收款入账中心流水总数 */
		QFilter qFilter =
				new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", lastMonthDateRange.item1))
				.and(new QFilter("bizdate", "<",  lastMonthDateRange.item2))
				.and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));

		// Only the length of this array is used, as the receipt total.
		DynamicObject[] interrecs1 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[] { qFilter });
		int lastRecEntryCount = (interrecs1 != null) ? interrecs1.length : 0;
		/* 上月收款入账中心流水总数 */

		data.add(buildData(ResManager.loadKDString("上月收款入账中心流水总数", "LastMonthMatchOrdersReceiptEntry_1", "fi-cas-mservice", new Object[0]), String.valueOf(lastRecEntryCount), "syskrzzxlszs", true));

		// A receredway in this set, or an empty one, marks a receipt as matched by the filter
		// below.
		Set<String> receredWays = new HashSet<>(1);
		receredWays.add("automatch");
		receredWays.add("beipay");
		receredWays.add("rule");
		receredWays.add("claim");
		receredWays.add("hand");
		receredWays.add("handmerge");

		/* 上月智能收款配单入账流水总数 */
		DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[] { qFilter });
		// The query repeats the one above and is filtered in memory, so with unchanged data the
		// matched count cannot exceed the total.
		List<DynamicObject> interrecsLst = Arrays.stream(interrecs2).filter(o -> {
			boolean result = false;
			String receredway = o.getString("receredway");

			if (receredWays.contains(receredway)) {
				result = true;
			} else if (EmptyUtil.isEmpty(receredway)) {
				result = true;
			}
			return result;
		}).collect(Collectors.toList());

		// Divided by the total below and rounded up. For example, 45 of 60 gives 4500 / 60 = 75.0,
		// so exactly 75 is reported.
		int autoLastRecEntryCount = (interrecsLst != null) ? interrecsLst.size() : 0;
		/* 上月智能收款配单入账流水总数 */

		data.add(buildData(ResManager.loadKDString("上月智能收款配单入账总数", "LastMonthMatchOrdersReceiptEntry_2", "fi-cas-mservice", new Object[0]), String.valueOf(autoLastRecEntryCount), "syznskpdrzzs", true));
		/* 上月智能收款配单入账占比 */
		int percent = (int) Math.ceil(autoLastRecEntryCount * 100.0 / lastRecEntryCount);
		/* 上月智能收款配单入账占比 */

		data.add(buildData(ResManager.loadKDString("上月智能收款配单入账占比", "LastMonthMatchOrdersReceiptEntry_3", "fi-cas-mservice", new Object[0]), String.valueOf(percent) , "syznskpdrzzb", false));

		// The three rows come back as total, matched, percentage, in the order the caller appends
		// them.
		return data;
	}

}
