package tiny.lib.android.extensions.app;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (tiny.lib.ext.android.app.DialogFactory) under another name. */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static class Builder extends MessageDialog {
	}
}
