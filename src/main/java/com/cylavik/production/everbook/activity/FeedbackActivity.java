/*
 * Shows a screen where the signed-in user types feedback and sends it as a Feedback record saved
 * asynchronously. onCreate sets up the toolbar and the send label. onClick checks the text, builds
 * the record from the message plus the cached user's name and email, and saves it. isAlive is set
 * true in onResume and false in onPause, and it gates every UI update in the save callbacks, so a
 * reply that arrives while the screen is paused changes nothing on it.
 */
package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Feedback;
import com.cylavik.production.everbook.view.MyTextView;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FeebackActivity";

    @Bind(R.id.toolbar)
    Toolbar toolBar;

    @Bind(R.id.edit_feedback)
    EditText editFeedback;

    @Bind(R.id.text_send)
    MyTextView textSend;

    /**
     * True only between onResume and onPause; the save callbacks read it before touching views or
     * showing toasts.
     */
    private boolean isAlive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.bind(this);

        // The bound toolbar must become the action bar before getSupportActionBar is used below;
        // the up arrow it shows is handled in onOptionsItemSelected.
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.everbook_feedback));
        final Drawable upArrow = ContextCompat.getDrawable(FeedbackActivity.this, R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        textSend.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        isAlive = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isAlive = false;
    }


    @Override
    public void onClick(View v) {
        String feedback = editFeedback.getText().toString();
        // Only a zero-length string is rejected; text made only of spaces has a length above zero
        // and is sent.
        if (feedback == null || feedback.length() == 0) {
            Toast.makeText(this, getResources().getString(R.string.everbook_no_feedback), Toast.LENGTH_SHORT).show();
        } else {
            // getCurrentFocus can be null when no view has focus, so the keyboard is hidden only
            // when one exists.
            View view = getCurrentFocus();
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }

            // The label switches to the sending text until a callback sets it back to the send
            // text.
            textSend.setText(getResources().getString(R.string.everbook_sending_caps));

            Feedback feedBack = new Feedback();
            feedBack.setMessage(feedback);
            // The name is read as an untyped user property and cast to String; both the name and
            // the email come from the user cached in DataStorageSingleton.
            feedBack.setName((String) DataStorageSingleton.getInstance().getUser().getProperty("name"));
            feedBack.setEmail(DataStorageSingleton.getInstance().getUser().getEmail());
            feedBack.saveAsync(new AsyncCallback<Feedback>() {
                @Override
                public void handleResponse(Feedback feedback) {
                    if (isAlive) {
                        editFeedback.setText("");
                        textSend.setText(getResources().getString(R.string.everbook_send_caps));
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.everbook_feedback_sent), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void handleFault(BackendlessFault backendlessFault) {
                    Log.d(TAG, backendlessFault.getMessage());
                    // The typed message stays, so it can be sent again.
                    if (isAlive) {
                        textSend.setText(getResources().getString(R.string.everbook_send_caps));
                        Toast.makeText(FeedbackActivity.this, getResources().getString(R.string.everbook_request_error), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
