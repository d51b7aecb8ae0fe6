package tiny.lib.android.extensions.ui;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (DialogFactory.MessageDialog) under another name. */
public final class AlertDialogs {
	private AlertDialogs() {
	}

	public static class Builder extends MessageDialog {
	}
}
