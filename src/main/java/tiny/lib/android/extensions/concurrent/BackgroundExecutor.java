/*
 * A singleton, reached through Companion.getInstance, that keeps no pool of its own. Each call
 * looks up AppContext.context's thread pool anew, so AppContext must be set before the first call.
 */
package tiny.lib.android.extensions.concurrent;

import java.util.concurrent.ExecutorService;

import kotlin.jvm.functions.Function0;
import tiny.lib.misc.AppContext;

/** The worker pool that background blocks run on: AppContext's. */
public final class BackgroundExecutor {
	public static final Companion Companion = new Companion();
	private static final BackgroundExecutor instance = new BackgroundExecutor();

	private BackgroundExecutor() {
	}

	public ExecutorService getExecutor() {
		return AppContext.context.getThreadPool().getExecutor();
	}

	/**
	 * The block is submitted to the pool, and neither its result nor a handle to it reaches the
	 * caller.
	 */
	public void execute(Function0<?> block) {
		AppContext.context.getThreadPool().submit(block);
	}

	public static final class Companion {
		private Companion() {
		}

		public BackgroundExecutor getInstance() {
			return instance;
		}
	}
}
