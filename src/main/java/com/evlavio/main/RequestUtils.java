/*
 * Each fetchDataAsync call starts one new thread, with no pooling or cancellation. The callback
 * runs on that thread, with either the UTF-8 body or the exception.
 */
package com.evlavio.main;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches a URL on a background thread and hands the body, or the failure, to the callback on that thread.
 */
public class RequestUtils {

    public interface MySDKCallback {
        void onSuccess(String mMessage);

        void onFailure(Exception e);
    }

    public void fetchDataAsync(final String url, final MySDKCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(3000);
                    // Any status other than 200, such as 404, becomes an IOException that is
                    // passed to onFailure.
                    if (conn.getResponseCode() != 200) {
                        throw new java.io.IOException("HTTP " + conn.getResponseCode() + " from " + url);
                    }
                    callback.onSuccess(BaseFunction.getStringByInputStream(conn.getInputStream()));
                } catch (Exception e) {
                    // An exception thrown inside onSuccess is caught here too, so onFailure can
                    // run after onSuccess has started.
                    callback.onFailure(e);
                }
            }
        }).start();
    }
}
