package com.evlavio.main.yt;

import android.content.Context;

import com.alliance.ssp.ad.api.SAAllianceAdInitParams;
import com.alliance.ssp.ad.api.SAAllianceAdSdk;

public class YtCommon{
    public static boolean hasInitSdk = false;

    public static String getYouTuiName(){
        return "YouTui";
    }

    public static String getYouTuiSdkVersion(){
        return SAAllianceAdSdk.getYouTuiADNSDKVersion();
    }

    /**
     * Returns at once after the first call. Init runs on a pool thread, so this call returns
     * before the SDK is ready.
     */
    public static synchronized void initYouTuiADN(Context context, String appId){
        if(hasInitSdk){
            return;
        }

        hasInitSdk = true;
        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdInitParams initParams = new SAAllianceAdInitParams.Builder().setDebug(true).build();

                SAAllianceAdSdk.init(appId, context, initParams);
            }
        });
    }
}
