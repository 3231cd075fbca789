/*
 * Wraps an inflated queue address panel whose root is a LinearLayout and exposes five required
 * children: a send address text, its layout, and common, icon and phone text views. Either inflate
 * overload inflates the panel's own root, adds it to a parent only on request, and passes it to
 * bind. bind looks up each child by id and throws on the first one missing, so every field of a
 * returned binding is set.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class ViewAddorderQueueAddrPanelBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView sendAddr;

    @NonNull
    public final LinearLayout sendAddrLayout;

    @NonNull
    public final TextView sendCommonView;

    @NonNull
    public final TextView sendIconView;

    @NonNull
    public final TextView sendPhoneView;

    private ViewAddorderQueueAddrPanelBinding(@NonNull LinearLayout rootView, @NonNull TextView sendAddr, @NonNull LinearLayout sendAddrLayout, @NonNull TextView sendCommonView, @NonNull TextView sendIconView, @NonNull TextView sendPhoneView) {
        this.rootView = rootView;
        this.sendAddr = sendAddr;
        this.sendAddrLayout = sendAddrLayout;
        this.sendCommonView = sendCommonView;
        this.sendIconView = sendIconView;
        this.sendPhoneView = sendPhoneView;
    }

    @NonNull
    public static ViewAddorderQueueAddrPanelBinding bind(@NonNull View view) {
        // id is set before each lookup. When a check fails, control falls to the throw with id
        // still naming that view.
        int id = R.id.send_addr;
        // The cast throws ClassCastException if a view with this id exists but is not a TextView.
        TextView sendAddr = (TextView) ViewBindings.findChildViewById(view, id);
        if (sendAddr != null) {
            id = R.id.send_addr_layout;
            LinearLayout sendAddrLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (sendAddrLayout != null) {
                id = R.id.send_common_view;
                TextView sendCommonView = (TextView) ViewBindings.findChildViewById(view, id);
                if (sendCommonView != null) {
                    id = R.id.send_icon_view;
                    TextView sendIconView = (TextView) ViewBindings.findChildViewById(view, id);
                    if (sendIconView != null) {
                        id = R.id.send_phone_view;
                        TextView sendPhoneView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (sendPhoneView != null) {
                            // Reached only once all five views are found; the bound view itself
                            // must be a LinearLayout for the root cast.
                            return new ViewAddorderQueueAddrPanelBinding((LinearLayout) view, sendAddr, sendAddrLayout, sendCommonView, sendIconView, sendPhoneView);
                        }
                    }
                }
            }
        }
        // Example: without send_phone_view, four checks pass and the fifth fails. The message then
        // ends with the full resource name of send_phone_view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewAddorderQueueAddrPanelBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // Delegates with a null parent and no attaching.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewAddorderQueueAddrPanelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot stays false so inflate returns the panel's own root; the parent only
        // supplies LayoutParams.
        View root = layoutInflater.inflate(R.layout.view_addorder_queue_addr_panel, viewGroup, false);
        if (attachToParent) {
            // Requires a non-null viewGroup when attachToParent is true, or this throws
            // NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        // The LinearLayout that bind received and cast.
        return this.rootView;
    }
}
