/*
 * Holds one process-wide instance, built lazily with double-checked locking, that initializes the
 * UBiX SDK with an app id. initSDK is synchronized and returns early once an earlier init has
 * reported success. After a failure the flag stays false, so the next call tries again.
 */
package com.evvolin.topon.adapter;

import android.content.Context;
import android.util.Log;

import com.evvolin.ssp.open.UBiXInitManger;

/**
 * Process-wide UBiX SDK init shared by the Merak adapters: the SDK is initialized once, on the
 * first request whose app id it accepts.
 */
public final class MerakConst {
    private static final String TAG = "MerakConst";
    /**
     * volatile so a thread that skips the lock sees a fully built instance.
     */
    private static volatile MerakConst sInstance;
    private final Context context;
    private boolean hasInit;

    private MerakConst(Context context) {
        this.context = context;
    }

    public static MerakConst getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MerakConst.class) {
                if (sInstance == null) {
                    // Only the application context is kept, whatever context the first caller
                    // passes.
                    sInstance = new MerakConst(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    public synchronized void initSDK(String appId) {
        if (hasInit) {
            return;
        }
        UBiXInitManger.getInstance(context).init(appId, new UBiXInitManger.InitCallback() {
            @Override
            public void onSuccess() {
                hasInit = true;
            }

            @Override
            public void onFail(int code, String msg) {
                Log.e(TAG, "init fail code: " + code + " msg: " + msg);
            }
        });
    }
}
