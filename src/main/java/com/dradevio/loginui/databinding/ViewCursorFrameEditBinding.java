/*
 * Binds the view_cursor_frame_edit layout, a FrameLayout root holding a CursorLinearView, a
 * BaseEditText and a tip TextView, to final typed fields. inflate creates the view tree detached,
 * optionally adds it to a parent, and then calls bind. bind finds each required child by id and
 * either returns a fully populated binding or throws a NullPointerException that names the first
 * missing id.
 */
package com.dradevio.loginui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dradevio.loginui.R;
import com.dradevio.loginui.view.CursorLinearView;

import finals.view.BaseEditText;

public final class ViewCursorFrameEditBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final CursorLinearView cursorLinearView;

  @NonNull
  public final BaseEditText editText;

  @NonNull
  public final TextView tvCodeTip;

  private ViewCursorFrameEditBinding(@NonNull FrameLayout root,
      @NonNull CursorLinearView cursorLinearView, @NonNull BaseEditText editText,
      @NonNull TextView tvCodeTip) {
    this.root = root;
    this.cursorLinearView = cursorLinearView;
    this.editText = editText;
    this.tvCodeTip = tvCodeTip;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static ViewCursorFrameEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is not attached and gets no parent-generated layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCursorFrameEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent build the root's layout params; attaching
    // happens only below, and only when requested, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.view_cursor_frame_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCursorFrameEditBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block acts as the failure exit. A break skips construction, and id still names
    // the view that was not found.
    missingId: {
      id = R.id.cursor_linear_view;
      CursorLinearView cursorLinearView = ViewBindings.findChildViewById(rootView, id);
      if (cursorLinearView == null) {
        break missingId;
      }

      id = R.id.edit_text;
      BaseEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.tv_code_tip;
      TextView tvCodeTip = ViewBindings.findChildViewById(rootView, id);
      if (tvCodeTip == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's root is not a FrameLayout.
      return new ViewCursorFrameEditBinding((FrameLayout) rootView, cursorLinearView, editText,
          tvCodeTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
