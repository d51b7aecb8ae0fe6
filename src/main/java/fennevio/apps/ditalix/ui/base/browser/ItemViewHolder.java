package fennevio.apps.ditalix.ui.base.browser;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

/**
 * A row of an {@link ItemListPresenter}: its view, bound again for each position it shows; a tap on
 * the view goes to the presenter, which selects the row or opens its item.
 */
public class ItemViewHolder<V extends View> extends RecyclerView.ViewHolder implements View.OnClickListener {
	private final V view;
	private final ItemListPresenter<?> presenter;

	public ItemViewHolder(V view, ItemListPresenter<?> presenter) {
		super(view);
		this.view = view;
		this.presenter = presenter;
		view.setOnClickListener(this);
	}

	public V getView() {
		return view;
	}

	/** Shows the row's selection; the presenter binds the rest. */
	public void bind(int position) {
		if (view instanceof Checkable) {
			((Checkable) view).setChecked(presenter.getSelector().isItemChecked(position));
		}
	}

	@Override
	public void onClick(View v) {
		presenter.onCardTap(getAdapterPosition(), view);
	}
}
