/*
 * Background record that Jackson reads and writes, ignoring unknown properties. It holds colour
 * adjustments, crop, source, tiling and attribution strings. The copy constructor builds a new
 * ColorData from the source's values. getCopyrightUrl resolves sourceUrl through the source's URL
 * template.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BackgroundData extends DownloadEntity {

    public ColorData color;

    public CropInfo crop;
    public BackgroundSource from = BackgroundSource.Ditalix;
    public TileMode tileMode = TileMode.None;

    public String thumbnail;
    public String sourceUrl;
    public String source;
    public String author, authorUrl;

    public BackgroundData() {
    }

    /**
     * Copies id, thumbnail, source, color, crop, from, author and authorUrl; sourceUrl and
     * tileMode keep their field defaults. bgdata.color must be non-null, since ColorData.set reads
     * its fields.
     */
    public BackgroundData(BackgroundData bgdata ) {
        id = bgdata.id;
        thumbnail = bgdata.thumbnail;
        source = bgdata.source;
        color = new ColorData().set(bgdata.color);
        crop = new CropInfo(bgdata.crop);
        from = bgdata.from;
        author = bgdata.author;
        authorUrl = bgdata.authorUrl;
    }

    /**
     * Both color and crop must be non-null here.
     */
    public void reset() {
        color.reset();
        crop.reset();
    }

    @JsonIgnore
    public String getCopyrightUrl() {
        // With a null or empty template in from, sourceUrl is returned as is; otherwise "{ITEM}"
        // in the template is replaced by sourceUrl.
        return from.getCopyrightUrl(sourceUrl);
    }
}
