/*
 * A factory lambda behind DayDreamService's lazy renderer. Each call builds a
 * DitalixWallpaper2(true), stores it in the static DitalixWallpaper2.secondary, replacing any
 * earlier one, and returns that same object.
 */
package fennevio.apps.ditalix.b.ui;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WallpaperFactory extends Lambda implements Function0 {

    public static final WallpaperFactory INSTANCE = new WallpaperFactory();

    public final DitalixWallpaper2 createWallpaper() {
        DitalixWallpaper2.secondary = new DitalixWallpaper2(true);
        return DitalixWallpaper2.secondary;
    }

    WallpaperFactory() {
        super(0);
    }

    @Override
    public Object invoke() {
        return this.createWallpaper();
    }
}
