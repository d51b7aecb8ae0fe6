package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Google Play services' sign-in token service (GoogleAuthUtil), which cannot be had
 * here: it issues a new token for an account and refuses tokens that are cleared. A token is
 * "account|random|check", so the stand-in server (stubs/server) can check it in another process.
 */
public final class GoogleAuthUtil {
    private static final Set<String> cleared = new HashSet<>();

    private GoogleAuthUtil() {
    }

    public static synchronized String getToken(Context context, String account, String audience) throws IOException {
        if (account == null || account.isEmpty()) {
            throw new IOException("No account to sign in with");
        }
        String token = account + "|" + UUID.randomUUID();
        return token + "|" + check(token);
    }

    public static synchronized void clearToken(Context context, String token) {
        cleared.add(token);
    }

    /** The account a live token was issued for, or null for a cleared or unknown token. */
    public static synchronized String accountOf(String token) {
        int end = token.lastIndexOf('|');
        boolean issued = end > 0 && !cleared.contains(token) && token.substring(end + 1).equals(check(token.substring(0, end)));
        return issued ? token.substring(0, token.indexOf('|')) : null;
    }

    private static String check(String token) {
        return Integer.toHexString((token + "|ditalix sign-in stand-in").hashCode());
    }
}
