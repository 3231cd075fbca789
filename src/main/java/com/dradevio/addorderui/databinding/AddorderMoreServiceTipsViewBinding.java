/*
 * Wraps the UUCardView inflated from addorder_more_service_tips_view and returns it with its exact
 * type. bind looks up no children, so binding is only a null check and a cast of the root.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dradevio.addorderui.R;

import libview.UUCardView;

public final class AddorderMoreServiceTipsViewBinding implements ViewBinding {
  @NonNull
  private final UUCardView root;

  private AddorderMoreServiceTipsViewBinding(@NonNull UUCardView root) {
    this.root = root;
  }

  @Override
  @NonNull
  public UUCardView getRoot() {
    return root;
  }

  @NonNull
  public static AddorderMoreServiceTipsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddorderMoreServiceTipsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach false so it only supplies layout params for the root. The
    // add happens by hand below, and attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.addorder_more_service_tips_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddorderMoreServiceTipsViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other view class fails this cast with a ClassCastException.
    return new AddorderMoreServiceTipsViewBinding((UUCardView) rootView);
  }
}
