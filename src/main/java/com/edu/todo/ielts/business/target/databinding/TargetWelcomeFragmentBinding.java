/*
 * Binds the welcome fragment layout's eight child views to typed final fields. Callers either
 * inflate through the two inflate methods, which inflate detached, optionally add the root to a
 * parent and then bind, or call bind on an existing root. bind resolves each view by ID in a fixed
 * order. It calls the private constructor only after all eight are found, so no field of a
 * returned binding is null. The first absent ID aborts binding with an exception that names it.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.edu.todo.ielts.business.target.R;
import com.galdefen.android.design.StateBar;

public final class TargetWelcomeFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animLogo;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView madePlanPercent;

  /**
   * It is typed as ImageView, while backButton uses AppCompatImageView. bind only requires that
   * the view found under plan_expect can be assigned to ImageView.
   */
  @NonNull
  public final ImageView planExpect;

  @NonNull
  public final TextView purposeDesc;

  @NonNull
  public final TextView startButton;

  @NonNull
  public final StateBar statusBar;

  @NonNull
  public final TextView welcomeText;

  private TargetWelcomeFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animLogo, @NonNull AppCompatImageView backButton,
      @NonNull TextView madePlanPercent, @NonNull ImageView planExpect,
      @NonNull TextView purposeDesc, @NonNull TextView startButton, @NonNull StateBar statusBar,
      @NonNull TextView welcomeText) {
    this.rootView = rootView;
    this.animLogo = animLogo;
    this.backButton = backButton;
    this.madePlanPercent = madePlanPercent;
    this.planExpect = planExpect;
    this.purposeDesc = purposeDesc;
    this.startButton = startButton;
    this.statusBar = statusBar;
    this.welcomeText = welcomeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetWelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // The root comes back unattached and without parent layout parameters. The caller adds it to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetWelcomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters, since attachToRoot is false. This keeps the
    // returned view the layout root that bind expects.
    View root = inflater.inflate(R.layout.target_welcome_fragment, parent, false);
    // A true attachToParent with a null parent fails at addView, so callers that attach must pass
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetWelcomeFragmentBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // id always holds the ID being looked up, so a break leaves the failing one in it. If
      // start_button is missing, the first five views resolve, the search stops there, and
      // welcome_text is never checked.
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

      id = R.id.made_plan_percent;
      TextView madePlanPercent = rootView.findViewById(id);
      if (madePlanPercent == null) {
        break missingId;
      }

      id = R.id.plan_expect;
      ImageView planExpect = rootView.findViewById(id);
      if (planExpect == null) {
        break missingId;
      }

      id = R.id.purpose_desc;
      TextView purposeDesc = rootView.findViewById(id);
      if (purposeDesc == null) {
        break missingId;
      }

      id = R.id.start_button;
      TextView startButton = rootView.findViewById(id);
      if (startButton == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StateBar statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.welcome_text;
      TextView welcomeText = rootView.findViewById(id);
      if (welcomeText == null) {
        break missingId;
      }

      // All eight lookups succeeded. The root is cast to ConstraintLayout only at this point.
      return new TargetWelcomeFragmentBinding((ConstraintLayout) rootView, animLogo, backButton,
          madePlanPercent, planExpect, purposeDesc, startButton, statusBar, welcomeText);
    }
    // The failing ID's resource name becomes part of the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
