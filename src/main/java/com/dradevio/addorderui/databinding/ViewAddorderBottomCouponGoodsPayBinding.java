/*
 * Binds the bottom bar of the add-order screen, whose root is an AddOrderBottomCouponGoodsPayView
 * holding a coupon panel, a pay-type panel and a ViewStub for a goods panel. inflate reads
 * view_addorder_bottom_coupon_goods_pay and passes the root to bind. bind finds the three children
 * in order and returns a binding only if all exist; otherwise it throws a NullPointerException
 * naming the first absent ID. The goods panel is not inflated here; callers inflate goodsPanelStub
 * when they need it.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;
import com.dradevio.addorderui.view.AddOrderBottomCouponGoodsPayView;
import com.dradevio.addorderui.view.AddOrderBottomCouponPanel;
import com.dradevio.addorderui.view.AddOrderBottomPayTypePanel;

public final class ViewAddorderBottomCouponGoodsPayBinding implements ViewBinding {
  @NonNull
  private final AddOrderBottomCouponGoodsPayView rootView;

  @NonNull
  public final AddOrderBottomCouponPanel couponPanel;

  /**
   * Holds the ViewStub itself; once the stub is inflated it leaves the hierarchy, and this field
   * still points at the stub, not at the view it produced.
   */
  @NonNull
  public final ViewStub goodsPanelStub;

  @NonNull
  public final AddOrderBottomPayTypePanel payTypePanel;

  private ViewAddorderBottomCouponGoodsPayBinding(
      @NonNull AddOrderBottomCouponGoodsPayView rootView,
      @NonNull AddOrderBottomCouponPanel couponPanel, @NonNull ViewStub goodsPanelStub,
      @NonNull AddOrderBottomPayTypePanel payTypePanel) {
    this.rootView = rootView;
    this.couponPanel = couponPanel;
    this.goodsPanelStub = goodsPanelStub;
    this.payTypePanel = payTypePanel;
  }

  @Override
  @NonNull
  public AddOrderBottomCouponGoodsPayView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddorderBottomCouponGoodsPayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddorderBottomCouponGoodsPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params are built for parent, while adding to it depends on attachToParent, which
    // needs a non-null parent when true.
    View root = inflater.inflate(R.layout.view_addorder_bottom_coupon_goods_pay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddorderBottomCouponGoodsPayBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    missingId: {
      // Lookup order is coupon panel, goods stub, pay-type panel; the first one not found is the
      // one named in the exception.
      id = R.id.mAddOrderBottomCouponPanel;
      AddOrderBottomCouponPanel couponPanel = ViewBindings.findChildViewById(rootView, id);
      if (couponPanel == null) {
        break missingId;
      }

      id = R.id.mAddOrderBottomGoodsPanelStub;
      // A stub must still be present when bind runs; binding a tree whose stub was already
      // inflated finds nothing under this ID and throws.
      ViewStub goodsPanelStub = ViewBindings.findChildViewById(rootView, id);
      if (goodsPanelStub == null) {
        break missingId;
      }

      id = R.id.mAddOrderBottomPayTypePanel;
      // Each lookup returns the view as the declared panel class, so a view of another class under
      // this ID throws a ClassCastException instead of the missing-view error.
      AddOrderBottomPayTypePanel payTypePanel = ViewBindings.findChildViewById(rootView, id);
      if (payTypePanel == null) {
        break missingId;
      }

      // The cast needs the layout's root to be an AddOrderBottomCouponGoodsPayView.
      return new ViewAddorderBottomCouponGoodsPayBinding((AddOrderBottomCouponGoodsPayView) rootView,
          couponPanel, goodsPanelStub, payTypePanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
