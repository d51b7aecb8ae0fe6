package tiny.lib.android.extensions.ui;

import tiny.lib.android.extensions.concurrent.BackgroundExecutor;
import tiny.lib.misc.app.ProgressDialogs;

/** The screens' tasks: the progress dialog and the worker pool. */
public final class UiTasks {
	public static final UiTasks INSTANCE = new UiTasks();

	private UiTasks() {
	}

	public void dismissProgress() {
		ProgressDialogs.dismissProgress();
	}

	public BackgroundExecutor background() {
		return BackgroundExecutor.Companion.getInstance();
	}
}
