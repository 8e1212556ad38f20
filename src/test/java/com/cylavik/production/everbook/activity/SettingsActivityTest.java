/*
 * Tests SettingsActivity, opened from MainActivity's drawer. Each notification switch and the text
 * size radio buttons write to SaveFile as soon as they are clicked, and a fresh SettingsActivity
 * shows the saved values. PagerActivity's story page then uses the saved text size. The user is
 * signed in by writing the user's id to SaveFile and setting the user on DataStorageSingleton
 * directly.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.fragment.PageFragment;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Settings: notification switches and text size, saved at once; the text size on story pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Paired by index with KEYS: SWITCHES[i] is the switch that writes KEYS[i], so both arrays
     * must keep the same order and length.
     */
    private static final int[] SWITCHES = {R.id.switch_story, R.id.switch_continue, R.id.switch_like,
            R.id.switch_comment, R.id.switch_flag};
    private static final String[] KEYS = {SaveFile.KEY_NOTIFY_STORY, SaveFile.KEY_NOTIFY_CONTINUE,
            SaveFile.KEY_NOTIFY_LIKES, SaveFile.KEY_NOTIFY_COMMENT, SaveFile.KEY_NOTIFY_FLAGS};

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void switchesAndTextSizeAreSavedAtOnceAndStoryPagesUseTheSize() {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        Story open = TestSupport.newStory("Open road", true, me, "A public story starts here.");
        TestSupport.cache(open);
        // SaveFile is read back throughout, so each saved value is checked without reopening the
        // screen.
        SaveFile prefs = SaveFile.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString(SaveFile.KEY_SIGNED_IN_USER, me.getObjectId());
        DataStorageSingleton.getInstance().setUser(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = TestSupport.follow(main, SettingsActivity.class).get();
        // With nothing saved yet, medium text size is selected and every switch is on.
        assertTrue(((CompoundButton) settings.findViewById(R.id.radio_medium)).isChecked());
        for (int i = 0; i < SWITCHES.length; i++) {
            CompoundButton toggle = (CompoundButton) settings.findViewById(SWITCHES[i]);
            assertTrue(KEYS[i], toggle.isChecked());
            toggle.performClick();
            // Reading with a default of true means the check only passes if false was actually
            // written.
            assertFalse(KEYS[i], prefs.getBoolean(KEYS[i], true));
        }
        settings.findViewById(R.id.radio_extra_large).performClick();
        // The default of 1 means 3 is only seen once extra large has been saved.
        assertEquals(3, prefs.getInt(SaveFile.KEY_TEXT_SIZE, 1));

        // Opened again, the screen shows what was saved; switching one back on saves true.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A second SettingsActivity must show every switch off, read from what was saved.
        for (int i = 0; i < SWITCHES.length; i++) {
            assertFalse(KEYS[i], ((CompoundButton) again.findViewById(SWITCHES[i])).isChecked());
        }
        assertTrue(((CompoundButton) again.findViewById(R.id.radio_extra_large)).isChecked());
        again.findViewById(R.id.switch_like).performClick();
        // Turning a switch back on writes true, and it is read with a default of false so only a
        // real write passes.
        assertTrue(prefs.getBoolean(SaveFile.KEY_NOTIFY_LIKES, false));

        Intent read = new Intent(main, PagerActivity.class).putExtra("storyId", open.getObjectId()).putExtra("public", true);
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, read).setup().get();
        TestSupport.idleFor(3000);

        // Keeps the last PageFragment found in the manager's list, and stays null if none was
        // added.
        PageFragment page = null;
        for (Fragment fragment : pager.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PageFragment) {
                page = (PageFragment) fragment;
            }
        }
        assertNotNull(page);
        TextView story = (TextView) page.getView().findViewById(R.id.text_story);
        assertEquals("A public story starts here.", story.getText().toString());
        // The text size in pixels must match the extra-large dimension to within 0.01.
        assertEquals(pager.getResources().getDimension(R.dimen.text_size_extra_large), story.getTextSize(), 0.01f);
    }
}
