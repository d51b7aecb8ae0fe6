package fennevio.apps.ditalix.b.ui.fragments;

import b.e.a.b_2;
import b.e.b.k;

final class ShapeTuneFragment$n extends k implements b_2 {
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
