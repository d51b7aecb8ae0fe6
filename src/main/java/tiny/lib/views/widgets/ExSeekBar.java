/*
 * A horizontal slider view that draws a track, a filled segment from the left edge up to the
 * thumb, and a thumb with an optional backing circle, sized and coloured from styled attributes
 * with resource defaults. A touch x position, clamped to the track width, maps linearly onto
 * min..max. updateValue then snaps that value to the step, rounds it to the step's precision,
 * stores it, moves the thumb through updateActiveBounds and notifies the listener. The track
 * rectangle is only set in onSizeChanged, so pixel-to-value mapping depends on layout having run.
 * Subclasses hook in through onInit, onBoundsChanged and onValueChanged.
 */
package tiny.lib.views.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import java.math.BigDecimal;
import tiny.lib.views.ResourceIds;

public class ExSeekBar extends View {
	/**
	 * When true, a drag does not place the thumb under the finger; the thumb is moved to the
	 * position of the snapped value instead.
	 */
	private boolean alignThumb;
	/**
	 * Set for the length of a touch that started with ACTION_DOWN; selects the active radii and
	 * paints in onDraw and lets UP or CANCEL end tracking only once.
	 */
	private boolean pressed;
	private int barHeight;
	private int activeBarHeight;
	private int thumbRadius;
	private int activeThumbRadius;
	private int backThumbRadius;
	private int backActiveThumbRadius;

	private float min;
	private float max;
	protected float value;
	private float step;
	/**
	 * Power of ten used to round snapped values, set by setStep.
	 */
	private long precision;
	/**
	 * Thumb centre as a pixel offset from bounds.left.
	 */
	private int pointerPosition;

	protected Paint barPaint;
	protected Paint activeBarPaint;
	protected Paint disabledBarPaint;
	protected Paint disabledActiveBarPaint;

	protected Paint thumbPaint;
	protected Paint activeThumbPaint;
	protected Paint disabledThumbPaint;

	protected Paint backThumbPaint;
	protected Paint backActiveThumbPaint;
	protected Paint disabledBackThumbPaint;

	/**
	 * Track rectangle, inset by the largest circle radius plus one so every thumb circle fits
	 * inside the view.
	 */
	protected final RectF bounds = new RectF();
	/**
	 * Filled part of the track, from bounds.left to the thumb, vertically centred with
	 * activeBarHeight.
	 */
	private final RectF activeBounds = new RectF();

	private OnChangeListener onChangeListener;

	public ExSeekBar(Context context) {
		super(context);
		init(context, null, 0);
	}

	public ExSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs, 0);
	}

	public ExSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@TargetApi(21)
	public ExSeekBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		init(context, attrs, defStyleAttr);
	}

	private void init(Context context, AttributeSet attrs, int defStyleAttr) {
		barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		activeBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		activeThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backActiveThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		disabledBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		disabledActiveBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		disabledThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		disabledBackThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// Each dimension, colour and flag below falls back to a resource default when the
		// attribute is absent.
		final TypedArray a = getContext()
				.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.ExSeekBar, defStyleAttr, 0);

		final Resources r = getResources();

		barHeight = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_barHeight, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_bar_height));
		activeBarHeight = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_activeBarHeight, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_active_bar_height));
		thumbRadius = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_thumbRadius, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_thumb_radius));
		activeThumbRadius = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_activeThumbRadius, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_active_thumb_radius));
		backThumbRadius = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_backThumbRadius, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_back_thumb_radius));
		backActiveThumbRadius = a.getDimensionPixelSize(ResourceIds.StyleableIds.ExSeekBar_backActiveThumbRadius, r
				.getDimensionPixelSize(ResourceIds.DimenIds.esb_default_back_active_thumb_radius));

		barPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_barColor,
				r.getColor(ResourceIds.ColorIds.esb_default_bar_color)));

		activeBarPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_activeBarColor,
				r.getColor(ResourceIds.ColorIds.esb_default_active_bar_color)));

		// Reads the same barColor attribute as the enabled paint, so the disabled default applies
		// only when barColor is unset; the same holds for the disabled active bar, thumb and back
		// thumb paints.
		disabledBarPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_barColor,
				r.getColor(ResourceIds.ColorIds.esb_default_disabled_bar_color)));

		disabledActiveBarPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_activeBarColor,
				r.getColor(ResourceIds.ColorIds.esb_default_disabled_active_bar_color)));

		thumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_thumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_thumb_color)));

		activeThumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_activeThumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_active_thumb_color)));

		disabledThumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_activeThumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_disabled_thumb_color)));

		backThumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_backThumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_back_thumb_color)));

		backActiveThumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_backActiveThumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_back_active_thumb_color)));

		disabledBackThumbPaint.setColor(a.getColor(
				ResourceIds.StyleableIds.ExSeekBar_backActiveThumbColor,
				r.getColor(ResourceIds.ColorIds.esb_default_back_disabled_thumb_color)));

		alignThumb = a.getBoolean(ResourceIds.StyleableIds.ExSeekBar_alignThumb,
				r.getBoolean(ResourceIds.BoolIds.esb_default_align_thumb));

		min = a.getFloat(ResourceIds.StyleableIds.ExSeekBar_min, 0.f);
		max = a.getFloat(ResourceIds.StyleableIds.ExSeekBar_max, 100.f);
		// The value is not clamped to min..max here; setStep passes it through setValue, which
		// snaps it and calls onValueChanged before onInit has run, while bounds are still empty.
		value = a.getFloat(ResourceIds.StyleableIds.ExSeekBar_value, 0.f);
		setStep(a.getFloat(ResourceIds.StyleableIds.ExSeekBar_step, 0.f));

		onInit(context, attrs, defStyleAttr);

		a.recycle();
	}

	protected void onInit(Context context, AttributeSet attrs, int defStyleAttr) {
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Example: radii 8, 12, 10 and 16 give vPad 17, so the track is centred 17 px below the
		// top padding; barHeight / 2 is integer division, so an odd height of 5 yields a 4 px
		// track.
		final int vPad = Math.max(Math.max(Math.max(activeThumbRadius, thumbRadius), backThumbRadius), backActiveThumbRadius) + 1;
		bounds.set(getPaddingLeft() + vPad, getPaddingTop() + (vPad - barHeight / 2),
				w - getPaddingRight() - vPad, getPaddingTop() + (vPad + barHeight / 2));

		// onBoundsChanged runs before the thumb position is recomputed from the stored value
		// against the new width.
		onBoundsChanged();
		updateActiveBounds();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int vPad = Math.max(Math.max(Math.max(activeThumbRadius, thumbRadius), backThumbRadius), backActiveThumbRadius) + 1;
		// Height is always this desired height, whatever the spec says; only width follows the
		// spec, and UNSPECIFIED gives a zero-length track.
		final int desiredHeight = vPad * 2 + getPaddingBottom() + getPaddingTop();
		final int desiredWidth = vPad * 2 + getPaddingLeft() + getPaddingRight();

		int measuredHeight = desiredHeight;
		int measuredWidth = desiredWidth;

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int widthSize = MeasureSpec.getSize(widthMeasureSpec);

		if(widthMode == MeasureSpec.EXACTLY) measuredWidth = widthSize;
		else if(widthMode == MeasureSpec.AT_MOST) measuredWidth = Math.min(desiredWidth, widthSize);

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final boolean enabled = isEnabled();

		final float bHeight = bounds.height();
		final float bWidth = bounds.width();
		// Half the track height, so thumbs are centred vertically on the track.
		final float thHeight = bHeight / 2;

		if(bHeight > 0 && bWidth > 0) {
			// With an active bar, the plain track is drawn only right of the filled segment so the
			// two never overlap.
			if (activeBarHeight != 0) {
				final float abWidth = activeBounds.width();
				final float abHeight = activeBounds.height();

				canvas.drawRect(activeBounds.right, bounds.top, bounds.right, bounds.bottom,
						enabled ? barPaint : disabledBarPaint);

				if (abWidth > 0 && abHeight > 0) {
					canvas.drawRect(activeBounds, enabled ? activeBarPaint : disabledActiveBarPaint);
				}
			} else {
				canvas.drawRect(bounds, enabled ? barPaint : disabledBarPaint);
			}
		}

		if(pressed) {
			// Back circle first so the thumb is painted on top; a zero radius skips that circle.
			if (backActiveThumbRadius != 0) {
				canvas.drawCircle(bounds.left + pointerPosition, bounds.top + thHeight, backActiveThumbRadius,
						enabled ? backActiveThumbPaint : disabledBackThumbPaint);
			}
			if (activeThumbRadius != 0) {
				canvas.drawCircle(bounds.left + pointerPosition, bounds.top + thHeight, activeThumbRadius,
						enabled ? activeThumbPaint : disabledThumbPaint);
			}
		} else {
			if (backThumbRadius != 0) {
				canvas.drawCircle(bounds.left + pointerPosition, bounds.top + thHeight, backThumbRadius,
						enabled ? backThumbPaint : disabledBackThumbPaint);
			}
			if (thumbRadius != 0) {
				canvas.drawCircle(bounds.left + pointerPosition, bounds.top + thHeight, thumbRadius,
						enabled ? thumbPaint : disabledThumbPaint);
			}
		}
	}

	protected static float clamp(float value, float min, float max) {
		float r = value;

		// The lower bound is tested first; if min exceeds max, inputs below min return min and all
		// others return max.
		if(r < min) r = min;
		else if(r > max) r = max;

		return r;
	}

	@SuppressWarnings("all")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(isEnabled()) {
			// x relative to the track's left edge, held within 0..width so a drag past either end
			// pins to that end.
			final float currentX = clamp(event.getX() - bounds.left, 0, bounds.width());

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					setPressed(true);
					// Stops a scrolling parent from taking over the gesture once the drag starts.
					disallowParentIntercept();

					pressed = true;
					setPointerPosition(Math.round(currentX));
					onStartTracking();

					return true;
				case MotionEvent.ACTION_MOVE:
					disallowParentIntercept();
					setPointerPosition(Math.round(currentX));
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (pressed) {
						pressed = false;
						setPressed(false);
						setPointerPosition(Math.round(currentX));
						onStopTracking();
					}
					return true;
				default:
					// While enabled, every action is consumed; when disabled the method returns
					// false so the event goes elsewhere.
					return true;
			}
		}

		return false;
	}

	private void disallowParentIntercept() {
		final ViewParent parent = getParent();
		if (parent != null) {
			parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void setPointerPosition(int position) {
		if(alignThumb) {
			// Example: width 200, position 50, min 0, max 100 gives 25. updateValue checks for
			// change, so if the snapped value equals the current one nothing moves or redraws.
			final float inter = (position / bounds.width()) * (max - min);
			updateValue(min + inter, true, true, true, true);
		} else {
			// The thumb follows the finger exactly, and updateValue is asked not to update bounds
			// so the snapped value cannot move the thumb away from it.
			pointerPosition = position;

			activeBounds.set(bounds.left, (bounds.top + barHeight / 2) - activeBarHeight / 2,
					pointerPosition + bounds.left, bounds.bottom - barHeight / 2 + activeBarHeight / 2);

			final float inter = (pointerPosition / bounds.width()) * (max - min);
			updateValue(min + inter, true, false, true, true);
			// Redraws even when updateValue found no change, because the thumb has moved.
			invalidate();
		}
	}

	protected void updateActiveBounds() {
		// Inverse of the touch mapping: value 25 with min 0, max 100 and width 200 gives 50.
		pointerPosition = Math.round(((value - min) / (max - min)) * bounds.width());

		activeBounds.set(bounds.left, (bounds.top + barHeight / 2) - activeBarHeight / 2,
				pointerPosition + bounds.left, bounds.bottom - barHeight / 2 + activeBarHeight / 2);
	}

	protected void onBoundsChanged() {
	}

	public float getMin() {
		return min;
	}

	public void setMin(float min) {
		this.min = min;

		// Goes through setValue, so the listener is notified with fromHuman false even when the
		// value stays the same.
		setValue(clamp(value, this.min, max));
	}

	public float getMax() {
		return max;
	}

	public void setMax(float max) {
		this.max = max;

		setValue(clamp(value, min, this.max));
	}

	public float getValue() {
		return value;
	}

	public boolean setValue(final float value) {
		// No clamping and no change check: the value is always stored, the thumb moved, and
		// onValueChanged and the listener called.
		return updateValue(value, false, true, true, false);
	}

	protected boolean updateValue(final float value, final boolean fromHuman, final boolean updateBounds,
			final boolean notify, final boolean checkChanged) {
		float r = value;

		if (step != 0.f) {
			// snap to the step, then round to the step's decimal precision
			float tmp = Math.round(r / step) * step;
			// Example: step 0.1 and value 0.37 snap to 4 × 0.1, which in float lands slightly off
			// 0.4; multiplying by precision 10, rounding and dividing yields 0.4f.
			r = (float) Math.round(tmp * precision) / precision;
		}

		final boolean changed;

		// A false checkChanged treats every call as a change.
		if(!checkChanged || this.value != r) {
			this.value = r;

			changed = true;

			if(updateBounds) updateActiveBounds();

			// The subclass hook runs before the listener, with the value already stored.
			onValueChanged(this.value);
			if(notify) notifyValueChanged(fromHuman);

			invalidate();
		} else {
			changed = false;
		}

		return changed;
	}

	protected void onValueChanged(float newValue) {
	}

	/**
	 * Precision is 10 to the number of decimal places of the step, e.g. step 0.5 gives 10
	 * and step 0.05 gives 100. It is only recomputed for a non-zero step.
	 */
	public void setStep(float step) {
		// Example: step 50 becomes "50.0", which strips to 5E+1 with scale -1, clamped to 0, so
		// precision is 1; step 0.25 gives scale 2 and precision 100. A zero step turns snapping
		// off and keeps the old precision.
		if (step != 0.f) {
			precision = Math.round(Math.pow(10.f,
					Math.max(0, new BigDecimal(Float.toString(step)).stripTrailingZeros().scale())));
		}

		this.step = step;
		// Re-snaps the current value to the new step.
		setValue(value);
	}

	public float getStep() {
		return step;
	}

	public void setAlignThumb(boolean alignThumb) {
		// No redraw or re-snap; the flag takes effect on the next touch.
		this.alignThumb = alignThumb;
	}

	public OnChangeListener getOnChangeListener() {
		return onChangeListener;
	}

	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	private void onStartTracking() {
		if(onChangeListener != null) onChangeListener.onStartTracking(this);
	}

	private void onStopTracking() {
		if(onChangeListener != null) onChangeListener.onStopTracking(this);
	}

	private void notifyValueChanged(boolean fromHuman) {
		// Sends the stored, already snapped value rather than the raw input.
		if(onChangeListener != null) onChangeListener.onValueChanged(this, value, fromHuman);
	}

	/**
	 * fromHuman is true only for values from touch through setPointerPosition; setValue, setMin,
	 * setMax and setStep pass false.
	 */
	public interface OnChangeListener {
		void onValueChanged(final ExSeekBar sender, final float value, final boolean fromHuman);

		void onStartTracking(final ExSeekBar sender);

		void onStopTracking(final ExSeekBar sender);
	}
}
