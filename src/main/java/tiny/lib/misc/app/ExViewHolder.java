package tiny.lib.misc.app;

import android.view.View;

/**
 * Holds the views of a list row; kept as the row's tag, so {@link #obtain} finds it again.
 */
public class ExViewHolder {
	private final View root;

	public ExViewHolder(View root) {
		this.root = root;
		root.setTag(this);
	}

	public View getRoot() {
		return root;
	}

	public static ExViewHolder obtain(View view) {
		return (ExViewHolder) view.getTag();
	}
}
