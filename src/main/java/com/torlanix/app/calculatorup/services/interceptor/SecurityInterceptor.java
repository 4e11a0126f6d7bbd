/*
 * Wraps each outgoing request body as the origin_data field of a new JSON object, passes that
 * through SignatureUtils.addSecurityParams, and sends the result with the original method and a
 * JSON Content-Type. Handshake URLs and requests without a body go through unchanged. A body
 * fastjson cannot parse is kept as text under a data key, and an empty body becomes an empty
 * origin_data object.
 */
package com.torlanix.app.calculatorup.services.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.utils.SignatureUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class SecurityInterceptor implements Interceptor {
    private static final String TAG = "SecurityInterceptor";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");
    
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        
        // A request without a body (GET) stays without one: OkHttp refuses a GET with a body.
        if (originalRequest.url().toString().contains("/auth/handshake") || originalRequest.body() == null) {
            return chain.proceed(originalRequest);
        }
        
        Request secureRequest = addSecurityProtection(originalRequest);
        return chain.proceed(secureRequest);
    }
    
    private Request addSecurityProtection(Request originalRequest) throws IOException {
        JSONObject originData = new JSONObject();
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
        
        JSONObject protectedData = new JSONObject();
        // Because the original fields move one level down, EncryptionInterceptor also looks for
        // encrypted_data under origin_data.
        protectedData.put("origin_data", originData);
        
        JSONObject securedData = SignatureUtils.addSecurityParams(protectedData);
        
        RequestBody secureBody = RequestBody.create(securedData.toJSONString(), JSON_MEDIA_TYPE);
        
        // newBuilder keeps the URL and headers; header() replaces any existing Content-Type rather
        // than adding a second one.
        return originalRequest.newBuilder()
                .method(originalRequest.method(), secureBody)
                .header("Content-Type", "application/json")
                .build();
    }

}
