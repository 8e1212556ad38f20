/*
 * Checks that the help screen, opened from the main screen's navigation drawer, shows every help
 * title and body string. It also checks that the help link on the new-story panel, opened from the
 * add menu item, leads to the same screen.
 */
package com.cylavik.production.everbook.activity;

import android.support.design.widget.NavigationView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help screen from the drawer and from the new-story panel. */
@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void helpFromTheDrawerAndFromTheNewStoryPanelShowsTheRules() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_help, 0);
        HelpActivity help = TestSupport.follow(main, HelpActivity.class).get();
        // Gathers the texts under the whole window, so a rule counts as shown wherever it sits in
        // the layout.
        List<String> texts = TestSupport.texts(help.getWindow().getDecorView());
        int[] rules = {R.string.everbook_help, R.string.everbook_help_levels_title, R.string.everbook_help_levels,
                R.string.everbook_help_parts_title, R.string.everbook_help_parts,
                R.string.everbook_help_stories_title, R.string.everbook_help_stories};
        for (int rule : rules) {
            // The string itself is the failure message, so a failing run names the missing rule.
            assertTrue(help.getString(rule), texts.contains(help.getString(rule)));
        }

        shadowOf(main).clickMenuItem(R.id.menu_add);
        main.findViewById(R.id.text_help).performClick();
        // Only the call's own check that HelpActivity was started matters here; its result is not
        // used.
        TestSupport.follow(main, HelpActivity.class);
    }
}
