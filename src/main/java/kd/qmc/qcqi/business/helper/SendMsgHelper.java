/*
 * For each problem notice, finds the 1-based positions of its entry rows whose id is in the given
 * set and sends the notice's creator one message naming the bill number and those positions; a
 * notice with no such row sends nothing.
 */
package kd.qmc.qcqi.business.helper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.servicehelper.workflow.MessageCenterServiceHelper;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * Tells the creator of each problem notice which of its rows were written back.
 */
public class SendMsgHelper {

	public void sendMessage(DynamicObject[] problemNotices, Set<Long> entryIds) {
		for (DynamicObject problemNotice : problemNotices) {
			// 被回写的分录行号
			List<Integer> rowNumbers = new ArrayList<>();
			DynamicObjectCollection rows = problemNotice.getDynamicObjectCollection("entryentity");
			for (int i = 0; i < rows.size(); i++) {
				if (entryIds.contains(rows.get(i).getLong("id"))) {
					// Position, not id: with rows 11 and 12 and the set {12}, the list is [2], put
					// into the text by its toString.
					rowNumbers.add(i + 1);
				}
			}
			if (rowNumbers.isEmpty()) {
				continue;
			}
			MessageInfo message = new MessageInfo();
			message.setUserIds(Collections.singletonList(problemNotice.getDynamicObject("creator").getLong("id")));
			message.setTitle(ResManager.loadKDString("问题通知单整改状态更新", "SendMsgHelper_0", "qmc-qcqi-business"));
			message.setContent(String.format(ResManager.loadKDString("问题通知单%s第%s行的整改状态已更新。", "SendMsgHelper_1",
					"qmc-qcqi-business"), problemNotice.getString("billno"), rowNumbers));
			MessageCenterServiceHelper.sendMessage(message);
		}
	}
}
