package tiny.lib.views.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

/**
 * A seek bar over the hue circle: its value runs from 0 to 360 and its bar shows the hues. The
 * value runs against the hue, so the left end is hue 360 and the right end hue 0: getHue() is
 * 360 - value. setHue, like setValue, takes the bar's value (its callers pass 360 - hue), so a hue
 * written and read back stays the same.
 */
public class ExHueSeekBar extends ExSeekBar {
	public ExHueSeekBar(Context context) {
		super(context);
	}

	public ExHueSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExHueSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
		setMin(0.f);
		setMax(360.f);
	}

	@Override
	protected void onBoundsChanged() {
		// One colour every 60 degrees, from hue 360 at the left end to hue 0 at the right.
		final int[] colors = new int[7];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color.HSVToColor(new float[] {(360.f - i * 60.f) % 360.f, 1.f, 1.f});
		}
		final Shader shader = new LinearGradient(bounds.left, 0, bounds.right, 0, colors, null, Shader.TileMode.CLAMP);
		barPaint.setShader(shader);
		activeBarPaint.setShader(shader);
	}

	public float getHue() {
		return 360.f - getValue();
	}

	public void setHue(float value) {
		setValue(value);
	}
}
