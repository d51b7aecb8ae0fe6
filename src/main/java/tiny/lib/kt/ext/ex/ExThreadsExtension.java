package tiny.lib.kt.ext.ex;

import java.util.concurrent.Executor;

import kotlin.jvm.functions.Function1;

/** Handlers made by ExThreads. */
public final class ExThreadsExtension {
	private ExThreadsExtension() {
	}

	/** Runs the blocks of its dispatchers on one executor. */
	public static final class Handler {
		private final Executor executor;

		Handler(Executor executor) {
			this.executor = executor;
		}

		/** A dispatcher for block; what is its message code, as with android.os.Handler. */
		public <T> Dispatcher<T> dispatcher(int what, Function1<? super T, ?> block) {
			return new Dispatcher<>(executor, block);
		}

		public static final class Dispatcher<T> {
			private final Executor executor;
			private final Function1<? super T, ?> block;

			Dispatcher(Executor executor, Function1<? super T, ?> block) {
				this.executor = executor;
				this.block = block;
			}

			/** Runs the block with arg on the handler's executor. */
			public void dispatch(final T arg) {
				executor.execute(new Runnable() {
					@Override
					public void run() {
						block.invoke(arg);
					}
				});
			}
		}
	}
}
