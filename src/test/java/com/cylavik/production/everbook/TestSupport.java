package com.cylavik.production.everbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.activity.PagerActivity;
import com.cylavik.production.everbook.activity.ProfileImageActivity;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.fragment.PopupFragment;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests. Robolectric gives each test a new application (and so a new, empty
 * Backendless stand-in through EverbookApplication), but keeps static fields: the app's two
 * singletons are dropped here before each test.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static void resetSingletons() throws Exception {
        setStatic(DataStorageSingleton.class, "INSTANCE", null);
        setStatic(SaveFile.class, "INSTANCE", null);
        setStatic(SaveFile.class, "appSharedPrefs", null);
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * From now on every data call on the table answers a fault, as when the server can't be
     * reached: the stand-in's table map throws when the table is looked up.
     */
    public static void breakTable(final String table) throws Exception {
        Field serviceField = Backendless.class.getDeclaredField("service");
        serviceField.setAccessible(true);
        Object service = serviceField.get(null);
        Field tablesField = service.getClass().getDeclaredField("tables");
        tablesField.setAccessible(true);
        tablesField.set(service, new HashMap<Object, Object>((Map<?, ?>) tablesField.get(service)) {
            @Override
            public Object get(Object name) {
                if (table.equals(name)) {
                    throw new IllegalStateException("No connection");
                }
                return super.get(name);
            }
        });
    }

    /** Runs what the app posted to the main thread, the stand-ins' answers among it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what the app posted to the main thread within the next millis of its clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The item of the screen's toolbar menu, once what is posted has run. */
    public static MenuItem menuItem(Activity activity, int id) {
        idle();
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
    }

    /** Picks the item in the screen's toolbar menu, as a tap on it does; it must be shown. */
    public static void menu(Activity activity, int id) {
        assertTrue(menuItem(activity, id).isVisible());
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /**
     * Taps the screen's image area and picks a real 40x20 PNG, as a gallery would hold it, through
     * ProfileImageActivity and the system picker; the screen gets the chooser's answer.
     */
    public static void pickImage(Activity screen, int imageAreaId) throws IOException {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        assertTrue(ImageIO.write(new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB), "png", picked));
        screen.findViewById(imageAreaId).performClick();
        Intent toPicker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ProfileImageActivity chooser = Robolectric.buildActivity(ProfileImageActivity.class, toPicker).setup().get();
        Intent systemPicker = shadowOf(chooser).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, systemPicker.getAction());
        shadowOf(chooser).receiveResult(systemPicker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertTrue(chooser.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
        shadowOf(screen).receiveResult(toPicker, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        idle();
    }

    /** Waits, running the main thread, until Glide has put a picture into the view; null if none came. */
    public static Bitmap awaitImage(ImageView view) throws InterruptedException {
        for (int i = 0; i < 250; i++) {
            idle();
            // A square view gets the picture wrapped in a drawable that squares it.
            if (view.getDrawable() != null && view.getDrawable().getCurrent() instanceof GlideBitmapDrawable) {
                return ((GlideBitmapDrawable) view.getDrawable().getCurrent()).getBitmap();
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** Opens the cached story in the pager as a story row does, past its two-second front page wait. */
    public static PagerActivity read(Story story) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PagerActivity.class)
                .putExtra("storyId", story.getObjectId()).putExtra("public", story.getIsPublic());
        PagerActivity pager = Robolectric.buildActivity(PagerActivity.class, intent).setup().get();
        idleFor(2500);
        return pager;
    }

    /** A finger's tap on the part's text: the page's touch listener, then the part's link. */
    public static PopupFragment tap(PagerActivity pager, String partText) {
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

    /** The data (android-action) of the pushes that reached this device. */
    public static List<String> pushes() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            actions.add(intent.getStringExtra("android-action"));
        }
        return actions;
    }

    /** A user in the users table, saved as the app saves users. */
    public static BackendlessUser newUser(String name, int totalXp) {
        BackendlessUser user = new BackendlessUser();
        user.setProperty("name", name);
        user.setProperty("firstName", name);
        user.setProperty("email", name.toLowerCase().replace(' ', '.') + "@example.org");
        user.setProperty("totalXp", totalXp);
        return Backendless.Persistence.of(BackendlessUser.class).save(user);
    }

    /** Saves the user as signed in, as SignUpActivity and SplashActivity do. */
    public static SaveFile signIn(BackendlessUser user) {
        SaveFile prefs = SaveFile.getInstance(RuntimeEnvironment.getApplication());
        prefs.saveString(SaveFile.KEY_SIGNED_IN_USER, user.getObjectId());
        DataStorageSingleton.getInstance().setUser(user);
        return prefs;
    }

    /** A story with its excerpt part, saved through the models as CreateStoryActivity does. */
    public static Story newStory(String name, boolean isPublic, BackendlessUser creator, String excerptText) {
        Story story = new Story();
        story.setName(name);
        story.setCategory(2);
        story.setIsPublic(isPublic);
        story.setCreatedBy(creator);
        story.setAuthors(new ArrayList<>(Collections.singletonList(creator)));
        Part excerpt = new Part();
        excerpt.setText(excerptText);
        excerpt.setAuthor(creator);
        excerpt.setStory(story);
        story.setExcerpt(excerpt);
        return story.save();
    }

    /**
     * A part written by the author on the story, saved as PageFragment saves a new part, in a later
     * millisecond than the parts before it: Part's ordering by creation time needs that.
     */
    public static Part newPart(Story story, BackendlessUser author, String text) {
        long now = System.currentTimeMillis();
        while (System.currentTimeMillis() == now) {
            Thread.yield();
        }
        Part part = new Part();
        part.setText(text);
        part.setStory(story);
        part.setAuthor(author);
        return part.save();
    }

    /** Caches the story as SplashActivity does after its load. */
    public static void cache(Story story) {
        if (story.getIsPublic()) {
            DataStorageSingleton.getInstance().addPublicStory(story);
        } else {
            DataStorageSingleton.getInstance().addPrivateStory(story);
        }
    }

    /** Starts the activity the given one started last, with that intent. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** The visible texts under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
