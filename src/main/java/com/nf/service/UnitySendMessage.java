package com.nf.service;

import com.alibaba.fastjson.JSON;
import com.nf.jni.JniService;
import com.nf.pay.NFPayList;

/**
 * Messages from the SDK to Unity's game objects.
 */
public class UnitySendMessage {

    public static void sendMessage(String object, String method, String text) {
        JniService.UnitySendMessage(object, method, text);
    }

    /** Product details for Unity's "Platform" object, as "PaymentListData". */
    public static void sendPaymentList(NFPayList list) {
        sendMessage("Platform", "PaymentListData", JSON.toJSONString(list));
    }
}
