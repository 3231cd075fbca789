/*
 * Binds coupon content that is inflated straight into a caller's container, so the container
 * becomes the binding's root. inflate adds view_addorder_bottom_coupon's views to parent and then
 * binds parent. bind needs only the couponInfo text and throws a NullPointerException naming its
 * ID if the text is absent.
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

public final class ViewAddorderBottomCouponBinding implements ViewBinding {
  /**
   * Typed as plain View because the root is whatever container the caller supplied, not a view
   * made from this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView couponInfo;

  private ViewAddorderBottomCouponBinding(@NonNull View rootView, @NonNull TextView couponInfo) {
    this.rootView = rootView;
    this.couponInfo = couponInfo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The only inflate form takes a required parent, since the content cannot stand without a
   * container.
   */
  @NonNull
  public static ViewAddorderBottomCouponBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with the message "parent" instead of letting the inflater receive null.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, so there is no separate
    // addView step.
    inflater.inflate(R.layout.view_addorder_bottom_coupon, parent);
    // parent is bound as the root, so couponInfo is searched for among its children, and getRoot
    // returns the caller's container.
    return bind(parent);
  }

  @NonNull
  public static ViewAddorderBottomCouponBinding bind(@NonNull View rootView) {
    // id keeps the looked-up view so the error can name it when missing.
    int id;
    missingId: {
      id = R.id.couponInfo;
      TextView couponInfo = ViewBindings.findChildViewById(rootView, id);
      if (couponInfo == null) {
        break missingId;
      }

      // No cast is made: any View root is accepted.
      return new ViewAddorderBottomCouponBinding(rootView, couponInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
