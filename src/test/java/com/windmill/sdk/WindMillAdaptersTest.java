/*
 * Loads ad adapter classes by name, runs them through WindMillExample.host and checks the exact
 * sequence of callbacks they send, as recorded in TopOnExample.calls. TopOnExample.network sets
 * what the simulated network returns: a price string and an optional error. setUp resets it to
 * price 0 with no error before each test. The host helper drops entries starting with host or
 * user, so only the adapter's own callbacks are compared.
 */
package com.windmill.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.anythink.core.api.TopOnExample;
import com.evlavio.main.tb.k.KCustomerRewordAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WindMillAdaptersTest {
    private static final String K = "com.evlavio.main.tb.k.";
    private static final String JJ = "com.evlavio.main.tb.jj.";

    @Before
    public void setUp() {
        TopOnExample.network("0", null);
    }

    /**
     * Passes placement id 2. Only the runs with biddingType 1 report a bidding price, and skip
     * true makes the video end with a skipped callback.
     */
    private static List<String> host(String proxy, String adapter, String customInfo, int biddingType, boolean skip) throws Exception {
        WindMillExample.host(proxy, adapter, customInfo, "2", biddingType, skip);
        return TopOnExample.calls.stream().filter(c -> !c.startsWith("host") && !c.startsWith("user")).collect(Collectors.toList());
    }

    @Test
    public void kuaishouSplashBidsItsEcpmAndShows() throws Exception {
        // A network price of 800 comes back as 800.0 CNY before load success.
        TopOnExample.network("800", null);
        assertEquals(asList("callInitSuccess()", "callLoadBiddingSuccess(800.0 CNY)", "callLoadSuccess()",
                        "callSplashAdShow()", "callSplashAdClick()", "callSplashAdClosed()"),
                host(K + "KCustomerProxy", K + "KCustomerSplashAdapter", "{\"appId\":\"1\"}", 1, false));
    }

    @Test
    public void kuaishouRewardBidsZeroWithoutEcpmAndSkips() throws Exception {
        // With the default price 0 the bid is reported as 0 CNY.
        assertEquals(asList("callInitSuccess()", "callLoadBiddingSuccess(0 CNY)", "callLoadSuccess()",
                        "callVideoAdShow()", "callVideoAdClick()", "callVideoAdSkipped()", "callVideoAdClosed()"),
                host(K + "KCustomerProxy", K + "KCustomerRewordAdapter", "{\"appId\":\"1\"}", 1, true));
    }

    @Test
    public void kuaishouLoadErrorReachesCallLoadFailAlone() throws Exception {
        // An error given as code:message ends the flow with one callLoadFail carrying both parts,
        // and no show callbacks follow.
        TopOnExample.network("0", "40003:no ad");
        assertEquals(asList("callInitSuccess()", "callLoadFail(40003 no ad)"),
                host(K + "KCustomerProxy", K + "KCustomerRewordAdapter", "{\"appId\":\"1\"}", 0, false));
    }

    @Test
    public void kuaishouRewardLoadFailsOnABadPlacementOrAppId() throws Exception {
        // An empty placement id and a non-numeric one each end in callLoadFail. The second message
        // is the NumberFormatException text for ad-2.
        WindMillExample.host(K + "KCustomerProxy", K + "KCustomerRewordAdapter", "{\"appId\":\"1\"}", "", 0, false);
        assertEquals("callLoadFail(65331 appId or placementId is empty)", TopOnExample.calls.get(TopOnExample.calls.size() - 1));
        WindMillExample.host(K + "KCustomerProxy", K + "KCustomerRewordAdapter", "{\"appId\":\"1\"}", "ad-2", 0, false);
        assertEquals("callLoadFail(65332 For input string: \"ad-2\")", TopOnExample.calls.get(TopOnExample.calls.size() - 1));
        // Calling loadAd directly, with custom_info lacking appId, fails with the JSON lookup
        // message. The listener prints args with Arrays.toString, hence the brackets.
        KCustomerRewordAdapter adapter = new KCustomerRewordAdapter();
        adapter.setHostListener((call, args) -> TopOnExample.print(call + Arrays.toString(args)));
        Map<String, Object> customExtra = new HashMap<>();
        customExtra.put("custom_info", "{}");
        customExtra.put("placementId", "2");
        TopOnExample.calls.clear();
        adapter.loadAd(Robolectric.buildActivity(Activity.class).setup().get(), new HashMap<>(), customExtra);
        assertEquals(asList("callLoadFail[65331 No value for appId]"), TopOnExample.calls);
    }

    @Test
    public void jjRewardRewardsAWatchedVideo() throws Exception {
        // With bidding type 0 no price is reported, and a completed play gives its reward before
        // the close callback.
        assertEquals(asList("callInitSuccess()", "callLoadSuccess()", "callVideoAdShow()", "callVideoAdClick()",
                        "callVideoAdPlayComplete()", "callVideoAdReward(true)", "callVideoAdClosed()"),
                host(JJ + "JJCustomerProxy", JJ + "CustomAdRewardAdapter", "{\"appId\":\"1\"}", 0, false));
    }

    @Test
    public void initFailsOnceWithoutAnAppId() throws Exception {
        // A JSON without appId fails init once and nothing more is called. An empty custom info
        // string fails JSON parsing during init.
        assertEquals(asList("callInitFail(40001, appId is empty)"), host(K + "KCustomerProxy", K + "KCustomerSplashAdapter", "{}", 0, false));
        assertEquals(asList("callInitFail(600100, End of input at character 0 of )"),
                host(JJ + "JJCustomerProxy", JJ + "CustomAdRewardAdapter", "", 0, false));
    }
}
