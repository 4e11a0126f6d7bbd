/*
 * Encrypts and signs JSON POST bodies on the way out and decrypts JSON responses on the way back,
 * using a shared CryptoManager. Before a session key exists, bodies are only signed and sent as
 * plain text; once one is set, the whole body text is encrypted into an encrypted_data field with
 * a version tag, that envelope is signed, and the response is decrypted. Handshake calls are sent
 * unchanged but their responses are still decrypted, while non-POST and bodiless requests pass
 * through untouched both ways. Failures other than network errors become a synthetic 500 response
 * instead of an exception.
 */
package com.torlanix.app.calculatorup.services.interceptor;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.services.base.CryptoManager;
import com.torlanix.app.calculatorup.services.base.SecureHttp;
import com.torlanix.app.calculatorup.utils.SignatureUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;

public class EncryptionInterceptor implements Interceptor {
    private static final String TAG = "EncryptionInterceptor";
    private static final MediaType JSON_MEDIA_TYPE = MediaType.get("application/json; charset=utf-8");

    private CryptoManager cryptoManager;
    private SecureHttp secureHttp;

    public EncryptionInterceptor(CryptoManager cryptoManager, SecureHttp secureHttp) {
        this.cryptoManager = cryptoManager;
        this.secureHttp = secureHttp;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        if (!"POST".equals(originalRequest.method())) {
            return chain.proceed(originalRequest);
        }

        // Substring match on the URL; the request is neither signed nor encrypted, but
        // decryptResponse still runs on what comes back.
        if (originalRequest.url().toString().contains("/auth/handshake")) {
            Response response = chain.proceed(originalRequest);
            return decryptResponse(response);
        }

        RequestBody body = originalRequest.body();
        if (body == null) {
            return chain.proceed(originalRequest);
        }

        try {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            String originalData = buffer.readString(StandardCharsets.UTF_8);

            // Without a session key the body must still parse as JSON; text fastjson cannot parse
            // falls to the generic catch and returns the synthetic 500.
            if (!cryptoManager.isSessionKeySet()) {
                JSONObject unencryptedRequest = JSON.parseObject(originalData);
                unencryptedRequest = SignatureUtils.addSignature(unencryptedRequest);
                
                RequestBody newBody = RequestBody.create(unencryptedRequest.toJSONString(), JSON_MEDIA_TYPE);
                Request newRequest = originalRequest.newBuilder()
                        .method(originalRequest.method(), newBody)
                        .build();
                return chain.proceed(newRequest);
            } else {
                JSONObject requestObj = JSON.parseObject(originalData);
                // SecurityInterceptor has moved the body under origin_data.
                JSONObject originData = requestObj.getJSONObject("origin_data");
                // A body that already carries encrypted_data, at the top level or inside
                // origin_data, is sent as is, without a new signature, and its response is not
                // decrypted, which keeps it from being encrypted twice.
                if (requestObj.containsKey("encrypted_data") || (originData != null && originData.containsKey("encrypted_data"))) {
                    return chain.proceed(originalRequest);
                }

                // The raw body text is encrypted rather than the parsed object, so the plaintext
                // inside the envelope is the body exactly as it arrived here.
                String encryptedData = cryptoManager.encryptData(originalData);

                JSONObject encryptedRequest = new JSONObject();
                encryptedRequest.put("encrypted_data", encryptedData);
                encryptedRequest.put("encryption_version", "1.0");

                // The signature is applied to the envelope object holding encrypted_data and
                // encryption_version, not to the plaintext.
                JSONObject signedRequest = SignatureUtils.addSignature(encryptedRequest);

                RequestBody newBody = RequestBody.create(signedRequest.toJSONString(), JSON_MEDIA_TYPE);
                Request newRequest = originalRequest.newBuilder()
                        .method(originalRequest.method(), newBody)
                        .build();

                Response response = chain.proceed(newRequest);
                return decryptResponse(response);
            }
        } catch (IOException e) {
            // A network error (offline, timeout) reaches the caller as itself.
            throw e;
        } catch (Exception e) {
            // This response never touched the network: it reuses the original request, reports
            // 500, and puts the exception message in a text/plain body, so callers see a failed
            // HTTP result instead of an exception.
            return new Response.Builder()
                    .request(originalRequest)
                    .protocol(Protocol.HTTP_1_1)
                    .code(500)
                    .message("Encryption failed")
                    .body(ResponseBody.create("Encryption failed: " + e.getMessage(),
                            MediaType.get("text/plain")))
                    .build();
        }
    }

    private Response decryptResponse(Response response) throws IOException {
        ResponseBody body = response.body();
        if (body == null) {
            return response;
        }

        try {
            // Only decrypt if the content type is likely to contain encrypted JSON data
            // Skip binary data like images, files, etc.
            boolean shouldDecrypt = true;
            MediaType contentType = body.contentType();
            if (contentType != null) {
                String type = contentType.type();
                String subtype = contentType.subtype();
                // Skip binary content types that won't contain encrypted JSON
                if ("application".equals(type) && "octet-stream".equals(subtype)) {
                    shouldDecrypt = false;
                }
                if ("image".equals(type) || "video".equals(type) || "audio".equals(type)) {
                    shouldDecrypt = false;
                }
            }
            // Binary bodies are handed on unread: read as a String they would be corrupted.
            if (!shouldDecrypt) {
                return response;
            }
            // string() reads and closes the body, so it can be read only once; that is why a new
            // ResponseBody is always built below.
            String responseBody = body.string();
            String decryptedResponse = responseBody;

            // The substring test is a cheap first filter; a body that mentions encrypted_data but
            // is not valid JSON throws in parseObject and is replaced by the error body further
            // down.
            if (shouldDecrypt && responseBody.contains("encrypted_data")) {
                JSONObject encryptedObj = JSON.parseObject(responseBody);
                String encryptedData = encryptedObj.getString("encrypted_data");

                if (encryptedData != null) {
                    decryptedResponse = cryptoManager.decryptData(encryptedData);
                    // When decryption yields null or empty text, the original body is kept, so the
                    // caller receives the encrypted envelope rather than nothing.
                    if (decryptedResponse != null && !decryptedResponse.isEmpty()) {
                        try {
                            JSONObject respJson = JSON.parseObject(decryptedResponse);
                            isSessionExpired(respJson);
                        } catch (Exception e) {
                        }
                    } else {
                        decryptedResponse = responseBody;
                    }
                }
            }

            // Rebuilt with the original content type, which may be null; status, headers and the
            // rest are copied from the received response.
            return response.newBuilder()
                    .body(ResponseBody.create(decryptedResponse, contentType))
                    .build();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Non-I/O failures keep the server's status code and headers but swap the body for a
            // text/plain error message, so callers cannot assume JSON here.
            return response.newBuilder()
                    .body(ResponseBody.create("响应处理失败: " + e.getMessage(), MediaType.get("text/plain")))
                    .build();
        }
    }

    private boolean isSessionExpired(JSONObject response) {
        try {
            if (response.containsKey("status") && response.containsKey("errorCode")) {
                String status = response.getString("status");
                Integer errorCode = response.getInteger("errorCode");
                if ("error".equals(status) && errorCode != null && errorCode == 4010001) {
                    return true;
                }
            }
            
            if (response.containsKey("userMessage")) {
                String userMessage = response.getString("userMessage");
                return userMessage != null && userMessage.contains("会话已过期");
            }
            
            if (response.containsKey("error_code")) {
                String errorCode = response.getString("error_code");
                return "SESSION_EXPIRED".equals(errorCode);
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
