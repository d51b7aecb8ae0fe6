/*
 * Opens the About screen and checks that it gets a banner holding an AdView as the last child of
 * its content frame. When no ad loads, the holder is hidden. Recording the no-ads purchase removes
 * the banner from the open screen and keeps it off a newly opened one. The main looper is idled so
 * that posted ad callbacks run before the checks.
 */
package tiny.lib.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import fennevio.apps.ditalix.b.ui.AboutActivity;
import fennevio.apps.ditalix.free.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tiny.lib.billing.v3.BillingProcessor;

@RunWith(RobolectricTestRunner.class)
public class AdRequestsTest {

    @Test
    public void screenGetsTheBannerOfThePluginUntilNoAdsIsBought() {
        // the About screen asks for a banner (attach) when it starts
        Activity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // Called after the screen is set up, with a null second argument.
        AdRequests.getInstance().init(screen, null);
        // The banner holder is the last view added to the content frame; the AdView is its first
        // child.
        ViewGroup banner = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        shadowOf(Looper.getMainLooper()).idle();
        // the ad service loads no ad: the banner place stays hidden, and a break finds no interstitial
        assertEquals(View.GONE, banner.getVisibility());
        AdRequests.getInstance().activityResult(screen, null);
        shadowOf(Looper.getMainLooper()).idle();

        // Recording the purchase removes the banner straight away, with no looper idle, leaving
        // only the screen's own layout.
        BillingProcessor.get().recordPurchase(screen.getString(R.string.managed_item_no_ads));
        assertEquals(1, content.getChildCount());
        // A screen opened after the purchase adds no banner at all.
        Activity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) next.findViewById(android.R.id.content)).getChildCount());
    }
}
