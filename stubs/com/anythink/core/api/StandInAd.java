// Stand-in helper shared by the TopOn (AnyThink) ad stand-ins (not part of the SDK's API): loads an ad by
// answering on the main thread, and shows a plain placeholder (a solid view with the word "Ad" and a close
// control). Settings (system properties): anythink.noFill=true makes every load fail with "no fill";
// anythink.loadDelayMs delays each load answer (default 0).
package com.anythink.core.api;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAd {
    public static final int NETWORK_FIRM_ID = 0;

    private StandInAd() {
    }

    public interface LoadResult {
        void onLoaded();

        void onFailed(AdError error);
    }

    public static void load(final String placementId, final LoadResult result) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (Boolean.getBoolean("anythink.noFill") || placementId == null || placementId.isEmpty()) {
                    result.onFailed(ErrorCode.getErrorCode(ErrorCode.noADError, "", "no fill for " + placementId));
                } else {
                    result.onLoaded();
                }
            }
        }, Long.getLong("anythink.loadDelayMs", 0L));
    }

    /** Adds the placeholder over the whole of parent; the close control removes it and runs onClose. */
    public static View show(final ViewGroup parent, final Runnable onClick, final Runnable onClose) {
        final FrameLayout ad = new FrameLayout(parent.getContext());
        ad.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x8A));
        ad.setClickable(true);
        TextView word = new TextView(parent.getContext());
        word.setText("Ad");
        word.setTextColor(Color.WHITE);
        word.setTextSize(32);
        ad.addView(word, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Button close = new Button(parent.getContext());
        close.setText("Close");
        close.setTextColor(Color.BLACK);
        close.setBackgroundColor(Color.rgb(0xF5, 0xC5, 0x18));
        ad.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.removeView(ad);
                onClose.run();
            }
        });
        parent.addView(ad, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return ad;
    }
}
