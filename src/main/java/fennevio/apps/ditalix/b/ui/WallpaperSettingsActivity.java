/*
 * A MainActivity variant whose getHasLiveWallpaper answers from previewEnabled, a private flag
 * left at its default false.
 */
package fennevio.apps.ditalix.b.ui;

public final class WallpaperSettingsActivity extends MainActivity {
    private boolean previewEnabled;

    @Override
    public boolean getHasLiveWallpaper() {
        return this.previewEnabled;
    }
}
