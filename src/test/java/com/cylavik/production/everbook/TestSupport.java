package com.cylavik.production.everbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Part;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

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

    /** Runs what the app posted to the main thread, the stand-ins' answers among it. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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
    public static void signIn(BackendlessUser user) {
        SaveFile.getInstance(RuntimeEnvironment.getApplication()).saveString(SaveFile.KEY_SIGNED_IN_USER, user.getObjectId());
        DataStorageSingleton.getInstance().setUser(user);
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
