// Stand-in for Google Play Billing's SkuDetails: reads productId, price and type from its JSON.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject mParsed;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mParsed = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return mParsed.optString("productId");
    }

    public String getPrice() {
        return mParsed.optString("price");
    }

    public String getType() {
        return mParsed.optString("type");
    }
}
