/*
 * Binds the one-key login layout, giving typed access to its login button, operator brand,
 * protocol circle and text, a security-number text and a switch-number text. inflate builds the
 * view tree from the layout and hands it to bind, which must find all six children before it
 * constructs the binding; otherwise it throws with the name of the first absent id. Instances come
 * only from the static factories, since the constructor is private.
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

public final class ViewOnekeyLoginBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView onekeyLoginButton;

  @NonNull
  public final TextView onekeyOperatorBrand;

  @NonNull
  public final ImageView onekeyProtocolCircle;

  @NonNull
  public final TextView onekeyProtocolText;

  @NonNull
  public final TextView onekeySecurityNum;

  @NonNull
  public final TextView onekeySwitchNum;

  /**
   * Private so every instance passes through bind, which guarantees each field is non-null.
   */
  private ViewOnekeyLoginBinding(@NonNull FrameLayout rootView,
      @NonNull TextView onekeyLoginButton, @NonNull TextView onekeyOperatorBrand,
      @NonNull ImageView onekeyProtocolCircle, @NonNull TextView onekeyProtocolText,
      @NonNull TextView onekeySecurityNum, @NonNull TextView onekeySwitchNum) {
    this.rootView = rootView;
    this.onekeyLoginButton = onekeyLoginButton;
    this.onekeyOperatorBrand = onekeyOperatorBrand;
    this.onekeyProtocolCircle = onekeyProtocolCircle;
    this.onekeyProtocolText = onekeyProtocolText;
    this.onekeySecurityNum = onekeySecurityNum;
    this.onekeySwitchNum = onekeySwitchNum;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnekeyLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnekeyLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed with false so the inflater can read layout params from it without
    // attaching; attachment happens once in the addView below, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.view_onekey_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnekeyLoginBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    missingId: {
      // Lookups run in this order, so when several children are absent the message names the
      // earliest of them, starting with the login button.
      id = R.id.onekey_login_button;
      TextView onekeyLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (onekeyLoginButton == null) {
        break missingId;
      }

      id = R.id.onekey_operator_brand;
      TextView onekeyOperatorBrand = ViewBindings.findChildViewById(rootView, id);
      if (onekeyOperatorBrand == null) {
        break missingId;
      }

      id = R.id.onekey_protocol_circle;
      ImageView onekeyProtocolCircle = ViewBindings.findChildViewById(rootView, id);
      if (onekeyProtocolCircle == null) {
        break missingId;
      }

      id = R.id.onekey_protocol_text;
      TextView onekeyProtocolText = ViewBindings.findChildViewById(rootView, id);
      if (onekeyProtocolText == null) {
        break missingId;
      }

      id = R.id.onekey_security_num;
      TextView onekeySecurityNum = ViewBindings.findChildViewById(rootView, id);
      if (onekeySecurityNum == null) {
        break missingId;
      }

      id = R.id.onekey_switch_num;
      TextView onekeySwitchNum = ViewBindings.findChildViewById(rootView, id);
      if (onekeySwitchNum == null) {
        break missingId;
      }

      // The root must be the layout's FrameLayout; the cast fails for any other view passed to
      // bind directly.
      return new ViewOnekeyLoginBinding((FrameLayout) rootView, onekeyLoginButton,
          onekeyOperatorBrand, onekeyProtocolCircle, onekeyProtocolText, onekeySecurityNum,
          onekeySwitchNum);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
