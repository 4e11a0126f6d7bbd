// Stand-in for TopOn's (AnyThink) native ad info: only its prepare-info type is used.
package com.anythink.core.api;

public interface ATNativeAdInfo {
    class AdPrepareInfo {
    }
}
