// Stand-in for the YouTui ad SDK (SAAllianceAd): express feed load events.
package com.alliance.ssp.ad.api.expressfeed;

import java.util.List;

public interface SAExpressFeedAdLoadListener {
    void onExpressFeedAdLoad(List<SAExpressFeedAd> ads);

    void onError(int code, String msg);

    void onResourceLoad();
}
