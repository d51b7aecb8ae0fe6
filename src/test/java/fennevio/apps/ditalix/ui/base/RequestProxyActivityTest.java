/*
 * Starts RequestProxyActivity with an intent that names a fragment class under "clazz" and a
 * string under "query". It checks that the activity shows that fragment in R.id.mainView, with the
 * query copied into the fragment's arguments and the fragment's view as the container's first
 * child.
 */
package fennevio.apps.ditalix.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fennevio.apps.ditalix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestProxyActivityTest {

    /**
     * Public and static with an implicit no-argument constructor, so the fragment can be built
     * from its Class. Its view is a plain TextView, which the last assertion finds under mainView.
     */
    public static class NamedFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new TextView(getActivity());
        }
    }

    @Test
    public void showsTheFragmentNamedInItsIntent() {
        // The Class object travels as a Serializable extra, since Class implements Serializable.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestProxyActivity.class)
                .putExtra("clazz", NamedFragment.class).putExtra("query", "sky");
        // setup() drives the activity through create, start and resume, so the fragment
        // transaction has run before the lookups.
        RequestProxyActivity activity = Robolectric.buildActivity(RequestProxyActivity.class, intent).setup().get();

        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.mainView);
        assertTrue(shown instanceof NamedFragment);
        assertEquals("sky", shown.getArguments().getString("query"));
        assertSame(shown.getView(), ((ViewGroup) activity.findViewById(R.id.mainView)).getChildAt(0));
    }
}
