/*
 * Label formatter for the rotation slider. It truncates the step value and multiplies it by 5, so
 * step 18.7 displays as "90", the same degrees that applyTo stores.
 */
package fennevio.apps.ditalix.b.ui.fragments;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ShapeTuneFragment$n extends Lambda implements Function1 {
    public static final ShapeTuneFragment$n INSTANCE = new ShapeTuneFragment$n();

    ShapeTuneFragment$n() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        return formatRotation(((Number) o).floatValue());
    }

    public final String formatRotation(float f) {
        return String.valueOf(((int) f) * 5);
    }
}
