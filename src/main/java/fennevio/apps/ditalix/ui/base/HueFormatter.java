package fennevio.apps.ditalix.ui.base;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class HueFormatter extends Lambda implements Function1 {
    public static final HueFormatter INSTANCE = new HueFormatter();

    @Override
    public Object invoke(Object value) {
        return this.format(((Number) value).floatValue());
    }

    /**
     * Takes an ExHueSeekBar's value, which runs against the hue, and shows the hue in degrees:
     * 270 gives "90°".
     */
    public final String format(float x) {
        return (int) (360.0F - x) + "\u00b0";
    }

    HueFormatter() {
        super(1);
    }
}
