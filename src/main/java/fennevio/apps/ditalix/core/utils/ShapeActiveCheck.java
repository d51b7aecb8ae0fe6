/*
 * Progress callback for shape downloads: it ignores both byte counts and returns true until the
 * shared cancelled flag is set, then false.
 */
package fennevio.apps.ditalix.core.utils;

import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

final class ShapeActiveCheck extends Lambda implements Function2 {
    final AtomicBoolean cancelled;

    @Override
    public Object invoke(Object obj, Object obj2) {
        return Boolean.valueOf(isNotCancelled(((Number) obj).longValue(), ((Number) obj2).longValue()));
    }

    public final boolean isNotCancelled(long total, long current) {
        return !this.cancelled.get();
    }

    ShapeActiveCheck(AtomicBoolean atomicBoolean) {
        super(2);
        this.cancelled = atomicBoolean;
    }
}
