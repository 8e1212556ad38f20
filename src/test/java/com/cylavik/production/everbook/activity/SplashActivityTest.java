package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.net.Uri;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Runs before every test so that singleton state left by an earlier test cannot change which
     * screen the splash picks.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void noSavedUserGoesToSignUp() {
        // Nothing is saved under KEY_SIGNED_IN_USER after the reset, and no idle call comes before
        // the check, so the splash leaves for sign-up during setup itself.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        TestSupport.follow(splash, SignUpActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void savedUserLoadsStoriesAndOpensTheStoryOfTheIntent() {
        // Three stories cover every case: "Shared" is public, "Mine" is private with Ann as an
        // author, and "Not mine" is private with only Bob, so it belongs in neither map.
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        Story shared = TestSupport.newStory("Shared", true, other, "A public story starts here.");
        Story mine = TestSupport.newStory("Mine", false, me, "A private story starts here.");
        TestSupport.newStory("Not mine", false, other, "Someone else's private story.");
        // The id rides in the storyId extra, and the splash is expected to copy it unchanged onto
        // its intent for MainActivity.
        Intent launch = new Intent().putExtra("storyId", mine.getObjectId());
        // The user id has to be saved before the activity is built, because the splash reads it
        // during setup to take the signed-in path.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, me.getObjectId());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // The user and story loads answer asynchronously, so the assertions below only hold after
        // the queued callbacks have run.
        TestSupport.idle();

        DataStorageSingleton data = DataStorageSingleton.getInstance();
        assertEquals(me.getObjectId(), data.getUser().getObjectId());
        // One entry in each map proves the filter: Bob's private story is left out even though it
        // exists.
        assertEquals(1, data.getPublicStories().size());
        assertTrue(data.getPublicStories().containsKey(shared.getObjectId()));
        assertEquals(1, data.getPrivateStories().size());
        assertTrue(data.getPrivateStories().containsKey(mine.getObjectId()));
        // peek leaves the intent queued, so follow below can still take it and build MainActivity
        // from it.
        Intent toMain = shadowOf(splash).peekNextStartedActivity();
        assertEquals(mine.getObjectId(), toMain.getStringExtra("storyId"));
        ActivityController<MainActivity> mainController = TestSupport.follow(splash, MainActivity.class);
        MainActivity main = mainController.get();
        Intent pager = shadowOf(main).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(mine.getObjectId(), pager.getStringExtra("storyId"));
        // The default of true makes this check pass only when the extra is present and false,
        // which matches "Mine" being private.
        assertEquals(false, pager.getBooleanExtra("public", true));

        // A story id handed later to the open main screen, which pauses for it, opens too.
        mainController.newIntent(new Intent().putExtra("storyId", shared.getObjectId()));
        // getNextStartedActivity already removed the earlier pager intent, so the one read here
        // comes from the newly delivered id.
        assertEquals(shared.getObjectId(), shadowOf(main).getNextStartedActivity().getStringExtra("storyId"));
    }

    @Test
    public void linkThatOpenedTheAppHandsItsStoryOnToTheMainScreen() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        Story shared = TestSupport.newStory("Shared", true, me, "A public story starts here.");
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, me.getObjectId());
        // This time the id is a query parameter of a VIEW intent's data URI rather than an extra,
        // yet it should still reach MainActivity as the storyId extra.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("everbook://open?storyId=" + shared.getObjectId()));

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, link).setup().get();
        TestSupport.idle();

        assertEquals(shared.getObjectId(), shadowOf(splash).getNextStartedActivity().getStringExtra("storyId"));
    }

    @Test
    public void failedLoadClearsSavedDataAndGoesToSignUp() {
        // No user has this id, so the lookup faults and the failure path runs.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, "no-such-user");
        // A text size other than the default lets the test see the wipe: afterwards getInt falls
        // back to 1 instead of returning 3.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveInt(SaveFile.KEY_TEXT_SIZE, 3);

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.idle();

        TestSupport.follow(splash, SignUpActivity.class);
        assertEquals("", SaveFile.getInstance(splash).getString(SaveFile.KEY_SIGNED_IN_USER));
        assertEquals(1, SaveFile.getInstance(splash).getInt(SaveFile.KEY_TEXT_SIZE, 1));
        assertEquals(splash.getString(com.cylavik.production.everbook.R.string.everbook_login_error), ShadowToast.getTextOfLatestToast());
    }
}
