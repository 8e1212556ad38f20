// Stand-in for Google's GoogleAuthUtil: hands out access tokens for an account and forgets them on invalidate, all in this process.
package com.google.android.gms.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public final class GoogleAuthUtil {

    /**
     * Token by account and scope; a token stays the answer for that pair until it is invalidated.
     */
    private static final Map<String, String> tokens = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String account, String scope)
            throws UserRecoverableAuthException {
        String key = account + "\n" + scope;
        synchronized (tokens) {
            String token = tokens.get(key);
            if (token == null) {
                token = UUID.randomUUID().toString();
                tokens.put(key, token);
            }
            return token;
        }
    }

    public static void invalidateToken(Context context, String token) {
        synchronized (tokens) {
            tokens.values().remove(token);
        }
    }
}
