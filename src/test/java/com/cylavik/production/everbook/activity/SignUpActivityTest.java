/*
 * Tests the Google and Facebook buttons of SignUpActivity through Robolectric. Each button starts
 * a sign-in screen for a result, and answer builds that screen, fills its fields by tag, clicks
 * its button and hands the result intent back. On success the tests load the user whose id was
 * saved under KEY_SIGNED_IN_USER through Backendless and check the mapped fields. They then expect
 * SplashActivity to be the next screen and SignUpActivity to finish. A cancelled result must save
 * nothing and leave both buttons usable.
 */
package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.dialog.GeneralMessageDialogFragment;
import com.cylavik.production.everbook.utils.SaveFile;
import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in with Google or Facebook from the sign-up screen. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared singletons are cleared so nothing from an earlier test carries over.
        TestSupport.resetSingletons();
    }

    @Test
    public void googleSignInSavesTheMappedUserAndOpensSplash() throws Exception {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // layout_google starts the Google sign-in screen for a result, which answer then picks up.
        signUp.findViewById(R.id.layout_google).performClick();

        // The fields come as tag and text pairs typed into the screen before its sign_in button is
        // clicked.
        answer(signUp, SignInActivity.class, "sign_in",
                "email", "ann@example.org", "given_name", "Ann", "family_name", "Writer",
                "picture", "https://example.org/ann.png");
        // The token is fetched by an AsyncTask, which then calls the login; wait for its answer.
        long deadline = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for at most 10 seconds until an activity has been started, idling each
        // round so posted work can run.
        while (shadowOf(signUp).peekNextStartedActivity() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            TestSupport.idle();
        }

        String userId = SaveFile.getInstance(signUp).getString(SaveFile.KEY_SIGNED_IN_USER);
        BackendlessUser user = Backendless.Persistence.of(BackendlessUser.class).findById(userId);
        assertEquals("ann@example.org", user.getProperty("email"));
        // name is the given and family names joined with a space, while firstName and lastName
        // keep them apart.
        assertEquals("Ann Writer", user.getProperty("name"));
        assertEquals("Ann", user.getProperty("firstName"));
        assertEquals("Writer", user.getProperty("lastName"));
        assertEquals("https://example.org/ann.png", user.getProperty("imageUrl"));
        // SplashActivity must be the next screen, and the sign-up screen must close behind it.
        TestSupport.follow(signUp, SplashActivity.class);
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void facebookSignInSavesNameAndPictureAndOpensSplash() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.layout_facebook).performClick();

        Intent result = answer(signUp, FacebookActivity.class, "log_in",
                "email", "bob@example.org", "first_name", "Bob", "last_name", "Reader");
        TestSupport.idle();

        String userId = SaveFile.getInstance(signUp).getString(SaveFile.KEY_SIGNED_IN_USER);
        BackendlessUser user = Backendless.Persistence.of(BackendlessUser.class).findById(userId);
        assertEquals("Bob Reader", user.getProperty("name"));
        assertEquals("Bob", user.getProperty("firstName"));
        assertEquals("Reader", user.getProperty("lastName"));
        // The picture URL is built from the id in the Facebook screen's result, which is why
        // answer returns the result intent.
        assertEquals("https://graph.facebook.com/" + result.getStringExtra("id") + "/picture?type=large",
                user.getProperty("imageUrl"));
        TestSupport.follow(signUp, SplashActivity.class);
        assertTrue(signUp.isFinishing());
    }

    @Test
    public void cancelledSignInsLeaveTheButtonsUsable() {
        SignUpActivity signUp = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        signUp.findViewById(R.id.layout_facebook).performClick();
        // The request is taken and the queue cleared, so the later Google click is the next
        // request read.
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        shadowOf(signUp).clearNextStartedActivities();

        // The cancel comes back with RESULT_CANCELED and no data intent.
        shadowOf(signUp).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        TestSupport.idle();

        // An empty string means no user id was saved.
        assertEquals("", SaveFile.getInstance(signUp).getString(SaveFile.KEY_SIGNED_IN_USER));
        assertNull(shadowOf(signUp).getNextStartedActivity());
        assertFalse(signUp.isFinishing());
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.progress).getVisibility());
        // The cancel is reported in a GeneralMessageDialogFragment, the first fragment added.
        assertTrue(signUp.getSupportFragmentManager().getFragments().get(0) instanceof GeneralMessageDialogFragment);
        // The Google button still starts its screen after the Facebook cancel.
        signUp.findViewById(R.id.layout_google).performClick();
        Intent next = shadowOf(signUp).getNextStartedActivityForResult().intent;
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());

        // A cancelled Google sign-in leaves the buttons usable too.
        shadowOf(signUp).receiveResult(next, Activity.RESULT_CANCELED, null);
        // The progress bar stays hidden after this cancel as well.
        assertEquals(View.INVISIBLE, signUp.findViewById(R.id.progress).getVisibility());
    }

    /**
     * Runs the stand-in screen SignUpActivity started for a result: types the fields (tag, text
     * pairs), clicks the button with the tag and hands the screen's result back to SignUpActivity.
     */
    private static Intent answer(SignUpActivity signUp, Class<? extends Activity> screen, String buttonTag,
                                 String... fields) {
        ShadowActivity.IntentForResult request = shadowOf(signUp).getNextStartedActivityForResult();
        shadowOf(signUp).clearNextStartedActivities();
        // Fails early if SignUpActivity started a different screen from the one the caller
        // expects.
        assertEquals(screen.getName(), request.intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, request.intent).setup().get();
        View root = activity.getWindow().getDecorView();
        // Fields come in tag and text pairs, so the array length must be even.
        for (int i = 0; i < fields.length; i += 2) {
            ((EditText) root.findViewWithTag(fields[i])).setText(fields[i + 1]);
        }
        root.findViewWithTag(buttonTag).performClick();
        // The screen must finish on the click, having set its result.
        assertTrue(activity.isFinishing());
        Intent result = shadowOf(activity).getResultIntent();
        // Passes the screen's own result code and intent to SignUpActivity, as a real return from
        // that screen would.
        shadowOf(signUp).receiveResult(request.intent, shadowOf(activity).getResultCode(), result);
        return result;
    }
}
