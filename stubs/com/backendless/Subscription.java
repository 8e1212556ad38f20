// Stand-in for the Backendless client SDK: a live subscription to a messaging channel.
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.messaging.Message;

import java.util.List;

public class Subscription {
    final String channel;
    final AsyncCallback<List<Message>> messageCallback;
    private final LocalService service;

    Subscription(LocalService service, String channel, AsyncCallback<List<Message>> messageCallback) {
        this.service = service;
        this.channel = channel;
        this.messageCallback = messageCallback;
    }

    public void cancelSubscription() {
        service.cancel(this);
    }
}
