/*
 * Hosts a libGDX application inside an AppCompatActivity that takes the place of the stock Android
 * application class. onCreate only sets the layout. A subclass must call initializeForView to
 * build graphics, input, audio, files and net and receive the GL view to place. After that,
 * onPause and onResume forward the activity lifecycle to those parts, and the Gdx static globals
 * point at this instance. Runnables and lifecycle listeners live in shared lists, which this class
 * exposes through getters and guards by locking on each list.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

import tiny.lib.core.android.res.ResourceIds;

/**
 * An AppCompatActivity that is also the libGDX Android application, with AndroidApplication's own
 * lifecycle. Its content view is the layout its annotation names; initializeForView gives the GL
 * view to put into it, and hands the application to a listener that asks for it.
 */
public class GdxModernApplication extends AppCompatActivity implements AndroidApplicationBase {
	protected AndroidGraphics graphics;
	protected AndroidInput input;
	protected AndroidAudio audio;
	protected AndroidFiles files;
	protected AndroidNet net;
	protected AndroidClipboard clipboard;
	protected ApplicationListener listener;
	public Handler handler;
	/**
	 * The first onResume after initialization only clears this flag; every later resume also calls
	 * graphics.resume.
	 */
	protected boolean firstResume = true;
	/**
	 * Any thread may add to this list in postRunnable, which locks on it; getRunnables hands the
	 * same instance out.
	 */
	protected final Array<Runnable> runnables = new Array<Runnable>();
	/**
	 * Nothing here fills this list; it is only exposed through getExecutedRunnables.
	 */
	protected final Array<Runnable> executedRunnables = new Array<Runnable>();
	/**
	 * Changes to this list lock on it, so listeners can be added or removed from any thread.
	 */
	protected final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);
	/**
	 * With LOG_INFO, log and error calls pass and debug calls are dropped.
	 */
	protected int logLevel = LOG_INFO;
	protected ApplicationLogger applicationLogger;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A result of zero leaves the activity with no content view set.
		int layout = ResourceIds.layoutOf(getClass());
		if (layout != 0) setContentView(layout);
	}

	public String getStringExtra(String name) {
		// Reads from the intent that started the activity; Intent.getStringExtra gives null when
		// the extra is absent.
		return getIntent().getStringExtra(name);
	}

	/**
	 * Graphics is built before input because createInput reads graphics.view. The logger is set
	 * before any other part is created. The caller must add the returned view to its layout.
	 * Calling this again replaces every part and adds another audio lifecycle listener.
	 */
	public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
		GdxNativesLoader.load();
		setApplicationLogger(new AndroidApplicationLogger());
		// A config without a resolution strategy gets FillResolutionStrategy.
		graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
		input = createInput(this, this, graphics.view, config);
		audio = createAudio(this, config);
		getFilesDir(); // workaround for Android bug #10515463, as AndroidApplication does
		files = new DefaultAndroidFiles(getAssets(), this, true);
		net = new AndroidNet(this, config);
		this.listener = listener;
		handler = new Handler();
		clipboard = new AndroidClipboard(this);
		// The listener receives the application before setGdx runs, so at that moment the Gdx
		// globals may still point elsewhere.
		if (listener instanceof AppDependListener) ((AppDependListener) listener).setApplication(this);
		// Audio is paused and disposed through this listener; resume is empty because onResume
		// resumes audio directly.
		addLifecycleListener(new LifecycleListener() {
			@Override
			public void resume() {
			}

			@Override
			public void pause() {
				audio.pause();
			}

			@Override
			public void dispose() {
				audio.dispose();
			}
		});
		setGdx();
		if (config.useWakelock) getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A device that reports any keyboard type other than none starts with the keyboard marked
		// available.
		if (getResources().getConfiguration().keyboard != Configuration.KEYBOARD_NOKEYS) input.setKeyboardAvailable(true);
		return graphics.getView();
	}

	/**
	 * The globals are set again on every resume, so they point back at this activity even if
	 * another instance replaced them in between.
	 */
	private void setGdx() {
		Gdx.app = this;
		Gdx.input = getInput();
		Gdx.audio = getAudio();
		Gdx.files = getFiles();
		Gdx.graphics = getGraphics();
		Gdx.net = getNet();
	}

	@Override
	protected void onPause() {
		// Before initializeForView has run, graphics is null and the activity pauses without
		// touching GL.
		if (graphics != null) {
			boolean isContinuous = graphics.isContinuousRendering();
			boolean isContinuousEnforced = AndroidGraphics.enforceContinuousRendering;
			// from here on no non-continuous rendering, so that the GL thread picks up the pause
			AndroidGraphics.enforceContinuousRendering = true;
			graphics.setContinuousRendering(true);
			graphics.pause();
			input.onPause();
			// Managed GL caches are cleared and the graphics destroyed only when the activity is
			// finishing, not on an ordinary pause.
			if (isFinishing()) {
				graphics.clearManagedCaches();
				graphics.destroy();
			}
			// Restores the rendering mode that was saved above, so the pause does not change
			// continuous or on-demand rendering for the app.
			AndroidGraphics.enforceContinuousRendering = isContinuousEnforced;
			graphics.setContinuousRendering(isContinuous);
			graphics.onPauseGLSurfaceView();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (graphics != null) {
			setGdx();
			input.onResume();
			graphics.onResumeGLSurfaceView();
			if (!firstResume) graphics.resume();
			else firstResume = false;
			audio.resume();
		}
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
		// HARDKEYBOARDHIDDEN_NO means a hardware keyboard is exposed; any other value marks the
		// keyboard unavailable.
		if (input != null) input.setKeyboardAvailable(config.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO);
	}

	@Override
	public ApplicationListener getApplicationListener() {
		return listener;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public AndroidInput getInput() {
		return input;
	}

	@Override
	public Files getFiles() {
		return files;
	}

	@Override
	public Net getNet() {
		return net;
	}

	@Override
	public Clipboard getClipboard() {
		return clipboard;
	}

	@Override
	public ApplicationType getType() {
		return ApplicationType.Android;
	}

	@Override
	public int getVersion() {
		return android.os.Build.VERSION.SDK_INT;
	}

	@Override
	public long getJavaHeap() {
		// Used heap is the allocated total minus the free part, e.g. 64 MB total with 20 MB free
		// gives 44 MB.
		return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
	}

	@Override
	public long getNativeHeap() {
		return Debug.getNativeHeapAllocatedSize();
	}

	@Override
	public Preferences getPreferences(String name) {
		// Each call wraps the private SharedPreferences of that name in a new AndroidPreferences
		// object.
		return new AndroidPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
	}

	@Override
	public void postRunnable(Runnable runnable) {
		synchronized (runnables) {
			runnables.add(runnable);
			// Requesting a render wakes a non-continuous render loop, so the posted runnable does
			// not wait for the next input.
			Gdx.graphics.requestRendering();
		}
	}

	@Override
	public void exit() {
		// Handler is created in initializeForView and bound to that thread's looper, so finish
		// runs on that thread and not on the caller's.
		handler.post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}

	@Override
	public void log(String tag, String message) {
		// libGDX log levels rise from LOG_NONE through error and info to debug, so each call
		// passes only when logLevel is at least its own level.
		if (logLevel >= LOG_INFO) getApplicationLogger().log(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_INFO) getApplicationLogger().log(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		if (logLevel >= LOG_ERROR) getApplicationLogger().error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_ERROR) getApplicationLogger().error(tag, message, exception);
	}

	@Override
	public void debug(String tag, String message) {
		if (logLevel >= LOG_DEBUG) getApplicationLogger().debug(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		if (logLevel >= LOG_DEBUG) getApplicationLogger().debug(tag, message, exception);
	}

	@Override
	public void setLogLevel(int logLevel) {
		this.logLevel = logLevel;
	}

	@Override
	public int getLogLevel() {
		return logLevel;
	}

	@Override
	public void setApplicationLogger(ApplicationLogger applicationLogger) {
		this.applicationLogger = applicationLogger;
	}

	@Override
	public ApplicationLogger getApplicationLogger() {
		return applicationLogger;
	}

	@Override
	public void addLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.add(listener);
		}
	}

	@Override
	public void removeLifecycleListener(LifecycleListener listener) {
		synchronized (lifecycleListeners) {
			lifecycleListeners.removeValue(listener, true);
		}
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public Array<Runnable> getRunnables() {
		return runnables;
	}

	@Override
	public Array<Runnable> getExecutedRunnables() {
		return executedRunnables;
	}

	@Override
	public SnapshotArray<LifecycleListener> getLifecycleListeners() {
		return lifecycleListeners;
	}

	@Override
	public Window getApplicationWindow() {
		return getWindow();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}

	@Override
	public void useImmersiveMode(boolean use) {
		// Passing false returns at once and does not clear flags set by an earlier call.
		if (!use) return;
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public AndroidAudio createAudio(Context context, AndroidApplicationConfiguration config) {
		return new DefaultAndroidAudio(context, config);
	}

	@Override
	public AndroidInput createInput(com.badlogic.gdx.Application activity, Context context, Object view, AndroidApplicationConfiguration config) {
		// Ignores its arguments and always uses this activity and graphics.view, so graphics must
		// exist before it is called.
		return new DefaultAndroidInput(this, this, graphics.view, config);
	}
}
