package tiny.lib.misc.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import tiny.lib.core.android.res.ResourceIds;

/**
 * The screens' AppCompat activity: its content is the layout that its layout annotation names.
 */
public class ExKtActionBarActivity extends AppCompatActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layout = ResourceIds.layoutOf(getClass());
		if (layout != 0) {
			setContentView(layout);
		}
	}

	public Bundle getExtras() {
		return getIntent().getExtras();
	}

	public String getStringExtra(String name) {
		return getIntent().getStringExtra(name);
	}
}
