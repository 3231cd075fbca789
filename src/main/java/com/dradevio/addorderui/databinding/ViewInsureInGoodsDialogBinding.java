/*
 * Binds five children of a layout inflated directly into a caller-supplied parent, one of which is
 * wrapped in a nested binding. inflate adds the views to the parent and binds against the parent,
 * so getRoot returns that parent. bind looks up the ids in a fixed order. Before moving on, it
 * turns the view_insurance_custom child into an ItemInsurancesCustomLayoutBinding, and it throws,
 * naming the id, at the first child it cannot find.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;
import com.dradevio.addorderui.view.InsurancesDynamicView;
import com.dradevio.view.FixWidthImageView;

import java.util.Objects;

public final class ViewInsureInGoodsDialogBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FixWidthImageView activityFreeLabelView;

  @NonNull
  public final View activityTipsIcon;

  @NonNull
  public final TextView tvInsuredTip;

  /**
   * Holds a binding built from the view_insurance_custom child rather than the raw View, so that
   * child's inner views are reached through it.
   */
  @NonNull
  public final ItemInsurancesCustomLayoutBinding viewInsuranceCustom;

  @NonNull
  public final InsurancesDynamicView viewInsurances;

  /**
   * Private so instances come only from bind, after every lookup has succeeded.
   */
  private ViewInsureInGoodsDialogBinding(@NonNull View rootView,
      @NonNull FixWidthImageView activityFreeLabelView, @NonNull View activityTipsIcon,
      @NonNull TextView tvInsuredTip, @NonNull ItemInsurancesCustomLayoutBinding viewInsuranceCustom,
      @NonNull InsurancesDynamicView viewInsurances) {
    this.rootView = rootView;
    this.activityFreeLabelView = activityFreeLabelView;
    this.activityTipsIcon = activityTipsIcon;
    this.tvInsuredTip = tvInsuredTip;
    this.viewInsuranceCustom = viewInsuranceCustom;
    this.viewInsurances = viewInsurances;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewInsureInGoodsDialogBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parent is required because the views are inflated into it and bind then searches it.
    Objects.requireNonNull(parent, "parent");
    inflater.inflate(R.layout.view_insure_in_goods_dialog, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewInsureInGoodsDialogBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    missingId: {
      id = R.id.activityFreeLabelView;
      FixWidthImageView activityFreeLabelView = ViewBindings.findChildViewById(rootView, id);
      if (activityFreeLabelView == null) {
        break missingId;
      }

      id = R.id.activityTipsIcon;
      View activityTipsIcon = ViewBindings.findChildViewById(rootView, id);
      if (activityTipsIcon == null) {
        break missingId;
      }

      id = R.id.tv_insured_tip;
      TextView tvInsuredTip = ViewBindings.findChildViewById(rootView, id);
      if (tvInsuredTip == null) {
        break missingId;
      }

      id = R.id.view_insurance_custom;
      // Found as a plain View because only its presence is checked here; its typed children come
      // from the nested bind call below.
      View viewInsuranceCustom = ViewBindings.findChildViewById(rootView, id);
      if (viewInsuranceCustom == null) {
        break missingId;
      }
      // The nested bind runs before view_insurances is looked up, so it is called even when that
      // later lookup then fails.
      ItemInsurancesCustomLayoutBinding binding_viewInsuranceCustom = ItemInsurancesCustomLayoutBinding.bind(viewInsuranceCustom);

      id = R.id.view_insurances;
      // The target type comes from the declared variable, so a view with this id of another class
      // fails here with ClassCastException rather than the missing-id error.
      InsurancesDynamicView viewInsurances = ViewBindings.findChildViewById(rootView, id);
      if (viewInsurances == null) {
        break missingId;
      }

      return new ViewInsureInGoodsDialogBinding(rootView, activityFreeLabelView, activityTipsIcon,
          tvInsuredTip, binding_viewInsuranceCustom, viewInsurances);
    }
    // For example, if the first three children are found but view_insurance_custom is not, id
    // holds R.id.view_insurance_custom and the nested bind never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
