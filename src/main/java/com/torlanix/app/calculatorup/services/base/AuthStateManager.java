/*
 * Holds one process-wide login state, a token and a logged-in flag, behind a lazily created
 * singleton; the fields change only through the setters and clearAuthState.
 */
package com.torlanix.app.calculatorup.services.base;

import android.content.Context;

// 认证状态管理器
public class AuthStateManager {
    private static final String TAG = "AuthStateManager";
    private static AuthStateManager instance;
    /**
     * volatile makes a value written by one thread visible to reads on other threads. The token
     * and the flag are still written separately, not as one unit.
     */
    private volatile String authToken = null;
    private volatile boolean isLoggedIn = false;

    /**
     * The context argument is not stored, so the value passed on the first getInstance call has no
     * effect.
     */
    private AuthStateManager(Context context) {
    }

    public static AuthStateManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthStateManager.class) {
                if (instance == null) {
                    instance = new AuthStateManager(context);
                }
            }
        }
        return instance;
    }

    public String getAuthToken() {
        return authToken;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public void setAuthToken(String token) {
        this.authToken = token;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.isLoggedIn = loggedIn;
    }

    /**
     * The flag is cleared before the token, so a reader can briefly see logged out while the old
     * token is still set.
     */
    public void clearAuthState() {
        isLoggedIn = false;
        authToken = null;
    }
}
