/*
 * Holds one process-wide delegate and its Activity in static fields. JniService reads that
 * delegate through getDelegate() and checks it for null before forwarding calls to it.
 */
package com.nf.jni;

import android.annotation.SuppressLint;
import android.app.Activity;

import core.sdk.util.EventBundle;

public class JniDelegate {
    @SuppressLint("StaticFieldLeak")
    public static Activity mActivity;
    @SuppressLint("StaticFieldLeak")
    static JniDelegate m_delegate;

    public static JniDelegate getDelegate() {
        return m_delegate;
    }

    /**
     * This is an instance method but writes the static fields, so any instance can replace the
     * global delegate. Passing null clears it, and JniService then takes its no-delegate paths.
     */
    public void setDelegate(JniDelegate delegate,Activity activity) {
        m_delegate = delegate;
        mActivity = activity;
    }

    public void UnitySendMessage(String nfDelegate_gameobjectname, String nfDelegate_methodname, String nfDelegate_parameter) {
    }

    /**
     * The base body throws a NullPointerException when reached, and so does the body of toPay and
     * the two-argument customMethod.
     */
    public void onEventCount(String eventName, EventBundle params) {
        throw null;
    }

    public void toPay(int productId, int type) {
        throw null;
    }


    public void customMethod(String method,String params){
        throw null;
    }

    public void customMethod(String method, String params1, String params2) {

    }

    public String customMethodByString(String method, String nfDelegate_param) {
        return "";
    }


    public String customMethodByString(String method, String param1, String param2) {
        return "";
    }

    public String getLeaderBoardId(int leader){
        return "";
    }
}
