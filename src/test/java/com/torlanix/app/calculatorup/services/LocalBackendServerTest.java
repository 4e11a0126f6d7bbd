/*
 * Builds a handshake body the way the app's classes do and posts it straight to the local server
 * with OkHttp. The session key is encrypted with the public key, the app info plus security
 * parameters is encrypted with that session key, and a signature is added over the whole body. The
 * test then checks that the same body sent again and a body changed after signing are both refused
 * with their error codes. A second test checks that CryptoManager's encryption adds a new IV each
 * time, decrypts its own output, and refuses data with one bit changed. One server serves the
 * whole class.
 */
package com.torlanix.app.calculatorup.services;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torlanix.app.calculatorup.services.base.CryptoManager;
import com.torlanix.app.calculatorup.utils.SignatureUtils;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

/** The handshake rules between CryptoManager, SignatureUtils and the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocalBackendServerTest {
    private static LocalBackend backend;

    @BeforeClass
    public static void start() throws Exception {
        backend = new LocalBackend();
    }

    @AfterClass
    public static void stop() {
        backend.stop();
    }

    /**
     * Posts the JSON to the handshake path and parses the reply body; try-with-resources closes
     * the response.
     */
    private JSONObject post(JSONObject body) throws Exception {
        Request request = new Request.Builder().url(backend.server.baseUrl() + "/app/v1.0/api/auth/handshake")
                .post(RequestBody.create(body.toJSONString(), MediaType.get("application/json"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    @Test
    public void handshakeNeedsTheSignatureAndAFreshNonce() throws Exception {
        // Clearing the singleton means a new CryptoManager is built, which holds the session key
        // generated next; the reply is decrypted with that key.
        LocalBackend.resetSingletons(CryptoManager.class.getName());
        CryptoManager crypto = CryptoManager.getInstance();
        byte[] key = crypto.generateSessionKey();
        JSONObject appInfo = new JSONObject();
        appInfo.put("package_id", "com.torlanix.app.calculatorup");
        JSONObject inner = new JSONObject();
        inner.put("app_info", appInfo);
        JSONObject body = new JSONObject();
        body.put("session_key", crypto.encryptSessionKeyWithPublicKey(key));
        // addSecurityParams runs on the inner object before encryption, so the nonce ends up
        // inside encrypted_data. Resending the same body reuses that nonce.
        body.put("encrypted_data", crypto.encryptData(SignatureUtils.addSecurityParams(inner).toJSONString()));
        body.put("encryption_version", "1.0");
        // The signature is added last, so it covers every field above it; changing
        // encryption_version afterwards makes it stop matching.
        SignatureUtils.addSignature(body);

        JSONObject reply = post(body);
        assertEquals("success", JSON.parseObject(crypto.decryptData(reply.getString("encrypted_data"))).getString("status"));
        assertEquals(4000002, post(body).getIntValue("errorCode")); // the same nonce again
        body.put("encryption_version", "2.0");
        assertEquals(4000001, post(body).getIntValue("errorCode")); // signature no longer matches
    }

    @Test
    public void aesGcmRoundTripAndTamperedDataIsRefused() throws Exception {
        // No reset here: whichever CryptoManager instance exists is used, with a new session key.
        CryptoManager crypto = CryptoManager.getInstance();
        crypto.generateSessionKey();
        String sealed = crypto.encryptData("{\"showAds\":true}");
        assertNotEquals(sealed, crypto.encryptData("{\"showAds\":true}")); // a new IV every time
        assertEquals("{\"showAds\":true}", crypto.decryptData(sealed));
        // Flips one bit of the last sealed byte. Decryption must throw AEADBadTagException, and
        // fail() is reached only if it returns a result instead.
        byte[] bytes = android.util.Base64.decode(sealed, android.util.Base64.NO_WRAP);
        bytes[bytes.length - 1] ^= 1;
        try {
            crypto.decryptData(android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP));
            fail();
        } catch (javax.crypto.AEADBadTagException expected) {
        }
    }
}
