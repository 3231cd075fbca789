/*
 * Holds typed references to the views of the dialog_certification layout, whose root must be a
 * LinearLayout containing a left and a right CertificationBothAnim and a middle
 * CertificationMiddleAnim. inflate builds the layout without attaching it and hands the root to
 * bind. bind looks up each child by id in a fixed order and throws a NullPointerException naming
 * the first id it cannot find.
 */
package com.dradevio.loginui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.loginui.R;
import com.dradevio.loginui.view.CertificationBothAnim;
import com.dradevio.loginui.view.CertificationMiddleAnim;

public final class DialogCertificationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final CertificationBothAnim leftAnim;

  @NonNull
  public final CertificationMiddleAnim middleAnim;

  @NonNull
  public final CertificationBothAnim rightAnim;

  private DialogCertificationBinding(@NonNull LinearLayout root,
      @NonNull CertificationBothAnim leftAnim, @NonNull CertificationMiddleAnim middleAnim,
      @NonNull CertificationBothAnim rightAnim) {
    this.root = root;
    this.leftAnim = leftAnim;
    this.middleAnim = middleAnim;
    this.rightAnim = rightAnim;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static DialogCertificationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent-generated layout params and stays
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCertificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached; a non-null parent still supplies the root's layout params. The
    // root is added afterwards only on request, and attachToParent true then requires a non-null
    // parent, or addView throws.
    View root = inflater.inflate(R.layout.dialog_certification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCertificationBinding bind(@NonNull View rootView) {
    int id;
    // Each break leaves this block with id still holding the id that failed, and the code after
    // the block reports it.
    missingId: {
      id = R.id.left_anim;
      CertificationBothAnim leftAnim = ViewBindings.findChildViewById(rootView, id);
      if (leftAnim == null) {
        break missingId;
      }

      id = R.id.middle_anim;
      CertificationMiddleAnim middleAnim = ViewBindings.findChildViewById(rootView, id);
      if (middleAnim == null) {
        break missingId;
      }

      id = R.id.right_anim;
      CertificationBothAnim rightAnim = ViewBindings.findChildViewById(rootView, id);
      if (rightAnim == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new DialogCertificationBinding((LinearLayout) rootView, leftAnim, middleAnim,
          rightAnim);
    }
    // getResourceName turns the int id into its package:type/name form, so the message names the
    // view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
