/*
 * Binds the views of the scientific calculator layout to typed final fields, so callers reach each
 * key, container and result view without doing their own id lookups. Either inflate overload
 * builds R.layout.fragment_scientific_calculator, optionally adds it to a parent, and hands the
 * root to bind. Calling bind alone wraps a view hierarchy that already exists. bind resolves the
 * ids in a fixed order, stops at the first one it cannot find and throws with that id's resource
 * name, so any instance it returns has every field set. The root must itself be a FrameLayout for
 * the final cast in bind to succeed.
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

public final class FragmentScientificCalculatorBinding implements ViewBinding {
  /**
   * The inflated or supplied root, narrowed to FrameLayout by the cast in bind and returned by
   * getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The digit keys btn0 to btn9 and the operator and function keys after them are all
   * MaterialButton, so bind needs each of those ids to sit on a MaterialButton or a subclass in
   * the layout.
   */
  @NonNull
  public final MaterialButton btn0;

  @NonNull
  public final MaterialButton btn1;

  @NonNull
  public final MaterialButton btn2;

  @NonNull
  public final MaterialButton btn3;

  @NonNull
  public final MaterialButton btn4;

  @NonNull
  public final MaterialButton btn5;

  @NonNull
  public final MaterialButton btn6;

  @NonNull
  public final MaterialButton btn7;

  @NonNull
  public final MaterialButton btn8;

  @NonNull
  public final MaterialButton btn9;

  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnArccos;

  @NonNull
  public final MaterialButton btnArcsin;

  @NonNull
  public final MaterialButton btnClear;

  @NonNull
  public final MaterialButton btnCos;

  @NonNull
  public final MaterialButton btnCot;

  @NonNull
  public final MaterialButton btnDel;

  @NonNull
  public final MaterialButton btnDivide;

  @NonNull
  public final MaterialButton btnDot;

  @NonNull
  public final MaterialButton btnEquals;

  @NonNull
  public final MaterialButton btnLeftParen;

  @NonNull
  public final MaterialButton btnMultiply;

  @NonNull
  public final MaterialButton btnPower;

  @NonNull
  public final MaterialButton btnRightParen;

  @NonNull
  public final MaterialButton btnSin;

  @NonNull
  public final MaterialButton btnSqrt;

  @NonNull
  public final MaterialButton btnSubtract;

  @NonNull
  public final MaterialButton btnTan;

  /**
   * Every field, including this grid, is required, so removing its view from the layout makes bind
   * throw rather than leave the field null.
   */
  @NonNull
  public final GridLayout calculatorGrid;

  @NonNull
  public final ConstraintLayout cardRootLayout;

  @NonNull
  public final MaterialCardView displayCard;

  @NonNull
  public final FloatingActionButton errorButton;

  @NonNull
  public final ImageButton expandButton;

  @NonNull
  public final LinearLayout historyContainer;

  @NonNull
  public final LinearLayout historyLayout;

  @NonNull
  public final ScrollView historyScrollView;

  /**
   * Despite its name this field is a ScrollView, so the layout element with id keyboard must be a
   * ScrollView or a subclass of it.
   */
  @NonNull
  public final ScrollView keyboard;

  @NonNull
  public final LinearLayout resultContainer;

  @NonNull
  public final HorizontalScrollView resultScrollHorizontal;

  /**
   * Typed as the app's own MaxHeightScrollView, so the view at result_scroll_vertical must be that
   * class or a subclass.
   */
  @NonNull
  public final MaxHeightScrollView resultScrollVertical;

  /**
   * Two separate result text views are bound, and nothing here decides which one is shown, so both
   * must exist in the layout.
   */
  @NonNull
  public final TextView resultTextMulti;

  @NonNull
  public final TextView resultTextSingle;

  private FragmentScientificCalculatorBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btn0, @NonNull MaterialButton btn1, @NonNull MaterialButton btn2,
      @NonNull MaterialButton btn3, @NonNull MaterialButton btn4, @NonNull MaterialButton btn5,
      @NonNull MaterialButton btn6, @NonNull MaterialButton btn7, @NonNull MaterialButton btn8,
      @NonNull MaterialButton btn9, @NonNull MaterialButton btnAdd,
      @NonNull MaterialButton btnArccos, @NonNull MaterialButton btnArcsin,
      @NonNull MaterialButton btnClear, @NonNull MaterialButton btnCos, @NonNull MaterialButton btnCot,
      @NonNull MaterialButton btnDel, @NonNull MaterialButton btnDivide,
      @NonNull MaterialButton btnDot, @NonNull MaterialButton btnEquals,
      @NonNull MaterialButton btnLeftParen, @NonNull MaterialButton btnMultiply,
      @NonNull MaterialButton btnPower, @NonNull MaterialButton btnRightParen,
      @NonNull MaterialButton btnSin, @NonNull MaterialButton btnSqrt,
      @NonNull MaterialButton btnSubtract, @NonNull MaterialButton btnTan,
      @NonNull GridLayout calculatorGrid, @NonNull ConstraintLayout cardRootLayout,
      @NonNull MaterialCardView displayCard, @NonNull FloatingActionButton errorButton,
      @NonNull ImageButton expandButton, @NonNull LinearLayout historyContainer,
      @NonNull LinearLayout historyLayout, @NonNull ScrollView historyScrollView,
      @NonNull ScrollView keyboard, @NonNull LinearLayout resultContainer,
      @NonNull HorizontalScrollView resultScrollHorizontal,
      @NonNull MaxHeightScrollView resultScrollVertical, @NonNull TextView resultTextMulti,
      @NonNull TextView resultTextSingle) {
    // Plain assignments with no checks; because bind passes its arguments by position and many
    // share the MaterialButton type, a drift between this parameter order and that call would
    // silently swap buttons.
    this.rootView = rootView;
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
    this.btnAdd = btnAdd;
    this.btnArccos = btnArccos;
    this.btnArcsin = btnArcsin;
    this.btnClear = btnClear;
    this.btnCos = btnCos;
    this.btnCot = btnCot;
    this.btnDel = btnDel;
    this.btnDivide = btnDivide;
    this.btnDot = btnDot;
    this.btnEquals = btnEquals;
    this.btnLeftParen = btnLeftParen;
    this.btnMultiply = btnMultiply;
    this.btnPower = btnPower;
    this.btnRightParen = btnRightParen;
    this.btnSin = btnSin;
    this.btnSqrt = btnSqrt;
    this.btnSubtract = btnSubtract;
    this.btnTan = btnTan;
    this.calculatorGrid = calculatorGrid;
    this.cardRootLayout = cardRootLayout;
    this.displayCard = displayCard;
    this.errorButton = errorButton;
    this.expandButton = expandButton;
    this.historyContainer = historyContainer;
    this.historyLayout = historyLayout;
    this.historyScrollView = historyScrollView;
    this.keyboard = keyboard;
    this.resultContainer = resultContainer;
    this.resultScrollHorizontal = resultScrollHorizontal;
    this.resultScrollVertical = resultScrollVertical;
    this.resultTextMulti = resultTextMulti;
    this.resultTextSingle = resultTextSingle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Narrows ViewBinding's View return type to the concrete FrameLayout root.
    return rootView;
  }

  @NonNull
  public static FragmentScientificCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's XML layout parameters have no parent to be generated against,
    // and the result is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScientificCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attachment
    // is always false here and done by hand below, because inflating with attachment on would
    // return the parent instead of the layout's own root.
    View root = inflater.inflate(R.layout.fragment_scientific_calculator, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced on the next
    // line.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScientificCalculatorBinding bind(@NonNull View rootView) {
    // Holds the id most recently tried, so after a break it names the view that was missing.
    int id;
    // Labeled block: each failed lookup breaks out to the code after it, while the path where
    // every view is found returns from inside, so the lines after the block run only on a miss.
    missingId: {
      id = R.id.btn_0;
      // Searches below rootView for a view with this id and returns it typed as the declared
      // variable; null means the hierarchy has no such view.
      MaterialButton btn0 = ViewBindings.findChildViewById(rootView, id);
      // The first missing id ends the search, so when several views are absent only the earliest
      // in this order is reported; for example a layout lacking both btn_0 and btn_tan reports
      // btn_0.
      if (btn0 == null) {
        break missingId;
      }

      id = R.id.btn_1;
      MaterialButton btn1 = ViewBindings.findChildViewById(rootView, id);
      if (btn1 == null) {
        break missingId;
      }

      id = R.id.btn_2;
      MaterialButton btn2 = ViewBindings.findChildViewById(rootView, id);
      if (btn2 == null) {
        break missingId;
      }

      id = R.id.btn_3;
      MaterialButton btn3 = ViewBindings.findChildViewById(rootView, id);
      if (btn3 == null) {
        break missingId;
      }

      id = R.id.btn_4;
      MaterialButton btn4 = ViewBindings.findChildViewById(rootView, id);
      if (btn4 == null) {
        break missingId;
      }

      id = R.id.btn_5;
      MaterialButton btn5 = ViewBindings.findChildViewById(rootView, id);
      if (btn5 == null) {
        break missingId;
      }

      id = R.id.btn_6;
      MaterialButton btn6 = ViewBindings.findChildViewById(rootView, id);
      if (btn6 == null) {
        break missingId;
      }

      id = R.id.btn_7;
      MaterialButton btn7 = ViewBindings.findChildViewById(rootView, id);
      if (btn7 == null) {
        break missingId;
      }

      id = R.id.btn_8;
      MaterialButton btn8 = ViewBindings.findChildViewById(rootView, id);
      if (btn8 == null) {
        break missingId;
      }

      id = R.id.btn_9;
      MaterialButton btn9 = ViewBindings.findChildViewById(rootView, id);
      if (btn9 == null) {
        break missingId;
      }

      id = R.id.btn_add;
      MaterialButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_arccos;
      MaterialButton btnArccos = ViewBindings.findChildViewById(rootView, id);
      if (btnArccos == null) {
        break missingId;
      }

      id = R.id.btn_arcsin;
      MaterialButton btnArcsin = ViewBindings.findChildViewById(rootView, id);
      if (btnArcsin == null) {
        break missingId;
      }

      id = R.id.btn_clear;
      MaterialButton btnClear = ViewBindings.findChildViewById(rootView, id);
      if (btnClear == null) {
        break missingId;
      }

      id = R.id.btn_cos;
      MaterialButton btnCos = ViewBindings.findChildViewById(rootView, id);
      if (btnCos == null) {
        break missingId;
      }

      id = R.id.btn_cot;
      MaterialButton btnCot = ViewBindings.findChildViewById(rootView, id);
      if (btnCot == null) {
        break missingId;
      }

      id = R.id.btn_del;
      MaterialButton btnDel = ViewBindings.findChildViewById(rootView, id);
      if (btnDel == null) {
        break missingId;
      }

      id = R.id.btn_divide;
      MaterialButton btnDivide = ViewBindings.findChildViewById(rootView, id);
      if (btnDivide == null) {
        break missingId;
      }

      id = R.id.btn_dot;
      MaterialButton btnDot = ViewBindings.findChildViewById(rootView, id);
      if (btnDot == null) {
        break missingId;
      }

      id = R.id.btn_equals;
      MaterialButton btnEquals = ViewBindings.findChildViewById(rootView, id);
      if (btnEquals == null) {
        break missingId;
      }

      id = R.id.btn_left_paren;
      MaterialButton btnLeftParen = ViewBindings.findChildViewById(rootView, id);
      if (btnLeftParen == null) {
        break missingId;
      }

      id = R.id.btn_multiply;
      MaterialButton btnMultiply = ViewBindings.findChildViewById(rootView, id);
      if (btnMultiply == null) {
        break missingId;
      }

      id = R.id.btn_power;
      MaterialButton btnPower = ViewBindings.findChildViewById(rootView, id);
      if (btnPower == null) {
        break missingId;
      }

      id = R.id.btn_right_paren;
      MaterialButton btnRightParen = ViewBindings.findChildViewById(rootView, id);
      if (btnRightParen == null) {
        break missingId;
      }

      id = R.id.btn_sin;
      MaterialButton btnSin = ViewBindings.findChildViewById(rootView, id);
      if (btnSin == null) {
        break missingId;
      }

      id = R.id.btn_sqrt;
      MaterialButton btnSqrt = ViewBindings.findChildViewById(rootView, id);
      if (btnSqrt == null) {
        break missingId;
      }

      id = R.id.btn_subtract;
      MaterialButton btnSubtract = ViewBindings.findChildViewById(rootView, id);
      if (btnSubtract == null) {
        break missingId;
      }

      id = R.id.btn_tan;
      MaterialButton btnTan = ViewBindings.findChildViewById(rootView, id);
      if (btnTan == null) {
        break missingId;
      }

      // Container and display views are checked after all the keys, under the same
      // stop-at-first-miss rule.
      id = R.id.calculator_grid;
      GridLayout calculatorGrid = ViewBindings.findChildViewById(rootView, id);
      if (calculatorGrid == null) {
        break missingId;
      }

      id = R.id.cardRootLayout;
      ConstraintLayout cardRootLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardRootLayout == null) {
        break missingId;
      }

      id = R.id.displayCard;
      MaterialCardView displayCard = ViewBindings.findChildViewById(rootView, id);
      if (displayCard == null) {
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

      id = R.id.history_container;
      LinearLayout historyContainer = ViewBindings.findChildViewById(rootView, id);
      if (historyContainer == null) {
        break missingId;
      }

      id = R.id.historyLayout;
      LinearLayout historyLayout = ViewBindings.findChildViewById(rootView, id);
      if (historyLayout == null) {
        break missingId;
      }

      id = R.id.historyScrollView;
      ScrollView historyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (historyScrollView == null) {
        break missingId;
      }

      id = R.id.keyboard;
      ScrollView keyboard = ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.result_container;
      LinearLayout resultContainer = ViewBindings.findChildViewById(rootView, id);
      if (resultContainer == null) {
        break missingId;
      }

      id = R.id.result_scroll_horizontal;
      HorizontalScrollView resultScrollHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (resultScrollHorizontal == null) {
        break missingId;
      }

      id = R.id.result_scroll_vertical;
      // The generic lookup returns an erased View, so the cast to MaxHeightScrollView happens on
      // this assignment; a view of another class at this id fails here with ClassCastException,
      // not as a missing id.
      MaxHeightScrollView resultScrollVertical = ViewBindings.findChildViewById(rootView, id);
      if (resultScrollVertical == null) {
        break missingId;
      }

      id = R.id.resultText_multi;
      TextView resultTextMulti = ViewBindings.findChildViewById(rootView, id);
      if (resultTextMulti == null) {
        break missingId;
      }

      id = R.id.resultText_single;
      TextView resultTextSingle = ViewBindings.findChildViewById(rootView, id);
      if (resultTextSingle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast needs the root itself to be a
      // FrameLayout, so a different root type throws ClassCastException even when every child id
      // is present.
      return new FragmentScientificCalculatorBinding((FrameLayout) rootView, btn0, btn1, btn2, btn3,
          btn4, btn5, btn6, btn7, btn8, btn9, btnAdd, btnArccos, btnArcsin, btnClear, btnCos,
          btnCot, btnDel, btnDivide, btnDot, btnEquals, btnLeftParen, btnMultiply, btnPower,
          btnRightParen, btnSin, btnSqrt, btnSubtract, btnTan, calculatorGrid, cardRootLayout,
          displayCard, errorButton, expandButton, historyContainer, historyLayout,
          historyScrollView, keyboard, resultContainer, resultScrollHorizontal, resultScrollVertical,
          resultTextMulti, resultTextSingle);
    }
    // getResourceName gives the full package:type/entry form, for example
    // com.torlanix.app.calculatorup:id/btn_tan when the tan key is the first view missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException at bind time, so a mismatch between this
    // class and the layout fails as soon as binding runs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
