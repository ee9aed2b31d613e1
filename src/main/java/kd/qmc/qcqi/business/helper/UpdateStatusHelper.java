package kd.qmc.qcqi.business.helper;

import java.util.HashSet;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * Writes the correct-and-prevent bill back to its source problem notice: the notice rows named by
 * the bill's "srcbillentryid" rows. Each write-back returns the notice to save, or null when there
 * is nothing to write back.
 */
public class UpdateStatusHelper {

	private static final String PROBLEM_NOTICE = "pur_problemnotice"; // 问题通知单

	/**
	 * 来源单据分录行Id
	 */
	public Set<Long> getEntryId(DynamicObject bill, String entryKey) {
		Set<Long> entryIds = new HashSet<>();
		for (DynamicObject row : bill.getDynamicObjectCollection(entryKey)) {
			entryIds.add(row.getLong("srcbillentryid"));
		}
		return entryIds;
	}

	public DynamicObject[] setValueBySave(DynamicObject bill, String entryKey) {
		return writeBack(bill, entryKey, row -> {
			row.set("rptstatus", bill.get("billstatus"));
			row.set("rptplanclosedate", bill.get("planclosetime"));
			row.set("rptprogress", bill.get("progress"));
		});
	}

	public DynamicObject[] setValueByAudit(DynamicObject bill, String srcField, String targetField, String entryKey) {
		return writeBack(bill, entryKey, row -> {
			row.set(targetField, bill.get(srcField));
			row.set("rptstatus", bill.get("billstatus"));
		});
	}

	public DynamicObject[] setValuesByUnAudit(DynamicObject bill, String entryKey) {
		return writeBack(bill, entryKey, row -> {
			row.set("rptclosedate", null);
			row.set("rptstatus", bill.get("billstatus"));
		});
	}

	/**
	 * 删除时清空回写的字段，并保存问题通知单
	 */
	public void setValueByDelete(DynamicObject bill, String entryKey) {
		DynamicObject[] problemNotice = writeBack(bill, entryKey, row -> {
			row.set("rptstatus", null);
			row.set("rptplanclosedate", null);
			row.set("rptprogress", null);
			row.set("rptclosedate", null);
		});
		if (problemNotice != null) {
			SaveServiceHelper.save(problemNotice);
		}
	}

	/**
	 * Loads the source notice and hands each of its rows named by the bill to the setter.
	 */
	private DynamicObject[] writeBack(DynamicObject bill, String entryKey, Consumer<DynamicObject> setter) {
		long srcBillId = bill.getLong("srcbillid");
		if (srcBillId == 0L) {
			return null;
		}
		DynamicObject problemNotice = BusinessDataServiceHelper.loadSingle(srcBillId, PROBLEM_NOTICE);
		if (problemNotice == null) {
			return null;
		}
		Set<Long> entryIds = getEntryId(bill, entryKey);
		boolean matched = false;
		for (DynamicObject row : problemNotice.getDynamicObjectCollection("entryentity")) {
			if (entryIds.contains(row.getLong("id"))) {
				setter.accept(row);
				matched = true;
			}
		}
		return matched ? new DynamicObject[] {problemNotice} : null;
	}
}
