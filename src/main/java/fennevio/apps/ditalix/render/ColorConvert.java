package fennevio.apps.ditalix.render;

import com.badlogic.gdx.graphics.Color;

public class ColorConvert {


    /**
     * Converts a <i>HSV</i> based colour to <i>RGB</i> based values as used by libGDX.
     *
     * @param h Hue
     * @param s Saturation
     * @param v Brightness Value
     * @param result variable to hold the result in
     */
    public static void hsvToRgb(float h, float s, float v, Color result) {
        // With zero saturation the colour is grey and the hue is ignored.
        if (s == 0) {
            result.b = v;
            result.g = v;
            result.r = v;
        } else {
            // Wraps the hue into [0,1), so 1.25 and -0.75 both become 0.25.
            h -= Math.floor(h);
            h *= 6;
            // The integer part of h picks one of six sectors, and b is the position within that
            // sector. Example: h=0.5 gives 3.0, so sector 3 with b=0. With s=1 and v=1 that yields
            // r=0, g=1, b=1.
            float b = h - (float) Math.floor(h);
            float p = v * (1 - s);
            float q = v * (1 - s * b);
            float t = v * (1 - (1 - b) * s);

            switch ((int) h) {
                case 0:
                    result.r = v;
                    result.g = t;
                    result.b = p;
                    break;
                case 1:
                    result.r = q;
                    result.g = v;
                    result.b = p;
                    break;
                case 2:
                    result.r = p;
                    result.g = v;
                    result.b = t;
                    break;
                case 3:
                    result.r = p;
                    result.g = q;
                    result.b = v;
                    break;
                case 4:
                    result.r = t;
                    result.g = p;
                    result.b = v;
                    break;
                case 5:
                    result.r = v;
                    result.g = p;
                    result.b = q;
                    break;
            }
        }
    }

    /**
     * Converts a <i>RGB</i> based colour as used by libGDX to <i>HSV</i> based values.
     *
     * @param r Red
     * @param g Green
     * @param b Blue
     * @param result variable to hold the result in
     * @return holding the converted result
     */
    public static float[] rgbToHsv(float r, float g, float b, float[] result) {
        // When result is null a new array is allocated; otherwise the given array is filled and
        // returned.
        if (result == null) result = new float[3];
        float h, s, v, x, f;
        v = r > g ? r : g;
        v = v > b ? v : b;
        x = r < g ? r : g;
        x = x < b ? x : b;
        // Black gets zero saturation and hue so there is no division by zero. Grey also gets hue
        // 0, because v-x is 0.
        s = v != 0 ? (v - x) / v : 0;
        if (s == 0) h = 0;
        else {
            f = (v - r) / (v - x);
            float f2 = (v - g) / (v - x);
            float f3 = (v - b) / (v - x);
            // The hue is computed in sixths of a turn. Example: r=1, g=0, b=0.5 gives 0.5-1=-0.5,
            // then /6 = -0.083, which wraps to 0.917. The result is in [0,1), the form hsvToRgb
            // takes.
            h = r == v ? f3 - f2 : g == v ? 2 + f - f3 : 4 + f2 - f;
            h /= 6;
            if (h < 0) h = 1 + h;
        }
        result[0] = h;
        result[1] = s;
        result[2] = v;
        return result;
    }
}
