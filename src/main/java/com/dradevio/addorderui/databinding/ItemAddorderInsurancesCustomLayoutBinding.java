/*
 * Wraps one insurance-option row so callers get typed references to its views instead of looking
 * them up by ID. The inflate overloads build the tree from item_addorder_insurances_custom_layout
 * and pass its root to bind. bind looks up the five required children and hands them, with the
 * root, to the private constructor. Callers can inflate a fresh row or bind one that already
 * exists, then use the public final fields and getRoot. If a child is missing, binding stops with
 * a NullPointerException naming that resource, so the layout file and these lookups must change
 * together.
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
 * Instances come only from bind, so each field is set once to a non-null view found in the same
 * tree as the root.
 */
public final class ItemAddorderInsurancesCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Container holding the price texts; it is looked up first, so if the layout loses it, it is the
   * ID reported even when later views are missing too.
   */
  @NonNull
  public final LinearLayout llItemInsurancesPrice;

  @NonNull
  public final TextView tvItemInsurancesCustomOriginalPrice;

  @NonNull
  public final TextView tvItemInsurancesCustomPrice;

  @NonNull
  public final TextView tvItemInsurancesCustomTitle;

  @NonNull
  public final TextView tvItemInsurancesHint;

  private ItemAddorderInsurancesCustomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llItemInsurancesPrice,
      @NonNull TextView tvItemInsurancesCustomOriginalPrice,
      @NonNull TextView tvItemInsurancesCustomPrice, @NonNull TextView tvItemInsurancesCustomTitle,
      @NonNull TextView tvItemInsurancesHint) {
    this.rootView = rootView;
    this.llItemInsurancesPrice = llItemInsurancesPrice;
    this.tvItemInsurancesCustomOriginalPrice = tvItemInsurancesCustomOriginalPrice;
    this.tvItemInsurancesCustomPrice = tvItemInsurancesCustomPrice;
    this.tvItemInsurancesCustomTitle = tvItemInsurancesCustomTitle;
    this.tvItemInsurancesHint = tvItemInsurancesHint;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddorderInsurancesCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddorderInsurancesCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params suit it, but attaching is left to addView
    // below; when attachToParent is true, parent must not be null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_addorder_insurances_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddorderInsurancesCustomLayoutBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    // Each lookup sets id before searching, and break skips the return and jumps to the error
    // code. For example, if the price container exists but the original-price text does not, id
    // still holds tv_item_insurances_custom_original_price when the block is left.
    missingId: {
      id = R.id.ll_item_insurances_price;
      LinearLayout llItemInsurancesPrice = ViewBindings.findChildViewById(rootView, id);
      if (llItemInsurancesPrice == null) {
        break missingId;
      }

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

      id = R.id.tv_item_insurances_hint;
      TextView tvItemInsurancesHint = ViewBindings.findChildViewById(rootView, id);
      if (tvItemInsurancesHint == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout whose root is another type fails here with a
      // ClassCastException even if every child was found.
      return new ItemAddorderInsurancesCustomLayoutBinding((LinearLayout) rootView,
          llItemInsurancesPrice, tvItemInsurancesCustomOriginalPrice, tvItemInsurancesCustomPrice,
          tvItemInsurancesCustomTitle, tvItemInsurancesHint);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message says
    // which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
