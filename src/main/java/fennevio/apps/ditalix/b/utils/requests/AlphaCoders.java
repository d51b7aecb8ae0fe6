package fennevio.apps.ditalix.b.utils.requests;

import b.e.b.j;

import com.c.a.d_2;

import java.util.concurrent.TimeUnit;

/**
 * Holds one 24-hour cache setting, built once when the class loads and reused by every
 * AlphaCodersListRequest.
 */
public final class AlphaCoders {

	private AlphaCoders() {
		INSTANCE = this;
		d_2 control = new d_2.a_2().a(24, TimeUnit.HOURS).c();
		j.a(control, "CacheControl.Builder().m\u2026, TimeUnit.HOURS).build()");
		cacheControl = control;
	}

	public static AlphaCoders INSTANCE;

	private static d_2 cacheControl;

	static {
		new AlphaCoders();
	}

	public final d_2 getCacheControl() {
		return cacheControl;
	}

	/**
	 * Values for the sort query parameter; RATING is the default in AlphaCodersListRequest.
	 */
	public static final class Sort {
		private Sort() {
			INSTANCE = this;
		}

		public static Sort INSTANCE;

		private static String NEWEST = "newest";
		public final String getNEWEST() {
			return NEWEST;
		}

		private static String RATING = "rating";
		public final String getRATING() {
			return RATING;
		}

		static {
			new Sort();
		}
	}

}
