package com.nf.pay;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

/**
 * Reports of GoogleBillingService. Every method does nothing by default; subclasses override
 * the events they need.
 */
public abstract class BillingCallback {

    public void onSetupFinished(boolean success) {
    }

    /** Product details of one sku type ("inapp" or "subs"). */
    public void onSkuDetailsLoaded(@NonNull String type, List<SkuDetails> skuDetailsList,
            boolean success) {
    }

    /** A paid purchase still to acknowledge or consume was found; return true to handle it. */
    public boolean onPurchaseHandled(@NonNull String type, @NonNull Purchase purchase,
            boolean acknowledged) {
        return true;
    }

    /** A purchase came back; success tells whether it is paid. Return true to acknowledge or consume it. */
    public boolean shouldAcknowledge(@NonNull Purchase purchase, boolean success) {
        return true;
    }

    /** An acknowledge or consume succeeded. */
    public void onPurchaseResult(@NonNull GoogleBillingService.Tag tag, boolean success) {
    }

    /** A billing step failed with that response code (an unpaid purchase is Tag.PURCHASE). */
    public void onRetryResult(@NonNull GoogleBillingService.Tag tag, int responseCode,
            boolean success) {
    }

    /** A purchase could not start: the pay id has no sku of that type. */
    public void onPurchaseFailed(@NonNull String sku, boolean success) {
    }

    /** The start-up queries (details and purchases of both types) have all answered. */
    public void onQueryComplete(boolean isQueryComplete) {
    }
}
