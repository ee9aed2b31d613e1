/*
 * Adds the two enddate fields, the team entry and each row's topiccomp and topicbillno to the
 * field keys loaded for the operation, and registers QcAwardManageValidator for it.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * QC 获奖管理 操作插件
 */
public class QcAwardManageOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("enddate_startdate");
		e.getFieldKeys().add("enddate_enddate");
		e.getFieldKeys().add("qcteamentry");
		e.getFieldKeys().add("topiccomp");
		e.getFieldKeys().add("topicbillno");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new QcAwardManageValidator());
	}
}
