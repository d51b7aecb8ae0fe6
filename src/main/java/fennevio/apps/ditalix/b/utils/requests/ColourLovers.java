/*
 * Holds the shared settings for colourlovers list requests. These are a timestamp format, the
 * cache rule attached to every request, and the string constants for sort order and sort field.
 * Each holder is a singleton whose private constructor fills public static fields. That
 * constructor runs from the static initializer, so the values exist once the class is initialized.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.CacheControl;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

public final class ColourLovers {

    public static final ColourLovers INSTANCE;

    /**
     * This is static but is assigned in the private constructor. It is set when the static
     * initializer creates INSTANCE, and code can reassign it because it is public and not final.
     */
    public static SimpleDateFormat dateFormat;

    private static CacheControl cacheControl;

    private ColourLovers() {
        // The pattern reads and writes text with a four-digit year, then month and day joined by
        // dashes, then a 24-hour time with seconds.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // ColourLoversListRequest attaches this to each GET. It allows cached responses up to 4
        // hours, which is 14400 seconds, old.
        CacheControl control = new CacheControl.Builder().maxAge(4,TimeUnit.HOURS).build();
        Intrinsics.checkExpressionValueIsNotNull(control, "CacheControl.Builder().m…, TimeUnit.HOURS).build()");
        this.cacheControl = control;
    }

    public final SimpleDateFormat getDateFormat() {
        return this.dateFormat;
    }

    public final CacheControl getCacheControl() {
        return this.cacheControl;
    }

    static {
        INSTANCE = new ColourLovers();
    }

    /**
     * Holds the order strings "ASC" and "DESC", readable as statics or through getters.
     */
    public static final class Order {

        public static final Order INSTANCE;

        /**
         * As with dateFormat, ASC and DESC are filled by the constructor run from the static
         * block, and they stay public and reassignable.
         */
        public static String ASC;

        public static String DESC;

        private Order() {
            this.ASC = "ASC";
            this.DESC = "DESC";
        }

        public final String getASC() {
            return this.ASC;
        }

        public final String getDESC() {
            return this.DESC;
        }

        static {
            INSTANCE = new Order();
        }
    }

    /**
     * Holds the sort field names exactly as spelled below. Callers read them as statics or
     * through the getters.
     */
    public static final class Sort {

        public static final Sort INSTANCE;

        public static String DATE;

        public static String SCORE;

        public static String NAME;

        public static String VOTES;

        public static String VIEWS;

        private Sort() {
            // These are five field names. DATE, VOTES and VIEWS differ from their constant names,
            // so callers should use the constants rather than retype the strings.
            this.DATE = "dateCreated";
            this.SCORE = "score";
            this.NAME = "name";
            this.VOTES = "numVotes";
            this.VIEWS = "numViews";
        }

        public final String getDATE() {
            return this.DATE;
        }

        public final String getSCORE() {
            return this.SCORE;
        }

        public final String getNAME() {
            return this.NAME;
        }

        public final String getVOTES() {
            return this.VOTES;
        }

        public final String getVIEWS() {
            return this.VIEWS;
        }

        static {
            INSTANCE = new Sort();
        }
    }
}
