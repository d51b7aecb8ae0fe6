package tiny.lib.billing.v3;

/**
 * Stand-in for the billing service's purchase record: the product bought.
 */
public class TransactionDetails {
    public final String productId;

    public TransactionDetails(String productId) {
        this.productId = productId;
    }
}
