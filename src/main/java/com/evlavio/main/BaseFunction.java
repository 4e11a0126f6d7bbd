/*
 * Sends reports and fetches interstitial cadence values over HTTP, never on the caller's thread.
 * post builds a JSON body and hands it to postJson, which starts a new thread for each call. get
 * uses RequestUtils, whose callback runs on its worker thread and writes into the given
 * SharedPreferences. Callers get no result or error back, so a lost request shows only in the
 * TurboLog output.
 */
package com.evlavio.main;

import android.content.SharedPreferences;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Report and parameter requests of the ad layer. Each runs on its own background thread; a failure is logged
 * and changes nothing.
 */
public class BaseFunction {

    /** Posts a report for one placement: {"placement_id", "aid"}. */
    public static void post(String url, String placementId) {
        JSONObject body = new JSONObject();
        try {
            body.put("placement_id", placementId);
            // Global.aid is read at call time. If it is still null, JSONObject.put leaves the key
            // out.
            body.put("aid", Global.aid);
        } catch (Exception e) {
            TurboLog.e("post body: " + e.getMessage());
        }
        // Sent even if building the body failed, so the body may lack fields.
        postJson(url, body);
    }

    /** Posts the map as one JSON object. */
    public static void post(String url, Map map) {
        postJson(url, new JSONObject(map));
    }

    /**
     * Fetches {"data": {"gap", "count", "expire"}} and stores the fields present: gap and count as ints, and
     * expire (seconds the values hold) as the time in milliseconds until which they hold.
     */
    public static void get(final String url, final SharedPreferences sharedPreferences) {
        new RequestUtils().fetchDataAsync(url, new RequestUtils.MySDKCallback() {
            @Override
            public void onSuccess(String mMessage) {
                try {
                    // A response without a data object throws JSONException here and ends in
                    // onFailure, leaving the stored values untouched.
                    JSONObject data = new JSONObject(mMessage).getJSONObject("data");
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    if (data.has("gap")) {
                        edit.putInt(DeviceUtils.windmillCpGap, data.getInt("gap"));
                    }
                    if (data.has("count")) {
                        edit.putInt(DeviceUtils.windmillCpCount, data.getInt("count"));
                    }
                    if (data.has("expire")) {
                        // expire is in seconds: an expire of 600 read at time T stores T + 600000.
                        edit.putLong(DeviceUtils.windmillCpExpire, System.currentTimeMillis() + data.getLong("expire") * 1000);
                    }
                    // commit blocks until the values are written; that happens here on the worker
                    // thread, not the UI thread.
                    edit.commit();
                } catch (Exception e) {
                    // Routing parse errors to the same onFailure gives network and parse failures
                    // one log path.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                TurboLog.e("get " + url + ": " + e);
            }
        });
    }

    /**
     * Reads to the end of the stream in 4 KB chunks, then decodes the whole body at once as UTF-8,
     * so no multi-byte character is split across buffers.
     */
    public static String getStringByInputStream(InputStream inputStream) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        inputStream.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void postJson(final String url, final JSONObject body) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    // The three-second connect and read limits cap how long each report thread can
                    // block.
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    // The body is written before getResponseCode, which sends the request and
                    // waits for the reply.
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                    // Only 200 counts as success; any other status, even 204, is logged.
                    if (conn.getResponseCode() != 200) {
                        TurboLog.e("post " + url + ": HTTP " + conn.getResponseCode());
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    // Any exception, such as a malformed URL or a timeout, is logged and dropped.
                    TurboLog.e("post " + url + ": " + e);
                }
            }
        }).start();
    }
}
