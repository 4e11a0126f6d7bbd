/*
 * Binds the theme settings layout, whose root is a LinearLayout, to typed fields for its
 * RecyclerView of themes and its toolbar. Both inflate overloads build the view unattached and
 * pass it to bind. bind looks up each child by id and either returns the binding or throws, naming
 * the first id it could not find.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;
import com.google.android.material.appbar.MaterialToolbar;

public final class FragmentThemeSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recyclerViewThemes;

  @NonNull
  public final MaterialToolbar toolbar;

  private FragmentThemeSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recyclerViewThemes, @NonNull MaterialToolbar toolbar) {
    this.rootView = rootView;
    this.recyclerViewThemes = recyclerViewThemes;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThemeSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentThemeSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent only supplies layout parameters; when attachToParent is
    // true the view is added by hand next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_theme_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentThemeSettingsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.recyclerViewThemes;
      RecyclerView recyclerViewThemes = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewThemes == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type fails here
      // with a ClassCastException.
      return new FragmentThemeSettingsBinding((LinearLayout) rootView, recyclerViewThemes, toolbar);
    }
    // getResourceName turns the numeric id into its package-qualified name, so the message names
    // the view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
