/*
 * Tests the comments screen of a part, reached the way a reader gets there: the story is cached,
 * Ann becomes the current user, the pager opens, a tap on Bob's part shows its popup, and the
 * popup's comment action starts CommentsActivity. setUp resets the app's singletons, saves Ann and
 * Bob and a public story whose excerpt is Bob's part, and registers a device for Bob's id so
 * pushes sent to him appear as broadcasts. The tests cover how comments compare, saving a comment
 * with a push to the part's author, and the list's order, where a tap on a comment opens its
 * author's profile.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Comment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The comments of a part, opened from its popup. */
@RunWith(RobolectricTestRunner.class)
public class CommentsActivityTest {

    /**
     * Serves as the excerpt text and as the text that tap() looks for on the page; the list's
     * header shows it in quotes.
     */
    private static final String BOBS = "Once upon a time there was a cat.";

    private BackendlessUser ann, bob;
    private Story story;
    private Part part;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        ann = TestSupport.newUser("Ann", 0);
        bob = TestSupport.newUser("Bob", 0);
        // Bob creates the story, so he writes its excerpt, which is the part everyone comments on.
        story = TestSupport.newStory("Tale", true, bob, BOBS);
        part = story.getExcerpt();
        // Bob's device gets the pushes sent to him.
        Backendless.Messaging.registerDevice("sender", Collections.singletonList(bob.getObjectId()), null, new AsyncCallback<Void>() {
            public void handleResponse(Void v) { }
            public void handleFault(BackendlessFault f) { }
        });
    }

    @Test
    public void commentsOfTheSameMomentCompareEqual() {
        Comment comment = new Comment();
        comment.setText("Said at once.");
        comment.setAuthor(ann);
        // The saved comment and the one read back by id are two objects for one record, so
        // compareTo must return 0 in both directions.
        Comment saved = comment.save();
        Comment again = Comment.findById(saved.getObjectId());
        assertEquals(0, saved.compareTo(again));
        assertEquals(0, again.compareTo(saved));
    }

    @Test
    public void commentIsSavedOnThePartAndPushedToItsAuthor() {
        CommentsActivity comments = openComments();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recylcer_view);
        // Before any comment, the list holds only the header: the quoted part text and a count of
        // zero.
        assertEquals(Arrays.asList("\"" + BOBS + "\"", "0 Comments"), TestSupport.texts(list));

        // Sending with an empty field shows the no-comment toast; the size check below shows that
        // nothing was saved.
        comments.findViewById(R.id.text_send).performClick();
        assertEquals(comments.getString(R.string.everbook_no_comment), ShadowToast.getTextOfLatestToast());
        ((EditText) comments.findViewById(R.id.edit_comment)).setText("What a lovely start");
        comments.findViewById(R.id.text_send).performClick();
        // Runs the posted save answer so the checks below see its result.
        TestSupport.idle();

        // Reads the part back from the table, so the check covers what was stored and not only
        // what the screen shows.
        List<Comment> saved = Part.findById(part.getObjectId()).getComments();
        assertEquals(1, saved.size());
        assertEquals("What a lovely start", saved.get(0).getText());
        // Ann wrote the comment because openComments made her the current user.
        assertEquals(ann.getObjectId(), saved.get(0).getAuthor().getObjectId());
        assertEquals(Arrays.asList("\"" + BOBS + "\"", "1 Comments", "Ann", "What a lovely start"), TestSupport.texts(list));
        // One push reached Bob's registered device, with the story id and type 5 as its data.
        assertEquals("[{\"storyId\":\"" + story.getObjectId() + "\",\"type\":5}]", TestSupport.pushes().toString());
    }

    @Test
    public void commentsShowOldestFirstAndATapOnOneOpensItsAuthorsProfile() throws Exception {
        Comment older = comment(bob, "I wrote this first");
        // The short sleep gives the two comments different creation times, so their order can only
        // come from those times.
        Thread.sleep(5);
        Comment newer = comment(ann, "And I wrote this later");
        // The comments are stored newest first, so the oldest-first list below shows that the
        // screen sorts them.
        part.setComments(new ArrayList<>(Arrays.asList(newer, older)));
        part.save();

        CommentsActivity comments = openComments();
        RecyclerView list = (RecyclerView) comments.findViewById(R.id.recylcer_view);
        assertEquals(Arrays.asList("\"" + BOBS + "\"", "2 Comments", "Bob", "I wrote this first", "Ann", "And I wrote this later"),
                TestSupport.texts(list));

        // Child 0 is the header, 1 is Bob's comment and 2 is Ann's, so this tap must open Ann's
        // profile.
        list.getChildAt(2).performClick();
        Intent profile = shadowOf(comments).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(ann.getObjectId(), profile.getStringExtra("authorId"));
    }

    private static Comment comment(BackendlessUser author, String text) {
        Comment comment = new Comment();
        comment.setText(text);
        comment.setAuthor(author);
        return comment.save();
    }

    /** Ann opens the story, taps Bob's part and its popup's comment action. */
    private CommentsActivity openComments() {
        // read() opens a cached story, so the story is cached first.
        TestSupport.cache(story);
        // Ann, not Bob, is set as the user, so the comment is written by someone other than the
        // part's author.
        DataStorageSingleton.getInstance().setUser(ann);
        PagerActivity pager = TestSupport.read(story);
        TestSupport.tap(pager, BOBS);
        // The comment action sits in the popup that tap() opened.
        pager.findViewById(R.id.layout_comment).performClick();
        CommentsActivity comments = TestSupport.follow(pager, CommentsActivity.class).get();
        // Lets the screen show the comments it loaded before the tests read the list.
        TestSupport.idle();
        return comments;
    }
}
