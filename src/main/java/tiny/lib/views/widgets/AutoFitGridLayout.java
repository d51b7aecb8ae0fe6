/*
 * Measures its children into a grid, then places them. onMeasure fixes the column count that
 * onLayout reuses, so onLayout relies on an earlier measure pass. Both passes walk the children in
 * order with the same takesPart test and the same row wrapping, so a child lands in the same row
 * and column in each. Each row is as tall as its tallest child.
 */
package tiny.lib.views.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays out its visible children in rows of equal columns, as many columns as fit its width at
 * android:columnWidth each (all in one row without a column width). Only the first maxViews
 * children take part; the others are not shown.
 */
public class AutoFitGridLayout extends ViewGroup {
	private int columnWidth;
	private int maxViews = Integer.MAX_VALUE;
	private int columns = 1;

	public AutoFitGridLayout(Context context) {
		this(context, null);
	}

	public AutoFitGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.columnWidth});
		columnWidth = a.getDimensionPixelSize(0, 0);
		a.recycle();
	}

	public void setMaxViews(int maxViews) {
		this.maxViews = maxViews;
		requestLayout();
	}

	private boolean takesPart(int index) {
		return index < maxViews && getChildAt(index).getVisibility() != GONE;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int shown = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (takesPart(i)) shown++;
		}
		// With a column width, this is how many whole columns fit; without one, every child that
		// takes part gets its own column. Math.max keeps it at least 1, so the division below
		// never divides by zero, even with no children. For example, width 250 with columnWidth
		// 100 gives 2 columns of 125.
		columns = Math.max(1, columnWidth > 0 ? width / columnWidth : shown);
		final int cellWidth = width / columns;

		int height = 0;
		int rowHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			if (!takesPart(i)) continue;
			final View child = getChildAt(i);
			// Each child is forced to the cell's width; its height comes from its own layout
			// height against the parent's height spec.
			child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			// A filled row adds its tallest child's height; a part-filled last row is added after
			// the loop.
			if (++column == columns) {
				height += rowHeight;
				rowHeight = 0;
				column = 0;
			}
		}
		height += rowHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Reuses columns from the last measure and recomputes the cell width from the laid-out
		// bounds.
		final int cellWidth = (r - l - getPaddingLeft() - getPaddingRight()) / columns;
		int top = getPaddingTop();
		int rowHeight = 0;
		int column = 0;
		for (int i = 0; i < getChildCount(); i++) {
			final View child = getChildAt(i);
			if (!takesPart(i)) {
				// A zero-size box gives children that don't take part no room and no visible area.
				child.layout(0, 0, 0, 0);
				continue;
			}
			final int left = getPaddingLeft() + column * cellWidth;
			child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
			if (++column == columns) {
				top += rowHeight;
				rowHeight = 0;
				column = 0;
			}
		}
	}
}
