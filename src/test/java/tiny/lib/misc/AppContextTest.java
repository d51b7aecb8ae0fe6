package tiny.lib.misc;

import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's Application starts and becomes the one app context. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void applicationStartsAsTheAppContext() {
        assertSame(RuntimeEnvironment.getApplication(), AppContext.context);
    }
}
