/*
 * Holds static licensing state: a license type that defaults to key-based, a native
 * resource-resolving hook, and volatile status, timing and response fields.
 */
package tiny.lib.misc.licensing;

import android.content.Context;

public class LicenseHelper {
    public enum LicenseType {KeyLicensed, SelfLicensed}

    private static LicenseType licenseType = LicenseType.KeyLicensed;

    /**
     * Declared native, so its body runs in native code rather than Java.
     */
    public static native boolean resolveResources(Context context, String[] resourcesNames, int[] counters);

    private static LicenseCallback callback = null;
    private static volatile int status = 0;
    private static volatile long lastCheckTime = 0;
    private static volatile long validUntil = 0;
    private static volatile int lastResponse = -1;

    public interface LicenseCallback {
    }
}
