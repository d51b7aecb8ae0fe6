package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.d_2;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

/**
 * Single shared instance, created when the class loads, holding values used by the ColourLovers
 * list requests.
 */
public final class ColourLovers {

    public static final ColourLovers INSTANCE;

    private static SimpleDateFormat dateFormat;

    private static d_2 cacheControl;

    private ColourLovers() {
        // The pattern is built without an explicit time zone or locale, so it follows the device
        // defaults.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Built once with a four-hour argument. ColourLoversListRequest.transformRequest reuses
        // this same object for every request.
        d_2 control = new d_2.a_2().a(4,TimeUnit.HOURS).c();
        j.a(control, "CacheControl.Builder().m…, TimeUnit.HOURS).build()");
        this.cacheControl = control;
    }

    public final SimpleDateFormat getDateFormat() {
        return this.dateFormat;
    }

    public final d_2 getCacheControl() {
        return this.cacheControl;
    }

    static {
        INSTANCE = new ColourLovers();
    }

    /**
     * Holds the order strings "ASC" and "DESC", readable only through getters on one instance.
     */
    public static final class Order {

        public static final Order INSTANCE;

        private static String ASC;

        private static String DESC;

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
     * Holds the sort field names exactly as spelled below. Callers read them only through the
     * getters.
     */
    public static final class Sort {

        public static final Sort INSTANCE;

        private static String DATE;

        private static String SCORE;

        private static String NAME;

        private static String VOTES;

        private static String VIEWS;

        private Sort() {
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
