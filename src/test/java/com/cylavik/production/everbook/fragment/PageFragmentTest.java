/*
 * Robolectric tests of posting a part on the story pager's last page. post() types into the
 * current page's editor, taps the post view and moves the clock on. The tests then read the
 * results back: the saved parts through Part.find, the writer's totalXp, the story's authors, the
 * broadcast push intents and a subscription to the story's channel. The cases are a valid post
 * being tidied, saved, rewarded and announced; rule-breaking texts drawing a titled dialog; a post
 * that fills the last page adding a page to the adapter; and a message on the story's channel
 * reloading the last page.
 */
package com.cylavik.production.everbook.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.Subscription;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.messaging.Message;
import com.backendless.persistence.BackendlessDataQuery;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.PushHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Writing a part on the last page, and the live last page. */
@RunWith(RobolectricTestRunner.class)
public class PageFragmentTest {

    private BackendlessUser me;
    private BackendlessUser other;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        // Ann starts at 5 XP so the reward for one post reads as 6, and Bob is the author of the
        // opening part.
        me = TestSupport.newUser("Ann Writer", 5);
        other = TestSupport.newUser("Bob Other", 0);
        TestSupport.signIn(me);
    }

    @Test
    public void goodPartIsSavedRewardedAndAnnounced() throws Exception {
        Story story = TestSupport.newStory("Open Road", true, other, "Bob begins the story here.");
        TestSupport.cache(story);
        // The previous author's device takes pushes on that author's channel; a reader listens on
        // the story's channel.
        Backendless.Messaging.registerDevice("sender", Collections.singletonList(other.getObjectId()), null, new Answers<Void>());
        // Answers collects each list of messages delivered on the story's channel.
        Answers<List<Message>> onChannel = new Answers<>();
        Backendless.Messaging.subscribe(story.getObjectId(), onChannel, new Answers<Subscription>());
        PagerActivity pager = TestSupport.read(story);

        // The text has leading, trailing and doubled spaces and a lowercase start, and it is
        // expected to be stored as "Ann goes on with it!".
        post(pager, "  ann   goes on with it!  ");

        assertEquals(Arrays.asList("Bob begins the story here.", "Ann goes on with it!"), partTexts(story));
        assertEquals(me.getObjectId(), parts(story).get(1).getAuthor().getObjectId());
        BackendlessUser writer = Backendless.Data.of(BackendlessUser.class).findById(me.getObjectId());
        // 5 + 1 = 6: one point for the post.
        assertEquals(6, writer.getProperty("totalXp"));
        List<BackendlessUser> authors = Backendless.Data.of(Story.class).findById(story.getObjectId()).getAuthors();
        assertEquals(2, authors.size());
        // Ann joins the story's authors after Bob.
        assertEquals(me.getObjectId(), authors.get(1).getObjectId());
        List<Intent> pushes = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(1, pushes.size());
        // The single broadcast carries the push's action JSON in its android-action extra, with
        // type 2 and the story id.
        JSONObject action = new JSONObject(pushes.get(0).getStringExtra("android-action"));
        assertEquals(2, action.getInt("type"));
        assertEquals(story.getObjectId(), action.getString("storyId"));
        assertEquals(1, onChannel.size());
        // Readers receive exactly one message, whose data is "Reload Story".
        assertEquals("Reload Story", onChannel.get(0).get(0).getData());
        View page = page(pager);
        assertEquals("Bob begins the story here. Ann goes on with it!", storyText(pager));
        // Ann wrote the last part, so her editor hides and the wait view shows.
        assertEquals(View.GONE, page.findViewById(R.id.layout_edit).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_wait).getVisibility());
    }

    @Test
    public void partsBreakingARuleAreRefusedWithItsDialog() {
        Story story = TestSupport.newStory("Open Road", true, other, "Bob begins the story here.");
        TestSupport.cache(story);
        PagerActivity pager = TestSupport.read(story);

        post(pager, "   ");
        // Text that is only spaces is dropped without a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        // 19 characters.
        assertRefused(pager, "Nineteen chars now.", "Text too short");
        // This text is 20 characters long but has no end punctuation.
        assertRefused(pager, "Twenty chars, no end", "Wrong ending");
        // Three line breaks exceed the limit, while the two breaks in the post below are accepted.
        assertRefused(pager, "One.\nTwo.\nThree.\nFour is too many.", "Too many line breaks");
        // None of the refused texts was saved, so only the opening part remains.
        assertEquals(1, parts(story).size());

        // Exactly 20 characters, the two line breaks counted, ending in a question mark.
        post(pager, "Twenty chars\nend\nok?");
        // The stored text has ¶ in place of each line break.
        assertEquals(Arrays.asList("Bob begins the story here.", "Twenty chars¶end¶ok?"), partTexts(story));
        // The editor is cleared after a successful post.
        assertEquals("", ((EditText) page(pager).findViewById(R.id.edit_text)).getText().toString());
    }

    @Test
    public void partFillingTheLastPageClosesItAndThePagerAddsTheNextPage() {
        Story story = TestSupport.newStory("Long Road", true, other, "Bob begins the story here.");
        // Ninety-nine more parts on top of the excerpt make 100, and the adapter starts with 2
        // pages.
        for (int i = 2; i <= 100; i++) {
            TestSupport.newPart(story, other, "Bob keeps writing part " + i + ".");
        }
        TestSupport.cache(story);
        PagerActivity pager = TestSupport.read(story);
        ViewPager pages = (ViewPager) pager.findViewById(R.id.container);
        assertEquals(2, pages.getAdapter().getCount());

        post(pager, "Ann writes part one hundred and one.");

        // The new part starts a page of its own, so the count grows from 2 to 3.
        assertEquals(3, pages.getAdapter().getCount());
        View full = page(pager);
        assertTrue(storyText(pager).endsWith("Bob keeps writing part 100."));
        // The page shown is still the one that now ends at part 100; its editor is hidden and the
        // wait text points to the next page.
        assertEquals(View.GONE, full.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("The story continues on the next page.",
                ((TextView) full.findViewById(R.id.text_wait_info)).getText().toString());
        // text_last moves the pager to index 2, which holds only Ann's part.
        pager.findViewById(R.id.text_last).performClick();
        TestSupport.idleFor(2100);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("Ann writes part one hundred and one.", storyText(pager));
    }

    @Test
    public void messageOnTheStoryChannelReloadsTheLastPage() {
        Story story = TestSupport.newStory("Open Road", true, other, "Bob begins the story here.");
        TestSupport.newPart(story, me, "Ann wrote the last part so far.");
        TestSupport.cache(story);
        PagerActivity pager = TestSupport.read(story);
        View page = page(pager);
        assertEquals(View.GONE, page.findViewById(R.id.layout_edit).getVisibility());

        // Another writer's app saves a part and tells the story's channel, as PageFragment does.
        TestSupport.newPart(story, other, "Bob answers from his own phone.");
        PushHelper.sendMessageToSubscribers(story.getObjectId());
        TestSupport.idle();

        assertEquals("Bob begins the story here. Ann wrote the last part so far. Bob answers from his own phone.",
                storyText(pager));
        // Bob's part is now last, so Ann's editor shows again, where it was hidden while her own
        // part was last.
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_edit).getVisibility());
    }


    /** Types the text into the current page's editor and taps post. */
    private static void post(PagerActivity pager, String text) {
        View page = page(pager);
        ((EditText) page.findViewById(R.id.edit_text)).setText(text);
        page.findViewById(R.id.image_post).performClick();
        TestSupport.idleFor(2100);
    }

    private static void assertRefused(PagerActivity pager, String text, String title) {
        post(pager, text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(text, dialog.isShowing());
        assertEquals(text, title, TestSupport.texts(dialog.getWindow().getDecorView()).get(0));
        dialog.dismiss();
    }

    private static View page(PagerActivity pager) {
        ViewPager pages = (ViewPager) pager.findViewById(R.id.container);
        // getCurrentFragment is the page fragment the adapter has on screen, and its view is what
        // the helpers search.
        return ((PagerActivity.SectionsPagerAdapter) pages.getAdapter()).getCurrentFragment().getView();
    }

    private static String storyText(PagerActivity pager) {
        return ((TextView) page(pager).findViewById(R.id.text_story)).getText().toString();
    }

    private static List<Part> parts(Story story) {
        BackendlessDataQuery query = new BackendlessDataQuery();
        // Only a where clause is set, so the query uses its default paging.
        query.setWhereClause("story.objectId='" + story.getObjectId() + "'");
        return Part.find(query).getCurrentPage();
    }

    private static List<String> partTexts(Story story) {
        List<String> texts = new ArrayList<>();
        for (Part part : parts(story)) {
            texts.add(part.getText());
        }
        return texts;
    }


    /** Keeps the answers a callback gets. */
    private static class Answers<T> extends ArrayList<T> implements AsyncCallback<T> {
        @Override
        public void handleResponse(T response) {
            add(response);
        }

        @Override
        public void handleFault(BackendlessFault fault) {
        }
    }

}
