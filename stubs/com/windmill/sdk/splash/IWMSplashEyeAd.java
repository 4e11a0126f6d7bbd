// Stand-in for the WindMill (ToBid) ad SDK: the small "splash eye" a splash may leave on close (none here).
package com.windmill.sdk.splash;

public interface IWMSplashEyeAd {
}
