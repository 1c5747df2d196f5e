/*
 * Runs the game's start-up and return-from-background ads: init loads preferences, remote config,
 * the adapter manager and tracker, then queues delayed ticks on a main-thread handler. The handler
 * turns message codes into adapter callbacks, a push-data check, splash show and hide, and showing
 * the type 3 ad, and passes any other code to adListener. onBackground sets state 0 and the pause
 * time; the next onResume either shows a type 7 ad directly or calls showAdIfNeeded, which shows
 * the splash image, checks whether an ad may be shown and schedules message 1003 to hide it and,
 * for type 3, message 1004 to show the ad. init must run first, since most methods use activity.
 */
package com.nf.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import java.io.File;

import core.sdk.ad.AdManager;
import com.nf.ad.AdCallback;
import com.nf.ad.AdListener;
import core.sdk.channel.ChannelHelper;
import core.sdk.firebase.FirebaseTracker;
import core.sdk.permission.PermissionHelper;
import core.sdk.util.Logger;
import core.sdk.util.Preferences;
import core.sdk.util.RemoteConfig;
import core.sdk.util.StringUtil;
import core.sdk.util.SystemPropertyHelper;

import com.nf.ad.AdBase;
import com.nf.ad.AdParam;
import com.nf.adapter.BaseAdapter;
import com.nf.common.lib.R;
import com.nf.notification.NFNotification;

public class SplashAdManager {
	private Activity activity;
	private AdListener adListener;
	private AdCallback callback;
	/**
	 * -1 until the first onBackground, 0 while in the background, 1 once onResume has handled the
	 * return.
	 */
	int state = -1;
	/**
	 * 启动页加载图片资源ID
	 */
	@DrawableRes
	protected int loadingImageRes;
	/**
	 * 启动页图片
	 */
	private ImageView splashImage = null;
	/**
	 * 图片已经显示
	 */
	boolean imageShown;
	/**
	 * 锁屏时间
	 */
	long pauseTime = 0;
	/**
	 * 等待结束时间
	 */
	long resumeTime = 0;
	/**
	 * 广告是否可用（=false时永远不显示）
	 */
	public boolean adEnabled = true;
	/**
	 * 配置是否就绪
	 */
	boolean configReady = false;
	/**
	 * Inflated on the first showOverlay and afterwards only shown or hidden.
	 */
	View overlayView = null;

	public boolean useConfigAd = false;
	public boolean overlayEnabled = false;

	/**
	 * Codes with a delay in their name are queued by init to match it, for example 1000 at 500 ms
	 * calls onDelayed500 and 6100 at 3000 ms calls onDelayed3000.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler(Looper.getMainLooper()) {//当消息循环器为主线程消息循环器，那么在处理消息的时候就会在主线程执行，这样就能更新UI
		@Override
		public void handleMessage(Message msg) {
			//处理异步消息
			switch (msg.what) {
				case 1000:
					AdManager.getAdapterManager().onDelayed500();
					break;
				case 6100:
					AdManager.getAdapterManager().onDelayed3000();
					break;
				case 6000:
					AdManager.getAdapterManager().onDelayed1000();
					break;
				case 6200:
					AdManager.getAdapterManager().onDelayed5000();
					break;
				case 6300:
					AdManager.getAdapterManager().onDelayed1500();
					break;
				// Queued by init only when the launch intent carried a FCM message id.
				case 6400://检测推送信息(google参数)
					BaseAdapter nfNotificationAdapter = AdManager.getAdapterManager().getAdapter("nf_fcm_lib");
					if (nfNotificationAdapter != null) {
						nfNotificationAdapter.handlePushData(true);
					}
					break;
				case 1002://启动页
					showSplash();
					break;
				case 1003://启动页
					hideSplash();
					break;
				// Shows the type 3 ad on R.string.a, through the config ad manager when
				// useConfigAd is set and through the "AdLib" ad base otherwise.
				case 1004: {
					if (useConfigAd) {
						AdParam param = new AdParam();
						param.mCpPlaceId = RemoteConfig.getString(R.string.a);
						param.mType = 3;
						param.mValue = 0;
						AdManager.getConfigAdManager().ShowConfigAd(param);
					} else {
						AdBase adBase = AdManager.getAdapterManager().getAdBase("AdLib");
						if (adBase != null) {
							adBase.showAd(3, RemoteConfig.getString(R.string.a));
						}
					}
					break;

				}
				default:
					// Codes not handled above go to the listener given to init.
					if (adListener != null) {
						adListener.onMessage(msg);
					}
					break;
			}
		}
	};
	// 初始化WebView 状态
	int initState = 0;

	private boolean skipLockScreen = false;

	/**
	 * Finds this process by matching its pid among the running app processes; returns null when
	 * the context is null or no entry matches.
	 */
	private String getProcessName(Context context) {
		if (context == null) return null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}

	public boolean hasPermission(String permission) {
		return PermissionHelper.hasPermission(activity, permission);
	}

	/**
	 * Android 9.0 及以上，非主进程时设置 WebView 数据目录后缀
	 */
	public void initWebViewDataSuffix() {
		// The WebView step runs at most once, and the suffix can only be set before any WebView is
		// created in this process.
		if (activity == null || initState == 2) {
			if (activity == null) {
				initState = 4;
			}
			return;
		}
		initState = 2;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getProcessName(activity);
			// The main process is named after the package; on Android 9 and later each other
			// process that uses WebView needs its own data directory, so it is suffixed with its
			// process name.
			if (!activity.getPackageName().equals(processName)) {
				WebView.setDataDirectorySuffix(processName);
			}
		}
	}

	public Activity getActivity() {
		return activity;
	}

	/**
	 * Folder for the files the game shares, under the app's external files.
	 */
	public String getShareFilePath() {
		// mkdirs is harmless when the folder exists; the path is returned either way.
		File dir = new File(activity.getExternalFilesDir(null), "share");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	public String getChannelId() {
		return ChannelHelper.getChannelId(activity);
	}

	public void hideOverlay() {
		if (activity != null) {
			if (overlayEnabled) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (overlayView != null) {
							overlayView.setVisibility(View.GONE);
						}
					}
				});
			}
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 99007 reaches the Play Core adapter, while the Play Games adapter sees
		// every result.
		if (requestCode == 99007) {
			BaseAdapter googlePlayCoreAdapter = AdManager.getAdapterManager().getAdapter("nf_google_play_core_lib");
			if (googlePlayCoreAdapter != null) {
				googlePlayCoreAdapter.onActivityResult(requestCode, resultCode, data);
			}
		}
		BaseAdapter googlePlayGameAdapter = AdManager.getAdapterManager().getAdapter("nf_google_play_games_lib");
		if (googlePlayGameAdapter != null) {
			googlePlayGameAdapter.onActivityResult(requestCode, resultCode, data);
		}

	}

	public void updateLogcatSwitch() {
		// Logging turns on only when this system property equals the key from remote config; any
		// other value, including an unset one, turns it off.
		String prop = SystemPropertyHelper.get("debug.nf.show.app.logcat");
		if (prop.equals(RemoteConfig.getLogcatKey())) {
			Logger.setEnabled(true);
		} else {
			Logger.setEnabled(false);
		}
	}

	public void init(Activity activity, AdListener adListener, AdCallback adCallback) {
		this.activity = activity;
		this.adListener = adListener;
		this.callback = adCallback;

		// Preferences and remote config are set up before the adapters and tracker, which come
		// next.
		Preferences.init(activity.getApplication());
		RemoteConfig.init(this.activity.getApplication());
		AdManager.getAdapterManager().init(this.activity);
		AdManager.getAdTracker().onAppStart();
		AdManager.getAdTracker().init(this.activity);

		// The logcat switch and WebView step run on the first set-up of the adapter manager, or
		// again when an earlier WebView attempt had no activity.
		if (!AdManager.getAdapterManager().isInitialized() || initState == 4) {
			updateLogcatSwitch();
			initWebViewDataSuffix();// 修改WebView 目录
		}
		handler.sendEmptyMessageDelayed(1000, 500);
		handler.sendEmptyMessageDelayed(6000, 1000);
		handler.sendEmptyMessageDelayed(6100, 3000);
		handler.sendEmptyMessageDelayed(6200, 5000);
		handler.sendEmptyMessageDelayed(6300, 1500);

		// Ads are allowed by showAdIfNeeded only when the R.string.a placement is non-empty at
		// init time.
		if (!StringUtil.isEmpty(RemoteConfig.getString(R.string.a))) {
			configReady = true;
		}

		Bundle bundle = activity.getIntent().getExtras();
		// Extras carry this key when the app was opened from a FCM notification.
		if (bundle != null && bundle.containsKey("google.message_id")) {
			handler.sendEmptyMessageDelayed(6400, 1000);//获取是否收到消息
		}
		useConfigAd = RemoteConfig.getBoolean(R.bool.a);
		overlayEnabled = RemoteConfig.getBoolean(R.bool.d);
	}

	public void onDestroy() {
		try {
			Logger.info("app onDestroy");
			AdBase adBase = AdManager.getAdapterManager().getAdBase("AdLib");
			if (adBase != null) {
				adBase.onDestroy();
			}
		} catch (Exception e) {
			// Any failure while tearing down the ad base is posted as a notification instead of
			// being thrown.
			NFNotification.Push("Firebase_Data_Log", "LogException", e);
		}
	}

	public void onPause() {
		AdBase adBase = AdManager.getAdapterManager().getAdBase("AdLib");
		if (adBase != null) {
			adBase.onPause();
		}

		AdManager.getAdTracker().onPause();
	}

	public void onResume() {
		AdBase adBase = AdManager.getAdapterManager().getAdBase("AdLib");
		if (adBase != null) {
			adBase.onResume();
		}

		// Runs only when onBackground set state 0, so start-up resumes and returns with
		// skipLockScreen set show no ad.
		if (state == 0) {
			state = 1;
			resumeTime = System.currentTimeMillis();
			if (adEnabled) {
				// With R.bool.b set, the type 7 ad on R.string.b is shown at once, without the
				// lock-screen timeout check that showAdIfNeeded applies.
				if (RemoteConfig.getBoolean(R.bool.b)) {
					if (adBase != null) {
						adBase.showAd(7, RemoteConfig.getString(R.string.b));
					}
				} else {
					showAdIfNeeded(2);
				}
			}

			if (callback != null) {
				// Called straight after the ad request, whether or not an ad actually showed.
				callback.onAdFinished(null);
			}
			// Cleared after isLockScreenTimeout has already used it inside showAdIfNeeded.
			resumeTime = 0;
		}
		AdManager.getAdTracker().onResume();
	}

	public void onBackground() {
		AdManager.getAdapterManager().getAdBase("AdLib");
		// With skipLockScreen set, state and pause time stay as they were, so the next onResume
		// shows nothing.
		if (!skipLockScreen) {
			state = 0;
			pauseTime = System.currentTimeMillis();
		}
	}

	public void showSplash() {
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
		// Runs on the main thread when reached through message 1002; the image is added over the
		// content but hidden at once, and showSplashImage reveals it later.
		View view = layoutInflater.inflate(R.layout.b, null);
		if (view != null) {
			activity.addContentView(view, layoutParams);
			splashImage = activity.findViewById(R.id.a);
			if (splashImage != null) {
				splashImage.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			// Sets imageShown so showSplashImage does not load the same resource again.
			if (loadingImageRes != 0 && splashImage != null) {
				imageShown = true;
				splashImage.setImageResource(loadingImageRes);
			}
		}

		if (splashImage != null) {
			splashImage.setVisibility(View.GONE);
		}
	}

	/**
	 * @deprecated 使用 {@link #setSkipLockScreen(boolean)}
	 */
	@Deprecated
	public void setSkipLockScreenLegacy(boolean skip) {
		setSkipLockScreen(skip);
	}

	public void setSkipLockScreen(boolean skip) {
		skipLockScreen = skip;
	}

	public void showOverlay() {
		if (activity != null) {
			if (overlayEnabled) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (overlayView == null) {
							LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
									LayoutParams.MATCH_PARENT);
							layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
							LayoutInflater layoutInflater = LayoutInflater.from(activity);
							overlayView = layoutInflater.inflate(R.layout.a, null);
							if (overlayView != null) {
								activity.addContentView(overlayView, layoutParams);
							}
						} else {
							overlayView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
		}
	}

	public void hideSplash() {
		if (splashImage != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					splashImage.setVisibility(View.GONE);
				}
			});
		}
	}

	/**
	 * With useConfigAd this is always true; otherwise, for example, a remote value of 30.0 needs
	 * more than 30000 ms between pause and resume.
	 */
	public boolean isLockScreenTimeout() {
		if (useConfigAd) {
			return true;
		}

		double stayTime = FirebaseTracker.getDouble("lock_screen_time_double");
		long diff = resumeTime - pauseTime;
		return diff > stayTime * 1000;
	}

	public void setAdEnabled(boolean enable) {
		adEnabled = enable;
	}

	/**
	 * 显示启动页图片
	 */
	public void showSplashImage() {
		if (splashImage != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!imageShown) {
						imageShown = true;
						splashImage.setImageResource(loadingImageRes);
					}
					splashImage.setVisibility(View.VISIBLE);
				}
			});
		}
	}

	/**
	 * 显示启动页图片，并按条件显示广告
	 *
	 * @param type 消息类型
	 */
	public void showAdIfNeeded(int type) {
		// Returns before showing the splash image, so with ads off or no config the screen is left
		// unchanged.
		if (!adEnabled) {//广告不可用，不显示广告
			return;
		}

		if (!configReady) { //配置未就绪，不显示广告
			return;
		}

		showSplashImage();
		boolean showAd = isLockScreenTimeout();
		// With R.bool.b false this becomes type 3 on R.string.a: if an ad is available the splash
		// hides after 2500 ms and message 1004 shows the ad after 1500 ms; if not, the splash
		// hides after 1000 ms.
		int adType = 7;
		String adPlace = RemoteConfig.getString(R.string.b);
		if (!RemoteConfig.getBoolean(R.bool.b)) {
			adType = 3;
			adPlace = RemoteConfig.getString(R.string.a);
		}
		if (useConfigAd) {
			if (showAd) {
				AdParam param = new AdParam();
				param.mCpPlaceId = adPlace;
				param.mType = adType;
				param.mValue = 0;

				// Only asks whether a config ad is available; the ad itself is shown later by
				// message 1004.
				if (AdManager.getConfigAdManager().CheckConfigAd(param)) {
					handler.sendEmptyMessageDelayed(1003, 2500);
					if (!RemoteConfig.getBoolean(R.bool.b)) {
						handler.sendEmptyMessageDelayed(1004, 1500);
					}
				} else {
					handler.sendEmptyMessageDelayed(1003, 1000);
				}
			} else {
				handler.sendEmptyMessageDelayed(1003, 1000);
			}
		} else {
			AdBase adBase = AdManager.getAdapterManager().getAdBase("AdLib");
			// A missing ad base, no timeout or no available ad all take the 1000 ms hide path.
			if (adBase != null && showAd && adBase.checkAD(adType, adPlace)) {
				handler.sendEmptyMessageDelayed(1003, 2500);
				if (!RemoteConfig.getBoolean(R.bool.b)) {
					handler.sendEmptyMessageDelayed(1004, 1500);
				}
			} else {
				handler.sendEmptyMessageDelayed(1003, 1000);
			}
		}
	}
}
