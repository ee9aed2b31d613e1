package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.workflow.engine.msg.info.MessageInfo;

/**
 * Stand-in of the platform's message service: keeps the messages sent, in memory, and logs each.
 */
public class MessageCenterServiceHelper {

    private static final Log logger = LogFactory.getLog(MessageCenterServiceHelper.class);
    private static final List<MessageInfo> SENT = new ArrayList<>();

    public static void sendMessage(MessageInfo message) {
        SENT.add(message);
        logger.info("message sent " + message);
    }

    public static List<MessageInfo> getSentMessages() {
        return SENT;
    }
}
