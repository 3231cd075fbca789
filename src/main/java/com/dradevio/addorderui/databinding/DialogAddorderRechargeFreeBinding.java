/*
 * Binds the dialog_addorder_recharge_free layout. inflate creates the RelativeLayout root,
 * attaches it only on request, and has bind resolve the body container and the two subsidy text
 * views into public final fields. Lookups run in the order dialog_body, subsidy_time,
 * subsidy_title and stop at the first miss, so the thrown message always names the earliest absent
 * view.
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

public final class DialogAddorderRechargeFreeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout root;

  @NonNull
  public final LinearLayout dialogBody;

  @NonNull
  public final TextView subsidyTime;

  @NonNull
  public final TextView subsidyTitle;

  private DialogAddorderRechargeFreeBinding(@NonNull RelativeLayout root,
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
  public static DialogAddorderRechargeFreeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddorderRechargeFreeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params come from it. Adding to the parent
    // happens below and requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_addorder_recharge_free, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddorderRechargeFreeBinding bind(@NonNull View rootView) {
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

      // Reached only after all three lookups succeed. The root is cast to RelativeLayout here, so
      // a root of another type throws a ClassCastException.
      return new DialogAddorderRechargeFreeBinding((RelativeLayout) rootView, dialogBody,
          subsidyTime, subsidyTitle);
    }
    // id still holds the value set just before the failed lookup. For example, a missing
    // subsidy_time puts that resource's full name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
