/*
 * Gives the BMI calculator screen typed, final references to its views so activity code can use
 * them without repeated lookups by id. inflate builds the view tree from the layout and hands its
 * root to bind. bind finds each required child once, then either constructs the binding with all
 * of them or throws, naming the first id it did not find. The constructor is private and takes
 * every view, so a binding object always holds a full set of views.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityBmiCalculatorBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, which the ViewBinding interface requires.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView bmiCategory;

  @NonNull
  public final TextView bmiResult;

  @NonNull
  public final MaterialButton calculateButton;

  @NonNull
  public final TextInputEditText heightInput;

  @NonNull
  public final TextInputLayout heightInputLayout;

  @NonNull
  public final MaterialCardView resultCard;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final TextInputEditText weightInput;

  @NonNull
  public final TextInputLayout weightInputLayout;

  /**
   * Private, so bind is the only way in, and bind checks every view before calling here.
   */
  private ActivityBmiCalculatorBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull TextView bmiCategory,
      @NonNull TextView bmiResult, @NonNull MaterialButton calculateButton,
      @NonNull TextInputEditText heightInput, @NonNull TextInputLayout heightInputLayout,
      @NonNull MaterialCardView resultCard, @NonNull MaterialToolbar toolbar,
      @NonNull TextInputEditText weightInput, @NonNull TextInputLayout weightInputLayout) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.bmiCategory = bmiCategory;
    this.bmiResult = bmiResult;
    this.calculateButton = calculateButton;
    this.heightInput = heightInput;
    this.heightInputLayout = heightInputLayout;
    this.resultCard = resultCard;
    this.toolbar = toolbar;
    this.weightInput = weightInput;
    this.weightInputLayout = weightInputLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBmiCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout attributes on the XML root element are not applied when it is
    // inflated.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBmiCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, because it would then return the parent instead of
    // the new root; attaching is done by hand below so bind always receives the layout root.
    View root = inflater.inflate(R.layout.activity_bmi_calculator, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true; otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBmiCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // If the block runs to its end, the return leaves the method; the code after the block runs
    // only after a break. Lookups go alphabetically by id, so when several views are missing the
    // first in that order is named, e.g. with both bmiResult and toolbar absent, bmiResult is
    // reported.
    missingId: {
      id = R.id.ad_view_container;
      // findChildViewById searches rootView's descendants, not rootView itself.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.bmiCategory;
      TextView bmiCategory = ViewBindings.findChildViewById(rootView, id);
      if (bmiCategory == null) {
        break missingId;
      }

      id = R.id.bmiResult;
      TextView bmiResult = ViewBindings.findChildViewById(rootView, id);
      if (bmiResult == null) {
        break missingId;
      }

      id = R.id.calculateButton;
      MaterialButton calculateButton = ViewBindings.findChildViewById(rootView, id);
      if (calculateButton == null) {
        break missingId;
      }

      id = R.id.heightInput;
      TextInputEditText heightInput = ViewBindings.findChildViewById(rootView, id);
      if (heightInput == null) {
        break missingId;
      }

      id = R.id.heightInputLayout;
      TextInputLayout heightInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (heightInputLayout == null) {
        break missingId;
      }

      id = R.id.resultCard;
      MaterialCardView resultCard = ViewBindings.findChildViewById(rootView, id);
      if (resultCard == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.weightInput;
      TextInputEditText weightInput = ViewBindings.findChildViewById(rootView, id);
      if (weightInput == null) {
        break missingId;
      }

      id = R.id.weightInputLayout;
      TextInputLayout weightInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (weightInputLayout == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed; the cast still requires the layout root to be a
      // RelativeLayout.
      return new ActivityBmiCalculatorBinding((RelativeLayout) rootView, adViewContainer,
          bmiCategory, bmiResult, calculateButton, heightInput, heightInputLayout, resultCard,
          toolbar, weightInput, weightInputLayout);
    }
    // getResourceName yields the package:id/name form, e.g. "<package>:id/toolbar", so the message
    // points to the layout entry. Throwing here means a mismatched layout never produces a binding
    // with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
