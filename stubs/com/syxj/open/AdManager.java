// Stand-in for the JJ ad SDK (com.syxj): its load listeners.
package com.syxj.open;

public class AdManager {
    public interface IncentiveAdListener {
        void onLoaded(IncentiveAd ad);

        void onError(int code, String msg);
    }
}
