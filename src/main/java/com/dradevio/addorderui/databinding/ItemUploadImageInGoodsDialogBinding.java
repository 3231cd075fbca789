/*
 * Binds one uploaded-image cell, shown inside a dialog, made of an image and a close control
 * inside a FrameLayout. inflate reads item_upload_image_in_goods_dialog and hands the root to
 * bind. bind finds close, then image, and returns a binding only if both exist; otherwise it
 * throws a NullPointerException naming the missing one.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

import finals.view.CenterCropImageWithCorner;

public final class ItemUploadImageInGoodsDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed only as View, so any widget under the close ID is accepted.
   */
  @NonNull
  public final View close;

  /**
   * Declared as CenterCropImageWithCorner; a different class under the image ID fails with a
   * ClassCastException when assigned in bind.
   */
  @NonNull
  public final CenterCropImageWithCorner image;

  private ItemUploadImageInGoodsDialogBinding(@NonNull FrameLayout rootView,
      @NonNull View close, @NonNull CenterCropImageWithCorner image) {
    this.rootView = rootView;
    this.close = close;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUploadImageInGoodsDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemUploadImageInGoodsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, but the view is added only if attachToParent is true.
    View root = inflater.inflate(R.layout.item_upload_image_in_goods_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUploadImageInGoodsDialogBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view so the error can name the missing one.
    int id;
    missingId: {
      // close is looked up first, so if both are missing, close is the one reported.
      id = R.id.close;
      View close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.image;
      CenterCropImageWithCorner image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new ItemUploadImageInGoodsDialogBinding((FrameLayout) rootView, close, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
