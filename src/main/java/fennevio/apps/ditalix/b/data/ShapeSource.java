/*
 * Names the known origins of a shape. Each is a name plus an optional item URL pattern passed to
 * CommonItemSource.
 */
package fennevio.apps.ditalix.b.data;

/**
 * Describes the origin of a shape.
 */
public class ShapeSource extends CommonItemSource {
    public static final ShapeSource All = new ShapeSource("All", null);
    public static final ShapeSource Ditalix = new ShapeSource("Ditalix", null);
    /**
     * Only ColourLovers gets an item URL pattern; the other two origins pass null.
     */
    public static final ShapeSource ColourLovers = new ShapeSource("ColourLovers", "{ITEM}");

    /**
     * A no-argument constructor, used when a source is deserialized rather than taken from the
     * constants.
     */
    public ShapeSource(){}
    public ShapeSource(String name, String itemUrl) {
        super(name, itemUrl);
    }
}
