/*
 * Sets up the app's shared state in onCreate and serves it statically afterwards: the context
 * field, a main-thread Handler and a registry of lazily built singletons keyed by class. It
 * watches the lifecycle of every activity to track the top one, turns the main thread into an
 * ExecutorService, and hands out per-app objects for background work, app-long Rx subscriptions
 * and preference-backed properties. Static helpers that post through handler need onCreate to have
 * run first, since handler is null until then.
 */
package tiny.lib.misc;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function0;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import tiny.lib.android.extensions.app.TinyLib;
import tiny.lib.android.extensions.connectivity.ConnectivityHost;
import tiny.lib.connectivity.ConnectivityHelper;
import tiny.lib.ext.android.app.ConnectivityContext;
import tiny.lib.misc.util.BasePrefs;
import tiny.lib.sorm.DbConfig;

import fennevio.apps.ditalix.b.data.DbSchema;

/**
 * The app's Application and the one holder of its context: the worker pool, the app-wide
 * subscriptions, the preference delegates, the resumed activity, the main thread and the
 * singletons (built from a (Context) or no-argument constructor on first request; the
 * database configuration is registered at start). The other holder names (TinyLib,
 * ConnectivityHelper, ConnectivityHost, ConnectivityContext) are set to it at start.
 */
public class AppContext extends Application implements Application.ActivityLifecycleCallbacks {
	public static AppContext context;
	private static final Map<Class<?>, Object> singletons = new HashMap<>();
	private static Handler handler;
	private static final ExecutorService uiExecutor = new UiExecutor();

	private final ThreadPool threadPool = new ThreadPool();
	private final Subscriptions subscriptions = new Subscriptions();
	private final PrefDelegates prefDelegates = new PrefDelegates();
	/**
	 * Written on the main thread by the lifecycle callbacks; read by getTopActivity, which the
	 * dialog builders call when they are constructed.
	 */
	private Activity topActivity;

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the rest so that anything built below that reads AppContext.context finds
		// this instance.
		context = this;
		// Bound to the main looper, so runOnUiThread, runDelayed and the UI executor reach the
		// main thread whichever thread posts.
		handler = new Handler(Looper.getMainLooper());
		registerActivityLifecycleCallbacks(this);
		TinyLib.context = ConnectivityHelper.context = this;
		// One ConnectivityContext object serves both static fields.
		ConnectivityHost.INSTANCE = ConnectivityContext.instance = new ConnectivityContext(this);
		synchronized (singletons) {
			// Registered ahead of any request so getSingleton(DbConfig.class) returns this
			// DbSchema instead of building a DbConfig reflectively.
			singletons.put(DbConfig.class, new DbSchema());
		}
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSingleton(Class<T> type) {
		synchronized (singletons) {
			Object single = singletons.get(type);
			if (single == null) {
				try {
					Constructor<T> made;
					try {
						made = type.getDeclaredConstructor(android.content.Context.class);
						made.setAccessible(true);
						single = made.newInstance(context);
					} catch (NoSuchMethodException e) {
						made = type.getDeclaredConstructor();
						made.setAccessible(true);
						single = made.newInstance();
					}
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException("Can't create singleton " + type.getName(), e);
				}
				// A failed build stores nothing, so a later request tries again.
				singletons.put(type, single);
			}
			return (T) single;
		}
	}

	public static void removeSingleton(Class<?> type) {
		synchronized (singletons) {
			// The next getSingleton for this class builds a fresh instance.
			singletons.remove(type);
		}
	}

	public static Thread getMainThread() {
		return Looper.getMainLooper().getThread();
	}

	public static void checkUiThread() {
		if (Thread.currentThread() != getMainThread()) {
			throw new IllegalStateException("Must be called on the UI thread");
		}
	}

	public static void runOnUiThread(Runnable r) {
		// Posting always queues, even from the main thread, so r runs only after the current
		// main-thread work returns.
		handler.post(r);
	}

	/** The main thread as an executor: each task is posted to its queue. */
	public static ExecutorService getUiExecutor() {
		return uiExecutor;
	}

	/** Runs block on the main thread, posted to its queue; the future gives its result. */
	public static Future<Object> submitOnUiThread(Function0<?> block) {
		// block::invoke is taken as a Callable, so the Future's get returns block's result; get
		// must not be called on the main thread, since the task can only run there.
		return uiExecutor.<Object>submit(block::invoke);
	}

	public static void runDelayed(Runnable r, long delayMillis) {
		handler.postDelayed(r, delayMillis);
	}

	public ThreadPool getThreadPool() {
		return threadPool;
	}

	public Subscriptions getSubscriptions() {
		return subscriptions;
	}

	public PrefDelegates getPrefDelegates() {
		return prefDelegates;
	}

	/** The activity resumed last and not yet destroyed, or null. */
	public Activity getTopActivity() {
		return topActivity;
	}

	@Override public void onActivityCreated(Activity activity, Bundle state) { }
	@Override public void onActivityStarted(Activity activity) { }
	@Override public void onActivityResumed(Activity activity) { topActivity = activity; }
	@Override public void onActivityPaused(Activity activity) { }
	@Override public void onActivityStopped(Activity activity) { }
	@Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
	/**
	 * Only the current top activity is cleared, so destroying an older activity keeps the top one.
	 */
	@Override public void onActivityDestroyed(Activity activity) { if (topActivity == activity) topActivity = null; }

	/**
	 * Shutdown does nothing here: the executor never reports being shut down or terminated, and
	 * awaitTermination returns false at once.
	 */
	private static final class UiExecutor extends AbstractExecutorService {
		@Override public void execute(Runnable task) { runOnUiThread(task); }
		@Override public void shutdown() { }
		@Override public List<Runnable> shutdownNow() { return Collections.emptyList(); }
		@Override public boolean isShutdown() { return false; }
		@Override public boolean isTerminated() { return false; }
		@Override public boolean awaitTermination(long timeout, TimeUnit unit) { return false; }
	}

	public static final class ThreadPool {
		/**
		 * A cached pool starts threads on demand and reuses idle ones.
		 */
		private final ExecutorService executor = Executors.newCachedThreadPool();

		public ExecutorService getExecutor() {
			return executor;
		}

		public Future<?> submit(Function0<?> block) {
			return executor.submit(block::invoke);
		}
	}

	/** Subscriptions that live as long as the app, made by the given factories. */
	public static final class Subscriptions {
		private final CompositeSubscription all = new CompositeSubscription();

		public void add(Function0<? extends Subscription> factory) {
			// The factory runs at once and its subscription joins the composite.
			all.add(factory.invoke());
		}
	}

	/** Properties kept in a BasePrefs' preferences under a string resource key, with a resource default. */
	public static final class PrefDelegates {
		public ReadWriteProperty<Object, Integer> intPref(int keyId, int defId) {
			return new Pref<>(keyId, defId, Integer.class);
		}

		public ReadWriteProperty<Object, Boolean> booleanPref(int keyId, int defId) {
			return new Pref<>(keyId, defId, Boolean.class);
		}

		public ReadWriteProperty<Object, String> stringPref(int keyId, int defId) {
			return new Pref<>(keyId, defId, String.class);
		}
	}

	private static final class Pref<T> implements ReadWriteProperty<Object, T> {
		private final int keyId;
		private final int defId;
		private final Class<T> type;

		Pref(int keyId, int defId, Class<T> type) {
			this.keyId = keyId;
			this.defId = defId;
			this.type = type;
		}

		@Override
		public T getValue(Object prefs, KProperty<?> property) {
			// The key is resolved from keyId on every read, and the default comes from a resource
			// of the matching type: for an Integer property with no stored value,
			// getInteger(defId) is returned. The receiver must be a BasePrefs, or the cast fails.
			Resources res = context.getResources();
			String key = res.getString(keyId);
			android.content.SharedPreferences p = ((BasePrefs) prefs).getPreferences();
			Object value = type == Integer.class ? p.getInt(key, res.getInteger(defId))
					: type == Boolean.class ? p.getBoolean(key, res.getBoolean(defId))
					: p.getString(key, res.getString(defId));
			// A stored value of a different type already fails inside getInt or getBoolean, before
			// this cast.
			return type.cast(value);
		}

		@Override
		public void setValue(Object prefs, KProperty<?> property, T value) {
			String key = context.getString(keyId);
			android.content.SharedPreferences.Editor e = ((BasePrefs) prefs).getPreferences().edit();
			// The branch follows the runtime type of value; anything that is neither Integer nor
			// Boolean is written as a String.
			if (value instanceof Integer) {
				e.putInt(key, (Integer) value);
			} else if (value instanceof Boolean) {
				e.putBoolean(key, (Boolean) value);
			} else {
				e.putString(key, (String) value);
			}
			// apply writes to disk in the background, but the in-memory preferences change at
			// once, so a following getValue sees the new value.
			e.apply();
		}
	}
}
