// Stand-in for Google's account chooser / sign-in screen: the user types the account's profile; built in code (no resources).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The sign-in button answers RESULT_OK with the typed fields as string extras (tag of each field =
 * its extra key); back answers RESULT_CANCELED.
 */
public class SignInActivity extends Activity {

    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_GIVEN_NAME = "given_name";
    public static final String EXTRA_FAMILY_NAME = "family_name";
    public static final String EXTRA_PHOTO_URL = "picture";
    public static final String TAG_SIGN_IN_BUTTON = "sign_in";

    private EditText editEmail;
    private EditText editGivenName;
    private EditText editFamilyName;
    private EditText editPhotoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Sign in with Google");
        title.setTextSize(20);
        layout.addView(title);

        editEmail = addField(layout, EXTRA_EMAIL, "Email",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editGivenName = addField(layout, EXTRA_GIVEN_NAME, "First name",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editFamilyName = addField(layout, EXTRA_FAMILY_NAME, "Last name",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editPhotoUrl = addField(layout, EXTRA_PHOTO_URL, "Photo URL (optional)",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI);

        Button signIn = new Button(this);
        signIn.setText("Sign in");
        signIn.setTag(TAG_SIGN_IN_BUTTON);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The typed fields are answered as they are, with no account verified by Google,
                // unlike Google sign-in, where the account is authenticated with Google before any
                // result is given.
                data.putExtra(EXTRA_EMAIL, editEmail.getText().toString().trim());
                data.putExtra(EXTRA_GIVEN_NAME, editGivenName.getText().toString().trim());
                data.putExtra(EXTRA_FAMILY_NAME, editFamilyName.getText().toString().trim());
                data.putExtra(EXTRA_PHOTO_URL, editPhotoUrl.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(signIn);

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);
    }

    private EditText addField(LinearLayout layout, String tag, String hint, int inputType) {
        EditText editText = new EditText(this);
        editText.setTag(tag);
        editText.setHint(hint);
        editText.setInputType(inputType);
        editText.setSingleLine(true);
        layout.addView(editText);
        return editText;
    }
}
