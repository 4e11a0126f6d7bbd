/*
 * Sends user feedback and fetches feedback history through a SecureHttp instance fetched on first
 * use, and tracks a cooldown between submissions using a time stored in SharedPreferences. The
 * submit overloads all feed the five-argument version. It checks the content, adds the app version
 * and device info, posts, and records the submission time only when the server reports success.
 * The interval methods all read that stored time and compare it with FEEDBACK_INTERVAL.
 * submitFeedback itself does not consult them, so the cooldown applies only where a caller checks
 * first. Both network methods accept a reply that carries either a status string or a numeric
 * code.
 */
package com.torlanix.app.calculatorup.services;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;
import com.torlanix.app.calculatorup.utils.AppInfoUtils;

/**
 * 反馈服务类
 *
 * 功能：
 * - 反馈提交：提交用户反馈内容和联系方式
 * - 反馈历史：获取用户历史反馈记录
 * - 时间间隔：检查反馈提交时间间隔限制
 * - 网络通信：使用SecureHttp进行通信
 * - 回调处理：异步操作结果通过回调接口通知调用者
 */
public class FeedbackService {
    private static final String TAG = "FeedbackService";
    private Context context;
    private SecureHttp networkService;

    // 反馈间隔限制：5分钟
    private static final long FEEDBACK_INTERVAL = 5 * 60 * 1000; // 5分钟

    // SharedPreferences键
    private static final String PREF_NAME = "feedback_prefs";
    /**
     * Holds the millisecond time of the last accepted submission. When the key is absent it reads
     * as 0, so a fresh install is always past the interval.
     */
    private static final String KEY_LAST_FEEDBACK_TIME = "last_feedback_time";

    /**
     * 反馈提交回调接口
     */
    public interface FeedbackCallback {
        /**
         * 反馈提交成功回调
         */
        void onSuccess();

        /**
         * 反馈提交失败回调
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * 反馈历史回调接口
     */
    public interface FeedbackHistoryCallback {
        /**
         * 获取反馈历史成功回调
         * @param feedbackData 反馈历史数据
         */
        void onSuccess(JSONObject feedbackData);

        /**
         * 获取反馈历史失败回调
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * 默认构造函数
     */
    public FeedbackService() {
        // Construction fails with IllegalStateException while the application context is
        // unavailable, since every preference read below depends on it.
        this.context = CalculatorUpApplication.getAppContext();
        if (this.context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化");
        }
    }
    
    /**
     * 获取SecureHttp实例
     */
    private SecureHttp getSecureHttp() {
        // The first call fetches the shared instance and caches it for all later requests.
        if (networkService == null) {
            networkService = NetworkServiceManager.getInstance().getSecureHttp();
        }
        return networkService;
    }

    /**
     * 获取反馈历史
     * @param callback 回调接口
     */
    public void getFeedbackHistory(FeedbackHistoryCallback callback) {
        // Defaults to page 1 with 20 entries per page.
        getFeedbackHistory(1, 20, callback); // 默认第1页，每页20条
    }

    /**
     * 提交反馈
     * @param content 反馈内容
     * @param contact 联系方式
     * @param callback 回调接口
     */
    public void submitFeedback(String content, String contact, FeedbackCallback callback) {
        // Uses the type "general" and no captcha.
        submitFeedback(content, contact, "general", callback);
    }

    /**
     * 获取反馈历史 - 使用SecureHttp
     * @param page 页码
     * @param size 每页大小
     * @param callback 回调接口
     */
    public void getFeedbackHistory(int page, int size, FeedbackHistoryCallback callback) {
        // Page and size are appended without checks. For example, page 2 with size 10 gives
        // "?page=2&size=10".
        String url = UrlConstants.FEEDBACK_HISTORY_URL + "?page=" + page + "&size=" + size;
        getSecureHttp().get(url, new SecureHttp.NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // 含status字段时按status判断，否则按code判断
                    if (response.containsKey("status")) {
                        // When status is present it must equal "success". Otherwise code must
                        // equal 200, and a reply without code unboxes a null Integer and ends in
                        // the catch below.
                        String status = response.getString("status");
                        if ("success".equals(status)) {
                            // 请求成功 - 返回反馈历史数据
                            JSONObject data = response.getJSONObject("data");
                            // data is passed on as it is, so a reply without data produces
                            // onSuccess(null).
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            // 请求失败 - 错误信息
                            String errorMessage = response.getString("userMessage");
                            // userMessage is preferred and message is the fallback, and either may
                            // be null.
                            if (errorMessage == null) {
                                errorMessage = response.getString("message");
                            }
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        }
                    } else {
                        // 无status字段的响应格式
                        if (response.getInteger("code") == 200) {
                            JSONObject data = response.getJSONObject("data");
                            if (callback != null) {
                                callback.onSuccess(data);
                            }
                        } else {
                            String errorMessage = response.getString("message");
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Parse exceptions become one generic failure text.
                    if (callback != null) {
                        callback.onFailure("解析响应失败");
                    }
                }
            }
            
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 提交反馈（带反馈类型） - 使用SecureHttp
     * @param content 反馈内容
     * @param contact 联系方式
     * @param feedbackType 反馈类型
     * @param callback 回调接口
     */
    public void submitFeedback(String content, String contact, String feedbackType, FeedbackCallback callback) {
        // A null captcha means no captcha_id field is sent.
        submitFeedback(content, contact, feedbackType, null, callback);
    }

    /**
     * 提交反馈（带验证码令牌） - 使用SecureHttp
     * @param content 反馈内容
     * @param contact 联系方式
     * @param feedbackType 反馈类型
     * @param captchaId 验证码令牌
     * @param callback 回调接口
     */
    public void submitFeedback(String content, String contact, String feedbackType, String captchaId, FeedbackCallback callback) {
        // 验证反馈内容
        if (content == null || content.trim().isEmpty()) {
            // Null, empty or whitespace-only content is rejected before any request is made, and
            // the cooldown is not touched.
            if (callback != null) {
                callback.onFailure("反馈内容不能为空");
            }
            return;
        }

        // 准备反馈数据
        JSONObject feedbackData = new JSONObject();
        // Content and contact are trimmed, and a null contact is sent as an empty string.
        feedbackData.put("content", content.trim());
        feedbackData.put("contact", contact != null ? contact.trim() : "");
        feedbackData.put("type", feedbackType);
        feedbackData.put("app_version", getAppVersion());
        feedbackData.put("device_info", getDeviceInfo());
        // captcha_id is added only when it is non-empty.
        if (captchaId != null && !captchaId.isEmpty()) {
            feedbackData.put("captcha_id", captchaId);
        }

        // 发送请求
        getSecureHttp().post(UrlConstants.FEEDBACK_API_URL + "/send", feedbackData, new SecureHttp.NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // In both reply shapes the time is recorded before callback.onSuccess runs, so a
                // callback that checks the interval straight away gets false. Failures and parse
                // errors leave the stored time as it was and start no cooldown.
                try {
                    // 含status字段时按status判断，否则按code判断
                    if (response.containsKey("status")) {
                        String status = response.getString("status");
                        if ("success".equals(status)) {
                            // 提交成功 - 记录提交时间
                            recordFeedbackTime();
                            
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            // 提交失败 - 错误信息
                            String errorMessage = response.getString("userMessage");
                            if (errorMessage == null) {
                                errorMessage = response.getString("message");
                            }
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        }
                    } else {
                        // 无status字段的响应格式
                        if (response.getInteger("code") == 200) {
                            // 提交成功 - 记录提交时间
                            recordFeedbackTime();
                            
                            if (callback != null) {
                                callback.onSuccess();
                            }
                        } else {
                            String errorMessage = response.getString("message");
                            if (callback != null) {
                                callback.onFailure(errorMessage);
                            }
                        }
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure("解析响应失败");
                    }
                }
            }
            
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }

    /**
     * 获取应用版本 - 使用统一的AppInfoUtils获取版本信息
     */
    private String getAppVersion() {
        return AppInfoUtils.getCurrentVersionName();
    }

    /**
     * 获取设备信息
     */
    private String getDeviceInfo() {
        // 只包含SDK版本和系统版本
        JSONObject deviceInfo = new JSONObject();
        // The device info is sent as a JSON string inside the payload rather than a nested object,
        // for example {"sdk_version":33,"android_version":"13"}.
        deviceInfo.put("sdk_version", Build.VERSION.SDK_INT);
        deviceInfo.put("android_version", Build.VERSION.RELEASE);
        return deviceInfo.toJSONString();
    }

    /**
     * 记录反馈提交时间
     */
    private void recordFeedbackTime() {
        // apply() updates the in-memory preferences at once and writes to disk later, so reads in
        // this process see the new time immediately.
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_FEEDBACK_TIME, System.currentTimeMillis());
        editor.apply();
    }

    /**
     * 检查反馈提交间隔
     * @return 是否可以提交反馈
     */
    public boolean checkFeedbackInterval() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastFeedbackTime = prefs.getLong(KEY_LAST_FEEDBACK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        // If the last submission was 2 minutes ago, 120000 < 300000 gives false. A stored 0 gives
        // true.
        return (currentTime - lastFeedbackTime) >= FEEDBACK_INTERVAL;
    }

    /**
     * 获取剩余等待时间的格式化字符串
     * @return 剩余等待时间（X分Y秒）
     */
    public String getFormattedRemainingTime() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastFeedbackTime = prefs.getLong(KEY_LAST_FEEDBACK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastFeedbackTime;

        // 如果已经过了5分钟，返回0
        if (timeDiff >= FEEDBACK_INTERVAL) {
            // Past the interval this returns a minutes-only text, unlike the minute-and-second
            // format below.
            return "0分钟";
        }

        // 计算剩余时间（毫秒）
        long remainingMs = FEEDBACK_INTERVAL - timeDiff;

        // 转换为分钟和秒
        long minutes = remainingMs / (60 * 1000);
        // If 125000 ms remain, that is 2 minutes and 5 seconds, giving "2分5秒". If 45000 ms remain,
        // minutes is 0 and the result is "45秒".
        long seconds = (remainingMs % (60 * 1000)) / 1000;

        if (minutes > 0) {
            return minutes + "分" + seconds + "秒";
        } else {
            return seconds + "秒";
        }
    }

    /**
     * 获取剩余等待时间（分钟）
     * @return 剩余等待时间（分钟）
     */
    public int getRemainingMinutes() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastFeedbackTime = prefs.getLong(KEY_LAST_FEEDBACK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastFeedbackTime;

        if (timeDiff >= FEEDBACK_INTERVAL) {
            return 0;
        }

        // Integer division truncates, so 299999 ms remaining gives 4.
        return (int) ((FEEDBACK_INTERVAL - timeDiff) / (60 * 1000));
    }

    /**
     * 获取剩余等待时间中不足一分钟的秒数
     * @return 剩余等待时间（秒）
     */
    public int getRemainingSeconds() {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        long lastFeedbackTime = prefs.getLong(KEY_LAST_FEEDBACK_TIME, 0);
        long currentTime = System.currentTimeMillis();
        long timeDiff = currentTime - lastFeedbackTime;

        if (timeDiff >= FEEDBACK_INTERVAL) {
            return 0;
        }

        // Gives the seconds left over after whole minutes, for example 5 when 125000 ms remain.
        // Each method reads the clock separately, so separate calls can fall on different sides of
        // a second boundary.
        return (int) (((FEEDBACK_INTERVAL - timeDiff) % (60 * 1000)) / 1000);
    }
}
