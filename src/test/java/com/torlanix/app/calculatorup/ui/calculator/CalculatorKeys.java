/*
 * Test helper that starts MainActivity, switches to a calculator tab and turns a string of key
 * characters into clicks on that tab's buttons. Each character is looked up in the operators
 * string, and its position picks the view id name from operatorIds. Any other character becomes
 * prefix plus the character, so '7' becomes btn_7 on the scientific page and btn7 on the
 * programmer page. Ids are resolved by name at run time, so a renamed layout id resolves to 0,
 * findViewById returns null and the click throws.
 */
package com.torlanix.app.calculatorup.ui.calculator;

import android.view.View;
import android.widget.TextView;

import com.torlanix.app.calculatorup.ui.activity.MainActivity;
import com.torlanix.app.calculatorup.ui.adapter.MainPagerAdapter;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Opens a calculator tab of MainActivity and presses its keys as a user would. */
final class CalculatorKeys {
    /**
     * The tab page's root. Every lookup is scoped to it.
     */
    private final View root;
    private final String prefix;
    private final String operators;
    /**
     * Parallel to operators: operatorIds[i] is the id name for operators.charAt(i), so both must
     * keep the same length and order.
     */
    private final String[] operatorIds;

    private CalculatorKeys(View root, String prefix, String operators, String... operatorIds) {
        this.root = root;
        this.prefix = prefix;
        this.operators = operators;
        this.operatorIds = operatorIds;
    }

    /** Starts MainActivity as the launcher's next screen does. */
    static ActivityController<MainActivity> start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs posted main-thread work so the pages created during setup are attached.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Taps the bottom navigation's tab and returns the page's view. */
    static View tab(ActivityController<MainActivity> controller, int position) {
        MainActivity main = controller.get();
        // MainPagerAdapter maps the position to a menu item id, and clicking that view selects the
        // page.
        main.findViewById(MainPagerAdapter.getMenuIdFromPosition(position)).performClick();
        ShadowLooper.idleMainLooper();
        // "f" plus the position is the tag that FragmentStateAdapter gives its fragments under
        // default item ids. requireView throws if the page has no view yet.
        return main.getSupportFragmentManager().findFragmentByTag("f" + position).requireView();
    }

    /** Digits are keys btn_N; sin cos tan cot asin acos sqrt are s c t k S K q; D is DEL. */
    static CalculatorKeys scientific(View root) {
        // 18 characters against 18 ids. Here C is clear rather than a digit, so this page has no
        // hex digit keys.
        return new CalculatorKeys(root, "btn_", "+-\u00d7\u00f7().=CD^sctkSKq", "btn_add", "btn_subtract",
                "btn_multiply", "btn_divide", "btn_left_paren", "btn_right_paren", "btn_dot", "btn_equals",
                "btn_clear", "btn_del", "btn_power", "btn_sin", "btn_cos", "btn_tan", "btn_cot", "btn_arcsin",
                "btn_arccos", "btn_sqrt");
    }

    /** Digits 0-9 A-F are keys btnN; L and R are shifts, X is AC, D is DEL. */
    static CalculatorKeys programmer(View root) {
        // 16 characters against 16 ids. DEL maps to btn_del, unlike the btn-prefixed pattern of
        // the rest, and A to F reach btnA to btnF through the prefix.
        return new CalculatorKeys(root, "btn", "+-\u00d7\u00f7%&|^~LR()=XD", "btnAdd", "btnSub", "btnMul",
                "btnDiv", "btnMod", "btnAnd", "btnOr", "btnXor", "btnNot", "btnLsh", "btnRsh", "btnLeftParen",
                "btnRightParen", "btnEquals", "btnClear", "btn_del");
    }

    CalculatorKeys press(String keys) {
        for (char key : keys.toCharArray()) {
            int index = operators.indexOf(key);
            // An operator character takes its listed id, and anything else is taken as a digit key
            // name.
            String name = index >= 0 ? operatorIds[index] : prefix + key;
            root.findViewById(id(name)).performClick();
        }
        return this;
    }

    String text(String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }

    View view(String idName) {
        return root.findViewById(id(idName));
    }

    private int id(String name) {
        // Returns 0 when the layout has no id by that name.
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }
}
