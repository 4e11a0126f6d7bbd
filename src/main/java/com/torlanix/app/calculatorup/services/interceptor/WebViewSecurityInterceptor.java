/*
 * Lets JavaScript in a WebView send POST requests through the app's shared SecureHttp client and
 * get the reply back by callback name. setupWebView must be called first: it stores the WebView
 * and exposes a SecureHttpInterface under the global name SecureHttp, so page scripts call
 * SecureHttp.secureHttpPost(url, json, successName, failureName). A request is sent only when
 * isBackendUrl accepts its URL; the result is posted to the WebView's thread, where a generated
 * script looks up the named callback on window and calls it with one string argument. Without a
 * stored WebView, results are dropped.
 */
package com.torlanix.app.calculatorup.services.interceptor;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.constants.UrlConstants;
import com.torlanix.app.calculatorup.services.base.NetworkServiceManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class WebViewSecurityInterceptor extends WebViewClient {
    private static final String TAG = "WebViewSecurityInterceptor";
    
    private Context context;
    private SecureHttp secureHttp;
    private WebView webView;
    
    public WebViewSecurityInterceptor(Context context) {
        this.context = context.getApplicationContext();
        // The SecureHttp instance is fetched once here and reused for every request this object
        // handles.
        this.secureHttp = NetworkServiceManager.getInstance().getSecureHttp();
    }
    
    public void setupWebView(WebView webView) {
        this.webView = webView;
        // The object becomes visible to page scripts as window.SecureHttp after the next page
        // load; only methods annotated @JavascriptInterface can be called from JavaScript.
        webView.addJavascriptInterface(new SecureHttpInterface(), "SecureHttp");
    }
    
    private WebResourceResponse interceptCaptchaRequest(WebResourceRequest request) {
        try {
            String url = request.getUrl().toString();
            String method = request.getMethod();
            
            if (!"POST".equals(method) || !isBackendUrl(url)) {
                return super.shouldInterceptRequest(null, request);
            }
            
            CompletableFuture<String> future = new CompletableFuture<>();
            
            JSONObject requestData = new JSONObject();
            
            secureHttp.post(url, requestData, new SecureHttp.NetworkCallback() {
                @Override
                public void onSuccess(JSONObject responseData) {
                    future.complete(responseData.toJSONString());
                }
                
                @Override
                public void onFailure(String error) {
                    JSONObject errorResponse = new JSONObject();
                    errorResponse.put("code", 500);
                    errorResponse.put("message", error);
                    errorResponse.put("data", null);
                    future.complete(errorResponse.toJSONString());
                }
            });
            
            String responseBody = future.get(10, TimeUnit.SECONDS);
            
            ByteArrayInputStream inputStream = new ByteArrayInputStream(
                responseBody.getBytes(StandardCharsets.UTF_8));
            return new WebResourceResponse(
                "application/json",
                "utf-8",
                inputStream);
                
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            return createErrorResponse("请求超时或失败: " + e.getMessage());
        } catch (Exception e) {
            return createErrorResponse("拦截请求失败: " + e.getMessage());
        }
    }
    
    private WebResourceResponse createErrorResponse(String message) {
        JSONObject errorResponse = new JSONObject();
        errorResponse.put("code", 500);
        errorResponse.put("message", message);
        errorResponse.put("data", null);
        
        String responseBody = errorResponse.toJSONString();
        ByteArrayInputStream inputStream = new ByteArrayInputStream(
            responseBody.getBytes(StandardCharsets.UTF_8));
        
        return new WebResourceResponse(
            "application/json",
            "utf-8",
            inputStream);
    }
    
    public class SecureHttpInterface {
        private static final String TAG = "SecureHttpInterface";
        
        /**
         * Runs on a WebView background thread rather than the UI thread, which is why every reply
         * goes through webView.post before evaluateJavascript.
         */
        @JavascriptInterface
        public void secureHttpPost(String url, String jsonData, String successCallback, String failureCallback) {
            try {
                // Throwing here reuses the catch below, so a rejected URL reaches the page's
                // failure callback as an error string.
                if (!isBackendUrl(url)) {
                    throw new IllegalArgumentException("只允许访问应用服务器: " + url);
                }
                // jsonData that fastjson cannot parse also ends in the failure callback.
                JSONObject jsonObject = JSON.parseObject(jsonData);
                
                secureHttp.post(url, jsonObject, new SecureHttp.NetworkCallback() {
                    @Override
                    public void onSuccess(JSONObject responseData) {
                        // webView is read when the response arrives, not when the call began; if
                        // it is null then, the result is discarded.
                        if (webView != null) {
                            webView.post(() -> {
                                // The argument is passed as an escaped JS string literal
                                String js = buildCallbackScript(successCallback,
                                    JSON.toJSONString(responseData.toJSONString()));
                                // Because the response is serialized twice, the page callback
                                // receives JSON text rather than an object and has to parse it
                                // itself.
                                webView.evaluateJavascript(js, null);
                            });
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        if (webView != null) {
                            webView.post(() -> {
                                String js = buildCallbackScript(failureCallback, JSON.toJSONString(error));
                                webView.evaluateJavascript(js, null);
                            });
                        }
                    }
                });
                
            } catch (Exception e) {
                if (webView != null) {
                    webView.post(() -> {
                        String js = buildCallbackScript(failureCallback,
                            JSON.toJSONString("请求失败: " + e.getMessage()));
                        webView.evaluateJavascript(js, null);
                    });
                }
            }
        }
    }

    /** Signed requests go only to the app's own backend: the base URL, or the backend setting that replaces it. */
    private static boolean isBackendUrl(String url) {
        // A null url is rejected; otherwise, if the base resolves to B, a URL resolving to B/x
        // passes while Bx/y or B alone fails, because the base must be followed by a slash.
        return url != null && UrlConstants.resolveHost(url).startsWith(UrlConstants.resolveHost(UrlConstants.API_BASE_URL) + "/");
    }

    /**
     * The callback name enters the script only as a quoted string literal and is split on dots and
     * walked from window: for "app.cb" the loop ends with o = window.app and f = window.app.cb,
     * then calls f with o as this. A non-string name, a missing segment or a non-function ends the
     * script without a call.
     */
    private String buildCallbackScript(String callbackName, String argumentLiteral) {
        return "(function(n, a) {"
            + " if (typeof n !== 'string') { return; }"
            + " var p = n.split('.'); var o = window; var f = window;"
            + " for (var i = 0; i < p.length && f != null; i++) { o = f; f = f[p[i]]; }"
            + " if (typeof f === 'function') { f.call(o, a); }"
            + " })(" + JSON.toJSONString(callbackName) + ", " + argumentLiteral + ");";
    }

    public void destroy() {
    }
}
