// Stand-in for the Wangmai ad SDK: its main-thread helper.
package com.wangmai.common.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runOnUIThread(Runnable runnable) {
        MAIN.post(runnable);
    }
}
