/*
 * Checks through Robolectric how PagerActivity splits a story's parts into pages: a front page at
 * index 0, then one page for each hundred parts begun, with a page bar for moving between them.
 * Each test builds users, a story and parts through TestSupport, caches the story and signs a user
 * in. It then opens the pager either by tapping a row in MainActivity or with an Intent carrying
 * the "storyId" and "public" extras. The helpers at the end read the adapter's current fragment
 * and its story text, so text assertions always refer to the page the ViewPager is showing.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.fragment.FrontPageFragment;
import com.cylavik.production.everbook.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reading a story page by page, and the page count the pager takes from the part count. */
@RunWith(RobolectricTestRunner.class)
public class PagerActivityTest {

    @Before
    public void setUp() throws Exception {
        // Shared singletons are cleared before each test so state from an earlier test does not
        // carry over into this one.
        TestSupport.resetSingletons();
    }

    @Test
    public void rowTapOpensTheStoryInPagesOfHundredPartsWithAPageBar() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        // The story's first part is text(1), and the loop adds parts 2 to 150, even numbers by the
        // signed-in user and odd ones by the other user, for 150 parts in all.
        Story story = TestSupport.newStory("Open Road", true, other, text(1));
        for (int i = 2; i <= 150; i++) {
            TestSupport.newPart(story, i % 2 == 0 ? me : other, text(i));
        }
        TestSupport.cache(story);
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        ((RecyclerView) main.findViewById(R.id.recylcer_view)).getChildAt(0).performClick();
        // Tapping the first row must start PagerActivity with the story's id and the public flag.
        // The intent is peeked rather than taken, so it is still queued when follow opens it.
        Intent read = shadowOf(main).peekNextStartedActivity();
        assertEquals(story.getObjectId(), read.getStringExtra("storyId"));
        assertTrue(read.getBooleanExtra("public", false));
        PagerActivity pager = TestSupport.follow(main, PagerActivity.class).get();
        // Right after opening and before any idling, the current fragment is the front page.
        assertTrue(current(pager) instanceof FrontPageFragment);
        TestSupport.idleFor(2100);

        // 150 parts: the front page, a full page of 100 and a page of the 50 left.
        ViewPager pages = (ViewPager) pager.findViewById(R.id.container);
        assertEquals(3, pages.getAdapter().getCount());
        // Index 1 is the first page of parts, and it is labelled page 2 because the front page
        // counts as page 1.
        assertEquals(1, pages.getCurrentItem());
        assertEquals("Page 2 of 3", text(pager, R.id.text_page));
        // This page runs from text(1) through text(100), the first full hundred.
        String first = storyText(pager);
        assertTrue(first.startsWith(text(1)));
        assertTrue(first.endsWith(text(100)));
        assertEquals(View.VISIBLE, pager.findViewById(R.id.image_left).getVisibility());
        assertEquals(View.VISIBLE, pager.findViewById(R.id.image_right).getVisibility());

        // text_last jumps to index 2, the final page holding parts 101 to 150, and the right arrow
        // is hidden there because no page follows.
        pager.findViewById(R.id.text_last).performClick();
        TestSupport.idleFor(2100);
        assertEquals(2, pages.getCurrentItem());
        assertEquals("Page 3 of 3", text(pager, R.id.text_page));
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.image_right).getVisibility());
        String last = storyText(pager);
        assertTrue(last.startsWith(text(101)));
        assertTrue(last.endsWith(text(150)));

        // The arrows move one page at a time, and text_first returns to index 0, where the page
        // bar is hidden and the action bar shows the story name.
        pager.findViewById(R.id.image_left).performClick();
        assertEquals(1, pages.getCurrentItem());
        pager.findViewById(R.id.image_right).performClick();
        assertEquals(2, pages.getCurrentItem());
        pager.findViewById(R.id.text_first).performClick();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.INVISIBLE, pager.findViewById(R.id.page_bar_layout).getVisibility());
        assertEquals("Open Road", pager.getSupportActionBar().getTitle());
    }

    @Test
    public void pageCountIsTheFrontPagePlusOnePageForEachHundredPartsBegun() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        // The story is saved directly rather than through newStory, so it starts with zero parts
        // and the first row of the table can check the empty case.
        Story story = new Story();
        story.setName("Blank");
        story.setCategory(0);
        story.setIsPublic(true);
        story.setCreatedBy(me);
        story.setAuthors(new ArrayList<>(Collections.singletonList(me)));
        story = story.save();
        TestSupport.cache(story);
        TestSupport.signIn(me);

        // parts carries over from row to row, so each row only adds the parts between the previous
        // count and its own; going from 101 to 200 adds 99.
        int parts = 0;
        // Each pair is {parts, expected pages}, and every pair fits pages = 1 + ceil(parts / 100);
        // for example, 101 parts give 1 + 2 = 3 and 201 give 1 + 3 = 4.
        int[][] countToPages = {{0, 1}, {1, 2}, {100, 2}, {101, 3}, {200, 3}, {201, 4}};
        // Mismatches are collected instead of asserted one by one, so a single run reports every
        // row that is off.
        List<String> wrong = new ArrayList<>();
        for (int[] expected : countToPages) {
            for (; parts < expected[0]; parts++) {
                TestSupport.newPart(story, me, text(parts + 1));
            }
            Intent read = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)
                    .putExtra("storyId", story.getObjectId()).putExtra("public", true);
            // A fresh PagerActivity is built for each row so the page count is read again after
            // the new parts exist.
            PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, read).setup().get();
            TestSupport.idleFor(2100);
            int pages = ((ViewPager) pager.findViewById(R.id.container)).getAdapter().getCount();
            if (pages != expected[1]) {
                wrong.add(parts + " parts gave " + pages + " pages, not " + expected[1]);
            }
        }
        // Comparing with an empty list makes the failure message list every collected mismatch.
        assertEquals(Collections.<String>emptyList(), wrong);
    }

    @Test
    public void partCountThatCameWhilePausedIsAskedAgainOnResume() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        Story story = TestSupport.newStory("Open Road", true, me, text(1));
        TestSupport.cache(story);
        TestSupport.signIn(me);
        Intent read = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)
                .putExtra("storyId", story.getObjectId()).putExtra("public", true);
        // setup() leaves the activity resumed, and the pause below needs that state.
        ActivityController<PagerActivity> controller = Robolectric.buildActivity(PagerActivity.class, read).setup();

        // The user leaves while the count loads, then comes back.
        controller.pause();
        TestSupport.idleFor(2500);
        controller.resume();
        TestSupport.idleFor(2500);

        ViewPager pages = (ViewPager) controller.get().findViewById(R.id.container);
        // After resume, the one-part story must show the front page plus one page, sitting on
        // index 1 with text(1), so the count missed while paused was asked for again.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        assertEquals(text(1), storyText(controller.get()));
    }

    private static String text(int number) {
        // Zero-padded to three digits, so 7 gives "Part 007 of the tale." and each number gives a
        // distinct line.
        return String.format("Part %03d of the tale.", number);
    }

    private static String text(PagerActivity pager, int id) {
        return ((TextView) pager.findViewById(id)).getText().toString();
    }

    private static Fragment current(PagerActivity pager) {
        ViewPager pages = (ViewPager) pager.findViewById(R.id.container);
        // Casts to the activity's own SectionsPagerAdapter to reach the fragment now shown.
        return ((PagerActivity.SectionsPagerAdapter) pages.getAdapter()).getCurrentFragment();
    }

    private static String storyText(PagerActivity pager) {
        // Reads text_story inside the current fragment's view, so it only works once that fragment
        // has created its view.
        return ((TextView) current(pager).getView().findViewById(R.id.text_story)).getText().toString();
    }



}
