// Stand-in for Google sign-in's GoogleSignInApi: opens the stand-in sign-in screen and reads the account it answers.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInActivity.class);
    }

    /**
     * Reads the account SignInActivity put in its result. No data (a cancel) or no email gives an
     * unsuccessful result.
     */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return new GoogleSignInResult(null);
        }
        String email = data.getStringExtra(SignInActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return new GoogleSignInResult(null);
        }
        GoogleSignInAccount account = new GoogleSignInAccount(email,
                data.getStringExtra(SignInActivity.EXTRA_GIVEN_NAME),
                data.getStringExtra(SignInActivity.EXTRA_FAMILY_NAME),
                data.getStringExtra(SignInActivity.EXTRA_PHOTO_URL));
        return new GoogleSignInResult(account);
    }
}
