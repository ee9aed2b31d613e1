/*
 * Checks bills for the delete, submit, unsubmit, audit, unaudit and rowreviewin operations, and
 * lets any other operation pass. Each check adds its own error instead of stopping, so one bill
 * can collect several messages. For all of these operations, a bill linked to a review committee
 * is rejected unless the current user is an administrator in that committee. Unaudit is also
 * refused when a qcqi_qcawardmanage bill exists downstream. Submit is also refused while reviewers
 * with valid scores have not finished.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import java.util.HashSet;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

public class QcountScoreValidator extends AbstractValidator {


    @Override
    public void validate() {
        String operate = this.getOperateKey();
        ExtendedDataEntity[] dataEntity = this.getDataEntities();
        if ("delete".equals(operate) || "submit".equals(operate) || "unsubmit".equals(operate)
                || "audit".equals(operate) || "unaudit".equals(operate) || "rowreviewin".equals(operate)){
            for (ExtendedDataEntity rowDataEntity : dataEntity) {
                //校验当前用户是否为评审委员会的有效管理员
                if (rowDataEntity.getValue("reviewcommit") != null) {
                    DynamicObject reviewcommit =
                            ((DynamicObject) rowDataEntity.getValue("reviewcommit"));
                    // A committee row counts only when ispersonfail is false and isadmin is true.
                    // The first row whose user matches ends the search, and an empty entry list
                    // leaves the flag false, so the bill is rejected.
                    boolean isTeamUser = false;
                    String userId = RequestContext.get().getUserId();
                    DynamicObjectCollection reviewcommitentryentity =
                            (DynamicObjectCollection) reviewcommit.get("entryentity");
                    for (DynamicObject data : reviewcommitentryentity) {
                        if (!data.getBoolean("ispersonfail")) {
                            if (data.getBoolean("isadmin")) {
                                DynamicObject user =
                                        (DynamicObject) data.get("userid");
                                // The current user id is a string, so the member's key is compared
                                // through toString. For example, key 1001 matches user id "1001".
                                // Rows with no user are skipped.
                                if (user != null && userId.equals(user.getPkValue().toString())){
                                    isTeamUser = true;
                                    break;
                                }
                            }
                        }
                    }
                    if (!isTeamUser){
                      String errMessage = ResManager.loadKDString("\u8bc4\u5ba1\u59d4\u5458\u4f1a\u7684\u7ba1\u7406\u5458\u7528\u6237\u624d\u80fd\u8fdb\u884c\u8be5\u64cd\u4f5c\u3002", "QcountScoreValidator_0", "qmc-qcqi-opplugin", new Object[0]);
                      addErrorMessage(rowDataEntity, errMessage);
                    }
                }
                if ("unaudit".equals(operate)) {
                    Long id = rowDataEntity.getDataEntity().getLong("id");
                    String billType = rowDataEntity.getDataEntity().getDynamicObjectType().getName();
                    // The result maps each target entity name to ids. A null or empty map means
                    // nothing downstream, and continue goes on to the next bill.
                    Map<String, HashSet<Long>> pushedBills =
                            BFTrackerServiceHelper.findTargetBills(billType, new Long[]{id});
                    if (pushedBills == null || pushedBills.isEmpty()) {
                        continue;
                    } else {
                        if (pushedBills.containsKey("qcqi_qcawardmanage")) {
                            String errMessage = ResManager.loadKDString("\u4e0b\u6e38QC\u83b7\u5956\u7ba1\u7406\u5355\u636e\u5b58\u5728\uff0c\u65e0\u6cd5\u53cd\u5ba1\u6838\u3002", "QcountScoreValidator_1", "qmc-qcqi-opplugin", new Object[0]);
                            addErrorMessage(rowDataEntity, errMessage);
                        }
                    }
                }
                if ("submit".equals(operate)) {
                    DynamicObjectCollection colls = (DynamicObjectCollection) rowDataEntity.getValue("reviewentry");
                    // The per-reviewer check is skipped entirely when there are no review rows or
                    // when scoretype is "A".
                    if (!colls.isEmpty() && !"A".equals(rowDataEntity.getValue("scoretype"))) {
                        for (DynamicObject coll : colls) {
                            // Only rows with scoreava "A" are checked. Each such row whose
                            // qcreviewstatus is not "C" adds one error, so three unfinished
                            // reviewers give three messages.
                            if(!"B".equals(coll.getString("scoreava"))){
                                //评分有效但评审尚未完成的评审员不允许提交
                                if("A".equals(coll.getString("scoreava")) && !"C".equals(coll.getString("qcreviewstatus"))){
                                    // The format argument is the row reviewer's name.
                                    String errMessage = String.format(ResManager.loadKDString("\u8bc4\u5ba1\u5458%s\uff0cQC\u5728\u7ebf\u8bc4\u5ba1\u72b6\u6001\u4e3a\u672a\u5f00\u59cb\u6216\u8bc4\u5ba1\u4e2d\uff0c\u8bf7\u5b8c\u6210\u8bc4\u5206\uff0c\u6216\u5c06\u8bc4\u5206\u6709\u6548\u6027\u6807\u8bb0\u4e3a\u5931\u6548\u72b6\u6001\u3002"
                                            ,"QcountScoreValidator_2","qmc-qcqi-opplugin",new Object[0]), coll.getDynamicObject("userid").get("name"));
                                    addErrorMessage(rowDataEntity, errMessage);
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
