/*
 * Plain holder whose toString gives receivers, title and content for logs.
 */
package kd.bos.workflow.engine.msg.info;

import java.util.List;

/**
 * Stand-in of the platform's message: its receivers, title and content.
 */
public class MessageInfo {

    private List<Long> userIds;
    private String title;
    private String content;

    public List<Long> getUserIds() {
        return userIds;
    }

    public void setUserIds(List<Long> userIds) {
        this.userIds = userIds;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "to " + userIds + ": " + title + " - " + content;
    }
}
