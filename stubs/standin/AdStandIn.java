// Shared part of the ad network stand-ins (Kuaishou, WindMill, YouTui, UBiX, Wangmai, JJ): what the
// host's example sets for the next loads (the eCPM or price, or an error), and the plain placeholder
// that an ad shows: a solid block with the word "Ad" and, where the ad can be left, a "Skip" or
// "Close" label. Tapping the block is a click; a timed ad ends by itself.
package standin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class AdStandIn {
    /** eCPM or price of every loaded ad, in the unit of its network. */
    public static double ecpm = 0;
    /** When not null, loads fail with errorCode and this message. */
    public static String errorMessage;
    public static int errorCode;
    /** How long a timed ad (splash, interstitial, video) shows before it ends by itself. */
    public static final long DURATION_MS = 5000;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** What an ad reports while it shows. */
    public interface Events {
        default void onShow() {
        }

        default void onClick() {
        }

        default void onSkip() {
        }

        default void onEnd() {
        }

        default void onClose() {
        }
    }

    private AdStandIn() {
    }

    public static boolean failing() {
        return errorMessage != null;
    }

    /** Runs a network's answer later on the main thread, as the networks do. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * The placeholder: onShow once it is attached to a window; after durationMs (0: never) it
     * ends, and a tap on its label (null: none) skips it; either way it goes and reports onClose.
     */
    public static View adView(Context context, long durationMs, String label, Events events) {
        FrameLayout frame = new FrameLayout(context);
        frame.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView ad = text(context, "Ad", 0xFFFFC107, 0xFFFFA000, Color.BLACK);
        ad.setTextSize(32);
        ad.setMinimumHeight(150);
        ad.setOnClickListener(v -> events.onClick());
        frame.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        boolean[] over = {false};
        Runnable[] finish = new Runnable[2];
        for (int i = 0; i < 2; i++) {
            boolean skipped = i == 1;
            finish[i] = () -> {
                if (over[0]) {
                    return;
                }
                over[0] = true;
                if (skipped) {
                    events.onSkip();
                } else {
                    events.onEnd();
                }
                if (frame.getParent() instanceof ViewGroup) {
                    ((ViewGroup) frame.getParent()).removeView(frame);
                }
                events.onClose();
            };
        }
        if (label != null) {
            TextView skip = text(context, label, 0xFF424242, 0xFF000000, Color.WHITE);
            skip.setPadding(24, 12, 24, 12);
            skip.setOnClickListener(v -> finish[1].run());
            frame.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        frame.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            private boolean shown;

            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    events.onShow();
                    if (durationMs > 0) {
                        MAIN.postDelayed(finish[0], durationMs);
                    }
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return frame;
    }

    /** Shows a timed ad over the whole activity. */
    public static void showFullScreen(Activity activity, String label, Events events) {
        activity.addContentView(adView(activity, DURATION_MS, label, events),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private static TextView text(Context context, String text, int color, int pressedColor, int textColor) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(textColor);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        background.addState(new int[0], new ColorDrawable(color));
        view.setBackground(background);
        return view;
    }
}
