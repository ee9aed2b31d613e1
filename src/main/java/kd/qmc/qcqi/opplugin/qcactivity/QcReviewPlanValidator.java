/*
 * Validates QC review plan bills for delete, submit, unsubmit, audit, unaudit and save. When the
 * bill references a review committee, the current user must be an admin member of it who is not
 * flagged ispersonfail. When it does not, only save reports a missing committee. On submit, the
 * reviewer entries must be non-empty and no user may appear on two rows.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.qmc.qcbd.common.util.DynamicObjUtil;

/**
 *		QC 评审计划 校验器
 */
public class QcReviewPlanValidator extends AbstractValidator{

	/**
	 * 校验的后台实现方法。
	 */
	@Override
	public void validate() {
		String operate = this.getOperateKey(); 				// 操作事务
        ExtendedDataEntity[] dataEntity =this.getDataEntities();

		// QC评审委员会校验
        DynamicObject objTemp = null;
        
        if ("delete".equals(operate) || "submit".equals(operate)
        		|| "unsubmit".equals(operate) || "audit".equals(operate)
        		|| "unaudit".equals(operate) || "save".equals(operate)) {   
			
			for (ExtendedDataEntity rowDataEntity : dataEntity) {
				// For operations other than save, a bill without reviewcommit passes this step
				// with no message.
				if (rowDataEntity.getValue("reviewcommit")!=null) {
					DynamicObject reviewcommit = ((DynamicObject) rowDataEntity.getValue("reviewcommit"));
					boolean isTeamUser = false;
					// Read as a string and compared with each admin member's primary key turned
					// into a string.
					String userId = RequestContext.get().getUserId();
					DynamicObjectCollection reviewcommitentryentity = (DynamicObjectCollection) reviewcommit.get("entryentity");
					for (DynamicObject data : reviewcommitentryentity) {
						if (data.getBoolean("ispersonfail")) {
	                    	continue;
	                    }
						// Non-admin members are skipped, so a committee whose members are all
						// ordinary or flagged yields the error.
						if (data.getBoolean("isadmin")) {
							DynamicObject user = (DynamicObject) data.get("userid");
		                    if (user != null && userId.equals(user.getPkValue().toString())) {
		                        isTeamUser = true;
		                        break;
		                    }
						}
					}
					if (!isTeamUser) {
						String errMessage = ResManager.loadKDString("评审委员会的管理员用户才能进行该单据的操作。","QcReviewPlanValidator_0","qmc-qcqi-opplugin");
						this.addErrorMessage(rowDataEntity,errMessage);
					}
				}
				// 当对单据进行“保存”操作时，对以下字段必填校验：QC评审委员会
				else if ("save".equals(operate)) {
					String errMessage = ResManager.loadKDString("请输入评审委员会。","QcReviewPlanValidator_1","qmc-qcqi-opplugin");
					this.addErrorMessage(rowDataEntity,errMessage);
				}
				
				if ("submit".equals(operate)) {
					DynamicObjectCollection colls = (DynamicObjectCollection) rowDataEntity.getValue("reviewentry") ;
					// An empty list adds the message but does not stop the duplicate check below,
					// which then runs on the empty list.
					if (colls.isEmpty()) {
						String errMessage = ResManager.loadKDString("评审员“姓名”未录入，无法提交。","QcReviewPlanValidator_2","qmc-qcqi-opplugin");
						this.addErrorMessage(rowDataEntity,errMessage);
					}
					// Rows are grouped by userid; each user on two or more rows yields one message
					// naming that user, taken from the group's first row, and a group whose first
					// row has no user yields none.
					Map<String,List<DynamicObject>> userOnlyMap = DynamicObjUtil.getOnlyObjMap(colls,new String[]{"userid"});
					// 遍历
					for (Map.Entry<String, List<DynamicObject>> entry : userOnlyMap.entrySet()) {
						List<DynamicObject> userOnlyEntrys = entry.getValue();
			            if (userOnlyEntrys.size() >1) {
			            	objTemp = userOnlyEntrys.get(0);
			            	DynamicObject userObj = objTemp.getDynamicObject("userid");
			            	// 存在重复
			                if (userObj != null) {
			                	String errMessage = String.format(ResManager.loadKDString("评审员“姓名”%s存在重复，不允许提交。","QcReviewPlanValidator_3","qmc-qcqi-opplugin"),userObj.getString("name"));
			                	this.addErrorMessage(rowDataEntity,errMessage);
			                }
			            }	
					}
				}
			}
		}
	}
}
