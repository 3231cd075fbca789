/*
 * Holds typed references to the children of a layout with a send row and a receive row, so callers
 * reach each child without repeated lookups. Both inflate paths load the layout detached and hand
 * its root to bind. bind looks up ten children by id in a fixed order and builds the holder only
 * when every one is found. The holder keeps only these references and no other state, and the
 * first absent child ends binding with an exception that names its id.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class ViewAddorderSendAddrViewBinding implements ViewBinding {
  /**
   * The layout root that getRoot returns; bind stores this same object in rootLayout as well.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the same object as rootView, because bind casts the root itself here instead of looking
   * up a child.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final TextView receiveAddr;

  @NonNull
  public final LinearLayout receiveAddrLayout;

  @NonNull
  public final TextView receiveCommonView;

  @NonNull
  public final TextView receivePhoneView;

  @NonNull
  public final TextView sendAddr;

  @NonNull
  public final LinearLayout sendAddrLayout;

  @NonNull
  public final TextView sendCommonView;

  /**
   * Typed as plain View, so any widget class that carries this id is accepted.
   */
  @NonNull
  public final View sendIconView;

  @NonNull
  public final TextView sendPhoneView;

  @NonNull
  public final ImageView switchAddr;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null.
   */
  private ViewAddorderSendAddrViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull TextView receiveAddr,
      @NonNull LinearLayout receiveAddrLayout, @NonNull TextView receiveCommonView,
      @NonNull TextView receivePhoneView, @NonNull TextView sendAddr,
      @NonNull LinearLayout sendAddrLayout, @NonNull TextView sendCommonView,
      @NonNull View sendIconView, @NonNull TextView sendPhoneView, @NonNull ImageView switchAddr) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.receiveAddr = receiveAddr;
    this.receiveAddrLayout = receiveAddrLayout;
    this.receiveCommonView = receiveCommonView;
    this.receivePhoneView = receivePhoneView;
    this.sendAddr = sendAddr;
    this.sendAddrLayout = sendAddrLayout;
    this.sendCommonView = sendCommonView;
    this.sendIconView = sendIconView;
    this.sendPhoneView = sendPhoneView;
    this.switchAddr = switchAddr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddorderSendAddrViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is detached and the caller must add it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddorderSendAddrViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the parent only supplies layout params; attaching separately
    // below keeps bind working on the layout's own root rather than on the parent.
    View root = inflater.inflate(R.layout.view_addorder_send_addr_view, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddorderSendAddrViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // For example, if receive_addr is found but receive_addr_layout is not, the block exits with
    // id equal to R.id.receive_addr_layout.
    missingId: {
      // The cast runs before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException before any child is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;
      id = R.id.receive_addr;
      // findChildViewById searches below rootView, not rootView itself, and yields null when no
      // child matches.
      TextView receiveAddr = ViewBindings.findChildViewById(rootView, id);
      if (receiveAddr == null) {
        break missingId;
      }

      id = R.id.receive_addr_layout;
      LinearLayout receiveAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (receiveAddrLayout == null) {
        break missingId;
      }

      id = R.id.receive_common_view;
      TextView receiveCommonView = ViewBindings.findChildViewById(rootView, id);
      if (receiveCommonView == null) {
        break missingId;
      }

      id = R.id.receive_phone_view;
      TextView receivePhoneView = ViewBindings.findChildViewById(rootView, id);
      if (receivePhoneView == null) {
        break missingId;
      }

      id = R.id.send_addr;
      TextView sendAddr = ViewBindings.findChildViewById(rootView, id);
      if (sendAddr == null) {
        break missingId;
      }

      id = R.id.send_addr_layout;
      LinearLayout sendAddrLayout = ViewBindings.findChildViewById(rootView, id);
      if (sendAddrLayout == null) {
        break missingId;
      }

      id = R.id.send_common_view;
      TextView sendCommonView = ViewBindings.findChildViewById(rootView, id);
      if (sendCommonView == null) {
        break missingId;
      }

      id = R.id.send_icon_view;
      View sendIconView = ViewBindings.findChildViewById(rootView, id);
      if (sendIconView == null) {
        break missingId;
      }

      id = R.id.send_phone_view;
      TextView sendPhoneView = ViewBindings.findChildViewById(rootView, id);
      if (sendPhoneView == null) {
        break missingId;
      }

      id = R.id.switch_addr;
      ImageView switchAddr = ViewBindings.findChildViewById(rootView, id);
      if (switchAddr == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed, so every field of the result is non-null.
      return new ViewAddorderSendAddrViewBinding((LinearLayout) rootView, rootLayout, receiveAddr,
          receiveAddrLayout, receiveCommonView, receivePhoneView, sendAddr, sendAddrLayout,
          sendCommonView, sendIconView, sendPhoneView, switchAddr);
    }
    // getResourceName turns the numeric id into its resource name for the message; the lookup
    // order above decides which id is reported when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
