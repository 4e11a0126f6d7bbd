/*
 * Rewrites outgoing OkHttp requests while the user is not logged in, so each one carries fresh
 * login credentials and goes as a POST to a combined login endpoint instead of its own URL. The
 * login URL itself and every request made once logged in pass through untouched. A rewritten body
 * keeps the caller's JSON fields and adds an auth_required flag and a login_data object built from
 * a new session key, a timestamp-derived password, that timestamp and a random nonce. An
 * AtomicBoolean marks that one rewritten request is in flight; other threads that see it set wait
 * briefly but are still rewritten.
 */
package com.torlanix.app.calculatorup.services.interceptor;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.base.AuthStateManager;
import com.torlanix.app.calculatorup.services.base.CryptoManager;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class AuthInterceptor implements Interceptor {
    private static final String TAG = "AuthInterceptor";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    
    private Context context;
    private AuthStateManager authStateManager;
    private AtomicBoolean isLoggingIn = new AtomicBoolean(false);
    
    public AuthInterceptor(Context context) {
        this.context = context.getApplicationContext();
        this.authStateManager = AuthStateManager.getInstance(context);
    }
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        String url = originalRequest.url().toString();
        
        // Substring match, so any URL containing this path bypasses the rewrite, which keeps the
        // login call itself from being wrapped again.
        if (url.contains("/auth/login")) {
            return chain.proceed(originalRequest);
        }
        
        // This class never sets the logged-in flag itself, so every non-login request is rewritten
        // until isLoggedIn turns true elsewhere.
        if (!authStateManager.isLoggedIn()) {
            // Only the thread that wins this swap clears the flag in the finally block; a thread
            // that loses sleeps 100 ms and then sends its own combined request anyway.
            boolean loginStarted = isLoggingIn.compareAndSet(false, true);
            if (!loginStarted) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            
            try {
                Request combinedRequest = createCombinedRequest(originalRequest);
                return chain.proceed(combinedRequest);
            } finally {
                // The flag stays set for the whole network call made by chain.proceed, not just
                // while the request is built.
                if (loginStarted) {
                    isLoggingIn.set(false);
                }
            }
        }
        
        return chain.proceed(originalRequest);
    }
    
    private Request createCombinedRequest(Request originalRequest) throws IOException {
        JSONObject loginData = generateLoginData();
        
        JSONObject originData = new JSONObject();
        // A body fastjson cannot parse is kept as text under the data key; an empty or missing
        // body leaves originData as an empty object.
        if (originalRequest.body() != null) {
            Buffer requestBuffer = new Buffer();
            originalRequest.body().writeTo(requestBuffer);
            String requestString = requestBuffer.readUtf8();
            
            if (requestString != null && !requestString.isEmpty()) {
                try {
                    originData = JSON.parseObject(requestString);
                } catch (Exception e) {
                    originData.put("data", requestString);
                }
            }
        }
        
        // Added after the caller's fields, so a caller field named auth_required or login_data is
        // overwritten.
        originData.put("auth_required", true);
        originData.put("login_data", loginData);
        
        RequestBody combinedBody = RequestBody.create(originData.toJSONString(), JSON_MEDIA_TYPE);
        
        // newBuilder keeps the original headers; URL, method, body and Content-Type are replaced,
        // so even a GET leaves here as a POST.
        return originalRequest.newBuilder()
                .url(UrlConstants.COMBINED_AUTH_URL)
                .method("POST", combinedBody)
                .header("Content-Type", "application/json")
                .build();
    }
    
    private JSONObject generateLoginData() {
        try {
            CryptoManager cryptoManager = CryptoManager.getInstance();
            
            byte[] sessionKey = cryptoManager.generateSessionKey();
            // One timestamp feeds both the password and the timestamp field, so the two always
            // match within a request.
            long currentTime = System.currentTimeMillis();
            String password = generatePassword(currentTime);
            
            JSONObject loginData = new JSONObject();
            loginData.put("username", "calculatorup_default_user");
            loginData.put("password", password);
            loginData.put("session_key", cryptoManager.encodeSessionKey(sessionKey));
            loginData.put("timestamp", currentTime);
            loginData.put("nonce", generateNonce());
            
            return loginData;
        } catch (Exception e) {
            // Any failure while building the credentials yields an empty object, so the combined
            // request is still sent, with empty login_data.
            return new JSONObject();
        }
    }
    
    private String generateNonce() {
        // Yields 32 hex characters: a UUID string has 36, minus its four hyphens.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    private String generatePassword(long timestamp) {
        try {
            // MD5 hex of timestamp + user name + salt
            String USERNAME = "calculatorup_default_user";
            String SALT = "SALT";
            String data = timestamp + USERNAME + SALT;
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(data.getBytes("UTF-8"));
            
            StringBuilder sb = new StringBuilder();
            // Each byte is masked to 0-255 and zero-padded to two hex digits (byte 0x0a gives "a",
            // stored as "0a"), so the 16-byte digest always becomes 32 characters.
            for (byte b : digest) {
                String hex = Integer.toHexString(0xff & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (Exception e) {
            // Reached if MD5 or UTF-8 is unavailable; the result is then not a hex digest.
            return "default_password_" + System.currentTimeMillis();
        }
    }
}
