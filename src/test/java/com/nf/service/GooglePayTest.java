/*
 * Checks how in-app and subscription product data and payment results reach Unity's "Platform"
 * object through JniDelegate.UnitySendMessage. startHost installs a delegate that appends each
 * Platform message as two entries, the method and then the JSON text, so even indexes hold method
 * names and odd indexes hold payloads. The product lists arrive only after the main looper is
 * idled, so a purchase made before that fails at once.
 */
package com.nf.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nf.example.HostActivity;
import com.nf.jni.JniDelegate;
import com.nf.jni.JniService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {
    /** Starts the host and records what reaches Unity's "Platform" as method, then JSON. */
    public static List<String> startHost() {
        final List<String> sent = new ArrayList<>();
        JniDelegate unity = new JniDelegate() {
            @Override
            public void UnitySendMessage(String object, String method, String text) {
                if ("Platform".equals(object)) sent.addAll(Arrays.asList(method, text));
            }

            @Override
            public void toPay(int productId, int type) {
            }
        };
        // Only create is run on the host; start and resume are not.
        unity.setDelegate(unity, Robolectric.buildActivity(HostActivity.class).create().get());
        return sent;
    }

    public static JSONObject json(String text) {
        return JSON.parseObject(text);
    }

    @Test
    public void productsAndSubscriptionsReachUnityAndUnpaidPurchasesFail() {
        List<String> sent = startHost();
        // Paying before the lists arrive answers at once, with status 2 and every other field
        // zero.
        JniService.toPay(7, 1); // before the store answers
        assertEquals(Arrays.asList("PaymentReturnData", "{\"mPayId\":0,\"mPayType\":0,\"mPurchaseTime\":0,\"mStatus\":2}"), sent);
        sent.clear();
        // Idling delivers the answers: two PaymentListData messages, then RefreshSubscribeData.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("PaymentListData", "PaymentListData", "RefreshSubscribeData"),
                Arrays.asList(sent.get(0), sent.get(2), sent.get(4)));
        // Index 1 holds the in-app list and index 3 the subscription list.
        List<JSONObject> inapp = json(sent.get(1)).getJSONArray("mDataList").toJavaList(JSONObject.class);
        List<JSONObject> subs = json(sent.get(3)).getJSONArray("mDataList").toJavaList(JSONObject.class);
        assertEquals(9, inapp.size());
        // Pay id 7 is the sixth in-app entry, with type 1 and status 0 before any purchase.
        assertEquals(json("{\"mPayId\":7,\"mPayType\":1,\"mPrice\":\"$2.99\",\"mProductId\":\"christmaspack_2.99\",\"mPurchaseTime\":0,\"mStatus\":0}"), inapp.get(5));
        assertEquals(2, subs.size());
        assertEquals(json("{\"mPayId\":9,\"mPayType\":2,\"mPrice\":\"$6.99\",\"mProductId\":\"pass_card_6.99\",\"mPurchaseTime\":0,\"mStatus\":0}"), subs.get(1));
        // The refresh carries type 2 and an empty list.
        assertEquals(json("{\"mType\":2,\"mDataList\":[]}"), json(sent.get(5)));

        sent.clear();
        JniService.toPay(9, 1); // a subscription's pay id has no in-app product
        JniService.toPay(9, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("PaymentReturnData", sent.get(0));
        assertEquals(2, json(sent.get(1)).getIntValue("mStatus"));
        // Only one result arrives: the in-app attempt for 9 fails with status 2, and the
        // subscription attempt has sent nothing by the time the looper is idle.
        assertEquals(2, sent.size());
    }
}
