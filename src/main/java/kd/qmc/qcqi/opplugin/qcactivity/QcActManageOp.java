/*
 * Adds the team, the activity start and completion dates, the member entry and its userid to the
 * field keys loaded for the operation, and registers QcActManageValidator for it.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * QC单据管理 操作插件
 */
public class QcActManageOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("qcteam");
		e.getFieldKeys().add("activitycomp");
		e.getFieldKeys().add("activitystart");
		e.getFieldKeys().add("qcteamentry");
		e.getFieldKeys().add("userid");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new QcActManageValidator());
	}
}
