/*
 * Loads a Ks SDK splash ad and, when shown, puts its view into a container the caller supplies,
 * for the mediation framework's custom splash adapter. loadCustomNetworkAd reads app_id and
 * unit_id with ATInitMediation, rejects empty values, has KCommon initialise the SDK and then
 * calls startLoadAd. The loaded ad is kept together with a readiness flag, and the load is
 * reported as a bid price or a cache-loaded event depending on isC2SBidding. show posts to the
 * container's thread, where addView builds the ad view with a listener that maps show, click,
 * skip, end and error callbacks to mImpressionListener events.
 */
package com.evlavio.main.k;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.anythink.core.api.ATAdConst;
import com.anythink.core.api.ATBiddingListener;
import com.anythink.core.api.ATBiddingResult;
import com.anythink.core.api.ATInitMediation;
import com.anythink.core.api.ErrorCode;
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;

import java.util.Map;

public class KAdSplashAdapter extends CustomSplashAdapter {
    /**
     * Cleared at the start of each load and set when onSplashScreenAdLoad delivers an ad; destory
     * leaves it unchanged.
     */
    private boolean isReady;

    private String mAppId;
    private String mUnitId;

    /**
     * Set on load and cleared by destory; show and its posted task both check it for null.
     */
    private KsSplashScreenAd splashScreenAd;

    private boolean isC2SBidding = false;

    /**
     * Show errors become a fail event followed by a dismiss; normal end and skip both become a
     * dismiss, and the download-tips callbacks send nothing.
     */
    private void addView(Activity activity, KsSplashScreenAd splashScreenAd, ViewGroup container) {
        View view = splashScreenAd.getView(activity, new KsSplashScreenAd.SplashScreenAdInteractionListener() {

            @Override
            public void onAdShowError(int code, String message) {
                // Fail is followed by dismiss, the same pair that show sends on its own failures.
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode(String.valueOf(code), "", message));
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onDownloadTipsDialogShow() {
            }

            @Override
            public void onDownloadTipsDialogDismiss() {
            }

            @Override
            public void onDownloadTipsDialogCancel() {
            }

            @Override
            public void onAdClicked() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdClicked();
                }
            }

            @Override
            public void onAdShowStart() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdShow();
                }
            }

            @Override
            public void onAdShowEnd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }

            @Override
            public void onSkippedAd() {
                if (mImpressionListener != null) {
                    mImpressionListener.onSplashAdDismiss();
                }
            }
        });
        // If getView returns null, the container keeps its old content and no event is sent.
        if (view != null) {
            // Old children are removed first, so the ad view, sized to match the parent in both
            // directions, is the container's only child.
            container.removeAllViews();
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
        }
    }


    @Override
    public void destory() {
        // Only the ad is dropped; show still refuses to run because it also needs splashScreenAd
        // to be non-null.
        splashScreenAd = null;
    }

    @Override
    public String getNetworkName() {
        return KCommon.getInstance().getKNetworkName();
    }

    @Override
    public String getNetworkPlacementId() {
        return mUnitId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KCommon.getInstance().getKSdkVersion();
    }

    @Override
    public boolean isAdReady() {
        return isReady;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serviceExtras, Map<String, Object> localExtras) {
        // The isEmpty check below treats null and empty the same way.
        mAppId = ATInitMediation.getStringFromMap(serviceExtras, "app_id");
        mUnitId = ATInitMediation.getStringFromMap(serviceExtras, "unit_id");

        // Cleared before validation, so a rejected load also leaves the adapter not ready.
        isReady = false;
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mUnitId)) {
            notifyATLoadFail("", "KAd appid or unitId is empty.");
            return;
        }

        // Unlike the other adapters, this passes the given context; KCommon itself calls
        // getApplicationContext on it.
        KCommon.getInstance().initSDK(context, serviceExtras, new KCommon.KInitCallback() {
            @Override
            public void onSuccess() {
                startLoadAd();
            }

            @Override
            public void onFail(String errorMsg) {
                notifyATLoadFail("", errorMsg);
            }
        });

    }


    @Override
    public void show(final Activity activity, final ViewGroup container) {
        // With a null container, mDismissType is set to 99 and then fail and dismiss are sent; if
        // there is no impression listener, the method returns silently.
        if (container == null) {
            if (mImpressionListener != null) {
                mDismissType = 99;
                mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "Container is null"));
                mImpressionListener.onSplashAdDismiss();
            }
            return;
        }
        // When not ready or no ad is held, show does nothing and sends no event.
        if (isReady && splashScreenAd != null) {

            // View.post runs addView later on the thread that owns the container.
            container.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Checked again because destory can clear the field between post and run.
                        if (splashScreenAd != null) {
                            addView(activity, splashScreenAd, container);
                        }
                    } catch (Throwable e) {
                        if (mImpressionListener != null) {
                            mDismissType = 99;
                            mImpressionListener.onSplashAdShowFail(ErrorCode.getErrorCode("4006", "", "K Splash show with exception"));
                            mImpressionListener.onSplashAdDismiss();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean startBiddingRequest(final Context context, final Map<String, Object> serverExtras, final Map<String, Object> localExtras, final ATBiddingListener biddingListener) {
        // The flag must be in place before the load callback reads it; the method returns true in
        // every case.
        isC2SBidding = true;
        loadCustomNetworkAd(context, serverExtras, localExtras);
        return true;
    }


    public void startLoadAd() {
        // mUnitId was already checked for emptiness but must also parse as a long.
        KsScene scene = new KsScene.Builder(Long.parseLong(mUnitId)).build();
        KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
            @Override
            public void onError(int code, String msg) {

                // The int code is sent as its decimal string.
                notifyATLoadFail(code + "", msg);
            }

            @Override
            public void onRequestResult(int adNumber) {

            }

            @Override
            public void onSplashScreenAdLoad(@NonNull KsSplashScreenAd ksSplashScreenAd) {
                // The ad is declared non-null, so no empty check is needed; readiness is set
                // before any listener is notified.
                isReady = true;
                splashScreenAd = ksSplashScreenAd;

                if (isC2SBidding) {
                    if (mBiddingListener != null) {
                        // The field was just assigned from the non-null argument, so this else
                        // branch is reached only if that contract is broken.
                        if (splashScreenAd != null) {
                            double price = splashScreenAd.getECPM();
                            // The getECPM price is reported in RMB cents, with the current time in
                            // milliseconds as the token string.
                            mBiddingListener.onC2SBiddingResultWithCache(ATBiddingResult.success(price, System.currentTimeMillis() + "", null, ATAdConst.CURRENCY.RMB_CENT), null);
                        } else {
                            notifyATLoadFail("", "KAd: SplashAD had been destroy.");
                        }
                    }
                } else {
                    // Waterfall path: only the cache-loaded event is sent.
                    if (mLoadListener != null) {
                        mLoadListener.onAdCacheLoaded();
                    }
                }
            }
        });
    }

}
