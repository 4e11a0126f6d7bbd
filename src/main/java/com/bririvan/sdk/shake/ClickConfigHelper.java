/*
 * Applies three kinds of server options to the current ad: shake sensitivity on a ShakeDetector, a
 * larger touch area on a button, and a share of click callbacks to drop. Each method walks its
 * option list from SdkConfig2 in the same way. The first enabled option whose client option lists
 * a matching dsp and template decides the outcome. A time window and a parts-per-10000 ratio then
 * gate the effect. The first two methods get the config from the caller and act on an object.
 * shouldReduceClick reads the global config from SdkManager and returns a boolean. Any exception
 * is caught and logged.
 */
package com.bririvan.sdk.shake;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bririvan.sdk.common.proto.Config;
import com.bririvan.sdk.config.SdkConfig2;
import com.bririvan.sdk.manager.SdkManager;
import com.bririvan.sdk.utils.Logger;
import com.bririvan.sdk.utils.CommonUtils;
import com.bririvan.sdk.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 按钮点击地方配置下发生效工具类
 */
public class ClickConfigHelper {

    /**
     * 应用陀螺仪灵敏度
     *
     * @param dspId                       当前ad-Id
     * @param sdkConfig                   配置
     * @param shakeDetector               陀螺仪管理器
     * @param templateId                  当前广告模板id
     * @param tag                         日志标识
     * @param closeShakeFunctionsCallback 当关闭摇一摇功能时
     */
    public static void applyShakeConfig(long dspId, SdkConfig2 sdkConfig, ShakeDetector shakeDetector,
                                        int templateId, String tag, final CloseCallback closeShakeFunctionsCallback) {
        // Any Throwable is caught below and only logged, so callers never see an exception and the
        // detector keeps its current thresholds. This includes a NullPointerException from a null
        // sdkConfig, a NumberFormatException from a non-numeric value, and a failing time parse.
        try {
            // Without a detector the config is not read at all, and shake keeps whatever
            // sensitivity the detector already has.
            if (shakeDetector != null) {
                // 遍历处理配置结果
                List<Config.TargetOption> configs = sdkConfig.getShakeOptions();
                if (configs != null && !configs.isEmpty()) {
                    // Options are checked in list order. The first one that matches both dsp and
                    // template ends the method through one of its returns, so later options for
                    // the same ad are never consulted.
                    for (int i = 0; i < configs.size(); i++) {
                        Config.TargetOption option = configs.get(i);
                        // Null or disabled entries are skipped and the scan moves on to the next
                        // option.
                        if (option != null && option.getOpen()) {
                            Config.TargetOption.ClientOption clientOption = option.getClientOption();
                            if (clientOption != null) {
                                List<Integer> dspIds = clientOption.getDspIdList();
                                List<Long> templateIds = clientOption.getTemplateIdList();
                                // A missing or empty dsp list becomes [1]. Because 1 matches every
                                // dsp below, such an option applies to all ad platforms.
                                if (dspIds == null || dspIds.isEmpty()) {
                                    dspIds = new ArrayList<>();
                                    dspIds.add(1);
                                }
                                // 服务器必须配置模版Id,才支持此功能
                                if (templateIds != null && !templateIds.isEmpty()) {
                                    // Only options that list templates get past this point; an
                                    // empty template list makes the option inert whatever its dsp
                                    // list holds.
                                    for (int j = 0; j < dspIds.size(); j++) {
                                        Integer serverDspId = dspIds.get(j);
                                        // 1 acts as a wildcard. Otherwise the unboxed server int
                                        // is compared with the caller's long dspId, so a dspId of
                                        // 7 matches a list [3, 7].
                                        if (serverDspId == 1 || dspId == serverDspId) {
                                            for (int k = 0; k < templateIds.size(); k++) {
                                                Long serverTemplateId = templateIds.get(k);
                                                // The Long is unboxed and compared numerically with
                                                // the int template id, so 1001L matches templateId
                                                // 1001.
                                                if (templateId == serverTemplateId) {
                                                    // 判断是否在开启区间
                                                    long current = System.currentTimeMillis();
                                                    // An empty start or end time leaves that side of the
                                                    // window open; both empty means the option is always
                                                    // active.
                                                    String startTime = clientOption.getStartTime();//开始时间点
                                                    if (!TextUtils.isEmpty(startTime)) {
                                                        long start = CommonUtils.parseTime(startTime);
                                                        // Before the start time the method returns without
                                                        // trying later options, because this matching option
                                                        // still claims the ad.
                                                        if (current < start) {
                                                            // 时间未到
                                                            Logger.warn(tag + "陀螺仪灵敏度设置开启时间未到 : " + startTime);
                                                            return;
                                                        }
                                                    }
                                                    String endTime = clientOption.getEndTime();//结束时间点
                                                    if (!TextUtils.isEmpty(endTime)) {
                                                        long end = CommonUtils.parseTime(endTime);
                                                        // The end time is exclusive: a current time equal to
                                                        // the end already counts as expired.
                                                        if (current >= end) {
                                                            // 时间已到,不需要处理
                                                            Logger.warn(tag + "陀螺仪灵敏度设置关闭时间已到 : " + endTime);
                                                            return;
                                                        }
                                                    }
                                                    // The value is the sensitivity as decimal text.
                                                    // applySensitivity clamps it into 1..100, so "250"
                                                    // acts as 100.
                                                    String serverShakeSensitivity = option.getValue();
                                                    Logger.info(tag + "配置返回的陀螺仪灵敏度 = "
                                                            + serverShakeSensitivity);
                                                    if (!TextUtils.isEmpty(serverShakeSensitivity)) {
                                                        Integer sensitive = Integer.valueOf(serverShakeSensitivity);
                                                        // A positive sensitivity is applied only to a
                                                        // sampled share of devices. Zero or a negative value
                                                        // turns shake off through the callback instead.
                                                        if (sensitive > 0) {
                                                            // 在大于0的时候,判断是否生效
                                                            // 服务器下发的生效范围,万分之
                                                            int ratio = option.getRatio();
                                                            Logger.info(tag + "陀螺仪灵敏度生效比例是万分之 " + ratio);
                                                            // The ratio is in parts per 10000. A ratio of 0 or
                                                            // below never calls applySensitivity, so every
                                                            // device keeps the default sensitivity.
                                                            if (ratio > 0) {
                                                                // 生成随机数
                                                                int randomNumber = CommonUtils.randomInt(10000);
                                                                // With a ratio of 3000, only draws not above 3000
                                                                // apply the server sensitivity. Other draws keep the
                                                                // default and log the number drawn.
                                                                if (randomNumber <= ratio) {
                                                                    // 设置陀螺仪的灵敏度
                                                                    shakeDetector
                                                                            .applySensitivity(sensitive, tag + "服务器配置");
                                                                } else {
                                                                    Logger.warn(tag + "陀螺仪生成的随机数是 : "
                                                                            + randomNumber);
                                                                }
                                                            }
                                                        } else {
                                                            // The callback is optional; when it is null, a
                                                            // non-positive sensitivity has no effect at all.
                                                            if (closeShakeFunctionsCallback != null) {
                                                                // 灵敏度不大于0时关闭摇一摇功能
                                                                closeShakeFunctionsCallback.onClose();
                                                            }
                                                        }
                                                    }
                                                    // 有配置值,都跳出
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // This logs only when the option list itself is null or empty. When options
                    // exist but none matches, the method ends silently.
                    Logger.warn(tag + "陀螺仪配置为空");
                }
            } else {
                // The detector keeps the sensitivity it was built with.
                Logger.warn(tag + "陀螺仪管理器为空,暂不设置陀螺仪灵敏度");
            }
        } catch (Throwable e) {
            // Reached on any failure, whether in the time parse, the number parse or a detector
            // call.
            Logger.warn(tag + "陀螺仪配置发生异常 : " + e);
        }
    }

    /**
     * 应用按钮点击热区
     *
     * @param context    上下文
     * @param closeBtn   按钮
     * @param dspId      当前ad-Id
     * @param sdkConfig  配置信息
     * @param templateId 当前广告模板id
     * @param tag        日志标识
     */
    public static void applyHotAreaZoom(Context context, View closeBtn, long dspId, SdkConfig2 sdkConfig,
                                        int templateId, String tag) {
        // As in applyShakeConfig, every exception is swallowed and logged, so the button keeps its
        // original touch area.
        try {
            // The button is checked before the config is read, so a null button skips the config
            // lookup entirely.
            if (closeBtn == null) {
                Logger.warn("要放大点击的按钮为空");
                return;
            }
            // 遍历处理配置结果
            List<Config.TargetOption> configs = sdkConfig.getHotAreaOptions();
            // A null sdkConfig throws here and ends in the catch below.
            if (configs != null && !configs.isEmpty()) {
                for (int i = 0; i < configs.size(); i++) {
                    Config.TargetOption option = configs.get(i);
                    // Null or disabled entries are skipped.
                    if (option != null && option.getOpen()) {
                        Config.TargetOption.ClientOption clientOption = option.getClientOption();
                        if (clientOption != null) {
                            List<Integer> dspIds = clientOption.getDspIdList();
                            List<Long> templateIds = clientOption.getTemplateIdList();
                            // An empty dsp list again becomes the wildcard [1].
                            if (dspIds == null || dspIds.isEmpty()) {
                                dspIds = new ArrayList<>();
                                dspIds.add(1);
                            }
                            // 服务器必须配置广告平台Id和模板Id,才支持此功能
                            if (!dspIds.isEmpty() && templateIds != null && !templateIds.isEmpty()) {
                                for (int j = 0; j < dspIds.size(); j++) {
                                    Integer serverDspId = dspIds.get(j);
                                    // 1 matches any dsp; any other value must equal dspId.
                                    if (serverDspId == 1 || dspId == serverDspId) {
                                        for (int k = 0; k < templateIds.size(); k++) {
                                            Long serverTemplateId = templateIds.get(k);
                                            // The first template hit runs the rest of the method
                                            // and then returns, whatever the outcome.
                                            if (templateId == serverTemplateId) {
                                                // 判断是否在开启区间
                                                long current = System.currentTimeMillis();
                                                String startTime = clientOption.getStartTime();
                                                //开始时间点
                                                if (!TextUtils.isEmpty(startTime)) {
                                                    long start = CommonUtils.parseTime(startTime);
                                                    // Before the start time the method returns without
                                                    // looking at later options.
                                                    if (current < start) {
                                                        // 时间未到
                                                        Logger.warn(tag + "点击区域扩大功能开启时间未到 : " + startTime);
                                                        return;
                                                    }
                                                }
                                                String endTime = clientOption.getEndTime();
                                                //结束时间点
                                                if (!TextUtils.isEmpty(endTime)) {
                                                    long end = CommonUtils.parseTime(endTime);
                                                    // At or after the end time the button is left
                                                    // unchanged and the method returns.
                                                    if (current >= end) {
                                                        // 时间已到,不需要处理
                                                        Logger.warn(tag + "点击区域扩大功能关闭时间已到 : " + endTime);
                                                        return;
                                                    }
                                                }
                                                String zoomValue = option.getValue();
                                                // 可点击区域扩大倍数
                                                Logger.info(tag + "配置的点击区域放大倍数为 : " + zoomValue);
                                                // The value must contain "HOT_AREA-". For example,
                                                // "HOT_AREA-3" yields 3 once the prefix is removed.
                                                // A value without the prefix is ignored but still
                                                // ends the search at the return below.
                                                if (!TextUtils.isEmpty(zoomValue)
                                                        && zoomValue.contains("HOT_AREA-")) {
                                                    Integer valueInt = Integer.valueOf(zoomValue
                                                            .replace("HOT_AREA-", ""));
                                                    // A zero or negative multiplier leaves the button
                                                    // untouched.
                                                    if (valueInt > 0) {
                                                        // 获取按钮的高度尺寸
                                                        int widthHeight = (int) context.getResources()
                                                                .getDimension(ResourceUtils.getDimenId("dm_plash_ad_btn_height"));//原尺寸
                                                        // Half of the button height dimension is taken,
                                                        // truncated to whole pixels by the int cast, then
                                                        // multiplied. A 48 px height gives 24, and a
                                                        // multiplier of 3 gives 72, which is passed to
                                                        // expandTouchArea.
                                                        int normalSize = widthHeight / 2;
                                                        int hotSize = normalSize * valueInt;
                                                        Logger.debug(tag + "按钮的点击放大倍数为 "
                                                                + zoomValue + " , 放大值 = " + hotSize);
                                                        // 服务器下发的生效范围,万分之
                                                        int ratio = option.getRatio();
                                                        Logger.info(tag + "点击放大生效比例是万分之 " + ratio);
                                                        // Unlike the shake option, a ratio of 0 or below
                                                        // here applies the expansion for every user rather
                                                        // than for none.
                                                        if (ratio > 0) {
                                                            // 生成随机数
                                                            int randomNumber = CommonUtils.randomInt(10000);
                                                            // With a ratio of 500, only draws not above 500
                                                            // enlarge the touch area; the rest log the number
                                                            // drawn.
                                                            if (randomNumber <= ratio) {
                                                                // 调用扩大点击热区
                                                                CommonUtils.expandTouchArea(closeBtn,
                                                                        hotSize);
                                                                Logger.info(tag + "万分之 " + ratio
                                                                        + " 用户点击放大,设置完成");
                                                            } else {
                                                                Logger.warn(tag + "当前点击放大失败,生成的随机数是 : "
                                                                        + randomNumber);
                                                            }
                                                        } else {
                                                            // 调用扩大点击热区
                                                            CommonUtils.expandTouchArea(closeBtn, hotSize);
                                                            // This is the all-users path, taken when no sampling
                                                            // ratio is set.
                                                            Logger.info(tag + "点击放大所有用户都生效,设置完成");
                                                        }
                                                    }
                                                }
                                                // 有配置值,都跳出
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Options that exist but all fail to match do not reach this log.
                Logger.warn(tag + "点击放大配置为空,无法放大按钮点击区域");
            }
        } catch (Throwable e) {
            // This also covers a missing dimen resource or a failing time parse.
            Logger.warn(tag + "按钮点击区域扩大发生异常 : " + e);
        }
    }

    /**
     * 评估计算发送点击回调的事件否触发点击回调
     *
     * @param dspId      广告平台的id
     * @param templateId 当前模板id
     * @param tag        日志标识
     * @return true可以继续触发上报，false不触发
     */
    public static boolean shouldReduceClick(long dspId, int templateId, String tag) {
        // Every path other than an explicit false falls through to return true, so the default is
        // to send the callback.
        try {
            // The config comes from the global SdkManager, not from a parameter, so this method
            // can be called where no config is passed around.
            SdkConfig2 sdkConfig = SdkManager.getSdkConfig();
            if (sdkConfig != null) {
                // 遍历处理配置结果
                List<Config.TargetOption> configs = sdkConfig.getClickReduceOptions();
                if (configs != null && !configs.isEmpty()) {
                    for (int i = 0; i < configs.size(); i++) {
                        Config.TargetOption option = configs.get(i);
                        // Null or disabled entries are skipped.
                        if (option != null && option.getOpen()) {
                            Config.TargetOption.ClientOption clientOption = option.getClientOption();
                            if (clientOption != null) {
                                List<Integer> dspIds = clientOption.getDspIdList();
                                List<Long> templateIds = clientOption.getTemplateIdList();
                                // Defaulting to [1] makes the option match every dsp.
                                if (dspIds == null || dspIds.isEmpty()) {
                                    dspIds = new ArrayList<>();
                                    dspIds.add(1);
                                }
                                // 服务器必须配置广告平台Id和模板Id,才支持此功能
                                if (!dspIds.isEmpty() && templateIds != null && !templateIds.isEmpty()) {
                                    for (int j = 0; j < dspIds.size(); j++) {
                                        Integer serverDspId = dspIds.get(j);
                                        // 1 is the wildcard dsp.
                                        if (serverDspId == 1 || dspId == serverDspId) {
                                            for (int k = 0; k < templateIds.size(); k++) {
                                                Long serverTemplateId = templateIds.get(k);
                                                // The first dsp and template match decides the
                                                // result; later options are ignored.
                                                if (templateId == serverTemplateId) {
                                                    // 判断是否在开启区间
                                                    long current = System.currentTimeMillis();
                                                    String startTime = clientOption.getStartTime();
                                                    //开始时间点
                                                    if (!TextUtils.isEmpty(startTime)) {
                                                        long start = CommonUtils.parseTime(startTime);
                                                        // Outside the window nothing is suppressed, so true
                                                        // is returned and the callback goes out.
                                                        if (current < start) {
                                                            // 时间未到
                                                            Logger.warn(tag + "减少点击回调功能开启时间未到" +
                                                                    " : " + startTime);
                                                            return true;
                                                        }
                                                    }
                                                    String endTime = clientOption.getEndTime();
                                                    //结束时间点
                                                    if (!TextUtils.isEmpty(endTime)) {
                                                        long end = CommonUtils.parseTime(endTime);
                                                        // The end time is exclusive, as in the other
                                                        // methods.
                                                        if (current >= end) {
                                                            // 时间已到,不需要处理
                                                            Logger.warn(tag + "减少点击回调功能关闭时间已到" +
                                                                    " : " + endTime);
                                                            return true;
                                                        }
                                                    }
                                                    // 服务器下发的不生效比例，万分之
                                                    int ratio = option.getRatio();
                                                    // Here the ratio is the share of callbacks to
                                                    // suppress, in parts per 10000, which is the reverse
                                                    // of the other two methods.
                                                    Logger.info(tag + "点击回调的减少比例是万分之 " + ratio);
                                                    if (ratio > 0) {
                                                        if (ratio < 10000) {
                                                            // 当比例小于10000时,生成随机数
                                                            int randomNumber = CommonUtils.randomInt(10000);
                                                            Logger.warn(tag + "减少点击回调比例,生成的随机数是" +
                                                                    " : " + randomNumber);
                                                            // With a ratio of 2500, draws up to 7500 send the
                                                            // callback and higher draws suppress it, dropping
                                                            // roughly a quarter of them.
                                                            if (randomNumber <= (10000 - ratio)) {
                                                                // 发送回调
                                                                return true;
                                                            } else {
                                                                // 不发送回调
                                                                return false;
                                                            }
                                                        } else {
                                                            // A ratio of 10000 or more suppresses every callback
                                                            // without drawing a number.
                                                            return false;
                                                        }
                                                    } else {
                                                        // 比例不大于0时总是发送回调
                                                        return true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // After an exception the method falls through to true, so a broken config never blocks
            // callbacks.
            Logger.warn(tag + "设置点击率减少比例异常 :" + e);
        }
        // Reached when there is no config, no options, no matching option, or an exception.
        return true;
    }

    /**
     * 关闭摇一摇功能
     */
    public interface CloseCallback {
        /**
         * Called from applyShakeConfig when a matching option's sensitivity is zero or negative;
         * the implementer decides how shake is switched off.
         */
        void onClose();
    }
}
