/*
 * Exercises inviting co-authors to a private story and sharing a story link, with a signed-in
 * creator set up before each test. The tests open InviteActivity either from PagerActivity's menu
 * or directly with a storyId extra, type into the toolbar search view through the search helper,
 * and act on rows of the results list. Results are checked in the stored story's author list, in
 * broadcast push intents, in toasts, and in the chooser intent that assertSharesLinkTo unpacks.
 */
package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.model.Story;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting co-authors to a private story, and sharing a story link. */
@RunWith(RobolectricTestRunner.class)
public class InviteActivityTest {

    /**
     * The signed-in creator, recreated by setUp for every test, so each story built with it has
     * this user as its first author.
     */
    private BackendlessUser me;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        me = TestSupport.newUser("Ann Writer", 0);
        TestSupport.signIn(me);
    }

    @Test
    public void creatorInvitesACheckedUserFoundByNamePrefix() throws Exception {
        BackendlessUser bea = TestSupport.newUser("Bea Author", 0);
        BackendlessUser bob = TestSupport.newUser("Bob Smith", 0);
        BackendlessUser bill = TestSupport.newUser("Bill Ray", 0);
        TestSupport.newUser("Carl Bone", 0);
        Story story = TestSupport.newStory("Rain", false, me, "It began on a Monday.");
        story.getAuthors().add(bea);
        TestSupport.cache(story.save());
        // Only Bob's and Bill's channels reach this device, so the push count below shows whether
        // the unchecked Bill was notified too.
        registerDevice(bob.getObjectId(), bill.getObjectId());

        PagerActivity pager = pager(story);
        TestSupport.menu(pager, R.id.menu_invite);
        InviteActivity invite = TestSupport.follow(pager, InviteActivity.class).get();
        // Prefix B matches Bob Smith and Bill Ray. Bea Author also starts with B but is left out
        // because she is already an author. Carl Bone is left out because only the start of the
        // name is matched.
        search(invite, "B");
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.recylcer_view);
        List<String> offered = TestSupport.texts(list);
        assertTrue(offered.toString(), offered.contains("Bob Smith") && offered.contains("Bill Ray"));
        assertFalse(offered.contains("Bea Author") || offered.contains("Carl Bone"));
        TestSupport.menu(invite, R.id.menu_done);
        // Done with no box checked is refused with a toast.
        assertEquals(invite.getString(R.string.everbook_no_authors_selected), ShadowToast.getTextOfLatestToast());

        assertEquals("Bob Smith", TestSupport.texts(list.getChildAt(0)).get(0));
        // Only Bob, the first row, is checked, so one new author and one push are expected.
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();
        TestSupport.menu(invite, R.id.menu_done);
        TestSupport.idle();

        assertTrue(invite.isFinishing());
        assertEquals(invite.getString(R.string.everbook_invitation_sent), ShadowToast.getTextOfLatestToast());
        List<BackendlessUser> authors = Story.findById(story.getObjectId()).getAuthors();
        // The three authors are the creator, Bea and Bob: the new author is appended after the two
        // existing ones, hence index 2.
        assertEquals(3, authors.size());
        assertEquals(bob.getObjectId(), authors.get(2).getObjectId());
        List<Intent> pushes = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // There is a single broadcast because Bill shares the device's registration but was not
        // checked.
        assertEquals(1, pushes.size());
        JSONObject action = new JSONObject(pushes.get(0).getStringExtra("android-action"));
        // The push's action JSON must carry type 3 and this story's id.
        assertEquals(3, action.getInt("type"));
        assertEquals(story.getObjectId(), action.getString("storyId"));
    }

    @Test
    public void invitationSavedWhileTheUserIsAwayStillClosesTheScreen() {
        BackendlessUser bob = TestSupport.newUser("Bob Smith", 0);
        Story story = TestSupport.newStory("Rain", false, me, "It began on a Monday.");
        TestSupport.cache(story);
        ActivityController<InviteActivity> controller = Robolectric.buildActivity(InviteActivity.class,
                new Intent().putExtra("storyId", story.getObjectId())).setup();
        InviteActivity invite = controller.get();
        search(invite, "Bob");
        ((RecyclerView) invite.findViewById(R.id.recylcer_view)).getChildAt(0).findViewById(R.id.checkbox).performClick();

        // TestSupport.menu without its last idle: the save's answer waits until the user has left.
        TestSupport.menuItem(invite, R.id.menu_done);
        ((Toolbar) invite.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_done, 0);
        // Pausing before idling lets the save's answer arrive while the screen is not resumed.
        // After resuming, the dialog must be closed, the screen finishing and Bob stored as second
        // author.
        controller.pause();
        TestSupport.idle();
        controller.resume();

        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(invite.isFinishing());
        assertEquals(bob.getObjectId(), Story.findById(story.getObjectId()).getAuthors().get(1).getObjectId());
    }

    @Test
    public void checkedBoxesFollowTheirUsersWhenRowsAreReused() {
        Story story = TestSupport.newStory("Rain", false, me, "It began on a Monday.");
        TestSupport.cache(story);
        // Thirty users, Bo 10 to Bo 39, all match the Bo search, so the list is long enough for
        // row views to be reused.
        for (int i = 10; i < 40; i++) {
            TestSupport.newUser("Bo " + i, 0);
        }
        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                new Intent().putExtra("storyId", story.getObjectId())).setup().get();
        search(invite, "Bo");
        RecyclerView list = (RecyclerView) invite.findViewById(R.id.recylcer_view);
        list.getChildAt(0).findViewById(R.id.checkbox).performClick();

        // The checked row scrolls away and its view is reused for rows further down.
        for (int i = 0; i < 20; i++) {
            // Twenty steps of 150 pixels move 3000 pixels down, well past the checked first row.
            list.scrollBy(0, 150);
            TestSupport.idle();
        }
        // Every visible row now belongs to an unchecked user, so any ticked box would mean the
        // check stayed with the reused view.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertFalse(((CheckBox) list.getChildAt(i).findViewById(R.id.checkbox)).isChecked());
        }
    }

    @Test
    public void storyLinkIsSharedFromThePagerMenuAndFromAnEmptySearch() {
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        Story open = TestSupport.newStory("Open Sea", true, other, "Everyone may write here!");
        Story mine = TestSupport.newStory("Rain", false, me, "It began on a Monday.");
        TestSupport.cache(open);
        TestSupport.cache(mine);

        PagerActivity pager = pager(open);
        // The invite item is hidden on a public story, while sharing the link through the
        // invite-to-app item still works.
        assertFalse(TestSupport.menuItem(pager, R.id.menu_invite).isVisible());
        TestSupport.menu(pager, R.id.menu_invite_to_app);
        assertSharesLinkTo(pager, open);

        InviteActivity invite = Robolectric.buildActivity(InviteActivity.class,
                new Intent().putExtra("storyId", mine.getObjectId())).setup().get();
        search(invite, "Nobody");
        // A search with no match shows the not-found text, and its invite link shares the private
        // story's link instead.
        assertEquals(invite.getString(R.string.everbook_search_no_found), TestSupport.texts(invite.findViewById(R.id.text_info)).get(0));
        invite.findViewById(R.id.text_invite).performClick();
        TestSupport.idle();
        assertSharesLinkTo(invite, mine);
    }

    /**
     * Reads the next activity started from the given screen. It must be a chooser wrapping a send
     * intent whose text starts with the user's name and a space. The link is everything after the
     * last space, and its scheme and storyId query parameter are checked against the story.
     */
    private static void assertSharesLinkTo(Activity from, Story story) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Ann Writer "));
        Uri link = Uri.parse(text.substring(text.lastIndexOf(' ') + 1));
        assertEquals("everbook", link.getScheme());
        assertEquals(story.getObjectId(), link.getQueryParameter("storyId"));
    }

    /**
     * Expands the search action, submits the query with the second argument true, and idles so the
     * list is filled before the caller reads its rows.
     */
    private static void search(InviteActivity invite, String query) {
        MenuItem item = TestSupport.menuItem(invite, R.id.action_search);
        item.expandActionView();
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(query, true);
        TestSupport.idle();
    }

    /** This device gets the pushes of these users' channels, as SplashActivity registers it. */
    private static void registerDevice(String... channels) {
        // Both callbacks are empty: a failed registration would only show up later, as a missing
        // push.
        Backendless.Messaging.registerDevice("sender", Arrays.asList(channels), null, new AsyncCallback<Void>() {
            public void handleResponse(Void response) {
            }

            public void handleFault(BackendlessFault fault) {
            }
        });
        TestSupport.idle();
    }

    /**
     * Opens the story pager directly with the story's id and its public flag as extras.
     */
    private static PagerActivity pager(Story story) {
        return Robolectric.buildActivity(PagerActivity.class, new Intent()
                .putExtra("storyId", story.getObjectId()).putExtra("public", story.getIsPublic())).setup().get();
    }
}
