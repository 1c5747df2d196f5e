// Stand-in for the TradPlus SDK's TPNativeBanner: a TPBanner whose auto refresh is off (the
// wrapper then schedules its own reloads).
package com.tradplus.ads.open.nativead;

import android.content.Context;

import com.tradplus.ads.open.banner.TPBanner;

public class TPNativeBanner extends TPBanner {
    private final RefreshMgr mgr = new RefreshMgr();

    public TPNativeBanner(Context context) {
        super(context);
    }

    @Override
    protected String format() {
        return "NativeBanner";
    }

    public RefreshMgr getMgr() {
        return mgr;
    }

    public boolean isOpenAutoRefresh() {
        return mgr.autoRefresh;
    }

    /** Refresh control; no server config turns refresh on, so it starts off. */
    public static class RefreshMgr {
        private boolean autoRefresh;

        public void stopRefreshAd() {
            autoRefresh = false;
        }
    }
}
