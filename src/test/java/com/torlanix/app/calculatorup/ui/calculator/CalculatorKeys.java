package com.torlanix.app.calculatorup.ui.calculator;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.hjq.toast.Toaster;
import com.torlanix.app.calculatorup.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Hosts a calculator fragment and presses its keys as a user would. */
final class CalculatorKeys {
    private final View root;
    private final String prefix;
    private final String operators;
    private final String[] operatorIds;

    private CalculatorKeys(View root, String prefix, String operators, String... operatorIds) {
        this.root = root;
        this.prefix = prefix;
        this.operators = operators;
        this.operatorIds = operatorIds;
    }

    /** Shows the fragment in a plain activity with the app's theme and returns its keys. */
    static View host(Fragment fragment) {
        Toaster.init(RuntimeEnvironment.getApplication());
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        controller.setup().get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return fragment.requireView();
    }

    /** Digits are keys btn_N; sin cos tan cot asin acos sqrt are s c t k S K q; D is DEL. */
    static CalculatorKeys scientific(View root) {
        return new CalculatorKeys(root, "btn_", "+-\u00d7\u00f7().=CD^sctkSKq", "btn_add", "btn_subtract",
                "btn_multiply", "btn_divide", "btn_left_paren", "btn_right_paren", "btn_dot", "btn_equals",
                "btn_clear", "btn_del", "btn_power", "btn_sin", "btn_cos", "btn_tan", "btn_cot", "btn_arcsin",
                "btn_arccos", "btn_sqrt");
    }

    /** Digits 0-9 A-F are keys btnN; L and R are shifts, X is AC, D is DEL. */
    static CalculatorKeys programmer(View root) {
        return new CalculatorKeys(root, "btn", "+-\u00d7\u00f7%&|^~LR()=XD", "btnAdd", "btnSub", "btnMul",
                "btnDiv", "btnMod", "btnAnd", "btnOr", "btnXor", "btnNot", "btnLsh", "btnRsh", "btnLeftParen",
                "btnRightParen", "btnEquals", "btnClear", "btn_del");
    }

    CalculatorKeys press(String keys) {
        for (char key : keys.toCharArray()) {
            int index = operators.indexOf(key);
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
        return root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
    }
}
