/*
 * Binds two TextViews and a LinearLayout of a layout that is inflated directly into a
 * caller-supplied parent. inflate places the layout's views under that parent and binds against
 * the parent, so getRoot returns the parent and not a view of the layout itself. bind resolves the
 * three ids in order and throws, naming the id, as soon as one is missing.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

import java.util.Objects;

public final class ViewImageInGoodsDialogBinding implements ViewBinding {
  /**
   * Is the parent given to inflate, or the view given to bind; no wrapper view of the layout's own
   * is kept.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView uploadImageTip;

  @NonNull
  public final TextView uploadImageTitle;

  @NonNull
  public final LinearLayout uploadImages;

  private ViewImageInGoodsDialogBinding(@NonNull View rootView,
      @NonNull TextView uploadImageTip, @NonNull TextView uploadImageTitle,
      @NonNull LinearLayout uploadImages) {
    this.rootView = rootView;
    this.uploadImageTip = uploadImageTip;
    this.uploadImageTitle = uploadImageTitle;
    this.uploadImages = uploadImages;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageInGoodsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent is rejected up front, since the views are inflated into it and then searched
    // for in it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_image_in_goods_dialog, parent);
    // The search covers everything under the parent, including views it held before this layout
    // was added.
    return bind(parent);
  }

  @NonNull
  public static ViewImageInGoodsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if upload_image_tip and upload_image_title are found but upload_images is not,
    // id equals R.id.upload_images when the block exits.
    missingId: {
      id = R.id.upload_image_tip;
      TextView uploadImageTip = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageTip == null) {
        break missingId;
      }

      id = R.id.upload_image_title;
      TextView uploadImageTitle = ViewBindings.findChildViewById(rootView, id);
      if (uploadImageTitle == null) {
        break missingId;
      }

      id = R.id.upload_images;
      LinearLayout uploadImages = ViewBindings.findChildViewById(rootView, id);
      if (uploadImages == null) {
        break missingId;
      }

      return new ViewImageInGoodsDialogBinding(rootView, uploadImageTip, uploadImageTitle,
          uploadImages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
