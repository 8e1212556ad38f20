// Stand-in for Google sign-in's GoogleSignInAccount: the profile typed on the stand-in sign-in screen; its id token is that profile as JSON.
package com.google.android.gms.auth.api.signin;

import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String email;
    private final String givenName;
    private final String familyName;
    private final String photoUrl;

    public GoogleSignInAccount(String email, String givenName, String familyName, String photoUrl) {
        this.email = email;
        this.givenName = givenName == null ? "" : givenName;
        this.familyName = familyName == null ? "" : familyName;
        this.photoUrl = TextUtils.isEmpty(photoUrl) ? null : photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return givenName + " " + familyName;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    /**
     * A JSON object string with keys email, name, given_name, family_name and picture. picture is
     * left out when no photo URL was given.
     */
    public String getIdToken() {
        JSONObject token = new JSONObject();
        try {
            token.put("email", email);
            token.put("name", getDisplayName());
            token.put("given_name", givenName);
            token.put("family_name", familyName);
            if (photoUrl != null) {
                token.put("picture", photoUrl);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return token.toString();
    }
}
