/*
 * Binds the leap year screen's views: an ad container, a year input field with its layout, a
 * calculate button, a result text and the toolbar. inflate builds the layout and hands the root to
 * bind. bind looks up all six views and returns a binding only when every one is found; otherwise
 * it throws with the id of the first missing view.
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivityLeapYearCalculatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final MaterialButton calculateButton;

  @NonNull
  public final TextInputLayout inputLayout;

  @NonNull
  public final TextInputEditText inputYear;

  @NonNull
  public final TextView result;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Private constructor reached only from bind; it stores the views without further checks.
   */
  private ActivityLeapYearCalculatorBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull MaterialButton calculateButton,
      @NonNull TextInputLayout inputLayout, @NonNull TextInputEditText inputYear,
      @NonNull TextView result, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.calculateButton = calculateButton;
    this.inputLayout = inputLayout;
    this.inputYear = inputYear;
    this.result = result;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeapYearCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent: the root's layout attributes from the XML are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeapYearCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, since it would then return the parent; the root is
    // added by hand below so bind receives the layout root.
    View root = inflater.inflate(R.layout.activity_leap_year_calculator, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLeapYearCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.ad_view_container;
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      // Ids in this layout use snake_case and the fields are their camelCase forms, e.g.
      // R.id.calculate_button binds to calculateButton.
      id = R.id.calculate_button;
      MaterialButton calculateButton = ViewBindings.findChildViewById(rootView, id);
      if (calculateButton == null) {
        break missingId;
      }

      id = R.id.input_layout;
      TextInputLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = R.id.input_year;
      TextInputEditText inputYear = ViewBindings.findChildViewById(rootView, id);
      if (inputYear == null) {
        break missingId;
      }

      id = R.id.result;
      TextView result = ViewBindings.findChildViewById(rootView, id);
      if (result == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only with all six views found; the cast requires a RelativeLayout root.
      return new ActivityLeapYearCalculatorBinding((RelativeLayout) rootView, adViewContainer,
          calculateButton, inputLayout, inputYear, result, toolbar);
    }
    // Names the lookup that broke out. Lookups stop at the first failure, so views later in the
    // order are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
