/*
 * Binds an insured value layout that is inflated directly into a parent supplied by the caller. It
 * exposes nine required children: a goods value input, two money text views, and two groups that
 * each hold a label, a layout and a tips view. inflate attaches the layout's contents to the
 * parent and binds the parent itself, so the root field and getRoot refer to that parent, not to a
 * view created here. bind checks the children in a fixed order and throws on the first id it
 * cannot find, so a returned binding never holds a null field.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;
import com.dradevio.view.FixWidthImageView;

import finals.view.BaseEditText;

import java.util.Objects;

public final class ViewAddorderInsuredValueStyle0Binding implements ViewBinding {
    /**
     * A plain View because bind accepts any view as root; after inflate it is the parent that was
     * passed in.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FixWidthImageView activityFreeLabelView;

    @NonNull
    public final LinearLayout activityFreeLayout;

    @NonNull
    public final TextView activityTipsView;

    @NonNull
    public final BaseEditText goodsValueInputView;

    @NonNull
    public final TextView insuranceMoneyView;

    @NonNull
    public final TextView originalMoneyView;

    @NonNull
    public final FixWidthImageView vipFreeLabelView;

    @NonNull
    public final LinearLayout vipFreeLayout;

    @NonNull
    public final TextView vipTipsView;

    /**
     * Private; bind is the only caller and passes in views that were each checked for null.
     */
    private ViewAddorderInsuredValueStyle0Binding(@NonNull View rootView, @NonNull FixWidthImageView activityFreeLabelView, @NonNull LinearLayout activityFreeLayout, @NonNull TextView activityTipsView, @NonNull BaseEditText goodsValueInputView, @NonNull TextView insuranceMoneyView, @NonNull TextView originalMoneyView, @NonNull FixWidthImageView vipFreeLabelView, @NonNull LinearLayout vipFreeLayout, @NonNull TextView vipTipsView) {
        this.rootView = rootView;
        this.activityFreeLabelView = activityFreeLabelView;
        this.activityFreeLayout = activityFreeLayout;
        this.activityTipsView = activityTipsView;
        this.goodsValueInputView = goodsValueInputView;
        this.insuranceMoneyView = insuranceMoneyView;
        this.originalMoneyView = originalMoneyView;
        this.vipFreeLabelView = vipFreeLabelView;
        this.vipFreeLayout = vipFreeLayout;
        this.vipTipsView = vipTipsView;
    }

    @NonNull
    public static ViewAddorderInsuredValueStyle0Binding bind(@NonNull View view) {
        // id always holds the id being looked up, so the throw names whichever view was missing
        // first.
        int id = R.id.activityFreeLabelView;
        FixWidthImageView activityFreeLabelView = (FixWidthImageView) ViewBindings.findChildViewById(view, id);
        if (activityFreeLabelView != null) {
            id = R.id.activityFreeLayout;
            LinearLayout activityFreeLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (activityFreeLayout != null) {
                id = R.id.activityTipsView;
                TextView activityTipsView = (TextView) ViewBindings.findChildViewById(view, id);
                if (activityTipsView != null) {
                    id = R.id.goodsValueInputView;
                    // Cast to BaseEditText. If the view under this id has another type,
                    // ClassCastException is thrown instead of the missing-view error.
                    BaseEditText goodsValueInputView = (BaseEditText) ViewBindings.findChildViewById(view, id);
                    if (goodsValueInputView != null) {
                        id = R.id.insuranceMoneyView;
                        TextView insuranceMoneyView = (TextView) ViewBindings.findChildViewById(view, id);
                        if (insuranceMoneyView != null) {
                            id = R.id.originalMoneyView;
                            TextView originalMoneyView = (TextView) ViewBindings.findChildViewById(view, id);
                            if (originalMoneyView != null) {
                                id = R.id.vipFreeLabelView;
                                FixWidthImageView vipFreeLabelView = (FixWidthImageView) ViewBindings.findChildViewById(view, id);
                                if (vipFreeLabelView != null) {
                                    id = R.id.vipFreeLayout;
                                    LinearLayout vipFreeLayout = (LinearLayout) ViewBindings.findChildViewById(view, id);
                                    if (vipFreeLayout != null) {
                                        id = R.id.vipTipsView;
                                        TextView vipTipsView = (TextView) ViewBindings.findChildViewById(view, id);
                                        if (vipTipsView != null) {
                                            // Reached only after all nine lookups succeed, in
                                            // order from activityFreeLabelView through
                                            // vipTipsView.
                                            return new ViewAddorderInsuredValueStyle0Binding(view, activityFreeLabelView, activityFreeLayout, activityTipsView, goodsValueInputView, insuranceMoneyView, originalMoneyView, vipFreeLabelView, vipFreeLayout, vipTipsView);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if vipFreeLayout is absent, the first seven checks pass and id is left at
        // R.id.vipFreeLayout. getResourceName turns that id into the full resource name shown in
        // the message.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @NonNull
    public static ViewAddorderInsuredValueStyle0Binding inflate(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // Throws with the message parent before any inflation, since this layout is only inflated
        // into a parent.
        Objects.requireNonNull(viewGroup, "parent");
        // The two-argument inflate attaches the layout's views to viewGroup right away.
        layoutInflater.inflate(R.layout.view_addorder_insured_value_style0, viewGroup);
        // The lookups run under viewGroup, which becomes the binding's root.
        return bind(viewGroup);
    }

    @NonNull
    @Override // androidx.viewbinding.ViewBinding
    public View getRoot() {
        return this.rootView;
    }
}
