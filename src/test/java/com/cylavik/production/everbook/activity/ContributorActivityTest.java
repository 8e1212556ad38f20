/*
 * Tests the authors screen of a story. On a private story the creator removes authors through a
 * confirm dialog whose checkbox stops further asking; others see no delete icons, nor does anyone
 * on a public story, and a row tap opens the author's profile. setUp saves three users and signs
 * in Ann as "me". authoredBy makes cached stories with all three as authors. row() and names()
 * first advance the main-thread clock 1000 ms so list animations settle before rows are read.
 */
package com.cylavik.production.everbook.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story's authors, and the creator removing one. */
@RunWith(RobolectricTestRunner.class)
public class ContributorActivityTest {

    private BackendlessUser me;
    private BackendlessUser bea;
    private BackendlessUser bob;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        me = TestSupport.newUser("Ann Writer", 0);
        bea = TestSupport.newUser("Bea Author", 0);
        bob = TestSupport.newUser("Bob Smith", 0);
        TestSupport.signIn(me);
    }

    @Test
    public void creatorRemovesAuthorsAfterAConfirmThatCanBeTurnedOff() {
        // The Play Games reconnect setting starts on; the end of the test checks that removing an
        // author with "don't ask again" leaves it on.
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveBoolean(SaveFile.KEY_CONNECTED_GAMES, true);
        Story story = authoredBy(me, false);
        Intent read = new Intent().putExtra("storyId", story.getObjectId()).putExtra("public", false);
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, read).setup().get();
        TestSupport.idle();
        ((Toolbar) pager.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.menu_authors, 0);
        ContributorActivity authors = TestSupport.follow(pager, ContributorActivity.class).get();
        RecyclerView list = (RecyclerView) authors.findViewById(R.id.recylcer_view);
        assertEquals(Arrays.asList("Ann Writer", "Bea Author", "Bob Smith"), names(list));

        // The creator's own row: the tap shows no dialog, as the count of zero below confirms.
        row(list, "Ann Writer").findViewById(R.id.image_delete).performClick();
        TestSupport.idle();
        assertEquals(0, ShadowDialog.getShownDialogs().size());
        row(list, "Bea Author").findViewById(R.id.image_delete).performClick();
        // Cancelling keeps Bea, so the stored story still has all three authors.
        button(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.idle();
        assertEquals(3, Story.findById(story.getObjectId()).getAuthors().size());

        row(list, "Bea Author").findViewById(R.id.image_delete).performClick();
        TestSupport.idle();
        // Ticks the checkbox before confirming; later removals then skip the dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.checkbox).performClick();
        button(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.idle();
        // Bea is gone from the table, and Ann and Bob keep their order.
        assertEquals(Arrays.asList(me.getObjectId(), bob.getObjectId()), authorIds(story));
        assertEquals(Arrays.asList("Ann Writer", "Bob Smith"), names(list));
        // "Don't ask again" leaves the Play Games reconnect on: a screen opened later connects by itself.
        PagerActivity later = Robolectric.buildActivity(PagerActivity.class, read).setup().get();
        TestSupport.idle();
        assertTrue(later.isConnectedToGames());

        // A quick double tap: the second lands on the row being removed and is ignored.
        View delete = row(list, "Bob Smith").findViewById(R.id.image_delete);
        // Both clicks go to the same delete view. The dialog count stays at 2, so no dialog was
        // shown, and only Bob was removed.
        delete.performClick();
        delete.performClick();
        TestSupport.idle();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(Arrays.asList(me.getObjectId()), authorIds(story));
        assertEquals(Arrays.asList("Ann Writer"), names(list));
        // The cached private story shrank as well, not just the stored one.
        assertEquals(1, DataStorageSingleton.getInstance().getPrivateStories().get(story.getObjectId()).getAuthors().size());
    }

    @Test
    public void onlyTheCreatorOfAPrivateStorySeesDeleteIconsAndARowOpensTheProfile() {
        // Bob created the private story and Ann only writes on it, while Ann created the public
        // one; neither case may show delete icons.
        Story invitedTo = authoredBy(bob, false);
        Story myPublic = authoredBy(me, true);

        for (Story story : Arrays.asList(invitedTo, myPublic)) {
            ContributorActivity authors = Robolectric.buildActivity(ContributorActivity.class, new Intent()
                    .putExtra("storyId", story.getObjectId()).putExtra("isPublic", story.getIsPublic())).setup().get();
            RecyclerView list = (RecyclerView) authors.findViewById(R.id.recylcer_view);
            // Lets the list load and lay out its three rows.
            TestSupport.idleFor(1000);
            assertEquals(3, list.getChildCount());
            for (int i = 0; i < list.getChildCount(); i++) {
                // The story's name is the failure message, so a failure says which of the two
                // cases broke.
                assertFalse(story.getName(), list.getChildAt(i).findViewById(R.id.image_delete).isShown());
            }
            row(list, "Bea Author").performClick();
            Intent profile = shadowOf(authors).getNextStartedActivity();
            assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
            assertEquals(bea.getObjectId(), profile.getStringExtra("authorId"));
        }
    }

    /** A cached story of the creator's with the authors Ann, Bea and Bob. */
    private Story authoredBy(BackendlessUser creator, boolean isPublic) {
        Story story = TestSupport.newStory(creator == me ? "Mine" : "Theirs", isPublic, creator, "It began on a Monday.");
        // Replaces the creator-only author list with Ann, Bea and Bob, in the order the screen
        // shows.
        story.setAuthors(new ArrayList<>(Arrays.asList(me, bea, bob)));
        // The saved copy goes into the cache; the returned object already holds the id given by
        // newStory.
        TestSupport.cache(story.save());
        return story;
    }

    private static List<String> authorIds(Story story) {
        List<String> ids = new ArrayList<>();
        for (BackendlessUser author : Story.findById(story.getObjectId()).getAuthors()) {
            ids.add(author.getObjectId());
        }
        return ids;
    }

    /**
     * Idles so the dialog appears, checks that it is showing, then returns the wanted button of
     * that AlertDialog.
     */
    private static View button(int which) {
        TestSupport.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((AlertDialog) dialog).getButton(which);
    }

    /**
     * Finds the row by any visible text equal to the name and fails with the names listed if no
     * row matches.
     */
    private static View row(RecyclerView list, String name) {
        // Lets the list finish its item animations first.
        TestSupport.idleFor(1000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (TestSupport.texts(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row for " + name + " in " + names(list));
    }

    private static List<String> names(RecyclerView list) {
        TestSupport.idleFor(1000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Takes the first visible text under each row's name view; a hidden or empty name
            // makes get(0) throw.
            names.add(TestSupport.texts(list.getChildAt(i).findViewById(R.id.text_name)).get(0));
        }
        return names;
    }
}
