/*
 * Describes a theme read from JSON: its author and source, its thumbnail, its background, its
 * settings and the list of shapes it contains. Unknown JSON properties are ignored.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Contains information about a specific theme.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ThemeData extends DownloadEntity {
    public String name;
    public String author;
    public String sourceUrl;
    public ThemeSource from;
    public String thumbnail;
    public BackgroundData background;
    public ThemeSettingsData settings;
    /**
     * createInternalThemes walks this list to build and save each nested shape.
     */
    public List<ShapeData> shapesData;
    public boolean published;
    public boolean approved;
    public boolean sane;

    /**
     * Like ShapeData, this depends on from being set to build the link from sourceUrl.
     */
    @JsonIgnore
    public String getCopyrightUrl() {
        return this.from.getCopyrightUrl(this.sourceUrl);
    }
}
