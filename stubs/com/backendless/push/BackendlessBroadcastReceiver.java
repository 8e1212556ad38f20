// Stand-in for the Backendless client SDK: receives the service's push broadcasts and shows them as notifications.
package com.backendless.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.concurrent.atomic.AtomicInteger;

public class BackendlessBroadcastReceiver extends BroadcastReceiver {
    private static final AtomicInteger NEXT_NOTIFICATION_ID = new AtomicInteger(1);

    @Override
    public void onReceive(Context context, Intent intent) {
        onMessage(context, intent);
    }

    /**
     * Posts a plain notification with the push's title and text and the app's launcher icon.
     * Returns true: the message has been shown.
     */
    public boolean onMessage(Context context, Intent intent) {
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(intent.getStringExtra("android-ticker-text"))
                .setContentTitle(intent.getStringExtra("android-content-title"))
                .setContentText(intent.getStringExtra("android-content-text"))
                .build();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(NEXT_NOTIFICATION_ID.getAndIncrement(), notification);
        return true;
    }
}
