package tiny.lib.android.extensions.ui;

import android.app.Activity;

import tiny.lib.misc.AppContext;

/** The app's context for the screens: its strings, and the activity dialogs are built on. */
public final class UiContext {
	public static final UiContext INSTANCE = new UiContext();

	private UiContext() {
	}

	/** Called before a dialog is built: gives the activity the dialog builders use. */
	public Activity prepare() {
		return AppContext.context.getTopActivity();
	}

	public String getString(int id) {
		return AppContext.context.getString(id);
	}
}
