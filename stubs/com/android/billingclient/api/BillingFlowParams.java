// Stand-in for Google Play Billing's BillingFlowParams: the product the purchase flow sells.
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams mParams = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails details) {
            mParams.skuDetails = details;
            return this;
        }

        public BillingFlowParams build() {
            return mParams;
        }
    }
}
