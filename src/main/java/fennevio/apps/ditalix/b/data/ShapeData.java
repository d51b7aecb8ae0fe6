/*
 * Describes a single shape read from JSON: who made it, its color, its image and glow files, and
 * its placement. Unknown JSON properties are ignored. It can be copied from another ShapeData or
 * reset to its default color and padding.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Contains information about a specific shape.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ShapeData extends DownloadEntity {
    public String name;
    public String author;
    public String authorUrl;
    public ColorData shapeColor;
    public String source;
    public String glow;
    public ShapeSource from;
    public int padding;
    public int rotation;
    public String sourceUrl;
    public String thumbnail;

    @JsonIgnore
    public String getCopyrightUrl() {
        // Depends on from being set; the source's own rules build the link from sourceUrl.
        return this.from.getCopyrightUrl(this.sourceUrl);
    }

    /**
     * Restores the color through ColorData.reset and clears padding, but keeps rotation and the
     * files.
     */
    public void reset() {
        this.shapeColor.reset();
        this.padding = 0;
    }

    /**
     * The copy gets its own ColorData, so later color edits do not reach the original. sourceUrl
     * and the inherited download fields keep their defaults.
     */
    public ShapeData(ShapeData from) {
        this.name = from.name;
        this.author = from.author;
        this.authorUrl = from.authorUrl;
        this.id = from.id;
        this.from = from.from;
        this.thumbnail = from.thumbnail;
        this.source = from.source;
        this.glow = from.glow;
        this.shapeColor = new ColorData().set(from.shapeColor);
        this.padding = from.padding;
        this.rotation = from.rotation;
    }

    /**
     * A no-argument constructor, needed for Jackson deserialization.
     */
    public ShapeData() {}
}
