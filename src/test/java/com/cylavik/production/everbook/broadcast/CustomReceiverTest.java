/*
 * Robolectric tests of push notifications. launch() runs the real splash-to-main path so the app
 * registers the device on the user's channel. push() publishes through PushHelper.sendPush and
 * then idles, so the receiver can turn the message into a notification that is read back through
 * the shadow NotificationManager. The first test follows a notification's content intent into
 * SplashActivity and through to the story. The second checks that each action type is gated by its
 * own SaveFile setting, that invites and console-style pushes with no action data still show, and
 * that an unknown type shows nothing. manager.cancelAll() is called between cases so that
 * notifications.size() counts only the latest push.
 */
package com.cylavik.production.everbook.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.DeliveryOptions;
import com.backendless.messaging.MessageStatus;
import com.backendless.messaging.PublishOptions;
import com.backendless.messaging.PushPolicyEnum;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.activity.MainActivity;
import com.cylavik.production.everbook.activity.SplashActivity;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.utils.SaveFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The device is registered on launch and pushes become notifications that open the story. */
@RunWith(RobolectricTestRunner.class)
public class CustomReceiverTest {

    /**
     * The real manager clears notifications between cases, and its shadow below is what the
     * assertions read.
     */
    private NotificationManager manager;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        notifications = shadowOf(manager);
    }

    @Test
    public void pushToTheUsersChannelPostsANotificationThatOpensTheStory() throws Exception {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        Story story = TestSupport.newStory("Shared", true, me, "A public story starts here.");
        // Only Ann launches the app, so only her channel is registered on this device, and a push
        // on Bob's channel later posts nothing.
        launch(me);

        push(me, PushHelper.PUSH_TYPE_NEW_PART, story.getObjectId());

        assertEquals(1, notifications.size());
        Notification notification = notifications.getAllNotifications().get(0);
        // The title and text equal the strings push() passed, so the notification shows them
        // unchanged.
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bob continued Shared", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the PendingIntent starts an activity from the application context, so the
        // started intent is read from the application's shadow rather than from an activity's.
        notification.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(story.getObjectId(), opened.getStringExtra("storyId"));
        // Building the splash from that same intent closes the loop: the id it carries has to end
        // up on the intent for the main screen.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
        TestSupport.idle();
        assertEquals(story.getObjectId(), shadowOf(splash).getNextStartedActivity().getStringExtra("storyId"));

        // Registered on story_created too; another user's channel does not reach this device.
        manager.cancelAll();
        JSONObject created = new JSONObject().put("storyId", story.getObjectId()).put("type", PushHelper.PUSH_TYPE_STORY_CREATED);
        // No recipient id is given here, unlike sendPush, and one notification must still arrive.
        PushHelper.sendPushStoryCreated("ticker", "New story", "Shared", created.toString());
        TestSupport.idle();
        assertEquals(1, notifications.size());
        manager.cancelAll();
        // The push goes to Bob's channel, which this device never registered, so the count stays
        // at zero.
        push(other, PushHelper.PUSH_TYPE_NEW_PART, story.getObjectId());
        assertEquals(0, notifications.size());
    }

    @Test
    public void eachTypePostsOnlyWhenItsSettingIsOnAndInvitesAlways() throws Exception {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        launch(me);
        SaveFile settings = SaveFile.getInstance(RuntimeEnvironment.getApplication());
        // The two arrays are paired by index, with each key gating the type at the same position,
        // so reordering one without the other breaks the test.
        String[] keys = {SaveFile.KEY_NOTIFY_LIKES, SaveFile.KEY_NOTIFY_FLAGS, SaveFile.KEY_NOTIFY_CONTINUE,
                SaveFile.KEY_NOTIFY_STORY, SaveFile.KEY_NOTIFY_COMMENT};
        int[] types = {PushHelper.PUSH_TYPE_LIKE, PushHelper.PUSH_TYPE_FLAG, PushHelper.PUSH_TYPE_NEW_PART,
                PushHelper.PUSH_TYPE_STORY_CREATED, PushHelper.PUSH_TYPE_COMMENT};

        for (int i = 0; i < keys.length; i++) {
            // The same type is pushed once with its setting off and once with it on: zero and then
            // one shows that this setting alone decides.
            settings.saveBoolean(keys[i], false);
            push(me, types[i], "s1");
            assertEquals(keys[i] + " off", 0, notifications.size());
            settings.saveBoolean(keys[i], true);
            push(me, types[i], "s1");
            assertEquals(keys[i] + " on", 1, notifications.size());
            // Clearing here brings the count back to zero for the next type's "off" check.
            manager.cancelAll();
        }
        for (String key : keys) {
            settings.saveBoolean(key, false);
        }
        // PUSH_TYPE_INVITE is not in the types array, so no setting covers it, and it posts even
        // with all five turned off.
        push(me, PushHelper.PUSH_TYPE_INVITE, "s1");
        assertEquals("invite with every setting off", 1, notifications.size());
        manager.cancelAll();
        // Every setting is turned back on first, so a missing notification for the next push can
        // only come from its type being unknown.
        for (String key : keys) {
            settings.saveBoolean(key, true);
        }
        // 9 is not among the type constants used above.
        push(me, 9, "s1");
        assertEquals("unknown type", 0, notifications.size());

        // A push with no action data, as the service's console sends one, is shown as usual.
        PublishOptions plain = new PublishOptions();
        plain.getHeaders().put("android-content-title", "News");
        DeliveryOptions toDevice = new DeliveryOptions();
        // ONLY sends the message as a push alone; it carries a title header but no action JSON.
        toDevice.setPushPolicy(PushPolicyEnum.ONLY);
        Backendless.Messaging.publish(me.getObjectId(), "News", plain, toDevice, new AsyncCallback<MessageStatus>() {
            public void handleResponse(MessageStatus status) { }
            public void handleFault(BackendlessFault fault) { }
        });
        TestSupport.idle();
        assertEquals("News", notifications.getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /** Launches the app with the user saved, as after sign-up; the splash screen registers the device. */
    private static void launch(BackendlessUser user) {
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, user.getObjectId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        // follow moves on to MainActivity, and the second idle lets its queued work finish before
        // any push is sent.
        TestSupport.follow(splash, MainActivity.class);
        TestSupport.idle();
    }

    /** Sends a push to the user's channel as the app's writers do, and lets it be delivered. */
    private static void push(BackendlessUser to, int type, String storyId) throws Exception {
        // The action JSON carries the story id and the type that the settings checks above are
        // keyed by.
        JSONObject action = new JSONObject().put("storyId", storyId).put("type", type);
        PushHelper.sendPush(to.getObjectId(), "ticker", "Title", "Bob continued Shared", action.toString());
        TestSupport.idle();
    }
}
