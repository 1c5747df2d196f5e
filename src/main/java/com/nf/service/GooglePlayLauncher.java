package com.nf.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import nf.analytics.EventReporter;

public class GooglePlayLauncher {

    public static GooglePlayLauncher instance = null;

    public static GooglePlayLauncher getInstance() {
        if (instance == null) {
            instance = new GooglePlayLauncher();
        }
        return instance;
    }

    public void openGooglePlay(Activity activity){
        // Both addresses are built from the running app's package name, so the page shown is
        // always this app's own listing.
        String marketUrl = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        String marketAppUri = "market://details?id=" + activity.getPackageName();
        launchMarketIntent(activity, marketUrl, marketAppUri);
    }
    /**
     * 连接Google Play Store
     *
     * @param mainActivity Activity
     * @param strUrl URI to be opened. (HTML)
     * @param strMarketApp URI to be opened. (for Android, see market intent)
     */
    public void launchMarketIntent(Activity mainActivity, String strUrl, String strMarketApp) {
        Uri uri = Uri.parse(strUrl);

        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // A null or empty second argument leaves the intent open to any app that can view the
            // https URL.
            if(strMarketApp != null && !strMarketApp.isEmpty())
                intent.setPackage(strMarketApp);

            // resolveActivity returns null when no installed app can take the intent as
            // configured.
            if (intent.resolveActivity(mainActivity.getPackageManager()) != null)
            {
                mainActivity.startActivity(intent);
            }
            else
            {
                //market Not Found
                intent = new Intent(Intent.ACTION_VIEW, uri);
                // Retries with an unrestricted view intent of the same https URL.
                mainActivity.startActivity(intent);
            }

            /*埋点 nf_google_play_core_lib*/
            EventReporter.logEvent("nf_google_play_core_lib","launch_market_success","",0);

        } catch (ActivityNotFoundException e)
        {
            // Reached only when startActivity finds no handler; the failure event is logged and
            // nothing is thrown to the caller.
            Log.e("OpenGPStore","GoogleMarket Intent not found");
            /*埋点 nf_google_play_core_lib*/
            EventReporter.logEvent("nf_google_play_core_lib","launch_market_fail","",0);
        }
    }
}
