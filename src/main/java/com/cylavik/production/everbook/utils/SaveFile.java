/*
 * Wraps one private SharedPreferences file as a process-wide singleton with typed get and save
 * methods. getInstance creates the instance on first use and opens the file with the first Context
 * it is given; later calls reuse both. Every save method opens an editor, writes one key and calls
 * commit, so the write reaches storage before the method returns.
 */
package com.cylavik.production.everbook.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class SaveFile<T> {

    /**
     * Static and opened once, so every user of SaveFile reads and writes the same file.
     */
    private static SharedPreferences appSharedPrefs;
    /**
     * Replaced by a fresh editor at the start of each save method.
     */
    private SharedPreferences.Editor prefsEditor;

    public static final String APP_SHARED_PREFS = "io.automile.automilepro"; //  Name of the file -.xml
    public static final String KEY_CONNECTED_GAMES = "KEY_CONNECTED_GAMES";
    public static final String KEY_DELETE_WARNING = "KEY_DELETE_WARNING";
    public static final String KEY_NOTIFY_LIKES = "KEY_NOTIFY_LIKES";
    public static final String KEY_NOTIFY_STORY = "KEY_NOTIFY_STORY";
    public static final String KEY_NOTIFY_CONTINUE = "KEY_NOTIFY_CONTINUE";
    public static final String KEY_NOTIFY_FLAGS = "KEY_NOTIFY_FLAGS";
    public static final String KEY_NOTIFY_COMMENT = "KEY_NOTIFY_COMMENT";
    public static final String KEY_TEXT_SIZE = "KEY_TEXT_SIZE";
    public static final String KEY_SIGNED_IN_USER = "KEY_SIGNED_IN_USER";
    public static final String KEY_APP_FIRST_OPENED = "KEY_APP_FIRST_OPENED";

    private static SaveFile INSTANCE;

    /*
        Constructor
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private SaveFile() {
    }

    private static void initiate(Context context) {
        INSTANCE = new SaveFile();
        if (appSharedPrefs == null) {
            appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE); // 0 - for private mode
        }
    }

    /**
     * The Context is used only on the first call; after that, any Context, even null, returns the
     * existing instance.
     */
    public static SaveFile getInstance(Context context) {
        if (INSTANCE == null) {
            initiate(context);
        }
        return INSTANCE;
    }

    /**
     * Removes every key in the file, not just the keys named by the constants above.
     */
    public void clearAll() {
        appSharedPrefs.edit().clear().commit();
    }

    // String
    public String getString(String key) {
        // A missing key returns an empty string, so an absent value and a saved empty string look
        // the same.
        return appSharedPrefs.getString(key, "");
    }

    public void saveString(String key, String content) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putString(key, content);
        prefsEditor.commit();
    }

    // Boolean
     public Boolean getBoolean(String key, boolean b) {
        return appSharedPrefs.getBoolean(key, b);
    }

    public void saveBoolean(String key, Boolean b) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putBoolean(key, b);
        prefsEditor.commit();
    }

    // Int
    public int getInt(String key, int i) {
        return appSharedPrefs.getInt(key, i);
    }

    public void saveInt(String key, int i) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putInt(key, i);
        prefsEditor.commit();
    }

    // Long
    public void saveLong(String key, long l) {
        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putLong(key, l);
        prefsEditor.commit();
    }

    /**
     * The int default is widened to long. The key must hold a long, since SharedPreferences throws
     * ClassCastException for a value of another type.
     */
    public long getLong(String key, int i) {
        return appSharedPrefs.getLong(key, i);
    }

    // ArrayList of Strings
    public void saveList(String key, ArrayList<String> list) {

        // Stored as a set, so duplicates are dropped and order is lost: ["a", "b", "a"] comes back
        // as two items, in any order.
        Set<String> set = new HashSet<String>();
        set.addAll(list);

        prefsEditor = appSharedPrefs.edit();
        prefsEditor.putStringSet(key, set);
        prefsEditor.commit();
    }

    public ArrayList<String> getList(String key) {
        // Null when the key was never saved. Otherwise the set is copied into a new list, since
        // the set SharedPreferences returns must not be modified.
        Set<String> set = appSharedPrefs.getStringSet(key, null);
        return set == null ? null : new ArrayList<>(set);

    }



}
