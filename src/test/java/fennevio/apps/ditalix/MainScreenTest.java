/*
 * Robolectric tests that drive app screens through a ScreenRun, using semicolon-separated text
 * steps. play opens a screen and plays steps on it; until repeats a step until a check holds;
 * drawn repeats frames until the renderer's stage shows a theme that passes a check. The tests
 * read and change shared singletons, DataFactory.INSTANCE, AppPrefs.instance and
 * DitalixWallpaper2's renderers, and check the results there and in the views.
 */
package fennevio.apps.ditalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fennevio.apps.ditalix.b.data.DataFactory;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.b.ui.MainActivity;
import fennevio.apps.ditalix.b.ui.SystemWallpaperShadow;
import fennevio.apps.ditalix.b.ui.WallpaperSettingsActivity;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.Catalogue;
import fennevio.apps.ditalix.b.ui.fragments.browsers.themes.ThemeBrowserActivity;
import fennevio.apps.ditalix.b.wallpaper.DitalixWallpaper;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.free.R;
import fennevio.apps.ditalix.shapes.DayDreamRun;
import fennevio.apps.ditalix.shapes.DitalixWallpaper2;
import fennevio.apps.ditalix.shapes.ShapesStage;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.ApiServer;

import tiny.lib.views.widgets.ExHueSeekBar;

/**
 * Jobs 1, 3, 9, 10 and 14: the main screen, the wallpaper settings screen, the main screen's edit mode with
 * its tabs and the shape tuning dialog, and sharing a theme, played as ScreenRun plays them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class MainScreenTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with its own run.
     */
    final ScreenRun run = new ScreenRun();

    /** Opens the screen, then plays the steps as the start command does. */
    @SuppressWarnings("unchecked")
    <A extends Activity> A play(Class<? extends Activity> screen, String script) throws Exception {
        // A null screen keeps the screen already open, so later calls only play more steps on it.
        if (screen != null) {
            // setup() takes the activity through creation to resumed and visible before any step
            // runs.
            run.screen = new ScreenRun.Screen(Robolectric.buildActivity(screen, new Intent(run.context, screen)), null, null);
            run.screen.controller.setup();
        }
        // Each step is split on whitespace into words: "tap Meadow; tap downloadButton" plays
        // ["tap", "Meadow"], then ["tap", "downloadButton"], and "tap This shape" arrives as three
        // words.
        for (String step : script.split(";")) {
            run.step(step.trim().split("\\s+"));
            run.print(step.trim());
        }
        // The unchecked cast takes its type from the caller's variable, so a wrong type fails at
        // that assignment.
        return (A) run.screen.activity();
    }

    /** Plays the step until the check holds, at most 60 times. */
    void until(String step, BooleanSupplier check) throws Exception {
        // The check runs first, so the step is played only while the check fails; after 60 plays
        // the assertion uses the step as its message.
        for (int i = 0; i < 60 && !check.getAsBoolean(); i++) play(null, step);
        assertTrue(step, check.getAsBoolean());
    }

    /** Draws frames until the renderer's board is filled with a theme that passes the check. */
    void drawn(MainActivity main, Predicate<DitalixTheme> check) throws Exception {
        // Each try draws five more frames and then reads the renderer's stage again.
        until("frames 5", () -> {
            ShapesStage stage = DayDreamRun.stage(main.getRenderer());
            // An anonymous DayDreamRun whose stage() returns the stage just read, so tiles(null)
            // counts that stage's tiles.
            DayDreamRun board = new DayDreamRun() {
                @Override
                public ShapesStage stage() {
                    return stage;
                }
            };
            // Needs a stage, a theme that passes the check and more than one tile; the && order
            // stops at a null stage or theme.
            return stage != null && stage.getTheme() != null && check.test(stage.getTheme()) && board.tiles(null).size() > 1;
        });
    }

    boolean shows(String view) {
        try {
            // A view counts as not shown whether find returns null or throws
            // IllegalArgumentException.
            return run.find(view) != null;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    static DitalixTheme theme(String name) {
        // An unknown name fails the test with that name as the message.
        for (DitalixTheme theme : DataFactory.INSTANCE.getThemes()) if (theme.name.equals(name)) return theme;
        throw new AssertionError(name);
    }

    @Test
    public void showsTheCurrentThemeAndTheCataloguePickEverywhere() throws Exception {
        MainActivity main = play(MainActivity.class, "frames 5");
        assertSame(DitalixWallpaper2.tertiary, main.getRenderer());
        // The saved theme id serves as an index into the factory's theme list, here and in the
        // later tests.
        String current = DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId()).name;
        drawn(main, theme -> theme.name.equals(current));

        // A new renderer is put in the primary slot first, so the test can see whether a catalogue
        // pick reaches the wallpaper as well as the main screen.
        DitalixWallpaper2 wallpaper = DitalixWallpaper2.primary = new DitalixWallpaper2(false);
        play(null, "tap shopButton");
        // The shop button starts the theme browser for a result with request code 240.
        assertEquals(new ComponentName(main, ThemeBrowserActivity.class), run.screen.started.get(0).intent.getComponent());
        assertEquals(240, run.screen.started.get(0).requestCode);
        play(null, "open");
        until("wait 100", () -> shows("Meadow"));
        play(null, "tap Meadow; tap downloadButton");
        drawn(main, theme -> theme.name.equals("Meadow"));
        // The pick is both saved as the current theme id and given to the wallpaper renderer.
        assertEquals(theme("Meadow")._id, AppPrefs.instance.getThemeId());
        assertEquals("Meadow", wallpaper.getTheme().name);
    }

    @Test
    public void setWallpaperButtonNamesTheServiceAndGoesOnceItRuns() throws Exception {
        MainActivity main = play(MainActivity.class, "tap setWallpaperButton");
        // The set-wallpaper button opens the live wallpaper chooser, naming DitalixWallpaper as
        // the component.
        Intent change = run.screen.started.get(0).intent;
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", change.getAction());
        assertEquals(new ComponentName(main, DitalixWallpaper.class), change.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
        assertEquals(View.VISIBLE, main.getSetWallpaperButton().getVisibility());

        // The button stays until this service is the active wallpaper; after the ok result and a
        // wait of 1100 it is gone.
        SystemWallpaperShadow.setActive(new ComponentName(main, DitalixWallpaper.class));
        play(null, "result ok; wait 1100");
        assertEquals(View.GONE, main.getSetWallpaperButton().getVisibility());
    }

    @Test
    public void wallpaperSettingsShowTheThemeWithoutTheSetWallpaperButton() throws Exception {
        // The settings screen is a MainActivity too, but without the set-wallpaper button.
        MainActivity settings = play(WallpaperSettingsActivity.class, "wait 1100");
        assertEquals(View.GONE, settings.getSetWallpaperButton().getVisibility());
        drawn(settings, theme -> true);
    }

    @Test
    public void tabControlsChangeThePreviewFullScreenAndLeavingSavesOverwritesRenamesOrCancels() throws Exception {
        AppPrefs.instance.setThemeId(theme("Meadow")._id); // on a forest background, as the catalogue picks it
        MainActivity main = play(MainActivity.class, "frames 5; menu menu_item_theme_settings; slide speedSeek 0.9");
        DitalixTheme edited = main.getRenderer().getTheme();
        // The id and speed of the edited theme are taken before saving, to compare with the stored
        // theme later.
        int id = edited._id, speed = edited.settings.explosionImplosionSpeed;
        assertTrue(speed > 80);
        drawn(main, theme -> theme.settings.explosionImplosionSpeed == speed);

        play(null, "menu menu_item_full_screen");
        assertEquals(View.GONE, main.getThemeSettingsContainer().getVisibility());
        // Cancel on the leave prompt keeps editing, so the settings panel is shown again.
        play(null, "back; back; tap Cancel");
        assertEquals(View.VISIBLE, main.getThemeSettingsContainer().getVisibility());
        // Yes and then Overwrite store the edit under the same id, so the stored theme at that id
        // gets the new speed.
        play(null, "back; tap Yes; tap Overwrite");
        until("frames 5", () -> main.getThemeSettingsContainer().getVisibility() == View.GONE);
        assertEquals(speed, DataFactory.INSTANCE.getThemes().get(id).settings.explosionImplosionSpeed);

        // Rename and Save store a copy under a new id that becomes current; the original's glow
        // opacity differs from the copy's by more than 0.01.
        play(null, "menu menu_item_theme_settings; tap tab2; slide glowOpacitySeek 0.2; back; tap Yes; tap Rename");
        until("wait 100", () -> shows("Save"));
        play(null, "tap Save");
        until("frames 5", () -> main.getThemeSettingsContainer().getVisibility() == View.GONE);
        DitalixTheme copy = main.getRenderer().getTheme();
        assertNotEquals(id, copy._id);
        assertEquals(copy._id, AppPrefs.instance.getThemeId());
        assertEquals(copy.settings.glowOpacity, DataFactory.INSTANCE.getThemes().get(copy._id).settings.glowOpacity, 0f);
        assertNotEquals(copy.settings.glowOpacity, DataFactory.INSTANCE.getThemes().get(id).settings.glowOpacity, 0.01f);

        // The copy keeps the forest background of the theme it came from.
        assertTrue(copy.background.file.endsWith("forest.png"));
        play(null, "menu menu_item_theme_settings; tap tab3; tap backgroundPicker; open");
        until("wait 100", () -> shows("Navy"));
        // A background picked in the catalogue is drawn once the browser has returned to the main
        // screen.
        play(null, "tap Navy; tap downloadButton; open; tap downloadButton");
        until("wait 100", () -> run.screen.activity() == main);
        drawn(main, theme -> theme.background.file.endsWith("navy.png"));
        // No on the leave prompt discards the edit: the panel closes and the drawn theme goes back
        // to forest.
        play(null, "back; tap No");
        assertEquals(View.GONE, main.getThemeSettingsContainer().getVisibility());
        drawn(main, theme -> theme.background.file.endsWith("forest.png"));
    }

    @Test
    public void aNewThemeIsACopySavedUnderItsOwnId() throws Exception {
        MainActivity main = play(MainActivity.class, "frames 5; menu menu_item_create_new_theme");
        until("wait 100", () -> shows("Create"));
        play(null, "tap Create");
        DitalixTheme fresh = main.getRenderer().getTheme();
        // A created theme has id -1 until it is saved; saving adds exactly one theme and makes it
        // current.
        assertEquals(-1, fresh._id);
        int themes = DataFactory.INSTANCE.getThemes().size();
        play(null, "menu menu_item_theme_settings; back; tap Yes");
        until("frames 5", () -> main.getThemeSettingsContainer().getVisibility() == View.GONE);
        assertEquals(themes + 1, DataFactory.INSTANCE.getThemes().size());
        assertEquals(fresh.name, DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId()).name);
    }

    @Test
    public void aSavedThemeIsSharedAfterTheNameChecksAndShowsInTheWebList() throws Exception {
        // The catalogue server runs only for this test and is stopped in finally, even when an
        // assertion fails.
        ApiServer server = Catalogue.startServer();
        try {
            // The ok result carries an authAccount extra, the account name key of Android's
            // account manager.
            MainActivity main = play(MainActivity.class, "frames 5; menu menu_item_share_theme; tap Yes; result ok authAccount=user@example.com");
            until("frames 5", () -> ((ImageView) run.find("themeThumbnail")).getDrawable() != null);
            TextView name = (TextView) run.find("themeNameEdit");
            // A four-letter name is rejected as too short at once; a name that already exists is
            // reported only after a wait, hence the until.
            play(null, "type themeNameEdit abcd; tap uploadButton");
            assertEquals(main.getString(R.string.validate_short), String.valueOf(name.getError()));
            play(null, "type themeNameEdit green field; tap uploadButton");
            until("wait 100", () -> main.getString(R.string.validate_name_exists).equals(String.valueOf(name.getError())));

            play(null, "type themeNameEdit Shared waves; tap uploadButton");
            until("wait 100", () -> shows("Publish"));
            play(null, "tap Publish");
            until("wait 100", () -> !shows("themeNameEdit"));
            assertEquals(main.getString(R.string.theme_published), ShadowToast.getTextOfLatestToast());
            DitalixTheme shared = DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId());
            assertEquals("Shared waves", shared.name);
            // The published theme is stored as current under its new name, with a remote id that
            // starts with "u".
            assertTrue(shared.remoteId.startsWith("u"));
            assertEquals(shared.remoteId, main.getRenderer().getTheme().remoteId); // kept by the next save of the shown theme

            play(null, "tap shopButton; open; tap Downloads");
            // The shared theme then appears in the catalogue's Downloads tab.
            until("wait 100", () -> shows("Shared waves"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shapesAreAddedTunedForOneOrAllAndRemoved() throws Exception {
        MainActivity main = play(MainActivity.class, "frames 5; menu menu_item_theme_settings; tap tab2; tap addShapeButton");
        play(null, "open");
        until("wait 100", () -> shows("Triangle"));
        play(null, "tap Triangle; tap downloadButton");
        // The test keeps reading this same list object after later steps.
        List<DitalixShape> shapes = main.getRenderer().getTheme().shapesData;
        assertTrue(shapes.get(shapes.size() - 1).shapeFile.endsWith("triangle.png"));
        // The second shape's rotation is kept to show that tuning one shape, or only the colour of
        // all shapes, leaves it alone.
        int count = shapes.size(), rotation = shapes.get(1).shapeData.rotation;

        play(null, "tap thumbnail; slide shapeRotation 0.5; wait 300; tap This shape");
        // The rotation slider at half-way gives 90, and This shape applies it to the first shape
        // only.
        assertEquals(90, shapes.get(0).shapeData.rotation);
        assertEquals(rotation, shapes.get(1).shapeData.rotation);

        play(null, "tap thumbnail");
        until("wait 100", () -> ((ImageView) run.find("previewImage")).getDrawable() != null);
        play(null, "slide shapeHue 0.25; wait 300");
        // getHue() is 360 minus the bar's value, and dividing by 360 gives the 0 to 1 fraction
        // stored in shapeColor.hue; a bar value of 90, for example, reads as 270 and then 0.75.
        float hue = ((ExHueSeekBar) run.find("shapeHue")).getHue() / 360f;
        play(null, "tap All shapes");
        // A hue of 0 could not show that All shapes changed anything, so the test requires a
        // nonzero hue.
        assertNotEquals(0f, hue, 0.01f);
        for (DitalixShape shape : shapes) assertEquals(hue, shape.shapeData.shapeColor.hue, 0f);
        assertEquals(rotation, shapes.get(1).shapeData.rotation);

        // Holding a thumbnail removes that shape, leaving the theme one shape fewer.
        play(null, "hold thumbnail");
        assertEquals(count - 1, main.getRenderer().getTheme().shapesData.size());
    }
}
