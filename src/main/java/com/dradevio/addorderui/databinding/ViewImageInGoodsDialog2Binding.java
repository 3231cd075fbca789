/*
 * Binds two TextViews and a LinearLayout from a layout that is inflated straight into a parent the
 * caller supplies. inflate adds the layout's views to that parent and then binds against the
 * parent itself, so getRoot returns the caller's parent rather than a view the layout created.
 * bind looks up each child by id in order and throws, naming the id, on the first one it cannot
 * find.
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

public final class ViewImageInGoodsDialog2Binding implements ViewBinding {
  /**
   * After inflate this is the caller's parent; after a direct bind it is whatever view was passed
   * in.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView uploadImageTip;

  @NonNull
  public final TextView uploadImageTitle;

  @NonNull
  public final LinearLayout uploadImages;

  private ViewImageInGoodsDialog2Binding(@NonNull View rootView,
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
  public static ViewImageInGoodsDialog2Binding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is mandatory because the layout's views are added directly to it and the lookups
    // then run on it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_image_in_goods_dialog2, parent);
    // The lookups search the whole parent, not only the views just added to it.
    return bind(parent);
  }

  @NonNull
  public static ViewImageInGoodsDialog2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, a missing upload_image_title leaves id at R.id.upload_image_title when the
    // block exits, since the tip was already found.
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

      return new ViewImageInGoodsDialog2Binding(rootView, uploadImageTip, uploadImageTitle,
          uploadImages);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
