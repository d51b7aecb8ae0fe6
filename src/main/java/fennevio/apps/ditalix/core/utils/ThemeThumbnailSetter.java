/*
 * Collector for the theme thumbnail download: it stores the written file's absolute path in the
 * theme's thumbnailFile field.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;

import java.io.File;

import rx.functions.Action2;

final class ThemeThumbnailSetter<T1, T2> implements Action2 {
    public static final ThemeThumbnailSetter INSTANCE = new ThemeThumbnailSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setThumbnailFile((DitalixTheme) obj, (File) obj2);
    }

    public final void setThumbnailFile(DitalixTheme theme, File thumbnailFile) {
        theme.thumbnailFile = thumbnailFile.getAbsolutePath();
    }
}
