package fennevio.apps.ditalix.b.data;

/**
 * <p>
 * The GlowTypes provide the two below mentioned properties.<br>
 * The first property, glowScale, is the scale factor for the glow texture relative to the shape.<br>
 * A glowScale of 1.1 will create a 10 percent larger glow.
 * </p><p>
 * The second property, shapeAsGlow, determines wether to use the shape texture or the glow
 * texture. The shape texture will be used for an exact glow while the glow texture
 * as usual can be of a different size thus producing different patterns.
 * </p>
 */
public enum GlowType {
    Normal      (1.0f, false),
    /**
     * Scale 1.1 on a 200-pixel shape gives a 220-pixel glow.
     */
    Eclipse     (1.1f, false),
    /**
     * Draws the shape texture itself at scale 1.0, so the glow follows the outline exactly.
     */
    Exact       (1.0f, true),
    /**
     * Same scale and texture choice as Normal.
     */
    OverPowered (1.0f, false);

    public final float   glowScale;
    public final boolean shapeAsGlow;

    GlowType(float glowScale, boolean shapeAsGlow) {
        this.glowScale = glowScale;
        this.shapeAsGlow = shapeAsGlow;
    }
}
