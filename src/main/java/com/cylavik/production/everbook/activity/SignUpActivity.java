/*
 * Signs a user up through Google or Facebook and hands the account to the Backendless user
 * service. A click shows the progress bar, which also serves as a busy flag blocking further
 * clicks until a failure path hides it again. The Google path runs the sign-in intent, then
 * handleSignInResult, then a background token fetch that may open a consent screen, and then the
 * Backendless login. On success the user's object id is saved, SplashActivity starts and this
 * screen finishes. Failures show a dialog only while isAlive is true, that is between onResume and
 * onPause.
 */
package com.cylavik.production.everbook.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.backendless.Backendless;
import com.backendless.BackendlessUser;
import com.backendless.async.callback.AsyncCallback;
import com.backendless.exceptions.BackendlessFault;
import com.cylavik.production.everbook.R;
import com.cylavik.production.everbook.dialog.GeneralMessageDialogFragment;
import com.cylavik.production.everbook.utils.SaveFile;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.SignUpEvent;
import com.facebook.CallbackManager;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpActivity extends GoogleActivity {

    /**
     * This request code marks the Google consent screen, so onActivityResult can tell it apart
     * from the inherited RC_SIGN_IN and from Facebook results.
     */
    private static final int REQUEST_AUTHORIZATION = 23234;
    private static final String TAG = "SignUpActivity";
    private CallbackManager callbackManager;
    boolean logined;
    /**
     * loginInBackendless stores the account here. When the user returns from the consent screen,
     * onActivityResult reads the id token from it, so it must be set before that screen opens.
     */
    private GoogleSignInAccount account;
    /**
     * This is true only between onResume and onPause. Each failure path checks it before showing a
     * dialog, so a backgrounded screen gets no dialog.
     */
    private boolean isAlive;
    @Bind(R.id.progress)
    ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout extend under the status bar. On API 21 and later the bar is also made
        // transparent, so the screen's background shows through.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_sign_up);
        ButterKnife.bind(this);

        // The callback manager must exist before the Facebook login starts. Its results arrive
        // through the last branch of onActivityResult.
        callbackManager = CallbackManager.Factory.create();
    }

    public void onClick(View v) {
        // A visible progress bar means a sign-in is already running, so a second tap does nothing.
        // Every failure path has to make the bar invisible again, or the buttons stay blocked.
        if (progress.getVisibility() == View.VISIBLE) return;
        else progress.setVisibility(View.VISIBLE);
        switch (v.getId()) {
            case R.id.layout_google:
                signUpWithGoogle();
                break;

            case R.id.layout_facebook:
                onLoginWithFacebookButtonClicked();
                break;
        }
    }


    private void signUpWithGoogle(){
        // mGoogleApiClient and RC_SIGN_IN come from GoogleActivity. The result of this intent
        // returns in onActivityResult.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        } else if(requestCode == REQUEST_AUTHORIZATION && resultCode == RESULT_OK){
            // An approved consent screen returns the access token in the "authtoken" extra. It is
            // paired with the id token of the account saved before the screen opened.
            String oneTimeToken =  data.getExtras().getString("authtoken");
            onLoginWithGoogleButtonClicked(account.getIdToken(), oneTimeToken);

        } else if (requestCode == REQUEST_AUTHORIZATION) {
            // Consent declined: the buttons take clicks again.
            progress.setVisibility(View.INVISIBLE);
        }
        else callbackManager.onActivityResult(requestCode, resultCode, data);
    }


    private void handleSignInResult(GoogleSignInResult result) {
        Log.d(TAG, "handleSignInResult: success is " + result.isSuccess());
        if (result.isSuccess()) {
            logined = true;
            loginInBackendless(result.getSignInAccount());
        }else {

            logined = false;
            // A cancelled or failed sign-in is a failure path too: the buttons take clicks again.
            progress.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * GoogleAuthUtil.getToken blocks, so the access token is fetched in an AsyncTask. The result
     * goes one of three ways: the Backendless login, a consent screen, or an error dialog in
     * onPostExecute.
     */
    private void loginInBackendless(final GoogleSignInAccount acct) {
        Log.d(TAG, "handleSignInResult: try login to backendless");
        account = acct;

        final String accountName = account.getEmail();
        final SignUpActivity activity = this;


        AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            /**
             * Set when the consent screen was started; its answer ends this sign-in.
             */
            boolean consentAsked;

            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                try {
                    // Asks for an OAuth2 token for the account's email with the plus.login,
                    // plus.me and profile scopes, all in one space-separated scope string.
                    token = GoogleAuthUtil.getToken(activity, accountName, "oauth2:https://www.googleapis.com/auth/plus.login" +
                            " https://www.googleapis.com/auth/plus.me profile");

                    // Removes this token from the local cache, so a later getToken call fetches a
                    // new one. The string already in hand is still passed on below.
                    GoogleAuthUtil.invalidateToken(activity, token);

                    // The Backendless login starts from the background thread, and its result
                    // comes back through the callback in onLoginWithGoogleButtonClicked.
                    onLoginWithGoogleButtonClicked(account.getIdToken(), token);


                } catch (UserRecoverableAuthException e) {
                    consentAsked = true;
                    startActivityForResult(e.getIntent(), REQUEST_AUTHORIZATION);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any other failure leaves the token null, and onPostExecute then treats it as
                    // a failed fetch.
                    token = null;
                }
                return token;
            }

            @Override
            protected void onPostExecute(String s) {
                // A null token without a consent screen means the fetch failed. The buttons take
                // clicks again; the dialog is shown only while the screen is in the foreground.
                if (s == null && !consentAsked) {
                    progress.setVisibility(View.INVISIBLE);
                    if (isAlive)
                        showInfoDialog(getResources().getString(R.string.everbook_request_error), getResources().getString(R.string.everbook_request_failed));
                }
                super.onPostExecute(s);
            }
        };
        task.execute();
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
     * Logs in to Backendless with the Google id token and access token. The map pairs Google
     * profile field names, on the left, with the user property names they fill, on the right. For
     * example, picture fills imageUrl.
     */
    public void onLoginWithGoogleButtonClicked(String oauth, String token) {



        Map<String, String> googleFieldsMapping = new HashMap<String, String>();
        googleFieldsMapping.put( "name", "name" );
        googleFieldsMapping.put( "picture", "imageUrl" );
        googleFieldsMapping.put( "given_name", "firstName" );
        googleFieldsMapping.put( "family_name", "lastName" );

        List<String> scope = new ArrayList<String>();
        scope.add("email");


        Backendless.UserService.loginWithGooglePlusSdk(oauth, token, googleFieldsMapping, null,
                new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser response) {
                        // On success the sign-up is logged and the user's object id is stored as
                        // the signed-in user. SplashActivity then starts, and finish removes this
                        // screen from the back stack.
                        Answers.getInstance().logSignUp(new SignUpEvent());
                        SaveFile.getInstance(SignUpActivity.this).saveString(SaveFile.KEY_SIGNED_IN_USER, response.getObjectId());
                        startActivity(new Intent(getBaseContext(), SplashActivity.class));
                        finish();
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        // Hides the progress bar first so the buttons work again. The fault's
                        // message is shown only while the screen is in the foreground.
                        progress.setVisibility(View.INVISIBLE);
                        if (isAlive) {
                            showInfoDialog(getResources().getString(R.string.everbook_request_error), fault.getMessage());
                        }
                    }
                });
    }

    /**
     * Logs in through the Facebook SDK with the email and public_profile permissions. It then
     * fills in name and imageUrl on the returned user and saves it. The user counts as signed in
     * only after that save succeeds.
     */
    public void onLoginWithFacebookButtonClicked(){
        Map<String, String> facebookFieldsMappings = new HashMap<String, String>();
        facebookFieldsMappings.put("name", "name");
        facebookFieldsMappings.put("email", "email");
        facebookFieldsMappings.put("first_name", "firstName");
        facebookFieldsMappings.put("last_name", "lastName");
        facebookFieldsMappings.put("id", "id");

        List<String> permissions = new ArrayList<>();
        permissions.add("email");
        permissions.add("public_profile");

        Backendless.UserService.loginWithFacebookSdk(this, facebookFieldsMappings, permissions, callbackManager, new AsyncCallback<BackendlessUser>() {
            @Override
            public void handleResponse(BackendlessUser response) {
                // The id comes from Facebook's id field through the mapping above. The name is the
                // mapped first and last names joined by a space, so firstName Ann and lastName Lee
                // give Ann Lee.
                String id = (String) response.getProperty("id");
                response.setProperty("name", response.getProperty("firstName")+" "+response.getProperty("lastName"));
                // The picture URL is built from the Facebook id, so it needs no further request.
                response.setProperty("imageUrl", "https://graph.facebook.com/"+id+"/picture?type=large");

                // Saving stores the two added properties. The object id stored on success comes
                // from the saved user.
                Backendless.Persistence.save(response, new AsyncCallback<BackendlessUser>() {
                    @Override
                    public void handleResponse(BackendlessUser response) {
                        Answers.getInstance().logSignUp(new SignUpEvent());
                        SaveFile.getInstance(SignUpActivity.this).saveString(SaveFile.KEY_SIGNED_IN_USER, response.getObjectId());
                        startActivity(new Intent(getBaseContext(), SplashActivity.class));
                        finish();
                    }

                    @Override
                    public void handleFault(BackendlessFault fault) {
                        progress.setVisibility(View.INVISIBLE);
                        if (isAlive) {
                            showInfoDialog(getResources().getString(R.string.everbook_request_error), fault.getMessage());
                        }
                    }
                });
            }

            @Override
            public void handleFault(BackendlessFault fault) {
                // A failed Facebook login takes the same failure path as a failed save: the
                // buttons unblock, and a dialog appears only if the screen is in the foreground.
                progress.setVisibility(View.INVISIBLE);
                if (isAlive) {
                    showInfoDialog(getResources().getString(R.string.everbook_request_error), fault.getMessage());
                }
            }

        });

    }
    /**
     * Shows a title and message in a GeneralMessageDialogFragment added without a tag. It also
     * hides the progress bar, so every failure that shows a dialog ends with the buttons
     * unblocked.
     */
    private void showInfoDialog(String title, String message) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        GeneralMessageDialogFragment.newInstance(title, message).show(ft, null);
        progress.setVisibility(View.INVISIBLE);
    }

}
