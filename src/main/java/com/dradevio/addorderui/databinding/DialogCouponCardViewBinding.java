/*
 * Binds the coupon card layout into a caller-supplied parent instead of a fresh root. inflate adds
 * the layout's views straight into parent and then binds parent itself, so getRoot returns that
 * parent and the six text fields are found beneath it. bind accepts any View and does not cast the
 * root, then resolves the six text views in the fixed order below.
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

public final class DialogCouponCardViewBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final TextView discountNote;

  @NonNull
  public final TextView expireDate;

  @NonNull
  public final TextView leftNote;

  @NonNull
  public final TextView limitArea;

  @NonNull
  public final TextView num;

  @NonNull
  public final TextView title;

  private DialogCouponCardViewBinding(@NonNull View root, @NonNull TextView discountNote,
      @NonNull TextView expireDate, @NonNull TextView leftNote, @NonNull TextView limitArea,
      @NonNull TextView num, @NonNull TextView title) {
    this.root = root;
    this.discountNote = discountNote;
    this.expireDate = expireDate;
    this.leftNote = leftNote;
    this.limitArea = limitArea;
    this.num = num;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  /**
   * There is no detached inflate form here. parent is required and explicitly null-checked, since
   * it becomes the root.
   */
  @NonNull
  public static DialogCouponCardViewBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent, the two-argument inflate attaches the inflated views to it, which is
    // why bind is given parent rather than a separately created view.
    inflater.inflate(R.layout.dialog_coupon_card_view, parent);
    return bind(parent);
  }

  @NonNull
  public static DialogCouponCardViewBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.mCouponShowDiscountNote;
      TextView discountNote = ViewBindings.findChildViewById(rootView, id);
      if (discountNote == null) {
        break missingId;
      }

      id = R.id.mCouponShowExpireDate;
      TextView expireDate = ViewBindings.findChildViewById(rootView, id);
      if (expireDate == null) {
        break missingId;
      }

      id = R.id.mCouponShowLeftNote;
      TextView leftNote = ViewBindings.findChildViewById(rootView, id);
      if (leftNote == null) {
        break missingId;
      }

      id = R.id.mCouponShowLimitArea;
      TextView limitArea = ViewBindings.findChildViewById(rootView, id);
      if (limitArea == null) {
        break missingId;
      }

      id = R.id.mCouponShowNum;
      TextView num = ViewBindings.findChildViewById(rootView, id);
      if (num == null) {
        break missingId;
      }

      id = R.id.mCouponShowTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast is applied, so rootView is stored as a plain View. It must contain all six ids, or
      // construction never happens.
      return new DialogCouponCardViewBinding(rootView, discountNote, expireDate, leftNote,
          limitArea, num, title);
    }
    // For a card missing only mCouponShowNum, the first four lookups pass, id is left at
    // mCouponShowNum, and the message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
