/*
 * Holds the views of R.layout.activity_setting_new after one lookup, so callers reach the head,
 * the fifteen setting entries and the two texts through fields. inflate builds the layout and
 * hands its root to bind, and bind finds each view by id in a fixed order. bind returns a binding
 * only when every view is present, and otherwise throws a NullPointerException that names the
 * first missing id. All fields are final and set once by the private constructor.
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

import com.dradevio.setting.R;

import finals.XFrameLayout;
import finals.head.AppBar;

/**
 * Holds the views of R.layout.activity_setting_new: the head, the fifteen entries and the texts
 * of the cache size and the version.
 */
public final class ActivitySettingNewBinding implements ViewBinding {
  /**
   * The layout's root; bind casts it to LinearLayout, so the layout must have one at its top.
   */
  @NonNull
  private final LinearLayout rootView;
  /**
   * The head of the page, found under R.id.app_bar.
   */
  @NonNull
  public final AppBar appBar;
  /**
   * settingItem1 to settingItem15 map one to one to R.id.setting_item_1 through
   * R.id.setting_item_15, in that order.
   */
  @NonNull
  public final XFrameLayout settingItem1;
  @NonNull
  public final XFrameLayout settingItem2;
  @NonNull
  public final XFrameLayout settingItem3;
  @NonNull
  public final XFrameLayout settingItem4;
  @NonNull
  public final XFrameLayout settingItem5;
  @NonNull
  public final XFrameLayout settingItem6;
  @NonNull
  public final XFrameLayout settingItem7;
  @NonNull
  public final XFrameLayout settingItem8;
  @NonNull
  public final XFrameLayout settingItem9;
  @NonNull
  public final XFrameLayout settingItem10;
  @NonNull
  public final XFrameLayout settingItem11;
  @NonNull
  public final XFrameLayout settingItem12;
  @NonNull
  public final XFrameLayout settingItem13;
  @NonNull
  public final XFrameLayout settingItem14;
  @NonNull
  public final XFrameLayout settingItem15;
  /**
   * The text that shows the cache size.
   */
  @NonNull
  public final TextView settingCacheSize;
  /**
   * The text that shows the version.
   */
  @NonNull
  public final TextView settingVersion;

  /**
   * Private, so only bind creates a binding, and only once every view was found and none is null.
   */
  private ActivitySettingNewBinding(@NonNull LinearLayout rootView, @NonNull AppBar appBar, @NonNull XFrameLayout settingItem1, @NonNull XFrameLayout settingItem2, @NonNull XFrameLayout settingItem3, @NonNull XFrameLayout settingItem4, @NonNull XFrameLayout settingItem5, @NonNull XFrameLayout settingItem6, @NonNull XFrameLayout settingItem7, @NonNull XFrameLayout settingItem8, @NonNull XFrameLayout settingItem9, @NonNull XFrameLayout settingItem10, @NonNull XFrameLayout settingItem11, @NonNull XFrameLayout settingItem12, @NonNull XFrameLayout settingItem13, @NonNull XFrameLayout settingItem14, @NonNull XFrameLayout settingItem15, @NonNull TextView settingCacheSize, @NonNull TextView settingVersion) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.settingItem1 = settingItem1;
    this.settingItem2 = settingItem2;
    this.settingItem3 = settingItem3;
    this.settingItem4 = settingItem4;
    this.settingItem5 = settingItem5;
    this.settingItem6 = settingItem6;
    this.settingItem7 = settingItem7;
    this.settingItem8 = settingItem8;
    this.settingItem9 = settingItem9;
    this.settingItem10 = settingItem10;
    this.settingItem11 = settingItem11;
    this.settingItem12 = settingItem12;
    this.settingItem13 = settingItem13;
    this.settingItem14 = settingItem14;
    this.settingItem15 = settingItem15;
    this.settingCacheSize = settingCacheSize;
    this.settingVersion = settingVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root passed to bind, not any parent it was added to.
    return rootView;
  }

  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root gets no parent layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand below. inflate with attachToRoot true
    // would return the parent, and bind would then look for the views in the wrong place.
    View root = inflater.inflate(R.layout.activity_setting_new, parent, false);
    // attachToParent true needs a non-null parent; a null one fails on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    // The view lookup and its failure rules are all in bind.
    return bind(root);
  }

  /**
   * Throws a NullPointerException naming the first missing view.
   */
  @NonNull
  public static ActivitySettingNewBinding bind(@NonNull View rootView) {
    // Holds the id of the last lookup, so after a break it names the view that was missing.
    int id;
    // Any break leaves this block and skips the return, reaching the error at its end.
    missingId: {
      id = R.id.app_bar;
      // The lookup searches rootView's children by id and gives null when the id is absent.
      AppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }
      // Lookups run in field order, so when several views are missing the first one in this order
      // is reported.
      id = R.id.setting_item_1;
      XFrameLayout settingItem1 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem1 == null) {
        break missingId;
      }
      id = R.id.setting_item_2;
      XFrameLayout settingItem2 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem2 == null) {
        break missingId;
      }
      id = R.id.setting_item_3;
      XFrameLayout settingItem3 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem3 == null) {
        break missingId;
      }
      id = R.id.setting_item_4;
      XFrameLayout settingItem4 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem4 == null) {
        break missingId;
      }
      id = R.id.setting_item_5;
      XFrameLayout settingItem5 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem5 == null) {
        break missingId;
      }
      id = R.id.setting_item_6;
      XFrameLayout settingItem6 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem6 == null) {
        break missingId;
      }
      id = R.id.setting_item_7;
      XFrameLayout settingItem7 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem7 == null) {
        break missingId;
      }
      id = R.id.setting_item_8;
      XFrameLayout settingItem8 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem8 == null) {
        break missingId;
      }
      id = R.id.setting_item_9;
      XFrameLayout settingItem9 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem9 == null) {
        break missingId;
      }
      id = R.id.setting_item_10;
      XFrameLayout settingItem10 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem10 == null) {
        break missingId;
      }
      id = R.id.setting_item_11;
      XFrameLayout settingItem11 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem11 == null) {
        break missingId;
      }
      id = R.id.setting_item_12;
      XFrameLayout settingItem12 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem12 == null) {
        break missingId;
      }
      id = R.id.setting_item_13;
      XFrameLayout settingItem13 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem13 == null) {
        break missingId;
      }
      id = R.id.setting_item_14;
      XFrameLayout settingItem14 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem14 == null) {
        break missingId;
      }
      id = R.id.setting_item_15;
      XFrameLayout settingItem15 = ViewBindings.findChildViewById(rootView, id);
      if (settingItem15 == null) {
        break missingId;
      }
      // Besides the entries, the two texts are required as well.
      id = R.id.setting_cache_size;
      TextView settingCacheSize = ViewBindings.findChildViewById(rootView, id);
      if (settingCacheSize == null) {
        break missingId;
      }
      id = R.id.setting_version;
      TextView settingVersion = ViewBindings.findChildViewById(rootView, id);
      if (settingVersion == null) {
        break missingId;
      }
      // Reached only when all eighteen lookups succeed. A root that is not a LinearLayout throws
      // ClassCastException here instead.
      return new ActivitySettingNewBinding((LinearLayout) rootView, appBar, settingItem1, settingItem2, settingItem3, settingItem4, settingItem5, settingItem6, settingItem7, settingItem8, settingItem9, settingItem10, settingItem11, settingItem12, settingItem13, settingItem14, settingItem15, settingCacheSize, settingVersion);
    }
    // getResourceName gives the full resource name, e.g. one ending in id/setting_item_3 when that
    // entry is missing.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as a NullPointerException, which callers of bind or inflate receive.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
