// Stand-in for Google Play Billing's BillingClient: a local store that answers on the main looper.
// It holds no purchases and its payment sheet takes no payment, so every purchase ends USER_CANCELED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_NOT_OWNED = 8;
    }

    /** The payment sheet: returns the purchase the user paid for, or null when unpaid. */
    interface PaymentSheet {
        Purchase pay(Activity activity, SkuDetails details);
    }

    // Seams for code in this package: the user's owned purchases by sku type, and the payment
    // sheet (none: the user leaves it unpaid).
    static final Map<String, List<Purchase>> owned = new HashMap<>();
    static PaymentSheet paymentSheet;

    static {
        owned.put(SkuType.INAPP, new ArrayList<Purchase>());
        owned.put(SkuType.SUBS, new ArrayList<Purchase>());
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener mListener;
    private boolean mReady;

    private BillingClient(PurchasesUpdatedListener listener) {
        mListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener mListener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            mListener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Checks nothing; the library's build throws when no listener is set or pending purchases
         * are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(mListener);
        }
    }

    /**
     * Always connects with OK on the next main-looper turn and never calls
     * onBillingServiceDisconnected, unlike a real store connection, which can fail or drop.
     */
    public void startConnection(final BillingClientStateListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK));
            }
        });
    }

    public boolean isReady() {
        return mReady;
    }

    /**
     * Answers every requested sku with OK and a made-up details entry, where the library returns
     * only products the store knows.
     */
    public void querySkuDetailsAsync(final SkuDetailsParams params,
            final SkuDetailsResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                List<SkuDetails> list = new ArrayList<>();
                try {
                    for (String sku : params.getSkusList()) {
                        JSONObject json = new JSONObject();
                        json.put("productId", sku);
                        json.put("type", params.getSkuType());
                        json.put("price", priceOf(sku));
                        list.add(new SkuDetails(json.toString()));
                    }
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                listener.onSkuDetailsResponse(result(BillingResponseCode.OK), list);
            }
        });
    }

    // "cost_1.99" -> "$1.99"; a sku without a numeric suffix has no price text.
    private static String priceOf(String sku) {
        String suffix = sku.substring(sku.lastIndexOf('_') + 1);
        return suffix.matches("\\d+(\\.\\d+)?") ? "$" + suffix : "";
    }

    public void queryPurchasesAsync(final String skuType, final PurchasesResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onQueryPurchasesResponse(result(BillingResponseCode.OK),
                        new ArrayList<>(owned.get(skuType)));
            }
        });
    }

    /**
     * Always returns OK and shows no purchase screen; with no payment sheet set, the listener gets
     * USER_CANCELED and a null list.
     */
    public BillingResult launchBillingFlow(final Activity activity, final BillingFlowParams params) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Purchase paid = paymentSheet == null ? null : paymentSheet.pay(activity, params.skuDetails);
                if (paid == null) {
                    mListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null);
                    return;
                }
                owned.get(params.skuDetails.getType()).add(paid);
                mListener.onPurchasesUpdated(result(BillingResponseCode.OK), Collections.singletonList(paid));
            }
        });
        return result(BillingResponseCode.OK);
    }

    /**
     * Looks the token up only in this local store; a token it does not hold gives ITEM_NOT_OWNED.
     */
    public void acknowledgePurchase(final AcknowledgePurchaseParams params,
            final AcknowledgePurchaseResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                for (List<Purchase> list : owned.values()) {
                    for (int i = 0; i < list.size(); i++) {
                        Purchase p = list.get(i);
                        if (p.getPurchaseToken().equals(params.getPurchaseToken())) {
                            try {
                                JSONObject json = new JSONObject(p.getOriginalJson());
                                json.put("acknowledged", true);
                                list.set(i, new Purchase(json.toString(), ""));
                            } catch (JSONException e) {
                                throw new IllegalStateException(e);
                            }
                            code = BillingResponseCode.OK;
                        }
                    }
                }
                listener.onAcknowledgePurchaseResponse(result(code));
            }
        });
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int code = BillingResponseCode.ITEM_NOT_OWNED;
                for (List<Purchase> list : owned.values()) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        if (list.get(i).getPurchaseToken().equals(params.getPurchaseToken())) {
                            list.remove(i);
                            code = BillingResponseCode.OK;
                        }
                    }
                }
                listener.onConsumeResponse(result(code), params.getPurchaseToken());
            }
        });
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in store: code " + code);
    }
}
