// Stand-in for the Facebook SDK's AppEventsLogger: app activations are only recorded in this process (no analytics service).
package com.facebook.appevents;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppEventsLogger {

    /**
     * "activateApp <class>" / "deactivateApp <class>" lines, in call order.
     */
    private static final List<String> events = new ArrayList<>();

    private AppEventsLogger() {
    }

    public static void activateApp(Context context) {
        record("activateApp " + context.getClass().getName());
    }

    public static void deactivateApp(Context context) {
        record("deactivateApp " + context.getClass().getName());
    }

    public static List<String> getRecordedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private static void record(String event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
