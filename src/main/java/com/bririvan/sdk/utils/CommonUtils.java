/*
 * Static helpers: parsing time strings, random numbers from one shared Random, and widening a
 * view's touch area through its parent.
 */
package com.bririvan.sdk.utils;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

/**
 * 通用工具
 */
public class CommonUtils {

    private static final Random RANDOM = new Random();

    /**
     * 解析服务器下发的时间点 "yyyy-MM-dd HH:mm:ss" 为毫秒时间戳
     */
    public static long parseTime(String time) {
        try {
            // A new format per call means no SimpleDateFormat instance is shared, since that class
            // is not thread-safe. The device's default time zone applies.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time).getTime();
        } catch (ParseException e) {
            throw new IllegalArgumentException("bad time: " + time, e);
        }
    }

    /**
     * 生成 [0, bound) 的随机数
     */
    public static int randomInt(int bound) {
        // bound must be positive, or nextInt throws IllegalArgumentException. For example, 10000
        // gives a value from 0 to 9999.
        return RANDOM.nextInt(bound);
    }

    /**
     * 将 view 的点击区域向四周各扩大 size 像素, 由父布局的 TouchDelegate 转发
     */
    public static void expandTouchArea(final View view, final int size) {
        final View parent = (View) view.getParent();
        // Posted so that the hit rect is read after layout. With size 20, a 100x50 view at (0,0)
        // gets the rect (-20,-20)-(120,70).
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.left -= size;
                rect.top -= size;
                rect.right += size;
                rect.bottom += size;
                // A parent holds only one TouchDelegate, so a later call for a sibling view
                // replaces this one.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
