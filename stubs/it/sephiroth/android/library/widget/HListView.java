package it.sephiroth.android.library.widget;

import android.animation.LayoutTransition;
import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Stand-in for HListView of the HListView library (it.sephiroth.android.library), which no
 * registry serves: a horizontally scrolling row of its adapter's item views, rebuilt when the
 * adapter's data change; a tap or long press on an item goes to the item listeners.
 */
public class HListView extends AdapterView<ListAdapter> {
	private final LinearLayout row;
	private ListAdapter adapter;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HListView(Context context) {
		this(context, null);
	}

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The transition animates the items coming and going. */
	@Override
	public void setLayoutTransition(LayoutTransition transition) {
		if (row == null) {
			super.setLayoutTransition(transition);
		} else {
			row.setLayoutTransition(transition);
		}
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		fillRow();
	}

	/** One view a position, the old views handed back to the adapter to reuse where they stand. */
	private void fillRow() {
		final int count = adapter == null ? 0 : adapter.getCount();
		for (int position = 0; position < count; position++) {
			final View old = position < row.getChildCount() ? row.getChildAt(position) : null;
			final View view = adapter.getView(position, old, row);
			if (view != old) {
				if (old != null) {
					row.removeViewAt(position);
				}
				row.addView(view, position);
			}
			final int itemPosition = position;
			view.setOnClickListener(v -> performItemClick(v, itemPosition, adapter.getItemId(itemPosition)));
			view.setOnLongClickListener(v -> performItemLongClick(v, itemPosition, adapter.getItemId(itemPosition)));
		}
		while (row.getChildCount() > count) {
			row.removeViewAt(count);
		}
	}
}
