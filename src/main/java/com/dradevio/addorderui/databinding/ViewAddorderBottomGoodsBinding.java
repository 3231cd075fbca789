/*
 * Binds a goods panel whose root is an AddOrderBottomGoodsPanel holding one goodsInfo text.
 * inflate reads view_addorder_bottom_goods and hands the root to bind. bind requires goodsInfo and
 * otherwise throws a NullPointerException naming its ID. The root is a standalone panel, unlike
 * the coupon and pay-type contents, which are inflated into a caller's container.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;
import com.dradevio.addorderui.view.AddOrderBottomGoodsPanel;

public final class ViewAddorderBottomGoodsBinding implements ViewBinding {
  /**
   * Typed as the panel class, so getRoot gives callers its methods without a cast.
   */
  @NonNull
  private final AddOrderBottomGoodsPanel rootView;

  @NonNull
  public final TextView goodsInfo;

  private ViewAddorderBottomGoodsBinding(@NonNull AddOrderBottomGoodsPanel rootView,
      @NonNull TextView goodsInfo) {
    this.rootView = rootView;
    this.goodsInfo = goodsInfo;
  }

  @Override
  @NonNull
  public AddOrderBottomGoodsPanel getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddorderBottomGoodsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the panel is built unattached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddorderBottomGoodsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; attaching happens only through addView below, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.view_addorder_bottom_goods, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddorderBottomGoodsBinding bind(@NonNull View rootView) {
    // id keeps the looked-up view so the error can name it when missing.
    int id;
    missingId: {
      // goodsInfo is the only required child, so it is always the ID named if binding fails.
      id = R.id.goodsInfo;
      TextView goodsInfo = ViewBindings.findChildViewById(rootView, id);
      if (goodsInfo == null) {
        break missingId;
      }

      // A root of any other class than AddOrderBottomGoodsPanel fails this cast.
      return new ViewAddorderBottomGoodsBinding((AddOrderBottomGoodsPanel) rootView, goodsInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
