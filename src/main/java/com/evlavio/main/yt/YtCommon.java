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
     * Returns at once after a completed init. Init runs on a pool thread, so this call returns
     * before the SDK is ready.
     */
    public static void initYouTuiADN(Context context, String appId){
        if(hasInitSdk){
            return;
        }

        ThreadUtils.runOnThreadPool(new Runnable() {
            @Override
            public void run() {
                SAAllianceAdInitParams initParams = new SAAllianceAdInitParams.Builder().setDebug(true).build();

                SAAllianceAdSdk.init(appId, context, initParams);
                hasInitSdk = true;
            }
        });
    }
}
