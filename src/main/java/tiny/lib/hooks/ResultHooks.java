package tiny.lib.hooks;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CopyOnWriteArrayList;

import tiny.lib.misc.AppContext;

/** Listeners told when an activity has got back the result of one it started. */
public final class ResultHooks {
	private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

	public static ResultHooks getInstance() {
		return AppContext.getSingleton(ResultHooks.class);
	}

	public void register(Listener listener) {
		listeners.add(listener);
	}

	public void onResult(Activity activity, Intent data) {
		for (Listener listener : listeners) {
			listener.onResult(activity, data);
		}
	}

	public interface Listener {
		void onResult(Activity activity, Intent data);
	}
}
