/*
 * Registers ProblemNoticeValidator for this bill's operations; the tests expect it to refuse
 * unaudit while a quality-rectification bill follows.
 */
package kd.qmc.qcqi.opplugin.problemnotice;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.qmc.qcqi.opplugin.validator.ProblemNoticeValidator;

/**
 * 问题通知单 操作插件
 */
public class ProblemNoticeOp extends AbstractOperationServicePlugIn {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new ProblemNoticeValidator());
	}
}
