/*
 * Gives typed, non-null access to a list item built from my_address_bottom_item_view: a
 * FrameLayout root and eight views in it, among them a SwipeDeleteLayout, front and back item
 * containers, a title and phone text, and a delete Button. inflate creates the tree and hands the
 * root to bind, which looks up the eight children by id and throws on the first one missing.
 * MyAddressTopItemViewBinding resolves the same ids in the same order from a different layout.
 */
package com.dradevio.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanix.paotui.customer.view.SwipeDeleteLayout;
import com.dradevio.setting.R;

import finals.XLinearLayout;

public final class MyAddressBottomItemViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView addressTitle;

  /**
   * Typed as plain View, so the layout may use any view class at editView; leftIcon is typed the
   * same way.
   */
  @NonNull
  public final View editView;

  @NonNull
  public final LinearLayout itemBack;

  @NonNull
  public final XLinearLayout itemFront;

  @NonNull
  public final View leftIcon;

  @NonNull
  public final TextView phone;

  @NonNull
  public final Button rightDeleteView;

  @NonNull
  public final SwipeDeleteLayout swipeDeleteLayout;

  /**
   * Every argument is stored as given; its only caller, bind, has already checked each one against
   * null.
   */
  private MyAddressBottomItemViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView addressTitle, @NonNull View editView, @NonNull LinearLayout itemBack,
      @NonNull XLinearLayout itemFront, @NonNull View leftIcon, @NonNull TextView phone,
      @NonNull Button rightDeleteView, @NonNull SwipeDeleteLayout swipeDeleteLayout) {
    this.rootView = rootView;
    this.addressTitle = addressTitle;
    this.editView = editView;
    this.itemBack = itemBack;
    this.itemFront = itemFront;
    this.leftIcon = leftIcon;
    this.phone = phone;
    this.rightDeleteView = rightDeleteView;
    this.swipeDeleteLayout = swipeDeleteLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MyAddressBottomItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MyAddressBottomItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching, so its layout params fit the
    // parent; the optional addView then attaches it, which fails on a null parent.
    View root = inflater.inflate(R.layout.my_address_bottom_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyAddressBottomItemViewBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // The label lets any failed lookup jump straight to the error path with id still set to that
    // lookup's id; if address_title, editView and item_back resolve but item_front does not, the
    // message names item_front.
    missingId: {
      id = R.id.address_title;
      TextView addressTitle = ViewBindings.findChildViewById(rootView, id);
      if (addressTitle == null) {
        break missingId;
      }

      id = R.id.editView;
      View editView = ViewBindings.findChildViewById(rootView, id);
      if (editView == null) {
        break missingId;
      }

      id = R.id.item_back;
      LinearLayout itemBack = ViewBindings.findChildViewById(rootView, id);
      if (itemBack == null) {
        break missingId;
      }

      id = R.id.item_front;
      XLinearLayout itemFront = ViewBindings.findChildViewById(rootView, id);
      if (itemFront == null) {
        break missingId;
      }

      id = R.id.left_icon;
      View leftIcon = ViewBindings.findChildViewById(rootView, id);
      if (leftIcon == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = ViewBindings.findChildViewById(rootView, id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.right_delete_view;
      Button rightDeleteView = ViewBindings.findChildViewById(rootView, id);
      if (rightDeleteView == null) {
        break missingId;
      }

      id = R.id.swipeDeleteLayout;
      SwipeDeleteLayout swipeDeleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeDeleteLayout == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so binding a tree whose root is another type throws
      // ClassCastException here.
      return new MyAddressBottomItemViewBinding((FrameLayout) rootView, addressTitle, editView,
          itemBack, itemFront, leftIcon, phone, rightDeleteView, swipeDeleteLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child is reported as a NullPointerException with the resource name appended, never
    // as a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
