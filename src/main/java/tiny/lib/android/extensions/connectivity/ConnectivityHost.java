package tiny.lib.android.extensions.connectivity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.util.concurrent.ExecutorService;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;
import tiny.lib.misc.AppContext;

/** The app's context (AppContext sets INSTANCE at start) with its worker pool. */
public class ConnectivityHost extends ContextWrapper {
	public static ConnectivityHost INSTANCE;
	private final Executors executors = new Executors();

	public ConnectivityHost(Context base) {
		super(base);
	}

	public Executors getExecutors() {
		return executors;
	}

	/** Called before a dialog is built: gives the activity the dialog builders use. */
	public Activity reset() {
		return AppContext.context.getTopActivity();
	}

	public static final class Executors {
		public ExecutorService getBackground() {
			return BackgroundExecutor.Companion.getInstance().getExecutor();
		}
	}
}
