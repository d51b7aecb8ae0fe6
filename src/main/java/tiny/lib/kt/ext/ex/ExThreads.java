/*
 * Gives the app's shared worker pool through BackgroundExecutor, and wraps a given executor either
 * into a serial executor or into a Handler whose dispatchers run blocks on it. One instance
 * exists, reached through Companion.getInstance.
 */
package tiny.lib.kt.ext.ex;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;

/** Executors over the app's worker pool: serial ones, and handlers that dispatch blocks on them. */
public final class ExThreads {
	public static final Companion Companion = new Companion();
	private static final ExThreads instance = new ExThreads();

	private ExThreads() {
	}

	public ExecutorService getDefaultExecutor() {
		return BackgroundExecutor.Companion.getInstance().getExecutor();
	}

	/** Runs the tasks given to it one at a time, in order, on executor. */
	public Executor createSerialExecutor(Executor executor) {
		return new SerialExecutor(executor);
	}

	public ExThreadsExtension.Handler createHandler(Executor executor) {
		return new ExThreadsExtension.Handler(executor);
	}

	public static final class Companion {
		private Companion() {
		}

		public ExThreads getInstance() {
			return instance;
		}
	}

	private static final class SerialExecutor implements Executor {
		private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();
		private final Executor executor;
		private Runnable active;

		SerialExecutor(Executor executor) {
			this.executor = executor;
		}

		@Override
		public synchronized void execute(final Runnable task) {
			// Each task is wrapped so that, whether it returns or throws, its finally hands the
			// executor the next queued task; this chain is what keeps tasks one at a time.
			tasks.offer(new Runnable() {
				@Override
				public void run() {
					try {
						task.run();
					} finally {
						next();
					}
				}
			});
			// The chain is started only when nothing is running; otherwise the running task's
			// finally picks the new one up. Three quick calls: the first runs, the other two wait
			// in the deque.
			if (active == null) {
				next();
			}
		}

		private synchronized void next() {
			// Sets active to null when the deque is empty, so the next execute starts the chain
			// again.
			active = tasks.poll();
			if (active != null) {
				executor.execute(active);
			}
		}
	}
}
