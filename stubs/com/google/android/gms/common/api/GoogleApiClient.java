// Stand-in for Google Play services' GoogleApiClient: a client that connects at once in this process (no Play services here).
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    private final Context context;
    private final ConnectionCallbacks connectionCallbacks;
    private final String accountName;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connecting = false;
    private boolean connected = false;

    private GoogleApiClient(Context context, ConnectionCallbacks connectionCallbacks, String accountName) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.accountName = accountName;
    }

    /**
     * Answers onConnected on the main thread after this call returns. A client that is already
     * connected or connecting does nothing; a disconnect before the answer cancels it.
     */
    public void connect() {
        if (connected || connecting) {
            return;
        }
        connecting = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connecting) {
                    return;
                }
                connecting = false;
                connected = true;
                if (connectionCallbacks != null) {
                    connectionCallbacks.onConnected(null);
                }
            }
        });
    }

    public void disconnect() {
        connecting = false;
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The account the client acts for (the Play Games player); null when none was set.
     */
    public String getAccountName() {
        return accountName;
    }

    public static final class Builder {
        private final Context context;
        private ConnectionCallbacks connectionCallbacks;
        private String accountName;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.connectionCallbacks = callbacks;
            return this;
        }

        public Builder setAccountName(String accountName) {
            this.accountName = accountName;
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, accountName);
        }
    }
}
