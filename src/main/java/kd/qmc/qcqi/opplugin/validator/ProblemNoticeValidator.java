/*
 * Refuses unaudit when the bill-tracking service finds downstream bills of any type other than
 * pur_problemnotice. Other operations return at once. Each bill is looked up separately by its id
 * and entity name.
 */
package kd.qmc.qcqi.opplugin.validator;

import java.util.HashSet;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.botp.BFTrackerServiceHelper;

public class ProblemNoticeValidator extends AbstractValidator {
    @Override
    public void validate() {
        String operate = this.getOperateKey();
        if (!"unaudit".equals(operate)) return;
        ExtendedDataEntity[] dataEntity = this.getDataEntities();
        for (ExtendedDataEntity rowDataEntity : dataEntity) {
            Long id = rowDataEntity.getDataEntity().getLong("id");
            String billType = rowDataEntity.getDataEntity().getDynamicObjectType().getName();
            Map<String, HashSet<Long>> pushedBills =
                    BFTrackerServiceHelper.findTargetBills(billType, new Long[]{id});
            //剔除问题通知单之后，检验是否存在其它下游单据
            pushedBills.remove("pur_problemnotice");
            if (!CollectionUtils.isEmpty(pushedBills)) {
                String errMessage = ResManager.loadKDString("存在下游单据，无法反审核。", "ProblemNoticeValidator_0", "qmc-qcqi-opplugin", new Object[0]);
                addErrorMessage(rowDataEntity, errMessage);
            }
        }
    }
    
}
