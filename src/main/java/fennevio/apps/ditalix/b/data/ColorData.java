/*
 * Colour adjustment values that Jackson-loaded backgrounds carry and that
 * PixmapLoader.PixmapParameters copies field by field.
 */
package fennevio.apps.ditalix.b.data;

public class ColorData {

    public float brightness = 0f;
    public float gamma = 0f;
    public float contrast = 0f;
    public boolean inverse = false;
    public float hue = 0f;
    public float saturation = 0f;
    public float value = 0f;

    /**
     * Returns this so it can chain, as in new ColorData().set(other); a null argument throws
     * NullPointerException.
     */
    public ColorData set(ColorData from) {
        brightness = from.brightness;
        gamma = from.gamma;
        contrast = from.contrast;
        inverse = from.inverse;
        hue = from.hue;
        saturation = from.saturation;
        value = from.value;

        return this;
    }

    /**
     * Puts every field back to its initial value.
     */
    public void reset() {
        brightness = gamma = contrast = 0f;
        inverse = false;
        hue = saturation = value = 0f;
    }
}
