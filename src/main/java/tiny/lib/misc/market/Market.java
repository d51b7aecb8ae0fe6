package tiny.lib.misc.market;

import android.content.Intent;
import android.net.Uri;

import tiny.lib.misc.AppContext;

/** The app store's pages. */
public final class Market {
	private Market() {
	}

	/** Opens the store page of the app packageName; throws ActivityNotFoundException when no store is there. */
	public static void openAppPage(String packageName) {
		AppContext.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
