/*
 * Base for one ad unit of a given network: it keeps the host Activity, unit id, type and group, a
 * callback, load flags and a set of loaded place ids, and gives empty hooks for load, show and
 * close. Subclasses call OnAdShowing, OnAdImpression and OnAdShowFailed to show and hide an app
 * overlay around a show, except for type 3. They call OnSDKClose to record the show with the
 * config ad manager. checkNewUser and checkCd gate shows on durations read from remote values.
 */
package com.nf.ad;

import android.app.Activity;
import android.view.MenuItem;

import core.sdk.firebase.FirebaseTracker;
import core.sdk.ad.AdManager;
import core.sdk.util.Preferences;

import java.util.ArrayList;
import java.util.List;

public class AdInterface {
    protected AdCallback mCallBack = null;

    protected Activity mActivity = null; //parentActivity
    protected String mPlaceId;
    protected String mGroup = "A";
    protected String mUnitId;
    protected int mType;
    protected ArrayList<Object> mCacheAd = null;
    protected boolean mIsLoaded = false;
    protected boolean mIsLoading = false;
    protected int mAdStatus = 0;
    protected boolean mIsInit = false;
    protected int mRetryAttempt;
    protected List<String> mLoadedCache;
    /**
     * Static, so the new-user state is shared by every instance; once cleared, it stays false for
     * the life of the process.
     */
    protected static boolean isNewUser = true;
    /**
     * Latch that checkCd sets once the cooldown has passed; only updateCd clears it. int_cd_time
     * holds the last updateCd time in milliseconds and is zero until then.
     */
    protected boolean isCdReady;
    protected long int_cd_time;
    public AdInterface(){}

    public AdInterface(Activity activity, String id) {
        mActivity = activity;
        mUnitId = id;
    }

    public AdInterface(Activity activity, String id, int type) {
        mActivity = activity;
        mUnitId = id;
        mType = type;
    }

    public AdInterface(Activity activity, String id, int type, String group) {
        mActivity = activity;
        mUnitId = id;
        mType = type;
        mGroup = group;
    }

    public void setAdStatus(int status){
        mAdStatus = status;
    }
    public void setCallBack(AdCallback callBack){
        mCallBack = callBack;
    }
    protected void Reset(){}
    public void initAd(){}
    public void initAd(Activity activity, String unitId){}
    public void loadAd(){}
    public void showAd(String id){}
    public boolean isReady2(){return false;}
    public boolean isReady(int mode, String placeId){return false;}
    /**
     * Shortcut for mode 1.
     */
    public boolean isReady(){
        return isReady(1, "");
    }
    public boolean loadedAd(int type){
        return false;
    }
    public void closeAd(){}
    public void closeAd(int type){}
    public String GetPlaceId(){
        return mPlaceId;
    }
    public boolean isSetCallBack(){
        return mCallBack != null;
    }

    public void OnReloadAd() {}
    /**
     * Type 3 never shows the overlay. Other types show it here and hide it on impression or on a
     * failed show, so a subclass must call one of those after this.
     */
    protected void OnAdShowing(){
        if(mType == 3) {
            //类型3不启用loading
            return;
        }
        ShowLoadingView();
    }

    protected void OnAdImpression(){
        if(mType == 3) {
            //类型3不启用loading
            return;
        }
        HideLoadingView();
    }

    protected void OnAdShowFailed(){
        if(mType == 3) {
            //类型3不启用loading
            return;
        }
        HideLoadingView();
    }
    protected void OnSDKClose(){
        AdManager.getConfigAdManager().NoteAdData(mType, mPlaceId);
    }

    public void HideLoadingView(){
        AdManager.getAppManager().hideOverlay();
    }

    public void ShowLoadingView(){
        AdManager.getAppManager().showOverlay();
    }

    public void onDestroy() {

    }
    public void onPause() {
    }
    public void onResume() {
    }
    public void onStop() {

    }
    public void showAd(String id, int x, int y) {

    }
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            default:
                return false;
        }
    }

    /**
     * Tracks loaded place ids as a set, so adding the same id twice still counts once;
     * getCacheCount returns zero before the first add.
     */
    protected void addCacheCount(String placeId){
        if(mLoadedCache == null) {
            mLoadedCache = new ArrayList<>();
        }
        if(!mLoadedCache.contains(placeId)) {
            mLoadedCache.add(placeId);
        }
    }

    protected void removeCacheCount(String placeId){
        if(mLoadedCache != null && mLoadedCache.contains(placeId)) {
            mLoadedCache.remove(placeId);
        }
    }

    protected int getCacheCount(){
        return mLoadedCache == null ? 0 : mLoadedCache.size();
    }

    /**
     * The duration comes in seconds from the remote value new_user_int_double. For example, with
     * 300 and a first open 200 seconds ago, 200000 ms is not over 300000 ms, so the user is still
     * new.
     */
    protected boolean checkNewUser(){
        if(isNewUser){
            double first = FirebaseTracker.getDouble("new_user_int_double");
            long firstOpenTime = Preferences.getLong("first_open_time");
            if(System.currentTimeMillis() - firstOpenTime > first * 1000){
                isNewUser = false;
            }
        }
        return isNewUser;
    }

    /**
     * Ready once more than int_cd_double seconds have passed since updateCd. Before any updateCd
     * the base time is zero, so the first check passes for any cooldown shorter than the current
     * epoch time. Example: a cooldown of 30 and a last update 40 seconds ago gives 40000 > 30000,
     * so it is ready.
     */
    protected boolean checkCd(){
        if(!isCdReady){
            long time = System.currentTimeMillis();
            double first = FirebaseTracker.getDouble("int_cd_double");
            if(time - int_cd_time > (first * 1000)){
                isCdReady = true;
            }
        }
        return isCdReady;
    }

    protected void updateCd(){
        int_cd_time = System.currentTimeMillis();
        isCdReady = false;
    }
}
