/*
 * A shared one-argument Kotlin function object, INSTANCE, that turns a number into its truncated
 * whole part as text, with a plus sign only when that whole part is above zero.
 */
package fennevio.apps.ditalix.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class SignedFormatter extends Lambda implements Function1 {
    public static final SignedFormatter INSTANCE = new SignedFormatter();

    @Override
    public Object invoke(Object value) {
        // Any Number goes through floatValue first, so an Integer or Double works as well as a
        // Float.
        return this.format(((Number) value).floatValue());
    }

    /**
     * Truncates like IntFormatter and marks values above zero: 5.5 gives "+5", 0 gives "0" and -5
     * gives "-5".
     */
    public final String format(float x) {
        // The sign follows the truncated value, so 0.7 gives "0" and not "+0".
        return (int) x > 0 ? "+" + (int) x : String.valueOf((int) x);
    }

    SignedFormatter() {
        super(1);
    }
}
