/*
 * Holds the RSA server public key and one AES-256 session key for the process. The usual order is:
 * generateSessionKey (or setSessionKey), then encryptSessionKeyWithPublicKey to wrap the raw key
 * bytes for the server. After that, encryptData and decryptData use AES-GCM. Ciphertext is Base64
 * of a 12-byte IV followed by the GCM output, which ends in a 16-byte tag. The public key is
 * loaded once in the constructor, while the session key can be replaced or cleared at any time and
 * is shared by all callers.
 */
package com.torlanix.app.calculatorup.services.base;

import android.util.Base64;

import com.torlanix.app.calculatorup.constants.UrlConstants;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 加密管理器
 * 负责管理RSA和AES加密相关的所有操作
 * 单例模式
 */
public class CryptoManager {
    private static final String TAG = "CryptoManager";

    // 加密算法常量
    private static final String RSA_ALGORITHM = "RSA";
    private static final String AES_ALGORITHM = "AES";
    private static final String AES_TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int AES_KEY_SIZE = 256;
    /**
     * GCM_IV_LENGTH is in bytes. GCM_TAG_LENGTH is also in bytes, which is why it is multiplied by
     * 8 to give the 128-bit tag length that GCMParameterSpec expects.
     */
    private static final int GCM_IV_LENGTH = 12;
    private static final int GCM_TAG_LENGTH = 16;

    // 服务端公钥 - 用于客户端加密会话密钥
    private static final String SERVER_PUBLIC_KEY = "MIIBojANBgkqhkiG9w0BAQEFAAOCAY8AMIIBigKCAYEAjMINEmfUpTl8SrAwbOQi\n" +
            "lbalWzhz/p6J7ex28DqT+LaKDxWW81TD34daWZ9NeCbZ12+UcJFchBzT4ofYRJdJ\n" +
            "I/h4ZyzMe06FfGAxabS302soRJzyj5/BbWUfHLYLlW5OCtVd1+htIbYTw0j3VQWD\n" +
            "+2BocnEYAz49YhAQiZNXnS1JUrdLgZjKGqoSXCOdHE4N1T4bpWjwLEFb+TkB/uGk\n" +
            "u0BpOVJPYmGIRWFQAIFa9Rc3I6J1IArizh3sjERtSV2jgME92FYCmz6y6iw6H0a/\n" +
            "8muwOgP+Tam11GDc8HH8LqjDam3SO5B/uafdC5bpPp5ybTekjo8Q4omOvJVKFIYr\n" +
            "7jbnqJ+mRZ8POVdKQ+c28C49rTGRhYBsbqdaiPbbVRAkjxDPKRnc1Vz0dyPLhObu\n" +
            "vGY9NkbV8RPXkTqzRzvsVOYqx2exYMlVOwQ0D0/H8lmnOh2s+zfKddbBeQlHZhSc\n" +
            "eN4WmLygKIZFDprbufL+H/2wLpxAPzwaSoZuofIDt/eVAgMBAAE=";

    // 单例实例
    private static volatile CryptoManager instance;

    // 核心组件
    private SecureRandom secureRandom;
    private PublicKey serverPublicKey;
    /**
     * This single field is used by every caller. Generating or setting a new key changes which
     * data decryptData can read.
     */
    private SecretKey sessionKey;

    /**
     * 私有构造函数
     */
    private CryptoManager() {
        // Exceptions are swallowed, so a failed key load leaves serverPublicKey null. The RSA
        // methods then throw IllegalStateException, and isPublicKeyLoaded reports false.
        try {
            secureRandom = new SecureRandom();
            loadServerPublicKey();
            // This only checks that the RSA transformation can be created. It runs after the key
            // load, so a failure here does not undo a key that has already loaded.
            Cipher.getInstance("RSA/ECB/PKCS1Padding").getAlgorithm();
        } catch (Exception e) {
        }
    }

    /**
     * 获取单例实例
     */
    public static CryptoManager getInstance() {
        if (instance == null) {
            synchronized (CryptoManager.class) {
                if (instance == null) {
                    instance = new CryptoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 加载服务端公钥
     */
    private void loadServerPublicKey() throws Exception {
        // All whitespace, including the embedded newlines, is removed before decoding the X.509
        // SubjectPublicKeyInfo bytes.
        // The setting UrlConstants.BACKEND_SETTING, unset by default, gives the key of the server it
        // points at.
        String setting = System.getProperty(UrlConstants.BACKEND_SETTING);
        // Only the text after the first comma is used as the key. A setting without a comma, or no
        // setting at all, falls back to the built-in constant.
        String key = setting != null && setting.contains(",") ? setting.substring(setting.indexOf(',') + 1) : SERVER_PUBLIC_KEY;
        byte[] keyBytes = Base64.decode(key.replaceAll("\\s", ""), Base64.NO_WRAP);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        serverPublicKey = keyFactory.generatePublic(keySpec);
    }

    /**
     * 生成会话密钥
     * @return 生成的会话密钥
     */
    public byte[] generateSessionKey() throws Exception {
        KeyGenerator keyGenerator = KeyGenerator.getInstance(AES_ALGORITHM);
        // 256 is in bits, so the raw key returned below is 32 bytes.
        keyGenerator.init(AES_KEY_SIZE, secureRandom);
        sessionKey = keyGenerator.generateKey();
        return sessionKey.getEncoded();
    }

    /**
     * 使用服务端公钥加密会话密钥
     * @param sessionKeyBytes 会话密钥字节数组
     * @return 加密后的Base64字符串
     */
    public String encryptSessionKeyWithPublicKey(byte[] sessionKeyBytes) throws Exception {
        // Both RSA methods need the key that the constructor may have failed to load, and each
        // checks for it before building a Cipher.
        if (serverPublicKey == null) {
            throw new IllegalStateException("服务端公钥未加载");
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
        byte[] encrypted = cipher.doFinal(sessionKeyBytes);
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 使用公钥加密字符串
     * @param plainText 明文字符串
     * @return 加密后的Base64字符串
     */
    public String encryptWithPublicKey(String plainText) throws Exception {
        if (serverPublicKey == null) {
            throw new IllegalStateException("服务端公钥未加载");
        }

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, serverPublicKey);
        byte[] encrypted = cipher.doFinal(plainText.getBytes("UTF-8"));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    /**
     * 使用AES GCM加密数据
     * @param plainText 明文字符串
     * @return 加密后的Base64字符串
     */
    public String encryptData(String plainText) throws Exception {
        if (sessionKey == null) {
            throw new IllegalStateException("会话密钥未设置");
        }
        // This uses whatever key is current at call time. Use encryptDataWithKey to encrypt under
        // a key other than the shared one.
        return encryptDataWithKey(plainText, sessionKey);
    }

    /**
     * 使用指定密钥进行AES GCM加密
     * @param plainText 明文字符串
     * @param key AES密钥
     * @return 加密后的Base64字符串
     */
    public String encryptDataWithKey(String plainText, SecretKey key) throws Exception {
        // 生成随机IV
        byte[] iv = new byte[GCM_IV_LENGTH];
        // A fresh random IV on every call keeps a single key from ever reusing an IV, which GCM
        // requires.
        secureRandom.nextBytes(iv);

        // 初始化GCM参数
        GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);

        // 执行加密
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key, gcmSpec);
        byte[] encryptedBytes = cipher.doFinal(plainText.getBytes("UTF-8"));

        // 将IV和密文组合
        byte[] combined = new byte[iv.length + encryptedBytes.length];
        System.arraycopy(iv, 0, combined, 0, iv.length);
        System.arraycopy(encryptedBytes, 0, combined, iv.length, encryptedBytes.length);

        return Base64.encodeToString(combined, Base64.NO_WRAP);
    }

    /**
     * 使用AES GCM解密数据
     * @param encryptedData 加密的Base64字符串
     * @return 解密后的明文字符串
     */
    public String decryptData(String encryptedData) throws Exception {
        if (sessionKey == null) {
            throw new IllegalStateException("会话密钥未设置");
        }

        // Base64解码
        byte[] combined = Base64.decode(encryptedData, Base64.NO_WRAP);

        // 分离IV和密文
        byte[] iv = Arrays.copyOfRange(combined, 0, GCM_IV_LENGTH);
        byte[] ciphertext = Arrays.copyOfRange(combined, GCM_IV_LENGTH, combined.length);

        // 初始化GCM参数
        GCMParameterSpec gcmSpec = new GCMParameterSpec(GCM_TAG_LENGTH * 8, iv);

        // 执行解密
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, sessionKey, gcmSpec);
        // The GCM tag is checked here. A wrong session key or altered bytes throw an exception
        // rather than returning wrong plaintext.
        byte[] decryptedBytes = cipher.doFinal(ciphertext);

        return new String(decryptedBytes, "UTF-8");
    }

    /**
     * 设置会话密钥
     * @param keyBytes 密钥字节数组
     */
    public void setSessionKey(byte[] keyBytes) {
        // The bytes are wrapped without a length check. A length AES does not accept only fails
        // later, when a cipher is initialised with this key.
        this.sessionKey = new SecretKeySpec(keyBytes, AES_ALGORITHM);
    }

    /**
     * 获取会话密钥的Base64编码
     * @param keyBytes 密钥字节数组
     * @return Base64编码的密钥字符串
     */
    public String encodeSessionKey(byte[] keyBytes) {
        return Base64.encodeToString(keyBytes, Base64.NO_WRAP);
    }

    /**
     * 清除会话密钥
     */
    public void clearSessionKey() {
        this.sessionKey = null;
    }

    /**
     * 检查加密管理器是否已初始化
     * @return true表示已初始化，false表示未初始化
     */
    public boolean isInitialized() {
        // This is true only when both keys are present, so it turns false after clearSessionKey
        // even though the public key is still loaded.
        return serverPublicKey != null && sessionKey != null;
    }

    /**
     * 检查是否已设置会话密钥
     * @return true表示已设置，false表示未设置
     */
    public boolean isSessionKeySet() {
        return sessionKey != null;
    }

    /**
     * 检查是否已加载服务端公钥
     * @return true表示已加载，false表示未加载
     */
    public boolean isPublicKeyLoaded() {
        return serverPublicKey != null;
    }

}
