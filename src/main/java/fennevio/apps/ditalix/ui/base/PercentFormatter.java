/*
 * A function object that truncates a Number's float value toward zero and appends a percent sign;
 * for example, 45.7 gives "45%".
 */
package fennevio.apps.ditalix.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class PercentFormatter extends Lambda implements Function1 {
    public static final PercentFormatter INSTANCE = new PercentFormatter();

    @Override
    public Object invoke(Object value) {
        return this.format(((Number) value).floatValue());
    }

    public final String format(float x) {
        return String.valueOf((int) x) + "%";
    }

    PercentFormatter() {
        super(1);
    }
}
