package tiny.lib.ext.android.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import tiny.lib.misc.AppContext;

/**
 * The app's alert dialogs, built on the resumed activity: a title, a message and up to three
 * buttons, each running its block with the dialog (a button without a block just closes it). The
 * builder names of the screens (AlertBuilder, AlertDialogs, Dialogs, Alert, AppDialog) are
 * MessageDialog under other names; they call its methods with or without the "set" prefix.
 */
public final class DialogFactory {
	private DialogFactory() {
	}

	public static class MessageDialog {
		protected final Context context = AppContext.context.getTopActivity();
		protected final AlertDialog.Builder builder = new AlertDialog.Builder(context);

		public void setTitle(int title) {
			builder.setTitle(title);
		}

		public void setMessage(int message) {
			builder.setMessage(message);
		}

		public void setMessage(CharSequence message) {
			builder.setMessage(message);
		}

		public void setPositiveButton(int text, Function1<? super DialogInterface, ?> block) {
			builder.setPositiveButton(text, listener(block));
		}

		public void setNegativeButton(int text, Function1<? super DialogInterface, ?> block) {
			builder.setNegativeButton(text, listener(block));
		}

		public void setNeutralButton(int text, Function1<? super DialogInterface, ?> block) {
			builder.setNeutralButton(text, listener(block));
		}

		public void setNegativeButton(int text) {
			builder.setNegativeButton(text, null);
		}

		public void setOkButton(int text) {
			builder.setPositiveButton(text, null);
		}

		public void setDismissButton(int text) {
			builder.setPositiveButton(text, null);
		}

		public void setCancelButton(int text) {
			builder.setNegativeButton(text, null);
		}

		public void title(int title) {
			setTitle(title);
		}

		public void message(int message) {
			setMessage(message);
		}

		public void positiveButton(int text, Function1<? super DialogInterface, ?> block) {
			setPositiveButton(text, block);
		}

		public void neutralButton(int text, Function1<? super DialogInterface, ?> block) {
			setNeutralButton(text, block);
		}

		public void neutralButton(int text) {
			builder.setNeutralButton(text, null);
		}

		public void negativeButton(int text) {
			setNegativeButton(text);
		}

		public AlertDialog create() {
			return builder.create();
		}

		public AlertDialog build() {
			return create();
		}

		private static DialogInterface.OnClickListener listener(final Function1<? super DialogInterface, ?> block) {
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					block.invoke(dialog);
				}
			};
		}
	}

	/** A MessageDialog with a text field; the blocks of its buttons get the text. */
	public static class InputDialog extends MessageDialog {
		private final EditText edit = new EditText(context);

		public InputDialog() {
			builder.setView(edit);
		}

		public void setText(String text) {
			edit.setText(text);
		}

		public void setPositiveButton(int text, Function2<? super DialogInterface, ? super String, ?> block) {
			builder.setPositiveButton(text, listener(block));
		}

		public void setNegativeButton(int text, Function2<? super DialogInterface, ? super String, ?> block) {
			builder.setNegativeButton(text, listener(block));
		}

		private DialogInterface.OnClickListener listener(final Function2<? super DialogInterface, ? super String, ?> block) {
			return new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					block.invoke(dialog, edit.getText().toString());
				}
			};
		}
	}
}
