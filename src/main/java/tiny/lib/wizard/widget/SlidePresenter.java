/*
 * Starts invisible; show() makes it visible and slides it into place over 300 ms.
 */
package tiny.lib.wizard.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * A frame whose content stays hidden until show() slides it in from below.
 */
public class SlidePresenter extends FrameLayout {
	private static final long DURATION = 300;

	public SlidePresenter(Context context) {
		this(context, null);
	}

	public SlidePresenter(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVisibility(INVISIBLE);
	}

	public void show() {
		setVisibility(VISIBLE);
		// Y runs from one full own height below down to its place, with no horizontal move.
		final Animation slide = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.f, Animation.RELATIVE_TO_SELF, 0.f,
				Animation.RELATIVE_TO_SELF, 1.f, Animation.RELATIVE_TO_SELF, 0.f);
		slide.setDuration(DURATION);
		startAnimation(slide);
	}
}
