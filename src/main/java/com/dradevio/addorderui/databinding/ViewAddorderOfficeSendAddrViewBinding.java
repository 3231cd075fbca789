/*
 * Wraps an inflated send-and-receive address view whose root is a LinearLayout and exposes twelve
 * required children. These are a title; an address text, its layout, a common view, a note address
 * and a phone view for each of the send and receive sides; and a send icon view. Both inflate
 * overloads create the root without attaching it during inflation, optionally add it to a parent
 * afterwards, and then call bind. bind looks up all twelve ids in order and throws on the first
 * absent one, so a returned binding has every field non-null.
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

public final class ViewAddorderOfficeSendAddrViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView receiveAddr;

    @NonNull
    public final LinearLayout receiveAddrLayout;

    @NonNull
    public final TextView receiveCommonView;

    @NonNull
    public final TextView receiveNoteAddr;

    @NonNull
    public final TextView receivePhoneView;

    @NonNull
    public final TextView sendAddr;

    @NonNull
    public final LinearLayout sendAddrLayout;

    @NonNull
    public final TextView sendCommonView;

    /**
     * Typed as View, not TextView, because bind stores whatever view has this id without a cast.
     */
    @NonNull
    public final View sendIconView;

    @NonNull
    public final TextView sendNoteAddr;

    @NonNull
    public final TextView sendPhoneView;

    @NonNull
    public final TextView titleView;

    /**
     * Private so that only bind builds instances, after each argument has been checked.
     */
    private ViewAddorderOfficeSendAddrViewBinding(@NonNull LinearLayout rootView, @NonNull TextView receiveAddr, @NonNull LinearLayout receiveAddrLayout, @NonNull TextView receiveCommonView, @NonNull TextView receiveNoteAddr, @NonNull TextView receivePhoneView, @NonNull TextView sendAddr, @NonNull LinearLayout sendAddrLayout, @NonNull TextView sendCommonView, @NonNull View sendIconView, @NonNull TextView sendNoteAddr, @NonNull TextView sendPhoneView, @NonNull TextView titleView) {
        this.rootView = rootView;
        this.receiveAddr = receiveAddr;
        this.receiveAddrLayout = receiveAddrLayout;
        this.receiveCommonView = receiveCommonView;
        this.receiveNoteAddr = receiveNoteAddr;
        this.receivePhoneView = receivePhoneView;
        this.sendAddr = sendAddr;
        this.sendAddrLayout = sendAddrLayout;
        this.sendCommonView = sendCommonView;
        this.sendIconView = sendIconView;
        this.sendNoteAddr = sendNoteAddr;
        this.sendPhoneView = sendPhoneView;
        this.titleView = titleView;
    }

    @NonNull
    public static ViewAddorderOfficeSendAddrViewBinding bind(@NonNull View view) {
        // id is reassigned before every lookup, which keeps the throw at the end naming the exact
        // view that was missing.
        int id = R.id.receive_addr;
        TextView receiveAddr = (TextView) ViewBindings.findChildViewById(view, id);
        if (receiveAddr != null) {
            id = R.id.receive_addr_layout;
            LinearLayout receiveAddrLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (receiveAddrLayout != null) {
                id = R.id.receive_common_view;
                TextView receiveCommonView = (TextView) ViewBindings.findChildViewById(view, id);
                if (receiveCommonView != null) {
                    id = R.id.receive_note_addr;
                    TextView receiveNoteAddr = (TextView) ViewBindings.findChildViewById(view, id);
                    if (receiveNoteAddr != null) {
                        id = R.id.receive_phone_view;
                        TextView receivePhoneView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (receivePhoneView != null) {
                            id = R.id.send_addr;
                            TextView sendAddr = (TextView) ViewBindings.findChildViewById(view, id);
                            if (sendAddr != null) {
                                id = R.id.send_addr_layout;
                                LinearLayout sendAddrLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                if (sendAddrLayout != null) {
                                    id = R.id.send_common_view;
                                    TextView sendCommonView = (TextView) ViewBindings.findChildViewById(view, id);
                                    if (sendCommonView != null) {
                                        id = R.id.send_icon_view;
                                        // The only lookup without a cast, matching the View type
                                        // of the sendIconView field.
                                        View sendIconView = ViewBindings.findChildViewById(view, id);
                                        if (sendIconView != null) {
                                            id = R.id.send_note_addr;
                                            TextView sendNoteAddr = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (sendNoteAddr != null) {
                                                id = R.id.send_phone_view;
                                                TextView sendPhoneView = (TextView) ViewBindings.findChildViewById(view, id);
                                                if (sendPhoneView != null) {
                                                    id = R.id.titleView;
                                                    TextView titleView = (TextView) ViewBindings.findChildViewById(view, id);
                                                    if (titleView != null) {
                                                        // All twelve checks have passed; the root cast
                                                        // requires the bound view to be a LinearLayout.
                                                        return new ViewAddorderOfficeSendAddrViewBinding((LinearLayout) view, receiveAddr, receiveAddrLayout, receiveCommonView, receiveNoteAddr, receivePhoneView, sendAddr, sendAddrLayout, sendCommonView, sendIconView, sendNoteAddr, sendPhoneView, titleView);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if send_note_addr is absent, the nine checks before it pass and the tenth fails
        // with id set to R.id.send_note_addr. The message then ends with that resource's full
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewAddorderOfficeSendAddrViewBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // No parent: the root is inflated without parent LayoutParams and left unattached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewAddorderOfficeSendAddrViewBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false makes inflate return this layout's own root; a given parent only
        // supplies LayoutParams.
        View root = layoutInflater.inflate(R.layout.view_addorder_office_send_addr_view, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null whenever attachToParent is true, or this throws
            // NullPointerException.
            viewGroup.addView(root);
        }
        // bind runs on the new root, so the lookups stay within this view even after it is added
        // to the parent.
        return bind(root);
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
