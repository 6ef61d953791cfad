// Plain stand-in for Google Play Billing 1.x (com.android.billingclient), which no registry serves.
// There is no Play Store here: connecting succeeds, and a launched purchase flow ends unpaid
// (USER_CANCELED) unless a test has queued a purchase for that SKU with setTestPurchase.
// Answers come on the main thread, as from the Play Store.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Collections;

public class BillingClient {
    /**
     * Only three of the library's response codes exist here; others, such as ERROR or
     * ITEM_UNAVAILABLE, are never defined or returned.
     */
    public @interface BillingResponse {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
    }

    private static Purchase testPurchase;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** Test hook: the next purchase flow for this purchase's SKU completes with it, once. */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        mainHandler.post(() -> {
            connected = true;
            stateListener.onBillingSetupFinished(BillingResponse.OK);
        });
    }

    /** OK when the flow started; its outcome goes to the PurchasesUpdatedListener. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return BillingResponse.SERVICE_DISCONNECTED;
        }
        Purchase purchase = testPurchase;
        boolean paid = purchase != null && purchase.getSku().equals(params.getSku());
        if (paid) {
            testPurchase = null;
        }
        mainHandler.post(() -> listener.onPurchasesUpdated(paid ? BillingResponse.OK : BillingResponse.USER_CANCELED,
                paid ? Collections.singletonList(purchase) : null));
        return BillingResponse.OK;
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // A null listener is accepted here, while the library's build throws
            // IllegalArgumentException for it and for a missing context.
            return new BillingClient(listener);
        }
    }
}
