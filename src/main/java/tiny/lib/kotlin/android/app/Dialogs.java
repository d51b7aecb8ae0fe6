package tiny.lib.kotlin.android.app;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (DialogFactory.MessageDialog) under another name. */
public final class Dialogs {
	private Dialogs() {
	}

	public static class Builder extends MessageDialog {
	}
}
