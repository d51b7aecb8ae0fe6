/*
 * A singleton Function0 that creates a DitalixWallpaper2 renderer and also stores it in the static
 * tertiary slot; each MainActivity's lazy calls it on first getRenderer, so a newer activity
 * replaces the slot.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

final class WallpaperProvider extends Lambda implements Function0 {
    public static final WallpaperProvider INSTANCE;
    
    @Override
    public Object invoke() {
        return this.create();
    }
    
    public final DitalixWallpaper2 create() {
        return DitalixWallpaper2.tertiary = new DitalixWallpaper2(true);
    }

    WallpaperProvider() {
        super(0);
    }
    
    static {
        INSTANCE = new WallpaperProvider();
    }
}
