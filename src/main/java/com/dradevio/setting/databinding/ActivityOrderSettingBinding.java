/*
 * Gives typed, non-null access to the root LinearLayout of the activity_order_setting layout, to
 * an AppBar, four XFrameLayout views and four CheckBox views. inflate builds the tree and forwards
 * its root to bind, and bind can also be called directly on an existing tree. bind resolves the
 * nine children by id in declaration order and throws NullPointerException naming the first
 * missing one, so a returned binding always has every field set.
 */
package com.dradevio.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.setting.R;

import finals.XFrameLayout;
import finals.head.AppBar;

public final class ActivityOrderSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBar appBar;

  @NonNull
  public final XFrameLayout btnMyAddress;

  @NonNull
  public final XFrameLayout carryboxOpenPanel;

  @NonNull
  public final XFrameLayout myDriverView;

  @NonNull
  public final XFrameLayout pickcodeOpenPanel;

  @NonNull
  public final CheckBox settingCall;

  @NonNull
  public final CheckBox settingCarrybox;

  @NonNull
  public final CheckBox settingPickcode;

  @NonNull
  public final CheckBox settingSpeak;

  /**
   * Parameters are positional and several share a type (four XFrameLayout, four CheckBox), so the
   * argument order in bind must match this list or views land in the wrong fields without any
   * error.
   */
  private ActivityOrderSettingBinding(@NonNull LinearLayout rootView, @NonNull AppBar appBar,
      @NonNull XFrameLayout btnMyAddress, @NonNull XFrameLayout carryboxOpenPanel,
      @NonNull XFrameLayout myDriverView, @NonNull XFrameLayout pickcodeOpenPanel,
      @NonNull CheckBox settingCall, @NonNull CheckBox settingCarrybox,
      @NonNull CheckBox settingPickcode, @NonNull CheckBox settingSpeak) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.btnMyAddress = btnMyAddress;
    this.carryboxOpenPanel = carryboxOpenPanel;
    this.myDriverView = myDriverView;
    this.pickcodeOpenPanel = pickcodeOpenPanel;
    this.settingCall = settingCall;
    this.settingCarrybox = settingCarrybox;
    this.settingPickcode = settingPickcode;
    this.settingSpeak = settingSpeak;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOrderSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the root unattached and without parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOrderSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent reaches parent.addView on null; passing parent here
    // while attach is false still lets the inflater build layout params for it.
    View root = inflater.inflate(R.layout.activity_order_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOrderSettingBinding bind(@NonNull View rootView) {
    // On the first missing view, break out and report its id.
    int id;
    // Lookups run in a fixed order, so when several views are absent only the first is reported:
    // with both setting_pickcode and setting_speak missing, id still holds R.id.setting_pickcode
    // at the break and the message names it.
    missingId: {
      id = R.id.app_bar;
      AppBar appBar = ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.btn_my_address;
      XFrameLayout btnMyAddress = ViewBindings.findChildViewById(rootView, id);
      if (btnMyAddress == null) {
        break missingId;
      }

      id = R.id.carrybox_open_panel;
      XFrameLayout carryboxOpenPanel = ViewBindings.findChildViewById(rootView, id);
      if (carryboxOpenPanel == null) {
        break missingId;
      }

      id = R.id.myDriverView;
      XFrameLayout myDriverView = ViewBindings.findChildViewById(rootView, id);
      if (myDriverView == null) {
        break missingId;
      }

      id = R.id.pickcode_open_panel;
      XFrameLayout pickcodeOpenPanel = ViewBindings.findChildViewById(rootView, id);
      if (pickcodeOpenPanel == null) {
        break missingId;
      }

      id = R.id.setting_call;
      CheckBox settingCall = ViewBindings.findChildViewById(rootView, id);
      if (settingCall == null) {
        break missingId;
      }

      id = R.id.setting_carrybox;
      CheckBox settingCarrybox = ViewBindings.findChildViewById(rootView, id);
      if (settingCarrybox == null) {
        break missingId;
      }

      id = R.id.setting_pickcode;
      CheckBox settingPickcode = ViewBindings.findChildViewById(rootView, id);
      if (settingPickcode == null) {
        break missingId;
      }

      id = R.id.setting_speak;
      CheckBox settingSpeak = ViewBindings.findChildViewById(rootView, id);
      if (settingSpeak == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; otherwise this cast throws ClassCastException even though
      // every child was found.
      return new ActivityOrderSettingBinding((LinearLayout) rootView, appBar, btnMyAddress,
          carryboxOpenPanel, myDriverView, pickcodeOpenPanel, settingCall, settingCarrybox,
          settingPickcode, settingSpeak);
    }
    // Reached only through a break, when id holds the id whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
