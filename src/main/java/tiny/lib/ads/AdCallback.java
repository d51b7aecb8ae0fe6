package tiny.lib.ads;

/**
 * Told how a full-screen ad goes: loaded or failed, opened and closed.
 */
public interface AdCallback {
	void onAdLoaded(AdPlugin plugin);

	void onAdFailed(AdPlugin plugin);

	void onAdOpened();

	void onAdClosed();
}
