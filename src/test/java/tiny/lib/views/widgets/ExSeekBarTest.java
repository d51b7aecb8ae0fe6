/*
 * Lays an ExSeekBar out 200 px wide, draws it into a bitmap canvas and reads the colour of the
 * last circle drawn from Robolectric's canvas record. The colour is checked before and after a
 * touch-down in the middle of the bar. It must change from the default thumb colour to the active
 * thumb colour.
 */
package tiny.lib.views.widgets;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import fennevio.apps.ditalix.free.R;

/** The sliders of the theme editor: a pressed thumb is drawn in the active thumb colour. */
@RunWith(RobolectricTestRunner.class)
public class ExSeekBarTest {

    @Test
    public void pressedThumbIsDrawnWithTheActiveThumbColour() {
        Context context = RuntimeEnvironment.getApplication();
        ExSeekBar bar = new ExSeekBar(context);
        // The width is fixed at 200 and the height is left unspecified, so the bar picks its own
        // height for layout.
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, 200, bar.getMeasuredHeight());

        assertEquals(context.getColor(R.color.esb_default_thumb_color), lastCircleColour(bar));
        // Down time and event time are 0; x = 100 is the middle of the 200-px bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        assertEquals(context.getColor(R.color.esb_default_active_thumb_color), lastCircleColour(bar));
    }

    private static int lastCircleColour(View bar) {
        // A fresh canvas on each call, so its circle history holds only this draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888));
        bar.draw(canvas);
        ShadowCanvas shadow = Shadow.extract(canvas);
        // Counts on the thumb being the last circle drawn.
        return shadow.getDrawnCircle(shadow.getCirclePaintHistoryCount() - 1).paint.getColor();
    }
}
