/*
 * A factory lambda for ThemePreviewActivity's lazy renderer. Each invoke builds a new
 * DitalixWallpaper2(false), and the lazy keeps only the first result.
 */
package fennevio.apps.ditalix.b.ui;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ThemeWallpaperFactory extends Lambda implements Function0 {

  public static final ThemeWallpaperFactory INSTANCE = new ThemeWallpaperFactory();


    @Override
    public Object invoke() {
        return this.createWallpaper();
    }

    public final DitalixWallpaper2 createWallpaper() {
        return new DitalixWallpaper2(false);
    }

    ThemeWallpaperFactory() {
        super(0);
    }
}
