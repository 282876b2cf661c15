// Stand-in for the Bazaar in-app billing library (its IabHelper), which no registry here serves
// and whose store cannot be reached here. It answers unpaid: setup succeeds, the inventory owns
// nothing, no purchase is ever made (the purchase flow reports it not paid) and there is nothing
// to consume.
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class BillingHelper {

    private boolean setupDone;
    private boolean disposed;

    /**
     * No purchase is ever made here, so nothing is checked against the key.
     */
    public BillingHelper(Context context, String publicKey) {
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase purchase);
    }

    public interface ConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, BillingResult result);
    }

    /**
     * This answers at once. IabHelper binds to the store first and throws when it is already set
     * up.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        checkNotDisposed();
        setupDone = true;
        listener.onIabSetupFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        checkSetupDone();
        listener.onQueryInventoryFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), new Inventory());
    }

    /**
     * This starts no store screen and at once reports a user cancel with a null purchase.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseFinishedListener listener, String developerPayload) {
        checkSetupDone();
        listener.onPurchaseFinished(new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " was not paid."), null);
    }

    public void consumeAsync(Purchase purchase, ConsumeFinishedListener listener) {
        checkSetupDone();
        listener.onConsumeFinished(purchase, new BillingResult(BillingResult.BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED, "Item not owned."));
    }

    /**
     * No store screen is ever started, so no result is billing's.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
    }

    private void checkNotDisposed() {
        if (disposed) {
            throw new IllegalStateException("IabHelper was disposed of, so it cannot be used.");
        }
    }

    private void checkSetupDone() {
        checkNotDisposed();
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up.");
        }
    }

    @Override
    public String toString() {
        return "BillingHelper[setupDone=" + setupDone + ", disposed=" + disposed + "]";
    }
}
