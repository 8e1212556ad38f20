// Stand-in for the Backendless client SDK: a message handed to a channel's subscribers.
package com.backendless.messaging;

public class Message {
    private final String messageId;
    private final Object data;

    public Message(String messageId, Object data) {
        this.messageId = messageId;
        this.data = data;
    }

    public String getMessageId() {
        return messageId;
    }

    public Object getData() {
        return data;
    }
}
