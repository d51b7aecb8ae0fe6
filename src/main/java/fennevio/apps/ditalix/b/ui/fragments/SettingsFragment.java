/*
 * Builds the settings screen from the main preferences XML and wires up three entries: remove-ads
 * starts an in-app purchase, send-logs sends the app's logs as a user report, and about opens
 * AboutActivity. The remove-ads entry is taken out of the about category once the no-ads purchase
 * is recorded. This is checked once when the view is created and again whenever a
 * "purchase_changed" event arrives through onEvent. Each entry is read through a read-only
 * delegate and its getter, and each getter passes the descriptor at its own index in
 * propertyDelegates.
 */
package fennevio.apps.ditalix.b.ui.fragments;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.view.View;

import fennevio.apps.ditalix.b.ui.AboutActivity;
import fennevio.apps.ditalix.core.utils.AppPrefs;
import fennevio.apps.ditalix.free.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadOnlyProperty;
import kotlin.reflect.KProperty;

import tiny.lib.android.extensions.IntentKt;
import tiny.lib.android.extensions.prefs.PrefDelegates;
import tiny.lib.billing.v3.BillingProcessor;
import tiny.lib.log.Logger;
import tiny.lib.misc.annotations.PreferenceResource;
import tiny.lib.misc.app.ExPreferenceFragment;
import tiny.lib.misc.events.bus.EventListener;

@PreferenceResource(xml = "R.xml.main_preferences", prefsName = R.string.pref_name)
public final class SettingsFragment extends ExPreferenceFragment implements EventListener {

    public static final Companion Companion = new Companion(null);
    private static final String TAG = "SettingsFragment";

    /**
     * Descriptors passed to the delegates' getValue calls. The order is send logs, about, remove
     * ads, about category, and the getters below index into it by that order, so a reorder here
     * must be matched there.
     */
    private static final KProperty[] propertyDelegates;

    static {
        KProperty sendLogsProperty = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsFragment.class), "sendLogsPref", "getSendLogsPref()Landroid/preference/Preference;"));
        KProperty aboutProperty = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsFragment.class), "aboutPref", "getAboutPref()Landroid/preference/Preference;"));
        KProperty removeAdsProperty = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsFragment.class), "removeAdsPref", "getRemoveAdsPref()Landroid/preference/Preference;"));
        KProperty aboutCategoryProperty = (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(SettingsFragment.class), "aboutCategory", "getAboutCategory()Landroid/preference/PreferenceCategory;"));
        propertyDelegates = new KProperty[]{sendLogsProperty, aboutProperty, removeAdsProperty, aboutCategoryProperty};
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * One delegate per entry, each built from the string naming its preference key, with the same
     * trailing arguments for all four; the getters below read them.
     */
    private final ReadOnlyProperty sendLogsPref$delegate = PrefDelegates.pref$default(PrefDelegates.INSTANCE, "R.string.virt_pref_send_logs", false, false, 6, null);
    private final ReadOnlyProperty aboutPref$delegate = PrefDelegates.pref$default(PrefDelegates.INSTANCE, "R.string.virt_pref_about", false, false, 6, null);
    private final ReadOnlyProperty removeAdsPref$delegate = PrefDelegates.pref$default(PrefDelegates.INSTANCE, "R.string.virt_pref_remove_ads", false, false, 6, null);
    private final ReadOnlyProperty aboutCategory$delegate = PrefDelegates.pref$default(PrefDelegates.INSTANCE, "R.string.virt_pref_category_about", false, false, 6, null);

    @Override
    public void onEvent(String event, Object... data) {
        // Both arguments are null-checked before use; any event name other than "purchase_changed"
        // is ignored.
        Intrinsics.checkParameterIsNotNull(event, "event");
        Intrinsics.checkParameterIsNotNull(data, "data");
        if (Intrinsics.areEqual((Object) event, (Object) "purchase_changed")) {
            // Once the no-ads purchase is recorded, the remove-ads entry is taken off the about
            // category, its parent.
            if (AppPrefs.instance.isNoAdsPurchased()) {
                getAboutCategory().removePreference(getRemoveAdsPref());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Starts the purchase of the managed no-ads item through the shared billing processor,
        // with the hosting activity; returning true marks the click as handled.
        getRemoveAdsPref().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                BillingProcessor.get().purchase(SettingsFragment.this.getActivity(), PrefDelegates.INSTANCE.getString(R.string.managed_item_no_ads));
                return true;
            }
        });
        // The same check as in onEvent, run at view creation so a purchase made earlier already
        // hides the entry; purchases made while the screen is open reach onEvent instead.
        if (AppPrefs.instance.isNoAdsPurchased()) {
            getAboutCategory().removePreference(getRemoveAdsPref());
        }
        getSendLogsPref().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // The report is sent from the hosting activity under the "USER_REPORT" tag, with
                // no extra arguments.
                Logger.sendLogs(SettingsFragment.this.getActivity(), "USER_REPORT", new Object[0]);
                return true;
            }
        });
        getAboutPref().setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public final boolean onPreferenceClick(Preference preference) {
                // The intent is built from the activity class alone, with no extras.
                SettingsFragment.this.startActivity(IntentKt.intent$default(AboutActivity.class, null, 1, null));
                return true;
            }
        });
    }

    /**
     * Each of the four getters reads its delegate with the descriptor at the matching index and
     * casts the result, so the about category key must resolve to a PreferenceCategory and the
     * others to a Preference.
     */
    public final Preference getSendLogsPref() {
        return (Preference) this.sendLogsPref$delegate.getValue(this, propertyDelegates[0]);
    }

    public final Preference getAboutPref() {
        return (Preference) this.aboutPref$delegate.getValue(this, propertyDelegates[1]);
    }

    public final Preference getRemoveAdsPref() {
        return (Preference) this.removeAdsPref$delegate.getValue(this, propertyDelegates[2]);
    }

    public final PreferenceCategory getAboutCategory() {
        return (PreferenceCategory) this.aboutCategory$delegate.getValue(this, propertyDelegates[3]);
    }
}
