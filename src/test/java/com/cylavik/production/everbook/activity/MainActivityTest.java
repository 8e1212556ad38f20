package com.cylavik.production.everbook.activity;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.model.Story;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The stories list in three tabs, its empty state, and the drawer header. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void storiesAreListedInTheirTabsAndTheDrawerShowsTheUser() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 150);
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        TestSupport.cache(TestSupport.newStory("Open Road", true, other, "A public story starts here."));
        TestSupport.cache(TestSupport.newStory("My Secret", false, me, "A private story starts here."));
        Story invited = TestSupport.newStory("Their Secret", false, other, "An invitation starts here.");
        invited.getAuthors().add(me);
        TestSupport.cache(invited.save());
        TestSupport.signIn(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        assertEquals(Arrays.asList("Public", "My private", "Invited to"),
                TestSupport.texts(main.findViewById(R.id.tab_layout)));
        assertEquals(Arrays.asList("Open Road", "Drama", "A public story starts here."), rows(main, 0));
        assertEquals(Arrays.asList("My Secret", "Drama", "A private story starts here."), rows(main, 1));
        assertEquals(Arrays.asList("Their Secret", "Drama", "An invitation starts here."), rows(main, 2));

        View header = ((NavigationView) main.findViewById(R.id.navigation_view)).getHeaderView(0);
        assertEquals("Ann Writer", ((TextView) header.findViewById(R.id.text_name)).getText().toString());
        // 150 XP is level 12 (floor of the square root), in the rank band of levels 10 to 19.
        assertEquals("Scribbler  •  Level 12  •  150 XP",
                ((TextView) header.findViewById(R.id.text_drawer_info)).getText().toString());
    }

    @Test
    public void emptyTabsShowTheirEmptyStateAndOnlyOwnTabsOfferToCreate() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        BackendlessUser other = TestSupport.newUser("Bob Other", 0);
        // Another user's private story the user is not invited to never reaches the cache, so the
        // user's own public story is the only one: the private and invited tabs are empty.
        TestSupport.cache(TestSupport.newStory("Open Road", true, me, "A public story starts here."));
        TestSupport.newStory("Hidden", false, other, "Not for the user.");
        TestSupport.signIn(me);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();

        assertEquals(Collections.emptyList(), empty(main, 0));
        assertEquals(Arrays.asList("No stories here yet.", "Create a story"), empty(main, 1));
        assertEquals(Collections.singletonList("No one has invited you to a story yet."), empty(main, 2));
    }


    /** Selects the tab and returns its StoryFragment's view, as the tab's ViewPager holds it. */
    private static View tab(MainActivity main, int position) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.view_pager);
        pager.setCurrentItem(position, false);
        TestSupport.idle();
        Fragment stories = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        Fragment tab = stories.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
        return tab.getView();
    }

    private static List<String> rows(MainActivity main, int position) {
        View tab = tab(main, position);
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.layout_empty).getVisibility());
        return TestSupport.texts(tab.findViewById(R.id.recylcer_view));
    }

    /** The texts of the tab's empty state, or an empty list when it is not shown. */
    private static List<String> empty(MainActivity main, int position) {
        View tab = tab(main, position);
        View layout = tab.findViewById(R.id.layout_empty);
        return layout.getVisibility() == View.VISIBLE ? TestSupport.texts(layout) : Collections.<String>emptyList();
    }
}
