/*
 * Binds the dialog_coupon_retain layout, whose LinearLayout root holds a RetainCouponCardView, an
 * ImageView, a title TextView and a SureCancelView. inflate builds the root detached, attaches it
 * on request and delegates to bind, which resolves the four children by id into typed public
 * fields. Each lookup's result is cast to its declared field type, so an id pointing at a view of
 * another class fails with a ClassCastException rather than a missing-id error.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirel.comdialog.v2.SureCancelView;
import com.dradevio.addorderui.R;
import com.dradevio.addorderui.view.coupon.RetainCouponCardView;

public final class DialogCouponRetainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final RetainCouponCardView couponCardView;

  @NonNull
  public final ImageView couponImage;

  @NonNull
  public final TextView couponTopTitle;

  @NonNull
  public final SureCancelView sureCancel;

  private DialogCouponRetainBinding(@NonNull LinearLayout root,
      @NonNull RetainCouponCardView couponCardView, @NonNull ImageView couponImage,
      @NonNull TextView couponTopTitle, @NonNull SureCancelView sureCancel) {
    this.root = root;
    this.couponCardView = couponCardView;
    this.couponImage = couponImage;
    this.couponTopTitle = couponTopTitle;
    this.sureCancel = sureCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCouponRetainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCouponRetainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent, if any, only supplies layout params. addView below needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_coupon_retain, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCouponRetainBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.mCouponCardView;
      RetainCouponCardView couponCardView = ViewBindings.findChildViewById(rootView, id);
      if (couponCardView == null) {
        break missingId;
      }

      id = R.id.mCouponImage;
      ImageView couponImage = ViewBindings.findChildViewById(rootView, id);
      if (couponImage == null) {
        break missingId;
      }

      id = R.id.mCouponTopTitle;
      TextView couponTopTitle = ViewBindings.findChildViewById(rootView, id);
      if (couponTopTitle == null) {
        break missingId;
      }

      id = R.id.mSureCancel;
      // This is the last lookup. If it fails, id is mSureCancel and the exception names that
      // resource even though the first three views were found.
      SureCancelView sureCancel = ViewBindings.findChildViewById(rootView, id);
      if (sureCancel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only now, after every child was found.
      return new DialogCouponRetainBinding((LinearLayout) rootView, couponCardView, couponImage,
          couponTopTitle, sureCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
