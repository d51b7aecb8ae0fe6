package fennevio.apps.ditalix.b.data;

/**
 * Layer identifiers for drawing a shape.
 */
public class ShapeLayers {
    /**
     * Consecutive ids 1, 2 and 3; 0 is not a layer.
     */
    public static final int SHAPE_NORMAL = 1;
    public static final int GLOW_NORMAL = SHAPE_NORMAL + 1;
    public static final int GLOW_SHAPE_OVERDRAW = GLOW_NORMAL + 1;
}
