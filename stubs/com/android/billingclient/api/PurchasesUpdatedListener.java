// Stand-in for Google Play Billing 1.x (com.android.billingclient), which no registry serves.
package com.android.billingclient.api;

import androidx.annotation.Nullable;

import java.util.List;

public interface PurchasesUpdatedListener {
    /** purchases is null unless responseCode is BillingResponse.OK. */
    void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases);
}
