/*
 * Checks that the shared store behind DataFactory.INSTANCE holds the bundled themes, shapes and
 * backgrounds once the app has started, and that an edited theme survives a save and a reload. The
 * first test reads the counts and the current theme, which is picked by the theme id kept in
 * AppPrefs. The second builds a theme from that current one and changes its background, settings
 * and shapes. It saves the theme with update and loads it into a fresh DitalixTheme by the
 * returned id.
 */
package fennevio.apps.ditalix.b.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fennevio.apps.ditalix.b.data.model.DitalixBackground;
import fennevio.apps.ditalix.b.data.model.DitalixShape;
import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.core.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.AppContext;
import tiny.lib.sorm.ModelQueries;

/** The app's start creates the database with the bundled content; default.json is the current theme. */
@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {

    @Test
    public void firstStartImportsBundledContent() {
        // Asserts that the app's start has set AppContext.context to the Robolectric application
        // before the store is read.
        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
        DataFactory data = DataFactory.INSTANCE;
        assertEquals(2, data.getThemes().size());
        assertEquals(3, data.getShapes().size());
        assertEquals(2, data.getBackgrounds().size());
        // The current theme is looked up by the id in AppPrefs, so these values hold only while
        // the bundled default theme is the selected one.
        DitalixTheme current = data.getThemes().get(AppPrefs.instance.getThemeId());
        assertEquals("Red and blue", current.name);
        assertEquals("asset://resources/backgrounds/images/navy.png", current.background.file);
        assertEquals(2, current.shapesData.size());
    }

    @Test
    public void themeSavedAndReadBackKeepsBackgroundSettingsAndShapes() {
        // Starts from the current theme, whose two shapes are checked above; the changes below are
        // compared after a fresh load.
        DitalixTheme theme = new DitalixTheme(DataFactory.INSTANCE.getThemes().get(AppPrefs.instance.getThemeId()));
        theme.background = ModelQueries.findFirst(DitalixBackground.class, "remoteId = ?", "background-forest");
        theme.settings.glowOpacity = 0.25f;
        theme.settings.restartModeNew = ThemeSettingsData.ModeRestartShape.Percent;
        // addShape returns the new entry, whose colour hue is set before saving; after the theme's
        // two shapes, the triangle is the third entry, index 2, as read back below.
        theme.addShape(ModelQueries.findFirst(DitalixShape.class, "remoteId = ?", "shape-triangle")).shapeData.shapeColor.hue = 0.5f;
        // update returns the stored id that the fresh theme loads below.
        int id = theme.update();

        DitalixTheme back = new DitalixTheme();
        // get returns true when a theme with that id was found and loaded.
        assertTrue(back.get(id));
        assertEquals("asset://resources/backgrounds/images/forest.png", back.background.file);
        assertEquals(0.25f, back.settings.glowOpacity, 0f);
        assertEquals(ThemeSettingsData.ModeRestartShape.Percent, back.settings.restartModeNew);
        assertEquals(3, back.shapesData.size());
        assertEquals("asset://resources/shapes/images/triangle.png", back.shapesData.get(2).shapeData.source);
        assertEquals(0.5f, back.shapesData.get(2).shapeData.shapeColor.hue, 0f);
        // The loaded theme must equal the saved one and show no unsaved changes; delete must then
        // succeed for the saved theme.
        assertTrue(back.isEqual(theme));
        assertFalse(back.isModified());
        assertTrue(back.delete());
    }
}
