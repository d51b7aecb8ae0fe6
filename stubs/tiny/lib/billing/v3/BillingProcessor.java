package tiny.lib.billing.v3;

import android.app.Activity;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the app-store billing service, which cannot be had here. It answers unpaid: billing
 * is not supported, every purchase attempt ends in a billing error and nothing counts as bought.
 * Only a test's own call to recordPurchase marks a product bought.
 */
public final class BillingProcessor {
    /** The service's "billing unavailable" response code. */
    public static final int BILLING_UNAVAILABLE = 3;
    private static final BillingProcessor instance = new BillingProcessor();
    private final Set<BillingHandler> observers = new LinkedHashSet<>();
    private final Set<String> purchased = new HashSet<>();

    public static BillingProcessor get() {
        return instance;
    }

    public boolean checkBillingSupported() {
        return false;
    }

    public synchronized boolean isPurchased(String productId) {
        return purchased.contains(productId);
    }

    public void purchase(Activity activity, String productId) {
        for (BillingHandler observer : observersNow()) {
            observer.onBillingError(BILLING_UNAVAILABLE, new IllegalStateException("Billing is not available"));
        }
    }

    /** For tests only: records the product as bought and tells the observers. */
    public void recordPurchase(String productId) {
        synchronized (this) {
            purchased.add(productId);
        }
        for (BillingHandler observer : observersNow()) {
            observer.onProductPurchased(productId, new TransactionDetails(productId));
        }
    }

    public synchronized void registerObserver(BillingHandler observer) {
        if (observer != null) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(BillingHandler observer) {
        observers.remove(observer);
    }

    private synchronized BillingHandler[] observersNow() {
        return observers.toArray(new BillingHandler[0]);
    }
}
