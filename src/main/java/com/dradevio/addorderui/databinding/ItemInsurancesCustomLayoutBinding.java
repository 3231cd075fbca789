/*
 * Binds the smaller custom insurance row, which has only title, price and original-price texts,
 * with no price container or hint. inflate reads item_insurances_custom_layout and passes the root
 * to bind. bind searches for the three texts in a fixed order and builds the binding only when all
 * are present; otherwise it throws a NullPointerException naming the first absent ID. Afterwards
 * callers set text through the public fields and place the row via getRoot.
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

/**
 * Built only by bind, so the three TextView fields and the root always come from one inflated
 * tree.
 */
public final class ItemInsurancesCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvItemInsurancesCustomOriginalPrice;

  @NonNull
  public final TextView tvItemInsurancesCustomPrice;

  @NonNull
  public final TextView tvItemInsurancesCustomTitle;

  private ItemInsurancesCustomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvItemInsurancesCustomOriginalPrice,
      @NonNull TextView tvItemInsurancesCustomPrice, @NonNull TextView tvItemInsurancesCustomTitle) {
    this.rootView = rootView;
    this.tvItemInsurancesCustomOriginalPrice = tvItemInsurancesCustomOriginalPrice;
    this.tvItemInsurancesCustomPrice = tvItemInsurancesCustomPrice;
    this.tvItemInsurancesCustomTitle = tvItemInsurancesCustomTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsurancesCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container: no parent layout params and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsurancesCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when a parent is given; attachment happens only through the
    // explicit addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_insurances_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsurancesCustomLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Lookups run original price, price, then title, so with two missing the earlier one in this
    // order is named. A lookup that finds a view of another class fails on assignment with a
    // ClassCastException rather than reaching the error code.
    missingId: {
      id = R.id.tv_item_insurances_custom_original_price;
      TextView tvItemInsurancesCustomOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesCustomOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_insurances_custom_price;
      TextView tvItemInsurancesCustomPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesCustomPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_insurances_custom_title;
      TextView tvItemInsurancesCustomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesCustomTitle == null) {
        break missingId;
      }

      // rootView must be a LinearLayout or this cast throws.
      return new ItemInsurancesCustomLayoutBinding((LinearLayout) rootView,
          tvItemInsurancesCustomOriginalPrice, tvItemInsurancesCustomPrice,
          tvItemInsurancesCustomTitle);
    }
    // Reached only via break, so id is the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
