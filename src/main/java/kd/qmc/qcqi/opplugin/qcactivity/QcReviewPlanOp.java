/*
 * Adds the review committee, the reviewer entry and its userid to the field keys loaded for the
 * operation, and registers QcReviewPlanValidator for it.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * QC 评审计划 操作插件
 */
public class QcReviewPlanOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("reviewcommit");
		e.getFieldKeys().add("reviewentry");
		e.getFieldKeys().add("userid");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new QcReviewPlanValidator());
	}
}
