/*
 * Validates the award entries of a QC award bill. For each bill with both ends of the award period
 * set, the topic closing date of every qcteamentry row must fall within that period. On submit, no
 * topic bill number may appear on more than one row. Dates are compared as formatted strings, and
 * errors are added per bill rather than thrown.
 */
package kd.qmc.qcqi.opplugin.qcactivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.qmc.qcbd.common.util.DynamicObjUtil;

/**
 * 		QC 获奖管理
 */
public class QcAwardManageValidator extends AbstractValidator{
	/**
	 * 	校验的后台实现方法。
	 */
	@Override
	public void validate() {
		String operate = this.getOperateKey(); 				// 操作事务
        ExtendedDataEntity[] dataEntity =this.getDataEntities();
        
        // 提示消息
        String errMessage = "";
        
        // 重复分录中的第一行
        DynamicObject objTemp = null;
        
        // This pattern puts the largest unit first with fixed widths, so for four-digit years
        // comparing the strings gives the same order as comparing the dates; one formatter serves
        // the whole call.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        
        for (int i = 0; i < dataEntity.length; i++) {
        	// 单据处理
        	ExtendedDataEntity rowDataEntity = dataEntities[i];
            DynamicObject bill = dataEntities[i].getDataEntity();			// 单据实体
            
            // 评奖日期
            Date startDate = bill.getDate("enddate_startdate");			// 开始日期
            Date endDate = bill.getDate("enddate_enddate");				// 截至日期
            // When either end of the period is missing, the bill is skipped whole, including the
            // duplicate check on submit.
            if (startDate == null || endDate == null) {
            	continue;
            }
            
            String start = formatter.format(startDate);
            String end = formatter.format(endDate);
            
            // 1. 校验评奖课题的关闭日期不超出评奖日期范围
            DynamicObjectCollection entrys = bill.getDynamicObjectCollection("qcteamentry");
            for (int j = 0; j < entrys.size(); j++) {
            	DynamicObject entryObj = entrys.get(j);
            	
            	// 课题关闭日期
            	Date topicComp = entryObj.getDate("topiccomp");
            	String topicCompDate = topicComp == null ? null : formatter.format(topicComp);
            	
            	// Both bounds are inclusive: a closing date equal to the start or the end passes.
            	// A row without closing date gets the same message.
            	if (topicCompDate == null || topicCompDate.compareTo(start) < 0 || topicCompDate.compareTo(end) > 0) {
            		// Rows are reported one-based: the entry at index j = 0 is named row 1.
            		errMessage =  String.format(ResManager.loadKDString("获奖信息页签第%s行分录的课题关闭日期不在评奖课题关闭日期范围内。","QcAwardManageValidator_1","qmc-qcqi-opplugin"),(j+1));
            		this.addErrorMessage(rowDataEntity,errMessage);
            	}
            }
            
            // 2. 评奖课题分录行相互比较校验
            if ("submit".equals(operate)) {
            	// 值为topicbillno的group
            	Map<String,List<DynamicObject>> topicOnlyMap = DynamicObjUtil.getOnlyObjMap(entrys,new String[]{"topicbillno"});
            	// Rows are grouped by topicbillno, and each group of more than one row yields one
            	// message, so three rows sharing a number give a single error, not two.
            	for (Map.Entry<String, List<DynamicObject>> entry : topicOnlyMap.entrySet()) {
            		// key是评奖课题单号
            		// value是对应的分录集合，要求为1
            		List<DynamicObject> topicOnlyEntrys = entry.getValue();
            		// 重复了
            		if (topicOnlyEntrys.size() > 1) {
            			// 取出第一个对象
            			objTemp = topicOnlyEntrys.get(0);
            			// 课题重复
                    	String topicBillNo = objTemp.getString("topicbillno");
                        // The number is read from the first row of the group; a null number adds
                        // no message.
                        if (topicBillNo != null) {
                        	errMessage = String.format(ResManager.loadKDString("课题编号“%s”已存在。请勿重复选择同一课题。","QcAwardManageValidator_0","qmc-qcqi-opplugin"),topicBillNo);
                        	this.addErrorMessage(rowDataEntity,errMessage);
                        }
            		}
            	}
            }
        }
	}
}
