/*
 * Singleton factory, used as the lazy initializer of the preview activity's default options, that
 * builds a new DitalixWallpaper2 with false each time it is invoked.
 */
package fennevio.apps.ditalix.b.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

final class DefaultOptionsProvider extends Lambda implements Function0
{

    public static final DefaultOptionsProvider INSTANCE = new DefaultOptionsProvider();

    @Override
    public Object invoke()
    {
        return createDefaultOptions();
    }

    public final DitalixWallpaper2 createDefaultOptions()
    {
        return new DitalixWallpaper2(false);
    }

    DefaultOptionsProvider()
    {
        super(0);
    }
}
