/*
 * A progress-dialog builder whose title and message hold resource ids. build hands those ids to
 * ProgressDialogs.create.
 */
package tiny.lib.android.extensions.app;

import android.app.ProgressDialog;

import tiny.lib.misc.app.ProgressDialogs;

/** Builds the app's progress dialogs (ProgressDialogs). */
public final class Dialogs {
	private Dialogs() {
	}

	public static class ProgressBuilder {
		/**
		 * Both ids stay 0 until their setters run, and build passes them on as they stand.
		 */
		private int title;
		private int message;

		public void title(int title) {
			this.title = title;
		}

		public void message(int message) {
			this.message = message;
		}

		/** Indeterminate and cancelable. */
		public ProgressDialog build() {
			return ProgressDialogs.create(title, message, true, true);
		}
	}
}
