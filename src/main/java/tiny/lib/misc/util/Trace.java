package tiny.lib.misc.util;

import android.os.SystemClock;

import tiny.lib.log.Logger;

/**
 * Times a section of work on the calling thread and logs its length at its end.
 */
public final class Trace {
	private static final ThreadLocal<Long> started = new ThreadLocal<>();

	private Trace() {
	}

	public static void begin() {
		started.set(SystemClock.elapsedRealtime());
	}

	public static void end(String name) {
		Long start = started.get();
		Logger.debug("Trace", "%s: %s ms", name, start == null ? -1 : SystemClock.elapsedRealtime() - start);
	}
}
