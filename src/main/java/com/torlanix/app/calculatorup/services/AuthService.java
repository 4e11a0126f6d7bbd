/*
 * Runs the app's login and logout against the server and keeps the result in AuthStateManager,
 * CryptoManager and a SecureHttp instance that is fetched on first use. login() builds a JSON
 * payload holding a username, a password derived from the current time, a newly generated session
 * key, the same timestamp and a UUID nonce. It encrypts that payload with the public key, installs
 * the session key locally and then posts it. The server reply decides whether the token and the
 * logged-in flag are stored. logout() encrypts a small action payload with the session key, posts
 * it, and clears local state whether the server succeeds or fails. Results reach the caller only
 * through optional callbacks, so passing a null callback discards the outcome.
 */
package com.torlanix.app.calculatorup.services;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.CalculatorUpApplication;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.base.AuthStateManager;
import com.torlanix.app.calculatorup.services.base.CryptoManager;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;

import java.security.MessageDigest;
import java.util.UUID;

/**
 * 认证服务类 - 公钥加密登录服务
 * 
 * 功能特点：
 * - 公钥加密：使用公钥加密登录请求
 * - 会话密钥自动生成：每次登录生成新的会话密钥
 * - 使用SecureHttp进行通信
 * - Token管理：通过AuthStateManager管理认证凭据
 * - 请求中携带时间戳和随机数
 * 
 * 登录流程：
 * 1. 生成会话密钥
 * 2. 构建登录请求数据（包含凭证、会话密钥、时间戳、随机数）
 * 3. 使用公钥加密请求数据
 * 4. 发送加密的登录请求到服务器
 * 5. 接收并保存服务器返回的认证Token
 * 6. 管理登录状态
 */
public class AuthService {
    private static final String TAG = "AuthService";

    // 固定用户名和密码盐值
    private static final String DEFAULT_USERNAME = "calculatorup_default_user";
    /**
     * Both salts go into generatePassword's two hash rounds, so changing either one changes every
     * password this client produces.
     */
    private static final String SALT1 = "<SALT_1>";
    private static final String SALT2 = "<SALT_2>";
    
    // 服务依赖
    private CryptoManager cryptoManager;
    /**
     * Stays null until getSecureHttp() first runs, so always read it through that method.
     */
    private SecureHttp networkService;
    private AuthStateManager authStateManager;
    
    // 应用上下文
    private Context context;
    
    /**
     * 登录回调接口
     */
    public interface LoginCallback {
        /**
         * 登录成功回调
         */
        void onSuccess();
        
        /**
         * 登录失败回调
         * @param error 错误信息
         */
        void onFailure(String error);
    }
    
    /**
     * 登出回调接口
     */
    public interface LogoutCallback {
        /**
         * 登出成功回调
         */
        void onSuccess();
        
        /**
         * 登出失败回调
         * @param error 错误信息
         */
        void onFailure(String error);
    }

    /**
     * 构造函数
     */
    public AuthService() {
        // Construction fails with IllegalStateException while the application context is
        // unavailable, so this service can only be built after the application object has set it.
        this.context = CalculatorUpApplication.getAppContext();
        if (this.context == null) {
            throw new IllegalStateException("CalculatorUpApplication 未初始化");
        }
        
        this.cryptoManager = CryptoManager.getInstance();
        this.authStateManager = AuthStateManager.getInstance(this.context);
    }
    
    /**
     * 获取SecureHttp实例
     */
    private SecureHttp getSecureHttp() {
        // The first call fetches the shared instance from NetworkServiceManager and caches it, and
        // this object keeps using that same instance from then on.
        if (networkService == null) {
            networkService = NetworkServiceManager.getInstance().getSecureHttp();
        }
        return networkService;
    }
    
    /**
     * 获取存储的认证Token
     * @return 认证Token
     */
    public String getAuthToken() {
        return authStateManager.getAuthToken();
    }
    
    /**
     * 检查是否已登录
     * @return 是否已登录
     */
    public boolean isLoggedIn() {
        return authStateManager.isLoggedIn();
    }

    /**
     * 执行默认登录 - 使用固定用户名和动态密码
     * @param callback 登录结果回调
     */
    public void login(LoginCallback callback) {
        // A null password is harmless here because the private overload never reads it and builds
        // its own password.
        login(DEFAULT_USERNAME, null, callback);
    }
    
    /**
     * 执行登录 - 使用动态密码
     * @param username 用户名，为null时使用默认用户名
     * @param password 未使用，密码由时间戳动态生成
     * @param callback 登录结果回调
     */
    private void login(String username, String password, LoginCallback callback) {
        // The early success needs both the stored logged-in flag and a session key. If either is
        // missing, a new key is generated and a full login runs, replacing any key that was there
        // before.
        try {
            // 检查是否已经登录
            if (authStateManager.isLoggedIn() && cryptoManager.isSessionKeySet()) {
                if (callback != null) {
                    callback.onSuccess();
                }
                return;
            }
            
            // 1. 生成会话密钥
            byte[] sessionKey = cryptoManager.generateSessionKey();
            
            // 2. 生成动态密码
            long timestamp = System.currentTimeMillis();
            // The same timestamp is written into the payload below, so the password and the
            // timestamp field always come from one clock reading.
            String dynamicPassword = generatePassword(timestamp);
            
            // 3. 构建登录请求数据
            JSONObject loginData = new JSONObject();
            // A null username falls back to the default, but generatePassword always hashes
            // DEFAULT_USERNAME whatever name is sent here.
            loginData.put("username", username != null ? username : DEFAULT_USERNAME);
            loginData.put("password", dynamicPassword); // 使用动态生成的密码

            // The encoded session key is only sent inside the public-key-encrypted string, and the
            // outer request carries nothing but encrypted_data.
            loginData.put("session_key", cryptoManager.encodeSessionKey(sessionKey));
            loginData.put("timestamp", timestamp);
            loginData.put("nonce", generateNonce());
            
            // 4. 公钥加密登录数据
            String loginDataStr = loginData.toJSONString();
            String encryptedData = cryptoManager.encryptWithPublicKey(loginDataStr);
            
            // 5. 构建最终请求
            JSONObject requestData = new JSONObject();
            // The session key is installed right after this and before the post, so it is already
            // in CryptoManager when the response arrives. A rejected login does not clear it, but
            // isLoggedIn stays false, so the next login replaces it.
            requestData.put("encrypted_data", encryptedData);
            
            // 6. 设置会话密钥
            cryptoManager.setSessionKey(sessionKey);
            
            // 7. 发送请求
            getSecureHttp().post(UrlConstants.AUTH_LOGIN_URL, requestData, new SecureHttp.NetworkCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Two reply shapes are accepted. When a status field is present it decides,
                    // and only the exact string "success" counts, so {"status":"ok"} takes the
                    // failure branch. Without status, the boolean success field decides.
                    try {
                        // 含status字段时按status判断，否则按success字段判断
                        if (response.containsKey("status")) {
                            String status = response.getString("status");
                            if ("success".equals(status)) {
                                // 登录成功 - 提取token
                                String token = response.getString("token");

                                // 保存Token
                                if (token != null && !token.isEmpty()) {
                                    // A missing or empty token leaves any earlier stored token in
                                    // place, yet the logged-in flag below is still set to true.
                                    authStateManager.setAuthToken(token);
                                }
                                
                                authStateManager.setLoggedIn(true);
                                
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // 登录失败 - 错误信息
                                String errorMessage = response.getString("userMessage");
                                // userMessage is preferred and message is the fallback. When both
                                // are absent the callback receives null.
                                if (errorMessage == null) {
                                    errorMessage = response.getString("message");
                                }
                                if (callback != null) {
                                    callback.onFailure(errorMessage);
                                }
                            }
                        } else {
                            // 无status字段的响应格式
                            if (response.getBoolean("success")) {
                                // 登录成功
                                String token = response.getString("token");

                                // 保存Token
                                if (token != null && !token.isEmpty()) {
                                    authStateManager.setAuthToken(token);
                                }
                            
                                authStateManager.setLoggedIn(true);
                            
                                if (callback != null) {
                                    callback.onSuccess();
                                }
                            } else {
                                // In the success-boolean shape only message is read for the error
                                // text.
                                String errorMessage = response.getString("message");
                                if (callback != null) {
                                    callback.onFailure(errorMessage);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Any exception while reading the reply becomes a generic failure text.
                        // One example is a reply with neither status nor success, where fastjson's
                        // null Boolean cannot be unboxed. A state write that already happened is
                        // not rolled back.
                        if (callback != null) {
                            callback.onFailure("解析响应失败");
                        }
                    }
                }
                
                @Override
                public void onFailure(String error) {
                    // A transport failure is passed through unchanged, and no local state is
                    // cleared.
                    if (callback != null) {
                        callback.onFailure(error);
                    }
                }
            });
            
        } catch (Exception e) {
            // Covers exceptions thrown before or while starting the post, such as key generation
            // or encryption. If the throw comes after the session key was installed, that key
            // stays set.
            if (callback != null) {
                callback.onFailure("加密处理失败: " + e.getMessage());
            }
        }
    }

    
    /**
     * 安全登出方法 - 使用加密请求
     * @param callback 登出结果回调
     */
    public void logout(LogoutCallback callback) {
        // The request is sent only when both the flag and the session key exist, because
        // encryptData below needs the key. Otherwise success is reported at once and nothing is
        // cleared.
        try {
            // 检查是否已登录
            if (authStateManager.isLoggedIn() && cryptoManager.isSessionKeySet()) {
                // 构造加密登出请求
                JSONObject logoutRequest = new JSONObject();
                
                long timestamp = System.currentTimeMillis();
                
                // 构造登出数据
                JSONObject logoutData = new JSONObject();
                logoutData.put("action", "logout");
                logoutData.put("timestamp", timestamp);
                logoutData.put("nonce", generateNonce());
                
                // 使用会话密钥加密登出数据
                String dataStr = logoutData.toJSONString();
                // Unlike login, this payload is encrypted with the session key rather than the
                // public key.
                String encryptedData = cryptoManager.encryptData(dataStr);
                
                logoutRequest.put("encrypted_data", encryptedData);
                logoutRequest.put("encryption_version", "1.0");
                
                // 使用安全HTTP发送登出请求
                getSecureHttp().post(UrlConstants.AUTH_LOGOUT_URL, logoutRequest, new SecureHttp.NetworkCallback() {
                    // Success clears local state without looking at the reply body.
                    @Override
                    public void onSuccess(JSONObject result) {
                        // 清除登录信息
                        clearLoginInfo();
                        
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                    
                    // A server or transport failure still clears local state and reports success,
                    // so callers never see a failed logout from the network path.
                    @Override
                    public void onFailure(String error) {
                        // 即使服务器请求失败，也清除本地登录信息
                        clearLoginInfo();
                        
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            } else {
                // 未登录，直接回调成功
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        } catch (Exception e) {
            // 即使加密失败，也清除本地登录信息
            clearLoginInfo();
            
            // This is the only logout path that reports failure, and local state is cleared here
            // too.
            if (callback != null) {
                callback.onFailure("加密处理失败: " + e.getMessage());
            }
        }
    }

    /**
     * 清除所有登录信息
     */
    private void clearLoginInfo() {
        // Clears the stored auth state, then the HTTP cookies, then the session key. This may be
        // the first getSecureHttp() call, in which case it fetches the shared instance.
        authStateManager.clearAuthState();
        getSecureHttp().clearCookies();
        if (cryptoManager != null) {
            cryptoManager.clearSessionKey();
        }
    }
    
    /**
     * 生成随机数
     */
    private String generateNonce() {
        // A random UUID with its hyphens removed gives 32 hexadecimal characters.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    /**
     * 生成密码
     */
    private String generatePassword(long timestamp) {
        // Computes MD5 of the timestamp, the default username and SALT1 as lowercase hex, then MD5
        // of that hex text and SALT2, which always yields 32 hex characters. For timestamp 1000
        // the first input is "1000calculatorup_default_user" followed by SALT1.
        try {
            // 第一层MD5
            String data1 = timestamp + DEFAULT_USERNAME + SALT1;
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest1 = md.digest(data1.getBytes("UTF-8"));
            StringBuilder hexString1 = new StringBuilder();
            for (byte b : digest1) {
                // Masking with 0xff turns the signed byte into 0–255, and single digits are
                // padded. For example 0x0a becomes "a" and then "0a", while byte -1 becomes 255
                // and then "ff".
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString1.append('0');
                hexString1.append(hex);
            }
            
            // 第二层MD5
            String data2 = hexString1.toString() + SALT2;
            md = MessageDigest.getInstance("MD5");
            byte[] digest2 = md.digest(data2.getBytes("UTF-8"));
            StringBuilder hexString2 = new StringBuilder();
            for (byte b : digest2) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) hexString2.append('0');
                hexString2.append(hex);
            }
            
            return hexString2.toString();
        } catch (Exception e) {
            // On any hashing or encoding exception, the fallback is built from a new clock
            // reading, not from the timestamp argument that login sends.
            return "default_password_" + System.currentTimeMillis();
        }
    }
    
    /**
     * 刷新登录状态 - 清除认证状态
     */
    public void refreshLoginStatus() {
        // Clears only the stored auth state and leaves the session key and cookies alone.
        // isLoggedIn then turns false, so the next login generates a new key.
        authStateManager.clearAuthState();
    }
}
