/*
 * Opens the settings screen and taps its entries through the shown list, as a user would. The
 * first test checks that sending logs starts a chooser around a SEND intent that carries text,
 * that About starts AboutActivity, and that the pan-lock entry sets the flag in AppPrefs. The
 * second test checks that the remove-ads entry stays while the purchase fails, and goes once
 * BillingProcessor records the no-ads purchase.
 */
package fennevio.apps.ditalix.b.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.widget.ListView;

import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.billing.v3.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    /**
     * The preferences are shown by a fragment placed in the activity's content container.
     */
    final PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);

    Preference entry(int key) {
        return fragment.findPreference(activity.getString(key));
    }

    /** Taps the entry in the shown list, as a user does. */
    void tap(Preference entry) {
        ListView list = fragment.getView().findViewById(android.R.id.list);
        // Matches the entry by identity against each list row; an entry that is not in the list
        // gets no click and raises no error.
        for (int i = 0; i < list.getCount(); i++)
            if (list.getItemAtPosition(i) == entry) list.performItemClick(null, i, 0);
        // Runs the work the click posted to the main thread before the test checks what it did.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sendLogsSharesTheLogAboutOpensAndPanLockIsStored() {
        tap(entry(R.string.virt_pref_send_logs));
        // getNextStartedActivity removes the intent from the queue, so the About check below sees
        // the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getStringExtra(Intent.EXTRA_TEXT));

        tap(entry(R.string.virt_pref_about));
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Pan lock starts off, and one tap turns it on.
        assertFalse(AppPrefs.instance.getPanLocked());
        tap(entry(R.string.pref_disable_scroll));
        assertTrue(AppPrefs.instance.getPanLocked());
    }

    @Test
    public void removeAdsStaysWhileUnpaidAndGoesOnceBought() {
        tap(entry(R.string.virt_pref_remove_ads));
        // the billing stand-in answers unpaid: the purchase fails and the entry stays
        assertFalse(AppPrefs.instance.isNoAdsPurchased());
        assertNotNull(entry(R.string.virt_pref_remove_ads));

        // After the purchase is recorded and the main looper is idled, the entry is removed, so
        // findPreference returns null.
        BillingProcessor.get().recordPurchase(activity.getString(R.string.managed_item_no_ads));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(entry(R.string.virt_pref_remove_ads));
    }
}
