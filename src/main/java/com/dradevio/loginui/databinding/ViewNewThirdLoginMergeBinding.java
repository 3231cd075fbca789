/*
 * Binds the view_new_third_login_merge layout, which inflates into a caller-supplied parent, and
 * exposes the views with ids third_qq_login and third_wx_login as plain View fields. Because the
 * layout has no root of its own, the parent serves as the binding's root.
 */
package com.dradevio.loginui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.loginui.R;

import java.util.Objects;

public final class ViewNewThirdLoginMergeBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final View qqLoginView;

  @NonNull
  public final View wxLoginView;

  private ViewNewThirdLoginMergeBinding(@NonNull View root, @NonNull View qqLoginView,
      @NonNull View wxLoginView) {
    this.root = root;
    this.qqLoginView = qqLoginView;
    this.wxLoginView = wxLoginView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewNewThirdLoginMergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout has no root view of its own, so a non-null parent is required and a null one
    // fails here with a message naming "parent".
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_new_third_login_merge, parent);
    // The children now live directly in the parent, so bind searches the parent, and getRoot
    // returns it.
    return bind(parent);
  }

  @NonNull
  public static ViewNewThirdLoginMergeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Typed as View, so any view carrying these ids satisfies the binding; only a missing id
      // fails.
      id = R.id.third_qq_login;
      View qqLoginView = ViewBindings.findChildViewById(rootView, id);
      if (qqLoginView == null) {
        break missingId;
      }

      id = R.id.third_wx_login;
      View wxLoginView = ViewBindings.findChildViewById(rootView, id);
      if (wxLoginView == null) {
        break missingId;
      }

      return new ViewNewThirdLoginMergeBinding(rootView, qqLoginView, wxLoginView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
