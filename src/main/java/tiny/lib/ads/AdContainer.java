package tiny.lib.ads;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * The place on a screen that holds a plugin's banner view and hears whether an ad loaded.
 */
public interface AdContainer {
	Context getContext();

	View getCurrentAdView();

	void addView(View view, ViewGroup.LayoutParams params);

	void onAdLoaded(AdPlugin plugin);

	void onAdFailed(AdPlugin plugin, String error);
}
