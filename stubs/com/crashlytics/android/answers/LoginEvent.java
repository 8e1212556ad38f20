// Stand-in for Crashlytics Answers' LoginEvent: a login, as logged by Answers.logLogin.
package com.crashlytics.android.answers;

public class LoginEvent {
}
