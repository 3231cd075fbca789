/*
 * Holds typed references to two LinearLayout children of a small layout. The layout is inflated
 * detached and its root is passed to bind, which looks up each child by id and throws, naming the
 * missing id, if either child is absent.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class ViewAddrBuyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout buyView;

  @NonNull
  public final LinearLayout nearbyView;

  private ViewAddrBuyBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout buyView,
      @NonNull LinearLayout nearbyView) {
    this.rootView = rootView;
    this.buyView = buyView;
    this.nearbyView = nearbyView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddrBuyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddrBuyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches below, so bind gets the layout root; attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_addr_buy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddrBuyBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // If buyView is found but nearbyView is not, the block exits with id set to R.id.nearbyView,
    // which the message then names.
    missingId: {
      id = R.id.buyView;
      LinearLayout buyView = ViewBindings.findChildViewById(rootView, id);
      if (buyView == null) {
        break missingId;
      }

      id = R.id.nearbyView;
      LinearLayout nearbyView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyView == null) {
        break missingId;
      }

      // The root is cast only here, after both lookups, so a root that is not a LinearLayout
      // throws ClassCastException only once both children exist.
      return new ViewAddrBuyBinding((LinearLayout) rootView, buyView, nearbyView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
