/*
 * Binds the theme card layout, whose root is a MaterialCardView, to typed fields for a check icon,
 * a name label, a preview frame and a preview image. Both inflate overloads build the view
 * unattached and pass it to bind. bind looks each child up by id in a fixed order and either
 * returns the binding or throws, naming the first id not found.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemThemeCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView checkIcon;

  @NonNull
  public final MaterialCardView themeCard;

  @NonNull
  public final TextView themeName;

  @NonNull
  public final FrameLayout themePreview;

  @NonNull
  public final ImageView themePreviewImage;

  private ItemThemeCardBinding(@NonNull MaterialCardView rootView, @NonNull ImageView checkIcon,
      @NonNull MaterialCardView themeCard, @NonNull TextView themeName,
      @NonNull FrameLayout themePreview, @NonNull ImageView themePreviewImage) {
    this.rootView = rootView;
    this.checkIcon = checkIcon;
    this.themeCard = themeCard;
    this.themeName = themeName;
    this.themePreview = themePreview;
    this.themePreviewImage = themePreviewImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemThemeCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemThemeCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by an explicit addView instead of by the inflater, so a true flag
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_theme_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemThemeCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // Lookups run checkIcon, themeName, themePreview, themePreviewImage; if several are missing,
      // only the first in this order appears in the error.
      id = R.id.checkIcon;
      ImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      // themeCard is the root view itself, not a child lookup, so it cannot be missing and refers
      // to the same object getRoot returns.
      MaterialCardView themeCard = (MaterialCardView) rootView;

      id = R.id.themeName;
      TextView themeName = ViewBindings.findChildViewById(rootView, id);
      if (themeName == null) {
        break missingId;
      }

      id = R.id.themePreview;
      FrameLayout themePreview = ViewBindings.findChildViewById(rootView, id);
      if (themePreview == null) {
        break missingId;
      }

      id = R.id.themePreviewImage;
      ImageView themePreviewImage = ViewBindings.findChildViewById(rootView, id);
      if (themePreviewImage == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; a root of another type would
      // already have failed at the earlier cast.
      return new ItemThemeCardBinding((MaterialCardView) rootView, checkIcon, themeCard, themeName,
          themePreview, themePreviewImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
