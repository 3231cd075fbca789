/*
 * Binds the addorder_u_plus_open_view layout. inflate builds the LinearLayout root, optionally
 * attaches it, then hands it to bind, which finds describeView and openView by id and keeps them
 * as public fields for callers to fill. Every lookup in bind must succeed before the object is
 * built, so a partly bound instance is never returned.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class AddorderUPlusOpenViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final TextView describeView;

  @NonNull
  public final TextView openView;

  private AddorderUPlusOpenViewBinding(@NonNull LinearLayout root,
      @NonNull TextView describeView, @NonNull TextView openView) {
    this.root = root;
    this.describeView = describeView;
    this.openView = openView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static AddorderUPlusOpenViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddorderUPlusOpenViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets it supply layout params for the root while the add
    // is done explicitly below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.addorder_u_plus_open_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddorderUPlusOpenViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.describeView;
      TextView describeView = ViewBindings.findChildViewById(rootView, id);
      if (describeView == null) {
        break missingId;
      }

      id = R.id.openView;
      TextView openView = ViewBindings.findChildViewById(rootView, id);
      if (openView == null) {
        break missingId;
      }

      return new AddorderUPlusOpenViewBinding((LinearLayout) rootView, describeView, openView);
    }
    // Reached only through a break, so id still holds the lookup that failed. If describeView is
    // found but openView is not, the message names the openView resource in its full
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
