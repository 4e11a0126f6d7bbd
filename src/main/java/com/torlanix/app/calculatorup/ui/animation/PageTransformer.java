/*
 * Page transformers for ViewPager2 that show only the settled page: the slide variant keeps every
 * page at its own slot and hides any page that is off centre, while the fade variant dims pages
 * linearly with their distance from centre.
 */
package com.torlanix.app.calculatorup.ui.animation;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

public class PageTransformer implements ViewPager2.PageTransformer {
    
    // 淡入淡出效果
    public static PageTransformer createFadeTransformer() {
        return new PageTransformer() {
            @Override
            public void transformPage(@NonNull View page, float position) {
                // Pages more than one page width away are fully hidden; within range, alpha falls
                // linearly, so position 0.25 gives alpha 0.75 and position -1 gives 0.
                if (position < -1 || position > 1) {
                    page.setAlpha(0f);
                } else {
                    page.setAlpha(1 - Math.abs(position));
                }
            }
        };
    }

    // 简单的滑动效果
    public static PageTransformer createSlideTransformer() {
        return new PageTransformer();
    }

    @Override
    public void transformPage(@NonNull View page, float position) {
        // Shifting by minus position times width cancels the pager's side-by-side layout offset,
        // so with width 1000 and position 0.5 the page moves -500 and stays in place.
        page.setTranslationX(-position * page.getWidth());
        
        // Only the exact centre position is shown, so during a swipe both pages are at alpha 0
        // until one settles at 0.
        if (position == 0f) {
            page.setAlpha(1f);
        } else {
            page.setAlpha(0f);
        }
    }
}
