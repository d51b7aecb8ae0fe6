package tiny.lib.core.app.base;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (DialogFactory.MessageDialog) under another name. */
public final class AppDialog {
	private AppDialog() {
	}

	public static class Builder extends MessageDialog {
	}
}
