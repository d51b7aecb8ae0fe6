package tiny.lib.views.cropview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Shows an image under a fixed crop frame of a given aspect ratio, centred in the view. The image
 * starts covering the frame; a drag moves it and a pinch zooms it, always keeping the frame
 * covered. getCropRect maps the frame back onto the source image.
 */
public class ImageCropView extends ImageView {
	private static final float MAX_ZOOM = 8.f;

	private int aspectX = 1;
	private int aspectY = 1;
	private boolean drawGrid = true;
	private boolean drawOuterBackground = true;

	private final RectF frame = new RectF();
	private final Matrix matrix = new Matrix();
	private float minScale = 1.f;
	private float lastX;
	private float lastY;
	private ScaleGestureDetector scaleDetector;

	private final Paint outerPaint = new Paint();
	private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ImageCropView(Context context) {
		this(context, null);
	}

	public ImageCropView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		outerPaint.setColor(0x99000000);
		gridPaint.setColor(0xCCFFFFFF);
		gridPaint.setStyle(Paint.Style.STROKE);
		gridPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				final float scale = currentScale();
				final float factor = Math.max(minScale, Math.min(scale * detector.getScaleFactor(), minScale * MAX_ZOOM)) / scale;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				keepFrameCovered();
				return true;
			}
		});
	}

	public void setAspectRatio(int aspectX, int aspectY) {
		this.aspectX = aspectX;
		this.aspectY = aspectY;
		updateFrame();
	}

	public void setDrawGrid(boolean drawGrid) {
		this.drawGrid = drawGrid;
		invalidate();
	}

	public void setDrawOuterBackground(boolean drawOuterBackground) {
		this.drawOuterBackground = drawOuterBackground;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// ImageView's constructor may set an image before this class's fields exist.
		if (matrix != null) fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateFrame();
	}

	/** The largest frame of the aspect ratio that fits inside the padding, centred. */
	private void updateFrame() {
		final float width = getWidth() - getPaddingLeft() - getPaddingRight();
		final float height = getHeight() - getPaddingTop() - getPaddingBottom();
		final float frameWidth = Math.min(width, height * aspectX / aspectY);
		final float frameHeight = frameWidth * aspectY / aspectX;
		final float left = getPaddingLeft() + (width - frameWidth) / 2;
		final float top = getPaddingTop() + (height - frameHeight) / 2;
		frame.set(left, top, left + frameWidth, top + frameHeight);
		fitImage();
	}

	/** Scales the image to just cover the frame and centres it there. */
	private void fitImage() {
		final Drawable drawable = getDrawable();
		matrix.reset();
		if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0 && frame.width() > 0) {
			final int dw = drawable.getIntrinsicWidth();
			final int dh = drawable.getIntrinsicHeight();
			minScale = Math.max(frame.width() / dw, frame.height() / dh);
			matrix.postScale(minScale, minScale);
			matrix.postTranslate(frame.centerX() - dw * minScale / 2, frame.centerY() - dh * minScale / 2);
		}
		setImageMatrix(matrix);
		invalidate();
	}

	private float currentScale() {
		final float[] values = new float[9];
		matrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	private RectF imageRect() {
		final Drawable drawable = getDrawable();
		final RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(rect);
		return rect;
	}

	/** Moves the image back so that no part of the frame is left uncovered. */
	private void keepFrameCovered() {
		final RectF image = imageRect();
		float dx = 0;
		float dy = 0;
		if (image.left > frame.left) dx = frame.left - image.left;
		else if (image.right < frame.right) dx = frame.right - image.right;
		if (image.top > frame.top) dy = frame.top - image.top;
		else if (image.bottom < frame.bottom) dy = frame.bottom - image.bottom;
		matrix.postTranslate(dx, dy);
		setImageMatrix(matrix);
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null || frame.width() <= 0) {
			return super.onTouchEvent(event);
		}
		scaleDetector.onTouchEvent(event);
		final int last = event.getPointerCount() - 1;
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
			case MotionEvent.ACTION_POINTER_UP:
				// the drag follows the newest pointer still down
				final int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == last ? last - 1 : last;
				lastX = event.getX(index);
				lastY = event.getY(index);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!scaleDetector.isInProgress()) {
					matrix.postTranslate(event.getX(last) - lastX, event.getY(last) - lastY);
					keepFrameCovered();
				}
				lastX = event.getX(last);
				lastY = event.getY(last);
				break;
			default:
				break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame.width() <= 0) {
			return;
		}
		if (drawOuterBackground) {
			canvas.drawRect(0, 0, getWidth(), frame.top, outerPaint);
			canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), outerPaint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, outerPaint);
			canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, outerPaint);
		}
		if (drawGrid) {
			canvas.drawRect(frame, gridPaint);
			for (int i = 1; i < 3; i++) {
				final float x = frame.left + frame.width() * i / 3;
				final float y = frame.top + frame.height() * i / 3;
				canvas.drawLine(x, frame.top, x, frame.bottom, gridPaint);
				canvas.drawLine(frame.left, y, frame.right, y, gridPaint);
			}
		}
	}

	/**
	 * The part of the source image under the frame, in the source's pixels: the shown image may
	 * be a scaled-down copy of a srcWidth x srcHeight source. The whole source when nothing is
	 * shown.
	 */
	public Rect getCropRect(int srcWidth, int srcHeight) {
		if (getDrawable() == null || frame.width() <= 0) {
			return new Rect(0, 0, srcWidth, srcHeight);
		}
		final RectF image = imageRect();
		final float sx = srcWidth / image.width();
		final float sy = srcHeight / image.height();
		return new Rect(
				Math.max(0, Math.round((frame.left - image.left) * sx)),
				Math.max(0, Math.round((frame.top - image.top) * sy)),
				Math.min(srcWidth, Math.round((frame.right - image.left) * sx)),
				Math.min(srcHeight, Math.round((frame.bottom - image.top) * sy)));
	}
}
