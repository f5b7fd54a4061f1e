/*
 * Builds three rows for this month's receipt flows. The first counts bei_intelrec records in this
 * month's range that have a non-zero credit amount and are not on virtual accounts. The second
 * counts the subset whose receredway is one of six values or empty, and the third gives that
 * subset as a rounded-up percentage of the total. Each row is built by buildData from a localised
 * label, the value as text, a key and a flag. The flag is true for the two counts and false for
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
 * 当月配单结果（收款入账）
 */
public class ThisMonthMatchOrdersReceiptEntryProcessHandler implements ICombineDataProcessHandler {

	@Override
	public List<Map<String, String>> combineData() {
		// item1 bounds bizdate inclusively from below and item2 exclusively from above.
		Tuple<Date, Date> dateRange = getThisMonthDateRange();
		Date startDate = dateRange.item1;
		Date endDate = dateRange.item2;

		List<Map<String, String>> data = new ArrayList<>(3);

		/* 当月收款入账中心流水总数 */
		QFilter qFilter =
				new QFilter("receredtype", "=", "3")
				.and(new QFilter("creditamount", "!=", 0))
				.and(new QFilter("bizdate", ">=", startDate))
				.and(new QFilter("bizdate", "<", endDate))
				.and(new QFilter("accountbank", "not in", BankAcctHelper.getVirtAcctIds()));
		// Only the array length is used, giving the receipt total.
		DynamicObject[] interrecs1 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[] { qFilter });
		int thisRecEntryCount = (interrecs1 != null) ? interrecs1.length : 0;
		/* 当月收款入账中心流水总数 */

		data.add(buildData(ResManager.loadKDString("当月收款入账中心流水总数", "ThisMonthMatchOrdersReceiptEntry_1", "fi-cas-mservice", new Object[0]), String.valueOf(thisRecEntryCount), "dyskrzzxlszs", true));

		// The receredway values accepted as matched. An empty receredway is accepted as well.
		Set<String> receredWays = new HashSet<>(1);
		receredWays.add("automatch");
		receredWays.add("beipay");
		receredWays.add("rule");
		receredWays.add("claim");
		receredWays.add("hand");
		receredWays.add("handmerge");

		/* 当月智能收款配单入账流水总数 */
		DynamicObject[] interrecs2 = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[] { qFilter });
		// The same query is run again and filtered in memory, so with unchanged data this count is
		// at most the total.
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
		// Turned into a percentage below by rounding up. For example, 1 of 3 gives 100 / 3 ≈ 33.3,
		// reported as 34.
		int autoThisRecEntryCount = (interrecsLst != null) ? interrecsLst.size() : 0;

		/* 当月智能收款配单入账流水总数 */
		data.add(buildData(ResManager.loadKDString("当月智能收款配单入账总数", "ThisMonthMatchOrdersReceiptEntry_2", "fi-cas-mservice", new Object[0]), String.valueOf(autoThisRecEntryCount), "dyznskpdrzzs", true));

		/* 当月智能收款配单入账占比 */
		int percent = (int) Math.ceil(autoThisRecEntryCount * 100.0 / thisRecEntryCount);
		/* 当月智能收款配单入账占比 */
		data.add(buildData(ResManager.loadKDString("当月智能收款配单入账占比", "ThisMonthMatchOrdersReceiptEntry_3", "fi-cas-mservice", new Object[0]) , String.valueOf(percent), "dyznskpdrzzb", false));

		// The rows come back as total, matched, percentage, the last block the accumulating
		// handler appends.
		return data;
	}

}
