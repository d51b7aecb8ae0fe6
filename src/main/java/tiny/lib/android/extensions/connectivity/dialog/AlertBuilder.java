package tiny.lib.android.extensions.connectivity.dialog;

import tiny.lib.ext.android.app.DialogFactory.MessageDialog;

/** The app's alert dialog builder (DialogFactory.MessageDialog) under another name. */
public class AlertBuilder extends MessageDialog {
}
