/*
 * Provides a shared fixed-size thread pool and a main-thread handler for scheduling work, plus a
 * path that turns a decimal string into hex while asking a remote endpoint for a value that sets
 * the static convert factor. turnAndToHex starts the request through RequestUtils and returns the
 * hex right away. convert changes later, when saveData parses the response in the success
 * callback.
 */
package com.evlavio.main.tb;

import android.os.Handler;
import android.os.Looper;

import com.evlavio.main.DeviceUtils;
import com.evlavio.main.RequestUtils;
import com.evlavio.main.TurboLog;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * The pool size is the CPU count but at least 5: 4 cores give 5 threads, 8 cores give 8.
     */
    private static final int CORE_POOL_SIZE = Math.max(CPU_COUNT, 5);

    private static final int TASK_QUEUE_MAX_COUNT = 128;
    private static final int THREAD_KEEP_LIVE_TIME = 30;
    public static double convert = 1;

    /**
     * Core and maximum sizes are equal, so the pool never grows past CORE_POOL_SIZE threads. Up to
     * 128 tasks wait in the queue. Past that, execute throws RejectedExecutionException under the
     * default policy.
     */
    private static ThreadPoolExecutor mThreadPoolExecutor = new ThreadPoolExecutor(
            CORE_POOL_SIZE, CORE_POOL_SIZE, THREAD_KEEP_LIVE_TIME,
            TimeUnit.SECONDS,new LinkedBlockingQueue<Runnable>(TASK_QUEUE_MAX_COUNT)
    );

    public static void runOnThreadPool(Runnable r){
        mThreadPoolExecutor.execute(r);
    }

    public static <T> Future<T> runOnThreadPool(Callable<T> c){
        return mThreadPoolExecutor.submit(c);
    }

    /**
     * Parses base 10. Any failure, null included, returns "". For example, "255" gives "ff".
     * Negative input gives its two's-complement form, so "-1" gives "ffffffffffffffff".
     */
    public static String toHex(String number) {
        try {
            long value = Long.parseLong(number);
            return Long.toHexString(value);
        } catch (Exception e) {
            return "";
        }
    }

    public static Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs r inline when already on the main thread and otherwise queues it on the main looper.
     * The caller therefore cannot rely on r having finished when this returns.
     */
    public static void runOnUIThread(Runnable r){
        if(Thread.currentThread() == Looper.getMainLooper().getThread()){
            r.run();
        }else{
            mMainHandler.post(r);
        }
    }

    /**
     * Always posts, even when called from the main thread. The pool thread only does the posting,
     * and r itself runs later on the main thread.
     */
    public static void runOnUIThreadByThreadPool(final Runnable r){
        mThreadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mMainHandler.post(r);
            }
        });
    }

    public static String signKey = "YOUR_SIGN_KEY";
    /**
     * convert becomes the "turn" field divided by 100, so "turn":"85" gives 0.85. Any parse
     * failure is caught here and leaves convert at its previous value.
     */
    public static void saveData(String mMessage) throws JSONException {
        try {
            JSONObject jsonObject = new JSONObject(mMessage);
            convert = Double.parseDouble(jsonObject.getString("turn")) / 100;
        } catch (Throwable throwable) {

        }
    }

    /**
     * The response is handled in the callback. Both a failed request and a failed parse only log
     * "initError".
     */
    public static void turn(String val) {
        RequestUtils requestUtils = new RequestUtils();
        requestUtils.fetchDataAsync(DeviceUtils.getSdkParams(val), new RequestUtils.MySDKCallback() {
            @Override
            public void onSuccess(String mMessage) {
                try {
                    saveData(mMessage);
                } catch (Exception e) {
                    TurboLog.e("initError");
                }
            }

            @Override
            public void onFailure(Exception e) {
                TurboLog.e("initError");
            }
        });
    }

    /**
     * Returns before the request started by turn has completed.
     */
    public static String turnAndToHex(String val){
        turn(val);
        return toHex(val);
    }


}
