/*
 * Wraps the Play Billing client for the game. Static tables, filled before a service is built, map
 * each sku to its pay id per type. The constructor connects, and a successful setup starts four
 * asynchronous queries whose answers mQueriesLeft counts down to one onQueryComplete. purchase
 * turns a pay id into a sku and launches the flow with the cached details. onPurchasesUpdated and
 * queryOwned pass purchases to handlePurchase, which consumes or acknowledges them, and report
 * turns that answer into a callback.
 */
package com.nf.pay;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import core.sdk.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing for the game: product tables "payId,sku", connection, product details,
 * purchases still to handle at start-up, purchase flow, acknowledge and consume. Every answer
 * goes to the BillingCallback.
 */
public class GoogleBillingService implements PurchasesUpdatedListener {

    public enum Tag { SETUP, QUERY, PURCHASE, ACKNOWLEDGE, CONSUME }

    // sku -> payId, in table order
    private static final Map<String, String> sInAppProducts = new LinkedHashMap<>();
    private static final Map<String, String> sSubsProducts = new LinkedHashMap<>();
    /**
     * When true, paid in-app purchases are consumed instead of acknowledged. Owned in-app
     * purchases are then also offered for handling even when already acknowledged.
     */
    private static boolean sAutoConsume;
    private static boolean sDebug;

    private final Activity mActivity;
    private final BillingCallback mCallback;
    private final BillingClient mClient;
    /**
     * SkuDetails by sku from successful detail queries; purchase can only launch a flow for a sku
     * found here.
     */
    private final Map<String, SkuDetails> mSkuDetails = new HashMap<>();
    private List<Purchase> mSubscriptions;  // valid subscriptions, null until a query succeeds
    /**
     * Start-up queries still unanswered; set to 4 on each successful setup and decremented by
     * queryDone.
     */
    private int mQueriesLeft;

    public static void setInAppProducts(String... products) {
        putProducts(sInAppProducts, products);
    }

    public static void setSubscriptionProducts(String... products) {
        putProducts(sSubsProducts, products);
    }

    /**
     * Each entry is "payId,sku": "101, gems" stores key "gems" with value "101" after trimming.
     * The table is cleared first, so a call replaces the previous products. A repeated sku keeps
     * its first position with the later pay id, parts after the second are ignored, and an entry
     * without a comma throws ArrayIndexOutOfBoundsException.
     */
    private static void putProducts(Map<String, String> table, String[] products) {
        table.clear();
        for (String product : products) {
            String[] parts = product.split(",");
            table.put(parts[1].trim(), parts[0].trim());
        }
    }

    public static void setAutoConsume(boolean autoConsume) {
        sAutoConsume = autoConsume;
    }

    public static void setDebugMode(boolean debug) {
        sDebug = debug;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private Activity mActivity;
        private BillingCallback mCallback;

        public Builder setActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder setListener(BillingCallback callback) {
            mCallback = callback;
            return this;
        }

        public GoogleBillingService build() {
            return new GoogleBillingService(mActivity, mCallback);
        }
    }

    private GoogleBillingService(Activity activity, BillingCallback callback) {
        mActivity = activity;
        // A null callback becomes a subclass with all the no-op defaults, so the calls on
        // mCallback below need no null check.
        mCallback = callback != null ? callback : new BillingCallback() { };
        // The billing library requires enablePendingPurchases before build; this object receives
        // purchase updates through onPurchasesUpdated.
        mClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        mClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                boolean ok = result.getResponseCode() == BillingResponseCode.OK;
                log("setup " + (ok ? "ok" : "failed: " + result.getDebugMessage()));
                // onSetupFinished fires before any query starts; on a failed setup no query runs
                // and onQueryComplete is never called.
                mCallback.onSetupFinished(ok);
                if (ok) {
                    // The counter is set before the four calls because queryDetails answers an
                    // empty table synchronously through queryDone, without a request.
                    mQueriesLeft = 4;
                    queryDetails(SkuType.INAPP, sInAppProducts);
                    queryDetails(SkuType.SUBS, sSubsProducts);
                    queryOwned(SkuType.INAPP);
                    queryOwned(SkuType.SUBS);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Nothing reconnects here; after a disconnect isReady is false and purchase
                // reports SERVICE_DISCONNECTED.
                log("service disconnected");
            }
        });
    }

    private void queryDone() {
        // Only the step from 1 to 0 fires, so one setup gives one onQueryComplete. With both
        // tables empty the count goes 4, 3, 2 at once, and the two purchase queries take it to 0.
        if (--mQueriesLeft == 0) {
            mCallback.onQueryComplete(true);
        }
    }

    private void queryDetails(final String type, Map<String, String> table) {
        if (table.isEmpty()) {
            queryDone();
            return;
        }
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(new ArrayList<>(table.keySet())).setType(type).build();
        mClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
                // A null list is treated as failure even with an OK code.
                boolean ok = result.getResponseCode() == BillingResponseCode.OK && list != null;
                if (ok) {
                    for (SkuDetails details : list) {
                        mSkuDetails.put(details.getSku(), details);
                    }
                } else {
                    Logger.error("GoogleBilling " + type + " details failed: " + result.getDebugMessage());
                }
                // The callback always gets a list: the returned one on success, an empty one on
                // failure.
                mCallback.onSkuDetailsLoaded(type, ok ? list : new ArrayList<SkuDetails>(), ok);
                queryDone();
            }
        });
    }

    // The purchases the store holds: keeps the valid subscriptions and offers the paid ones
    // not yet acknowledged (or, with auto-consume, not yet consumed) for handling.
    private void queryOwned(final String type) {
        mClient.queryPurchasesAsync(type, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult result, List<Purchase> purchases) {
                // A failed query still counts as answered, and mSubscriptions keeps its previous
                // value.
                if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
                    Logger.error("GoogleBilling " + type + " purchases failed: " + result.getDebugMessage());
                    queryDone();
                    return;
                }
                List<Purchase> valid = new ArrayList<>();
                for (Purchase purchase : purchases) {
                    // Pending and other unpaid purchases are neither counted as valid nor offered
                    // for handling.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                        continue;
                    }
                    valid.add(purchase);
                    // An unacknowledged purchase is offered, and so is an acknowledged in-app one
                    // under auto-consume so it can still be consumed; the callback can refuse it
                    // by returning false.
                    boolean consumable = SkuType.INAPP.equals(type) && sAutoConsume;
                    if ((!purchase.isAcknowledged() || consumable)
                            && mCallback.onPurchaseHandled(type, purchase, purchase.isAcknowledged())) {
                        handlePurchase(type, purchase);
                    }
                }
                if (SkuType.SUBS.equals(type)) {
                    // Only the subscription list is kept, replaced by each successful query; the
                    // in-app list is dropped.
                    mSubscriptions = valid;
                }
                queryDone();
            }
        });
    }

    /** Valid subscriptions of the last query, null when it failed or has not answered. */
    public List<Purchase> queryPurchases() {
        return mSubscriptions;
    }

    /** The pay id of that sku in the table of that type, null when it is not there. */
    public String getPayId(String sku, String type) {
        if (SkuType.INAPP.equals(type)) {
            return sInAppProducts.get(sku);
        }
        if (SkuType.SUBS.equals(type)) {
            return sSubsProducts.get(sku);
        }
        return null;
    }

    /** "inapp" or "subs" (the SkuType constants), null for a sku of neither table. */
    public String getSkuType(String sku) {
        if (sInAppProducts.containsKey(sku)) {
            return SkuType.INAPP;
        }
        if (sSubsProducts.containsKey(sku)) {
            return SkuType.SUBS;
        }
        return null;
    }

    /** Starts the purchase flow for the product of that pay id; type is "inapp" or "subs". */
    public void purchase(String payId, String type) {
        String sku = null;
        // Any type other than "subs" searches the in-app table.
        Map<String, String> table = SkuType.SUBS.equals(type) ? sSubsProducts : sInAppProducts;
        for (Map.Entry<String, String> entry : table.entrySet()) {
            // The loop does not stop at a match, so with "5,a" and "5,b" in one table the pay id 5
            // resolves to sku "b".
            if (entry.getValue().equals(payId)) {
                sku = entry.getKey();
            }
        }
        if (sku == null) {
            Logger.error("GoogleBilling no " + type + " product for pay id " + payId);
            // onPurchaseFailed receives the pay id as its first argument.
            mCallback.onPurchaseFailed(payId, false);
            return;
        }
        SkuDetails details = mSkuDetails.get(sku);
        if (!mClient.isReady() || details == null) {
            // Not ready gives SERVICE_DISCONNECTED; ready with no cached details gives
            // ITEM_UNAVAILABLE.
            mCallback.onRetryResult(Tag.PURCHASE, mClient.isReady()
                    ? BillingResponseCode.ITEM_UNAVAILABLE : BillingResponseCode.SERVICE_DISCONNECTED, false);
            return;
        }
        log("purchase " + sku);
        BillingResult result = mClient.launchBillingFlow(mActivity,
                BillingFlowParams.newBuilder().setSkuDetails(details).build());
        // This result only tells whether the flow could start; the purchase outcome arrives later
        // in onPurchasesUpdated.
        if (result.getResponseCode() != BillingResponseCode.OK) {
            mCallback.onRetryResult(Tag.PURCHASE, result.getResponseCode(), false);
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // A cancelled or failed flow arrives here with a non-OK code and is reported as
        // Tag.PURCHASE with that code.
        if (result.getResponseCode() != BillingResponseCode.OK || purchases == null) {
            log("purchase not paid: " + result.getResponseCode() + " " + result.getDebugMessage());
            mCallback.onRetryResult(Tag.PURCHASE, result.getResponseCode(), false);
            return;
        }
        for (Purchase purchase : purchases) {
            String type = getSkuType(PurchaseUtils.getFirstSku(purchase));
            // The type comes from the first sku; a sku in neither table is handled as in-app, so
            // under auto-consume it is consumed.
            type = type != null ? type : SkuType.INAPP;
            // A new paid subscription joins the list only once a subscription query has succeeded;
            // before that the list stays null.
            if (SkuType.SUBS.equals(type) && mSubscriptions != null
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                mSubscriptions.add(purchase);
            }
            handlePurchase(type, purchase);
        }
    }

    // Reports the purchase; a paid one the callback accepts is acknowledged (subscriptions, or
    // in-app without auto-consume) or consumed (in-app with auto-consume).
    private void handlePurchase(String type, Purchase purchase) {
        boolean paid = purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
        // shouldAcknowledge is asked for every purchase, pending ones with success false, before
        // the paid check; only a paid purchase it accepts goes on.
        if (!mCallback.shouldAcknowledge(purchase, paid) || !paid) {
            return;
        }
        String token = purchase.getPurchaseToken();
        // Consuming is done whatever the acknowledged state, since a consume also acknowledges the
        // purchase.
        if (SkuType.INAPP.equals(type) && sAutoConsume) {
            mClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                    new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            report(Tag.CONSUME, result);
                        }
                    });
        } else if (!purchase.isAcknowledged()) {
            // An already acknowledged purchase outside auto-consume never reaches this call and
            // gets no callback.
            mClient.acknowledgePurchase(
                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                    new AcknowledgePurchaseResponseListener() {
                        @Override
                        public void onAcknowledgePurchaseResponse(BillingResult result) {
                            report(Tag.ACKNOWLEDGE, result);
                        }
                    });
        }
    }

    private void report(Tag tag, BillingResult result) {
        // OK reports success under the step's tag; any other code goes to onRetryResult with that
        // code and false.
        if (result.getResponseCode() == BillingResponseCode.OK) {
            log(tag.name() + " ok");
            mCallback.onPurchaseResult(tag, true);
        } else {
            Logger.error("GoogleBilling " + tag.name() + " failed: " + result.getDebugMessage());
            mCallback.onRetryResult(tag, result.getResponseCode(), false);
        }
    }

    private static void log(String msg) {
        // Debug lines appear only with setDebugMode(true); failures go through Logger.error in
        // every mode.
        if (sDebug) {
            Logger.debug("GoogleBilling " + msg);
        }
    }
}
