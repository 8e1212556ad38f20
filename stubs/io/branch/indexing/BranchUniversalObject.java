// Stand-in for the Branch SDK's BranchUniversalObject: makes a share link itself, from the app's link base and the content's data.
package io.branch.indexing;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

public class BranchUniversalObject {

    /**
     * Manifest meta-data on the application that holds the base of every link, e.g.
     * "everbook://open".
     */
    public static final String LINK_BASE_META_DATA = "io.branch.sdk.LinkBase";

    private final Map<String, String> metadata = new LinkedHashMap<>();

    public BranchUniversalObject addContentMetadata(String key, String value) {
        metadata.put(key, value);
        return this;
    }

    /**
     * Answers on the main thread, after this call returns, with "<base>?<key>=<value>&..." (URL
     * encoded), or with an error when the manifest names no link base.
     */
    public void generateShortUrl(Context context, final Branch.BranchLinkCreateListener callback) {
        String url = null;
        String failure = null;
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            String base = info.metaData == null ? null : info.metaData.getString(LINK_BASE_META_DATA);
            if (base == null) {
                failure = "No " + LINK_BASE_META_DATA + " meta-data in the manifest";
            } else {
                Uri.Builder builder = Uri.parse(base).buildUpon();
                for (Map.Entry<String, String> entry : metadata.entrySet()) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
                url = builder.build().toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
            failure = e.getMessage();
        }
        final String link = url;
        final BranchError error = failure == null ? null : new BranchError(failure);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLinkCreate(link, error);
            }
        });
    }
}
