/*
 * Binds the submit fragment layout's five child views to typed final fields. The inflate overloads
 * inflate the layout detached and optionally add it to a parent, then pass the root to bind. bind
 * looks up the animation, back button, message, percent and status bar views in a fixed order. It
 * creates the binding only when all five exist, so no field of a returned binding is null.
 * Otherwise it throws with the name of the first missing ID.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.edu.todo.ielts.business.target.R;
import com.galdefen.android.design.StateBar;

public final class TargetSubmitFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animLogo;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView percent;

  @NonNull
  public final StateBar statusBar;

  private TargetSubmitFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animLogo, @NonNull AppCompatImageView backButton,
      @NonNull TextView message, @NonNull TextView percent, @NonNull StateBar statusBar) {
    this.rootView = rootView;
    this.animLogo = animLogo;
    this.backButton = backButton;
    this.message = message;
    this.percent = percent;
    this.statusBar = statusBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetSubmitFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetSubmitFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout's root even when a parent is supplied. That
    // parent is used only for layout parameters, and attaching is done next through addView.
    View root = inflater.inflate(R.layout.target_submit_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetSubmitFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups stop at the first absent view. For example, when percent is missing, message has
      // already been found, id equals R.id.percent, and the exception names percent.
      id = R.id.anim_logo;
      LottieAnimationView animLogo = rootView.findViewById(id);
      if (animLogo == null) {
        break missingId;
      }

      id = R.id.back_button;
      AppCompatImageView backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.message;
      TextView message = rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.percent;
      TextView percent = rootView.findViewById(id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StateBar statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      // This point is reached only after all five views are found. The root must be a
      // ConstraintLayout for the cast to succeed.
      return new TargetSubmitFragmentBinding((ConstraintLayout) rootView, animLogo, backButton,
          message, percent, statusBar);
    }
    // Converting the ID to its resource name makes the failure message identify the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
