/*
 * Named background sources kept as shared constants. Equality comes from CommonItemSource, which
 * compares names only. A deserialized instance with the same name therefore equals the matching
 * constant.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class BackgroundSource extends CommonItemSource {

    public static final BackgroundSource All = new BackgroundSource("All", null);
    public static final BackgroundSource Ditalix = new BackgroundSource("Ditalix", null);

    /**
     * A template made only of the placeholder makes getCopyrightUrl return the passed id
     * unchanged, the same result as a null template.
     */
    public static final BackgroundSource ColourLovers = new BackgroundSource("ColourLovers", "{ITEM}" );
    public static final BackgroundSource AlphaCoders = new BackgroundSource("AlphaCoders", "{ITEM}" );

    public static final BackgroundSource Users = new BackgroundSource("Users", null);
    public static final BackgroundSource Gallery = new BackgroundSource("Gallery", null);

    public BackgroundSource() {
        super();
    }

    public BackgroundSource(String name, String url) {
        super(name, url);
    }

    @JsonIgnore
    public boolean isRemote() {
        return !Gallery.name.equals(name);
    }
}
