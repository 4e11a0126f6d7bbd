/*
 * Binds the error screen's views under a LinearLayout root: a message text, a log file path text,
 * and report and restart buttons. inflate creates the layout and passes the root to bind, which
 * must find all four views or throws, naming the first one missing.
 */
package com.torlanix.app.calculatorup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.torlanix.app.calculatorup.R;

public final class ActivityErrorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView logFilePath;

  @NonNull
  public final Button reportButton;

  @NonNull
  public final Button restartButton;

  /**
   * Private; instances come only from bind once all four lookups succeed.
   */
  private ActivityErrorBinding(@NonNull LinearLayout rootView, @NonNull TextView errorMessage,
      @NonNull TextView logFilePath, @NonNull Button reportButton, @NonNull Button restartButton) {
    this.rootView = rootView;
    this.errorMessage = errorMessage;
    this.logFilePath = logFilePath;
    this.reportButton = reportButton;
    this.restartButton = restartButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached even when attaching is requested, so bind gets the layout root rather
    // than the parent the inflater would return.
    View root = inflater.inflate(R.layout.activity_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityErrorBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Lookup order is error_message, log_file_path, report_button, restart_button; the first
    // missing one in that order is the one reported.
    missingId: {
      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.log_file_path;
      TextView logFilePath = ViewBindings.findChildViewById(rootView, id);
      if (logFilePath == null) {
        break missingId;
      }

      id = R.id.report_button;
      Button reportButton = ViewBindings.findChildViewById(rootView, id);
      if (reportButton == null) {
        break missingId;
      }

      id = R.id.restart_button;
      Button restartButton = ViewBindings.findChildViewById(rootView, id);
      if (restartButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one.
      return new ActivityErrorBinding((LinearLayout) rootView, errorMessage, logFilePath,
          reportButton, restartButton);
    }
    // Converts the numeric id to its resource name for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
