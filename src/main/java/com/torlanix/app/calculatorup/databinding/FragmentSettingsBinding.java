/*
 * Binds the settings layout, a ScrollView root holding three table rows, two switches and two text
 * views, to typed final fields. inflate builds R.layout.fragment_settings and passes its root to
 * bind, which looks up each id in order and throws on the first one it cannot find, so any binding
 * it returns has all seven fields set.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;

/**
 * Instances come only from bind, through the private constructor, after every view has been found.
 */
public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TableRow rowFeedback;

  @NonNull
  public final TableRow rowLanguage;

  @NonNull
  public final TableRow rowThemeSettings;

  /**
   * Both switches are the framework Switch class, so the layout must place android.widget.Switch
   * or a subclass at these ids, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final Switch switchAutoUpdate;

  @NonNull
  public final Switch switchButtonVibration;

  @NonNull
  public final TextView textVersion;

  @NonNull
  public final TextView tvCurrentLanguage;

  /**
   * Arguments are positional and several share a type, so this order must match the call in bind.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull TableRow rowFeedback,
      @NonNull TableRow rowLanguage, @NonNull TableRow rowThemeSettings,
      @NonNull Switch switchAutoUpdate, @NonNull Switch switchButtonVibration,
      @NonNull TextView textVersion, @NonNull TextView tvCurrentLanguage) {
    this.rootView = rootView;
    this.rowFeedback = rowFeedback;
    this.rowLanguage = rowLanguage;
    this.rowThemeSettings = rowThemeSettings;
    this.switchAutoUpdate = switchAutoUpdate;
    this.switchButtonVibration = switchButtonVibration;
    this.textVersion = textVersion;
    this.tvCurrentLanguage = tvCurrentLanguage;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the manual addView so that bind receives the layout's own root; parent
    // must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out to the throw after this block, with id still naming the view
    // it tried.
    missingId: {
      id = R.id.rowFeedback;
      TableRow rowFeedback = ViewBindings.findChildViewById(rootView, id);
      if (rowFeedback == null) {
        break missingId;
      }

      id = R.id.rowLanguage;
      TableRow rowLanguage = ViewBindings.findChildViewById(rootView, id);
      if (rowLanguage == null) {
        break missingId;
      }

      id = R.id.rowThemeSettings;
      TableRow rowThemeSettings = ViewBindings.findChildViewById(rootView, id);
      if (rowThemeSettings == null) {
        break missingId;
      }

      // Lookups stop at the first miss, so if only this switch is absent after the three rows were
      // found, switchAutoUpdate is the id reported.
      id = R.id.switchAutoUpdate;
      Switch switchAutoUpdate = ViewBindings.findChildViewById(rootView, id);
      if (switchAutoUpdate == null) {
        break missingId;
      }

      id = R.id.switchButtonVibration;
      Switch switchButtonVibration = ViewBindings.findChildViewById(rootView, id);
      if (switchButtonVibration == null) {
        break missingId;
      }

      id = R.id.textVersion;
      TextView textVersion = ViewBindings.findChildViewById(rootView, id);
      if (textVersion == null) {
        break missingId;
      }

      id = R.id.tvCurrentLanguage;
      TextView tvCurrentLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentLanguage == null) {
        break missingId;
      }

      // The root must itself be a ScrollView; this cast fails for any other root type even when
      // all ids resolve.
      return new FragmentSettingsBinding((ScrollView) rootView, rowFeedback, rowLanguage,
          rowThemeSettings, switchAutoUpdate, switchButtonVibration, textVersion, tvCurrentLanguage);
    }
    // Turns the numeric id into its full resource name, such as
    // com.torlanix.app.calculatorup:id/textVersion, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
