// Stand-in for Google Play Billing 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

/**
 * Lacks the library's onBillingServiceDisconnected callback.
 */
public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);
}
