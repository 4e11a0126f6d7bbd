/*
 * Tests the programmer tab by typing key strings and reading the main number along with the hex,
 * dec, oct and bin rows. Each test starts a fresh MainActivity and opens tab 1. Clicking a base
 * row switches the input base, which enables or disables digit keys and changes how the typed
 * digits are read. The recreation tests rebuild the activity and fetch the tab again, because the
 * old views no longer exist.
 */
package com.torlanix.app.calculatorup.ui.calculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import com.torlanix.app.calculatorup.ui.activity.MainActivity;

import com.torlanix.app.calculatorup.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ProgrammerCalcFragmentTest {
    /**
     * Kept so that tests can recreate the activity.
     */
    private ActivityController<MainActivity> main;
    private CalculatorKeys keys;

    @Before
    public void open() {
        main = CalculatorKeys.start();
        keys = CalculatorKeys.programmer(CalculatorKeys.tab(main, 1));
    }

    /**
     * Types the input and returns the hex row. For example, "A×3=" gives 10×3=30, shown as 1E.
     */
    private String hex(String input) {
        return keys.press(input).text("hexValue");
    }

    @Test
    public void typedNumberShowsInEveryBase() {
        // Hex is the starting base: FF is 255 in decimal and 377 in octal, and binary is grouped
        // in fours with a narrow no-break space.
        keys.press("FF");
        assertEquals("FF", keys.text("numberText"));
        assertEquals("255", keys.text("decValue"));
        assertEquals("377", keys.text("octValue"));
        assertEquals("1111\u202f1111", keys.text("binValue"));
    }

    @Test
    public void baseRowsSwitchKeysAndOperatorsWorkInEveryBase() {
        // In decimal, A to F are disabled. "10×3=" is then 30 in decimal, and the hex row shows
        // 1E.
        keys.view("decLayout").performClick();
        assertFalse(keys.view("btnA").isEnabled());
        assertTrue(keys.view("btn9").isEnabled());
        assertEquals("1E", hex("10\u00d73="));
        keys.view("binLayout").performClick();
        assertFalse(keys.view("btn2").isEnabled());
        // In binary, X clears first, then 11×10 is 3×2=6, shown as 110.
        assertEquals("110", keys.press("X11\u00d710=").text("numberText"));
        keys.view("hexLayout").performClick();
        assertTrue(keys.view("btnA").isEnabled());
    }

    @Test
    public void digitAfterBaseSwitchGoesOnFromTheNumberShown() {
        // Hex 12 is 18 in decimal, and the value is kept across the switch. Typing 3 in decimal
        // appends to 18, giving 183, which is B7 in hex.
        keys.press("12").view("decLayout").performClick();
        assertEquals("183", keys.press("3").text("numberText"));
        assertEquals("B7", keys.text("hexValue"));
    }

    @Test
    public void arithmeticAndBitOperations() {
        // C&A is 1100&1010=1000, C|A is 1110, C^A is 0110, 1L4 is 1<<4=0x10 and 10R2 is 0x10>>2=4.
        // ~5 reads -6 in decimal, and A%3 is 10 mod 3=1.
        assertEquals("1E", hex("A\u00d73="));
        assertEquals("8", hex("C&A="));
        assertEquals("E", hex("C|A="));
        assertEquals("6", hex("C^A="));
        assertEquals("10", hex("1L4="));
        assertEquals("4", hex("10R2="));
        assertEquals("-6", keys.press("~5=").text("decValue"));
        assertEquals("1", hex("A%3="));
    }

    @Test
    public void refusedKeysToastOrChangeNothing() {
        keys.press("05");
        assertEquals("数字不能以0开头", ShadowToast.getTextOfLatestToast());
        // After X, one followed by sixteen zeros is seventeen hex digits, which is refused with
        // the range toast.
        keys.press("X10000000000000000");
        assertEquals("十六进制和二进制数字超出范围", ShadowToast.getTextOfLatestToast());
        keys.view("octLayout").performClick();
        // 8 is not an octal digit.
        keys.press("8");
        assertEquals("This digit is not valid in the current base", ShadowToast.getTextOfLatestToast());
        keys.view("hexLayout").performClick();
        // Refused keys leave the input as it was. ")" with nothing open is ignored, giving 5+1=6.
        // In "10LR2", R replaces L, giving 0x10>>2=4. A "~" or ")" after 5 is dropped, so 53+1=54.
        assertEquals("6", hex("XX5)+1="));
        assertEquals("4", hex("10LR2="));
        assertEquals("54", hex("5~3+1="));
        assertEquals("54", hex("5)3+1="));
    }

    @Test
    public void deleteAndClear() {
        // D removes the last digit, and X resets the number to 0.
        assertEquals("12", keys.press("123D").text("numberText"));
        assertEquals("0", keys.press("X").text("numberText"));
        // X after "3+5" clears only the 5, so 3+7=A. In "X12DD5", the two deletes empty the 12 and
        // 5 takes its place.
        assertEquals("A", hex("X3+5X7="));
        assertEquals("5", keys.press("X12DD5").text("numberText"));
    }

    @Test
    public void divisionByZeroShowsErrorButton() {
        // Division by zero shows "Error" with the error button, and clicking the button resets the
        // number to 0.
        assertEquals("Error", keys.press("1\u00f70=").text("numberText"));
        assertEquals(View.VISIBLE, keys.view("error_button").getVisibility());
        keys.view("error_button").performClick();
        assertEquals("0", keys.text("numberText"));
    }

    @Test
    public void keypadIsSizedAgainAfterRecreation() {
        // Read after the first layout. Equal heights after recreation show that the keypad was
        // sized again.
        int height = keys.view("btn0").getHeight();
        main.recreate();
        keys = CalculatorKeys.programmer(CalculatorKeys.tab(main, 1));
        assertEquals(height, keys.view("btn0").getHeight());
    }

    @Test
    public void recreatedViewKeepsBaseAndExpandButtonSaysWhatItDoes() {
        keys.view("expand_button").performClick();
        assertEquals("Collapse", keys.view("expand_button").getContentDescription());
        keys.view("octLayout").performClick();
        main.recreate();
        keys = CalculatorKeys.programmer(CalculatorKeys.tab(main, 1));
        // The active base label uses base_label_color. After recreation the octal label must have
        // it and the hex label must not.
        int active = ContextCompat.getColor(main.get(), R.color.base_label_color);
        TextView octLabel = (TextView) ((ViewGroup) keys.view("octLayout")).getChildAt(0);
        TextView hexLabel = (TextView) ((ViewGroup) keys.view("hexLayout")).getChildAt(0);
        assertEquals(active, octLabel.getCurrentTextColor());
        assertTrue(hexLabel.getCurrentTextColor() != active);
        // Octal input must disable at least one of 8 and A.
        assertFalse(keys.view("btn8").isEnabled() && keys.view("btnA").isEnabled());
    }
}
