/*
 * Gives typed, non-null access to the root LinearLayout of the activity_myaddress layout and to
 * five views inside it. Callers either use an inflate overload, which builds the view tree and
 * passes its root to bind, or call bind on a tree they already hold. bind looks up each child by
 * id in a fixed order and throws on the first one it cannot find, so an instance exists only once
 * every field is filled.
 */
package com.dradevio.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.milanix.paotui.customer.view.MyAddressListView;
import com.dradevio.setting.R;

import finals.head.AppBar;

public final class ActivityMyaddressBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout allSelectedLayout;

  @NonNull
  public final AppBar appBar;

  @NonNull
  public final LinearLayout bottomFunctionView;

  @NonNull
  public final TextView deleteView;

  @NonNull
  public final MyAddressListView myAddressListView;

  private ActivityMyaddressBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout allSelectedLayout,
      @NonNull AppBar appBar, @NonNull LinearLayout bottomFunctionView,
      @NonNull TextView deleteView, @NonNull MyAddressListView myAddressListView) {
    this.rootView = rootView;
    this.allSelectedLayout = allSelectedLayout;
    this.appBar = appBar;
    this.bottomFunctionView = bottomFunctionView;
    this.deleteView = deleteView;
    this.myAddressListView = myAddressListView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyaddressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyaddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so the inflater can build layout params for
    // that parent, while the add itself happens below; attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_myaddress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyaddressBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Each step sets id before its lookup, so after a break id names the missing view; if
    // all_selected_layout is found but app_bar is not, id is R.id.app_bar.
    missingId: {
      id = R.id.all_selected_layout;
      LinearLayout allSelectedLayout = ViewBindings.findChildViewById(rootView, id);
      if (allSelectedLayout == null) {
        break missingId;
      }

      id = R.id.app_bar;
      AppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bottom_function_view;
      LinearLayout bottomFunctionView = ViewBindings.findChildViewById(rootView, id);
      if (bottomFunctionView == null) {
        break missingId;
      }

      id = R.id.delete_view;
      TextView deleteView = ViewBindings.findChildViewById(rootView, id);
      if (deleteView == null) {
        break missingId;
      }

      id = R.id.myAddressListView;
      MyAddressListView myAddressListView = ViewBindings.findChildViewById(rootView, id);
      if (myAddressListView == null) {
        break missingId;
      }

      return new ActivityMyaddressBinding((LinearLayout) rootView, allSelectedLayout, appBar,
          bottomFunctionView, deleteView, myAddressListView);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
