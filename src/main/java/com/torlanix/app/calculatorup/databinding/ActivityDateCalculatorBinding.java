/*
 * Holds typed references to the date calculator screen's views: an ad container, the two date
 * buttons with their text views, the day-count result and detail views, and the toolbar. inflate
 * creates the layout and passes its root to bind. bind looks up the eight views in a fixed order
 * and returns a binding only when all are found; otherwise it throws with the first missing id.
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

public final class ActivityDateCalculatorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FrameLayout adViewContainer;

  @NonNull
  public final TextView daysDetail;

  @NonNull
  public final TextView daysResult;

  @NonNull
  public final MaterialButton endDateButton;

  @NonNull
  public final TextView endDateText;

  @NonNull
  public final MaterialButton startDateButton;

  @NonNull
  public final TextView startDateText;

  @NonNull
  public final MaterialToolbar toolbar;

  /**
   * Only bind calls this, after checking that every argument was found.
   */
  private ActivityDateCalculatorBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout adViewContainer, @NonNull TextView daysDetail,
      @NonNull TextView daysResult, @NonNull MaterialButton endDateButton,
      @NonNull TextView endDateText, @NonNull MaterialButton startDateButton,
      @NonNull TextView startDateText, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.adViewContainer = adViewContainer;
    this.daysDetail = daysDetail;
    this.daysResult = daysResult;
    this.endDateButton = endDateButton;
    this.endDateText = endDateText;
    this.startDateButton = startDateButton;
    this.startDateText = startDateText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDateCalculatorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so layout attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDateCalculatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, which would then return the parent; the view
    // is attached by hand below so bind still receives the new root.
    View root = inflater.inflate(R.layout.activity_date_calculator, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDateCalculatorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Breaking out of this block is the only path to the exception; completing it always returns.
    missingId: {
      id = R.id.ad_view_container;
      // Lookups run alphabetically by id; when several views are missing, only the first in that
      // order is reported, e.g. daysResult before toolbar.
      FrameLayout adViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewContainer == null) {
        break missingId;
      }

      id = R.id.daysDetail;
      TextView daysDetail = ViewBindings.findChildViewById(rootView, id);
      if (daysDetail == null) {
        break missingId;
      }

      id = R.id.daysResult;
      TextView daysResult = ViewBindings.findChildViewById(rootView, id);
      if (daysResult == null) {
        break missingId;
      }

      id = R.id.endDateButton;
      MaterialButton endDateButton = ViewBindings.findChildViewById(rootView, id);
      if (endDateButton == null) {
        break missingId;
      }

      id = R.id.endDateText;
      TextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) {
        break missingId;
      }

      id = R.id.startDateButton;
      MaterialButton startDateButton = ViewBindings.findChildViewById(rootView, id);
      if (startDateButton == null) {
        break missingId;
      }

      id = R.id.startDateText;
      TextView startDateText = ViewBindings.findChildViewById(rootView, id);
      if (startDateText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All eight views are present here; the cast still needs the layout root to be a
      // RelativeLayout, or a ClassCastException results.
      return new ActivityDateCalculatorBinding((RelativeLayout) rootView, adViewContainer,
          daysDetail, daysResult, endDateButton, endDateText, startDateButton, startDateText,
          toolbar);
    }
    // Turns the numeric id into its package:id/name form so the message points to the layout entry
    // that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
