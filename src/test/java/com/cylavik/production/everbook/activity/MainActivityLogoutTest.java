/*
 * Tests the drawer's exit item on the main screen, which is reached through SplashActivity with a
 * saved user id. One test signs in at the backend first. It then checks that exit stops pushes,
 * ends the service session, clears saved preferences and lands on sign-up. The other test starts
 * with no service session, where logout answers fault 3023, and expects the same landing.
 */
package com.cylavik.production.everbook.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.support.design.widget.NavigationView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.utils.PushHelper;
import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out from the main screen's drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLogoutTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void exitUnregistersTheDeviceLogsOutClearsSavedDataAndGoesToSignUp() {
        // Signed in at the service in this process, as SignUpActivity's Google sign-in leaves it.
        Map<String, String> mapping = new HashMap<>();
        mapping.put("name", "name");
        final List<BackendlessUser> signedIn = new ArrayList<>();
        Backendless.UserService.loginWithGooglePlusSdk(
                new GoogleSignInAccount("ann@example.org", "Ann", "Writer", null).getIdToken(), "token", mapping, null,
                new AsyncCallback<BackendlessUser>() {
                    public void handleResponse(BackendlessUser user) {
                        signedIn.add(user);
                    }

                    public void handleFault(BackendlessFault fault) {
                        // A fault would leave signedIn empty, so the test fails here at once
                        // instead of at the get below.
                        throw new AssertionError(fault.getMessage());
                    }
                });
        TestSupport.idle();
        // The service's own user id, so that the saved user and the push channel match the
        // signed-in account.
        String userId = signedIn.get(0).getObjectId();
        MainActivity main = launch(userId);
        // A non-default text size, so that clearing saved data on exit can be seen.
        SaveFile.getInstance(main).saveInt(SaveFile.KEY_TEXT_SIZE, 3);
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE));
        PushHelper.sendPush(userId, "ticker", "Before", "text", "{\"storyId\":\"s1\",\"type\":3}");
        TestSupport.idle();
        // One notification shows that pushes to this user reach the device before exit. They are
        // then cancelled so the later count starts from zero.
        assertEquals(1, notifications.size());
        ((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        exit(main);

        TestSupport.follow(main, SignUpActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SaveFile.getInstance(main).getString(SaveFile.KEY_SIGNED_IN_USER));
        // Reads the default 1 because the saved 3 was cleared.
        assertEquals(1, SaveFile.getInstance(main).getInt(SaveFile.KEY_TEXT_SIZE, 1));
        PushHelper.sendPush(userId, "ticker", "After", "text", "{\"storyId\":\"s1\",\"type\":3}");
        TestSupport.idle();
        // No notification after exit: the device no longer gets this user's pushes.
        assertEquals(0, notifications.size());
        final List<String> secondLogout = new ArrayList<>();
        Backendless.UserService.logout(new AsyncCallback<Void>() {
            public void handleResponse(Void response) {
                secondLogout.add("done");
            }

            public void handleFault(BackendlessFault fault) {
                secondLogout.add(fault.getCode());
            }
        });
        TestSupport.idle();
        // A second logout fails with 3023, which shows that the exit did end the service session.
        assertEquals("3023", secondLogout.get(0));
    }

    @Test
    public void logoutAnsweringNotLoggedIn3023CountsAsDone() {
        // A new process: the saved user is loaded, but nobody is signed in at the service.
        MainActivity main = launch(TestSupport.newUser("Bob Other", 0).getObjectId());

        exit(main);

        TestSupport.follow(main, SignUpActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", SaveFile.getInstance(main).getString(SaveFile.KEY_SIGNED_IN_USER));
    }

    /** Launches the app with the saved user, as after sign-up, and follows it to the main screen. */
    private static MainActivity launch(String userId) {
        // The id is saved first so that SplashActivity finds a signed-in user and goes on to the
        // main screen.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, userId);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();
        MainActivity main = TestSupport.follow(splash, MainActivity.class).get();
        TestSupport.idle();
        return main;
    }

    private static void exit(MainActivity main) {
        NavigationView drawer = (NavigationView) main.findViewById(R.id.navigation_view);
        // Taps exit. The idle after it lets the logout answer before the caller checks the result.
        drawer.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        TestSupport.idle();
    }
}
