/*
 * Picks and opens a store page for a target package by firing ACTION_VIEW intents built from a
 * fixed table of store entries. Each entry holds the store app's own package plus an in-app link
 * format and a web URL format, each with one %s slot for the target package. The table is rebuilt
 * on every call to getSupportedAppStores. The jump methods try candidates in a fixed order: the
 * entry whose package matches the target's reported installer, then one guessed from keywords in
 * the target's versionName, then each entry whose store package is on the device, and in the web
 * variant the web URLs last. A candidate counts as opened as soon as startActivity returns without
 * throwing, and the first success ends the search.
 */
package com.torlanix.app.calculatorup.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * App store jump utility.
 * Jumps to the store the app was installed from first, then falls back step by step.
 */
public class AppStoreUtils {
    /**
     * Tag passed with every LogManager call in this class, so all of its log lines can be filtered
     * together.
     */
    private static final String TAG = "AppStoreUtils";

    /**
     * App store data class
     */
    public static class AppStore {
        /**
         * Label kept alongside displayName. In the entries built by getSupportedAppStores the two
         * hold the same text except for letter case in the last entry, and only displayName is
         * read by the logging in this class.
         */
        public final String name;
        /**
         * Package of the store app itself, not of the target app; it is matched against the
         * installer name and probed for installation. It is not unique: several entries share one
         * package, so any lookup that stops at the first match always gets the earliest entry for
         * that package.
         */
        public final String packageName;
        public final String scheme;
        /**
         * Format string for the browser fallback, filled the same way by tryJumpToWebStore. One
         * entry puts the %s in the host name rather than the path, which is why that method
         * rewrites dots for it.
         */
        public final String webUrl;
        /**
         * Text shown in the log messages about jumps to this store.
         */
        public final String displayName;

        /**
         * Stores the five values as given; the fields are final, so an entry never changes after
         * construction.
         */
        public AppStore(String name, String packageName, String scheme, String webUrl, String displayName) {
            this.name = name;
            this.packageName = packageName;
            this.scheme = scheme;
            this.webUrl = webUrl;
            this.displayName = displayName;
        }
    }

    /**
     * Gets the app store the target app was installed from
     * @param context context
     * @param targetPackageName package name of the target app
     * @return the install source store, or null if none was found
     */
    private static AppStore getInstallSourceStore(Context context, String targetPackageName) {
        // Any exception from the lookup is logged as a warning and turned into a null result,
        // including the IllegalArgumentException the platform throws when the target package is
        // not installed. Callers therefore only have to check for null.
        try {
            PackageManager packageManager = context.getPackageManager();
            // The platform reports the package that installed the target. It is null when no
            // installer is recorded, and then the table search is skipped.
            String installerPackageName = packageManager.getInstallerPackageName(targetPackageName);

            if (installerPackageName != null) {
                LogManager.d(TAG, "\u5e94\u7528 " + targetPackageName + " \u7684\u5b89\u88c5\u6765\u6e90: " + installerPackageName);

                // Find the store matching the installer package
                for (AppStore store : getSupportedAppStores()) {
                    // Exact string match against the store's own package. The search runs over a
                    // freshly built table in list order and returns the first hit, so for a store
                    // package listed in two or three entries the earliest of them is returned.
                    if (store.packageName.equals(installerPackageName)) {
                        LogManager.i(TAG, "\u627e\u5230\u5b89\u88c5\u6765\u6e90\u5e94\u7528\u5e02\u573a: " + store.displayName);
                        return store;
                    }
                }
            }
        } catch (Exception e) {
            LogManager.w(TAG, "\u83b7\u53d6\u5b89\u88c5\u6765\u6e90\u5931\u8d25: " + e.getMessage());
        }
        // Reached when no installer is recorded, when no table entry has that package, or when the
        // lookup threw.
        return null;
    }

    /**
     * Gets the app stores installed on the device
     * @param context context
     * @return list of installed app stores
     */
    public static List<AppStore> getInstalledAppStores(Context context) {
        // Built fresh per call, so callers may change the returned list without affecting later
        // calls.
        List<AppStore> installedStores = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();

        // Walks every table entry in order. A store package that appears in two entries and is
        // present is therefore added twice, once per entry object, and the result keeps table
        // order.
        for (AppStore store : getSupportedAppStores()) {
            try {
                // Flags 0 asks for basic info only, and the return value is discarded, so the call
                // serves purely as an existence test. It throws NameNotFoundException when the
                // package is absent, which the catch treats as not installed; any other exception
                // is not caught here and reaches the caller.
                packageManager.getPackageInfo(store.packageName, 0);
                installedStores.add(store);
            } catch (PackageManager.NameNotFoundException e) {
                // Store not installed, skip
            }
        }

        // Empty when no listed store package is found on the device.
        return installedStores;
    }

    /**
     * Recommends the most likely app stores based on the device brand
     * @param context context
     * @return list of recommended app stores
     */
    public static List<AppStore> getRecommendedAppStores(Context context) {
        // Holds the brand-matched stores first, then the rest. Every element comes from
        // installedStores, so nothing that is not installed is ever recommended.
        List<AppStore> recommendedStores = new ArrayList<>();
        List<AppStore> installedStores = getInstalledAppStores(context);

        // Put the brand's own store first
        String brand = Build.BRAND.toLowerCase();
        // Brand and manufacturer are both lowercased, so the contains checks below ignore case,
        // and a match in either field is enough to enter a brand block.
        String manufacturer = Build.MANUFACTURER.toLowerCase();

        // Huawei devices
        if (brand.contains("huawei") || manufacturer.contains("huawei")) {
            // Each brand block adds at most one store: the first installed entry whose package
            // contains the brand word, followed by break. The blocks are independent ifs, so a
            // device whose strings match two brand words gets one store for each, in the order of
            // these blocks.
            for (AppStore store : installedStores) {
                if (store.packageName.contains("huawei")) {
                    recommendedStores.add(store);
                    break;
                }
            }
        }
        // Xiaomi devices
        if (brand.contains("xiaomi") || manufacturer.contains("xiaomi")) {
            for (AppStore store : installedStores) {
                if (store.packageName.contains("xiaomi")) {
                    recommendedStores.add(store);
                    break;
                }
            }
        }
        // OPPO devices
        if (brand.contains("oppo") || manufacturer.contains("oppo")) {
            for (AppStore store : installedStores) {
                // Only packages containing this exact word are picked here. An installed store of
                // the same brand whose package uses a different word is not picked by this block
                // and arrives later through the final loop.
                if (store.packageName.contains("oppo")) {
                    recommendedStores.add(store);
                    break;
                }
            }
        }
        // Vivo devices
        if (brand.contains("vivo") || manufacturer.contains("vivo")) {
            for (AppStore store : installedStores) {
                if (store.packageName.contains("vivo")) {
                    recommendedStores.add(store);
                    break;
                }
            }
        }
        // Samsung devices
        if (brand.contains("samsung") || manufacturer.contains("samsung")) {
            for (AppStore store : installedStores) {
                // The installed list can hold three entries for this store package. The break
                // keeps only the first of them here, and the other two are appended by the final
                // loop because they are different objects.
                if (store.packageName.contains("samsung")) {
                    recommendedStores.add(store);
                    break;
                }
            }
        }

        // Finally add all other installed stores
        for (AppStore store : installedStores) {
            // AppStore does not override equals, so contains compares references. This works
            // because every candidate comes from the same installedStores list, but entries that
            // share a package are distinct objects, so each one is added.
            if (!recommendedStores.contains(store)) {
                recommendedStores.add(store);
            }
        }

        // Empty when no listed store is installed, since the brand blocks only copy from
        // installedStores.
        return recommendedStores;
    }

    /**
     * Guesses the likely app store from keywords in the target app's version name
     * @param context context
     * @param targetPackageName package name of the target app
     * @return the likely app store, or null if none was found
     */
    private static AppStore getStoreByVersionSuffix(Context context, String targetPackageName) {
        // Exceptions are logged and yield null, including NameNotFoundException when the target
        // package is absent.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(targetPackageName, 0);
            // A null versionName skips all matching and leads to the null return.
            String versionName = packageInfo.versionName;

            if (versionName != null) {
                LogManager.d(TAG, "\u5e94\u7528 " + targetPackageName + " \u7248\u672c\u540d\u79f0: " + versionName);
                // Lowercasing lets every keyword below match regardless of case.
                String lowerVersionName = versionName.toLowerCase();

                // Match version name keywords to a store
                if (lowerVersionName.contains("huawei") || lowerVersionName.contains("emui") ||
                    lowerVersionName.contains("magic") || lowerVersionName.contains("honor")) {
                    // The chain is first match wins, checked top to bottom, and each test is a
                    // plain substring search anywhere in the name. For example, "2.1-miui" fails
                    // the first group and matches the second, which returns the first table entry
                    // for that package. Short keywords further down also match inside longer
                    // words, so a name reaches a later branch only if no earlier keyword occurs in
                    // it.
                    return findStoreByPackageName("com.huawei.appmarket");
                } else if (lowerVersionName.contains("xiaomi") || lowerVersionName.contains("miui") ||
                           lowerVersionName.contains("redmi")) {
                    return findStoreByPackageName("com.xiaomi.market");
                } else if (lowerVersionName.contains("oppo") || lowerVersionName.contains("heytap")) {
                    // findStoreByPackageName returns null when the given package is not in the
                    // table, and that null is passed on unchanged. A matched keyword can therefore
                    // still produce no store, and the caller moves on to its next step.
                    return findStoreByPackageName("com.heytap.market");
                } else if (lowerVersionName.contains("vivo") || lowerVersionName.contains("funtouch")) {
                    return findStoreByPackageName("com.vivo.appstore");
                } else if (lowerVersionName.contains("samsung") || lowerVersionName.contains("oneui")) {
                    return findStoreByPackageName("com.sec.android.app.samsungapps");
                } else if (lowerVersionName.contains("meizu") || lowerVersionName.contains("flyme")) {
                    return findStoreByPackageName("com.meizu.mstore");
                } else if (lowerVersionName.contains("lenovo")) {
                    return findStoreByPackageName("com.lenovo.leos.appstore");
                } else if (lowerVersionName.contains("coolpad")) {
                    return findStoreByPackageName("com.yulong.coolmart");
                } else if (lowerVersionName.contains("gionee") || lowerVersionName.contains("amigo")) {
                    return findStoreByPackageName("com.gionee.aora.market");
                } else if (lowerVersionName.contains("360") || lowerVersionName.contains("qihoo")) {
                    return findStoreByPackageName("com.qihoo.appstore");
                } else if (lowerVersionName.contains("tencent") || lowerVersionName.contains("qq") ||
                           lowerVersionName.contains("wechat")) {
                    return findStoreByPackageName("com.tencent.android.qqdownloader");
                } else if (lowerVersionName.contains("baidu")) {
                    return findStoreByPackageName("com.baidu.appsearch");
                } else if (lowerVersionName.contains("wandoujia")) {
                    return findStoreByPackageName("com.wandoujia.phoenix2");
                } else if (lowerVersionName.contains("91") || lowerVersionName.contains("panda")) {
                    // Numeric keywords are matched as text too, so a version name such as "1.91.0"
                    // lands here unless an earlier branch matched first.
                    return findStoreByPackageName("com.dragon.android.pandaspace");
                } else if (lowerVersionName.contains("anzhi")) {
                    return findStoreByPackageName("com.anzhi.market");
                } else if (lowerVersionName.contains("gfan")) {
                    return findStoreByPackageName("com.mappn.gfan");
                } else if (lowerVersionName.contains("mumayi")) {
                    return findStoreByPackageName("com.mumayi.assistant");
                } else if (lowerVersionName.contains("nduoa") || lowerVersionName.contains("nd")) {
                    return findStoreByPackageName("com.nd.appstore");
                } else if (lowerVersionName.contains("hiapk")) {
                    return findStoreByPackageName("com.hiapk.market");
                } else if (lowerVersionName.contains("eoemarket") || lowerVersionName.contains("eoe")) {
                    return findStoreByPackageName("com.eoemarket.desktop");
                } else if (lowerVersionName.contains("aimi") || lowerVersionName.contains("fengbao")) {
                    return findStoreByPackageName("com.aimi.market");
                } else if (lowerVersionName.contains("lenovo") || lowerVersionName.contains("le")) {
                    // The first keyword of this branch is already tested by an earlier branch, so
                    // this branch can only be selected through its other keyword.
                    return findStoreByPackageName("com.lenovo.leos.appstore");
                } else if (lowerVersionName.contains("tianyi") || lowerVersionName.contains("189")) {
                    return findStoreByPackageName("com.ty.tystore");
                } else if (lowerVersionName.contains("mobile") || lowerVersionName.contains("10086")) {
                    return findStoreByPackageName("com.mobilemkt");
                } else if (lowerVersionName.contains("woapp") || lowerVersionName.contains("wo")) {
                    return findStoreByPackageName("com.woapp.market");
                } else if (lowerVersionName.contains("google") || lowerVersionName.contains("play") ||
                          lowerVersionName.contains("gms")) {
                    return findStoreByPackageName("com.android.vending");
                } else if (lowerVersionName.contains("amazon") || lowerVersionName.contains("amzn")) {
                    return findStoreByPackageName("com.amazon.venezia");
                } else if (lowerVersionName.contains("samsung") || lowerVersionName.contains("galaxy")) {
                    // The first keyword here is also tested further up, so only the second keyword
                    // can select this branch.
                    return findStoreByPackageName("com.sec.android.app.samsungapps");
                } else if (lowerVersionName.contains("palm") || lowerVersionName.contains("transsnet")) {
                    return findStoreByPackageName("com.transsnet.store");
                } else if (lowerVersionName.contains("getjar")) {
                    return findStoreByPackageName("com.getjar.android");
                } else if (lowerVersionName.contains("slideme")) {
                    return findStoreByPackageName("com.slideme.sam");
                } else if (lowerVersionName.contains("fdroid")) {
                    return findStoreByPackageName("org.fdroid.fdroid");
                } else if (lowerVersionName.contains("aptoide")) {
                    return findStoreByPackageName("cm.aptoide.pt");
                } else if (lowerVersionName.contains("uptodown")) {
                    return findStoreByPackageName("com.uptodown");
                } else if (lowerVersionName.contains("apkmirror")) {
                    return findStoreByPackageName("com.apkmirror");
                } else if (lowerVersionName.contains("apkpure")) {
                    return findStoreByPackageName("com.sgapk.pure");
                } else if (lowerVersionName.contains("qooapp")) {
                    return findStoreByPackageName("com.qooapp.qoohelper");
                } else if (lowerVersionName.contains("taptap")) {
                    return findStoreByPackageName("com.taptap");
                } else if (lowerVersionName.contains("bilibili") || lowerVersionName.contains("bili")) {
                    return findStoreByPackageName("com.bilibili.gamecenter");
                }
            }
        } catch (Exception e) {
            // Logged at warning level; the method then returns null, just as in the no-match case.
            LogManager.w(TAG, "\u6839\u636e\u7248\u672c\u540d\u79f0\u540e\u7f00\u5224\u65ad\u5e94\u7528\u5e02\u573a\u5931\u8d25: " + e.getMessage());
        }
        // Also reached when no keyword occurs in the version name.
        return null;
    }

    /**
     * Finds an app store by its package name
     * @param packageName package name of the app store
     * @return the matching app store, or null if none was found
     */
    private static AppStore findStoreByPackageName(String packageName) {
        // Builds the whole table on every call and scans it in order, returning the first entry
        // whose package is exactly equal. For packages listed more than once the earliest entry is
        // returned, and null comes back when nothing matches.
        for (AppStore store : getSupportedAppStores()) {
            if (store.packageName.equals(packageName)) {
                return store;
            }
        }
        return null;
    }

    /**
     * Gets the list of supported app stores (including stores from various countries)
     */
    public static List<AppStore> getSupportedAppStores() {
        // A new list of new AppStore objects is created on every call, so entries from two
        // different calls are never the same reference. Code that compares entries with contains
        // must take them from a single call, as getRecommendedAppStores does. The order of
        // additions sets the priority of every lookup and of the web fallback.
        List<AppStore> stores = new ArrayList<>();

        // 1. Major international app stores
        // Google Play
        stores.add(new AppStore("Google Play", "com.android.vending",
            "market://details?id=%s",
            "https://play.google.com/store/apps/details?id=%s",
            "Google Play"));

        // Amazon Appstore
        stores.add(new AppStore("Amazon Appstore", "com.amazon.venezia",
            "amzn://apps/android?p=%s",
            "https://www.amazon.com/dp/%s",
            "Amazon Appstore"));

        // Samsung Galaxy Store
        stores.add(new AppStore("Samsung Galaxy Store", "com.sec.android.app.samsungapps",
            "samsungapps://ProductDetail/%s",
            "https://apps.samsung.com/appquery/appDetail.as?appId=%s",
            "Samsung Galaxy Store"));

        // 2. Major Chinese app stores
        // Huawei
        stores.add(new AppStore("\u534e\u4e3a\u5e94\u7528\u5e02\u573a", "com.huawei.appmarket",
            "appmarket://details?id=%s",
            "https://appgallery.huawei.com/#/app/%s",
            "\u534e\u4e3a\u5e94\u7528\u5e02\u573a"));

        // Second entry for the same store package with a different label. Package lookups stop at
        // the entry above, so this one is reached only by code that walks the whole list, such as
        // getInstalledAppStores and tryJumpToWebStore.
        stores.add(new AppStore("Huawei AppGallery", "com.huawei.appmarket",
            "appmarket://details?id=%s",
            "https://appgallery.huawei.com/#/app/%s",
            "Huawei AppGallery"));

        // Third entry for this package. Its scheme matches the two above, but its web format
        // differs.
        stores.add(new AppStore("GetApp", "com.huawei.appmarket",
            "appmarket://details?id=%s",
            "https://getapp.com/app/%s",
            "GetApp"));

        // Xiaomi
        stores.add(new AppStore("\u5c0f\u7c73\u5e94\u7528\u5546\u5e97", "com.xiaomi.market",
            "mimarket://details?id=%s",
            "https://app.mi.com/details?id=%s",
            "\u5c0f\u7c73\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("Xiaomi App Store", "com.xiaomi.market",
            "mimarket://details?id=%s",
            "https://app.mi.com/details?id=%s",
            "Xiaomi App Store"));

        // OPPO
        stores.add(new AppStore("OPPO\u8f6f\u4ef6\u5546\u5e97", "com.oppo.market",
            "oppomarket://details?packagename=%s",
            "https://app.oppomobile.com/app-detail?pkgname=%s",
            "OPPO\u8f6f\u4ef6\u5546\u5e97"));

        stores.add(new AppStore("OPPO App Market", "com.oppo.market",
            "oppomarket://details?packagename=%s",
            "https://app.oppomobile.com/app-detail?pkgname=%s",
            "OPPO App Market"));

        // VIVO
        stores.add(new AppStore("VIVO\u5e94\u7528\u5546\u5e97", "com.vivo.appstore",
            "vivomarket://details?id=%s",
            "https://app.vivo.com.cn/detail.html?pkgname=%s",
            "VIVO\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("VIVO App Store", "com.vivo.appstore",
            "vivomarket://details?id=%s",
            "https://app.vivo.com.cn/detail.html?pkgname=%s",
            "VIVO App Store"));

        // Samsung
        stores.add(new AppStore("\u4e09\u661f\u5e94\u7528\u5546\u5e97", "com.sec.android.app.samsungapps",
            "samsungapps://ProductDetail/%s",
            "https://apps.samsung.com/appquery/appDetail.as?appId=%s",
            "\u4e09\u661f\u5e94\u7528\u5546\u5e97"));

        // Third entry for this store package, after one in the first group and one just above.
        // When the package is installed, the brand block in getRecommendedAppStores picks the
        // earliest and the final loop appends the other two.
        stores.add(new AppStore("Samsung Apps", "com.sec.android.app.samsungapps",
            "samsungapps://ProductDetail/%s",
            "https://apps.samsung.com/appquery/appDetail.as?appId=%s",
            "Samsung Apps"));

        // Meizu
        stores.add(new AppStore("\u9b45\u65cf\u5e94\u7528\u5546\u5e97", "com.meizu.mstore",
            "mstore://details?id=%s",
            "https://app.meizu.com/apps/public/detail?package_name=%s",
            "\u9b45\u65cf\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("Meizu App Store", "com.meizu.mstore",
            "mstore://details?id=%s",
            "https://app.meizu.com/apps/public/detail?package_name=%s",
            "Meizu App Store"));

        // Lenovo
        stores.add(new AppStore("\u8054\u60f3\u5e94\u7528\u5546\u5e97", "com.lenovo.leos.appstore",
            "lenovomarket://details?id=%s",
            "https://www.lenovomm.com/appdetail/%s",
            "\u8054\u60f3\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("Lenovo App Store", "com.lenovo.leos.appstore",
            "lenovomarket://details?id=%s",
            "https://www.lenovomm.com/appdetail/%s",
            "Lenovo App Store"));

        // Coolpad
        stores.add(new AppStore("\u9177\u6d3e\u5e94\u7528\u5546\u5e97", "com.yulong.coolmart",
            "coolmart://details?id=%s",
            "https://www.coolmart.com.cn/app/%s",
            "\u9177\u6d3e\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("Coolpad App Store", "com.yulong.coolmart",
            "coolmart://details?id=%s",
            "https://www.coolmart.com.cn/app/%s",
            "Coolpad App Store"));

        // Gionee
        stores.add(new AppStore("\u91d1\u7acb\u5e94\u7528\u5546\u5e97", "com.gionee.aora.market",
            "aoramarket://details?id=%s",
            "https://www.amigo.cn/app-detail/%s",
            "\u91d1\u7acb\u5e94\u7528\u5546\u5e97"));

        stores.add(new AppStore("Gionee App Store", "com.gionee.aora.market",
            "aoramarket://details?id=%s",
            "https://www.amigo.cn/app-detail/%s",
            "Gionee App Store"));

        // Other Chinese app stores
        stores.add(new AppStore("360\u624b\u673a\u52a9\u624b", "com.qihoo.appstore",
            "qihoo://details?id=%s",
            "https://zhushou.360.cn/detail/index/soft_id/%s",
            "360\u624b\u673a\u52a9\u624b"));

        stores.add(new AppStore("360 Mobile Assistant", "com.qihoo.appstore",
            "qihoo://details?id=%s",
            "https://zhushou.360.cn/detail/index/soft_id/%s",
            "360 Mobile Assistant"));

        stores.add(new AppStore("\u5e94\u7528\u5b9d", "com.tencent.android.qqdownloader",
            "myapp://details?package=%s",
            "https://android.myapp.com/myapp/detail.htm?apkName=%s",
            "\u5e94\u7528\u5b9d"));

        stores.add(new AppStore("Tencent App Store", "com.tencent.android.qqdownloader",
            "myapp://details?package=%s",
            "https://android.myapp.com/myapp/detail.htm?apkName=%s",
            "Tencent App Store"));

        stores.add(new AppStore("\u8c4c\u8c46\u835a", "com.wandoujia.phoenix2",
            "wandoujia://details?id=%s",
            "https://www.wandoujia.com/apps/%s",
            "\u8c4c\u8c46\u835a"));

        stores.add(new AppStore("Wandoujia", "com.wandoujia.phoenix2",
            "wandoujia://details?id=%s",
            "https://www.wandoujia.com/apps/%s",
            "Wandoujia"));

        stores.add(new AppStore("\u767e\u5ea6\u624b\u673a\u52a9\u624b", "com.baidu.appsearch",
            "baiduapp://details?id=%s",
            "https://shouji.baidu.com/software/%s",
            "\u767e\u5ea6\u624b\u673a\u52a9\u624b"));

        stores.add(new AppStore("Baidu Mobile Assistant", "com.baidu.appsearch",
            "baiduapp://details?id=%s",
            "https://shouji.baidu.com/software/%s",
            "Baidu Mobile Assistant"));

        stores.add(new AppStore("91\u52a9\u624b", "com.dragon.android.pandaspace",
            "pandaspace://details?id=%s",
            "https://apk.91.com/soft/Android/%s",
            "91\u52a9\u624b"));

        stores.add(new AppStore("91 Mobile Assistant", "com.dragon.android.pandaspace",
            "pandaspace://details?id=%s",
            "https://apk.91.com/soft/Android/%s",
            "91 Mobile Assistant"));

        stores.add(new AppStore("\u5b89\u667a\u5e02\u573a", "com.anzhi.market",
            "anzhi://details?id=%s",
            "https://www.anzhi.com/app/%s",
            "\u5b89\u667a\u5e02\u573a"));

        stores.add(new AppStore("Anzhi Market", "com.anzhi.market",
            "anzhi://details?id=%s",
            "https://www.anzhi.com/app/%s",
            "Anzhi Market"));

        stores.add(new AppStore("\u673a\u950b\u5e02\u573a", "com.mappn.gfan",
            "gfan://details?id=%s",
            "https://apk.gfan.com/App/%s",
            "\u673a\u950b\u5e02\u573a"));

        stores.add(new AppStore("Gfan Market", "com.mappn.gfan",
            "gfan://details?id=%s",
            "https://apk.gfan.com/App/%s",
            "Gfan Market"));

        stores.add(new AppStore("\u6728\u8682\u8681", "com.mumayi.assistant",
            "mumayi://details?id=%s",
            "https://www.mumayi.com/android-%s",
            "\u6728\u8682\u8681"));

        stores.add(new AppStore("Mumayi", "com.mumayi.assistant",
            "mumayi://details?id=%s",
            "https://www.mumayi.com/android-%s",
            "Mumayi"));

        stores.add(new AppStore("N\u591a\u5e02\u573a", "com.nd.appstore",
            "ndmarket://details?id=%s",
            "https://www.nduoa.com/apk/%s",
            "N\u591a\u5e02\u573a"));

        stores.add(new AppStore("Nduoa Market", "com.nd.appstore",
            "ndmarket://details?id=%s",
            "https://www.nduoa.com/apk/%s",
            "Nduoa Market"));

        stores.add(new AppStore("\u5b89\u5353\u5e02\u573a", "com.hiapk.market",
            "hiapk://details?id=%s",
            "https://apk.hiapk.com/appinfo/%s",
            "\u5b89\u5353\u5e02\u573a"));

        stores.add(new AppStore("HiAPK Market", "com.hiapk.market",
            "hiapk://details?id=%s",
            "https://apk.hiapk.com/appinfo/%s",
            "HiAPK Market"));

        stores.add(new AppStore("\u4f18\u4ebf\u5e02\u573a", "com.eoemarket.desktop",
            "eoemarket://details?id=%s",
            "https://www.eoemarket.com/soft/%s",
            "\u4f18\u4ebf\u5e02\u573a"));

        stores.add(new AppStore("EoeMarket", "com.eoemarket.desktop",
            "eoemarket://details?id=%s",
            "https://www.eoemarket.com/soft/%s",
            "EoeMarket"));

        stores.add(new AppStore("\u7231\u7c73\u8f6f\u4ef6\u5546\u5e97", "com.aimi.market",
            "aimimarket://details?id=%s",
            "https://www.fengbao.com/soft/%s",
            "\u7231\u7c73\u8f6f\u4ef6\u5546\u5e97"));

        stores.add(new AppStore("Aimi Software Store", "com.aimi.market",
            "aimimarket://details?id=%s",
            "https://www.fengbao.com/soft/%s",
            "Aimi Software Store"));

        // This package appears in four entries in total: two earlier and two here.
        // getInstalledAppStores returns all four when the package is present, and tryJumpToStore
        // may be run with the same scheme more than once.
        stores.add(new AppStore("\u4e50\u5546\u5e97", "com.lenovo.leos.appstore",
            "lenovomarket://details?id=%s",
            "https://www.lenovomm.com/appdetail/%s",
            "\u4e50\u5546\u5e97"));

        stores.add(new AppStore("Le Store", "com.lenovo.leos.appstore",
            "lenovomarket://details?id=%s",
            "https://www.lenovomm.com/appdetail/%s",
            "Le Store"));

        stores.add(new AppStore("\u5929\u7ffc\u7a7a\u95f4", "com.ty.tystore",
            "tystore://details?id=%s",
            "https://www.189store.com/app/%s",
            "\u5929\u7ffc\u7a7a\u95f4"));

        stores.add(new AppStore("Tianyi Store", "com.ty.tystore",
            "tystore://details?id=%s",
            "https://www.189store.com/app/%s",
            "Tianyi Store"));

        stores.add(new AppStore("\u79fb\u52a8MM", "com.mobilemkt",
            "mobilemkt://details?id=%s",
            "https://mm.10086.cn/android/%s",
            "\u79fb\u52a8MM"));

        stores.add(new AppStore("China Mobile MM", "com.mobilemkt",
            "mobilemkt://details?id=%s",
            "https://mm.10086.cn/android/%s",
            "China Mobile MM"));

        stores.add(new AppStore("\u8054\u901a\u6c83\u5546\u5e97", "com.woapp.market",
            "woapp://details?id=%s",
            "https://www.woapp.cn/app/%s",
            "\u8054\u901a\u6c83\u5546\u5e97"));

        stores.add(new AppStore("Unicom Wo Store", "com.woapp.market",
            "woapp://details?id=%s",
            "https://www.woapp.cn/app/%s",
            "Unicom Wo Store"));

        // 3. Other app stores
        stores.add(new AppStore("Palmstore", "com.transsnet.store",
            "market://details?id=%s",
            "https://palmstore.com/app/%s",
            "Palmstore"));

        stores.add(new AppStore("GetJar", "com.getjar.android",
            "getjar://details?id=%s",
            "https://www.getjar.com/app/%s",
            "GetJar"));

        stores.add(new AppStore("SlideMe", "com.slideme.sam",
            "slideme://details?id=%s",
            "https://slideme.org/app/%s",
            "SlideMe"));

        stores.add(new AppStore("F-Droid", "org.fdroid.fdroid",
            "fdroid://details?id=%s",
            "https://f-droid.org/packages/%s",
            "F-Droid"));

        stores.add(new AppStore("Aptoide", "cm.aptoide.pt",
            "aptoide://details?id=%s",
            "https://en.aptoide.com/app/%s",
            "Aptoide"));

        // Unlike the other web formats, this one places %s in the host label, so tryJumpToWebStore
        // replaces dots with dashes before formatting it. The scheme still receives the package
        // unchanged.
        stores.add(new AppStore("Uptodown", "com.uptodown",
            "uptodown://app/%s",
            "https://%s.uptodown.com/android",
            "Uptodown"));

        stores.add(new AppStore("APKMirror", "com.apkmirror",
            "apkmirror://details?id=%s",
            "https://apkmirror.com/apk/%s",
            "APKMirror"));

        stores.add(new AppStore("APKPure", "com.sgapk.pure",
            "apkpure://details?id=%s",
            "https://apkpure.com/%s",
            "APKPure"));

        // Asian app stores
        stores.add(new AppStore("QooApp", "com.qooapp.qoohelper",
            "qooapp://details?id=%s",
            "https://apps.qoo-app.com/app/%s",
            "QooApp"));

        stores.add(new AppStore("TapTap", "com.taptap",
            "taptap://details?id=%s",
            "https://www.taptap.io/app/%s",
            "TapTap"));

        stores.add(new AppStore("Bilibili Game Center", "com.bilibili.gamecenter",
            "bilibili://details?id=%s",
            "https://game.bilibili.com/app/%s",
            "Bilibili Game Center"));

        // Repeats the package, scheme and web format of an earlier entry, with only the labels
        // differing, so package lookups always return the earlier one.
        stores.add(new AppStore("Taptap International", "com.taptap",
            "taptap://details?id=%s",
            "https://www.taptap.io/app/%s",
            "TapTap International"));

        // Never null or empty, and callers walk it in exactly this order.
        return stores;
    }

    /**
     * Tries to jump to an app store or its web page.
     * Tries the install source first, then the store guessed from the version name,
     * then the other installed stores, and finally the web pages.
     * @param context context
     * @param packageName package name of the target app
     * @return true on success, false on failure
     */
    public static boolean jumpToAppStoreOrWebPage(Context context, String packageName) {
        // Jump to the install source store first
        AppStore installSourceStore = getInstallSourceStore(context, packageName);
        // Step one: the installer's entry is tried without checking that the store app is still
        // present. A failed start simply moves on to the next step.
        if (installSourceStore != null) {
            if (tryJumpToStore(context, installSourceStore, packageName)) {
                LogManager.i(TAG, "\u6839\u636e\u5b89\u88c5\u6765\u6e90\u8df3\u8f6c\u5230 " + installSourceStore.displayName);
                return true;
            }
        }

        // Otherwise guess the store from the version name
        AppStore versionStore = getStoreByVersionSuffix(context, packageName);
        // Step two: the keyword guess may name a store that is not installed, in which case
        // startActivity throws inside tryJumpToStore and the method continues.
        if (versionStore != null) {
            if (tryJumpToStore(context, versionStore, packageName)) {
                LogManager.i(TAG, "\u6839\u636e\u7248\u672c\u540d\u79f0\u540e\u7f00\u8df3\u8f6c\u5230 " + versionStore.displayName);
                return true;
            }
        }

        // Get the installed app stores
        List<AppStore> installedStores = getInstalledAppStores(context);

        // Try the installed stores
        for (AppStore store : installedStores) {
            // Step three walks every installed entry in table order and can retry a store package
            // already tried in the first two steps. The first start that does not throw ends the
            // method.
            if (tryJumpToStore(context, store, packageName)) {
                LogManager.i(TAG, "\u6210\u529f\u8df3\u8f6c\u5230\u5df2\u5b89\u88c5\u7684 " + store.displayName);
                return true;
            }
        }

        // If every store app failed, try the web pages
        return tryJumpToWebStore(context, packageName);
    }

    /**
     * Tries to jump to an app store app only, without falling back to web pages
     * @param context context
     * @param packageName package name of the target app
     * @return true if a store app was opened; false otherwise
     */
    public static boolean jumpToInstalledAppStoreOnly(Context context, String packageName) {
        // Jump to the install source store first
        AppStore installSourceStore = getInstallSourceStore(context, packageName);
        // Same first two steps as jumpToAppStoreOrWebPage. The two methods differ only in what
        // happens after every store app has failed.
        if (installSourceStore != null) {
            if (tryJumpToStore(context, installSourceStore, packageName)) {
                LogManager.i(TAG, "\u6839\u636e\u5b89\u88c5\u6765\u6e90\u8df3\u8f6c\u5230 " + installSourceStore.displayName);
                return true;
            }
        }

        // Then guess the store from the version name
        AppStore versionStore = getStoreByVersionSuffix(context, packageName);
        if (versionStore != null) {
            if (tryJumpToStore(context, versionStore, packageName)) {
                LogManager.i(TAG, "\u6839\u636e\u7248\u672c\u540d\u79f0\u540e\u7f00\u8df3\u8f6c\u5230 " + versionStore.displayName);
                return true;
            }
        }

        // Finally try the installed stores
        List<AppStore> installedStores = getInstalledAppStores(context);
        // As in the other jump method, success means startActivity returned, not that the store
        // actually found the target package.
        for (AppStore store : installedStores) {
            if (tryJumpToStore(context, store, packageName)) {
                LogManager.i(TAG, "\u6210\u529f\u8df3\u8f6c\u5230\u5df2\u5b89\u88c5\u7684 " + store.displayName);
                return true;
            }
        }

        // Reached when no candidate could be started, including when no listed store is installed.
        // The caller gets false and no browser is opened.
        LogManager.w(TAG, "\u672a\u627e\u5230\u5df2\u5b89\u88c5\u7684\u5e94\u7528\u5e02\u573a");
        return false;
    }

    /**
     * Tries to jump to a specific store
     * @param context context
     * @param store app store
     * @param packageName package name of the target app
     * @return whether it succeeded
     */
    private static boolean tryJumpToStore(Context context, AppStore store, String packageName) {
        // Any exception, typically ActivityNotFoundException when no installed app handles the
        // scheme, is logged at debug level and reported as false, which lets callers move on to
        // the next candidate.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only the scheme's %s is filled. The intent is not limited to the store's package, so
            // any app on the device that handles this URI may receive it.
            intent.setData(Uri.parse(String.format(store.scheme, packageName)));
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an Activity, such
            // as an application context; without it such a start throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // True here means the start request was accepted, not that the page opened on the
            // target app.
            return true;
        } catch (Exception e) {
            LogManager.d(TAG, "\u8df3\u8f6c " + store.displayName + " \u5931\u8d25: " + e.getMessage());
            return false;
        }
    }

    /**
     * Tries to jump to a store web page
     * @param context context
     * @param packageName package name of the target app
     * @return whether it succeeded
     */
    private static boolean tryJumpToWebStore(Context context, String packageName) {
        // Try the web pages of all supported stores
        for (AppStore store : getSupportedAppStores()) {
            // Entries are tried in table order, and the first start that does not throw returns
            // true. Later web URLs are used only when every earlier one fails.
            try {
                String webUrl;

                // Uptodown uses dashes instead of dots in the package name
                if ("com.uptodown".equals(store.packageName)) {
                    // Example: com.example.app becomes com-example-app, which then fills the host
                    // label of the web format.
                    webUrl = String.format(store.webUrl, packageName.replace(".", "-"));
                } else {
                    webUrl = String.format(store.webUrl, packageName);
                }

                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Uri.parse does no validation, so a malformed URL only shows up as a
                // startActivity failure, which the catch below handles.
                intent.setData(Uri.parse(webUrl));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                LogManager.i(TAG, "\u8df3\u8f6c\u5230" + store.displayName + "\u7f51\u9875\u7248: " + webUrl);
                return true;
            } catch (Exception e) {
                // A failure is only logged and the loop continues with the next entry.
                LogManager.d(TAG, "\u8df3\u8f6c" + store.displayName + "\u7f51\u9875\u7248\u5931\u8d25: " + e.getMessage());
            }
        }

        // Reached only when every entry's web URL failed to start.
        return false;
    }
}
