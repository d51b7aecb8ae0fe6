package tiny.lib.ext.android.app;

import android.app.Activity;
import android.content.Context;

import java.util.concurrent.ExecutorService;

import tiny.lib.android.extensions.connectivity.ConnectivityHost;
import tiny.lib.misc.AppContext;

/** ConnectivityHost under another name (AppContext sets instance at start), with the main-thread executor. */
public class ConnectivityContext extends ConnectivityHost {
	public static ConnectivityContext instance;
	private final Async async = new Async();

	public ConnectivityContext(Context base) {
		super(base);
	}

	/** Called before a dialog is built: gives the activity the dialog builders use. */
	public Activity init() {
		return reset();
	}

	public Async getAsync() {
		return async;
	}

	public static final class Async {
		/** Runs its tasks on the main thread, posted to its queue. */
		public ExecutorService getExecutor() {
			return AppContext.getUiExecutor();
		}
	}
}
