// Stand-in for the Facebook SDK's login screen: the user types the profile; built in code (no resources).
package com.facebook;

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

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The log-in button answers RESULT_OK with string extras id (a name-based UUID of the email), name,
 * first_name, last_name and email (tag of each field = its extra key); back answers
 * RESULT_CANCELED.
 */
public class FacebookActivity extends Activity {

    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_FIRST_NAME = "first_name";
    public static final String EXTRA_LAST_NAME = "last_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String TAG_LOG_IN_BUTTON = "log_in";

    private EditText editEmail;
    private EditText editFirstName;
    private EditText editLastName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText("Log in with Facebook");
        title.setTextSize(20);
        layout.addView(title);

        editEmail = addField(layout, EXTRA_EMAIL, "Email",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        editFirstName = addField(layout, EXTRA_FIRST_NAME, "First name",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editLastName = addField(layout, EXTRA_LAST_NAME, "Last name",
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);

        Button logIn = new Button(this);
        logIn.setText("Log in");
        logIn.setTag(TAG_LOG_IN_BUTTON);
        logIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is checked here, so even an empty email answers RESULT_OK, unlike
                // Facebook, where the user is authenticated by its service before any login result
                // is given.
                String email = editEmail.getText().toString().trim();
                String firstName = editFirstName.getText().toString().trim();
                String lastName = editLastName.getText().toString().trim();
                Intent data = new Intent();
                // The id is a name-based UUID derived from the typed email, so the same email
                // always gives the same id, unlike Facebook, whose user ids are assigned by its
                // service.
                data.putExtra(EXTRA_ID, UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).toString());
                data.putExtra(EXTRA_NAME, firstName + " " + lastName);
                data.putExtra(EXTRA_FIRST_NAME, firstName);
                data.putExtra(EXTRA_LAST_NAME, lastName);
                data.putExtra(EXTRA_EMAIL, email);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        layout.addView(logIn);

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
