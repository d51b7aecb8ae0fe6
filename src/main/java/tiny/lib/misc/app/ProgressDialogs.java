package tiny.lib.misc.app;

import android.app.ProgressDialog;

import java.lang.ref.WeakReference;

import tiny.lib.misc.AppContext;

/** The app's progress dialogs, built on the resumed activity; the last one made can be dismissed from anywhere. */
public final class ProgressDialogs {
	private static WeakReference<ProgressDialog> last = new WeakReference<>(null);

	private ProgressDialogs() {
	}

	/** A title or message of 0 is left out. */
	public static ProgressDialog create(int title, int message, boolean indeterminate, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(AppContext.context.getTopActivity());
		if (title != 0) {
			dialog.setTitle(title);
		}
		if (message != 0) {
			dialog.setMessage(AppContext.context.getString(message));
		}
		dialog.setIndeterminate(indeterminate);
		dialog.setCancelable(cancelable);
		last = new WeakReference<>(dialog);
		return dialog;
	}

	public static ProgressDialog createProgressDialog(int title, int message, boolean indeterminate, boolean cancelable) {
		return create(title, message, indeterminate, cancelable);
	}

	/** Dismisses the last progress dialog made, if it is showing. */
	public static void dismissProgress() {
		ProgressDialog dialog = last.get();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
