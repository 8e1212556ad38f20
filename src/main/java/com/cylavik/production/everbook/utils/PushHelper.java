package com.cylavik.production.everbook.utils;

import android.util.Log;

import com.backendless.Backendless;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PushPolicyEnum;

import java.util.HashMap;

public class PushHelper {

    /**
     * Codes for the kinds of push; keep each value distinct.
     */
    public static final int PUSH_TYPE_LIKE = 0;
    public static final int PUSH_TYPE_FLAG = 1;
    public static final int PUSH_TYPE_NEW_PART = 2;
    public static final int PUSH_TYPE_INVITE = 3;
    public static final int PUSH_TYPE_STORY_CREATED = 4;
    public static final int PUSH_TYPE_COMMENT = 5;

    private static final String TAG = "PushHelper";

    /**
     * Sends a push notification to the channel named targetId. The android-* headers give the
     * notification's ticker, title and text, and android-action carries actionJson to the
     * device.
     */
    public static void sendPush(String targetId, String tickerText, String contentTitle, String contentText, String actionJson  ) {


        // Create a push message.
        PublishOptions publishOptions = new PublishOptions();

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "android-ticker-text", tickerText );
        headers.put( "android-content-text", contentText );
        headers.put( "android-content-title", contentTitle );
        headers.put( "android-action", actionJson);

        publishOptions.setHeaders( headers );

        DeliveryOptions deliveryOptions = new DeliveryOptions();
        // ONLY delivers the message as a push notification and not to channel subscribers.
        deliveryOptions.setPushPolicy( PushPolicyEnum.ONLY );

        // Asynchronous: the result is only logged, and the caller gets no success or failure
        // signal.
        Backendless.Messaging.publish(
                targetId,        // channel to publish to
                contentText,     // message, the text of the push notification
                publishOptions,  // push notification options
                deliveryOptions, // delivery options
                // response handler, in case there's an error it goes into a fault block
                new AsyncCallback<MessageStatus>() {
                    @Override
                    public void handleResponse( MessageStatus response )
                    {
                        Log.d(TAG, "Push to previous author sent");
                    }

                    @Override
                    public void handleFault( BackendlessFault fault )
                    {
                        Log.d(TAG, fault.getMessage());
                    }
                } );
    }

    /**
     * Same message shape as sendPush, but always published to the "story_created" channel rather
     * than a per-user one.
     */
    public static void sendPushStoryCreated(String tickerText, String contentTitle, String contentText, String actionJson  ) {
        // Create a push message.
        PublishOptions publishOptions = new PublishOptions();

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put( "android-ticker-text", tickerText );
        headers.put( "android-content-text", contentText );
        headers.put( "android-content-title", contentTitle );
        headers.put( "android-action", actionJson );

        publishOptions.setHeaders( headers );

        DeliveryOptions deliveryOptions = new DeliveryOptions();
        deliveryOptions.setPushPolicy( PushPolicyEnum.ONLY );
        deliveryOptions.setPushBroadcast( 7 );

        Backendless.Messaging.publish(
                "story_created", // channel to publish to
                contentText,     // message, the text of the push notification
                publishOptions,  // push notification options
                deliveryOptions, // delivery options
                // response handler, in case there's an error it goes into a fault block
                new AsyncCallback<MessageStatus>() {
                    @Override
                    public void handleResponse( MessageStatus response )
                    {
                        Log.d(TAG, "Message to previous author sent");
                    }

                    @Override
                    public void handleFault( BackendlessFault fault )
                    {
                        Log.d(TAG, fault.getMessage());
                    }
                } );
    }

    public static void sendMessageToSubscribers(String channel) {
        // This exact text is the whole message. With no delivery options it goes to the channel's
        // subscribers, not out as a push notification.
        String message = "Reload Story";
        Backendless.Messaging.publish(channel, message, new AsyncCallback<MessageStatus>() {
            @Override
            public void handleResponse(MessageStatus response) {
                Log.d(TAG, "Reload request sent");
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d(TAG, fault.getMessage());
            }
        });
    }
}
