package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

/**
 * Stand-in for Google Play services' availability check (a sign-in service, which cannot be had
 * here): the services count as available (0), so the sign-in goes on to the account picker (see
 * AccountPicker) and the token stand-in (GoogleAuthUtil). An error code that a caller hands in is
 * shown in a plain dialog.
 */
public final class GooglePlayServicesUtil {
    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    public static boolean showErrorDialogFragment(int errorCode, Activity activity, int requestCode) {
        if (errorCode == 0) {
            return false;
        }
        new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode).show();
        return true;
    }
}
