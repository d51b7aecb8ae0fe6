package tiny.lib.billing.v3;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;

import tiny.lib.log.Logger;
import tiny.lib.misc.AppContext;
import tiny.lib.misc.codec.Base64Codec;

class BillingPrefs {
    private static final String TAG = "Billing";

    private Context context;

    public BillingPrefs(Context context){
        this.context = context;
        // The preferences file is opened once here and shared by every save and load.
        this.prefs = this.getContext().getSharedPreferences(this.getPreferencesFileName(), Context.MODE_PRIVATE);
    }

    /**
     * Uses the application-wide AppContext rather than the instance's context.
     */
    private static String getDeviceId() {
        return Settings.Secure.getString(AppContext.context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    protected AESObfuscator obfuscator;

    protected synchronized AESObfuscator createObfuscator(Context context, byte[] salt, SharedPreferences prefs, String suffix){
        // Builds the password from three parts joined in order, then passes it through xorString
        // before deriving the key.
        String combined = Installation.id(prefs, suffix) + BillingPrefs.getDeviceId() + context.getPackageName();
        return new AESObfuscator(salt, xorString(combined));
    }

    private static Signature[] mySignatures;

    // XORs the string's bytes with the app's signing certificates and returns the result in Base64.
    private synchronized String xorString(String str)
    {
        if (str == null) {
            str = "";
        }

        // Signatures are cached in a static field on first success; a failed lookup leaves it
        // null, so the next call tries again.
        if (mySignatures == null)
        {
            try {
                PackageInfo info = AppContext.context.getPackageManager().getPackageInfo(AppContext.context.getPackageName(), PackageManager.GET_SIGNATURES);
                mySignatures = info.signatures;
            }
            catch (Exception localException) {
            }
        }

        Signature[] sigs = mySignatures;

        if ((sigs != null) && (sigs.length >= 1))
        {
            try
            {
                byte[] arrayOfByte = str.getBytes("UTF8");
                int id = 0;
                // Signature bytes are applied in order while the index wraps over the string: a
                // 3-byte string and a 5-byte certificate XOR string positions 0, 1, 2, 0, 1. An
                // empty string fails on the first index and falls through to return the input.
                for (Signature sig : sigs) {
                    byte[] b = sig.toByteArray();
                    for (int k = 0; k < b.length; k++)
                    {
                        arrayOfByte[id] = ((byte)(arrayOfByte[id] ^ b[k]));
                        id = (id + 1) % arrayOfByte.length;
                    }
                }
                return Base64Codec.encode(arrayOfByte, false);
            }
            catch (Exception localException1)
            {
            }
        }

        // Without signatures, or after any failure, the input comes back unchanged and not
        // Base64-encoded.
        return str;
    }

    public Context getContext() {
        return this.context;
    }

    private final SharedPreferences prefs;

    private String getPreferencesFileName(){
        return "b.v3.data";
    }

    protected String getPreferencesBaseKey(){
        return this.getContext().getPackageName() + ".b.v3.preferences";
    }

    protected SharedPreferences getPreferences(){
        return this.prefs;
    }

    /**
     * Returns true whenever preferences exist; commit writes synchronously and its own result is
     * not checked.
     */
    protected boolean saveString(String key, String value) {
        boolean result = false;
        SharedPreferences prefs = getPreferences();
        if(prefs != null){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, obfuscator.obfuscate(value));
            editor.commit();
            result = true;
        }
        return result;
    }

    protected String loadString(String key, String defaultValue) {
        SharedPreferences prefs = getPreferences();
        if(prefs != null){
            String value = prefs.getString(key, null);
            if(value != null){
                try{
                    // A value that fails to decrypt is logged and the default is returned, the
                    // same as a missing key.
                    return obfuscator.unobfuscate(value);
                }
                catch(Exception ex){
                    Logger.d(TAG, "loadString()", ex);
                }
            }
        }
        return defaultValue;
    }

    protected boolean saveBoolean(String key, Boolean value) {
        boolean result = false;
        SharedPreferences prefs = getPreferences();
        // A null value writes nothing and returns false.
        if((prefs != null) && (value != null)){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, obfuscator.obfuscate(Boolean.toString(value)));
            editor.commit();
            result = true;
        }
        return result;
    }

    protected boolean loadBoolean(String key, boolean defaultValue) {
        boolean result = defaultValue;
        SharedPreferences prefs = getPreferences();
        if(prefs != null){
            String value = prefs.getString(key, null);
            if(value != null){
                try{
                    // parseBoolean yields true only for "true" in any case; a decryption failure
                    // keeps the default.
                    result = Boolean.parseBoolean(obfuscator.unobfuscate(value));
                }
                catch(Exception ex){
                    Logger.d(TAG, "loadBoolean()", ex);
                }
            }
        }
        return result;
    }

}
