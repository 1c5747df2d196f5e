/*
 * Callback target for ad events with every method empty, so a subclass overrides only the events
 * it handles; the overloads taking AdInfo stand beside the deprecated ones with flat arguments.
 */
package com.nf.ad;

import android.os.Message;

public class AdListener {

    public void OnCheckedChanged(){

    }
    public void initSdkFinish(){
    }
    public void chinaSDKCall(String string, String string2, String type) {
    }
    public void OnVideoAdReward(AdInfo info){
    }
    public void AdStatusListen(AdInfo info){
        //广告状态
    }
    public void onMessage(Message msg){
    }

    @Deprecated
    public void OnVideoAdReward(int type, int state, String id, String platform, String group, String abId){
    }
    @Deprecated
    public void AdStatusListen(int type, int state, String id, String platform, String group, String abId){
    }

}
