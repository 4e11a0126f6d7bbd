/*
 * Drives one custom WindMill network through init, load and show under Robolectric. The proxy and
 * adapter classes are made by reflection, and both report to a single printing listener. The
 * shared TopOnExample calls record gates each step: the run stops after init unless
 * callInitSuccess() was seen, and after load unless callLoadSuccess() was seen. One customExtra
 * map is passed to every stage and gains placementId only after init.
 */
package com.windmill.sdk;

import static com.anythink.core.api.TopOnExample.calls;
import static com.anythink.core.api.TopOnExample.print;
import static com.anythink.core.api.TopOnExample.waitFor;

import android.app.Activity;
import android.widget.FrameLayout;

import com.anythink.core.api.TopOnExample;
import com.windmill.sdk.custom.WMCustomAdAdapter;
import com.windmill.sdk.custom.WMCustomAdapterListener;
import com.windmill.sdk.custom.WMCustomAdapterProxy;
import com.windmill.sdk.custom.WMCustomRewardAdapter;
import com.windmill.sdk.custom.WMCustomSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The WindMill host's part with one custom network: creates the proxy (-Dproxy) and the adapter
 * (-Dadapter) classes, calls initializeADN with -Dcustom_info, then loadAd and showAd with
 * -DplacementId (bidding with -DbiddingType=1), taps the ad, lets it end (or skips it with
 * -Dskip=true), and prints each call... the network makes. -Decpm and -Derror=code:message set
 * what the networks deliver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindMillExample {
    /**
     * A missing or non-numeric biddingType gives 0, and skip is true only when its property is the
     * text true, in any case.
     */
    @Test
    public void run() throws Exception {
        TopOnExample.network(System.getProperty("ecpm", "0"), System.getProperty("error"));
        // An adapter class that is neither a WMCustomSplashAdapter nor a WMCustomRewardAdapter
        // fails the reward cast in host with a ClassCastException.
        host(System.getProperty("proxy", "com.evlavio.main.tb.k.KCustomerProxy"), System.getProperty("adapter", "com.evlavio.main.tb.k.KCustomerSplashAdapter"),
                System.getProperty("custom_info", "{\"appId\":\"1\"}"), System.getProperty("placementId", "2"),
                Integer.getInteger("biddingType", 0), Boolean.getBoolean("skip"));
    }

    public static void host(String proxyClass, String adapterClass, String customInfo, String placementId, int biddingType, boolean skip) throws Exception {
        // calls is static, so clearing it stops the results of an earlier host call in the same
        // JVM from satisfying the checks below.
        calls.clear();
        // setup() takes the activity through create, start and resume and makes it visible before
        // any adapter sees it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // deepToString gives [a, b], and the substring drops the brackets. So callLoadFail with 1
        // and x prints callLoadFail(1, x), and a call with no arguments prints callInitSuccess(),
        // the exact text the checks below look for.
        WMCustomAdapterListener printer = (call, args) -> {
            String text = Arrays.deepToString(args);
            print(call + "(" + text.substring(1, text.length() - 1) + ")");
        };
        Map<String, Object> customExtra = new HashMap<>();
        customExtra.put("custom_info", customInfo);
        WMCustomAdapterProxy proxy = (WMCustomAdapterProxy) Class.forName(proxyClass).getDeclaredConstructor().newInstance();
        proxy.setHostListener(printer);
        print("host: initializeADN " + proxyClass + " " + customExtra);
        proxy.initializeADN(activity, customExtra);
        // Any call starting with callInit ends the wait, success or not; the next line lets only a
        // bare callInitSuccess() go on to loading.
        waitFor(c -> c.startsWith("callInit"));
        if (!calls.contains("callInitSuccess()")) {
            return;
        }
        customExtra.put("placementId", placementId);
        WMCustomAdAdapter adapter = (WMCustomAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        adapter.setHostListener(printer);
        adapter.setBiddingType(biddingType);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        print("host: loadAd " + adapterClass + " biddingType=" + biddingType + " " + customExtra);
        // Only splash adapters get the container; every other adapter is treated as a reward
        // adapter.
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).loadAd(activity, container, new HashMap<>(), customExtra);
        } else {
            ((WMCustomRewardAdapter) adapter).loadAd(activity, new HashMap<>(), customExtra);
        }
        waitFor(c -> c.startsWith("callLoadSuccess") || c.startsWith("callLoadFail"));
        if (!calls.contains("callLoadSuccess()")) {
            return;
        }
        print("host: showAd");
        if (adapter instanceof WMCustomSplashAdapter) {
            ((WMCustomSplashAdapter) adapter).showAd(activity, container, new HashMap<>());
        } else {
            ((WMCustomRewardAdapter) adapter).showAd(activity, new HashMap<>(), customExtra);
        }
        TopOnExample.user(activity, skip);
    }
}
