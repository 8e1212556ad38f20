package com.cylavik.production.everbook.utils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cylavik.production.everbook.R;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.Branch;
import io.branch.referral.BranchError;

/**
 * Makes a story's share link through Branch and hands it to the system share sheet. A link opened
 * later starts SplashActivity, which reads "storyId" from the link data.
 */
public class BranchHelper {

    private static final String TAG = "BranchHelper";

    public interface LinkCreator {
        void onLinkCreated();

        void onLinkFailed();
    }

    /**
     * name is the inviter's name shown in the share text. linkCreator hears onLinkCreated once the
     * share sheet is opened, or onLinkFailed when no link could be made.
     */
    public static void inviteAuthor(final Activity activity, final String name, String storyId,
                                    final LinkCreator linkCreator) {
        BranchUniversalObject branchUniversalObject = new BranchUniversalObject()
                .addContentMetadata("storyId", storyId);
        branchUniversalObject.generateShortUrl(activity, new Branch.BranchLinkCreateListener() {
            @Override
            public void onLinkCreate(String url, BranchError error) {
                if (error == null) {
                    Log.d(TAG, "Link created: " + url);
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT,
                            activity.getResources().getString(R.string.branch_share_text, name, url));
                    activity.startActivity(Intent.createChooser(share,
                            activity.getResources().getString(R.string.branch_share_title)));
                    linkCreator.onLinkCreated();
                } else {
                    Log.d(TAG, error.getMessage());
                    linkCreator.onLinkFailed();
                }
            }
        });
    }
}
