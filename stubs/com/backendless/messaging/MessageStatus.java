// Stand-in for the Backendless client SDK: the answer to a publish.
package com.backendless.messaging;

public class MessageStatus {
    private final String messageId;

    public MessageStatus(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }
}
