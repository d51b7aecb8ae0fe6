/*
 * Holds the download and rating fields shared by themes and shapes as read from JSON, plus two
 * local-only flags.
 */
package fennevio.apps.ditalix.b.data;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Date;

public class DownloadEntity {
    public long downloads;
    public int featured;
    public String id;
    public String name;
    public float rating;
    public long ratingCount;
    public Date updated;
    /**
     * These two flags are ignored by JSON and only set locally.
     */
    @JsonIgnore
    public boolean downloaded;
    @JsonIgnore
    public int userRating;
}
