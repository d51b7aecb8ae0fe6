/*
 * register and unregister change a set of weakly held listeners under the class lock. post copies
 * the set under that lock and queues delivery of the copy on the main thread. The lock is
 * therefore not held while listeners run, and listeners registered after a post miss that post.
 */
package tiny.lib.misc.util;

import java.util.Set;
import java.util.WeakHashMap;

import tiny.lib.misc.AppContext;
import tiny.lib.misc.compat.collections.WeakSets;
import tiny.lib.misc.events.bus.EventListener;

/**
 * App-wide named events, delivered on the main thread to the registered listeners (held weakly).
 */
public final class Events {
	private static final Set<EventListener> listeners = WeakSets.weakSet(new WeakHashMap<EventListener, Boolean>());

	private Events() {
	}

	public static synchronized void register(EventListener listener) {
		listeners.add(listener);
	}

	public static synchronized void unregister(EventListener listener) {
		listeners.remove(listener);
	}

	public static void post(final String event, final Object... data) {
		final EventListener[] targets;
		synchronized (Events.class) {
			targets = listeners.toArray(new EventListener[0]);
		}
		AppContext.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : targets) {
					listener.onEvent(event, data);
				}
			}
		});
	}
}
