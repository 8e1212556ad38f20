/*
 * Drives the feedback screen end to end under Robolectric: a signed-in user opens it from the main
 * screen's drawer, then sends an empty message, a real one, and one the backend refuses. Each step
 * is checked through the latest toast, the send label's text, the edit field and the rows stored
 * in the Feedback table.
 */
package com.cylavik.production.everbook.activity;

import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.backendless.BackendlessUser;
import com.backendless.persistence.BackendlessDataQuery;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.TestSupport;
import com.cylavik.production.everbook.model.Feedback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;

/** Send feedback; empty text is refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /**
     * Runs before the test so that users and feedback rows from earlier tests are gone; the
     * zero-row check below relies on that.
     */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void emptyFeedbackIsRefusedAndAMessageIsSavedWithTheUsersNameAndEmail() throws Exception {
        BackendlessUser me = TestSupport.newUser("Ann Writer", 0);
        TestSupport.signIn(me);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.nav_feedback, 0);
        FeedbackActivity feedback = TestSupport.follow(main, FeedbackActivity.class).get();
        TextView send = (TextView) feedback.findViewById(R.id.text_send);
        EditText edit = (EditText) feedback.findViewById(R.id.edit_feedback);

        // With the field still empty, a click only shows the no-feedback toast and stores nothing,
        // as the zero-row count shows.
        send.performClick();
        TestSupport.idle();
        assertEquals(feedback.getString(R.string.everbook_no_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Feedback.find(new BackendlessDataQuery()).getCurrentPage().size());

        edit.setText("More categories, please!");
        send.performClick();
        // This is read before idling, while the save is still pending, so the label shows the
        // sending text; after idling it must read send again.
        assertEquals(feedback.getString(R.string.everbook_sending_caps), send.getText().toString());
        TestSupport.idle();

        assertEquals(feedback.getString(R.string.everbook_feedback_sent), ShadowToast.getTextOfLatestToast());
        assertEquals(feedback.getString(R.string.everbook_send_caps), send.getText().toString());
        // A successful send empties the field, while the failed send below keeps the typed text.
        assertEquals("", edit.getText().toString());
        List<Feedback> saved = Feedback.find(new BackendlessDataQuery()).getCurrentPage();
        assertEquals(1, saved.size());
        assertEquals("More categories, please!", saved.get(0).getMessage());
        // Name and email come from the signed-in user, not from this screen, which has only the
        // message field.
        assertEquals("Ann Writer", saved.get(0).getName());
        assertEquals("ann.writer@example.org", saved.get(0).getEmail());

        // A message the server can't take stays typed, and the user is told.
        TestSupport.breakTable("Feedback");
        edit.setText("And darker themes.");
        send.performClick();
        TestSupport.idle();
        assertEquals(feedback.getString(R.string.everbook_request_error), ShadowToast.getTextOfLatestToast());
        assertEquals("And darker themes.", edit.getText().toString());
        assertEquals(feedback.getString(R.string.everbook_send_caps), send.getText().toString());
    }
}
