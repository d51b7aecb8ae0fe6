package tiny.lib.kotlin.extensions.android;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (DialogFactory.MessageDialog) under another name. */
public final class Alert {
	private Alert() {
	}

	public static class Builder extends MessageDialog {
	}
}
