/*
 * Checks ColorConvert's round trip between RGB and HSV. The colour (1, 0, 0.5) maps to hue 11/12
 * with full saturation and value, a hue moved by one full turn converts back to the same colour,
 * and zero saturation gives grey at the value.
 */
package fennevio.apps.ditalix.render;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;

import org.junit.Test;

/** The tile colouring of the renderer goes RGB to HSV and back (ShapesStage.applyShapeColor). */
public class ColorConvertTest {

    @Test
    public void rgbToHsvAndBackKeepsTheColourAndWrapsTheHue() {
        // Red is the largest channel and the spread is 1, so the hue is (0 - 0.5) / 6 = -1/12,
        // which wraps to 11/12.
        float[] hsv = ColorConvert.rgbToHsv(1f, 0f, 0.5f, null);
        assertArrayEquals(new float[]{11f / 12f, 1f, 1f}, hsv, 1e-5f);

        Color back = new Color();
        // Adding 1 to the hue is a full turn, and the colour comes back as (1, 0, 0.5).
        ColorConvert.hsvToRgb(hsv[0] + 1f, hsv[1], hsv[2], back);
        assertEquals(1f, back.r, 1e-5f);
        assertEquals(0f, back.g, 1e-5f);
        assertEquals(0.5f, back.b, 1e-5f);

        // With zero saturation the hue is ignored, and every channel equals the value, 0.4.
        ColorConvert.hsvToRgb(0.3f, 0f, 0.4f, back);
        assertArrayEquals(new float[]{0.4f, 0.4f, 0.4f}, new float[]{back.r, back.g, back.b}, 1e-5f);
    }
}
