/*
 * Binds the score-target fragment layout's views to typed final fields so callers can use them
 * without their own lookups. Both inflate methods end in bind, and callers can also pass an
 * already inflated root to bind directly. bind looks up the nine child views by ID in a fixed
 * order and calls the private constructor only after every lookup has succeeded. Any instance it
 * returns therefore holds a non-null reference in every field. A layout missing any of those IDs
 * makes bind throw instead of returning a partial binding.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.edu.todo.ielts.business.target.R;
import com.edu.todo.ielts.business.target.fragment.TargetStepIndicator;
import com.galdefen.android.design.StateBar;

public final class TargetFragmentScoreTargetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animLogo;

  @NonNull
  public final AppCompatImageView backButton;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final TextView decisionText;

  @NonNull
  public final RecyclerView mainSelection;

  @NonNull
  public final TextView question;

  @NonNull
  public final LinearLayout selectionParent;

  @NonNull
  public final StateBar statusBar;

  @NonNull
  public final TargetStepIndicator stepIndicator;

  private TargetFragmentScoreTargetBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animLogo, @NonNull AppCompatImageView backButton,
      @NonNull TextView confirmButton, @NonNull TextView decisionText,
      @NonNull RecyclerView mainSelection, @NonNull TextView question,
      @NonNull LinearLayout selectionParent, @NonNull StateBar statusBar,
      @NonNull TargetStepIndicator stepIndicator) {
    this.rootView = rootView;
    this.animLogo = animLogo;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.decisionText = decisionText;
    this.mainSelection = mainSelection;
    this.question = question;
    this.selectionParent = selectionParent;
    this.statusBar = statusBar;
    this.stepIndicator = stepIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetFragmentScoreTargetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters from the XML are not applied against any
    // parent, and the view stays detached. The caller must add getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentScoreTargetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true. The parent only supplies
    // layout parameters for the root, and the addView below does the attaching. This way bind
    // always receives the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.target_fragment_score_target, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it without a
    // check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentScoreTargetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Lookups run in this order, and the first absent ID ends them. For example, if both
      // back_button and question are missing, id still holds R.id.back_button at the break, so
      // only back_button is named in the exception.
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

      id = R.id.confirm_button;
      TextView confirmButton = rootView.findViewById(id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.decision_text;
      TextView decisionText = rootView.findViewById(id);
      if (decisionText == null) {
        break missingId;
      }

      id = R.id.main_selection;
      RecyclerView mainSelection = rootView.findViewById(id);
      if (mainSelection == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = rootView.findViewById(id);
      if (question == null) {
        break missingId;
      }

      id = R.id.selection_parent;
      LinearLayout selectionParent = rootView.findViewById(id);
      if (selectionParent == null) {
        break missingId;
      }

      id = R.id.statusBar;
      StateBar statusBar = rootView.findViewById(id);
      if (statusBar == null) {
        break missingId;
      }

      id = R.id.step_indicator;
      TargetStepIndicator stepIndicator = rootView.findViewById(id);
      if (stepIndicator == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned a view.
      return new TargetFragmentScoreTargetBinding((ConstraintLayout) rootView, animLogo, backButton,
          confirmButton, decisionText, mainSelection, question, selectionParent, statusBar,
          stepIndicator);
    }
    // The integer ID is turned into its resource name so the message names the view rather than
    // printing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
