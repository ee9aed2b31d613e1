/*
 * Adds the review committee, scoretype, the reviewer entry with its userid, scoreava and
 * qcreviewstatus to the field keys loaded for the operation, and registers QcountScoreValidator
 * for it.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * QC 评审报告 操作插件
 */
public class QcountScoreOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("reviewcommit");
		e.getFieldKeys().add("scoretype");
		e.getFieldKeys().add("reviewentry");
		e.getFieldKeys().add("userid");
		e.getFieldKeys().add("scoreava");
		e.getFieldKeys().add("qcreviewstatus");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new QcountScoreValidator());
	}
}
