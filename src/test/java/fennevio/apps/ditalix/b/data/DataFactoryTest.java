package fennevio.apps.ditalix.b.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import fennevio.apps.ditalix.b.data.model.DitalixTheme;
import fennevio.apps.ditalix.core.utils.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tiny.lib.misc.AppContext;

/** The app's start creates the database with the bundled content; default.json is the current theme. */
@RunWith(RobolectricTestRunner.class)
public class DataFactoryTest {

    @Test
    public void firstStartImportsBundledContent() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
        DataFactory data = DataFactory.INSTANCE;
        assertEquals(2, data.getThemes().size());
        assertEquals(3, data.getShapes().size());
        assertEquals(2, data.getBackgrounds().size());
        DitalixTheme current = data.getThemes().get(AppPrefs.instance.getThemeId());
        assertEquals("Red and blue", current.name);
        assertEquals("asset://resources/backgrounds/images/navy.png", current.background.file);
        assertEquals(2, current.shapesData.size());
    }
}
