package tiny.lib.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose grid takes as many columns as fit its width, each at least
 * android:columnWidth wide. Without a column width, or with another layout manager, it is a plain
 * RecyclerView.
 */
public class AutoFitRecyclerView extends RecyclerView {
	private int columnWidth;

	public AutoFitRecyclerView(Context context) {
		this(context, null);
	}

	public AutoFitRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoFitRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.columnWidth});
		columnWidth = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		final int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
		if (columnWidth > 0 && width > 0 && getLayoutManager() instanceof GridLayoutManager) {
			final GridLayoutManager manager = (GridLayoutManager) getLayoutManager();
			final int columns = Math.max(1, width / columnWidth);
			if (manager.getSpanCount() != columns) {
				manager.setSpanCount(columns);
			}
		}
	}
}
