// Stand-in for Google Play Billing's Purchase: reads the purchase's JSON
// (productId or productIds, purchaseTime, purchaseToken, purchaseState 0 paid / 4 pending, acknowledged).
package com.android.billingclient.api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Purchase {

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String mJson;
    private final JSONObject mParsed;

    /**
     * Drops the signature, which the library's Purchase keeps and returns from getSignature.
     */
    public Purchase(String originalJson, String signature) throws JSONException {
        mJson = originalJson;
        mParsed = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return mJson;
    }

    public int getPurchaseState() {
        switch (mParsed.optInt("purchaseState", 0)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public long getPurchaseTime() {
        return mParsed.optLong("purchaseTime");
    }

    public String getPurchaseToken() {
        return mParsed.optString("purchaseToken");
    }

    public boolean isAcknowledged() {
        return mParsed.optBoolean("acknowledged", false);
    }

    public ArrayList<String> getSkus() {
        ArrayList<String> skus = new ArrayList<>();
        JSONArray ids = mParsed.optJSONArray("productIds");
        if (ids != null) {
            for (int i = 0; i < ids.length(); i++) {
                skus.add(ids.optString(i));
            }
        } else if (mParsed.has("productId")) {
            skus.add(mParsed.optString("productId"));
        }
        return skus;
    }
}
