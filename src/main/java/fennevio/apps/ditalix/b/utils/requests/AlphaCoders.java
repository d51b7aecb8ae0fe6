/*
 * Holds shared settings for the wallpaper list request. It offers a single cache policy with a
 * 24-hour max age, plus a nested holder for the two sort keys that the list request accepts.
 */
package fennevio.apps.ditalix.b.utils.requests;

import kotlin.jvm.internal.Intrinsics;

import com.squareup.okhttp.CacheControl;

import java.util.concurrent.TimeUnit;

public final class AlphaCoders {

	/**
	 * The static initializer calls this exactly once, which both publishes INSTANCE and builds
	 * cacheControl. Reading INSTANCE therefore triggers class loading, after which the cache
	 * policy is ready.
	 */
	private AlphaCoders() {
		INSTANCE = this;
		CacheControl control = new CacheControl.Builder().maxAge(24, TimeUnit.HOURS).build();
		Intrinsics.checkExpressionValueIsNotNull(control, "CacheControl.Builder().m\u2026, TimeUnit.HOURS).build()");
		cacheControl = control;
	}

	public static AlphaCoders INSTANCE;

	private static CacheControl cacheControl;

	static {
		new AlphaCoders();
	}

	public final CacheControl getCacheControl() {
		return cacheControl;
	}

	/**
	 * RATING is the default sort chosen by the list request's mask constructor.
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
