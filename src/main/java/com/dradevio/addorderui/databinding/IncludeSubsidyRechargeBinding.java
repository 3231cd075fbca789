/*
 * Binds the include_subsidy_recharge layout, whose ConstraintLayout root carries blank,
 * closeButton and cancelButton views, the llTop row, priceTxt and tvRechargeMoney texts, a
 * RadioImageView and a sureButton text. inflate creates the root detached, adds it on request and
 * calls bind, which walks eight child ids in a fixed order and stops at the first one missing. The
 * root is exposed twice, through getRoot and through the public rootLayout field, and both hold
 * the same object.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;
import com.dradevio.viewlib.RadioImageView;

public final class IncludeSubsidyRechargeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View blank;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final View closeButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView priceTxt;

  @NonNull
  public final RadioImageView subsidyImageBg;

  @NonNull
  public final TextView sureButton;

  @NonNull
  public final TextView tvRechargeMoney;

  private IncludeSubsidyRechargeBinding(@NonNull ConstraintLayout root, @NonNull View blank,
      @NonNull TextView cancelButton, @NonNull View closeButton,
      @NonNull ConstraintLayout rootLayout, @NonNull LinearLayout llTop,
      @NonNull TextView priceTxt, @NonNull RadioImageView subsidyImageBg,
      @NonNull TextView sureButton, @NonNull TextView tvRechargeMoney) {
    this.root = root;
    this.blank = blank;
    this.cancelButton = cancelButton;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.llTop = llTop;
    this.priceTxt = priceTxt;
    this.subsidyImageBg = subsidyImageBg;
    this.sureButton = sureButton;
    this.tvRechargeMoney = tvRechargeMoney;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static IncludeSubsidyRechargeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSubsidyRechargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent shape the root's layout params. Attaching
    // happens by hand below and needs a non-null parent.
    View root = inflater.inflate(R.layout.include_subsidy_recharge, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSubsidyRechargeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.blank;
      View blank = ViewBindings.findChildViewById(rootView, id);
      if (blank == null) {
        break missingId;
      }

      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.close_button;
      // closeButton is typed as a plain View, so a view of any class with this id satisfies the
      // lookup.
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // rootLayout is the root itself rather than a looked-up child, so it needs no null check and
      // never causes a missing-id error. If the root is not a ConstraintLayout, this cast throws a
      // ClassCastException before the later lookups run.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.ll_top;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.price_txt;
      TextView priceTxt = ViewBindings.findChildViewById(rootView, id);
      if (priceTxt == null) {
        break missingId;
      }

      id = R.id.subsidy_image_bg;
      RadioImageView subsidyImageBg = ViewBindings.findChildViewById(rootView, id);
      if (subsidyImageBg == null) {
        break missingId;
      }

      id = R.id.sure_button;
      TextView sureButton = ViewBindings.findChildViewById(rootView, id);
      if (sureButton == null) {
        break missingId;
      }

      id = R.id.tv_recharge_money;
      TextView tvRechargeMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvRechargeMoney == null) {
        break missingId;
      }

      // root and rootLayout receive the same object, so changes made through either field affect
      // one view.
      return new IncludeSubsidyRechargeBinding((ConstraintLayout) rootView, blank, cancelButton,
          closeButton, rootLayout, llTop, priceTxt, subsidyImageBg, sureButton, tvRechargeMoney);
    }
    // If blank, cancel_button and close_button are found but ll_top is missing, id holds ll_top
    // here and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
