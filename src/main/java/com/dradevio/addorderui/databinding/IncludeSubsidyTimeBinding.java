/*
 * Binds the include_subsidy_time layout, whose ConstraintLayout root holds blank and closeButton
 * views, the layoutTimeSubsidyPrice row with priceTxt, a RadioImageView and a sureButton text.
 * inflate makes the root detached, attaches it on request and calls bind, which checks six child
 * ids in order and throws at the first absent one. As in IncludeSubsidyRechargeBinding, the root
 * doubles as the public rootLayout field, but this binding has no cancelButton, llTop or
 * tvRechargeMoney.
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

public final class IncludeSubsidyTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final View blank;

  @NonNull
  public final View closeButton;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final LinearLayout layoutTimeSubsidyPrice;

  @NonNull
  public final TextView priceTxt;

  @NonNull
  public final RadioImageView subsidyImageBg;

  @NonNull
  public final TextView sureButton;

  private IncludeSubsidyTimeBinding(@NonNull ConstraintLayout root, @NonNull View blank,
      @NonNull View closeButton, @NonNull ConstraintLayout rootLayout,
      @NonNull LinearLayout layoutTimeSubsidyPrice, @NonNull TextView priceTxt,
      @NonNull RadioImageView subsidyImageBg, @NonNull TextView sureButton) {
    this.root = root;
    this.blank = blank;
    this.closeButton = closeButton;
    this.rootLayout = rootLayout;
    this.layoutTimeSubsidyPrice = layoutTimeSubsidyPrice;
    this.priceTxt = priceTxt;
    this.subsidyImageBg = subsidyImageBg;
    this.sureButton = sureButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static IncludeSubsidyTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSubsidyTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params. attachToParent true requires a non-null parent
    // for the addView below.
    View root = inflater.inflate(R.layout.include_subsidy_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeSubsidyTimeBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.blank;
      View blank = ViewBindings.findChildViewById(rootView, id);
      if (blank == null) {
        break missingId;
      }

      id = R.id.close_button;
      View closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // rootLayout is taken from the root, not searched for, so it cannot trigger the missing-id
      // path. A root that is not a ConstraintLayout throws a ClassCastException here, after blank
      // and close_button were already checked.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.layout_time_subsidy_price;
      LinearLayout layoutTimeSubsidyPrice = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeSubsidyPrice == null) {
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

      // root and rootLayout get the same object, so getRoot() and rootLayout are interchangeable.
      return new IncludeSubsidyTimeBinding((ConstraintLayout) rootView, blank, closeButton,
          rootLayout, layoutTimeSubsidyPrice, priceTxt, subsidyImageBg, sureButton);
    }
    // If only sure_button is absent, five lookups pass, id is left at sure_button, and the message
    // gives that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
