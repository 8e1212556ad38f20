/*
 * Handles push messages from the Backendless push service. onMessage reads the title, text and an
 * optional JSON action from the intent extras. If the action holds a story id, it builds its own
 * notification, filtered by the user's saved per-type settings. If not, it leaves display to the
 * base receiver. A custom notification opens SplashActivity with the story id as an extra, and
 * because every custom notification uses the same id, each one replaces the one before.
 */
package com.cylavik.production.everbook.broadcast;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.backendless.push.BackendlessBroadcastReceiver;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.SplashActivity;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.utils.SaveFile;

import org.json.JSONException;
import org.json.JSONObject;

public class  CustomReceiver extends BackendlessBroadcastReceiver {
    private static final String TAG = "CustomReceiver";
    /**
     * Fixed id given to NotificationManager.notify, so a second custom notification replaces the
     * first instead of stacking beside it.
     */
    private static final int NOTIFICATION_ID = 234;


    @Override
    public boolean onMessage(Context context, Intent intent) {
        Log.d(TAG, "Message received");

        // extract message details
        String message = intent.getStringExtra("android-content-text");
        String title = intent.getStringExtra("android-content-title");
        // Expected to be a JSON object holding storyId and type. If it is missing, does not parse
        // or has no storyId, storyId stays null, so the default display path runs.
        String jsonActionData = intent.getStringExtra("android-action");
        String storyId = null;
        int notificationType = -1;
        if (jsonActionData != null) {
            try {
                JSONObject jsonObject = new JSONObject(jsonActionData);
                storyId = jsonObject.optString("storyId", null);

                // optInt gives 0 when the key is absent or not numeric, so a payload without a
                // type is handled as type 0; the -1 default survives only when parsing fails, and
                // then storyId is null, so -1 never reaches checkNotificationSettings.
                notificationType = jsonObject.optInt("type");
            } catch (JSONException e) {
                // A parse failure is only logged; storyId stays null and the message falls back to
                // normal display.
                e.printStackTrace();
            }
        }

        // return true only if you want to prevent display
        // of the message in the Notification Center on this iteration
        boolean preventDisplay = false;

        if (storyId != null) {
            Log.d(TAG, "Creating a custom notification");

            checkNotificationSettings(context, title, message, storyId, notificationType);

        } else {
            Log.d(TAG, "Notification did not contain any story id");
            // display notification as usual
            preventDisplay = super.onMessage(context, intent);
        }

        return preventDisplay;

    }

    // Types: 0 like, 1 flag, 2 continued story, 3 always shown, 4 story, 5 comment
    private void checkNotificationSettings(Context context, String title, String message, String storyId, int type) {
        // Each setting defaults to true, so a user who never changed the notification settings
        // receives every type.
        boolean notifyStory = SaveFile.getInstance(context).getBoolean(SaveFile.KEY_NOTIFY_STORY, true);
        boolean notifyLike = SaveFile.getInstance(context).getBoolean(SaveFile.KEY_NOTIFY_LIKES, true);
        boolean notifyFlag = SaveFile.getInstance(context).getBoolean(SaveFile.KEY_NOTIFY_FLAGS, true);
        boolean notifyCont = SaveFile.getInstance(context).getBoolean(SaveFile.KEY_NOTIFY_CONTINUE, true);
        boolean notifyComment = SaveFile.getInstance(context).getBoolean(SaveFile.KEY_NOTIFY_COMMENT, true);

        // The first matching branch wins. A type whose setting is off, or a type not listed, sends
        // nothing. The default display path was already skipped, so the message is not shown at
        // all. Invites have no setting and are always sent.
        if (type == PushHelper.PUSH_TYPE_FLAG && notifyFlag){
            sendNotifcation(context, title, message, storyId);
        } else if (type == PushHelper.PUSH_TYPE_LIKE && notifyLike){
            sendNotifcation(context, title, message, storyId);
        } else if (type == PushHelper.PUSH_TYPE_NEW_PART && notifyCont){
            sendNotifcation(context, title, message, storyId);
        } else if (type == PushHelper.PUSH_TYPE_STORY_CREATED && notifyStory){
            sendNotifcation(context, title, message, storyId);
        } else if (type == PushHelper.PUSH_TYPE_COMMENT && notifyComment){
            sendNotifcation(context, title, message, storyId);
        } else if (type == PushHelper.PUSH_TYPE_INVITE){
            sendNotifcation(context, title, message, storyId);
        }
    }

    private void sendNotifcation(Context context, String title, String message, String storyId) {
        // The current time truncated to int serves as the PendingIntent request code, so each
        // notification's intent differs from earlier ones and keeps its own storyId extra.
        int requestID = (int) System.currentTimeMillis();

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.notification_icon)
                        .setContentTitle(title)
                        .setAutoCancel(true)
                        .setContentText(message);

        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.putExtra("storyId", storyId);
        // If SplashActivity is already in the task, the activities above it are cleared and, when
        // it is on top, the existing instance receives the intent instead of a new one being
        // created.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, requestID, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(contentIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
