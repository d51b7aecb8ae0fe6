package fennevio.apps.ditalix.b.ui.fragments.browsers.themes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;

import fennevio.apps.ditalix.ScreenRun;
import fennevio.apps.ditalix.free.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.ApiServer;

/** The theme catalogue as its user drives it, against the stand-in server: what the catalogue tests share. */
public final class Catalogue {
    private Catalogue() {
    }

    public static ApiServer startServer() throws Exception {
        ApiServer server = ApiServer.start(0);
        System.setProperty("ditalix.api.protocol", "http");
        System.setProperty("ditalix.api.host", "127.0.0.1:" + server.port());
        // the libGDX files that the app's main screen has set up before the catalogue opens
        ContextWrapper app = RuntimeEnvironment.getApplication();
        Gdx.files = new DefaultAndroidFiles(app.getAssets(), app, true);
        return server;
    }

    /** Runs the main thread, where the background work posts its results, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The tab (0 local, 1 web) or the screen pushed over the tabs. */
    public static View page(Activity browser, int tab) {
        Fragment shown = ((ThemeBrowserActivity) browser).getSupportFragmentManager().findFragmentById(R.id.mainView);
        return shown instanceof ThemePagerFragment ? shown.getChildFragmentManager().getFragments().get(tab).getView() : shown.getView();
    }

    /** Taps the view with that id name or text, in the open dialog first. */
    public static void tap(View root, String name) {
        View found = ScreenRun.dialog() != null ? ScreenRun.find(ScreenRun.dialog().getWindow().getDecorView(), name) : null;
        ScreenRun.tap(found != null ? found : ScreenRun.find(root, name));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names on the shown cards, in their order. */
    public static List<String> names(View view) {
        List<String> names = new ArrayList<>();
        if (view.getId() == R.id.itemName && view.isShown()) names.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup group)
            for (int i = 0; i < group.getChildCount(); i++) names.addAll(names(group.getChildAt(i)));
        return names;
    }
}
