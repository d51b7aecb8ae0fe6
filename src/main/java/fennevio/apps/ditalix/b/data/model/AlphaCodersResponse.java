/*
 * Jackson-mapped response holding a list of wallpapers, each with its metadata and two thumbnails.
 * Unknown JSON properties are ignored at every nesting level.
 */
package fennevio.apps.ditalix.b.data.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;

import tiny.lib.misc.annotation.keep.KeepClass;
import tiny.lib.misc.annotation.keep.KeepFields;

@JsonIgnoreProperties(ignoreUnknown = true)
@KeepClass
@KeepFields
public class AlphaCodersResponse {

    @JsonIgnoreProperties(ignoreUnknown = true)
    @KeepClass
    @KeepFields
    public static class Wallpaper {
        /**
         * Every Wallpaper field is a String or a Thumb. Numeric-looking values such as width,
         * height, rating, downloads and views stay as text, so any code that needs numbers must
         * parse them.
         */
        public String name;
        public String url;
        /**
         * thumb and thumbbig share the Thumb shape, where width is the only int field.
         */
        public Thumb thumb;
        public Thumb thumbbig;
        public String id;
        public String width, height;
        public String category, sub_category;
        public String file_type;
        public String wallpaper_abyss_url;
        public String user, user_url;
        public String rating;
        public String downloads, views;
        public String featured;

        @JsonIgnoreProperties(ignoreUnknown = true)
        @KeepClass
        @KeepFields
        public static class Thumb {
            public String url;
            public int width;
        }
    }

    public ArrayList<Wallpaper> wallpapers;

}
