/*
 * Acts as the launch gate. With no stored signed-in user id it goes straight to sign-up; otherwise
 * it starts three Backendless requests (public stories, private stories, the user record), and in
 * onStart it opens a Branch session that may supply a story id. Each callback sets its own done
 * flag and calls onFinishLoading, which opens MainActivity once all four flags are set. A failed
 * or null Backendless response calls signOutUser, which clears stored data and returns to sign-up.
 * isAlive, set in onResume and cleared in onPause, decides whether a successful response is stored
 * or the activity just finishes.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessCollection;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.backendless.persistence.BackendlessDataQuery;
import com.backendless.persistence.QueryOptions;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.data.DataStorageSingleton;
import com.cylavik.production.everbook.model.Story;
import com.cylavik.production.everbook.utils.SaveFile;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.LoginEvent;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends GoogleActivity {

    private static final String TAG = "SplashActivity";
    /**
     * True only between onResume and onPause; a response that arrives while this is false finishes
     * the activity and does not set its done flag.
     */
    private boolean isAlive = false;
    /**
     * One flag per async source; onFinishLoading launches only when all four are true, so
     * responses may arrive in any order.
     */
    private boolean privateDone = false;
    private boolean publicDone = false;
    private boolean branchDone = false;
    private boolean userDone = false;
    /**
     * Set before launchApp runs, so a later callback that re-enters onFinishLoading cannot start
     * MainActivity a second time.
     */
    private boolean launched = false;
    /**
     * Several requests can fail; this flag makes signOutUser act only on the first failure.
     */
    private boolean signOutCalled = false;
    /**
     * Story to open after launch: taken from the launching intent, or from the Branch referring
     * params when the intent's value is null or empty.
     */
    private String receivedStoryId;

    @Bind(R.id.image_background)
    ImageView imageBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout flags let the content draw under the status bar, which is then made
        // transparent.
        getWindow().getDecorView()
                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // setStatusBarColor exists only from API 21, so older devices keep their default bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_splash);
        ButterKnife.bind(this);
        receivedStoryId = getIntent().getStringExtra("storyId");

        String currentUserObjectId = SaveFile.getInstance(this).getString(SaveFile.KEY_SIGNED_IN_USER);
        // A null or empty stored id means nobody is signed in, so sign-up is shown and this
        // activity finishes without fetching anything.
        if (currentUserObjectId != null && !currentUserObjectId.equalsIgnoreCase("")) {
            fetchAllBaseData();
        } else {
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
        }
        ButterKnife.bind(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Branch branch = Branch.getInstance();
        // branchDone is set whether or not Branch reports an error, so a failed session never
        // blocks launch; only a successful one can fill the story id.
        branch.initSession(new Branch.BranchReferralInitListener() {
            @Override
            public void onInitFinished(JSONObject referringParams, BranchError error) {
                branchDone = true;
                if (error == null) {
                    if (receivedStoryId == null || receivedStoryId.equalsIgnoreCase("")) {
                        // If the link carries no storyId this yields the empty string, which
                        // launchApp still forwards because it checks only for null.
                        receivedStoryId = referringParams.optString("storyId", "");
                    }
                }
                onFinishLoading();
            }
        }, getIntent().getData(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Storing the new intent means the next onStart hands Branch the latest link data.
        this.setIntent(intent);
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        super.onConnected(connectionHint);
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

    /**
     * The three requests start back to back and may complete in any order; each one reports
     * through onFinishLoading.
     */
    private void fetchAllBaseData() {
        Log.d(TAG, "fetching base data");
        getPublicStories();
        getPrivateStories();
        getSignedInUser();
    }

    private void getSignedInUser() {
        String userId = SaveFile.getInstance(this).getString(SaveFile.KEY_SIGNED_IN_USER);
        // The user record stored here is what sendRegistrationToBackend later reads to build the
        // device's personal channel.
        Backendless.UserService.findById(userId, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
                if (isAlive) {
                    if (response != null) {
                        Log.d(TAG, "User fetched");
                        DataStorageSingleton.getInstance().setUser(response);
                        userDone = true;
                        onFinishLoading();
                    } else {
                        signOutUser();
                    }
                } else {
                    finish();
                }
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                Log.d(TAG, fault.getMessage());
                Log.d(TAG, "User failed");
                signOutUser();
            }
        });
    }

    private void getPublicStories() {
        // The clause becomes "isPublic = true". Only the current page, at most 100 stories, is
        // read into the map.
        String whereClause = "isPublic = " + true;
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        dataQuery.setWhereClause(whereClause);
        QueryOptions options = new QueryOptions();
        options.setPageSize(100);
        dataQuery.setQueryOptions(options);
        Backendless.Persistence.of(Story.class).find(dataQuery,
                new AsyncCallback<BackendlessCollection<Story>>() {
                    @Override
                    public void handleResponse(BackendlessCollection<Story> foundStories) {
                        if (isAlive) {
                            if (foundStories != null) {
                                Log.d(TAG, "Public stories fetched");
                                // Stories are keyed by objectId; if two share an id, the later one
                                // replaces the earlier.
                                HashMap<String, Story> storymap = new HashMap<>();
                                for (Story story : foundStories.getCurrentPage()) {
                                    storymap.put(story.getObjectId(), story);
                                }
                                DataStorageSingleton.getInstance().storePublicStories(storymap);
                                publicDone = true;
                                onFinishLoading();
                            } else {
                                signOutUser();
                            }
                        } else {
                            finish();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        Log.d(TAG, fault.getMessage());
                        Log.d(TAG, "Public stories failed");
                        signOutUser();
                    }
                });
    }

    private void getPrivateStories() {
        String userId = SaveFile.getInstance(this).getString(SaveFile.KEY_SIGNED_IN_USER);
        StringBuilder whereClause = new StringBuilder();
        // For a stored id u1 the clause reads: authors.objectId='u1' and isPublic = false.
        whereClause.append("authors.objectId=").append("'").append(userId).append("'");
        whereClause.append(" and ");
        whereClause.append("isPublic = ").append(false);
        BackendlessDataQuery dataQuery = new BackendlessDataQuery();
        dataQuery.setWhereClause(whereClause.toString());
        QueryOptions options = new QueryOptions();
        options.setPageSize(100);
        dataQuery.setQueryOptions(options);
        Backendless.Persistence.of(Story.class).find(dataQuery,
                new AsyncCallback<BackendlessCollection<Story>>() {
                    @Override
                    public void handleResponse(BackendlessCollection<Story> foundStories) {
                        if (isAlive) {
                            if (foundStories != null) {
                                Log.d(TAG, "Private stories fetched");
                                HashMap<String, Story> storymap = new HashMap<>();
                                for (Story story : foundStories.getCurrentPage()) {
                                    storymap.put(story.getObjectId(), story);
                                }
                                DataStorageSingleton.getInstance().storePrivateStories(storymap);
                                privateDone = true;
                                onFinishLoading();
                            } else {
                                Log.d(TAG, "Private stories failed");
                                signOutUser();
                            }
                        } else {
                            Log.d(TAG, "Private stories failed");
                            finish();
                        }
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        Log.d(TAG, fault.getMessage());
                        Log.d(TAG, "Private stories failed");
                        signOutUser();
                    }
                });
    }

    private void onFinishLoading() {
        // Only the callback that completes the last of the four sources gets past this check.
        if (privateDone && publicDone && branchDone && !launched && userDone) {
            launched = true;
            launchApp();
        }
    }

    /**
     * Registers the device, logs the login and opens MainActivity. CLEAR_TOP with SINGLE_TOP
     * reuses a MainActivity already on the stack, handing it the new intent instead of stacking a
     * second copy.
     */
    private void launchApp() {
        sendRegistrationToBackend();
        Answers.getInstance().logLogin(new LoginEvent());
        Intent intent = new Intent(this, MainActivity.class);
        if (receivedStoryId != null) {
            intent.putExtra("storyId", receivedStoryId);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    private void sendRegistrationToBackend() {
        // Two channels: the signed-in user's objectId and "story_created". getUser is non-null
        // here because launch waits for userDone.
        List<String> channels = new ArrayList<>();
        channels.add(DataStorageSingleton.getInstance().getUser().getObjectId());
        channels.add("story_created");
        // The result is only logged; launch does not wait for registration to finish.
        Backendless.Messaging.registerDevice("YOUR_GCM_SENDER_ID", channels, null, new AsyncCallback<Void>() {
            @Override
            public void handleResponse(Void aVoid) {
                Log.d(TAG, "Device registered");
            }

            @Override
            public void handleFault(BackendlessFault backendlessFault) {
                Log.d(TAG, backendlessFault.getMessage());
            }
        });
    }

    private void signOutUser() {
        if (!signOutCalled) {
            // Clearing the stored data removes the signed-in id, so the next start goes straight
            // to sign-up.
            SaveFile.getInstance(this).clearAll();
            signOutCalled = true;
            Toast.makeText(this, getResources().getString(R.string.everbook_login_error), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, SignUpActivity.class));
            finish();
        }
    }
}
