/*
 * Follows the launcher path: the manifest's launch intent must target SplashActivity, and idling
 * the main looper lets the splash start MainActivity. That intent then builds the main screen,
 * where each of the four bottom navigation items switches ViewPager2 to the page at the same
 * position. Each step checks the pager position, the fragment class under the "f" + position tag,
 * and that the fragment is resumed and shown. The w411dp-h891dp qualifier fixes the screen size,
 * and NATIVE graphics mode makes drawing produce real pixels for the PNG. Two smaller tests cover
 * a page recreated after the pager released it and an empty permission result.
 */
package com.torlanix.app.calculatorup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.activity.SplashActivity;
import com.torlanix.app.calculatorup.ui.adapter.MainPagerAdapter;
import com.torlanix.app.calculatorup.ui.calculator.ProgrammerCalcFragment;
import com.torlanix.app.calculatorup.ui.calculator.ScientificCalculatorFragment;
import com.torlanix.app.calculatorup.ui.more.MoreFragment;
import com.torlanix.app.calculatorup.ui.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start as the launcher does it: SplashActivity, then MainActivity with its four tabs. Run alone it is
 * the README's start command: it prints the texts on the screen and writes target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class AppStartTest {

    @Test
    public void launcherOpensSplashThenMainWhoseFourTabsShowTheirPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric records started activities instead of launching them, so the test builds
        // MainActivity from this intent itself.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals(4, nav.getMenu().size());
        assertEquals(context.getString(R.string.title_settings), nav.getMenu().getItem(3).getTitle().toString());
        // Indexed by pager position: 0 scientific, 1 programmer, 2 more, 3 settings.
        Class<?>[] pages = {ScientificCalculatorFragment.class, ProgrammerCalcFragment.class, MoreFragment.class, SettingsFragment.class};
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        // Starting away from 0 makes every click a real page change, and ending on 0 leaves the
        // first page on screen for the printout and the screenshot.
        for (int position : new int[] {1, 2, 3, 0}) {
            main.findViewById(MainPagerAdapter.getMenuIdFromPosition(position)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(position, pager.getCurrentItem());
            // FragmentStateAdapter tags each fragment "f" followed by its item id, and this lookup
            // relies on that id being the position.
            Fragment page = main.getSupportFragmentManager().findFragmentByTag("f" + position);
            assertEquals(pages[position], page.getClass());
            assertTrue(page.isResumed() && page.requireView().isShown());
        }

        View root = main.getWindow().getDecorView();
        printTexts(root);
        // createBitmap throws on a zero width or height, so this depends on setup having laid out
        // the decor view at the qualifier's screen size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative and resolves against the working directory; FileOutputStream fails
        // if target does not exist.
        File png = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    @Test
    public void aPageThePagerReleasedComesBackAsANewFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager2 pager = main.findViewById(R.id.view_pager);
        ((RecyclerView) pager.getChildAt(0)).setItemViewCacheSize(0); // pages out of reach are recycled
        Fragment first = main.getSupportFragmentManager().findFragmentByTag("f0");
        // With no view cache, moving to page 2 puts page 0 out of reach and its fragment is
        // removed; coming back creates a new one under the same tag.
        for (int position : new int[] {2, 0}) {
            main.findViewById(MainPagerAdapter.getMenuIdFromPosition(position)).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("f0");
        assertNotSame(first, page);
        assertTrue(page.isResumed() && page.requireView().isShown());
    }

    @Test
    public void anInterruptedPermissionRequestIsIgnored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Empty permission and result arrays are what Android delivers when a request was
        // interrupted; the activity must stay open.
        main.onRequestPermissionsResult(1001, new String[0], new int[0]);
        assertFalse(main.isFinishing());
    }

    /**
     * Walks the view tree depth first and prints every non-empty TextView; a view that is not
     * VISIBLE is skipped with its whole subtree, since none of it is on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("Screen text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
