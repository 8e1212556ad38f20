// Stand-in for the Backendless client SDK: Backendless.Messaging (device channels, push to this device, channel subscribers).
package com.backendless;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.Message;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;

import java.util.Date;
import java.util.List;

public class MessagingService {
    MessagingService() {
    }

    /** Records the channels this device gets pushes on. */
    public void registerDevice(String senderId, final List<String> channels, Date expiration, AsyncCallback<Void> callback) {
        LocalService.answer(callback, new LocalService.Call<Void>() {
            @Override
            public Void run() {
                Backendless.service().registerDevice(channels);
                return null;
            }
        });
    }

    public void unregisterDevice(AsyncCallback<Void> callback) {
        LocalService.answer(callback, new LocalService.Call<Void>() {
            @Override
            public Void run() {
                Backendless.service().unregisterDevice();
                return null;
            }
        });
    }

    /**
     * With push policy ONLY (or a push broadcast) the headers go as a push to this device when it
     * is registered on the channel; otherwise the message goes to the channel's subscribers.
     */
    public void publish(final String channel, final Object message, final PublishOptions publishOptions,
                        final DeliveryOptions deliveryOptions, AsyncCallback<MessageStatus> callback) {
        LocalService.answer(callback, new LocalService.Call<MessageStatus>() {
            @Override
            public MessageStatus run() {
                return Backendless.service().publish(channel, message, publishOptions, deliveryOptions);
            }
        });
    }

    /** Delivers the message to the channel's subscribers. */
    public void publish(String channel, Object message, AsyncCallback<MessageStatus> callback) {
        publish(channel, message, null, null, callback);
    }

    public void subscribe(final String channel, final AsyncCallback<List<Message>> messageCallback,
                          AsyncCallback<Subscription> subscriptionCallback) {
        LocalService.answer(subscriptionCallback, new LocalService.Call<Subscription>() {
            @Override
            public Subscription run() {
                return Backendless.service().subscribe(channel, messageCallback);
            }
        });
    }
}
