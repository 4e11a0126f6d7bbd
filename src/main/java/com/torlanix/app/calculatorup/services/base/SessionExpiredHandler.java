/*
 * Recovers from an expired session by wiping the locally held session key, login flag, auth token
 * and cookies, then running a fresh handshake through the shared SecureHttp and passing its
 * outcome to a caller-supplied callback. Separately, isSessionExpired inspects an already parsed
 * JSON response and decides whether it signals an expired session. The two methods share no state,
 * so testing a response does not by itself start recovery.
 */
package com.torlanix.app.calculatorup.services.base;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

public class SessionExpiredHandler {
    private static final String TAG = "SessionExpiredHandler";
    
    private Context context;
    private SecureHttp secureHttp;
    private CryptoManager cryptoManager;
    private AuthStateManager authStateManager;
    
    public SessionExpiredHandler(Context context, SecureHttp secureHttp) {
        this.context = context.getApplicationContext();
        this.secureHttp = secureHttp;
        this.cryptoManager = CryptoManager.getInstance();
        this.authStateManager = AuthStateManager.getInstance(context);
    }
    
    public interface SessionExpiredCallback {
        void onRehandshakeSuccess();
        void onRehandshakeFailure(String error);
    }
    
    public void handleSessionExpired(SessionExpiredCallback callback) {
        // Clearing runs first and synchronously, so the handshake starts without the old session
        // key, token or cookies.
        clearSessionState();
        
        secureHttp.performHandshake(new SecureHttp.HandShakeCallback() {
            @Override
            public void onSuccess() {
                // A null callback is allowed; the handshake still runs and its result is dropped.
                if (callback != null) {
                    callback.onRehandshakeSuccess();
                }
            }
            
            @Override
            public void onFailure(String error) {
                if (callback != null) {
                    callback.onRehandshakeFailure(error);
                }
            }
        });
    }
    
    private void clearSessionState() {
        // All four resets share one try: if an earlier one throws, the later ones are skipped, and
        // the exception is swallowed so the handshake is still attempted.
        try {
            cryptoManager.clearSessionKey();
            authStateManager.setLoggedIn(false);
            authStateManager.setAuthToken(null);
            secureHttp.clearCookies();
            
        } catch (Exception e) {
        }
    }
    
    public boolean isSessionExpired(JSONObject response) {
        try {
            if (response.containsKey("status") && response.containsKey("errorCode")) {
                String status = response.getString("status");
                Integer errorCode = response.getInteger("errorCode");
                if ("error".equals(status) && errorCode != null && errorCode == 4010001) {
                    return true;
                }
            }
            
            // Once a userMessage key exists, its check decides the result and the message field is
            // never examined; e.g. a response with userMessage "x" and message "SESSION_EXPIRED"
            // returns false.
            if (response.containsKey("userMessage")) {
                String userMessage = response.getString("userMessage");
                return userMessage != null && userMessage.contains("会话已过期");
            }
            
            if (response.containsKey("message")) {
                String message = response.getString("message");
                if (message != null && message.contains("SESSION_EXPIRED")) {
                    return true;
                }
            }
            
            return false;
        } catch (Exception e) {
            return false;
        }
    }
}
