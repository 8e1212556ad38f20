// Stand-in for Crashlytics Answers: login and sign-up events are only recorded in this process (no analytics service).
package com.crashlytics.android.answers;

import java.util.ArrayList;
import java.util.List;

public class Answers {

    private static Answers instance;

    private final List<Object> events = new ArrayList<>();

    private Answers() {
    }

    public static synchronized Answers getInstance() {
        if (instance == null) {
            instance = new Answers();
        }
        return instance;
    }

    public void logLogin(LoginEvent event) {
        record(event);
    }

    public void logSignUp(SignUpEvent event) {
        record(event);
    }

    /**
     * The logged LoginEvent and SignUpEvent objects, in call order.
     */
    public List<Object> getLoggedEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    private void record(Object event) {
        synchronized (events) {
            events.add(event);
        }
    }
}
