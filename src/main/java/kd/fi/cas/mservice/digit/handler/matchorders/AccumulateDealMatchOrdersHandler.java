/*
 * Builds a skill run result from two sources. First it stamps the skill number, the run date and
 * the context's start and end times. It then counts bei_intelrec records with a non-zero credit
 * and bei_intelpay records with a non-zero debit in that window, keeping those whose receredway is
 * one of six values or empty, and reports the sum as the total count. The data rows come from four
 * month handlers instead, each running its own queries. The handlers are created fresh on every
 * call and share no state, and the fail count is always set to zero.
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

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunContext;
import kd.bos.ext.fi.fatvs.skilldata.SkillRunResult;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.fi.cas.mservice.digit.IDigitEmployeeSkillHandler;
import kd.fi.cas.mservice.digit.helper.BankAcctHelper;
import kd.fi.cas.util.EmptyUtil;

/**
 * 累计处理配单结果
 */
public class AccumulateDealMatchOrdersHandler implements IDigitEmployeeSkillHandler {

	@Override
	public SkillRunResult handler(SkillRunContext skillRunContext) {
		SkillRunResult skillRunResult = new SkillRunResult();
		skillRunResult.setSkillNum(skillRunContext.getSkillNum());
		skillRunResult.setDate(new Date());
		skillRunResult.setStartTime(skillRunContext.getStartTime());
		skillRunResult.setEndTime(skillRunContext.getEndTime());

		// Loaded once and passed to both queries, so the receipt and payment counts leave out the
		// same accounts.
		Set<Object> virtAcctIds = BankAcctHelper.getVirtAcctIds();

		// 智能配单范围
		Set<String> receredWays = new HashSet<>(2);
		// A record counts as matched when its receredway is one of these six values or is empty.
		// Any other value is dropped by the stream filters below.
		receredWays.add("automatch");
		receredWays.add("beipay");
		receredWays.add("rule");
		receredWays.add("claim");
		receredWays.add("hand");
		receredWays.add("handmerge");

		/* 智能收款入账流水总数 */
		QFilter baseFilter =
				new QFilter("receredtype", "=", "3")
						.and(new QFilter("creditamount", "!=", 0))
						.and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
						.and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
						.and(new QFilter("accountbank", "not in", virtAcctIds));
		// Both biztime bounds are inclusive here, while the month handlers use a half-open bizdate
		// range. Only id and receredway are loaded because the rows are only counted and their
		// receredway checked.
		DynamicObject[] interrecs = BusinessDataServiceHelper.load("bei_intelrec", "id,receredway", new QFilter[] { baseFilter });
		List<DynamicObject> interrecsLst = Arrays.stream(interrecs).filter(o -> {
			boolean result = false;
			String receredway = o.getString("receredway");

			// Set membership is tested first. The empty check in the else branch then also lets
			// through records with no receredway at all.
			if (receredWays.contains(receredway)) {
				result = true;
			} else if (EmptyUtil.isEmpty(receredway)) {
				result = true;
			}
			return result;
		}).collect(Collectors.toList());
		int interrecsCount = (interrecsLst != null) ? interrecsLst.size() : 0;
		/* 智能收款入账流水总数 */

		/* 自动付款入账流水总数 */
		QFilter qFilter2 =
				new QFilter("receredtype", "=", "3")
						.and(new QFilter("debitamount", "!=", 0))
						.and(new QFilter("biztime", ">=", skillRunContext.getStartTime()))
						.and(new QFilter("biztime", "<=", skillRunContext.getEndTime()))
						.and(new QFilter("accountbank", "not in", virtAcctIds));

		// Same shape as the receipt query, but on bei_intelpay with a non-zero debit amount. A
		// flow is counted here by its debit side and in the receipt query by its credit side.
		DynamicObject[] intelpays = BusinessDataServiceHelper.load("bei_intelpay", "id,receredway", new QFilter[] { qFilter2 });
		List<DynamicObject> intelpaysLst = Arrays.stream(intelpays).filter(o -> {
			boolean result = false;
			String receredway = o.getString("receredway");

			if (receredWays.contains(receredway)) {
				result = true;
			} else if (EmptyUtil.isEmpty(receredway)) {
				result = true;
			}
			return result;
		}).collect(Collectors.toList());

		int intelpaysCount = (intelpaysLst != null) ? intelpaysLst.size() : 0;
		/* 自动付款入账流水总数 */

		/* 组合数据 */
		List<Map<String, String>> data = new ArrayList<>(3);

		/* 【上月被动付款入账流水总数 | 上月智能付款配单入账流水总数 | 上月智能付款配单入账占比】*/
		// Rows are appended in order: last month pay, last month receipt, this month pay, this
		// month receipt, three rows each, so twelve rows in all.
		data.addAll(new LastMonthMatchOrdersPayEntryProcessHandler().combineData());
		/* 【上月被动付款入账流水总数 | 上月智能付款配单入账流水总数 | 上月智能付款配单入账占比】*/

		/* 【上月收款入账中心流水总数 | 上月智能收款配单入账流水总数 | 上月智能收款配单入账占比】*/
		data.addAll(new LastMonthMatchOrdersReceiptEntryProcessHandler().combineData());
		/* 【上月收款入账中心流水总数 | 上月智能收款配单入账流水总数 | 上月智能收款配单入账占比】*/

		/* 【当月被动付款入账流水总数 | 当月智能付款配单入账流水总数 | 当月智能付款配单入账占比】*/
		data.addAll(new ThisMonthMatchOrdersPayEntryProcessHandler().combineData());
		/* 【当月被动付款入账流水总数 | 当月智能付款配单入账流水总数 | 当月智能付款配单入账占比】*/

		/* 【当月收款入账中心流水总数 | 当月智能收款配单入账流水总数 | 当月智能收款配单入账占比】*/
		data.addAll(new ThisMonthMatchOrdersReceiptEntryProcessHandler().combineData());
		/* 【当月收款入账中心流水总数 | 当月智能收款配单入账流水总数 | 当月智能收款配单入账占比】*/

		skillRunResult.setData(data);
		skillRunResult.setFailCount(0);
		// The sum of the two filtered counts for the context window, for example 120 receipts plus
		// 80 payments gives 200. It does not depend on the rows placed in data.
		skillRunResult.setTotalCount(interrecsCount + intelpaysCount);
		/* 组合数据 */

		return skillRunResult;
	}
}
