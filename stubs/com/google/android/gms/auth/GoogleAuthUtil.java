package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' sign-in token service (GoogleAuthUtil), which cannot be had
 * here: it issues a new random token for an account and forgets tokens that are cleared.
 */
public final class GoogleAuthUtil {
    private static final Map<String, String> accounts = new HashMap<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String account, String audience) throws IOException {
        if (account == null || account.isEmpty()) {
            throw new IOException("No account to sign in with");
        }
        String token = UUID.randomUUID().toString();
        accounts.put(token, account);
        return token;
    }

    public static synchronized void clearToken(Context context, String token) {
        accounts.remove(token);
    }

    /** The account a live token was issued for, or null for a cleared or unknown token. */
    public static synchronized String accountOf(String token) {
        return accounts.get(token);
    }
}
