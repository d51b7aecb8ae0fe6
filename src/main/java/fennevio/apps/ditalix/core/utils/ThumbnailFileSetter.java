/*
 * Collector for the thumbnail download: it overwrites the background's thumbnail field with the
 * written file's absolute path, so the field then names the local file.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.io.File;

import rx.functions.Action2;

final class ThumbnailFileSetter<T1, T2> implements Action2 {
    public static final ThumbnailFileSetter INSTANCE = new ThumbnailFileSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setThumbnailFile((DitalixBackground) obj, (File) obj2);
    }

    public final void setThumbnailFile(DitalixBackground background, File thumbnailFile) {
        background.thumbnail = thumbnailFile.getAbsolutePath();
    }
}
