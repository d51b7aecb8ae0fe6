/*
 * A function object that formats a Number by truncating its float value toward zero; for example,
 * 3.9 gives "3" and -3.9 gives "-3".
 */
package fennevio.apps.ditalix.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class IntFormatter extends Lambda implements Function1 {
    public static final IntFormatter INSTANCE = new IntFormatter();

    @Override
    public Object invoke(Object value) {
        return this.format(((Number) value).floatValue());
    }

    public final String format(float x) {
        return String.valueOf((int) x);
    }

    IntFormatter() {
        super(1);
    }
}
