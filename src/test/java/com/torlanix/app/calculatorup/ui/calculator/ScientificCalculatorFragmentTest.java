/*
 * Tests the scientific tab by typing through CalculatorKeys and reading resultText_single, which
 * shows either the expression or the result. Results are rounded to 8 decimals, and functions take
 * radians. A result chains into the next key, so an operator continues it, a function wraps it,
 * and deleting back to it lets a digit extend it. History rows survive recreation, and length
 * limits raise toasts.
 */
package com.torlanix.app.calculatorup.ui.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlanix.app.calculatorup.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScientificCalculatorFragmentTest {
    private ActivityController<MainActivity> main;
    private CalculatorKeys keys;

    @Before
    public void open() {
        main = CalculatorKeys.start();
        keys = CalculatorKeys.scientific(CalculatorKeys.tab(main, 0));
    }

    /**
     * Types the input and returns the single-line text, which holds a pending expression or the
     * last result.
     */
    private String result(String input) {
        return keys.press(input).text("resultText_single");
    }

    @Test
    public void addsDividesAndGroups() {
        assertEquals("5", result("2+3="));
        // 1÷3 is cut to 8 decimal places.
        assertEquals("0.33333333", result("1\u00f73="));
        assertEquals("20", result("(2+3)\u00d74="));
    }

    @Test
    public void functionsComputeInRadians() {
        // q opens "sqrt(" and nothing is evaluated. The next lines continue without clearing:
        // "2)=" gives √2, and the power key likewise needs a closing ")".
        assertEquals("sqrt(", result("q"));
        assertEquals("1.41421356", result("2)="));
        assertEquals("8", result("2^3)="));
        // C clears. Then s, c, t and k give sin, cos, tan and cot of 1 radian, where
        // cot(1)=1/tan(1)≈0.64209262.
        assertEquals("0.84147098", result("Cs1)="));
        assertEquals("0.54030231", result("Cc1)="));
        assertEquals("1.55740772", result("Ct1)="));
        assertEquals("0.64209262", result("Ck1)="));
        // asin(1) is π/2, and acos(0.5) is π/3≈1.04719755.
        assertEquals("1.57079633", result("CS1)="));
        assertEquals("1.04719755", result("CK0.5)="));
    }

    @Test
    public void powersTakeFractionalExponents() {
        assertEquals("2", result("4^0.5)="));
        assertEquals("1.41421356", result("2^0.5)="));
    }

    @Test
    public void digitOrDotAfterDeletingBackToAChainedResultJoinsIt() {
        // 2+3=5, then + shows "5+". D deletes back to "5", and 6 joins it to make 56 instead of
        // starting fresh. In the same way ".5" makes 5.5, and "67D" makes 56.
        assertEquals("56", result("2+3=+D6"));
        assertEquals("56", result("="));
        assertEquals("5.5", result("C2+3=+D.5="));
        assertEquals("56", result("C2+3=+D67D="));
    }

    @Test
    public void resultChainsIntoNextExpression() {
        // The result 5 continues with ×2 to give 10, and s then wraps 10 in sin(. "+" then D
        // returns to the result 5, so "+2=" gives 7. In the last case D after "+" returns to
        // sin(5).
        assertEquals("10", result("2+3=\u00d72="));
        assertEquals("sin(10)", result("s"));
        assertEquals("5+", result("C2+3=+"));
        assertEquals("5", result("D"));
        assertEquals("7", result("+2="));
        assertEquals("sin(5)", result("C2+3=s+D"));
    }

    @Test
    public void deleteAfterDotOrOperatorOnTheStartingZeroKeepsTheZero() {
        // A leading dot becomes "0.", and deleting the 5 keeps "0." so that 7 gives 0.7. The same
        // holds for "×" on the starting zero, so 0×2=0.
        assertEquals("0.", result(".5D"));
        assertEquals("0.7", result("7="));
        assertEquals("0×", result("C×5D"));
        assertEquals("0", result("2="));
    }

    /** The texts of the history rows that show, oldest first. */
    private List<String> history() {
        List<String> lines = new ArrayList<>();
        ViewGroup rows = (ViewGroup) keys.view("historyLayout");
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) ((ViewGroup) rows.getChildAt(i)).getChildAt(0);
            if (row.getVisibility() == View.VISIBLE) lines.add(((TextView) row.getChildAt(0)).getText().toString());
        }
        return lines;
    }

    @Test
    public void deleteClearAndHistory() {
        // D after "3" removes only the 3, and the operator stays.
        assertEquals("12+", result("12+3D"));
        assertEquals("0", result("C"));
        keys.press("2+3=");
        assertEquals(Arrays.asList("2+3=5"), history());
        // History must survive recreation, so the views are fetched again from the new activity.
        main.recreate();
        keys = CalculatorKeys.scientific(CalculatorKeys.tab(main, 0));
        assertEquals(Arrays.asList("2+3=5"), history());
        // A long click copies the shown result to the clipboard.
        keys.view("resultText_single").performLongClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("5", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        keys.press("1+1=");
        assertEquals(Arrays.asList("2+3=5", "1+1=2"), history());
        // A second C in a row empties the history, while the single C earlier cleared only the
        // input.
        keys.press("CC");
        assertEquals(Arrays.asList(), history());
    }

    @Test
    public void limitsToast() {
        // The thirteenth integer digit is refused, and the first 12 stay.
        keys.press("1234567890123");
        assertEquals("The integer part can have at most 12 digits", ShadowToast.getTextOfLatestToast());
        assertEquals("123456789012", keys.text("resultText_single"));
        // The ninth decimal digit is refused.
        keys.press("C0.123456789");
        assertEquals("At most 8 decimal places", ShadowToast.getTextOfLatestToast());
        keys.press("C");
        // Thirteen rounds of "12345+" would make 78 characters, so input stops at exactly 64.
        for (int i = 0; i < 13; i++) keys.press("12345+");
        assertEquals("The input can have at most 64 characters", ShadowToast.getTextOfLatestToast());
        assertEquals(64, keys.text("resultText_single").length());
    }

    @Test
    public void divisionByZeroShowsErrorButtonThatRestores() {
        assertEquals("Error", result("1\u00f70="));
        View errorButton = keys.view("error_button");
        assertEquals(View.VISIBLE, errorButton.getVisibility());
        View root = errorButton.getRootView();
        // Two rounds of measure, layout and global-layout dispatch at the current size. After them
        // the button must no longer request layout, which catches a listener that asks again on
        // every pass.
        for (int pass = 0; pass < 2; pass++) {
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
            errorButton.getViewTreeObserver().dispatchOnGlobalLayout();
        }
        assertFalse("the placed error button keeps asking for layout", errorButton.isLayoutRequested());
        // The error button restores "1÷0" to both views. D then removes the 0, and 1÷2 gives 0.5.
        errorButton.performClick();
        assertEquals("1\u00f70", keys.text("resultText_single"));
        assertEquals("1\u00f70", keys.text("resultText_multi"));
        assertEquals("0.5", result("D2="));
    }
}
