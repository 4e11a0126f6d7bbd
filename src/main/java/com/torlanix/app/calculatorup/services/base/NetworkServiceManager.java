/*
 * Builds and hands out one SecureHttp and the app's service objects as a process-wide singleton.
 * initializeServices must run once before any getter; each getter except initializeOnAppStart
 * checks the isInitialized flag and throws otherwise. UpdateService and the other services obtain
 * the shared SecureHttp back through getInstance().getSecureHttp().
 */
package com.torlanix.app.calculatorup.services.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.services.AuthService;
import com.torlanix.app.calculatorup.services.FeedbackService;
import com.torlanix.app.calculatorup.services.UpdateService;

/**
 * 网络服务管理器
 * 负责管理所有网络相关的服务组件
 * 采用单例模式，确保SecureHttp只被初始化一次
 */
public class NetworkServiceManager {
    private static final String TAG = "NetworkServiceManager";

    // 单例实例
    private static volatile NetworkServiceManager instance;

    // 核心组件
    private SecureHttp secureHttp;
    private AuthService authService;
    private FeedbackService feedbackService;
    private UpdateService updateService;
    private Context context;

    // 标记是否已初始化
    private boolean isInitialized = false;

    /**
     * 私有构造函数
     */
    private NetworkServiceManager() {
        // 从Application获取Context
        this.context = CalculatorUpApplication.getAppContext();
        // The manager needs the application context because it passes it to SecureHttp. It
        // therefore fails at first use instead of building a manager with a null context.
        if (this.context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化，请确保在 Application.onCreate() 中调用 super.onCreate()");
        }
    }

    /**
     * 获取单例实例
     */
    public static NetworkServiceManager getInstance() {
        if (instance == null) {
            synchronized (NetworkServiceManager.class) {
                if (instance == null) {
                    instance = new NetworkServiceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检查服务管理器是否已初始化
     * @throws IllegalStateException 如果服务管理器未初始化
     */
    private void checkInitialized() {
        if (!isInitialized) {
            throw new IllegalStateException("NetworkServiceManager 未初始化，请先调用 initializeServices()");
        }
    }

    /**
     * 初始化服务管理器
     */
    public void initializeServices() {
        // Repeat calls return early, so the services and the SecureHttp are created at most once
        // per process.
        if (isInitialized) {
            return;
        }

        // 初始化SecureHttp
        secureHttp = new SecureHttp(context);

        // 初始化服务
        authService = new AuthService();
        feedbackService = new FeedbackService();
        updateService = new UpdateService();

        // The flag is set only after every service is built. UpdateService defers its SecureHttp
        // lookup, because a lookup during construction would hit checkInitialized while the flag
        // is still false.
        isInitialized = true;
    }

    /**
     * Application启动时使用SecureHttp进行握手
     */
    public void initializeOnAppStart() {
        // This does not call checkInitialized, and secureHttp is assigned only in
        // initializeServices, so that method must run first. The handshake result is not acted on
        // here.
        secureHttp.performHandshake(new SecureHttp.HandShakeCallback() {
            @Override
            public void onSuccess() {
                // 握手成功
            }

            @Override
            public void onFailure(String error) {
                // 握手失败
            }
        });
    }

    /**
     * 获取认证服务
     */
    public AuthService getAuthService() {
        checkInitialized();
        return authService;
    }

    /**
     * 获取反馈服务
     */
    public FeedbackService getFeedbackService() {
        checkInitialized();
        return feedbackService;
    }

    /**
     * 获取重试网络服务 (SecureHttp实例)
     */
    public SecureHttp getRetryNetworkService() {
        // This returns the same object as getSecureHttp.
        checkInitialized();
        return secureHttp;
    }

    /**
     * 获取SecureHttp实例
     */
    public SecureHttp getSecureHttp() {
        checkInitialized();
        return secureHttp;
    }

    /**
     * 获取更新服务
     */
    public UpdateService getUpdateService() {
        checkInitialized();
        return updateService;
    }

    public void cleanup() {
    }

    /**
     * 检查网络可用性
     */
    public boolean isNetworkAvailable() {
        // Any exception, or a missing ConnectivityManager, reports the network as unavailable. It
        // returns false rather than throwing.
        checkInitialized();
        try {
            ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                return activeNetwork != null && activeNetwork.isConnected();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
