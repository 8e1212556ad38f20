// Stand-in for the Backendless client SDK: Backendless.UserService (users table, sign-in through the Google and Facebook stand-ins).
package com.backendless;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.backendless.async.callback.AsyncCallback;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserAccounts {
    UserAccounts() {
    }

    public void findById(final String id, AsyncCallback<BackendlessUser> callback) {
        LocalService.answer(callback, new LocalService.Call<BackendlessUser>() {
            @Override
            public BackendlessUser run() {
                return Backendless.service().findById(BackendlessUser.class, id);
            }
        });
    }

    /** With no signed-in user this answers a fault with code "3023". */
    public void logout(AsyncCallback<Void> callback) {
        LocalService.answer(callback, new LocalService.Call<Void>() {
            @Override
            public Void run() {
                Backendless.service().logout();
                return null;
            }
        });
    }

    /**
     * The id token is the JSON object the Google sign-in stand-in makes (email, name, given_name,
     * family_name, picture). The user with that email is found or made, its properties filled
     * through the fields mapping (profile key -> user property), saved and signed in.
     */
    public void loginWithGooglePlusSdk(final String idToken, String accessToken, final Map<String, String> fieldsMapping,
                                       List<String> permissions, AsyncCallback<BackendlessUser> callback) {
        LocalService.answer(callback, new LocalService.Call<BackendlessUser>() {
            @Override
            public BackendlessUser run() {
                if (idToken == null || idToken.trim().isEmpty())
                    throw LocalService.fault(LocalService.CODE_LOGIN_FAILED, "No Google id token");
                Map<String, String> profile = new HashMap<>();
                try {
                    JSONObject token = new JSONObject(idToken);
                    for (Iterator<String> keys = token.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        profile.put(key, token.getString(key));
                    }
                } catch (JSONException e) {
                    throw LocalService.fault(LocalService.CODE_LOGIN_FAILED, "Bad Google id token: " + e.getMessage());
                }
                return Backendless.service().signIn(profile, fieldsMapping, "email", profile.get("email"));
            }
        });
    }

    /**
     * Opens the Facebook sign-in stand-in; the answer comes when the app hands that screen's result
     * to its CallbackManager. The user is found by the property "id" maps to (or by email) or made,
     * filled through the fields mapping, saved and signed in. A cancel answers a fault.
     */
    public void loginWithFacebookSdk(Activity activity, final Map<String, String> fieldsMapping, List<String> permissions,
                                     CallbackManager callbackManager, final AsyncCallback<BackendlessUser> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(final int resultCode, final Intent data) {
                        LocalService.answer(callback, new LocalService.Call<BackendlessUser>() {
                            @Override
                            public BackendlessUser run() {
                                if (resultCode != Activity.RESULT_OK || data == null || data.getExtras() == null)
                                    throw LocalService.fault(LocalService.CODE_LOGIN_FAILED, "Facebook login cancelled");
                                Bundle extras = data.getExtras();
                                Map<String, String> profile = new HashMap<>();
                                for (String key : extras.keySet()) {
                                    Object value = extras.get(key);
                                    if (value instanceof String)
                                        profile.put(key, (String) value);
                                }
                                String idProperty = fieldsMapping == null ? null : fieldsMapping.get("id");
                                return Backendless.service().signIn(profile, fieldsMapping, idProperty, profile.get("id"));
                            }
                        });
                        return true;
                    }
                });
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class), CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }
}
