/*
 * Binds a layout whose only content is a ComposeView, which is also its root. inflate reads
 * view_addorder_address and passes the root to bind. bind does no child search: it checks the root
 * for null and casts it, so the Compose UI is set on addressView.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;

import com.dradevio.addorderui.R;

public final class ViewAddorderAddressBinding implements ViewBinding {
  @NonNull
  private final ComposeView rootView;

  /**
   * The same object as rootView, kept as a named field so callers reach the Compose host by name.
   */
  @NonNull
  public final ComposeView addressView;

  private ViewAddorderAddressBinding(@NonNull ComposeView rootView,
      @NonNull ComposeView addressView) {
    this.rootView = rootView;
    this.addressView = addressView;
  }

  @Override
  @NonNull
  public ComposeView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddorderAddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddorderAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.view_addorder_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddorderAddressBinding bind(@NonNull View rootView) {
    // Explicit null check, so a null root fails with the message "rootView" before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the address view, so a non-ComposeView root throws a ClassCastException
    // here.
    ComposeView addressView = (ComposeView) rootView;

    return new ViewAddorderAddressBinding((ComposeView) rootView, addressView);
  }
}
