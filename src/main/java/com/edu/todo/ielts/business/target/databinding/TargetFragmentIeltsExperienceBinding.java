/*
 * Binds the target_fragment_ielts_experience layout. It carries the same header, question,
 * selection and confirm views as the examination purpose screen, plus a score area made of a
 * LinearLayout, a divider view and a WheelView. Callers either inflate through one of the two
 * inflate overloads or pass an existing root to bind. bind looks up all twelve child views by id
 * in a fixed order and builds the binding only when none is missing.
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
import com.contrarywind.view.WheelView;
import com.edu.todo.ielts.business.target.R;
import com.edu.todo.ielts.business.target.fragment.TargetStepIndicator;
import com.galdefen.android.design.StateBar;

public final class TargetFragmentIeltsExperienceBinding implements ViewBinding {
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
  public final LinearLayout scoreParent;

  /**
   * This field is declared as a plain View, so any view class at selection_divider_line satisfies
   * the lookup and no narrower cast can fail for it.
   */
  @NonNull
  public final View selectionDividerLine;

  @NonNull
  public final LinearLayout selectionParent;

  @NonNull
  public final StateBar statusBar;

  @NonNull
  public final TargetStepIndicator stepIndicator;

  @NonNull
  public final WheelView wheelView;

  private TargetFragmentIeltsExperienceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animLogo, @NonNull AppCompatImageView backButton,
      @NonNull TextView confirmButton, @NonNull TextView decisionText,
      @NonNull RecyclerView mainSelection, @NonNull TextView question,
      @NonNull LinearLayout scoreParent, @NonNull View selectionDividerLine,
      @NonNull LinearLayout selectionParent, @NonNull StateBar statusBar,
      @NonNull TargetStepIndicator stepIndicator, @NonNull WheelView wheelView) {
    this.rootView = rootView;
    this.animLogo = animLogo;
    this.backButton = backButton;
    this.confirmButton = confirmButton;
    this.decisionText = decisionText;
    this.mainSelection = mainSelection;
    this.question = question;
    this.scoreParent = scoreParent;
    this.selectionDividerLine = selectionDividerLine;
    this.selectionParent = selectionParent;
    this.statusBar = statusBar;
    this.stepIndicator = stepIndicator;
    this.wheelView = wheelView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetFragmentIeltsExperienceBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and false, so the root is created without layout parameters
    // from a parent and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentIeltsExperienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is false in this call because addView below handles it. This keeps the return
    // value of inflate the layout root, which bind requires, instead of the parent.
    View root = inflater.inflate(R.layout.target_fragment_ielts_experience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentIeltsExperienceBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and stop at the first missing view; later views are never
    // searched. For example, if score_parent is absent, animLogo through question are found, and
    // then the block is left with id equal to R.id.score_parent. The exception names that view
    // even if wheelView is missing too.
    missingId: {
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

      id = R.id.score_parent;
      LinearLayout scoreParent = rootView.findViewById(id);
      if (scoreParent == null) {
        break missingId;
      }

      id = R.id.selection_divider_line;
      View selectionDividerLine = rootView.findViewById(id);
      if (selectionDividerLine == null) {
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

      id = R.id.wheelView;
      WheelView wheelView = rootView.findViewById(id);
      if (wheelView == null) {
        break missingId;
      }

      // This line is reachable only when all twelve locals are non-null. The cast makes a root
      // that is not a ConstraintLayout fail here with ClassCastException instead of being stored.
      return new TargetFragmentIeltsExperienceBinding((ConstraintLayout) rootView, animLogo,
          backButton, confirmButton, decisionText, mainSelection, question, scoreParent,
          selectionDividerLine, selectionParent, statusBar, stepIndicator, wheelView);
    }
    // getResourceName expands the numeric id into a package:type/entry string for the message. The
    // NullPointerException signals a layout that lacks a required view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
