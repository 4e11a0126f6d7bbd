package com.torlanix.app.calculatorup.utils;

import android.app.Activity;
import android.graphics.Insets;
import android.view.View;
import android.view.WindowInsets;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.torlanix.app.calculatorup.R;

/**
 * Edge-to-Edge helpers with separate paths for Android 15+ and older versions.
 */
public class EdgeToEdgeUtils {

    /**
     * Enables Edge-to-Edge display for the given activity.
     *
     * @param activity target Activity
     */
    public static void enableEdgeToEdge(@NonNull Activity activity) {
        // The version check only picks a path; both paths fall back to the legacy setup, so a
        // device on either side still gets drawing behind the bars.
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            enableEdgeToEdgeAndroid15(activity);
        } else {
            enableEdgeToEdgeLegacy(activity);
        }
    }
    
    /**
     * Android 15+ Edge-to-Edge implementation.
     */
    private static void enableEdgeToEdgeAndroid15(@NonNull Activity activity) {
        try {
            // EdgeToEdge.enable accepts only a ComponentActivity, so a plain Activity on Android
            // 15+ takes the legacy path instead.
            if (activity instanceof ComponentActivity) {
                EdgeToEdge.enable((ComponentActivity) activity);
                LogManager.i("EdgeToEdgeUtils", "Android 15 EdgeToEdge enabled successfully using new API");
            } else {
                // Not a ComponentActivity: use the legacy implementation
                LogManager.w("EdgeToEdgeUtils", "Activity is not ComponentActivity, using legacy implementation");
                enableEdgeToEdgeLegacy(activity);
            }
        } catch (Exception e) {
            // Any failure from the new API is logged and then retried through the legacy path, so
            // the caller never sees the exception.
            LogManager.e("EdgeToEdgeUtils", "Failed to enable Android 15 EdgeToEdge", e);
            // Fall back to the legacy implementation
            enableEdgeToEdgeLegacy(activity);
        }
    }
    
    /**
     * Legacy Edge-to-Edge implementation for Android 14 and lower.
     */
    private static void enableEdgeToEdgeLegacy(@NonNull Activity activity) {
        try {
            // After this the window draws under the system bars, so content is covered by them
            // until an inset listener pads it.
            WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
            
            WindowInsetsControllerCompat windowInsetsController = 
                new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView());
            
            // This only sets how hidden bars come back (by a swipe, shown briefly); no bar is
            // hidden here.
            windowInsetsController.setSystemBarsBehavior(
                WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            );
            
            LogManager.i("EdgeToEdgeUtils", "Legacy EdgeToEdge enabled successfully");
        } catch (Exception e) {
            LogManager.e("EdgeToEdgeUtils", "Failed to enable legacy EdgeToEdge", e);
        }
    }
    
    /**
     * Applies system bar insets as padding on all four sides of the view.
     *
     * @param view target view
     */
    public static void applyWindowInsets(@NonNull View view) {
        // The platform-listener variant is used on every Android version, and it is also what the
        // deferred attach callback runs.
        setWindowInsetsListenerAndroid15(view);
    }
    
    /**
     * Installs a listener that pads the view by the system bar insets on all four sides.
     */
    private static void setWindowInsetsListenerAndroid15(@NonNull View view) {
        // Setting a listener replaces any earlier one on this view, so repeated calls do not stack
        // padding.
        view.setOnApplyWindowInsetsListener((targetView, windowInsets) -> {
            Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            // The view's own padding on all four sides is overwritten. With a 63px status bar and
            // a 126px navigation bar, the padding becomes (0, 63, 0, 126).
            targetView.setPadding(
                systemBarInsets.left,
                systemBarInsets.top,
                systemBarInsets.right,
                systemBarInsets.bottom
            );
            
            LogManager.d("EdgeToEdgeUtils", "Applied window insets - left: " + systemBarInsets.left + 
                ", top: " + systemBarInsets.top + ", right: " + systemBarInsets.right + ", bottom: " + systemBarInsets.bottom);
            
            // The insets are returned unconsumed, so child views still receive them.
            return windowInsets;
        });
        
        // Trigger an initial application of the insets
        view.requestApplyInsets();
    }
    
    /**
     * Returns the combined height of the top and bottom system bars.
     *
     * @param activity target Activity
     * @return system bars height in pixels, or 0 if unavailable
     */
    public static int getSystemBarsHeight(@NonNull Activity activity) {
        try {
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                // Only the top and bottom insets are summed; side insets are ignored. With 63 and
                // 126 this returns 189. Before the decor view is attached the root insets are null
                // and 0 is returned.
                return windowInsets.getSystemWindowInsetTop() + windowInsets.getSystemWindowInsetBottom();
            }
            return 0;
        } catch (Exception e) {
            LogManager.e("EdgeToEdgeUtils", "Failed to get system bars height", e);
            return 0;
        }
    }
    
    /**
     * @return true if the current Android version supports Edge-to-Edge
     */
    public static boolean isEdgeToEdgeSupported() {
        return AndroidVersionUtils.supportsEdgeToEdge();
    }
    
    /**
     * Sets up system bar inset padding for the given root view.
     *
     * @param activity target Activity
     * @param rootView root view to pad
     */
    public static void setupEdgeToEdgeInsets(@NonNull Activity activity, @NonNull View rootView) {
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            setupEdgeToEdgeInsetsAndroid15(activity, rootView);
        } else {
            setupEdgeToEdgeInsetsLegacy(activity, rootView);
        }
    }
    
    /**
     * Android 15+ inset handling; waits for the view to be attached before installing the listener.
     */
    private static void setupEdgeToEdgeInsetsAndroid15(@NonNull Activity activity, @NonNull View rootView) {
        try {
            // The listener is installed at once only if the view is already in a window; otherwise
            // installing it and requesting insets wait until attach.
            if (rootView.isAttachedToWindow()) {
                setWindowInsetsListenerAndroid15(rootView);
            } else {
                rootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(@NonNull View v) {
                        applyWindowInsets(v);
                        // Removing itself inside the callback makes this one-shot: a later detach
                        // and re-attach does not install the listener again, but the one already
                        // installed stays.
                        v.removeOnAttachStateChangeListener(this);
                    }
                    
                    @Override
                    public void onViewDetachedFromWindow(@NonNull View v) {
                        // Detached, no action needed for one-time application
                    }
                });
            }
            
            LogManager.i("EdgeToEdgeUtils", "Android 15 insets setup completed");
        } catch (Exception e) {
            // On failure the legacy ViewCompat listener is installed, which replaces any platform
            // listener set before the exception.
            LogManager.e("EdgeToEdgeUtils", "Failed to setup Android 15 insets", e);
            // Fall back to the legacy implementation
            setupEdgeToEdgeInsetsLegacy(activity, rootView);
        }
    }
    
    /**
     * Legacy inset handling: with a toolbar, the toolbar gets the top inset and the root view
     * the bottom inset; otherwise the root view gets all insets.
     */
    private static void setupEdgeToEdgeInsetsLegacy(@NonNull Activity activity, @NonNull View rootView) {
        try {
            // This path does not call requestApplyInsets, so the padding appears on the next inset
            // dispatch.
            ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                );
                
                // The toolbar is looked up on every inset pass. Its left, right and bottom padding
                // are kept, and only its top padding is replaced.
                Toolbar toolbar = activity.findViewById(R.id.toolbar);
                
                if (toolbar != null) {
                    toolbar.setPadding(
                        toolbar.getPaddingLeft(),
                        systemBars.top,
                        toolbar.getPaddingRight(), 
                        toolbar.getPaddingBottom()
                    );
                    
                    // With a toolbar, the root loses its side padding and keeps only the bottom
                    // inset. With top 63 and bottom 126, the toolbar gets top padding 63 and the
                    // root gets (0, 0, 0, 126).
                    v.setPadding(0, 0, 0, systemBars.bottom);
                    
                    return insets;
                } else {
                    v.setPadding(
                        systemBars.left,
                        systemBars.top,
                        systemBars.right,
                        systemBars.bottom
                    );
                    return insets;
                }
            });
            
            LogManager.i("EdgeToEdgeUtils", "Legacy insets setup completed");
        } catch (Exception e) {
            LogManager.e("EdgeToEdgeUtils", "Failed to setup legacy insets", e);
        }
    }
    
    /**
     * Sets up inset padding for MainActivity; the bottom inset is left to the ViewPager.
     *
     * @param activity target Activity
     * @param mainContentView MainActivity content view
     */
    public static void setupMainActivityEdgeToEdgeInsets(@NonNull Activity activity, @NonNull View mainContentView) {
        if (AndroidVersionUtils.isAndroid15OrHigher()) {
            setupMainActivityEdgeToEdgeInsetsAndroid15(activity, mainContentView);
        } else {
            setupMainActivityEdgeToEdgeInsetsLegacy(activity, mainContentView);
        }
    }
    
    /**
     * Android 15+ MainActivity inset handling.
     */
    private static void setupMainActivityEdgeToEdgeInsetsAndroid15(@NonNull Activity activity, @NonNull View mainContentView) {
        try {
            if (mainContentView.isAttachedToWindow()) {
                setMainActivityWindowInsetsListenerAndroid15(mainContentView);
            } else {
                mainContentView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(@NonNull View v) {
                        // One-shot like the generic variant: the callback removes itself after the
                        // first attach.
                        applyMainActivityWindowInsets(v);
                        v.removeOnAttachStateChangeListener(this);
                    }
                    
                    @Override
                    public void onViewDetachedFromWindow(@NonNull View v) {
                        // Detached, no action needed for one-time application
                    }
                });
            }
            
            LogManager.i("EdgeToEdgeUtils", "MainActivity Android 15 insets setup completed");
        } catch (Exception e) {
            LogManager.e("EdgeToEdgeUtils", "Failed to setup MainActivity Android 15 insets", e);
            // On failure the legacy listener is installed on the same view instead.
            setupMainActivityEdgeToEdgeInsetsLegacy(activity, mainContentView);
        }
    }
    
    /**
     * Applies MainActivity inset padding (no bottom padding) to the view.
     */
    public static void applyMainActivityWindowInsets(@NonNull View mainContentView) {
        setMainActivityWindowInsetsListenerAndroid15(mainContentView);
    }
    
    /**
     * Installs a listener that pads left, top and right by the system bar insets; bottom stays 0.
     */
    private static void setMainActivityWindowInsetsListenerAndroid15(@NonNull View mainContentView) {
        // The bottom padding is always 0 and the sides and top follow the bars. With a 63px status
        // bar the padding is (0, 63, 0, 0).
        mainContentView.setOnApplyWindowInsetsListener((view, windowInsets) -> {
            Insets systemBarInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            
            view.setPadding(
                systemBarInsets.left,
                systemBarInsets.top,
                systemBarInsets.right,
                0
            );
            
            LogManager.d("EdgeToEdgeUtils", "MainActivity applied window insets - left: " + systemBarInsets.left + 
                ", top: " + systemBarInsets.top + ", right: " + systemBarInsets.right + ", bottom: 0 (handled by ViewPager)");
            
            return windowInsets;
        });
        
        // Trigger an initial application of the insets
        mainContentView.requestApplyInsets();
    }
    
    /**
     * Legacy MainActivity inset handling; bottom padding stays 0.
     */
    private static void setupMainActivityEdgeToEdgeInsetsLegacy(@NonNull Activity activity, @NonNull View mainContentView) {
        try {
            // No requestApplyInsets here either; the padding waits for the next inset dispatch.
            ViewCompat.setOnApplyWindowInsetsListener(mainContentView, (view, insets) -> {
                androidx.core.graphics.Insets systemBars = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                );
                
                view.setPadding(
                    systemBars.left,
                    systemBars.top,
                    systemBars.right,
                    0
                );
                
                LogManager.d("EdgeToEdgeUtils", "MainActivity applied legacy window insets - left: " + systemBars.left + 
                    ", top: " + systemBars.top + ", right: " + systemBars.right + ", bottom: 0 (handled by ViewPager)");
                
                return insets;
            });
            
            LogManager.i("EdgeToEdgeUtils", "MainActivity legacy insets setup completed");
        } catch (Exception e) {
            LogManager.e("EdgeToEdgeUtils", "Failed to setup MainActivity legacy insets", e);
        }
    }
}
