/*
 * Starts a day dream through the DayDreamRun helper with its graphics shadow, then runs frames
 * until tiles appear. It checks that the stage shows the renderer's theme and draws more than one
 * tile.
 */
package fennevio.apps.ditalix.b.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fennevio.apps.ditalix.shapes.DayDreamRun;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DayDreamRun.ShadowAndroidGraphics.class)
public class DayDreamServiceTest {

    @Test
    public void startedDreamDrawsTheCurrentTheme() throws Exception {
        DayDreamRun dream = new DayDreamRun().start();
        // At most 150 frames are run; if no tile appears by then, the size check below fails.
        for (int i = 0; i < 150 && dream.tiles(null).isEmpty(); i++) dream.frame();
        assertEquals(dream.dream.getRenderer().getTheme().name, dream.stage().getTheme().name);
        assertTrue(dream.tiles(null).size() > 1);
    }
}
