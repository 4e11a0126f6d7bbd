/*
 * Centres a Toolbar's title text by reading the private mTitleTextView field through reflection.
 * If the field is missing or cannot be read, the exception is printed and the title stays set but
 * not centred. The title is set before the lookup because, as the inline note says, the title view
 * exists only after the first title is given.
 */
package com.torlanix.app.calculatorup.utils;

import android.view.Gravity;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Field;

public class ToolbarUtils {

    public static void setToolbarTitleCenter(Toolbar toolbar, String title) {
        try {
            // 设置标题 (first: a toolbar creates its title view when it gets its first title)
            toolbar.setTitle(title);

            // 通过反射获取标题 TextView
            Field titleField = Toolbar.class.getDeclaredField("mTitleTextView");
            // Needed because the field is private to Toolbar.
            titleField.setAccessible(true);
            TextView titleTextView = (TextView) titleField.get(toolbar);

            // 设置居中对齐
            if (titleTextView != null) {
                // Gravity moves the text only within the TextView's own bounds.
                titleTextView.setGravity(Gravity.CENTER);
            }
        } catch (Exception e) {
            // 处理异常
            e.printStackTrace();
        }
    }
}
