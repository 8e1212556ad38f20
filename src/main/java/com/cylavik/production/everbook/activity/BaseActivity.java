package com.cylavik.production.everbook.activity;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cylavik.production.everbook.utils.SaveFile;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the signed-in screens. mGoogleApiClient is a Play Games client for the saved user. Once
 * the user has chosen to connect (KEY_CONNECTED_GAMES saved true), every screen connects again by
 * itself in onStart; onConnected then runs on the main thread.
 */
public class BaseActivity extends GoogleActivity {

    @Override
    protected GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .setAccountName(SaveFile.getInstance(this).getString(SaveFile.KEY_SIGNED_IN_USER))
                .build();
    }

    @Override
    protected boolean connectOnStart() {
        return SaveFile.getInstance(this).getBoolean(SaveFile.KEY_CONNECTED_GAMES, false);
    }

    public boolean isConnectedToGames() {
        return mGoogleApiClient.isConnected();
    }

    /**
     * The answer comes in onConnected.
     */
    public void connectToGames() {
        mGoogleApiClient.connect();
    }

    protected void closeKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
