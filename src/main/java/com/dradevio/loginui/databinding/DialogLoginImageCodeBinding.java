/*
 * Gives typed access to the dialog_login_image_code layout: a FrameLayout root holding a close
 * ImageView, submit and title TextViews, a BaseEditText for the code, and an ImageView for the
 * image code. Both inflate paths end in bind, which must find all five children. On success it
 * returns a binding whose final fields are all set; otherwise it throws a NullPointerException
 * naming the missing resource.
 */
package com.dradevio.loginui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.loginui.R;

import finals.view.BaseEditText;

public final class DialogLoginImageCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final TextView btnSubmit;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final BaseEditText etCode;

  @NonNull
  public final ImageView ivImageCode;

  private DialogLoginImageCodeBinding(@NonNull FrameLayout root, @NonNull ImageView btnClose,
      @NonNull TextView btnSubmit, @NonNull TextView dialogTitle, @NonNull BaseEditText etCode,
      @NonNull ImageView ivImageCode) {
    this.root = root;
    this.btnClose = btnClose;
    this.btnSubmit = btnSubmit;
    this.dialogTitle = dialogTitle;
    this.etCode = etCode;
    this.ivImageCode = ivImageCode;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogLoginImageCodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is returned unattached and without parent-generated
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLoginImageCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies the root's layout params even though the root is inflated
    // detached. Adding it to the parent is a separate step, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_login_image_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginImageCodeBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order close, submit, title, edit text, image. If several views are
    // missing, only the first in this order is reported, through the id left in the variable.
    missingId: {
      id = R.id.btn_close;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      TextView btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.dialog_title;
      TextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (dialogTitle == null) {
        break missingId;
      }

      id = R.id.et_code;
      BaseEditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        break missingId;
      }

      id = R.id.iv_image_code;
      ImageView ivImageCode = ViewBindings.findChildViewById(rootView, id);
      if (ivImageCode == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a FrameLayout.
      return new DialogLoginImageCodeBinding((FrameLayout) rootView, btnClose, btnSubmit,
          dialogTitle, etCode, ivImageCode);
    }
    // getResourceName converts the failing id into its package:type/name form for the message; it
    // throws Resources.NotFoundException if the id itself is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
