/*
 * Validates QC online score bills against the review report they come from, qcqi_qcountscore. For
 * every operation it copies the source entry's score validity onto the bill and blocks anything
 * but save when that validity is B. For unaudit and unsubmit it also blocks the bill when the
 * source report's status is B or C.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

/**
 *	QC 在线评分 校验器
 */
public class QcOnlineScoreValidator extends AbstractValidator  {
	/**
	 * 校验的后台实现方法。
	 */
	@Override
	public void validate() {
		String operate = getOperateKey();									// 操作事务
        ExtendedDataEntity[] dataEntity =this.getDataEntities();
        
        // 校验来源评审报告分录的评分有效性
    	for (ExtendedDataEntity rowDataEntity : dataEntity) {
        	
        	// 来源评审报告分录行为空时跳过
    		if (rowDataEntity.getValue("srcbillentryid")!=null) {
    			
    			// 查看模型 reviewentry.scoreava
    			long srcbillentryid = (Long)rowDataEntity.getValue("srcbillentryid");
                // Only the one field is queried, filtered by the source entry id; when no row is
                // found, scoreava is left unchanged and no error is added.
                DynamicObject query = QueryServiceHelper.queryOne("qcqi_qcountscore", 
                				"reviewentry.scoreava", 
                				new QFilter[] {new QFilter("reviewentry.id","=",srcbillentryid)});
                
                if (query != null) {
                	// The value is written onto the bill before the check, so it is set even when
                	// an error follows.
                	rowDataEntity.setValue("scoreava",
                			query.getString("reviewentry.scoreava"));
                	// 当评分有效性为 失效是不给进行其他操作
                	if ("B".equals(query.getString("reviewentry.scoreava"))) {
                		// Save is the one exempt operation, so such a bill can still be saved but
                		// not submitted, audited or otherwise processed.
                		if (!"save".equals(operate)) {
                			String errMessage = String.format(ResManager.loadKDString("QC在线评分的评分有效性为失效状态，无法进行“%s”操作。","QcOnlineScoreValidator_0","qmc-qcqi-opplugin"),getOperationName());
                	        this.addErrorMessage(rowDataEntity,errMessage);
                		}
    				}
                }
            }
        }
    	
    	
		if ("unaudit".equals(operate)) {
			// 加载来源评审报告单，检查其单据状态：C已审核 B已提交
			for (ExtendedDataEntity rowDataEntity : dataEntity) {
				if (rowDataEntity.getValue("srcbillid")!=null) {
					long srcbillid = (Long)rowDataEntity.getValue("srcbillid");

	                // The whole source report is loaded only to read its billstatus; per the
	                // comment above, C means audited and B means submitted.
	                DynamicObject query = BusinessDataServiceHelper.loadSingle(srcbillid, "qcqi_qcountscore");

	                
	                // 如果查到了，需要判断单据状态
	                if ("C".equals(query.getString("billstatus"))
	                		|| "B".equals(query.getString("billstatus"))) {
	                	String errMessage = ResManager.loadKDString("QC评审报告已提交或已审核，QC在线评分无法进行反审核操作。","QcOnlineScoreValidator_1","qmc-qcqi-opplugin");
	        	        this.addErrorMessage(rowDataEntity,errMessage);
					}
				}
			}
		}
		
		if ("unsubmit".equals(operate)) {
			for (ExtendedDataEntity rowDataEntity : dataEntity) {
				if (rowDataEntity.getValue("srcbillid")!=null) {
					long srcbillid = (Long)rowDataEntity.getValue("srcbillid");
	                // Same rule as for unaudit, with its own message.
	                DynamicObject query = BusinessDataServiceHelper.loadSingle(srcbillid, "qcqi_qcountscore");
	                if ("B".equals(query.getString("billstatus"))
	                		|| "C".equals(query.getString("billstatus"))) {
	                	String errMessage = ResManager.loadKDString("QC评审报告已提交或已审核，无法撤销QC在线评分。","QcOnlineScoreValidator_2","qmc-qcqi-opplugin");
	        	        this.addErrorMessage(rowDataEntity,errMessage);
	                }
				}
			}
		}
	}
}
