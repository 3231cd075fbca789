/*
 * Binds the standard insurance row, whose root is a RelativeLayout holding title, price and
 * original-price texts. inflate builds the tree from item_insurances_layout and passes it to bind.
 * bind finds the three texts one by one and returns a binding only when all exist; otherwise it
 * reports the first missing ID in a NullPointerException. Callers then fill the texts through the
 * public fields.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

/**
 * Root is a RelativeLayout, unlike the LinearLayout roots of the custom insurance rows, so getRoot
 * returns that type.
 */
public final class ItemInsurancesLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView tvItemInsurancesOriginalPrice;

  @NonNull
  public final TextView tvItemInsurancesPrice;

  @NonNull
  public final TextView tvItemInsurancesTitle;

  private ItemInsurancesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView tvItemInsurancesOriginalPrice, @NonNull TextView tvItemInsurancesPrice,
      @NonNull TextView tvItemInsurancesTitle) {
    this.rootView = rootView;
    this.tvItemInsurancesOriginalPrice = tvItemInsurancesOriginalPrice;
    this.tvItemInsurancesPrice = tvItemInsurancesPrice;
    this.tvItemInsurancesTitle = tvItemInsurancesTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemInsurancesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form with no parent; the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemInsurancesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives correct layout params without adding the view,
    // leaving that choice to attachToParent.
    View root = inflater.inflate(R.layout.item_insurances_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemInsurancesLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    missingId: {
      // Order matters only for the error: original price is checked first, then price, then title.
      id = R.id.tv_item_insurances_original_price;
      TextView tvItemInsurancesOriginalPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesOriginalPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_insurances_price;
      TextView tvItemInsurancesPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesPrice == null) {
        break missingId;
      }

      id = R.id.tv_item_insurances_title;
      TextView tvItemInsurancesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other root type throws a
      // ClassCastException.
      return new ItemInsurancesLayoutBinding((RelativeLayout) rootView,
          tvItemInsurancesOriginalPrice, tvItemInsurancesPrice, tvItemInsurancesTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
