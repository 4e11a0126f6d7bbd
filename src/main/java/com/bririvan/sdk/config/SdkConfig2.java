/*
 * Immutable holder for three server-sent TargetOption lists, one per click feature. The lists are
 * stored as they are, never copied or checked, so a null list comes back as null. SdkManager keeps
 * the current instance.
 */
package com.bririvan.sdk.config;

import com.bririvan.sdk.common.proto.Config;

import java.util.List;

/**
 * 服务器下发的点击相关配置: 摇一摇灵敏度, 点击热区放大, 点击回调减少
 */
public class SdkConfig2 {

    private final List<Config.TargetOption> shakeOptions;
    private final List<Config.TargetOption> hotAreaOptions;
    private final List<Config.TargetOption> clickReduceOptions;

    public SdkConfig2(List<Config.TargetOption> shakeOptions, List<Config.TargetOption> hotAreaOptions,
                      List<Config.TargetOption> clickReduceOptions) {
        this.shakeOptions = shakeOptions;
        this.hotAreaOptions = hotAreaOptions;
        this.clickReduceOptions = clickReduceOptions;
    }

    public List<Config.TargetOption> getShakeOptions() {
        return shakeOptions;
    }

    public List<Config.TargetOption> getHotAreaOptions() {
        return hotAreaOptions;
    }

    public List<Config.TargetOption> getClickReduceOptions() {
        return clickReduceOptions;
    }
}
