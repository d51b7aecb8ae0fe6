/*
 * Identity map on the downloaded image file: it returns the same File, so the following collect
 * sees it unchanged.
 */
package fennevio.apps.ditalix.core.utils;

import java.io.File;

import rx.functions.Func1;

final class PassThroughFunc<T, R> implements Func1<T, R> {
    public static final PassThroughFunc INSTANCE = new PassThroughFunc();

    @Override
    public Object call(Object obj) {
        return passThrough((File) obj);
    }

    public final File passThrough(File file) {
        return file;
    }
}
