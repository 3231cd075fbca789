/*
 * Binds a driver info layout that is inflated straight into a parent supplied by the caller. It
 * exposes the head image, the name and phone text views, and one plain view. The only inflate
 * overload attaches the layout's contents to the parent and then binds the parent itself, so
 * getRoot returns that parent rather than a new view. bind fails on the first of its four ids that
 * it cannot find.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvirel.common.view.CircleImageView;
import com.dradevio.addorderui.R;

import java.util.Objects;

public final class ViewAddorderDriverInfoBinding implements ViewBinding {
    @NonNull
    private final View rootView;

    @NonNull
    public final CircleImageView ivDriverHead;

    @NonNull
    public final TextView tvDriverName;

    @NonNull
    public final TextView tvDriverPhone;

    @NonNull
    public final View vDriverU;

    private ViewAddorderDriverInfoBinding(@NonNull View rootView, @NonNull CircleImageView ivDriverHead, @NonNull TextView tvDriverName, @NonNull TextView tvDriverPhone, @NonNull View vDriverU) {
        this.rootView = rootView;
        this.ivDriverHead = ivDriverHead;
        this.tvDriverName = tvDriverName;
        this.tvDriverPhone = tvDriverPhone;
        this.vDriverU = vDriverU;
    }

    @NonNull
    public static ViewAddorderDriverInfoBinding bind(@NonNull View view) {
        // id tracks the lookup in progress so that the throw below names the missing view.
        int id = R.id.iv_driver_head;
        CircleImageView ivDriverHead = (CircleImageView) ViewBindings.findChildViewById(view, id);
        if (ivDriverHead != null) {
            id = R.id.tv_driver_name;
            TextView tvDriverName = (TextView) ViewBindings.findChildViewById(view, id);
            if (tvDriverName != null) {
                id = R.id.tv_driver_phone;
                TextView tvDriverPhone = (TextView) ViewBindings.findChildViewById(view, id);
                if (tvDriverPhone != null) {
                    id = R.id.v_driver_u;
                    // No cast here: the field is a plain View, so a view of any type with this id
                    // is accepted.
                    View vDriverU = ViewBindings.findChildViewById(view, id);
                    if (vDriverU != null) {
                        // view is stored as the root without a cast, so it can be any View,
                        // including the parent passed to inflate.
                        return new ViewAddorderDriverInfoBinding(view, ivDriverHead, tvDriverName, tvDriverPhone, vDriverU);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewAddorderDriverInfoBinding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Fails fast with the message parent before inflating, since this layout can only be
        // inflated into a parent.
        Objects.requireNonNull(viewGroup, "parent");
        // The two-argument inflate attaches the inflated views to viewGroup immediately.
        layoutInflater.inflate(R.layout.view_addorder_driver_info, viewGroup);
        // The parent is bound, so the lookups search everything under it and the parent becomes
        // the binding's root.
        return bind(viewGroup);
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public View getRoot() {
        return this.rootView;
    }
}
