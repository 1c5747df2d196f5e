/*
 * Sets up an activity that hosts the SDK. onCreate inflates the ad container layout over the
 * window and sets a logging delegate. It then starts the ad, remote config, messaging,
 * attribution, TradPlus and billing modules in that order, handing the same listener and callback
 * objects to several of them. Later lifecycle steps and activity results go to the app manager
 * from AdManager, and new intents go to the FCM manager.
 */
package com.nf.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;

import com.firebase.fcm.FcmManager;
import com.nf.ad.AdCallback;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.common.lib.R;
import com.nf.firebase.FirebaseRemoteConfigManager;
import com.nf.jni.JniDelegate;
import com.nf.model.ConfigEntry;
import com.nf.model.ConfigList;
import com.nf.service.GooglePayManager;
import com.nf.singular.SingularMgr;
import com.nf.tradplus.AdEventHelper;

import core.sdk.ad.AdManager;
import core.sdk.util.EventBundle;

/**
 * The game's part: adds the ad containers, sets the JniDelegate, starts the SDK and forwards its
 * lifecycle. The delegate and listeners stand for the game's C# side and only log.
 */
public class HostActivity extends Activity {
    static final String TAG = "HostActivity";

    /**
     * Receives the SDK's calls aimed at the game; each override writes the call to the log under
     * TAG and does nothing else.
     */
    static class GameDelegate extends JniDelegate {
        @Override
        public void UnitySendMessage(String gameObject, String method, String parameter) {
            Log.i(TAG, "Unity " + gameObject + "." + method + "(" + parameter + ")");
        }

        @Override
        public void onEventCount(String eventName, EventBundle params) {
            Log.i(TAG, "event " + eventName);
        }

        @Override
        public void toPay(int productId, int type) {
            Log.i(TAG, "toPay " + productId + " type " + type);
        }

        @Override
        public void customMethod(String method, String params) {
            Log.i(TAG, "customMethod " + method);
        }
    }

    /**
     * One ad status listener is passed both to the app manager's init and to AdEventHelper, so ad
     * status from both reaches the same log line.
     */
    final AdListener listener = new AdListener() {
        @Override
        public void AdStatusListen(AdInfo info) {
            Log.i(TAG, "ad type " + info.mType + " status " + info.mStatus + " place " + info.mPlaceId);
        }
    };

    final AdCallback callback = new AdCallback() {
        @Override
        public void setConfigs(ConfigList<ConfigEntry> configs) {
            // A null list is logged as a count of 0 instead of throwing.
            Log.i(TAG, "configs " + (configs == null ? 0 : configs.size()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // addContentView adds the container on top of the current content instead of replacing it.
        // Inflating with a null parent drops the layout's own root params, so the MATCH_PARENT
        // params given here make it fill the window.
        addContentView(getLayoutInflater().inflate(R.layout.tp_ad_container, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        GameDelegate delegate = new GameDelegate();
        delegate.setDelegate(delegate, this);

        // init hands the app manager the activity, listener and callback; showSplash is called on
        // the same manager right after it.
        AdManager.getAppManager().init(this, listener, callback);
        AdManager.getAppManager().showSplash();
        FirebaseRemoteConfigManager.start(this, callback);
        FcmManager.getInstance().init(this);
        SingularMgr.start(this);
        AdEventHelper.setAdListener(listener);
        AdEventHelper.initTradPlus(this);
        GooglePayManager.getInstance().initGooglePay(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.getAppManager().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getAppManager().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop, not onPause, is what the app manager gets as going to the background; onPause is
        // forwarded separately above.
        AdManager.getAppManager().onBackground();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getAppManager().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onNewIntent runs when the running activity is launched again, so the intent that
        // relaunched it reaches the FCM manager here.
        FcmManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AdManager.getAppManager().onActivityResult(requestCode, resultCode, data);
    }
}
