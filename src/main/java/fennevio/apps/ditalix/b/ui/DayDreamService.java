/*
 * Runs the wallpaper renderer as an Android daydream through libGDX's AndroidDaydream. A lazy
 * delegate set up in the constructor creates the renderer through WallpaperFactory on first use.
 * onAttachedToWindow hands the renderer this service and starts libGDX with it, and
 * onDetachedFromWindow disposes it.
 */
package fennevio.apps.ditalix.b.ui;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidDaydream;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class DayDreamService extends AndroidDaydream {

  //region Wallpaper

  private final Lazy wallpaper$delegate;

  public final DitalixWallpaper2 getRenderer() {
    Lazy lazy = this.wallpaper$delegate;
    KProperty kProperty = $$delegatedProperties[0];
    return (DitalixWallpaper2) lazy.getValue();
  }

    //endregion

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first getRenderer() call creates the wallpaper. The lazy delegate then returns that
        // same instance for the life of the service.
        getRenderer().setApplication(this);
        // setApplication runs before initialize, so the renderer holds the service when libGDX
        // starts it with a default configuration.
        this.initialize((ApplicationListener) getRenderer(), new AndroidApplicationConfiguration());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getRenderer().dispose();
    }

    /**
     * Only wires the lazy delegate; Kotlin's lazy without a mode synchronizes, so WallpaperFactory
     * runs at most once per service instance.
     */
    public DayDreamService() {
        this.wallpaper$delegate = LazyKt.lazy((Function0) WallpaperFactory.INSTANCE);
    }

  /**
   * Property metadata for the lazy delegate; getRenderer reads entry 0 but takes its value
   * straight from the Lazy.
   */
  private static final KProperty[] $$delegatedProperties = {(KProperty) Reflection
          .property1(new PropertyReference1Impl(Reflection
                  .getOrCreateKotlinClass(DayDreamService.class), "wallpaper", "getWallpaper()Lfahrbot/apps/ditalix/b/graphics/DitalixWallpaperListener;"))};
}
