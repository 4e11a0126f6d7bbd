/*
 * Provides an asynchronous OkHttp client that holds JSON requests and file downloads until a
 * session handshake with the server has run, queues work while a handshake is in flight, and
 * replays that work afterwards. Every call passes through executeRequest or whenSessionReady,
 * which read the HandShakeService flags and the shared isRehandshaking flag to decide whether to
 * send now, queue in pendingRequests, or start a handshake. HandShakeService creates a session
 * key, posts it with signed app info through post, then clears isRehandshaking and calls back.
 * That callback drives retryAllPendingRequests or notifyAllPendingRequestsFailure, which drain the
 * queue. A session-expired JSON response re-queues its request and starts a rehandshake with a
 * 30-second timeout, while a periodic task on the same executor fails queued entries older than
 * five minutes; downloads can resume from a byte offset kept in a side ".progress" file.
 */
package com.torlanix.app.calculatorup.services.base;

import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.interceptor.EncryptionInterceptor;
import com.torlanix.app.calculatorup.services.interceptor.SecurityInterceptor;
import com.torlanix.app.calculatorup.utils.AppInfoUtils;
import com.torlanix.app.calculatorup.utils.SignatureUtils;
import com.franmontiel.persistentcookiejar.PersistentCookieJar;
import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * SecureHttp - 安全HTTP客户端
 * 
 * 特性：
 * 1. 完全异步非阻塞
 * 2. 自动会话过期处理
 * 3. 请求队列管理
 * 4. 超时机制
 * 5. 线程安全设计
 */
public class SecureHttp {
    private static final String TAG = "SecureHttp";
    // 请求队列管理
    private ConcurrentHashMap<String, PendingRequest> pendingRequests = new ConcurrentHashMap<>();
    // 重新握手状态
    private AtomicBoolean isRehandshaking = new AtomicBoolean(false);
    
    // 超时配置
    private static final long REHANDSHAKE_TIMEOUT = 30000; // 30秒
    /**
     * Read by PendingRequest's constructor to set its expiry. Because cleanup runs only every 30
     * s, a request can wait about 5 min 30 s before it gets "请求超时". Example: queued at t=0 and
     * expired after t=300000 ms, it is failed by the run at t=330 s.
     */
    private static final long REQUEST_EXPIRE_TIME = 300000; // 5分钟请求过期时间
    /**
     * A single thread runs both the one-shot rehandshake timeouts and the periodic cleanup, so
     * those tasks never run at the same time as each other.
     */
    private ScheduledExecutorService timeoutExecutor = Executors.newScheduledThreadPool(1);
    
    /**
     * Built once in the constructor and shared by normal calls, replays and downloads, so all of
     * them go through the same interceptors and cookie jar.
     */
    private OkHttpClient httpClient;
    private Context context;
    /**
     * The shared CryptoManager instance is also handed to EncryptionInterceptor. The handshake
     * sets its session key and clears it on every failure path.
     */
    private CryptoManager cryptoManager;
    /**
     * Decides whether a parsed response means the session expired, and runs the rehandshake for
     * handleSessionExpired.
     */
    private SessionExpiredHandler sessionExpiredHandler;
    /**
     * The inner class reads and writes this object's isRehandshaking, cryptoManager and context,
     * so it exists only through an outer instance.
     */
    private HandShakeService handShakeService;
    
    // MediaType常量
    private static final MediaType JSON_TYPE = MediaType.get("application/json; charset=utf-8");
    
    /**
     * 构造函数
     */
    public SecureHttp(Context context) {
        // Keeping the application context means this long-lived client holds no reference to an
        // Activity. The cookie persistor and the package name in the handshake both use it.
        this.context = context.getApplicationContext();
        this.cryptoManager = CryptoManager.getInstance();
        // Created before initHttpClient runs, so httpClient is still null while the
        // SessionExpiredHandler constructor runs.
        this.sessionExpiredHandler = new SessionExpiredHandler(context, this);
        this.handShakeService = new HandShakeService();
        initHttpClient();
        // The first cleanup runs 30 s after construction and then every 30 s until
        // stopPeriodicCleanup.
        startPeriodicCleanup();
    }

    /**
     * 初始化OkHttpClient
     */
    private void initHttpClient() {
        PersistentCookieJar cookieJar = new PersistentCookieJar(new SetCookieCache(),
                new SharedPrefsCookiePersistor(context));
        // Drops cookies persisted by earlier runs, so every new instance starts with no server
        // cookies even though the jar is backed by SharedPreferences.
        cookieJar.clear();

        // Application interceptors run in the order added. The URL is first passed through
        // UrlConstants.resolveHost, so SecurityInterceptor and EncryptionInterceptor see the
        // rewritten URL.
        this.httpClient = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .cookieJar(cookieJar)
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .url(UrlConstants.resolveHost(chain.request().url().toString())).build()))
                .addInterceptor(new SecurityInterceptor())
                .addInterceptor(new EncryptionInterceptor(cryptoManager, this))
                .build();
    }
    
    /**
     * POST请求
     */
    public void post(String url, JSONObject data, NetworkCallback callback) {
        // The data must be non-null; a null data throws NullPointerException here on the caller's
        // thread before anything is queued.
        RequestBody requestBody = RequestBody.create(data.toJSONString(), JSON_TYPE);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // The request is not sent yet: executeRequest may queue it or start a handshake first.
        executeRequest(request, callback);
    }
    
    /**
     * GET请求
     */
    public void get(String url, NetworkCallback callback) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        // Like post, the final route depends on the handshake state at the moment of the call.
        executeRequest(request, callback);
    }
    
    /**
     * 执行HTTP请求 - 根据握手状态决定策略
     */
    private void executeRequest(Request request, NetworkCallback callback) {
        // Ids take the form "<url>_<method>_<millis>". Two requests with the same URL and method
        // in the same millisecond get the same id, so the later put replaces the earlier queued
        // entry.
        String requestId = generateRequestId(request);
        
        // 判断是否为握手请求
        boolean isHandshakeRequest = request.url().toString().contains("/auth/handshake");
        
        // 特殊处理：握手请求直接执行，避免递归
        if (isHandshakeRequest) {
            // This check comes before the isRehandshaking check because handshake() raises that
            // flag before it posts. A handshake request that reached the queue check would wait
            // behind the flag it raised itself.
            executeRequestDirectly(request, callback);
            return;
        }
        
        // 如果正在重新握手，将请求加入待处理队列
        if (isRehandshaking.get()) {
            // The entry is replayed by retryAllPendingRequests, failed by
            // notifyAllPendingRequestsFailure or the timeout, or failed by the periodic cleanup
            // after five minutes.
            pendingRequests.put(requestId, new PendingRequest(request, callback));
            return;
        }
        
        // 如果握手已失败，直接发送明文请求
        if (isHandshakeFailed()) {
            // The failed flag stays set until resetHandshakeState, so after one failed handshake
            // every later request goes out without another attempt.
            executeRequestDirectly(request, callback);
            return;
        }
        
        // 如果握手未完成，先进行首次握手
        if (!isHandshakeCompleted() && !isHandshakeFailed()) {
            // Reached only in the "never attempted or reset" state, where both HandShakeService
            // flags are false.
            handleHandshakeRequired(request, callback, requestId);
            return;
        }
        
        // 正常请求
        executeRequestDirectly(request, callback);
    }
    
    /**
     * 直接执行请求（不检查握手状态）- 主要用于握手请求
     */
    private void executeRequestDirectly(Request request, NetworkCallback callback) {
        // enqueue runs the callbacks on OkHttp's dispatcher threads, so callers must move to the
        // main thread themselves before touching UI.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onFailure(e.getMessage());
                }
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    if (response.isSuccessful()) {
                        // string() reads the whole body into memory and closes it. The body is
                        // read only for 2xx responses.
                        String responseBody = response.body().string();
                        try {
                            // Any parse exception, including one thrown inside callback.onSuccess,
                            // is reported as "解析响应失败".
                            JSONObject jsonResponse = JSON.parseObject(responseBody);
                            
                            // 检查是否会话失效
                            if (sessionExpiredHandler.isSessionExpired(jsonResponse)) {
                                // The original callback is not called now. It fires later, when
                                // the rehandshake succeeds, fails or times out and the re-queued
                                // entry is replayed or failed.
                                handleSessionExpired(request, callback, generateRequestId(request));
                                return;
                            }
                            
                            // 正常回调
                            if (callback != null) {
                                callback.onSuccess(jsonResponse);
                            }
                        } catch (Exception e) {
                            if (callback != null) {
                                callback.onFailure("解析响应失败");
                            }
                        }
                    } else {
                        if (callback != null) {
                            // A non-2xx status is reported with its code, for example 404 gives
                            // "HTTP错误: 404", and the body is not read.
                            callback.onFailure("HTTP错误: " + response.code());
                        }
                    }
                } catch (Exception e) {
                    // Catches failures outside the parse block, such as an exception while reading
                    // the body.
                    if (callback != null) {
                        callback.onFailure("响应处理异常");
                    }
                }
            }
        });
    }
    
    /**
     * 处理需要首次握手的情况
     */
    private void handleHandshakeRequired(Request request, NetworkCallback callback, String requestId) {
        // 再次检查握手状态
        if (isHandshakeFailed()) {
            // A handshake may have failed between executeRequest's check and this call, so the
            // request then goes out directly instead of being queued.
            executeRequestDirectly(request, callback);
            return;
        }
        
        // 将请求加入待处理队列
        pendingRequests.put(requestId, new PendingRequest(request, callback));
        
        // 执行握手，避免递归
        handShakeService.handshake(new HandShakeCallback() {
            // If the handshake has already succeeded, handshake() calls onSuccess at once, so the
            // request just queued is replayed immediately.
            @Override
            public void onSuccess() {
                // Replays every queued entry, not only the one that started this handshake.
                retryAllPendingRequests();
            }
            
            @Override
            public void onFailure(String reason) {
                // Every queued caller gets the same reason, prefixed with "握手失败: ".
                notifyAllPendingRequestsFailure("握手失败: " + reason);
            }
        });
    }
    
    /**
     * 处理会话失效 - 发送请求到pending中并自动握手
     */
    private void handleSessionExpired(Request request, NetworkCallback callback, String requestId) {
        // 将当前请求加入待处理队列
        pendingRequests.put(requestId, new PendingRequest(request, callback));
        // This runs before the compareAndSet, so each expired response clears the success and
        // failed flags, even when a rehandshake is already running.
        handShakeService.resetHandshakeState(); // 重置握手状态以便重新握手
        // 如果已经在重新握手，直接返回
        if (!isRehandshaking.compareAndSet(false, true)) {
            // Only the first of several concurrent expiries arms the timeout and calls
            // sessionExpiredHandler. Later ones only add their request to the queue.
            return;
        }
        // 启动全局超时保护
        timeoutExecutor.schedule(() -> {
            // The timer is not cancelled on success. It acts only if the flag is still set 30000
            // ms after scheduling, and then fails the whole queue.
            if (isRehandshaking.get()) {
                isRehandshaking.set(false);
                notifyAllPendingRequestsFailure("重新握手超时");
            }
        }, REHANDSHAKE_TIMEOUT, TimeUnit.MILLISECONDS);
        // 异步处理重新握手
        sessionExpiredHandler.handleSessionExpired(new SessionExpiredHandler.SessionExpiredCallback() {
            @Override
            public void onRehandshakeSuccess() {
                // The flag is cleared before replaying, so requests that arrive during the replay
                // are sent at once instead of being queued.
                isRehandshaking.set(false);
                retryAllPendingRequests();
            }
            
            @Override
            public void onRehandshakeFailure(String reason) {
                // Clearing the flag first lets the next expired response start a fresh
                // rehandshake.
                isRehandshaking.set(false);
                notifyAllPendingRequestsFailure("会话失效且重新握手失败: " + reason);
            }
        });
    }
    
    /**
     * 重试所有待处理的请求
     */
    private void retryAllPendingRequests() {
        // ConcurrentHashMap values() is weakly consistent, so entries added while the loop runs
        // may or may not be visited before the clear that follows it.
        for (PendingRequest pendingRequest : pendingRequests.values()) {
            // 检查请求是否过期
            if (pendingRequest.isExpired()) {
                // An entry older than REQUEST_EXPIRE_TIME is failed instead of replayed, with the
                // message "请求已过期".
                if (pendingRequest.callback != null) {
                    pendingRequest.callback.onFailure("请求已过期");
                }
                continue;
            }
            // 下载请求（以目标文件为标记）不按JSON重试：由其回调在握手后直接下载
            if (pendingRequest.request.tag(File.class) != null) {
                // The File tag is set only by whenSessionReady, whose callback is never null.
                // onSuccess(null) there runs the stored download Runnable.
                pendingRequest.callback.onSuccess(null);
                continue;
            }
            
            // 直接使用httpClient重试请求，避免再次进入队列机制
            httpClient.newCall(pendingRequest.request).enqueue(new Callback() {
                // The call goes straight to httpClient instead of executeRequest, so a replay
                // never re-enters the queue or starts another handshake on its way out.
                @Override
                public void onFailure(Call call, IOException e) {
                    if (pendingRequest.callback != null) {
                        pendingRequest.callback.onFailure(e.getMessage());
                    }
                }
                
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        // Unlike executeRequestDirectly, this path reads the body before checking
                        // the status code.
                        String responseBody = response.body().string();
                        if (response.isSuccessful()) {
                            try {
                                JSONObject jsonResponse = JSON.parseObject(responseBody);
                                
                                // 检查是否再次会话失效
                                if (sessionExpiredHandler.isSessionExpired(jsonResponse)) {
                                    // 递归处理会话失效，保持请求在队列中
                                    handleSessionExpired(pendingRequest.request, pendingRequest.callback, generateRequestId(pendingRequest.request));
                                    // handleSessionExpired puts the request back under a new id,
                                    // so the replay waits for the next rehandshake.
                                    return;
                                }
                                
                                // 成功回调
                                if (pendingRequest.callback != null) {
                                    pendingRequest.callback.onSuccess(jsonResponse);
                                }
                            } catch (Exception e) {
                                if (pendingRequest.callback != null) {
                                    pendingRequest.callback.onFailure("解析响应失败");
                                }
                            }
                        } else {
                            if (pendingRequest.callback != null) {
                                pendingRequest.callback.onFailure("HTTP错误: " + response.code());
                            }
                        }
                    } catch (IllegalStateException e) {
                        // IllegalStateException is caught before the general Exception so that it
                        // gets its own message.
                        if (pendingRequest.callback != null) {
                           pendingRequest.callback.onFailure("重试请求响应处理失败");
                        }
                    } catch (Exception e) {
                        if (pendingRequest.callback != null) {
                            pendingRequest.callback.onFailure("重试请求响应处理异常");
                        }
                    }
                }
            });
        }
        
        // 清空待处理队列
        pendingRequests.clear();
    }
    
    /**
     * 通知所有待处理请求失败
     */
    private void notifyAllPendingRequestsFailure(String reason) {
        // Used for handshake failure and for the rehandshake timeout. Download entries turn the
        // reason into DownloadCallback.onError.
        for (PendingRequest request : pendingRequests.values()) {
            if (request.callback != null) {
                request.callback.onFailure(reason);
            }
        }
        // Clearing after the loop makes each queued callback fire at most once per drain.
        pendingRequests.clear();
    }
    
    /**
     * 生成请求ID
     */
    private String generateRequestId(Request request) {
        // The timestamp makes ids from different moments differ, but gives no uniqueness within
        // one millisecond.
        return request.url().toString() + "_" + 
               request.method() + "_" + 
               System.currentTimeMillis();
    }
    
    /**
     * 获取CryptoManager实例
     */
    public CryptoManager getCryptoManager() {
        return cryptoManager;
    }
    
    /**
     * 检查握手是否已完成
     */
    public boolean isHandshakeCompleted() {
        return handShakeService.isHandshakeCompleted();
    }
    
    /**
     * 检查握手是否失败
     */
    public boolean isHandshakeFailed() {
        return handShakeService.isHandshakeFailed();
    }
    
    /**
     * 执行握手
     */
    public void performHandshake(HandShakeCallback callback) {
        // Unlike forceRehandshake, this wrapper drains the queue before the caller's callback
        // runs: replayed on success, failed on failure.
        handShakeService.handshake(new HandShakeCallback() {
            @Override
            public void onSuccess() {
                // handshake() has already cleared the flag on this path. Setting it again also
                // covers the case where handshake() succeeds at once without touching it.
                isRehandshaking.set(false);
                // 重试待处理的请求
                retryAllPendingRequests();
                
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            
            @Override
            public void onFailure(String reason) {
                isRehandshaking.set(false);
                // Queued callers get the prefixed reason, while the caller's own callback gets the
                // bare reason.
                notifyAllPendingRequestsFailure("握手失败: " + reason);
                
                if (callback != null) {
                    callback.onFailure(reason);
                }
            }
        });
    }
    
    /**
     * 获取待处理请求数量
     */
    public int getPendingRequestCount() {
        return pendingRequests.size();
    }
    
    /**
     * 检查是否正在重新握手
     */
    public boolean isRehandshaking() {
        return isRehandshaking.get();
    }
    
    /**
     * 网络请求回调接口
     */
    public interface NetworkCallback {
        /**
         * The response is null when this callback stands for a queued download, because
         * retryAllPendingRequests passes null for those entries.
         */
        void onSuccess(JSONObject response);
        void onFailure(String error);
    }
    
    /**
     * 握手回调接口
     */
    public interface HandShakeCallback {
        void onSuccess();
        void onFailure(String reason);
    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {
        /**
         * 开始下载
         */
        void onStart();
        
        /**
         * 下载进度更新
         * @param progress 下载进度 (0-100)
         * @param totalBytes 总字节数
         */
        void onProgress(float progress, long totalBytes);
        
        /**
         * 下载成功
         * @param file 下载后的文件
         */
        void onSuccess(File file);
        
        /**
         * 下载失败
         * @param e 异常信息
         */
        void onError(Exception e);
    }
    
    /**
     * 待处理请求类
     */
    public static class PendingRequest {
        final Request request;
        final NetworkCallback callback;
        /**
         * timestamp is recorded but only expireTime is used for expiry.
         */
        final long timestamp;
        final long expireTime;
        
        public PendingRequest(Request request, NetworkCallback callback) {
            this.request = request;
            this.callback = callback;
            this.timestamp = System.currentTimeMillis();
            // The expiry is fixed at creation. Example: an entry built at time T expires once the
            // clock passes T + 300000.
            this.expireTime = System.currentTimeMillis() + REQUEST_EXPIRE_TIME;
        }
        
        public boolean isExpired() {
            // The comparison is strict, so at exactly expireTime the entry still counts as live.
            return System.currentTimeMillis() > expireTime;
        }
    }
    
    /**
     * 清理过期的待处理请求
     */
    public void cleanupExpiredPendingRequests() {
        // removeIf on the entry set removes from the live map, and the callback is called before
        // the entry is dropped.
        pendingRequests.entrySet().removeIf(entry -> {
            PendingRequest request = entry.getValue();
            if (request.isExpired()) {
                if (request.callback != null) {
                    // Periodic cleanup reports "请求超时", while an expired entry met during a replay
                    // reports "请求已过期".
                    request.callback.onFailure("请求超时");
                }
                return true;
            }
            return false;
        });
    }
    
    /**
     * 启动定时清理过期请求
     */
    public void startPeriodicCleanup() {
        // The first run comes after a 30 s delay, then one run every 30 s at a fixed rate.
        timeoutExecutor.scheduleAtFixedRate(() -> {
            cleanupExpiredPendingRequests();
        }, 30, 30, TimeUnit.SECONDS); // 每30秒清理一次
    }
    
    /**
     * 停止定时清理
     */
    public void stopPeriodicCleanup() {
        if (!timeoutExecutor.isShutdown()) {
            // With default policies, shutdown cancels the periodic cleanup but still runs
            // rehandshake timeouts already scheduled. Any later schedule call is rejected with
            // RejectedExecutionException.
            timeoutExecutor.shutdown();
        }
    }
    
    /**
     * 重置握手状态 - 重置所有握手相关状态，允许重新握手
     */
    public void resetHandshakeState() {
        // Only the flags and the failure reason are reset; the session key in cryptoManager is
        // left as it is.
        handShakeService.resetHandshakeState();
    }
    
    /**
     * 检查是否处于健康的握手状态 - 可以安全发送加密请求
     */
    public boolean isHandshakeHealthy() {
        // 已完成握手且未进入失败状态
        return handShakeService.isHandshakeCompleted() && !handShakeService.isHandshakeFailed();
    }
    
    /**
     * 检查是否需要加密 - 基于当前握手状态
     */
    public boolean isEncryptionRequired() {
        // 如果已完成握手且状态健康，则需要加密
        return isHandshakeCompleted() && !handShakeService.isHandshakeFailed();
    }
    
    /**
     * 获取握手失败原因
     */
    public String getHandshakeFailureReason() {
        // Empty after a reset or a success. It can be null when a failure response carried neither
        // "userMessage" nor "message".
        return handShakeService.getLastFailureReason();
    }
    
    /**
     * 强制重新握手 - 忽略当前状态，立即执行握手
     */
    public void forceRehandshake(HandShakeCallback callback) {
        // 重置状态后执行握手
        handShakeService.resetHandshakeState();
        // The caller's callback goes straight to handshake(). Requests queued meanwhile are not
        // replayed or failed by this path.
        handShakeService.handshake(callback);
    }


    /**
     * 同步清除所有Cookie
     */
    public void clearCookies() {
        // 清除OkHttpClient中的Cookie
        if (httpClient != null && httpClient.cookieJar() instanceof PersistentCookieJar) {
            ((PersistentCookieJar) httpClient.cookieJar()).clear();
        }
    }
    
    /**
     * 下载文件（已弃用，默认启用断点续传）
     * @param url 下载地址
     * @param destDir 目标目录
     * @param fileName 文件名
     * @param callback 下载回调
     */
    @Deprecated
    public void download(String url, String destDir, String fileName, DownloadCallback callback) {
        // 默认使用断点续传下载
        downloadWithResume(url, destDir, fileName, callback);
    }
    
    /**
     * 支持断点续传的文件下载
     * @param url 下载地址
     * @param destDir 目标目录
     * @param fileName 文件名
     * @param callback 下载回调
     */
    public void downloadWithResume(String url, String destDir, String fileName, DownloadCallback callback) {
        // 异步执行下载，包含断点续传逻辑
        executeDownloadRequestWithResume(url, destDir, fileName, callback);
    }
    
    /**
     * 执行下载请求（包含断点续传逻辑）
     */
    private void executeDownloadRequestWithResume(String url, String destDir, String fileName, DownloadCallback callback) {
        // 检查握手状态
        whenSessionReady(new Request.Builder().url(url).build(), new File(destDir, fileName),
                () -> executeDownloadRequestWithResumeDirectly(url, destDir, fileName, callback), callback);
    }
    
    /**
     * 下载前的握手检查：正在握手时加入待处理队列（先于状态检查，以免再发起一次握手），握手未完成时先握手，
     * 握手完成或失败时直接下载。排队的请求以目标文件为标记，握手后由 retryAllPendingRequests 直接执行下载
     */
    private void whenSessionReady(Request request, File file, Runnable download, DownloadCallback callback) {
        // This request is never sent. It carries the target File as a tag, so
        // retryAllPendingRequests can tell that the entry is a download and run it instead of
        // replaying it.
        Request pending = request.newBuilder().tag(File.class, file).build();
        String requestId = generateRequestId(pending);
        // Adapts the download to the NetworkCallback queue. Success runs the download, and any
        // queue failure, expiry or timeout turns into DownloadCallback.onError.
        NetworkCallback afterHandshake = new NetworkCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // 握手成功后执行下载
                download.run();
            }

            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onError(new Exception(error));
                }
            }
        };
        
        // 如果正在重新握手，加入待处理队列
        if (isRehandshaking.get()) {
            // When the queue is drained, the entry either starts the download or reports onError.
            pendingRequests.put(requestId, new PendingRequest(pending, afterHandshake));
            return;
        }
        
        // 如果握手未完成，先执行握手
        if (!isHandshakeCompleted() && !isHandshakeFailed()) {
            // handleHandshakeRequired queues the adapter and starts the handshake, or runs the
            // download itself if the handshake has already failed.
            handleHandshakeRequired(pending, afterHandshake, requestId);
            return;
        }
        
        // 握手失败时也直接下载
        download.run();
    }
    
    /**
     * 直接执行支持断点续传的下载请求
     */
    private void executeDownloadRequestWithResumeDirectly(String url, String destDir, String fileName, DownloadCallback callback) {
        // 创建目标目录
        File dir = new File(destDir);
        // The mkdirs result is ignored. If the directory cannot be created, opening the
        // RandomAccessFile fails later and reaches onError.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        
        File file = new File(dir, fileName);
        // The side file holds one line "downloaded,total", rewritten after every chunk and deleted
        // on completion.
        File progressFile = new File(dir, fileName + ".progress");
        
        // 检查断点续传状态
        final long[] downloadedBytes = {0};
        // One-element arrays let the OkHttp callback below change these values, because captured
        // locals must be effectively final.
        final long[] totalBytes = {0};
        final boolean[] isResumeMode = {false};
        
        // Both files must exist. A partial file without its progress file, or the reverse, starts
        // a fresh download.
        if (file.exists() && progressFile.exists()) {
            // 读取已下载的字节数
            try (BufferedReader reader = new BufferedReader(new FileReader(progressFile))) {
                String progressLine = reader.readLine();
                if (progressLine != null) {
                    String[] parts = progressLine.split(",");
                    if (parts.length >= 2) {
                        // Example: the line "4096,10000" gives a resume from byte 4096 of 10000. A
                        // non-numeric part throws and falls into the reset below.
                        downloadedBytes[0] = Long.parseLong(parts[0]);
                        totalBytes[0] = Long.parseLong(parts[1]);
                        isResumeMode[0] = true;
                    }
                }
            } catch (Exception e) {
                // 如果读取失败，从头开始下载
                downloadedBytes[0] = 0;
                // A corrupt or unreadable progress file gives a full download from byte zero.
                totalBytes[0] = 0;
                isResumeMode[0] = false;
            }
        }
        
        // 创建请求构建器
        RequestBody requestBody = RequestBody.create("{}", JSON_TYPE);
        // Downloads are sent as POST with an empty JSON object body, so they pass through the same
        // interceptors as API calls.
        Request.Builder requestBuilder = new Request.Builder()
                .url(url)
                .post(requestBody);
        
        // 如果支持断点续传，添加Range头
        if (isResumeMode[0] && downloadedBytes[0] > 0) {
            // Example: 4096 bytes on disk gives "Range: bytes=4096-". A recorded offset of 0 sends
            // no Range header.
            requestBuilder.addHeader("Range", "bytes=" + downloadedBytes[0] + "-");
        }
        
        Request request = requestBuilder.build();
        
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
            
            // The status handling below decides whether the body is appended at the saved offset
            // or written over the file from the start.
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 检查响应状态码
                if (!response.isSuccessful()) {
                    // 206表示部分内容（断点续传）
                    if (response.code() == 206 || response.code() == 200) {
                        // 正常继续处理
                    } else {
                        // Any non-2xx code ends the download with onError, for example "下载失败:
                        // 416". Neither the partial file nor the progress file is touched.
                        if (callback != null) {
                            callback.onError(new IOException("下载失败: " + response.code()));
                        }
                        return;
                    }
                }
                
                // A 200 answer to a Range request is the whole file: write it from the start.
                if (response.code() != 206) {
                    // Any status other than 206 means the server sent the body from byte zero, so
                    // the offset is dropped and the file is rewritten.
                    isResumeMode[0] = false;
                    downloadedBytes[0] = 0;
                }
                // contentLength is -1 when the length is unknown. totalBytes then keeps the value
                // read from the progress file, or 0 for a fresh download.
                long contentLength = response.body().contentLength();
                // Example: resuming at 4096 with a Content-Length of 5904 gives a total of 10000.
                // A fresh download with Content-Length 10000 also gives 10000.
                if (contentLength > 0) {
                    if (isResumeMode[0]) {
                        // 断点续传模式，总大小为已下载部分加剩余部分
                        totalBytes[0] = downloadedBytes[0] + contentLength;
                    } else {
                        // 新下载，直接使用Content-Length
                        totalBytes[0] = contentLength;
                    }
                }
                
                // onStart fires only after the status check, so a rejected response never calls
                // it.
                if (callback != null) {
                    callback.onStart();
                }
                
                // Mode "rw" creates the file if it is missing. For a fresh download the setLength
                // that follows truncates it to zero.
                try (InputStream inputStream = response.body().byteStream();
                     RandomAccessFile randomAccessFile = new RandomAccessFile(file, "rw")) {
                    // 丢掉写入起点之后的旧内容（如比服务端文件更长的旧残片）
                    randomAccessFile.setLength(downloadedBytes[0]);
                    
                    // 如果是断点续传模式，定位到指定位置
                    if (isResumeMode[0]) {
                        // For a fresh download the file pointer is already at 0 after opening, so
                        // no seek is needed.
                        randomAccessFile.seek(downloadedBytes[0]);
                    }
                    
                    byte[] buffer = new byte[8192]; // 8KB缓冲区
                    int bytesRead;
                    // Counts from the resume offset, so progress and the saved line cover the
                    // whole file and not just this response.
                    long currentDownloaded = downloadedBytes[0];
                    
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        randomAccessFile.write(buffer, 0, bytesRead);
                        // Progress is saved after every chunk of up to 8192 bytes, so an
                        // interrupted stream leaves an offset that matches the bytes written.
                        currentDownloaded += bytesRead;
                        
                        // 保存进度
                        saveProgress(progressFile, currentDownloaded, totalBytes[0]);
                        
                        // 更新进度
                        if (totalBytes[0] > 0 && callback != null) {
                            // Example: 6144 of 10000 bytes gives 61.44. No progress is reported
                            // while the total is 0.
                            float progress = (float) currentDownloaded / totalBytes[0] * 100f;
                            callback.onProgress(progress, totalBytes[0]);
                        }
                    }
                    
                    // 下载完成，删除进度文件
                    if (progressFile.exists()) {
                        // The progress file is removed only after the stream ends normally. An
                        // exception leaves it, so the next downloadWithResume resumes.
                        progressFile.delete();
                    }
                    
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                    
                } catch (Exception e) {
                    // On error both the partial file and its progress file stay on disk for a
                    // later resume.
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }
    
    /**
     * 执行下载请求
     */
    private void executeDownloadRequest(Request request, String destDir, String fileName, DownloadCallback callback) {
        // The same handshake gate as the resume path, but the caller's request is sent unchanged
        // once the session is ready.
        whenSessionReady(request, new File(destDir, fileName),
                () -> executeDownloadRequestDirectly(request, destDir, fileName, callback), callback);
    }
    
    /**
     * 直接执行下载请求（用于握手后重试）
     */
    private void executeDownloadRequestDirectly(Request request, String destDir, String fileName, DownloadCallback callback) {
        // No Range header and no progress file: every attempt downloads the whole body.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
            
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any non-2xx status fails before the directory or file is touched.
                if (!response.isSuccessful()) {
                    if (callback != null) {
                        callback.onError(new IOException("下载失败: " + response.code()));
                    }
                    return;
                }
                
                // 创建目标目录
                File dir = new File(destDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                
                File file = new File(dir, fileName);
                
                if (callback != null) {
                    callback.onStart();
                }
                
                // FileOutputStream truncates an existing file, so a failed attempt leaves only the
                // bytes written in that attempt.
                try (InputStream inputStream = response.body().byteStream();
                     FileOutputStream outputStream = new FileOutputStream(file)) {
                    
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    // With -1 (unknown length) no onProgress calls are made, though onStart and
                    // onSuccess still fire.
                    long totalBytes = response.body().contentLength();
                    long downloadedBytes = 0;
                    
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                        downloadedBytes += bytesRead;
                        
                        // 更新进度
                        if (totalBytes > 0 && callback != null) {
                            // Example: 2048 of 8192 bytes gives 25.0.
                            float progress = (float) downloadedBytes / totalBytes * 100f;
                            callback.onProgress(progress, totalBytes);
                        }
                    }
                    
                    if (callback != null) {
                        callback.onSuccess(file);
                    }
                    
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onError(e);
                    }
                }
            }
        });
    }

    /**
     * 保存下载进度到文件
     * @param progressFile 进度文件
     * @param downloadedBytes 已下载字节数
     * @param totalBytes 总字节数
     */
    private void saveProgress(File progressFile, long downloadedBytes, long totalBytes) {
        // FileWriter without append replaces the contents, so the file always holds exactly one
        // line.
        try (BufferedWriter writer = new BufferedWriter(new FileWriter(progressFile))) {
            writer.write(downloadedBytes + "," + totalBytes);
            writer.flush();
        } catch (IOException e) {
            // 忽略保存失败
        }
    }

    /**
     * 清除下载进度
     * @param destDir 目标目录
     * @param fileName 文件名
     */
    public void clearDownloadProgress(String destDir, String fileName) {
        // Afterwards downloadWithResume starts from byte zero, because resuming needs both the
        // data file and the progress file.
        File progressFile = new File(destDir, fileName + ".progress");
        if (progressFile.exists()) {
            progressFile.delete();
        }
    }

    /**
     * 获取下载进度信息
     * @param destDir 目标目录
     * @param fileName 文件名
     * @return DownloadProgress对象，包含downloadedBytes和totalBytes
     */
    public DownloadProgress getDownloadProgress(String destDir, String fileName) {
        // Reads the same "downloaded,total" line that saveProgress writes and
        // executeDownloadRequestWithResumeDirectly parses.
        File progressFile = new File(destDir, fileName + ".progress");
        if (!progressFile.exists()) {
            return null;
        }
        
        try (BufferedReader reader = new BufferedReader(new FileReader(progressFile))) {
            String progressLine = reader.readLine();
            if (progressLine != null) {
                String[] parts = progressLine.split(",");
                if (parts.length >= 2) {
                    long downloadedBytes = Long.parseLong(parts[0]);
                    long totalBytes = Long.parseLong(parts[1]);
                    // Example: "4096,10000" gives a DownloadProgress whose getProgress() is 40.96.
                    return new DownloadProgress(downloadedBytes, totalBytes);
                }
            }
        } catch (Exception e) {
            // 读取失败时返回null
        }
        
        // Returns null for a missing file, an empty file, or a line with fewer than two comma
        // parts. A non-numeric part also ends here through the catch.
        return null;
    }

    /**
     * 下载进度信息类
     */
    public static class DownloadProgress {
        private final long downloadedBytes;
        private final long totalBytes;
        
        public DownloadProgress(long downloadedBytes, long totalBytes) {
            this.downloadedBytes = downloadedBytes;
            this.totalBytes = totalBytes;
        }
        
        public long getDownloadedBytes() {
            return downloadedBytes;
        }
        
        public long getTotalBytes() {
            return totalBytes;
        }
        
        /**
         * A total of 0 or below, which is written when the length is unknown, gives 0 instead of
         * dividing by zero.
         */
        public float getProgress() {
            if (totalBytes > 0) {
                return (float) downloadedBytes / totalBytes * 100f;
            }
            return 0f;
        }
        
        @Override
        public String toString() {
            return "DownloadProgress{" +
                "downloadedBytes=" + downloadedBytes +
                ", totalBytes=" + totalBytes +
                ", progress=" + getProgress() + "%" +
                '}';
        }
    }

    /**
     * 下载文件到指定路径（不支持断点续传）
     * @param url 下载地址
     * @param destDir 目标目录
     * @param fileName 文件名
     * @param callback 下载回调
     */
    public void downloadWithoutResume(String url, String destDir, String fileName, DownloadCallback callback) {
        // 创建请求体
        RequestBody requestBody = RequestBody.create("{}", JSON_TYPE);
        // Like the resume path, this sends POST with a "{}" body, but through
        // executeDownloadRequest, which writes the file from scratch.
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        
        // 调用不支持断点续传的下载方法
        executeDownloadRequest(request, destDir, fileName, callback);
    }
    
    /**
     * 握手服务类
     */
    public class HandShakeService {
        private static final String TAG = "HandShakeService";
        /**
         * Both flags false means "not attempted or reset". Success sets this one and clears
         * failed. Every failure path sets failed and leaves this one as it was.
         */
        private AtomicBoolean handShakeSuccess = new AtomicBoolean(false);
        private AtomicBoolean handShakeFailed = new AtomicBoolean(false);
        /**
         * Written from OkHttp threads and read from any thread without synchronization.
         */
        private String lastFailureReason = "";
        
        /**
         * 获取应用版本号
         */
        private int getAppVersionCode() {
            return AppInfoUtils.getCurrentVersionCode();
        }
        
        /**
         * 获取应用版本名
         */
        private String getAppVersionName() {
            return AppInfoUtils.getCurrentVersionName();
        }
        
        /**
         * 检查握手是否已完成
         */
        public boolean isHandshakeCompleted() {
            return handShakeSuccess.get();
        }
        
        /**
         * 检查握手是否失败
         */
        public boolean isHandshakeFailed() {
            return handShakeFailed.get();
        }
        
        /**
         * 获取最后失败原因
         */
        public String getLastFailureReason() {
            return lastFailureReason;
        }
        
        /**
         * 重置握手状态
         */
        public void resetHandshakeState() {
            // Used before a rehandshake. The next handshake() then generates a new session key
            // instead of taking the success short-cut.
            handShakeSuccess.set(false);
            handShakeFailed.set(false);
            lastFailureReason = "";
        }
        
        /**
         * 执行握手
         * 生成SessionKey并用公钥加密传输，应用信息加密后附带安全参数和签名
         */
        public void handshake(HandShakeCallback callback) {
            // Once a handshake has succeeded, further calls report success at once without
            // contacting the server, until resetHandshakeState.
            if (handShakeSuccess.get()) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            
            // 设置重新握手状态
            isRehandshaking.set(true);
            // isRehandshaking is already set at this point, so requests arriving while the
            // handshake runs are queued by executeRequest and whenSessionReady.
            try {
                // 生成SessionKey并设置到CryptoManager
                byte[] sessionKeyBytes = cryptoManager.generateSessionKey();
                // The new key is installed in the shared CryptoManager before the data is
                // encrypted and the request is sent. Every failure path below clears it again.
                cryptoManager.setSessionKey(sessionKeyBytes);
                
                // 构建握手请求数据
                JSONObject handShakeData = new JSONObject();
                
                // 加密SessionKey
                String encryptedSessionKey = cryptoManager.encryptSessionKeyWithPublicKey(sessionKeyBytes);
                // The session key travels only in its public-key-encrypted form under
                // "session_key".
                handShakeData.put("session_key", encryptedSessionKey);
                
                // 构建应用信息并添加安全参数
                JSONObject appInfo = new JSONObject();
                // The app info identifies the package, version, platform and device model. It is
                // wrapped under "app_info", given security parameters and then encrypted as a
                // whole.
                appInfo.put("package_id", context.getPackageName());
                appInfo.put("version_name", getAppVersionName());
                appInfo.put("version_code", getAppVersionCode());
                appInfo.put("platform", "android");
                appInfo.put("device_model", Build.MODEL);
                
                // 使用appInfo作为握手数据的主体进行加密
                JSONObject handshakeDataToEncrypt = new JSONObject();
                handshakeDataToEncrypt.put("app_info", appInfo);
                
                // 使用SignatureUtils添加安全参数
                JSON signedHandshakeData = SignatureUtils.addSecurityParams(handshakeDataToEncrypt);
                
                // The signed structure is serialized to one string, and that string is what
                // encryptData receives.
                String jsonString = signedHandshakeData.toJSONString();
                
                // 加密数据部分
                String encryptedData = cryptoManager.encryptData(jsonString);
                handShakeData.put("encrypted_data", encryptedData);
                // The request body then holds session_key, encrypted_data and encryption_version,
                // and addSignature signs those fields together.
                handShakeData.put("encryption_version", "1.0");
                
                // 使用SignatureUtils添加签名
                JSONObject signedData = SignatureUtils.addSignature(handShakeData);
                
                // 使用SecureHttp的post方法，而不是直接使用httpClient
                SecureHttp.this.post(
                    UrlConstants.AUTH_HANDSHAKE_URL,
                    signedData,
                    new NetworkCallback() {
                        // This callback is reached through executeRequestDirectly, so it runs on
                        // an OkHttp thread and only for a parsed 2xx response.
                        @Override
                        public void onSuccess(JSONObject response) {
                            try {
                                // 检查响应结构
                                if (response.containsKey("status")) {
                                    // Only the exact string "success" counts as success; any other
                                    // status value, including null, takes the failure branch.
                                    String status = response.getString("status");
                                    
                                    // Success sets completed, clears failed and the reason, and
                                    // releases isRehandshaking before the caller's callback runs,
                                    // so that callback can replay the queue.
                                    if ("success".equals(status)) {
                                        // 握手成功
                                        handShakeSuccess.set(true);
                                        handShakeFailed.set(false);
                                        lastFailureReason = "";
                                        
                                        // 释放重新握手状态
                                        isRehandshaking.set(false);
                                        
                                        if (callback != null) {
                                            callback.onSuccess();
                                        }
                                    } else {
                                        // 握手失败 - 检查多个可能的消息字段
                                        String failureReason = response.getString("userMessage");
                                        // The server's "userMessage" is preferred over "message".
                                        // The reason stays null if neither field is present.
                                        if (failureReason == null) {
                                            failureReason = response.getString("message");
                                        }
                                        
                                        // 清除sessionkey
                                        cryptoManager.clearSessionKey();
                                        // Once this flag is set, executeRequest sends every later
                                        // request directly, without another handshake, until a
                                        // reset.
                                        handShakeFailed.set(true);
                                        lastFailureReason = failureReason;
                                        
                                        // 释放重新握手状态
                                        isRehandshaking.set(false);
                                        
                                        if (callback != null) {
                                            callback.onFailure(failureReason);
                                        }
                                    }
                                } else {
                                    // 响应格式错误 - 检查是否有错误消息
                                    String errorMessage = response.getString("message");
                                    
                                    // 清除sessionkey
                                    cryptoManager.clearSessionKey();
                                    // A response without "status" is treated as a failure, with
                                    // "message" as the reason.
                                    handShakeFailed.set(true);
                                    lastFailureReason = errorMessage;
                                    
                                    // 释放重新握手状态
                                    isRehandshaking.set(false);
                                    
                                    if (callback != null) {
                                        callback.onFailure(errorMessage);
                                    }
                                }
                            } catch (Exception e) {
                                // 解析响应失败
                                // 清除sessionkey
                                cryptoManager.clearSessionKey();
                                // Any exception while reading the response or in the caller's
                                // onSuccess lands here and marks the handshake failed.
                                handShakeFailed.set(true);
                                lastFailureReason = "解析响应失败: " + e.getMessage();
                                
                                // 释放重新握手状态
                                isRehandshaking.set(false);
                                
                                if (callback != null) {
                                    callback.onFailure("解析响应失败");
                                }
                            }
                        }
                        
                        @Override
                        public void onFailure(String error) {
                            // 清除sessionkey
                            cryptoManager.clearSessionKey();
                            // Reached on network errors, non-2xx statuses and parse failures from
                            // post, with that error string as the reason.
                            handShakeFailed.set(true);
                            lastFailureReason = error;
                            
                            // 释放重新握手状态
                            isRehandshaking.set(false);
                            
                            if (callback != null) {
                                callback.onFailure(error);
                            }
                        }
                    }
                );
                
            } catch (Exception e) {
                // 清除sessionkey
                cryptoManager.clearSessionKey();
                // Covers exceptions thrown synchronously while building the request, for example
                // from key generation, encryption or signing; the flag is still released and the
                // caller told.
                handShakeFailed.set(true);
                lastFailureReason = "握手异常: " + e.getMessage();
                
                // 释放重新握手状态
                isRehandshaking.set(false);
                
                if (callback != null) {
                    callback.onFailure("握手失败: " + e.getMessage());
                }
            }
        }
    }
}
