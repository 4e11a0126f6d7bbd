/*
 * Binds the views of the programmer-calculator fragment layout to typed final fields, so callers
 * reach each one without repeated id lookups. The public way to get an instance is through the
 * static factories: inflate builds the tree from R.layout.fragment_programmer_calc and hands the
 * root to bind. bind looks up every required id beneath that root and passes the results to the
 * private constructor. If any lookup comes back null, bind throws a NullPointerException naming
 * that id's resource instead of returning, so every field of a returned binding is set.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;
import com.torlanix.app.calculatorup.ui.widget.MaxHeightScrollView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ViewBinding for fragment_programmer_calc.xml.
 */
public final class FragmentProgrammerCalcBinding implements ViewBinding {

    /**
     * The view handed to bind, cast to FrameLayout there; it is not looked up by id, and getRoot
     * returns it unchanged.
     */
    @NonNull private final FrameLayout rootView;

    // ── Display area ─────────────────────────────────────────────────────────
    @NonNull public final MaterialCardView displayArea;
    /**
     * Like every public field below, this is assigned once in the constructor from a successful
     * lookup in bind, so it is never null on a constructed binding.
     */
    @NonNull public final ConstraintLayout cardRootLayout;
    @NonNull public final HorizontalScrollView numberScrollView;
    @NonNull public final TextView numberText;
    @NonNull public final TextView expressionText;
    /**
     * Bound from R.id.error_button, a snake_case id, while the field uses camelCase; renaming the
     * XML id means updating the matching line in bind, not this field.
     */
    @NonNull public final FloatingActionButton errorButton;
    /**
     * Bound from R.id.expand_button in bind; the same snake_case-to-camelCase mapping as
     * errorButton applies.
     */
    @NonNull public final ImageButton expandButton;

    // ── Base value rows ───────────────────────────────────────────────────────
    @NonNull public final LinearLayout decLayout;
    /**
     * Each base row has its own LinearLayout and TextView ids (decLayout/decValue and so on), so
     * bind finds the text view directly rather than reading it out of its row.
     */
    @NonNull public final TextView decValue;
    @NonNull public final LinearLayout hexLayout;
    @NonNull public final TextView hexValue;
    @NonNull public final LinearLayout octLayout;
    @NonNull public final TextView octValue;
    @NonNull public final LinearLayout binLayout;
    @NonNull public final TextView binValue;

    // ── Keyboard ──────────────────────────────────────────────────────────────
    @NonNull public final MaxHeightScrollView baseScrollView;
    /**
     * Bound from R.id.keyboard and held as a ScrollView; a view of another class under that id
     * fails the same way as baseScrollView.
     */
    @NonNull public final ScrollView keyboard;
    /**
     * Bound from R.id.calculator_grid; the GridLayout type is fixed by the assignment in bind.
     */
    @NonNull public final GridLayout calculatorGrid;

    // ── Numpad buttons (0–9) ──────────────────────────────────────────────────
    @NonNull public final MaterialButton btn0;
    /**
     * The digit fields btn0 through btn9 map one-to-one to ids of the same names, unlike btnDel
     * and the snake_case ids.
     */
    @NonNull public final MaterialButton btn1;
    @NonNull public final MaterialButton btn2;
    @NonNull public final MaterialButton btn3;
    @NonNull public final MaterialButton btn4;
    @NonNull public final MaterialButton btn5;
    @NonNull public final MaterialButton btn6;
    @NonNull public final MaterialButton btn7;
    @NonNull public final MaterialButton btn8;
    @NonNull public final MaterialButton btn9;

    // ── Hex digit buttons ─────────────────────────────────────────────────────
    @NonNull public final MaterialButton btnA;
    @NonNull public final MaterialButton btnB;
    @NonNull public final MaterialButton btnC;
    @NonNull public final MaterialButton btnD;
    @NonNull public final MaterialButton btnE;
    @NonNull public final MaterialButton btnF;

    // ── Operator buttons ──────────────────────────────────────────────────────
    @NonNull public final MaterialButton btnAdd;
    @NonNull public final MaterialButton btnSub;
    @NonNull public final MaterialButton btnMul;
    @NonNull public final MaterialButton btnDiv;
    @NonNull public final MaterialButton btnMod;
    @NonNull public final MaterialButton btnAnd;
    @NonNull public final MaterialButton btnOr;
    @NonNull public final MaterialButton btnXor;
    @NonNull public final MaterialButton btnNot;
    @NonNull public final MaterialButton btnLsh;
    @NonNull public final MaterialButton btnRsh;

    // ── Action buttons ────────────────────────────────────────────────────────
    @NonNull public final MaterialButton btnEquals;
    @NonNull public final MaterialButton btnClear;
    /**
     * Bound from R.id.btn_del, not R.id.btnDel like its neighbours, so a search for the id by
     * field name will not find it.
     */
    @NonNull public final MaterialButton btnDel;

    // ── Parens ────────────────────────────────────────────────────────────────
    @NonNull public final MaterialButton btnLeftParen;
    @NonNull public final MaterialButton btnRightParen;

    /**
     * Only bind calls this. Arguments are positional and many share the MaterialButton type, so
     * swapping two of them (for example btnAdd and btnSub) still compiles but wires each field to
     * the other view. The parameter list and the argument list in bind must stay in the same
     * order.
     */
    private FragmentProgrammerCalcBinding(
            @NonNull FrameLayout rootView,
            @NonNull MaterialCardView displayArea,
            @NonNull ConstraintLayout cardRootLayout,
            @NonNull HorizontalScrollView numberScrollView,
            @NonNull TextView numberText,
            @NonNull TextView expressionText,
            @NonNull FloatingActionButton errorButton,
            @NonNull ImageButton expandButton,
            @NonNull LinearLayout decLayout,
            @NonNull TextView decValue,
            @NonNull LinearLayout hexLayout,
            @NonNull TextView hexValue,
            @NonNull LinearLayout octLayout,
            @NonNull TextView octValue,
            @NonNull LinearLayout binLayout,
            @NonNull TextView binValue,
            @NonNull MaxHeightScrollView baseScrollView,
            @NonNull ScrollView keyboard,
            @NonNull GridLayout calculatorGrid,
            @NonNull MaterialButton btn0,
            @NonNull MaterialButton btn1,
            @NonNull MaterialButton btn2,
            @NonNull MaterialButton btn3,
            @NonNull MaterialButton btn4,
            @NonNull MaterialButton btn5,
            @NonNull MaterialButton btn6,
            @NonNull MaterialButton btn7,
            @NonNull MaterialButton btn8,
            @NonNull MaterialButton btn9,
            @NonNull MaterialButton btnA,
            @NonNull MaterialButton btnB,
            @NonNull MaterialButton btnC,
            @NonNull MaterialButton btnD,
            @NonNull MaterialButton btnE,
            @NonNull MaterialButton btnF,
            @NonNull MaterialButton btnAdd,
            @NonNull MaterialButton btnSub,
            @NonNull MaterialButton btnMul,
            @NonNull MaterialButton btnDiv,
            @NonNull MaterialButton btnMod,
            @NonNull MaterialButton btnAnd,
            @NonNull MaterialButton btnOr,
            @NonNull MaterialButton btnXor,
            @NonNull MaterialButton btnNot,
            @NonNull MaterialButton btnLsh,
            @NonNull MaterialButton btnRsh,
            @NonNull MaterialButton btnEquals,
            @NonNull MaterialButton btnClear,
            @NonNull MaterialButton btnDel,
            @NonNull MaterialButton btnLeftParen,
            @NonNull MaterialButton btnRightParen) {
        // No null check is done here; the non-null guarantee rests entirely on bind breaking out
        // before it reaches the constructor call.
        this.rootView = rootView;
        this.displayArea = displayArea;
        this.cardRootLayout = cardRootLayout;
        this.numberScrollView = numberScrollView;
        this.numberText = numberText;
        this.expressionText = expressionText;
        this.errorButton = errorButton;
        this.expandButton = expandButton;
        this.decLayout = decLayout;
        this.decValue = decValue;
        this.hexLayout = hexLayout;
        this.hexValue = hexValue;
        this.octLayout = octLayout;
        this.octValue = octValue;
        this.binLayout = binLayout;
        this.binValue = binValue;
        this.baseScrollView = baseScrollView;
        this.keyboard = keyboard;
        this.calculatorGrid = calculatorGrid;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnA = btnA;
        this.btnB = btnB;
        this.btnC = btnC;
        this.btnD = btnD;
        this.btnE = btnE;
        this.btnF = btnF;
        this.btnAdd = btnAdd;
        this.btnSub = btnSub;
        this.btnMul = btnMul;
        this.btnDiv = btnDiv;
        this.btnMod = btnMod;
        this.btnAnd = btnAnd;
        this.btnOr = btnOr;
        this.btnXor = btnXor;
        this.btnNot = btnNot;
        this.btnLsh = btnLsh;
        this.btnRsh = btnRsh;
        this.btnEquals = btnEquals;
        this.btnClear = btnClear;
        this.btnDel = btnDel;
        this.btnLeftParen = btnLeftParen;
        this.btnRightParen = btnRightParen;
    }

    /**
     * Returns the same FrameLayout passed to bind, as the ViewBinding contract requires; the
     * binding holds no other root reference.
     */
    @NonNull
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach. With no parent, LayoutInflater cannot build
     * LayoutParams for the root, so the root's layout_* attributes from the XML are dropped until
     * the view is added somewhere.
     */
    @NonNull
    public static FragmentProgrammerCalcBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and attaches by hand afterwards, so the View
     * returned by inflate is the layout's own root, never the parent.
     */
    @NonNull
    public static FragmentProgrammerCalcBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing parent with false lets the inflater build the root's LayoutParams from that
        // parent without attaching it. Passing true would make inflate return the parent, which
        // bind would then search and try to cast to FrameLayout.
        View root = inflater.inflate(R.layout.fragment_programmer_calc, parent, false);
        // The precondition is that parent must be non-null whenever attachToParent is true; with a
        // null parent this line throws a NullPointerException before bind runs.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any attach, but it searches only the inflated subtree, so views
        // elsewhere in the parent are never picked up.
        return bind(root);
    }

    /**
     * Looks up each required id in a fixed order and stops at the first null. If several views are
     * absent, only the first one in this order is reported. The order has no effect on a
     * successful result, because every found view goes into its own local variable.
     */
    @NonNull
    public static FragmentProgrammerCalcBinding bind(@NonNull View rootView) {
        // Id of the view currently being looked up; reported if it is missing.
        int id;
        // The labeled block gives every null check a single exit. A break skips the remaining
        // lookups and the return, and falls through to the throw below with id still holding the
        // id that failed. For example, if btnD is missing, id equals R.id.btnD when control
        // reaches the error path.
        missingId: {
            id = R.id.baseScrollView;
            // findChildViewById searches rootView's descendants and returns a generic type
            // inferred from the assignment. A view that exists under this id but has the wrong
            // class therefore throws a ClassCastException here, not the missing-view
            // NullPointerException.
            MaxHeightScrollView baseScrollView = ViewBindings.findChildViewById(rootView, id);
            if (baseScrollView == null) {
                break missingId;
            }
            id = R.id.binLayout;
            LinearLayout binLayout = ViewBindings.findChildViewById(rootView, id);
            if (binLayout == null) {
                break missingId;
            }
            id = R.id.binValue;
            TextView binValue = ViewBindings.findChildViewById(rootView, id);
            if (binValue == null) {
                break missingId;
            }
            id = R.id.btn0;
            MaterialButton btn0 = ViewBindings.findChildViewById(rootView, id);
            if (btn0 == null) {
                break missingId;
            }
            id = R.id.btn1;
            MaterialButton btn1 = ViewBindings.findChildViewById(rootView, id);
            if (btn1 == null) {
                break missingId;
            }
            id = R.id.btn2;
            MaterialButton btn2 = ViewBindings.findChildViewById(rootView, id);
            if (btn2 == null) {
                break missingId;
            }
            id = R.id.btn3;
            MaterialButton btn3 = ViewBindings.findChildViewById(rootView, id);
            if (btn3 == null) {
                break missingId;
            }
            id = R.id.btn4;
            MaterialButton btn4 = ViewBindings.findChildViewById(rootView, id);
            if (btn4 == null) {
                break missingId;
            }
            id = R.id.btn5;
            MaterialButton btn5 = ViewBindings.findChildViewById(rootView, id);
            if (btn5 == null) {
                break missingId;
            }
            id = R.id.btn6;
            MaterialButton btn6 = ViewBindings.findChildViewById(rootView, id);
            if (btn6 == null) {
                break missingId;
            }
            id = R.id.btn7;
            MaterialButton btn7 = ViewBindings.findChildViewById(rootView, id);
            if (btn7 == null) {
                break missingId;
            }
            id = R.id.btn8;
            MaterialButton btn8 = ViewBindings.findChildViewById(rootView, id);
            if (btn8 == null) {
                break missingId;
            }
            id = R.id.btn9;
            MaterialButton btn9 = ViewBindings.findChildViewById(rootView, id);
            if (btn9 == null) {
                break missingId;
            }
            id = R.id.btnA;
            MaterialButton btnA = ViewBindings.findChildViewById(rootView, id);
            if (btnA == null) {
                break missingId;
            }
            id = R.id.btnAdd;
            MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
            if (btnAdd == null) {
                break missingId;
            }
            id = R.id.btnAnd;
            MaterialButton btnAnd = ViewBindings.findChildViewById(rootView, id);
            if (btnAnd == null) {
                break missingId;
            }
            id = R.id.btnB;
            MaterialButton btnB = ViewBindings.findChildViewById(rootView, id);
            if (btnB == null) {
                break missingId;
            }
            id = R.id.btnC;
            MaterialButton btnC = ViewBindings.findChildViewById(rootView, id);
            if (btnC == null) {
                break missingId;
            }
            id = R.id.btnClear;
            MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
            if (btnClear == null) {
                break missingId;
            }
            id = R.id.btnD;
            MaterialButton btnD = ViewBindings.findChildViewById(rootView, id);
            if (btnD == null) {
                break missingId;
            }
            // The only lookup whose resource name (btn_del) differs from its field name (btnDel)
            // in the button block; renaming the XML id requires changing this constant.
            id = R.id.btn_del;
            MaterialButton btnDel = ViewBindings.findChildViewById(rootView, id);
            if (btnDel == null) {
                break missingId;
            }
            id = R.id.btnDiv;
            MaterialButton btnDiv = ViewBindings.findChildViewById(rootView, id);
            if (btnDiv == null) {
                break missingId;
            }
            id = R.id.btnE;
            MaterialButton btnE = ViewBindings.findChildViewById(rootView, id);
            if (btnE == null) {
                break missingId;
            }
            id = R.id.btnEquals;
            MaterialButton btnEquals = ViewBindings.findChildViewById(rootView, id);
            if (btnEquals == null) {
                break missingId;
            }
            id = R.id.btnF;
            MaterialButton btnF = ViewBindings.findChildViewById(rootView, id);
            if (btnF == null) {
                break missingId;
            }
            id = R.id.btnLeftParen;
            MaterialButton btnLeftParen = ViewBindings.findChildViewById(rootView, id);
            if (btnLeftParen == null) {
                break missingId;
            }
            id = R.id.btnLsh;
            MaterialButton btnLsh = ViewBindings.findChildViewById(rootView, id);
            if (btnLsh == null) {
                break missingId;
            }
            id = R.id.btnMod;
            MaterialButton btnMod = ViewBindings.findChildViewById(rootView, id);
            if (btnMod == null) {
                break missingId;
            }
            id = R.id.btnMul;
            MaterialButton btnMul = ViewBindings.findChildViewById(rootView, id);
            if (btnMul == null) {
                break missingId;
            }
            id = R.id.btnNot;
            MaterialButton btnNot = ViewBindings.findChildViewById(rootView, id);
            if (btnNot == null) {
                break missingId;
            }
            id = R.id.btnOr;
            MaterialButton btnOr = ViewBindings.findChildViewById(rootView, id);
            if (btnOr == null) {
                break missingId;
            }
            id = R.id.btnRightParen;
            MaterialButton btnRightParen = ViewBindings.findChildViewById(rootView, id);
            if (btnRightParen == null) {
                break missingId;
            }
            id = R.id.btnRsh;
            MaterialButton btnRsh = ViewBindings.findChildViewById(rootView, id);
            if (btnRsh == null) {
                break missingId;
            }
            id = R.id.btnSub;
            MaterialButton btnSub = ViewBindings.findChildViewById(rootView, id);
            if (btnSub == null) {
                break missingId;
            }
            id = R.id.btnXor;
            MaterialButton btnXor = ViewBindings.findChildViewById(rootView, id);
            if (btnXor == null) {
                break missingId;
            }
            // From here on several ids are snake_case (calculator_grid, card_root_layout,
            // error_button, expand_button) while their locals and fields are camelCase; each
            // constant must match the XML name exactly.
            id = R.id.calculator_grid;
            GridLayout calculatorGrid = ViewBindings.findChildViewById(rootView, id);
            if (calculatorGrid == null) {
                break missingId;
            }
            id = R.id.card_root_layout;
            ConstraintLayout cardRootLayout = ViewBindings.findChildViewById(rootView, id);
            if (cardRootLayout == null) {
                break missingId;
            }
            id = R.id.decLayout;
            LinearLayout decLayout = ViewBindings.findChildViewById(rootView, id);
            if (decLayout == null) {
                break missingId;
            }
            id = R.id.decValue;
            TextView decValue = ViewBindings.findChildViewById(rootView, id);
            if (decValue == null) {
                break missingId;
            }
            id = R.id.displayArea;
            MaterialCardView displayArea = ViewBindings.findChildViewById(rootView, id);
            if (displayArea == null) {
                break missingId;
            }
            id = R.id.error_button;
            FloatingActionButton errorButton = ViewBindings.findChildViewById(rootView, id);
            if (errorButton == null) {
                break missingId;
            }
            id = R.id.expand_button;
            ImageButton expandButton = ViewBindings.findChildViewById(rootView, id);
            if (expandButton == null) {
                break missingId;
            }
            id = R.id.expressionText;
            TextView expressionText = ViewBindings.findChildViewById(rootView, id);
            if (expressionText == null) {
                break missingId;
            }
            id = R.id.hexLayout;
            LinearLayout hexLayout = ViewBindings.findChildViewById(rootView, id);
            if (hexLayout == null) {
                break missingId;
            }
            id = R.id.hexValue;
            TextView hexValue = ViewBindings.findChildViewById(rootView, id);
            if (hexValue == null) {
                break missingId;
            }
            id = R.id.keyboard;
            ScrollView keyboard = ViewBindings.findChildViewById(rootView, id);
            if (keyboard == null) {
                break missingId;
            }
            id = R.id.numberScrollView;
            HorizontalScrollView numberScrollView = ViewBindings.findChildViewById(rootView, id);
            if (numberScrollView == null) {
                break missingId;
            }
            id = R.id.numberText;
            TextView numberText = ViewBindings.findChildViewById(rootView, id);
            if (numberText == null) {
                break missingId;
            }
            id = R.id.octLayout;
            LinearLayout octLayout = ViewBindings.findChildViewById(rootView, id);
            if (octLayout == null) {
                break missingId;
            }
            id = R.id.octValue;
            TextView octValue = ViewBindings.findChildViewById(rootView, id);
            if (octValue == null) {
                break missingId;
            }
            // Reached only when every lookup above returned non-null. The cast throws a
            // ClassCastException if the layout's root element is not a FrameLayout. The argument
            // order here follows the constructor's parameters, not the lookup order above.
            return new FragmentProgrammerCalcBinding(
                    (FrameLayout) rootView,
                    displayArea,
                    cardRootLayout,
                    numberScrollView,
                    numberText,
                    expressionText,
                    errorButton,
                    expandButton,
                    decLayout,
                    decValue,
                    hexLayout,
                    hexValue,
                    octLayout,
                    octValue,
                    binLayout,
                    binValue,
                    baseScrollView,
                    keyboard,
                    calculatorGrid,
                    btn0,
                    btn1,
                    btn2,
                    btn3,
                    btn4,
                    btn5,
                    btn6,
                    btn7,
                    btn8,
                    btn9,
                    btnA,
                    btnB,
                    btnC,
                    btnD,
                    btnE,
                    btnF,
                    btnAdd,
                    btnSub,
                    btnMul,
                    btnDiv,
                    btnMod,
                    btnAnd,
                    btnOr,
                    btnXor,
                    btnNot,
                    btnLsh,
                    btnRsh,
                    btnEquals,
                    btnClear,
                    btnDel,
                    btnLeftParen,
                    btnRightParen
            );
        }
        // Reached only through a break, with id holding the first missing id. getResourceName
        // returns the full "package:type/entry" form, so a missing btnD produces a message ending
        // in ":id/btnD".
        String resourceName = rootView.getResources().getResourceName(id);
        // A missing layout view is reported as a NullPointerException with the id's resource name,
        // so callers cannot tell it apart by type from other null errors, only by its message.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
