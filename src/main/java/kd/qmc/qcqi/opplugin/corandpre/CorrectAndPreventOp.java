/*
 * Ties operations on a corrective-and-preventive bill to the source rows it came from. It requests
 * the fields the helpers read, registers CorrentAndPreventValidator, and then calls
 * UpdateStatusHelper once per bill according to the operation key. Delete is handled inside the
 * transaction before it commits, while save, submit, audit and unaudit are handled after it. In
 * those later cases each returned array is saved, and for audit and unaudit a message also goes
 * out through SendMsgHelper.
 */
package kd.qmc.qcqi.opplugin.corandpre;

import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.qmc.qcqi.business.helper.SendMsgHelper;
import kd.qmc.qcqi.business.helper.UpdateStatusHelper;
import kd.qmc.qcqi.opplugin.validator.CorrentAndPreventValidator;

public class CorrectAndPreventOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// Requests every field the helpers read from the bill, including the badinfoentry rows and
		// source ids, so they are loaded into the data packages of the later events.
		e.getFieldKeys().add("billstatus"); // 单据状态
		e.getFieldKeys().add("auditdate"); // 审核日期
		// 获取表头的计划完成日期、实际关闭日期、进度
		e.getFieldKeys().add("planclosetime");
		e.getFieldKeys().add("infactclosetime");
		e.getFieldKeys().add("progress");
		e.getFieldKeys().add("srcordernum"); // 来源单据
		e.getFieldKeys().add("srcbillid"); // 来源单据id
		e.getFieldKeys().add("badinfoentry"); // 内部失败行
		e.getFieldKeys().add("srcbillentryid"); // 来源单据分录行Id
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new CorrentAndPreventValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		final String operationKey = e.getOperationKey(); // 操作标识
		DynamicObject[] dataEntities = e.getDataEntities(); // 数据包
		// 删除，更新反写单据的状态
		if ("delete".equals(operationKey)) {
			// Delete is handled in beginOperationTransaction, inside the operation's transaction,
			// so the source rows are updated while the bill and its badinfoentry rows are still
			// loaded; a new helper is built for each bill.
			for (DynamicObject dataObj : dataEntities) {
				UpdateStatusHelper updateDelHelper = new UpdateStatusHelper();
				updateDelHelper.setValueByDelete(dataObj, "badinfoentry");
			}
		}
	}

	/**
	 * 服务端完成操作后的事件 AfterExecuteOperationTransaction 方法 事件参数是 AfterOperationArgs
	 */
	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		String operation = e.getOperationKey();
		DynamicObject[] dataEntities = e.getDataEntities();
		DynamicObject[] problemNotice = null;
		// 增加通知信息
		switch (operation) {
		case "save":
		case "submit":
			UpdateStatusHelper saveAndSubmitHelper = new UpdateStatusHelper(); // 调用更新回写工具类
			for (DynamicObject dataObj : dataEntities) {
				// A null result means nothing is to be written; otherwise the returned objects are
				// saved right away, with one save call per bill.
				problemNotice = saveAndSubmitHelper.setValueBySave(dataObj, "badinfoentry");
				if (problemNotice != null) {
					SaveServiceHelper.save(problemNotice);
				}
			}
			break;
		case "audit":
			UpdateStatusHelper auditHelper = new UpdateStatusHelper(); // 调用更新回写工具类
			for (DynamicObject dataObj : dataEntities) {
				// The badinfoentry ids are read before setValueByAudit runs and are passed with
				// the saved objects to sendMessage; no message goes out when the helper returns
				// null.
				Set<Long> entryId = auditHelper.getEntryId(dataObj, "badinfoentry");
				problemNotice = auditHelper.setValueByAudit(dataObj, "infactclosetime", "rptclosedate",
						"badinfoentry");
				if (problemNotice != null) {
					// 信息更新
					SaveServiceHelper.save(problemNotice);
					// 增加信息通知
					SendMsgHelper sendMsgHelper= new SendMsgHelper();
					sendMsgHelper.sendMessage(problemNotice, entryId);
				}
			}
			break;
		case "unaudit":
			UpdateStatusHelper unAuditHelper = new UpdateStatusHelper(); // 调用更新回写工具类
			for (DynamicObject dataObj : dataEntities) {
				Set<Long> entryId = unAuditHelper.getEntryId(dataObj, "badinfoentry");
				// Same order of steps as audit, but without the close-date fields.
				problemNotice = unAuditHelper.setValuesByUnAudit(dataObj, "badinfoentry");
				if (problemNotice != null) {
					// 信息更新
					SaveServiceHelper.save(problemNotice);
					// 增加信息通知
					SendMsgHelper sendMsgHelper= new SendMsgHelper();
					sendMsgHelper.sendMessage(problemNotice, entryId);
				}
			}
			break;
		default:
			break;
		}
	}
}
