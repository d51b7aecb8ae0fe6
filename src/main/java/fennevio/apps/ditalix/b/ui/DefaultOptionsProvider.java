package fennevio.apps.ditalix.b.ui;

import b.e.b.k;

import fennevio.apps.ditalix.shapes.DitalixWallpaper2;

final class DefaultOptionsProvider extends k implements b.e.a.a_2
{

    public static final DefaultOptionsProvider INSTANCE = new DefaultOptionsProvider();

    @Override
    public Object invoke()
    {
        return createDefaultOptions();
    }

    /**
     * Builds a new options object on every call and keeps no state of its own.
     */
    public final DitalixWallpaper2 createDefaultOptions()
    {
        return new DitalixWallpaper2(false);
    }

    DefaultOptionsProvider()
    {
        super(0);
    }
}
