/*
 * Collector for the image download: it stores the written file's absolute path in the background's
 * file field, so the emitted background points at its local image.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import java.io.File;

import rx.functions.Action2;

final class BackgroundFileSetter<T1, T2> implements Action2 {
    public static final BackgroundFileSetter INSTANCE = new BackgroundFileSetter();

    @Override
    public void call(Object obj, Object obj2) {
        setBackgroundFile((DitalixBackground) obj, (File) obj2);
    }

    public final void setBackgroundFile(DitalixBackground background, File backgroundFile) {
        background.file = backgroundFile.getAbsolutePath();
    }
}
