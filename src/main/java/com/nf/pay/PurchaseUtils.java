package com.nf.pay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseUtils {

    /** The purchase's first product id, null when it has none. */
    public static String getFirstSku(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        return skus.isEmpty() ? null : skus.get(0);
    }
}
