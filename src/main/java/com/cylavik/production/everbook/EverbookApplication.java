package com.cylavik.production.everbook;

import android.app.Application;

import com.backendless.Backendless;
import com.cylavik.production.everbook.data.Defaults;

/**
 * The application class named in the manifest. It sets up Backendless with the values in Defaults
 * before any screen starts.
 */
public class EverbookApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Backendless.initApp(this, Defaults.APPLICATION_ID, Defaults.SECRET_KEY, Defaults.VERSION);
    }
}
