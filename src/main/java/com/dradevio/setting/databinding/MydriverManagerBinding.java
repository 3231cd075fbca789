/*
 * Gives typed, non-null access to the root LinearLayout of the mydriver_manager layout, its
 * AppBar, two LinearLayout items and an FViewPager. inflate builds the tree and passes its root to
 * bind, which resolves the four children by id and throws NullPointerException naming the first
 * one it cannot find.
 */
package com.dradevio.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.setting.R;

import finals.head.AppBar;
import finals.view.FViewPager;

public final class MydriverManagerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBar appBar;

  @NonNull
  public final LinearLayout item0;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final FViewPager mydriverPager;

  /**
   * item0 and item1 share a type, so swapping them in the call from bind would compile and
   * silently bind the wrong views.
   */
  private MydriverManagerBinding(@NonNull LinearLayout rootView, @NonNull AppBar appBar,
      @NonNull LinearLayout item0, @NonNull LinearLayout item1,
      @NonNull FViewPager mydriverPager) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.item0 = item0;
    this.item1 = item1;
    this.mydriverPager = mydriverPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MydriverManagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MydriverManagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated against parent without attaching; when attachToParent is true, parent
    // must be non-null for addView.
    View root = inflater.inflate(R.layout.mydriver_manager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MydriverManagerBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // The order is app_bar, item0, item1, mydriver_pager; if item1 is absent, id stops at
    // R.id.item1 and mydriver_pager is never looked up.
    missingId: {
      id = R.id.app_bar;
      AppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.item0;
      LinearLayout item0 = ViewBindings.findChildViewById(rootView, id);
      if (item0 == null) {
        break missingId;
      }

      id = R.id.item1;
      LinearLayout item1 = ViewBindings.findChildViewById(rootView, id);
      if (item1 == null) {
        break missingId;
      }

      id = R.id.mydriver_pager;
      FViewPager mydriverPager = ViewBindings.findChildViewById(rootView, id);
      if (mydriverPager == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException at this cast.
      return new MydriverManagerBinding((LinearLayout) rootView, appBar, item0, item1,
          mydriverPager);
    }
    // Reached only by a break, so id is always the id of a lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
