/*
 * Ties the login layout with a phone field, a next button and a protocol text with its circle
 * image to typed fields, so callers reach those children without searching by id. Both inflate
 * overloads end in bind, which resolves every child once and builds an immutable holder; getRoot
 * returns the FrameLayout that the layout inflates to.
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

import finals.view.LinePhoneEditView;

public final class ViewNormalLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnNext;

  @NonNull
  public final LinePhoneEditView editPhone;

  @NonNull
  public final ImageView protocolCircleView;

  @NonNull
  public final TextView protocolView;

  private ViewNormalLoginBinding(@NonNull FrameLayout rootView, @NonNull TextView btnNext,
      @NonNull LinePhoneEditView editPhone, @NonNull ImageView protocolCircleView,
      @NonNull TextView protocolView) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.editPhone = editPhone;
    this.protocolCircleView = protocolCircleView;
    this.protocolView = protocolView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNormalLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNormalLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false lets parent supply only layout params; the addView below
    // does any attaching, so bind sees the same root either way.
    View root = inflater.inflate(R.layout.view_normal_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNormalLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      id = R.id.btn_next;
      TextView btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.edit_phone;
      LinePhoneEditView editPhone = ViewBindings.findChildViewById(rootView, id);
      if (editPhone == null) {
        break missingId;
      }

      id = R.id.protocolCircleView;
      ImageView protocolCircleView = ViewBindings.findChildViewById(rootView, id);
      if (protocolCircleView == null) {
        break missingId;
      }

      id = R.id.protocolView;
      TextView protocolView = ViewBindings.findChildViewById(rootView, id);
      if (protocolView == null) {
        break missingId;
      }

      // The cast assumes the layout's root element is a FrameLayout; any other root passed to bind
      // throws ClassCastException here.
      return new ViewNormalLoginBinding((FrameLayout) rootView, btnNext, editPhone,
          protocolCircleView, protocolView);
    }
    // Reached only by a break; id still holds the last id tried, turned into its resource name for
    // the message, e.g. an absent edit_phone is reported by that name after btn_next was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
