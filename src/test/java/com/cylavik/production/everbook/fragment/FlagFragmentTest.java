/*
 * Robolectric tests of flagging a part. open() caches a story, makes Ann the current user through
 * DataStorageSingleton and opens the story in PagerActivity. flag() taps Bob's text, then the
 * popup's flag view, then one view inside FlagFragment, moving the clock on between steps. The
 * tests expect each chosen reason to be added to the part's flags string and a type 1 push to go
 * out for the story. Tapping outside the reasons should save nothing, and a private story should
 * hide the flag view.
 */
package com.cylavik.production.everbook.fragment;

import android.view.View;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Flagging a part from its popup. */
@RunWith(RobolectricTestRunner.class)
public class FlagFragmentTest {

    /**
     * Bob's text is both the story's excerpt and the string that flag() taps to find the part.
     */
    private static final String BOBS = "Once upon a time there was a cat.";

    /**
     * Ann reads and flags while Bob writes; both are created again for each test after the reset.
     */
    private BackendlessUser ann, bob;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ann = TestSupport.newUser("Ann", 0);
        bob = TestSupport.newUser("Bob", 0);
        // Bob's device gets the pushes sent to him.
        Backendless.Messaging.registerDevice("sender", Collections.singletonList(bob.getObjectId()), null, new AsyncCallback<Void>() {
            public void handleResponse(Void v) { }
            public void handleFault(BackendlessFault f) { }
        });
    }

    @Test
    public void flagSavesTheReasonsOnThePartAndPushesType1ToTheAuthor() {
        Story story = TestSupport.newStory("Tale", true, bob, BOBS);
        PagerActivity pager = open(story, ann);
        // The excerpt is the story's only part, so its id identifies the part being flagged.
        String bobsPart = story.getExcerpt().getObjectId();

        flag(pager, R.id.layout_report_1);
        assertEquals(pager.getString(R.string.everbook_flag_saved), ShadowToast.getTextOfLatestToast());
        assertNull(pager.getSupportFragmentManager().findFragmentByTag("FlagFragment"));
        // The first reason is stored as "1", and the second flag adds to it, giving "1,3".
        assertEquals("1", Part.findById(bobsPart).getFlags());
        flag(pager, R.id.layout_report_3);

        assertEquals("1,3", Part.findById(bobsPart).getFlags());
        String push = "{\"storyId\":\"" + story.getObjectId() + "\",\"type\":1}";
        // Each flag sends one push, so two flags give the same action twice in a list whose
        // toString separates the items with ", ".
        assertEquals("[" + push + ", " + push + "]", TestSupport.pushes().toString());
    }

    @Test
    public void closingTheReasonsSavesNothingAndPrivateStoriesOfferNoFlag() {
        Story open = TestSupport.newStory("Open", true, bob, BOBS);
        PagerActivity pager = open(open, ann);
        // Tapping layout_touch instead of a reason closes the fragment without recording flags or
        // a push.
        flag(pager, R.id.layout_touch);
        assertNull(pager.getSupportFragmentManager().findFragmentByTag("FlagFragment"));
        assertNull(Part.findById(open.getExcerpt().getObjectId()).getFlags());
        assertEquals(0, TestSupport.pushes().size());

        Story invited = TestSupport.newStory("Ours", false, bob, BOBS);
        // On a private story the popup still opens, but its flag view is GONE.
        assertEquals(View.GONE, TestSupport.tap(open(invited, ann), BOBS).getView().findViewById(R.id.layout_flag).getVisibility());
    }

    /** Taps Bob's part, the popup's flag action, then the given view of the reasons. */
    private static void flag(PagerActivity pager, int choice) {
        TestSupport.tap(pager, BOBS).getView().findViewById(R.id.layout_flag).performClick();
        // The clock is moved on before FlagFragment is looked up by its tag.
        TestSupport.idleFor(150);
        FlagFragment flags = (FlagFragment) pager.getSupportFragmentManager().findFragmentByTag("FlagFragment");
        flags.getView().findViewById(choice).performClick();
        TestSupport.idleFor(250);
    }

    private static PagerActivity open(Story story, BackendlessUser user) {
        TestSupport.cache(story);
        DataStorageSingleton.getInstance().setUser(user);
        return TestSupport.read(story);
    }
}
