/*
 * Robolectric tests of ProfileActivity for the signed-in user and for another author: the figures
 * shown, which part rows are listed, paging by 100 on scroll, the XP bands and the image upload.
 * Each test seeds users, stories and parts through TestSupport and chooses which stories are
 * cached. It then signs a user in and opens the profile either from MainActivity's drawer or with
 * an "authorId" extra. Listed rows depend on both the cache and visibility: parts in uncached
 * stories are counted but not listed, and another author's private stories are hidden. The helpers
 * join view texts with "|" and read row titles so each check is one string comparison.
 */
package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile (XP, level, rank, progress, parts paged by 100, likes, visibility) and its image. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared singletons are cleared so no state from an earlier test leaks in.
        TestSupport.resetSingletons();
    }


    /**
     * Joins the text of each given view in order with "|" between them; a rank view and a level
     * view give, for example, "Scribbler|Level 11", and no ids give "".
     */
    private static String text(Activity activity, int... ids) {
        StringBuilder texts = new StringBuilder();
        for (int id : ids) {
            // The separator is added only once the builder holds something, so the result has no
            // leading "|".
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) activity.findViewById(id)).getText());
        }
        return texts.toString();
    }

    /**
     * Adds each given user to the part's likes, then saves the part and returns the saved copy;
     * with no likers it just saves.
     */
    private static Part liked(Part part, BackendlessUser... likers) {
        for (BackendlessUser liker : likers) {
            part.getLikes().add(liker);
        }
        return part.save();
    }

    /**
     * Reads the title of each row that is laid out as a child view, not of every adapter item, so
     * rows off screen are not seen.
     */
    private static List<String> rowTitles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.text_title)).getText().toString());
        }
        return titles;
    }

    /**
     * The tall screen qualifier gives the list room to lay out both rows as children, which
     * rowTitles needs.
     */
    @Test
    @Config(qualifiers = "h1600dp")
    public void ownProfileFromTheDrawerShowsXpLikesAndOnlyPartsOfCachedStories() {
        // 130 XP falls in level 11, which starts at 11² = 121 and has a band of 2·11 + 1 = 23.
        // That gives progress 130 − 121 = 9 and 23 − 9 = 14 XP to the next level.
        BackendlessUser me = TestSupport.newUser("Ann Writer", 130);
        BackendlessUser bob = TestSupport.newUser("Bob Other", 0);
        BackendlessUser cid = TestSupport.newUser("Cid Third", 0);
        Story open = TestSupport.newStory("Open road", true, bob, "A public story starts here.");
        Story invited = TestSupport.newStory("Invited tale", false, bob, "A private story starts here.");
        Story unknown = TestSupport.newStory("Not cached", false, bob, "A story this user never loaded.");
        TestSupport.cache(open);
        TestSupport.cache(invited);
        // Likes total three: one on the part in the cached public story and two on the part in the
        // uncached story, which is counted though never listed.
        liked(TestSupport.newPart(open, me, "My part on the open road."), bob);
        TestSupport.newPart(invited, me, "My part in the invited tale.");
        liked(TestSupport.newPart(unknown, me, "A part in a story not loaded."), bob, cid);
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = (NavigationView) main.findViewById(R.id.navigation_view);

        // The circular image in the drawer header opens the signed-in user's own profile.
        nav.getHeaderView(0).findViewById(R.id.circular_image).performClick();
        ProfileActivity profile = TestSupport.follow(main, ProfileActivity.class).get();
        TestSupport.idle();

        // The second figure, 130, matches the user's XP, and the three parts include the one in
        // the uncached story.
        assertEquals("Ann Writer|130|Scribbler|Level 11|14 XP|3|3", text(profile, R.id.text_name, R.id.text_stories,
                R.id.text_rank, R.id.text_level, R.id.text_next_level, R.id.text_parts, R.id.text_likes));
        ProgressBar progress = (ProgressBar) profile.findViewById(R.id.progress);
        assertEquals(9 + "/" + 23, progress.getProgress() + "/" + progress.getMax());
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // Only the two cached stories get rows, though three parts were counted.
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(rowTitles(list).contains("Open road"));
        assertTrue(rowTitles(list).contains("Invited tale"));

        list.getChildAt(rowTitles(list).indexOf("Invited tale")).performClick();
        // A row in a private story opens the pager with public false; the default of true passed
        // to getBooleanExtra makes a missing extra fail the check.
        Intent pager = shadowOf(profile).getNextStartedActivity();
        assertEquals(PagerActivity.class.getName(), pager.getComponent().getClassName());
        assertEquals(invited.getObjectId(), pager.getStringExtra("storyId"));
        assertEquals(false, pager.getBooleanExtra("public", true));

        // nav_profile opens the same screen.
        nav.getMenu().performIdentifierAction(R.id.nav_profile, 0);
        assertEquals(ProfileActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anotherAuthorsProfileHidesTheirPrivateStoryPartsAndAMissingAuthorCloses() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 5);
        // 400 XP is exactly 20², the first value of level 20 and of the Storyteller rank.
        BackendlessUser bob = TestSupport.newUser("Bob Other", 400);
        Story open = TestSupport.newStory("Open road", true, bob, "A public story starts here.");
        Story shared = TestSupport.newStory("Shared secret", false, bob, "A private story we both write.");
        TestSupport.cache(open);
        TestSupport.cache(shared);
        // The other author now has three parts, the opening parts of both stories and this one,
        // and all three are counted in text_parts.
        TestSupport.newPart(shared, bob, "Bob writes on in the private story.");
        // The viewer is marked as connected to Play Games, so the test can check that another
        // author's figures unlock no achievements for the viewer.
        TestSupport.signIn(me).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("authorId", bob.getObjectId());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
        TestSupport.idle();

        assertEquals("Bob Other|Storyteller|Level 20|3", text(profile, R.id.text_name, R.id.text_rank, R.id.text_level, R.id.text_parts));
        // The perks view is hidden when the profile belongs to someone else.
        assertEquals(View.GONE, profile.findViewById(R.id.text_view_perks).getVisibility());
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // The shared story is cached but private, so only the public story's row remains.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("[Open road]", rowTitles(list).toString());
        // The viewer plays on Play Games; another author's figures unlock nothing for them.
        assertTrue(profile.isConnectedToGames());
        assertEquals(Collections.emptyList(), Games.Achievements.getUnlocked(me.getObjectId()));

        // An id with no user behind it must make the profile finish and show the author-gone
        // message as a toast.
        Intent gone = new Intent(RuntimeEnvironment.getApplication(), ProfileActivity.class).putExtra("authorId", "no-such-user");
        ProfileActivity missing = Robolectric.buildActivity(ProfileActivity.class, gone).setup().get();
        TestSupport.idle();
        assertTrue(missing.isFinishing());
        assertEquals(missing.getString(R.string.everbook_author_gone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void partsAreListedAHundredAtATimeAndTheNextPageLoadsOnScrolling() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser bob = TestSupport.newUser("Bob Other", 0);
        Story open = TestSupport.newStory("Open road", true, bob, "A public story starts here.");
        TestSupport.cache(open);
        // 105 parts by the viewer in one cached story make one full page of 100 plus 5 more.
        for (int i = 0; i < 105; i++) {
            TestSupport.newPart(open, me, "Part number " + i + " of the long road.");
        }
        TestSupport.signIn(me);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();
        RecyclerView list = (RecyclerView) profile.findViewById(R.id.recyclerView);
        // The header counts all 105 parts while the list holds only the first page of 100.
        assertEquals("105", text(profile, R.id.text_parts));
        assertEquals(100, list.getAdapter().getItemCount());

        // Going to row 90 and then scrolling far past the end brings the last row into view, which
        // asks for the next page, and idling lets that page arrive.
        list.scrollToPosition(90);
        TestSupport.idle();
        list.scrollBy(0, 100000);
        TestSupport.idle();

        assertEquals(105, list.getAdapter().getItemCount());
        // Once the last 5 rows are in, the load-more spinner is hidden again.
        assertEquals(View.GONE, profile.findViewById(R.id.progress_loadmore).getVisibility());
    }

    @Test
    public void nextPageStartsAfterThePartsFetchedAndLoadsAgainAfterAPause() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser bob = TestSupport.newUser("Bob Other", 0);
        Story open = TestSupport.newStory("Open road", true, bob, "A public story starts here.");
        Story unknown = TestSupport.newStory("Not cached", false, bob, "A story this user never loaded.");
        TestSupport.cache(open);
        // Parts 0 to 139 go to the cached story and 140 to 149 to the uncached one.
        for (int i = 0; i < 150; i++) {
            // Ten of the newest hundred are in a story the user never loaded, so they are not listed.
            TestSupport.newPart(i >= 140 ? unknown : open, me, "Part number " + i + " of the long road.");
        }
        TestSupport.signIn(me);
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        TestSupport.idle();
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.recyclerView);
        // The first page holds the newest 100 parts, and ten of them are in the uncached story,
        // which leaves 90 rows.
        assertEquals(90, list.getAdapter().getItemCount());

        // The user leaves while the next page loads, comes back and scrolls to the end again.
        scrollToEnd(list);
        // Pausing right after the scroll interrupts the page request, and on resume the spinner
        // must be hidden rather than left running.
        controller.pause();
        TestSupport.idle();
        controller.resume();
        assertEquals(View.GONE, controller.get().findViewById(R.id.progress_loadmore).getVisibility());
        // Scrolling up and then back to the end asks for the next page again.
        list.scrollBy(0, -500);
        scrollToEnd(list);
        TestSupport.idle();

        // The second page covers parts 0 to 49, all in the cached story, so 90 + 50 = 140, which
        // is every part of that story.
        assertEquals(140, list.getAdapter().getItemCount());
    }

    /**
     * Going to ten rows before the last item first lets the long scrollBy reach the true end of
     * the list.
     */
    private static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(list.getAdapter().getItemCount() - 10);
        TestSupport.idle();
        list.scrollBy(0, 100000);
    }

    @Test
    public void levelRankAndProgressBandsAsTheProfileShowsThem() {
        // xp -> rank|level|XP to the next level|progress/band width
        String[][] bands = {{"0", "Beginner|Level 0|1 XP|0/1"}, {"99", "Beginner|Level 9|1 XP|18/19"},
                {"100", "Scribbler|Level 10|21 XP|0/21"}, {"399", "Scribbler|Level 19|1 XP|38/39"},
                {"400", "Storyteller|Level 20|41 XP|0/41"}, {"9999", "Legend|Level 99|1 XP|198/199"},
                {"10000", "Living Legend|Level 100|201 XP|0/201"}};
        // Each row signs in a new user with that XP. The expected values follow level =
        // floor(√xp), progress = xp − level² and band width = 2·level + 1; for example, 9999 gives
        // level 99, 9999 − 9801 = 198 of 199 and 1 XP to go.
        for (String[] band : bands) {
            TestSupport.signIn(TestSupport.newUser("Writer " + band[0], Integer.parseInt(band[0])));
            ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
            ProgressBar progress = (ProgressBar) profile.findViewById(R.id.progress);
            // The XP value is passed as the assertion message, so a failing row names its band.
            assertEquals("xp " + band[0], band[1], text(profile, R.id.text_rank, R.id.text_level, R.id.text_next_level)
                    + "|" + progress.getProgress() + "/" + progress.getMax());
        }
    }

    @Test
    public void pickedImageIsUploadedAndSavedOnTheUser() throws Exception {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        TestSupport.signIn(me);
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TestSupport.idle();

        // Picks an image through profile_image_layout, and the checks below read the outcome back
        // from the user service.
        TestSupport.pickImage(profile, R.id.profile_image_layout);

        // A one-slot array lets the anonymous callback hand the found user out, since the locals
        // it captures must be effectively final.
        final BackendlessUser[] found = new BackendlessUser[1];
        Backendless.UserService.findById(me.getObjectId(), new AsyncCallback<BackendlessUser>() {
            public void handleResponse(BackendlessUser user) { found[0] = user; }
            // A fault fails the test at once with the service's message.
            public void handleFault(BackendlessFault fault) { throw new AssertionError(fault.getMessage()); }
        });
        // Idling lets the async lookup finish, so found[0] is set before it is read.
        TestSupport.idle();
        String url = (String) found[0].getProperty("imageUrl");
        // The saved URL must be a file: URI ending in userImages/ followed by the user's id and
        // .jpg.
        assertTrue(url, url.startsWith("file:") && url.endsWith("userImages/" + me.getObjectId() + ".jpg"));
        // The file must exist and hold data, because length() returns 0 for a missing file.
        assertTrue(new File(Uri.parse(url).getPath()).length() > 0);
        assertTrue(found[0].getProperty("imageUpdatedDate") instanceof Date);
        // The uploaded picture shows in the profile's circle.
        assertNotNull(TestSupport.awaitImage((ImageView) profile.findViewById(R.id.image_view)));
    }
}
