/*
 * Tests creating and editing stories. The main menu's add panel gates private and public stories
 * by the user's XP and by how many stories the user already has. Saving a private or public story
 * stores its excerpt, adds it to the cache and lists, and a public one also sends a push and
 * unlocks an achievement. The excerpt is checked before anything is saved, and only the creator
 * can edit a story's settings from the pager. Each test starts with the singletons reset and Ann
 * signed in. save() fills in name, category and excerpt and taps save, and assertPanel rebuilds
 * the cache for one gating case.
 */
package com.cylavik.production.everbook.activity;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.games.Games;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a story, gated by level and count, and editing a story's settings. */
@RunWith(RobolectricTestRunner.class)
public class CreateStoryActivityTest {

    private BackendlessUser me;
    /**
     * Only the gating test sets this, and assertPanel reads it.
     */
    private Story[] theirs;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        me = TestSupport.newUser("Ann Writer", 0);
        TestSupport.signIn(me);
    }

    @Test
    public void privateStoryFromTheMenuShowsInMyPrivateTabWithItsCoverAndOpensWithItsExcerpt() throws Exception {
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        TestSupport.menu(main, R.id.menu_add);
        main.findViewById(R.id.layout_private).performClick();
        CreateStoryActivity create = TestSupport.follow(main, CreateStoryActivity.class).get();
        // Picks an image through ProfileImageActivity, so the story is saved with a cover.
        TestSupport.pickImage(create, R.id.layout_image);
        // The excerpt has leading spaces, a double space and a lowercase start; the check below
        // shows it stored trimmed, single-spaced and capitalized.
        save(create, "The Lighthouse", 3, "  the  light went out.\nNobody saw it!\nNot even me.");

        assertTrue(create.isFinishing());
        // Saving marks the cached stories as invalid, and the main screen picks up the new story
        // on the pause and resume below.
        assertTrue(DataStorageSingleton.getInstance().getStoryIsInvalid());
        // The new story is the only cached private story, so the first key is its id.
        Story saved = Story.findById(DataStorageSingleton.getInstance().getPrivateStories().keySet().iterator().next());
        assertEquals("The Lighthouse", saved.getName());
        assertEquals(3, (int) saved.getCategory());
        assertEquals("The light went out.\nNobody saw it!\nNot even me.", saved.getExcerpt().getText());
        // The cover path holds "storyImages/", the user's id and an underscore; the path itself is
        // the failure message.
        assertTrue(saved.getCoverImage(), saved.getCoverImage().contains("storyImages/" + me.getObjectId() + "_"));

        mainController.pause().resume();
        TestSupport.idleFor(100);
        // FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", so
        // position 1 is the private tab.
        RecyclerView privateTab = (RecyclerView) main.getSupportFragmentManager().findFragmentById(R.id.content_frame)
                .getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":1")
                .getView().findViewById(R.id.recylcer_view);
        assertEquals("The Lighthouse", TestSupport.texts(privateTab).get(0));
        assertTrue(TestSupport.texts(privateTab).contains("The light went out.\nNobody saw it!\nNot even me."));
        // awaitImage returns null if no picture arrives within its 250 tries.
        assertNotNull(TestSupport.awaitImage((ImageView) privateTab.getChildAt(0).findViewById(R.id.image_story)));
        privateTab.getChildAt(0).performClick();
        PagerActivity pager = TestSupport.follow(main, PagerActivity.class).get();
        // Waits past the pager's two-second front page before reading the text.
        TestSupport.idleFor(2500);
        assertEquals("The light went out.\nNobody saw it!\nNot even me.",
                ((TextView) pager.findViewById(R.id.text_story)).getText().toString());
    }

    @Test
    public void newStoryPanelGatesPublicAndPrivateByLevelAndCount() {
        // Another user's private and public stories sit in the cache in every case, so the gates
        // must count only stories created by me.
        BackendlessUser other = TestSupport.newUser("Bob Other", 10000);
        theirs = new Story[] {TestSupport.newStory("Theirs", false, other, "Someone else's private story."),
                TestSupport.newStory("Their public", true, other, "Someone else's public story.")};
        // Blocked private entries read the requires-level text, a space and the level, for example
        // "... 10".
        String level = text(R.string.everbook_requires_level) + " ";
        String noLevel = text(R.string.everbook_public_no_level);

        assertPanel(899, 0, false, "open", noLevel);
        assertPanel(99, 1, false, level + 10, noLevel);
        assertPanel(100, 1, false, "open", noLevel);
        assertPanel(399, 2, false, level + 20, noLevel);
        assertPanel(400, 2, false, "open", noLevel);
        assertPanel(900, 0, false, "open", "open");
        // With three private stories, 1599 XP is blocked at level 40. At 1600 the public entry is
        // closed because a public story already exists, not because of level.
        assertPanel(1599, 3, false, level + 40, "open");
        assertPanel(1600, 3, true, "open", text(R.string.everbook_public_made));
    }

    @Test
    public void publicStoryPushesToStoryCreatedAndUnlocksTheAchievement() throws Exception {
        // 900 XP is where the panel test first finds the public entry open.
        me.setProperty("totalXp", 900);
        // The reconnect setting is on so the achievement can be unlocked through Games.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);
        // A device on the "story_created" channel makes the push show up as a broadcast.
        Backendless.Messaging.registerDevice("sender", Collections.singletonList("story_created"), null, new AsyncCallback<Void>() {
            public void handleResponse(Void response) {
            }

            public void handleFault(BackendlessFault fault) {
            }
        });
        CreateStoryActivity create = Robolectric.buildActivity(CreateStoryActivity.class, new Intent().putExtra("public", true)).setup().get();
        TestSupport.idle();
        save(create, "Open Sea", 0, "Everyone may write here!");
        TestSupport.idle();

        assertTrue(create.isFinishing());
        String storyId = DataStorageSingleton.getInstance().getPublicStories().keySet().iterator().next();
        assertTrue(Story.findById(storyId).getIsPublic());
        Intent push = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        // The first broadcast is the push; its data is JSON with type 4.
        assertEquals(4, new JSONObject(push.getStringExtra("android-action")).getInt("type"));
        List<Notification> posted = shadowOf((NotificationManager) create.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The posted notification opens the new story through its content intent.
        assertEquals(storyId, shadowOf(posted.get(0).contentIntent).getSavedIntent().getStringExtra("storyId"));
        assertEquals(Collections.singletonList(text(R.string.achievement_create_a_public_story)),
                Games.Achievements.getUnlocked(me.getObjectId()));
    }

    @Test
    public void excerptIsCheckedAsAPartBeforeAnythingIsSaved() {
        CreateStoryActivity create = Robolectric.buildActivity(CreateStoryActivity.class, new Intent().putExtra("public", false)).setup().get();

        // A blank excerpt is rejected without any dialog.
        save(create, "Refused", 0, "   ");
        assertNull(ShadowDialog.getLatestDialog());
        // The 19-character text is refused as too short, a text without an end mark as a wrong
        // sentence end, and four lines as too many line breaks; three lines are accepted in the
        // first test.
        assertRefused(create, "Only nineteen chars", R.string.everbook_text_short);
        assertRefused(create, "This sentence has no proper end", R.string.everbook_wrong_sentence_end);
        assertRefused(create, "One.\nTwo.\nThree.\nFour lines is too many.", R.string.everbook_to_many_linebreakes);

        assertFalse(create.isFinishing());
        // No rejected attempt saved a story.
        assertEquals(0, Story.find(new BackendlessDataQuery()).getTotalObjects());
    }

    @Test
    public void creatorEditsTheSettingsFromThePagerAndOthersCannot() {
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        Story mine = TestSupport.newStory("Rain", false, me, "It began on a Monday.\nRain fell.");
        Story theirs = TestSupport.newStory("Theirs", false, other, "Someone else's private story.");
        // Ann is an author of Bob's story but not its creator, so its pager hides the settings
        // item.
        theirs.getAuthors().add(me);
        TestSupport.cache(mine);
        TestSupport.cache(theirs.save());

        assertFalse(TestSupport.menuItem(pager(theirs).get(), R.id.menu_settings).isVisible());
        ActivityController<PagerActivity> pagerController = pager(mine);
        TestSupport.menu(pagerController.get(), R.id.menu_settings);
        CreateStoryActivity settings = TestSupport.follow(pagerController.get(), CreateStoryActivity.class).get();
        assertEquals("Rain", ((EditText) settings.findViewById(R.id.edit_name)).getText().toString());
        // newStory always stores category 2, so the spinner starts there.
        assertEquals(2, ((Spinner) settings.findViewById(R.id.spinner_category)).getSelectedItemPosition());
        assertEquals("It began on a Monday.\nRain fell.", ((EditText) settings.findViewById(R.id.edit_excerpt)).getText().toString());
        save(settings, "Monday Rain", 5, "It began on a Monday.\nRain fell all week.");
        TestSupport.idle();

        assertTrue(settings.isFinishing());
        Story saved = Story.findById(mine.getObjectId());
        assertEquals("Monday Rain", saved.getName());
        assertEquals(5, (int) saved.getCategory());
        assertEquals("It began on a Monday.\nRain fell all week.", saved.getExcerpt().getText());
        // Still two stories in the table, so editing updated the story and did not create one.
        assertEquals(2, Story.find(new BackendlessDataQuery()).getTotalObjects());
        pagerController.pause().resume();
        // After pause and resume, the pager's title shows the new name.
        assertEquals("Monday Rain", pagerController.get().getSupportActionBar().getTitle().toString());
    }

    /** The new-story panel for this XP and these stories of mine: "open" or the blocked entry's text. */
    private void assertPanel(int xp, int myPrivate, boolean publicMade, String privateState, String publicState) {
        // Stories from earlier cases stay in the table, so each case clears and refills only the
        // cache.
        DataStorageSingleton.getInstance().getPrivateStories().clear();
        DataStorageSingleton.getInstance().getPublicStories().clear();
        for (Story story : theirs) {
            TestSupport.cache(story);
        }
        for (int i = 0; i < myPrivate; i++) {
            TestSupport.cache(TestSupport.newStory("Mine " + i, false, me, "A private story of mine."));
        }
        if (publicMade) {
            TestSupport.cache(TestSupport.newStory("My public", true, me, "A public story of mine."));
        }
        // Sets the XP on the signed-in user object that the panel reads.
        me.setProperty("totalXp", xp);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.menu(main, R.id.menu_add);
        String where = "xp " + xp + ", " + myPrivate + " private";
        // A clickable entry counts as "open"; otherwise the entry's second text line gives the
        // reason it is blocked.
        assertEquals(where, privateState, main.findViewById(R.id.layout_private).isClickable() ? "open"
                : ((TextView) main.findViewById(R.id.text_private_2)).getText().toString());
        assertEquals(where, publicState, main.findViewById(R.id.layout_public).isClickable() ? "open"
                : ((TextView) main.findViewById(R.id.text_public_2)).getText().toString());
    }

    /**
     * Saves, expects a showing dialog that contains the given title, then dismisses it so the next
     * case sees its own dialog.
     */
    private static void assertRefused(CreateStoryActivity create, String excerpt, int title) {
        save(create, "Refused", 0, excerpt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(excerpt, dialog.isShowing());
        assertTrue(excerpt, TestSupport.texts(dialog.getWindow().getDecorView()).contains(text(title)));
        dialog.dismiss();
    }

    private static void save(CreateStoryActivity create, String name, int category, String excerpt) {
        ((EditText) create.findViewById(R.id.edit_name)).setText(name);
        ((Spinner) create.findViewById(R.id.spinner_category)).setSelection(category);
        ((EditText) create.findViewById(R.id.edit_excerpt)).setText(excerpt);
        create.findViewById(R.id.text_save).performClick();
        // Runs posted work so the save's outcome, a dialog or the finish, is in place for the
        // caller.
        TestSupport.idle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Opens and sets up the pager for the story, as a story row would.
     */
    private static ActivityController<PagerActivity> pager(Story story) {
        return Robolectric.buildActivity(PagerActivity.class, new Intent()
                .putExtra("storyId", story.getObjectId()).putExtra("public", story.getIsPublic())).setup();
    }
}
