// Stand-in for Google Play Billing 1.x (com.android.billingclient), which no registry serves: what to buy.
package com.android.billingclient.api;

/**
 * Holds only the SKU, while the library's params also carry a SKU type.
 */
public class BillingFlowParams {
    private final String sku;

    private BillingFlowParams(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String sku;

        public Builder setSku(String sku) {
            this.sku = sku;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(sku);
        }
    }
}
