/*
 * Handles unaudit by first asking the purchase side to unaudit and delete related bills, then
 * failing every bill whose id that call does not report back. All ids go in one remote call
 * through DispatchServiceHelper to unAuditAndDeleteBill of IPurqualityrectificService in the
 * scm/pur app. The "ids" list in the returned map is taken as the set of successes. Other
 * operations pass unchecked.
 */
package kd.qmc.qcqi.opplugin.validator;

import com.alibaba.fastjson.JSON;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.DispatchServiceHelper;

public class CorrentAndPreventValidator extends AbstractValidator {

    private static Log logger = LogFactory.getLog(CorrentAndPreventValidator.class);

    @Override
    public void validate() {
        String operate = this.getOperateKey();
        switch (operate) {
            case "unaudit":
                unAuditValidate();
                break;
            default:
        }

    }

    /**
     * 反审核校验
     */
    private void unAuditValidate() {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        /**
         * 将采购质量整改申请单反审核 并删除
         */
        Long[] idArray = Arrays.stream(dataEntities)
                .map(x -> x.getDataEntity().getLong("id"))
                .collect(Collectors.toSet()).toArray(new Long[0]);
        // 没有单据时不校验
        if (0 == idArray.length) {
            return ;
        }

        logger.info("call unAuditAndDeleteBill id : " + JSON.toJSON(idArray));

        Map<String, Object> result = (Map<String, Object>) DispatchServiceHelper
                .invokeBizService("scm", "pur", "IPurqualityrectificService",
                        "unAuditAndDeleteBill", new Object[]{idArray});

        logger.info("call unAuditAndDeleteBill result : " + result);

        // If the result is null or "ids" is not a List, this list stays empty and every bill below
        // gets the error.
        List<Object> successIdList = new LinkedList<>();
        if (null != result){
            Object idsObj = result.get("ids");
            logger.info("call unAuditAndDeleteBill ids : " + JSON.toJSONString(idsObj));

            if (idsObj instanceof List){
                successIdList.addAll((List<Object>)idsObj);
            }
        }
        logger.info("call unAuditAndDeleteBill successIdList : " + successIdList);
        /**
         * 将反审核失败的单据  不允许反审核
         */
        Set<ExtendedDataEntity> failedExtDataSet = Arrays.stream(dataEntities)
                .filter(x -> !successIdList.contains(x.getDataEntity().getPkValue()))
                .collect(Collectors.toSet());
        for(ExtendedDataEntity extendedDataEntity : failedExtDataSet) {
            logger.info("call unAuditAndDeleteBill extendedDataEntity pkValue" + extendedDataEntity.getDataEntity().getPkValue());
            addErrorMessage(extendedDataEntity, ResManager.loadKDString("存在下游单据，不能反审核。", "CorrentAndPreventValidator_0", "qmc-qcqi-opplugin", new Object[0]));
        }

    }
}
