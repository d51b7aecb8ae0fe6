package tiny.lib.billing.v3;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Stand-in for the billing service's callback base: told about restored and new purchases and
 * errors, bound weakly to the activity that shows the buy page.
 */
public class BillingHandler {
    private final WeakReference<Activity> buyPageBaseActivity;

    public BillingHandler(Activity activity) {
        buyPageBaseActivity = new WeakReference<>(activity);
    }

    public Activity getBuyPageBaseActivity() {
        return buyPageBaseActivity.get();
    }

    public void onPurchaseHistoryRestored() {
    }

    public void onProductPurchased(String productId, TransactionDetails details) {
    }

    public void onBillingError(int errorCode, Throwable error) {
    }
}
