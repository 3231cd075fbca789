/*
 * Wraps an inflated address panel whose root is a FrameLayout and exposes its ten required child
 * views as final fields. Callers either inflate the layout through one of the two inflate
 * overloads or hand an existing view to bind. Both paths end in bind, which looks up every child
 * by id, fails on the first one that is absent, and only then builds the object. getRoot hands
 * back the FrameLayout so the caller can place it on screen. Every field is set once in the
 * private constructor and never reassigned.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirel.view.AddressBuyHeaderView;
import com.dradevio.addorderui.R;

public final class ViewAddorderBuyAddrPanelBinding implements ViewBinding {
    /**
     * Held privately and exposed through getRoot; its type follows from bind casting the passed
     * view to FrameLayout.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final AddressBuyHeaderView addressBuyHeaderView;

    @NonNull
    public final TextView buySpecialNote;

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

    @NonNull
    public final TextView sendIconView;

    /**
     * Private so that instances come only from bind, which has already checked every argument for
     * null.
     */
    private ViewAddorderBuyAddrPanelBinding(@NonNull FrameLayout rootView, @NonNull AddressBuyHeaderView addressBuyHeaderView, @NonNull TextView buySpecialNote, @NonNull TextView receiveAddr, @NonNull LinearLayout receiveAddrLayout, @NonNull TextView receiveCommonView, @NonNull TextView receivePhoneView, @NonNull TextView sendAddr, @NonNull LinearLayout sendAddrLayout, @NonNull TextView sendCommonView, @NonNull TextView sendIconView) {
        this.rootView = rootView;
        this.addressBuyHeaderView = addressBuyHeaderView;
        this.buySpecialNote = buySpecialNote;
        this.receiveAddr = receiveAddr;
        this.receiveAddrLayout = receiveAddrLayout;
        this.receiveCommonView = receiveCommonView;
        this.receivePhoneView = receivePhoneView;
        this.sendAddr = sendAddr;
        this.sendAddrLayout = sendAddrLayout;
        this.sendCommonView = sendCommonView;
        this.sendIconView = sendIconView;
    }

    @NonNull
    public static ViewAddorderBuyAddrPanelBinding bind(@NonNull View view) {
        // id is reassigned before every lookup. Whichever check fails first, id still holds the id
        // of the missing view when control reaches the throw below.
        int id = R.id.addressBuyHeaderView;
        // findChildViewById searches beneath view for this id. The cast throws ClassCastException
        // if a view with that id exists but has another type.
        AddressBuyHeaderView addressBuyHeaderView = (AddressBuyHeaderView) ViewBindings.findChildViewById(view, id);
        if (addressBuyHeaderView != null) {
            id = R.id.buy_special_note;
            TextView buySpecialNote = (TextView) ViewBindings.findChildViewById(view, id);
            if (buySpecialNote != null) {
                id = R.id.receive_addr;
                TextView receiveAddr = (TextView) ViewBindings.findChildViewById(view, id);
                if (receiveAddr != null) {
                    id = R.id.receive_addr_layout;
                    LinearLayout receiveAddrLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                    if (receiveAddrLayout != null) {
                        id = R.id.receive_common_view;
                        TextView receiveCommonView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (receiveCommonView != null) {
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
                                            TextView sendIconView = (TextView) ViewBindings.findChildViewById(view, id);
                                            if (sendIconView != null) {
                                                // Reached only when all ten lookups succeed. The
                                                // root cast requires the bound view itself to be a
                                                // FrameLayout.
                                                return new ViewAddorderBuyAddrPanelBinding((FrameLayout) view, addressBuyHeaderView, buySpecialNote, receiveAddr, receiveAddrLayout, receiveCommonView, receivePhoneView, sendAddr, sendAddrLayout, sendCommonView, sendIconView);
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
        // Example: if receive_addr is absent, the chain stops at that check with id equal to
        // R.id.receive_addr. The message then ends with its full resource name, in the form
        // package:id/receive_addr.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewAddorderBuyAddrPanelBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With a null parent the layout's root is inflated without parent LayoutParams, and
        // nothing is attached.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ViewAddorderBuyAddrPanelBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot is always false here, so inflate returns the panel's own root rather than
        // the parent, and the parent only supplies LayoutParams. Attaching is done by hand below.
        View root = layoutInflater.inflate(R.layout.view_addorder_buy_addr_panel, viewGroup, false);
        if (attachToParent) {
            // viewGroup must be non-null when attachToParent is true; otherwise this call throws
            // NullPointerException.
            viewGroup.addView(root);
        }
        // Binding the new root rather than the parent keeps the lookups inside this panel.
        return bind(root);
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public FrameLayout getRoot() {
        return this.rootView;
    }
}
