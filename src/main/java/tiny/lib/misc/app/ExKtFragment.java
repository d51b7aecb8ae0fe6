package tiny.lib.misc.app;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tiny.lib.core.android.res.ResourceIds;

/**
 * A support fragment whose view is the layout that its layout annotation names.
 */
public class ExKtFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layout = ResourceIds.layoutOf(getClass());
		return layout != 0 ? inflater.inflate(layout, container, false) : super.onCreateView(inflater, container, savedInstanceState);
	}

	/** Marked @Nullable against the support library's @NonNull, so Kotlin takes both View and View? in the overrides. */
	@Override
	public void onViewCreated(@Nullable View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/** Marked @Nullable against the support library's @NonNull, so Kotlin takes both Bundle and Bundle? in the overrides. */
	@Override
	public void onSaveInstanceState(@Nullable Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public View findViewByIdEx(int id) {
		return getView().findViewById(id);
	}
}
