/*
 * First step of the background pipeline: it wraps each incoming BackgroundData in a new
 * DitalixBackground, which the download step then fills with local file paths.
 */
package fennevio.apps.ditalix.core.utils;

import fennevio.apps.ditalix.b.data.BackgroundData;
import fennevio.apps.ditalix.b.data.model.DitalixBackground;

import rx.functions.Func1;

final class BackgroundMapper<T, R> implements Func1<T, R> {
    public static final BackgroundMapper INSTANCE = new BackgroundMapper();

    @Override
    public Object call(Object obj) {
        return toBackground((BackgroundData) obj);
    }

    public final DitalixBackground toBackground(BackgroundData it) {
        return new DitalixBackground(it);
    }
}
