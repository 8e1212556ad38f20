// Stand-in for Crashlytics Answers' SignUpEvent: a sign-up, as logged by Answers.logSignUp.
package com.crashlytics.android.answers;

public class SignUpEvent {
}
