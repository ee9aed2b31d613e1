/*
 * Adds the source bill id, source row id and scoreava to the field keys loaded for the operation,
 * and registers QcOnlineScoreValidator, which the tests tie to a review report row.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * QC 在线评分 操作插件
 */
public class QcOnlineScoreOp extends AbstractOperationServicePlugIn {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		e.getFieldKeys().add("srcbillid");
		e.getFieldKeys().add("srcbillentryid");
		e.getFieldKeys().add("scoreava");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new QcOnlineScoreValidator());
	}
}
