/*
 * Drives the host's billing flow with purchases placed in BillingClient's owned lists and a
 * payment sheet that always pays. At start the host must report the unconsumed one-time purchase
 * and the active subscription, then consume the one-time item. Two JniService.toPay calls must
 * then open the sheet in call order and report each payment. The new subscription must be
 * acknowledged, and the one-time item consumed and logged.
 */
package com.android.billingclient.api;

import static com.nf.service.GooglePayTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nf.jni.JniService;
import com.nf.service.GooglePayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Here the stand-in's seams make the store hold purchases and the payment sheet pay.
@RunWith(RobolectricTestRunner.class)
public class PaidPurchaseTest {
    static Purchase paid(String sku, boolean acknowledged) throws Exception {
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"t-" + sku
                + "\",\"purchaseTime\":5,\"acknowledged\":" + acknowledged + "}", "");
    }

    @Test
    public void paidPurchasesAreReportedAndAcknowledgedOrConsumed() throws Exception {
        // These are the lists the client reports as owned, so adding to them sets what the host
        // finds at start.
        List<Purchase> subs = BillingClient.owned.get("subs"), inapp = BillingClient.owned.get("inapp");
        subs.add(paid("subscription", true));
        inapp.add(paid("cost_1.99", true)); // bought earlier, not yet consumed
        final List<String> sheet = new ArrayList<>();
        // Records each sku shown and returns an unacknowledged purchase of it, so the host has to
        // acknowledge or consume it itself.
        BillingClient.paymentSheet = new BillingClient.PaymentSheet() {
            @Override
            public Purchase pay(Activity activity, SkuDetails details) {
                sheet.add(details.getSku());
                try {
                    return paid(details.getSku(), false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        List<String> sent = GooglePayTest.startHost();
        shadowOf(Looper.getMainLooper()).idle();
        // Sent messages come in name and payload pairs, so index 4 names the payload at 5 and
        // index 6 the one at 7.
        assertEquals(Arrays.asList("PaymentReturnData", "RefreshSubscribeData"), Arrays.asList(sent.get(4), sent.get(6)));
        // The in-app report carries mPayType 1 and mPurchaseTime 0, while the subscription entry
        // carries type 2 and the purchase's time 5.
        assertEquals(json("{\"mPayId\":0,\"mPayType\":1,\"mProductId\":\"cost_1.99\",\"mPurchaseTime\":0,\"mStatus\":1}"), json(sent.get(5)));
        assertEquals(json("{\"mType\":2,\"mDataList\":[{\"mPayId\":1,\"mPayType\":2,\"mProductId\":\"subscription\",\"mPurchaseTime\":5,\"mStatus\":1}]}"), json(sent.get(7)));
        assertTrue(inapp.isEmpty());

        sent.clear();
        // Ids 9 and 7 map to pass_card_6.99 with type 2 and christmaspack_2.99 with type 1, and
        // the sheet sees them in that order.
        JniService.toPay(9, 2);
        JniService.toPay(7, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("pass_card_6.99", "christmaspack_2.99"), sheet);
        assertEquals(json("{\"mPayId\":0,\"mPayType\":2,\"mProductId\":\"pass_card_6.99\",\"mPurchaseTime\":0,\"mStatus\":1}"), json(sent.get(1)));
        assertEquals(json("{\"mPayId\":0,\"mPayType\":1,\"mProductId\":\"christmaspack_2.99\",\"mPurchaseTime\":0,\"mStatus\":1}"), json(sent.get(3)));
        // The paid pass card is appended after the first subscription and must come back
        // acknowledged.
        assertTrue(subs.get(1).isAcknowledged());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.equals("logEvent purchase_success_times {nf_value=christmaspack_2.99}")));
        assertTrue(inapp.isEmpty());
    }
}
