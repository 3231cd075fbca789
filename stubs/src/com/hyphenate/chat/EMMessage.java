// Stands in for the Hyphenate chat SDK (com.hyphenate), which needs its vendor's servers and native
// libraries and cannot run here. Only the members the app calls; messages stay in this process.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {
    public enum Direct { SEND, RECEIVE }

    private final String msgId = UUID.randomUUID().toString();
    private final long msgTime = System.currentTimeMillis();
    private final Map<String, String> attributes = new HashMap<>();
    private final Direct direct;
    private String from = "";
    private String to = "";
    private EMMessageBody body;

    private EMMessage(Direct direct) {
        this.direct = direct;
    }

    /** A text message from the signed-in user to [to]. */
    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage message = new EMMessage(Direct.SEND);
        message.to = to == null ? "" : to;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** A text message from [from] to the signed-in user, as the chat server delivers it. */
    public static EMMessage createTxtReceiveMessage(String content, String from) {
        EMMessage message = new EMMessage(Direct.RECEIVE);
        message.from = from == null ? "" : from;
        message.body = new EMTextMessageBody(content);
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public String getFrom() {
        return from;
    }

    void setFrom(String from) {
        this.from = from == null ? "" : from;
    }

    public String getTo() {
        return to;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public Direct direct() {
        return direct;
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    /** The message's attributes (its extension). */
    public Map<String, Object> ext() {
        return new HashMap<>(attributes);
    }

    public String getStringAttribute(String key, String defaultValue) {
        String value = attributes.get(key);
        return value == null ? defaultValue : value;
    }
}
