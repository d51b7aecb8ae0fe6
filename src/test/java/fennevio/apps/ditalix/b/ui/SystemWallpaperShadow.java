package fennevio.apps.ditalix.b.ui;

import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.service.wallpaper.WallpaperService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * The system's wallpaper manager (robolectric.properties): Robolectric 4.18.1's own shadow names a
 * class of Android 16 and fails on SDK 35. It holds the active live wallpaper, none at first, as
 * the system's picker sets it.
 */
@Implements(WallpaperManager.class)
public class SystemWallpaperShadow {
    private static WallpaperInfo active;

    /** What the system's picker does when the user confirms a live wallpaper (null: a still image). */
    public static void setActive(ComponentName service) throws Exception {
        active = null;
        if (service == null) return;
        Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE).setComponent(service);
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA))
            active = new WallpaperInfo(RuntimeEnvironment.getApplication(), info);
    }

    @Implementation
    protected WallpaperInfo getWallpaperInfo() {
        return active;
    }

    @Resetter
    public static void reset() {
        active = null;
    }
}
