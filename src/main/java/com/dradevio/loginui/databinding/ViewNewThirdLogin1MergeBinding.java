/*
 * Binds the view_new_third_login1_merge layout, a merge layout whose children are inflated
 * straight into a given parent, and exposes its two LinearLayouts with ids third_qq_login and
 * third_wx_login. Because the layout has no root of its own, the binding's root is that parent.
 */
package com.dradevio.loginui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.loginui.R;

import java.util.Objects;

public final class ViewNewThirdLogin1MergeBinding implements ViewBinding {
  @NonNull
  private final View root;

  @NonNull
  public final LinearLayout qqLoginLayout;

  @NonNull
  public final LinearLayout wxLoginLayout;

  private ViewNewThirdLogin1MergeBinding(@NonNull View root,
      @NonNull LinearLayout qqLoginLayout, @NonNull LinearLayout wxLoginLayout) {
    this.root = root;
    this.qqLoginLayout = qqLoginLayout;
    this.wxLoginLayout = wxLoginLayout;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ViewNewThirdLogin1MergeBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A merge layout cannot be inflated without a parent, so a null parent fails here with a
    // message naming "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches to the non-null parent, adding the merged children to it
    // directly.
    inflater.inflate(R.layout.view_new_third_login1_merge, parent);
    // bind runs on the parent, so the lookups also cover any children the parent held before this
    // inflate.
    return bind(parent);
  }

  @NonNull
  public static ViewNewThirdLogin1MergeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.third_qq_login;
      // Each lookup must find a LinearLayout; a missing id jumps to the error path with that id
      // still in the variable.
      LinearLayout qqLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (qqLoginLayout == null) {
        break missingId;
      }

      id = R.id.third_wx_login;
      LinearLayout wxLoginLayout = ViewBindings.findChildViewById(rootView, id);
      if (wxLoginLayout == null) {
        break missingId;
      }

      return new ViewNewThirdLogin1MergeBinding(rootView, qqLoginLayout, wxLoginLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
