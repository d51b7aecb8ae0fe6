package fennevio.apps.ditalix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.PagerTitleStrip;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.graphics.GLStandIn;

import fennevio.apps.ditalix.shapes.DayDreamRun;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.shapes.ShapesStage;

import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

/**
 * The screens' start command (README): launches an activity under Robolectric as a user does (the
 * manifest's launcher, or the one named in -Dscreen with the extras of -Dscreen.extras), plays the
 * steps of -Dscreen.script and prints after each what the screen shows. A libGDX view's GL thread
 * is played with the GL stand-in, as DayDreamRun does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class ScreenRun {

    /** An open screen, the screen that opened it and the request it was opened with. */
    static class Screen {
        final ActivityController<? extends Activity> controller;
        final Screen parent;
        final ShadowActivity.IntentForResult request;
        final List<ShadowActivity.IntentForResult> started = new ArrayList<>();
        int frames;

        Screen(ActivityController<? extends Activity> controller, Screen parent, ShadowActivity.IntentForResult request) {
            this.controller = controller;
            this.parent = parent;
            this.request = request;
        }

        Activity activity() {
            return controller.get();
        }
    }

    Screen screen;
    int toasts;
    /** What a step closed, printed with the screen after it. */
    final StringBuilder notes = new StringBuilder();
    final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        // the web API and content files: the stand-in server, unless -Dditalix.api.host names one
        ApiServer server = System.getProperty("ditalix.api.host") == null ? ApiServer.start(0) : null;
        if (server != null) {
            System.setProperty("ditalix.api.protocol", "http");
            System.setProperty("ditalix.api.host", "127.0.0.1:" + server.port());
            System.setProperty("ditalix.colourlovers.host", "127.0.0.1:" + server.port());
        }
        // the app's libGDX files, which its main screen has set up in the process before any other screen opens
        if (Gdx.files == null) Gdx.files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, true);
        try {
            play();
        } finally {
            if (server != null) server.stop();
        }
    }

    void play() throws Exception {
        launch();
        print("start");
        for (String step : System.getProperty("screen.script", "").split(";"))
            if (step.trim().equals("launch") && screen == null) {
                launch();
                print("launch");
            } else if (screen != null && !step.isBlank()) {
                step(step.trim().split("\\s+"));
                print(step.trim());
            }
    }

    /** Opens the screen of -Dscreen (or the launcher's) with its extras, as the user opens the app. */
    void launch() {
        String name = System.getProperty("screen", "");
        Intent intent = name.isEmpty() ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent(context, activityClass(name));
        if (intent == null) throw new IllegalStateException("The manifest names no launcher: name the activity in -Dscreen");
        putExtras(intent, System.getProperty("screen.extras", "").split(";"));
        screen = new Screen(Robolectric.buildActivity(activityClass(intent.getComponent().getClassName()), intent), null, null);
        screen.controller.setup();
        notes.append("launched: ").append(describe(intent)).append('\n');
    }

    static Class<? extends Activity> activityClass(String name) {
        if (named(name) == null) throw new IllegalArgumentException("No class " + name);
        return named(name).asSubclass(Activity.class);
    }

    /** The class of a full name or of one below fennevio.apps.ditalix, or null. */
    static Class<?> named(String name) {
        for (String prefix : new String[] {"", "fennevio.apps.ditalix."})
            try {
                return Class.forName(prefix + name);
            } catch (ClassNotFoundException | LinkageError e) {
                // not this one
            }
        return null;
    }

    /**
     * "key=value" pairs: a number is an int, numbers with commas an int[], true/false a boolean, a
     * class's name the class, else a string.
     */
    static Intent putExtras(Intent intent, String... pairs) {
        for (String pair : pairs) {
            String[] kv = pair.trim().split("=", 2);
            if (kv.length < 2) continue;
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else if (kv[1].matches("-?\\d+(,-?\\d+)+")) intent.putExtra(kv[0], Arrays.stream(kv[1].split(",")).mapToInt(Integer::parseInt).toArray());
            else if (kv[1].matches("true|false")) intent.putExtra(kv[0], Boolean.parseBoolean(kv[1]));
            else if (kv[1].matches("[\\w.$]+\\.[\\w$]+") && named(kv[1]) != null) intent.putExtra(kv[0], named(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        return intent;
    }

    void step(String[] words) throws Exception {
        Activity activity = screen.activity();
        String rest = String.join(" ", Arrays.copyOfRange(words, 1, words.length));
        switch (words[0]) {
            case "tap" -> tap(find(rest));
            case "type" -> ((TextView) find(words[1])).setText(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
            case "submit" -> {
                TextView field = (TextView) find(words[1]);
                field.setText(String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
                field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            }
            case "menu" -> {
                Menu menu = optionsMenu(activity);
                MenuItem item = null;
                for (int i = 0; i < menu.size(); i++)
                    if (rest.equals(idName(menu.getItem(i).getItemId())) || rest.equalsIgnoreCase(String.valueOf(menu.getItem(i).getTitle())))
                        item = menu.getItem(i);
                if (item == null && rest.equals("home")) item = menu.add(0, android.R.id.home, 0, "home");
                if (item == null) throw new IllegalArgumentException("No menu item " + rest);
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
            }
            case "back" -> {
                // The Back key as the system sends it: down and up through the shown dialog's or the activity's window.
                View window = (dialog() != null ? dialog().getWindow() : activity.getWindow()).getDecorView();
                for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
                    window.dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
            }
            case "result" -> {
                ShadowActivity.IntentForResult request = null;
                for (ShadowActivity.IntentForResult started : screen.started) if (started.requestCode >= 0) request = started;
                if (request == null) throw new IllegalStateException("No request to answer");
                int code = words[1].equals("ok") ? Activity.RESULT_OK : words[1].equals("canceled") ? Activity.RESULT_CANCELED : Integer.parseInt(words[1]);
                leave(screen);
                answer(screen, request, code, putExtras(new Intent(), Arrays.copyOfRange(words, 2, words.length)));
            }
            case "wait" -> {
                shadowOf(Looper.getMainLooper()).idle();
                for (long ms = words.length > 1 ? Long.parseLong(words[1]) : 0; ms > 0; ms -= 50) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                }
            }
            case "frames" -> frames(Integer.parseInt(words[1]));
            case "slide" -> slide(find(words[1]), Float.parseFloat(words[2]));
            case "hold" -> find(rest).performLongClick();
            case "picture" -> addPicture(context, words[1]);
            case "open" -> {
                if (screen.started.isEmpty()) throw new IllegalStateException("No started activity to open");
                ShadowActivity.IntentForResult request = screen.started.get(screen.started.size() - 1);
                Intent intent = request.intent;
                ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
                String cls = intent.getComponent() != null ? intent.getComponent().getClassName() : info != null ? info.activityInfo.name : null;
                if (cls == null) throw new IllegalStateException("No activity for " + intent);
                leave(screen);
                screen = new Screen(Robolectric.buildActivity(activityClass(cls), intent), screen, request);
                screen.controller.setup();
            }
            default -> throw new IllegalArgumentException("Unknown step " + words[0]);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // A finished screen closes and answers the screen that opened it.
        while (screen != null && screen.activity().isFinishing()) {
            Screen closed = screen;
            pumped(closed, () -> closed.controller.pause());
            screen = closed.parent;
            if (screen != null) answer(screen, closed.request, shadowOf(closed.activity()).getResultCode(), shadowOf(closed.activity()).getResultIntent());
            pumped(closed, () -> closed.controller.stop().destroy());
            notes.append("closed ").append(closed.activity().getClass().getName()).append(", result ").append(shadowOf(closed.activity()).getResultCode())
                    .append(' ').append(describe(shadowOf(closed.activity()).getResultIntent())).append('\n');
        }
    }

    /** The screen goes to the background, as when it starts another one. */
    static void leave(Screen screen) throws InterruptedException {
        pumped(screen, () -> screen.controller.pause().stop());
    }

    /** The screen comes back, with the answer to its request if it asked for one, as Android returns to it. */
    static void answer(Screen to, ShadowActivity.IntentForResult request, int code, Intent data) {
        to.controller.restart();
        if (request.requestCode >= 0) shadowOf(to.activity()).receiveResult(request.intent, code, data);
        to.controller.resume();
    }

    /** The libGDX application of a screen, or null. */
    static AndroidApplicationBase gdx(Activity activity) {
        return activity instanceof AndroidApplicationBase app && app.getGraphics() != null ? app : null;
    }

    /** Runs a lifecycle call while a frame pump plays the GL thread, which libGDX's pause and destroy wait for. */
    static void pumped(Screen screen, Runnable call) throws InterruptedException {
        AndroidApplicationBase app = gdx(screen.activity());
        if (app == null) {
            call.run();
            return;
        }
        AtomicBoolean done = new AtomicBoolean();
        Thread pump = new Thread(() -> {
            while (!done.get()) {
                ((AndroidGraphics) app.getGraphics()).onDrawFrame(GLStandIn.gl10());
                SystemClock.sleep(5);
            }
        });
        pump.start();
        try {
            call.run();
        } finally {
            done.set(true);
            pump.join();
        }
    }

    /** Draws N frames of the screen's libGDX view 1/30 s apart; the first gets a surface of the view's size. */
    void frames(int count) throws Exception {
        AndroidApplicationBase app = gdx(screen.activity());
        if (app == null) throw new IllegalStateException("No libGDX view on this screen");
        AndroidGraphics graphics = (AndroidGraphics) app.getGraphics();
        Gdx.app = app;
        Gdx.graphics = graphics;
        Gdx.input = app.getInput();
        Gdx.files = app.getFiles();
        Gdx.gl = Gdx.gl20 = GLStandIn.gl20();
        if (screen.frames == 0) {
            View view = graphics.getView();
            android.util.DisplayMetrics display = context.getResources().getDisplayMetrics();
            graphics.onSurfaceChanged(GLStandIn.gl10(), view.getWidth() > 0 ? view.getWidth() : display.widthPixels,
                    view.getHeight() > 0 ? view.getHeight() : display.heightPixels);
        }
        for (int i = 0; i < count; i++, screen.frames++) {
            SystemClock.sleep(33);
            Thread.sleep(33);
            graphics.onDrawFrame(GLStandIn.gl10());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** A shown view by its id's name or its text, in the shown dialog first. */
    View find(String name) {
        View found = dialog() == null ? null : find(dialog().getWindow().getDecorView(), name);
        if (found == null) found = find(screen.activity().getWindow().getDecorView(), name);
        if (found == null) throw new IllegalArgumentException("No view " + name);
        return found;
    }

    public static View find(View view, String name) {
        if (!view.isShown()) return null;
        if (name.equals(idName(view.getId())) || view instanceof TextView text && name.equalsIgnoreCase(text.getText().toString())) return view;
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = offPage(group.getChildAt(i)) ? null : find(group.getChildAt(i), name);
                if (found != null) return found;
            }
        return null;
    }

    /**
     * Puts a picture in the device's gallery, in the folder (Pictures, DCIM, ...) that a camera or a
     * download puts it in; its bucket is the folder's, as the media scanner gives it.
     */
    public static Uri addPicture(Context context, String folder) throws IOException {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picture.png");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        values.put(MediaStore.Images.Media.BUCKET_ID, folder.hashCode());
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = context.getContentResolver().openOutputStream(uri)) {
            Bitmap picture = Bitmap.createBitmap(1600, 1000, Bitmap.Config.ARGB_8888);
            picture.eraseColor(0xFF2E7D32);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return uri;
    }

    /** A pager's page other than the one it shows (its position is the pager's own, unpublished). */
    static boolean offPage(View view) {
        if (!(view.getParent() instanceof ViewPager pager) || ((ViewPager.LayoutParams) view.getLayoutParams()).isDecor) return false;
        try {
            java.lang.reflect.Field position = ViewPager.LayoutParams.class.getDeclaredField("position");
            position.setAccessible(true);
            return position.getInt(view.getLayoutParams()) != pager.getCurrentItem();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the view: the list item or the clickable view it is part of. */
    public static void tap(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View parent ? parent : null) {
            if (v.getParent() instanceof AdapterView<?> list) {
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
            if (v.isClickable()) {
                v.performClick();
                // a tab of a pager's strip: its page slides in, as the screen draws it
                if (v.getParent() instanceof PagerTitleStrip strip && strip.getParent() instanceof ViewPager pager) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    pager.computeScroll();
                }
                return;
            }
        }
        view.performClick();
    }

    /** Drags a bar's thumb to the share of its width (0 to 1) as a finger does: down, then up there. */
    static void slide(View bar, float share) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, share * bar.getWidth(), bar.getHeight() / 2f, 0));
    }

    /** The options menu as the activity and its fragments build it. */
    static Menu optionsMenu(Activity activity) {
        MenuBuilder menu = new MenuBuilder(activity);
        activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
        activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
        return menu;
    }

    static String idName(int id) {
        try {
            return id == View.NO_ID || id == 0 ? null : RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Prints the screen: activity, title and subtitle, views, menu, dialog, toast, started intents. */
    void print(String step) throws Exception {
        StringBuilder out = new StringBuilder("\n> " + step + "\n").append(notes);
        notes.setLength(0);
        if (screen == null) {
            System.out.print(out.append("(no screen left)\n"));
            return;
        }
        Activity activity = screen.activity();
        Object bar;
        try {
            bar = activity.getClass().getMethod("getSupportActionBar").invoke(activity);
        } catch (NoSuchMethodException e) {
            bar = activity.getActionBar();
        }
        out.append(activity.getClass().getName()).append(" \"").append(bar == null ? activity.getTitle() : bar.getClass().getMethod("getTitle").invoke(bar)).append('"');
        Object subtitle = bar == null ? null : bar.getClass().getMethod("getSubtitle").invoke(bar);
        out.append(subtitle == null ? "" : " / \"" + subtitle + "\"").append('\n');
        tree(activity.findViewById(android.R.id.content), 1, true, out);
        Menu menu = optionsMenu(activity);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).isVisible()) items.add(idName(menu.getItem(i).getItemId()) + " \"" + menu.getItem(i).getTitle() + "\"");
        if (!items.isEmpty()) out.append("  menu: ").append(String.join(", ", items)).append('\n');
        if (dialog() != null) tree(dialog().getWindow().getDecorView(), 2, false, out.append("  dialog:\n"));
        if (ShadowToast.shownToastCount() > toasts) out.append("  toast: \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        toasts = ShadowToast.shownToastCount();
        ShadowActivity.IntentForResult started;
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            screen.started.add(started);
            out.append("  started").append(started.requestCode >= 0 ? " for " + started.requestCode : "").append(": ").append(describe(started.intent)).append('\n');
        }
        System.out.print(out);
    }

    /**
     * The shown views that tell something, indented by depth: those with an id (in a dialog, only
     * those that hold no others), a text, a check or a GL view.
     */
    void tree(View view, int depth, boolean groups, StringBuilder out) throws Exception {
        if (view == null || view.getVisibility() != View.VISIBLE || offPage(view)) return;
        String id = view.getId() == android.R.id.content ? null : idName(view.getId());
        boolean telling = id != null && (groups || !(view instanceof ViewGroup)) || view instanceof TextView && ((TextView) view).length() > 0
                || view instanceof Checkable || view instanceof GLSurfaceView || view instanceof EditText;
        if (telling) {
            out.append("  ".repeat(depth)).append(id == null ? "" : "#" + id + " ").append(view.getClass().getSimpleName());
            if (view instanceof TextView text) out.append(" \"").append(text.length() > 0 ? text.getText() : text.getHint() == null ? "" : text.getHint()).append('"');
            if (view instanceof Checkable check) out.append(check.isChecked() ? " [x]" : " [ ]");
            if (view instanceof TextView text && text.getError() != null) out.append(" error \"").append(text.getError()).append('"');
            if (!view.isEnabled()) out.append(" disabled");
            if (view instanceof GLSurfaceView) out.append(' ').append(gl());
            out.append('\n');
        }
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) tree(group.getChildAt(i), depth + (telling ? 1 : 0), groups, out);
    }

    /** The libGDX view: frames drawn and, for the wallpaper renderer, its theme and the board's tiles. */
    String gl() throws Exception {
        AndroidApplicationBase app = gdx(screen.activity());
        ApplicationListener listener = app == null ? null : app.getApplicationListener();
        String text = "libGDX " + (listener == null ? "" : listener.getClass().getSimpleName()) + ", " + screen.frames + " frames"
                + (screen.frames == 0 ? "" : " on " + app.getGraphics().getWidth() + "x" + app.getGraphics().getHeight());
        if (!(listener instanceof DitalixWallpaper2)) return text;
        ShapesStage stage = DayDreamRun.stage((DitalixWallpaper2) listener);
        String theme = ((DitalixWallpaper2) listener).getTheme() == null ? null : ((DitalixWallpaper2) listener).getTheme().name;
        if (stage == null || stage.getTheme() == null) return text + ", theme \"" + theme + "\" not drawn yet";
        DayDreamRun board = new DayDreamRun() {
            @Override
            public ShapesStage stage() {
                return stage;
            }
        };
        return text + ", theme \"" + stage.getTheme().name + "\" drawn, "
                + board.tiles(null).size() + " tiles " + DayDreamRun.count(board.tiles(null));
    }

    /** An intent: action, component, data and extras (long values cut). */
    static String describe(Intent intent) {
        if (intent == null) return "no data";
        StringBuilder text = new StringBuilder(intent.getAction() == null ? "" : intent.getAction() + " ");
        if (intent.getComponent() != null) text.append(intent.getComponent().getClassName()).append(' ');
        if (intent.getData() != null) text.append(intent.getData()).append(' ');
        Bundle extras = intent.getExtras();
        List<String> shown = new ArrayList<>();
        if (extras != null)
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                String v = value instanceof Intent inner ? "(" + describe(inner) + ")" : value instanceof int[] ints ? Arrays.toString(ints) : String.valueOf(value);
                shown.add(key + "=" + (v.length() > 100 ? v.substring(0, 100) + "..." : v));
            }
        return text.append('{').append(String.join("; ", shown)).append('}').toString();
    }
}
