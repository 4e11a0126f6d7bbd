/*
 * Builds request-signing values on fastjson objects. generateSignature sorts the top-level keys,
 * joins non-null entries as key=value& pairs, appends the salt and hashes the result to a
 * lowercase MD5 hex string. addSignature stores that hash under "sign" in the same object.
 * addSecurityParams adds a nested "security_params" object holding a timestamp and a nonce. The
 * hash covers only keys present when it is computed, so any key added after addSignature is
 * outside it, and a second addSignature call includes the earlier "sign" value.
 */
package com.torlanix.app.calculatorup.utils;

import com.alibaba.fastjson.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SignatureUtils {
    private static final String TAG = "SignatureUtils";
    
    // 预设的敏感字符串（salt）
    public static final String SALT = "YOUR_SIGNATURE_SALT";
    
    /**
     * 为请求添加签名
     */
    public static JSONObject addSignature(JSONObject jsonObject) {
        // A null input becomes a new empty object, whose signature covers only the salt.
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        
        String sign = generateSignature(jsonObject);
        jsonObject.put("sign", sign);
        return jsonObject;
    }
    
    /**
     * 生成签名
     */
    public static String generateSignature(JSONObject jsonObject) {
        try {
            // 获取JSONObject的所有键值对
            Map<String, Object> map = jsonObject.getInnerMap();
            
            // 将键名按字母顺序排序
            List<String> keys = new ArrayList<>(map.keySet());
            // Natural String order compares character codes, so uppercase keys sort before
            // lowercase ones.
            Collections.sort(keys);
            
            // 构建待签名字符串
            StringBuilder signString = new StringBuilder();
            for (String key : keys) {
                Object value = map.get(key);
                if (value != null) {
                    // Example: {"b":2,"a":"x"} gives "a=x&b=2&" before the salt. A nested object
                    // contributes its toString() text.
                    signString.append(key).append("=").append(value.toString()).append("&");
                }
            }
            
            // 添加salt
            signString.append("salt=").append(SALT);
            
            // 计算MD5哈希
            return md5(signString.toString());
        } catch (Exception e) {
            // Any failure, including a null object, yields an empty signature instead of an
            // exception.
            return "";
        }
    }
    
    /**
     * MD5哈希
     */
    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, which is UTF-8 on Android.
            byte[] digest = md.digest(input.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking maps the signed byte to 0–255, and single-digit values are zero-padded.
                // For example, 0x0A becomes "0a", so the result is always 32 characters.
                String hex = Integer.toHexString(0xFF & b);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
    
    /**
     * 生成随机字符串（用于nonce）
     */
    public static String generateNonce() {
        // Gives 32 hex characters from a random UUID with the dashes removed.
        return UUID.randomUUID().toString().replace("-", "");
    }
    
    /**
     * 为请求添加安全参数（timestamp和nonce）
     */
    public static JSONObject addSecurityParams(JSONObject jsonObject) {
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }
        
        JSONObject securityParams = new JSONObject();
        // Milliseconds since the Unix epoch.
        long timestamp = System.currentTimeMillis();
        String nonce = generateNonce();
        
        securityParams.put("timestamp", timestamp);
        securityParams.put("nonce", nonce);
        
        // Replaces any existing "security_params" entry in the object.
        jsonObject.put("security_params", securityParams);
        return jsonObject;
    }
}
