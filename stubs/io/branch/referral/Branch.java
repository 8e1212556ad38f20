// Stand-in for the Branch deep-link SDK: a session answers with the query parameters of the link that opened the app (no link service).
package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Branch {

    private static Branch instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Branch() {
    }

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (instance == null) {
            instance = new Branch();
        }
        return instance;
    }

    /**
     * Answers on the main thread, after this call returns, with the query parameters of data (the
     * link that opened the app) as a JSON object; an empty one when data is null.
     */
    public void initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject referringParams = new JSONObject();
        if (data != null && data.isHierarchical()) {
            for (String key : data.getQueryParameterNames()) {
                try {
                    referringParams.put(key, data.getQueryParameter(key));
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(referringParams, null);
            }
        });
    }
}
