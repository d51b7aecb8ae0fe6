/*
 * Base for named item sources. It pairs a display name with an optional URL template containing
 * "{ITEM}". Equality uses the name alone, and the url plays no part in it.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonItemSource {

    public String name, url;

    public CommonItemSource() { }

    public CommonItemSource(String name, String url) {
        this.name = name;
        this.url = url;
    }

    public String toString() {
        return name;
    }

    @JsonIgnore
    public String getCopyrightUrl(String id) {
        return (url != null && url.length() > 0) ? url.replace("{ITEM}", id) : id;
    }

    /**
     * Names are compared, and two null names count as equal. Any non-CommonItemSource argument,
     * null included, falls through to Object identity and gives false.
     */
    public boolean equals(Object object) {
        if( object instanceof CommonItemSource) {
            return name != null ? name.equals(((CommonItemSource)object).name) : ((CommonItemSource)object).name == null;
        }

        return super.equals(object);
    }
}
