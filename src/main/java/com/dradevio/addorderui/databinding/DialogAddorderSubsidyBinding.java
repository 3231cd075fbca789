/*
 * Binds the dialog_addorder_subsidy layout. It resolves the same three ids, in the same order, as
 * DialogAddorderRechargeFreeBinding, but from its own layout resource. inflate creates the
 * RelativeLayout root detached, attaches it on request and delegates to bind, which fills the
 * public fields only when every lookup succeeds.
 */
package com.dradevio.addorderui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.addorderui.R;

public final class DialogAddorderSubsidyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout dialogBody;

  @NonNull
  public final TextView subsidyTime;

  @NonNull
  public final TextView subsidyTitle;

  private DialogAddorderSubsidyBinding(@NonNull RelativeLayout root,
      @NonNull LinearLayout dialogBody, @NonNull TextView subsidyTime,
      @NonNull TextView subsidyTitle) {
    this.root = root;
    this.dialogBody = dialogBody;
    this.subsidyTime = subsidyTime;
    this.subsidyTitle = subsidyTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogAddorderSubsidyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddorderSubsidyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the parent, if given, only shapes the root's layout params. The explicit
    // addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_addorder_subsidy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddorderSubsidyBinding bind(@NonNull View rootView) {
    // Look up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.dialog_body;
      LinearLayout dialogBody = ViewBindings.findChildViewById(rootView, id);
      if (dialogBody == null) {
        break missingId;
      }

      id = R.id.subsidy_time;
      TextView subsidyTime = ViewBindings.findChildViewById(rootView, id);
      if (subsidyTime == null) {
        break missingId;
      }

      id = R.id.subsidy_title;
      TextView subsidyTitle = ViewBindings.findChildViewById(rootView, id);
      if (subsidyTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after every child was found. A root of another class
      // throws a ClassCastException here rather than a missing-id error.
      return new DialogAddorderSubsidyBinding((RelativeLayout) rootView, dialogBody, subsidyTime,
          subsidyTitle);
    }
    // If dialog_body and subsidy_time are found but subsidy_title is not, id is left at
    // subsidy_title and the exception names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
