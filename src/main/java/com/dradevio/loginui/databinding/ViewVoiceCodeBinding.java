/*
 * Binds the voice-code layout, whose LinearLayout root holds one required CommonChronometer;
 * inflate creates the tree and bind checks for that child before constructing the binding.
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
import com.dradevio.view.common.CommonChronometer;

public final class ViewVoiceCodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CommonChronometer chronometerVoice;

  private ViewVoiceCodeBinding(@NonNull LinearLayout rootView,
      @NonNull CommonChronometer chronometerVoice) {
    this.rootView = rootView;
    this.chronometerVoice = chronometerVoice;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVoiceCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewVoiceCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies layout params here; attaching is left to addView so both inflate
    // overloads share one path into bind.
    View root = inflater.inflate(R.layout.view_voice_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewVoiceCodeBinding bind(@NonNull View rootView) {
    // Looks up the required child; a missing id is reported.
    int id;
    missingId: {
      // With a single child, a failure always reports this id.
      id = R.id.chronometer_voice;
      CommonChronometer chronometerVoice = ViewBindings.findChildViewById(rootView, id);
      if (chronometerVoice == null) {
        break missingId;
      }

      // Calling bind on a view whose root is not a LinearLayout fails with ClassCastException at
      // this cast.
      return new ViewVoiceCodeBinding((LinearLayout) rootView, chronometerVoice);
    }
    // getResourceName turns the numeric id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
