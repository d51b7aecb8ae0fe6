/*
 * A function object that formats a Number as its float text through String.valueOf; for example, 2
 * gives "2.0" and 0.5 gives "0.5".
 */
package fennevio.apps.ditalix.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FloatFormatter extends Lambda implements Function1 {
    public static final FloatFormatter INSTANCE = new FloatFormatter();

    @Override
    public Object invoke(Object value) {
        return this.format(((Number) value).floatValue());
    }

    public final String format(float x) {
        return String.valueOf(x);
    }

    FloatFormatter() {
        super(1);
    }
}
