package com.cylavik.production.everbook.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Base of the sign-in screens. It builds mGoogleApiClient in onCreate, connects it in onStart when
 * connectOnStart allows and disconnects it in onStop. BaseActivity builds a Play Games client
 * instead.
 */
public class GoogleActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks {

    private static final String TAG = "GoogleActivity";
    /**
     * Request code of the Google sign-in screen. It must differ from the Facebook login code 64206.
     */
    protected static final int RC_SIGN_IN = 9001;

    protected GoogleApiClient mGoogleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGoogleApiClient = buildGoogleApiClient();
    }

    /**
     * The Google sign-in client; it acts for no account until the user picks one.
     */
    protected GoogleApiClient buildGoogleApiClient() {
        return new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .build();
    }

    /**
     * The sign-in client always connects.
     */
    protected boolean connectOnStart() {
        return true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (connectOnStart()) {
            mGoogleApiClient.connect();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mGoogleApiClient.disconnect();
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected");
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended: " + cause);
    }
}
