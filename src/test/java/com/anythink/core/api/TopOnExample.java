/*
 * Runs one TopOn custom adapter end to end under Robolectric, as a host app would. network() sets
 * what AdStandIn delivers next. host() creates the adapter by reflection and uses listen() to
 * replace every com.anythink listener field with a printing proxy. It then loads or bids and polls
 * the shared calls list for a load outcome. On success it shows the ad according to the adapter's
 * kind and hands over to user(), which taps views found by their text. Progress comes only from
 * idling the main looper between short sleeps. The static calls list and nativeAd are reset at the
 * start of each host() run.
 */
package com.anythink.core.api;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.anythink.banner.unitgroup.api.CustomBannerAdapter;
import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.anythink.nativead.api.ATNativePrepareInfo;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.AdStandIn;

/**
 * The TopOn host's part with one custom adapter: creates the adapter class named by -Dadapter, gives
 * it the server extras of -Dextras (k=v,k=v), sets its listeners, loads it (or bids with -Dbid=true),
 * shows the ad, taps it, lets it end (or skips it with -Dskip=true), and prints each callback.
 * -Decpm sets the networks' eCPM, -Derror=code:message a load error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TopOnExample {
    /** Every callback, as printed. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /**
     * The last CustomNativeAd that any listener proxy received as an argument; if several arrive,
     * the last one wins. showNative reads it, so a native adapter must have reported its ad
     * through a listener before the show step.
     */
    private static CustomNativeAd nativeAd;

    @Test
    public void run() throws Exception {
        // The eCPM defaults to "0", and without -Derror the error code stays 0 and the message
        // stays null.
        network(System.getProperty("ecpm", "0"), System.getProperty("error"));
        // With no properties set, this runs KAdSplashAdapter by loading it (not bidding) with the
        // extras app_id=1 and unit_id=2, and lets the ad end rather than skipping it.
        host(System.getProperty("adapter", "com.evlavio.main.k.KAdSplashAdapter"), System.getProperty("extras", "app_id=1,unit_id=2"),
                Boolean.getBoolean("bid"), Boolean.getBoolean("skip"));
    }

    /** What the network stand-ins deliver next: the eCPM, or the error "code:message". */
    public static void network(String ecpm, String error) {
        AdStandIn.ecpm = Double.parseDouble(ecpm);
        // The message is the text after the first colon, so "-3:no fill" gives "no fill", and a
        // message may itself contain colons.
        AdStandIn.errorMessage = error == null ? null : error.substring(error.indexOf(':') + 1);
        // The code is the text before the first colon and must parse as an int, so "-3:no fill"
        // gives -3; the error string must contain a colon.
        AdStandIn.errorCode = error == null ? 0 : Integer.parseInt(error.substring(0, error.indexOf(':')));
    }

    public static Activity host(String adapterClass, String extras, boolean bid, boolean skip) throws Exception {
        // Clearing both shared values stops callbacks from an earlier run from satisfying this
        // run's waitFor or showNative.
        calls.clear();
        nativeAd = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The class must have a no-argument constructor and extend ATBaseAdAdapter, or the
        // reflection call or the cast throws.
        ATBaseAdAdapter adapter = (ATBaseAdAdapter) Class.forName(adapterClass).getDeclaredConstructor().newInstance();
        // Listeners are replaced before the load starts, so callbacks fired during loading are
        // captured; the bid flag decides whether the bidding listener field is replaced too.
        listen(adapter, bid);
        Map<String, Object> serverExtras = new HashMap<>();
        for (String pair : extras.split(",")) {
            // The key is the text before the first '=' and the value everything after it, kept as
            // a String. "a=1,b=x=y" gives {a=1, b=x=y}, a repeated key keeps its last value, and a
            // pair without '=' throws.
            serverExtras.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
        }
        print("host: " + (bid ? "startBiddingRequest" : "loadCustomNetworkAd") + " " + adapterClass + " " + serverExtras);
        if (bid) {
            // Passes the adapter's own mBiddingListener, which listen() has just replaced with a
            // printer because bid is true.
            adapter.startBiddingRequest(activity, serverExtras, new HashMap<>(), adapter.mBiddingListener);
        } else {
            adapter.loadCustomNetworkAd(activity, serverExtras, new HashMap<>());
        }
        // Waits about three seconds at most for any load outcome, a bidding result included. On
        // timeout it carries on to the show step anyway.
        waitFor(c -> c.startsWith("onAdCacheLoaded") || c.startsWith("onAdDataLoaded") || c.startsWith("onAdLoadError")
                || c.startsWith("onC2SBiddingResultWithCache"));
        // Skips showing after a load error or after any printed call whose method name ends in
        // "fail".
        if (calls.stream().anyMatch(c -> c.startsWith("onAdLoadError") || c.contains("fail("))) {
            return activity;
        }
        FrameLayout container = new FrameLayout(activity);
        // Making the container the content view attaches whatever the ad adds to the window whose
        // decor view tap() searches.
        activity.setContentView(container);
        print("host: show");
        // The adapter types are checked in this order, and anything that matches none of them is
        // treated as native.
        if (adapter instanceof CustomSplashAdapter) {
            ((CustomSplashAdapter) adapter).show(activity, container);
        } else if (adapter instanceof CustomInterstitialAdapter) {
            ((CustomInterstitialAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomRewardVideoAdapter) {
            ((CustomRewardVideoAdapter) adapter).show(activity);
        } else if (adapter instanceof CustomBannerAdapter) {
            // For a banner, the host itself attaches the adapter's view; no show call is made.
            container.addView(((CustomBannerAdapter) adapter).getBannerView());
        } else {
            showNative(activity, container);
        }
        // The user step runs for every ad kind once it has been shown.
        user(activity, skip);
        return activity;
    }

    /** The host renders a native ad: its own view, or its title over its media view, then prepares it. */
    private static void showNative(Activity activity, FrameLayout container) {
        // Listeners are set on the native ad too, so that its own events print; the bidding
        // listener is never replaced here.
        listen(nativeAd, false);
        View media = nativeAd.getAdMediaView();
        // An express ad is rendered entirely in its media view, so it is attached as it is, with
        // no title and no prepare call.
        if (nativeAd.isNativeExpress()) {
            container.addView(media);
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(nativeAd.getTitle());
        layout.addView(title);
        // A non-express ad may have no media view, in which case only the title is shown.
        if (media != null) {
            layout.addView(media);
        }
        ATNativePrepareInfo info = new ATNativePrepareInfo();
        // Only the title is registered as a click view, so the user's tap on "Ad" reaches the ad
        // only if the title text is exactly "Ad" or the ad adds its own clickable "Ad" view.
        info.setClickViewList(new ArrayList<>(Collections.singletonList(title)));
        // prepare is given the layout before it is attached to the container.
        nativeAd.prepare(layout, info);
        container.addView(layout);
    }

    /** The user: once the ad shows, taps it, then skips it or waits for its end. */
    public static void user(Activity activity, boolean skip) throws InterruptedException {
        // The decor view covers everything in this activity's window, not only the container.
        View root = activity.getWindow().getDecorView();
        // The result is ignored: if no clickable "Ad" view turns up within the polling limit, the
        // flow continues without a tap.
        tap(root, "Ad");
        // The looper clock is advanced past AdStandIn.DURATION_MS unless skip is on and a tap
        // succeeded. Close is tried only when the Skip tap did not succeed; with skip off, the
        // full wait always happens.
        if (!skip || !tap(root, "Skip") && !tap(root, "Close")) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AdStandIn.DURATION_MS + 1));
        }
        // Runs whatever the end or close posted, so the final callbacks print before host returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 100 rounds, 10 ms apart, idling the main looper each time, so views an ad adds
     * after a delay are still found.
     */
    private static boolean tap(View root, String text) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches loosely on the text, so the check below also requires the
            // exact text and an attached click listener.
            root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            for (View view : found) {
                if (view.hasOnClickListeners() && text.contentEquals(((TextView) view).getText())) {
                    print("user: tap " + text);
                    // Returns performClick's result, which is true only when a click listener ran.
                    return view.performClick();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Reached after about a second with no match.
        return false;
    }

    /** Runs the main looper until a callback matches, for at most a few seconds. */
    public static void waitFor(Predicate<String> call) throws InterruptedException {
        // 300 rounds of idle plus 10 ms sleep, about three seconds; it returns silently on timeout
        // and leaves the caller to inspect calls.
        for (int i = 0; i < 300 && calls.stream().noneMatch(call); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Every callback, and every host or user step, goes to stdout and to calls, so waitFor and the
     * failure check see them in order.
     */
    public static void print(String call) {
        System.out.println(call);
        calls.add(call);
    }

    /** Sets each TopOn listener field of the target (the bidding one only when bidding) to a printer. */
    static void listen(Object target, boolean bid) {
        // Walks the class and all of its superclasses, so inherited listener fields, such as the
        // mBiddingListener reached through ATBaseAdAdapter, are replaced as well.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                // Matches any field whose type is an interface from a com.anythink package,
                // whatever its current value. ATBiddingListener fields are left alone unless
                // bidding.
                if (type.isInterface() && type.getName().startsWith("com.anythink") && (bid || type != ATBiddingListener.class)) {
                    field.setAccessible(true);
                    try {
                        field.set(target, Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                            if (method.getDeclaringClass() == Object.class) {
                                // Object methods are answered here without printing: equals
                                // compares identity, hashCode is 0, and toString gives the
                                // interface's simple name.
                                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : type.getSimpleName();
                            }
                            List<Object> list = new ArrayList<>();
                            for (Object arg : args == null ? new Object[0] : args) {
                                // An array of native ads is flattened into separate arguments, so
                                // each ad in it is captured below.
                                list.addAll(arg instanceof CustomNativeAd[] ? Arrays.asList((Object[]) arg) : Collections.singletonList(arg));
                            }
                            for (int i = 0; i < list.size(); i++) {
                                Object arg = list.get(i);
                                if (arg instanceof CustomNativeAd) {
                                    nativeAd = (CustomNativeAd) arg;
                                    // The ad itself is kept in nativeAd, and the printed argument
                                    // becomes its class's simple name.
                                    list.set(i, arg.getClass().getSimpleName());
                                }
                            }
                            // deepToString also expands nested arrays; the outer brackets are cut,
                            // so arguments ("3001", "no fill") print as onAdLoadError(3001, no
                            // fill).
                            String text = Arrays.deepToString(list.toArray());
                            print(method.getName() + "(" + text.substring(1, text.length() - 1) + ")");
                            // Every intercepted listener method gets null back.
                            return null;
                        }));
                    } catch (IllegalAccessException e) {
                        // setAccessible was called just before, so this only wraps the checked
                        // exception.
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
    }
}
