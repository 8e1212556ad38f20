/*
 * Robolectric tests of the part popup inside PagerActivity, each checking both what the screen
 * shows and what the Backendless service stores afterwards. setUp builds a new cast for every
 * test: Ann with 0 xp, Bob with 50, Bob's story whose excerpt is EXCERPT, and Ann's following part
 * ANNS. It also registers the device on Bob's id channel, so pushes to him are recorded. A test
 * picks the reader with open, taps one of the two texts to get the popup, and clicks its layouts.
 * It then reads rows back through Part.findById or xp rather than trusting objects in memory, and
 * close and edit idle the main looper so that posted service answers run.
 */
package com.cylavik.production.everbook.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.activity.CreateStoryActivity;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.activity.ProfileActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The popup a tap on a part's text opens (like, author, edit). */
@RunWith(RobolectricTestRunner.class)
public class PopupFragmentTest {

    /**
     * The two texts a test can tap: EXCERPT is Bob's opening part of the story, ANNS is the part
     * Ann writes after it, and the page shows them joined by one space.
     */
    private static final String EXCERPT = "Once upon a time there was a cat.";
    private static final String ANNS = "The cat went out to the big city!";

    private BackendlessUser ann, bob;
    private Story story;
    private Part excerpt, annsPart;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // The starting xp makes the expected totals easy to read: a like of Bob's excerpt takes
        // him from 50 to 60, an unlike from 50 to 40, and Ann stays at 0.
        ann = TestSupport.newUser("Ann", 0);
        bob = TestSupport.newUser("Bob", 50);
        story = TestSupport.newStory("Tale", true, bob, EXCERPT);
        excerpt = story.getExcerpt();
        annsPart = TestSupport.newPart(story, ann, ANNS);
        // Bob's device gets the pushes sent to him.
        Backendless.Messaging.registerDevice("sender", Collections.singletonList(bob.getObjectId()), null, new AsyncCallback<Void>() {
            public void handleResponse(Void v) { }
            public void handleFault(BackendlessFault f) { }
        });
    }

    @Test
    public void likeIsSavedOnCloseWithTenXpAndAPushToTheAuthor() {
        // Ann reads, so the excerpt she likes belongs to Bob and the like is worth xp to him.
        PagerActivity pager = open(ann);
        PopupFragment popup = TestSupport.tap(pager, EXCERPT);
        assertEquals("Like (0)", text(popup, R.id.text_like));

        View like = popup.getView().findViewById(R.id.layout_like);
        like.performClick();
        assertEquals("Liked (1)", text(popup, R.id.text_like));
        // The heart takes no taps until the SmallBang has played and reported its end.
        assertFalse(like.isClickable());
        TestSupport.idleFor(400);
        assertTrue(like.isClickable());
        // The label changed at once, but the stored part still has no like: the like is only
        // written when the popup closes.
        assertEquals(0, Part.findById(excerpt.getObjectId()).getLikes().size());
        // The app goes to the background and comes back before the popup is closed.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(pager);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(pager);
        TestSupport.idle();
        // Closing is what commits the like, the xp and the push, so the pause and resume above
        // must not have lost the pending like.
        close(popup);

        List<BackendlessUser> likes = Part.findById(excerpt.getObjectId()).getLikes();
        assertEquals(1, likes.size());
        assertEquals(ann.getObjectId(), likes.get(0).getObjectId());
        // 50 starting xp plus 10 for the like.
        assertEquals(60, xp(bob));
        // The push reaches the recorder only because setUp registered the device on Bob's channel;
        // it carries the story id and a type of 0.
        assertEquals("[{\"storyId\":\"" + story.getObjectId() + "\",\"type\":0}]", TestSupport.pushes().toString());
    }

    @Test
    public void unlikeTakesTheTenXpBackWithoutAPush() {
        // Ann's like is stored before the popup opens, so the popup must start in the liked state.
        excerpt.setLikes(new ArrayList<>(Collections.singletonList(ann)));
        excerpt.save();
        PopupFragment popup = TestSupport.tap(open(ann), EXCERPT);
        assertEquals("Liked (1)", text(popup, R.id.text_like));

        popup.getView().findViewById(R.id.layout_like).performClick();
        assertEquals("Like (0)", text(popup, R.id.text_like));
        close(popup);

        assertEquals(0, Part.findById(excerpt.getObjectId()).getLikes().size());
        // 50 starting xp minus the 10 taken back, and no push is sent for an unlike.
        assertEquals(40, xp(bob));
        assertEquals(0, TestSupport.pushes().size());
    }

    @Test
    public void authorCannotLikeOwnPartButMayEditIt() {
        // Ann taps her own part: the label reads "Likes" rather than "Like", the flag layout is
        // hidden and the edit layout is shown.
        PopupFragment popup = TestSupport.tap(open(ann), ANNS);
        assertEquals("Likes (0)", text(popup, R.id.text_like));
        assertEquals("Comments (0)", text(popup, R.id.text_comment));
        assertEquals(View.GONE, popup.getView().findViewById(R.id.layout_flag).getVisibility());
        assertEquals(View.VISIBLE, popup.getView().findViewById(R.id.layout_edit).getVisibility());

        popup.getView().findViewById(R.id.layout_like).performClick();
        assertEquals(popup.getString(R.string.everbook_cant_like_yourself), ShadowToast.getTextOfLatestToast());
        close(popup);
        assertEquals(0, Part.findById(annsPart.getObjectId()).getLikes().size());
        // The refused like leaves both the part's likes and the author's xp untouched.
        assertEquals(0, xp(ann));
    }

    @Test
    public void authorOpensTheAuthorsProfile() {
        PagerActivity pager = open(ann);
        // The author layout of Bob's excerpt must open a profile that shows Bob's name once its
        // data has loaded.
        TestSupport.tap(pager, EXCERPT).getView().findViewById(R.id.layout_author).performClick();
        ProfileActivity profile = TestSupport.follow(pager, ProfileActivity.class).get();
        TestSupport.idle();
        assertTrue(TestSupport.texts(profile.getWindow().getDecorView()).contains("Bob"));
    }

    @Test
    public void editOfOwnPartIsCheckedThenSavedAndThePageReloads() {
        PagerActivity pager = open(ann);
        // Each pair is a refused text and the error the dialog must show. The second text differs
        // from the accepted edit below only by its missing final full stop.
        String[][] refused = {{"Far too short.", "Text too short"}, {"The cat went out to see the queen", "Wrong ending"}};
        for (String[] edit : refused) {
            edit(pager, edit[0]);
            assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(edit[1]));
            ShadowDialog.getLatestDialog().dismiss();
            // A refused edit never reaches the server, so the stored text stays ANNS.
            assertEquals(ANNS, Part.findById(annsPart.getObjectId()).getText());
        }

        edit(pager, "The cat went out to see the queen.");
        assertEquals("The cat went out to see the queen.", Part.findById(annsPart.getObjectId()).getText());
        // The page reloads after the save and shows the excerpt joined to the new text.
        assertEquals(EXCERPT + " The cat went out to see the queen.",
                ((TextView) pager.findViewById(R.id.text_story)).getText().toString());
    }

    @Test
    public void editTheServerCannotSaveLeavesThePartAsItWas() throws Exception {
        PagerActivity pager = open(ann);
        // From here every save to the Part table fails, so the edit must end in the request-error
        // toast.
        TestSupport.breakTable("Part");

        edit(pager, "The cat went out to see the queen.");

        assertEquals(pager.getString(R.string.everbook_request_error), ShadowToast.getTextOfLatestToast());
        // The app's cached copy of the part keeps the old text as well as the page, so nothing
        // shows an edit that was never stored.
        assertEquals(ANNS, DataStorageSingleton.getInstance().getPart(story.getObjectId(), 1, annsPart.getObjectId()).getText());
        assertEquals(EXCERPT + " " + ANNS, ((TextView) pager.findViewById(R.id.text_story)).getText().toString());
    }

    @Test
    public void editingTheExcerptOpensTheStoryEditorOnThatStory() {
        // Bob wrote the excerpt, so for him the edit layout opens the story editor instead of the
        // inline edit dialog.
        PagerActivity pager = open(bob);
        TestSupport.tap(pager, EXCERPT).getView().findViewById(R.id.layout_edit).performClick();

        CreateStoryActivity editor = TestSupport.follow(pager, CreateStoryActivity.class).get();
        List<String> texts = TestSupport.texts(editor.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Tale") && texts.contains(EXCERPT));
    }

    private PagerActivity open(BackendlessUser user) {
        // The signed-in user is set before the story is read, because the popup decides between
        // like and edit by comparing that user with each part's author.
        TestSupport.cache(story);
        DataStorageSingleton.getInstance().setUser(user);
        return TestSupport.read(story);
    }


    /** Edits Ann's part through its popup's edit dialog, which first shows the part's text. */
    private static void edit(PagerActivity pager, String newText) {
        TestSupport.tap(pager, ANNS).getView().findViewById(R.id.layout_edit).performClick();
        TestSupport.idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = (EditText) dialog.findViewById(R.id.edit_text);
        // The edit dialog opens filled with the current text of the part.
        assertEquals(ANNS, input.getText().toString());
        input.setText(newText);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the posted save answer and the page reload that follows it.
        TestSupport.idle();
    }

    private static void close(PopupFragment popup) {
        // A click on layout_touch closes the popup. The first wait lets the close run its course,
        // and the idle then runs the service answers it posted.
        popup.getView().findViewById(R.id.layout_touch).performClick();
        TestSupport.idleFor(150);
        TestSupport.idle();
    }

    private static String text(PopupFragment popup, int id) {
        return ((TextView) popup.getView().findViewById(id)).getText().toString();
    }

    private static int xp(BackendlessUser user) {
        // Reads the stored totalXp row from the service, so it sees changes that the in-memory
        // user objects don't have.
        return (int) Backendless.Persistence.of(BackendlessUser.class).findById(user.getObjectId()).getProperty("totalXp");
    }
}
