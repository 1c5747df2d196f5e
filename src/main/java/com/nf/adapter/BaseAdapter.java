package com.nf.adapter;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

/**
 * Base of each library registered with the adapter manager. The hooks do nothing until a library
 * overrides them.
 */
public class BaseAdapter {
    protected Activity mActivity;

    public void init(Activity activity) {
        mActivity = activity;
    }

    public void initSdk() {}

    public void handlePushData(boolean fromBg) {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onEvent(JSONObject params) {}

    public void onDelayed500() {}

    public void onDelayed1000() {}

    public void onDelayed1500() {}

    public void onDelayed3000() {}

    public void onDelayed5000() {}
}
