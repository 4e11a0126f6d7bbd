/*
 * Finds a dimen id by name in the host package, using SdkManager's context. It returns 0 if no
 * such resource exists.
 */
package com.bririvan.sdk.utils;

import android.content.Context;

import com.bririvan.sdk.manager.SdkManager;

/**
 * 按名称查找宿主应用中的资源 id
 */
public class ResourceUtils {

    public static int getDimenId(String name) {
        Context context = SdkManager.getContext();
        return context.getResources().getIdentifier(name, "dimen", context.getPackageName());
    }
}
