/*
 * Binds pay-type content inflated directly into a caller's container, which then serves as the
 * binding's root. inflate adds view_addorder_bottom_pay_type's views to a required parent and
 * binds that parent. bind needs the payInfo text and throws a NullPointerException naming its ID
 * if it is absent.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class ViewAddorderBottomPayTypeBinding implements ViewBinding {
  /**
   * A plain View, since the root is the caller's container rather than a view from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView payInfo;

  private ViewAddorderBottomPayTypeBinding(@NonNull View rootView, @NonNull TextView payInfo) {
    this.rootView = rootView;
    this.payInfo = payInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddorderBottomPayTypeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails with the message "parent" before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, inflate adds the content to parent.
    inflater.inflate(R.layout.view_addorder_bottom_pay_type, parent);
    // parent is bound, so getRoot returns the caller's container and payInfo must be among its
    // children.
    return bind(parent);
  }

  @NonNull
  public static ViewAddorderBottomPayTypeBinding bind(@NonNull View rootView) {
    // id keeps the looked-up view so the error can name it when missing.
    int id;
    missingId: {
      id = R.id.payInfo;
      TextView payInfo = ViewBindings.findChildViewById(rootView, id);
      if (payInfo == null) {
        break missingId;
      }

      // No cast is made on the root, so any View type works here.
      return new ViewAddorderBottomPayTypeBinding(rootView, payInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
