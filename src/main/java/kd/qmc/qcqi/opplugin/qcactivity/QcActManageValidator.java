/*
 * Checks QC activity bills before an operation runs, adding error messages per bill instead of
 * throwing. For delete, submit and unsubmit it requires the current user to be a member of the
 * referenced qcteam who is not flagged ispersonfail. For save and submit it requires the plan
 * completion date, the topic start date and a non-empty member list in which every row names a
 * user. Submit therefore passes through both checks.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;

/**
 *	QC单据管理 校验器
 */
public class QcActManageValidator extends AbstractValidator  {
	
	/**
	 * 校验的后台实现方法。
	 */
	@Override
	public void validate() {
		String operate = this.getOperateKey();
        ExtendedDataEntity[] dataEntity =this.getDataEntities();

        // 仅在QC小组成员中的用户才能对单据进行操作
        if ("delete".equals(operate)|| "submit".equals(operate)
        		|| "unsubmit".equals(operate)
        		) {
            // The user id is read once, as a string, and compared with each member's primary key
            // turned into a string.
            String userId = RequestContext.get().getUserId();
 
            for (ExtendedDataEntity rowDataEntity : dataEntity) {
            	// A bill without qcteam skips the membership check entirely.
            	if (rowDataEntity.getValue("qcteam")!=null) {
            		DynamicObject qcteam = ((DynamicObject) rowDataEntity.getValue("qcteam"));
            		boolean isTeamUser = false;
                	DynamicObjectCollection qcteamentryentity = (DynamicObjectCollection) qcteam.get("entryentity");
                    for (DynamicObject data : qcteamentryentity) {
                    	// Members flagged ispersonfail are ignored, so only the other rows can
                    	// grant access; an empty member list always fails.
                    	if (data.getBoolean("ispersonfail")) {
                        	continue;
                        }
                        DynamicObject user = (DynamicObject) data.get("userid");
                        if (user != null && userId.equals(user.getPkValue().toString())) {
                            isTeamUser = true;
                            break;
                        }
                    }
                    // One message per bill, however many members were checked.
                    if (!isTeamUser) {
                    	String errMessage = ResManager.loadKDString("QC小组成员的用户才能进行该单据的操作。","QcActManageValidator_0","qmc-qcqi-opplugin");
                        this.addErrorMessage(rowDataEntity,errMessage);
                    }
            	}


            }

        }
        
        // 当对单据进行 保存、提交 操作时，对以下字段 必填校验：计划完成日期、课题开始日期、QC小组成员姓名
        if ("save".equals(operate) || "submit".equals(operate) ) {
			
        	  // Both date checks run independently, so a bill missing both dates gets two
        	  // messages.
        	  for (ExtendedDataEntity rowDataEntity : dataEntity) {
        		  // 计划完成日期
        		  if (rowDataEntity.getValue("activitycomp")==null) {
        			  
        			  String errMessage = ResManager.loadKDString("请输入计划完成日期。","QcActManageValidator_1","qmc-qcqi-opplugin");
        			  this.addErrorMessage(rowDataEntity,errMessage);
        		  }
        		  // 课题开始日期
        		  if (rowDataEntity.getValue("activitystart")==null) {
        			  
        			  String errMessage = ResManager.loadKDString("课题开始日期不能为空。","QcActManageValidator_2","qmc-qcqi-opplugin");
        			  this.addErrorMessage(rowDataEntity,errMessage);
        		  }	
        	  }
              
              // QC小组成员姓名字段非空校验
              for (ExtendedDataEntity rowDataEntity : dataEntity) {
              // Membership above uses qcteam's entryentity, while this required-field check reads
              // the bill's own qcteamentry rows.
              DynamicObjectCollection colls = (DynamicObjectCollection) rowDataEntity.getValue("qcteamentry") ;
  			// An empty member list adds one message and skips the per-row name check of that bill.
  			if (colls == null|| colls.size() <= 0) {
  				String errMessage = ResManager.loadKDString("请输入QC小组成员。","QcActManageValidator_3","qmc-qcqi-opplugin");

  				this.addErrorMessage(rowDataEntity,errMessage);
  				continue;
  			}
  			
  			for (DynamicObject coll : colls) {
  				
  				Object user = coll.get("userid");
  				// Each row without a user adds its own message, so two empty rows give two
  				// identical messages.
  				if (user == null) {
  					String errMessage = ResManager.loadKDString("请输入姓名。","QcActManageValidator_4","qmc-qcqi-opplugin");

  					this.addErrorMessage(rowDataEntity,errMessage);
  				}
  			}	
              }
  			

			
		}
	}
}
