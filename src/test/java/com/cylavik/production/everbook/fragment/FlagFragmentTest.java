package com.cylavik.production.everbook.fragment;

import android.content.Intent;
import android.os.Looper;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 8: flagging a part from its popup. */
@RunWith(RobolectricTestRunner.class)
public class FlagFragmentTest {

    private static final String BOBS = "Once upon a time there was a cat.";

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
        String bobsPart = story.getExcerpt().getObjectId();

        flag(pager, R.id.layout_report_1);
        assertEquals(pager.getString(R.string.everbook_flag_saved), ShadowToast.getTextOfLatestToast());
        assertNull(pager.getSupportFragmentManager().findFragmentByTag("FlagFragment"));
        assertEquals("1", Part.findById(bobsPart).getFlags());
        flag(pager, R.id.layout_report_3);

        assertEquals("1,3", Part.findById(bobsPart).getFlags());
        String push = "{\"storyId\":\"" + story.getObjectId() + "\",\"type\":1}";
        assertEquals("[" + push + ", " + push + "]", pushes().toString());
    }

    @Test
    public void closingTheReasonsSavesNothingAndPrivateStoriesOfferNoFlag() {
        Story open = TestSupport.newStory("Open", true, bob, BOBS);
        PagerActivity pager = open(open, ann);
        flag(pager, R.id.layout_touch);
        assertNull(pager.getSupportFragmentManager().findFragmentByTag("FlagFragment"));
        assertNull(Part.findById(open.getExcerpt().getObjectId()).getFlags());
        assertEquals(0, pushes().size());

        Story invited = TestSupport.newStory("Ours", false, bob, BOBS);
        assertEquals(View.GONE, tap(open(invited, ann), BOBS).getView().findViewById(R.id.layout_flag).getVisibility());
    }

    /** Taps Bob's part, the popup's flag action, then the given view of the reasons. */
    private static void flag(PagerActivity pager, int choice) {
        tap(pager, BOBS).getView().findViewById(R.id.layout_flag).performClick();
        idleFor(150);
        FlagFragment flags = (FlagFragment) pager.getSupportFragmentManager().findFragmentByTag("FlagFragment");
        flags.getView().findViewById(choice).performClick();
        idleFor(250);
    }

    private static PagerActivity open(Story story, BackendlessUser user) {
        TestSupport.cache(story);
        DataStorageSingleton.getInstance().setUser(user);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)
                .putExtra("storyId", story.getObjectId()).putExtra("public", story.getIsPublic());
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        idleFor(2500);
        return pager;
    }

    /** A finger's tap on the part's text: the page's touch listener, then the part's link. */
    private static PopupFragment tap(PagerActivity pager, String partText) {
        TextView view = (TextView) pager.findViewById(R.id.text_story);
        int at = view.getText().toString().indexOf(partText) + 1;
        Layout layout = view.getLayout();
        float x = layout.getPrimaryHorizontal(at) + view.getTotalPaddingLeft();
        float y = layout.getLineTop(layout.getLineForOffset(at)) + 1 + view.getTotalPaddingTop();
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(50);
        return (PopupFragment) pager.getSupportFragmentManager().findFragmentByTag("PopupFragment");
    }

    /** The data of the pushes that reached the device. */
    private static List<String> pushes() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            actions.add(intent.getStringExtra("android-action"));
        return actions;
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
