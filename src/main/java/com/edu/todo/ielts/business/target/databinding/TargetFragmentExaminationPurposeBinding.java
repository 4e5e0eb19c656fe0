/*
 * Gives typed access to the views of the target_fragment_examination_purpose layout: a Lottie
 * animation, back and confirm controls, question and decision texts, a RecyclerView of choices, a
 * LinearLayout, a StateBar and a TargetStepIndicator. inflate builds the tree and passes its root
 * to bind. bind resolves each of the nine views by id and stores them in public final fields, so
 * callers hold this object instead of repeating findViewById. A binding is returned only when
 * every field is set.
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

public final class TargetFragmentExaminationPurposeBinding implements ViewBinding {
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

  private TargetFragmentExaminationPurposeBinding(@NonNull ConstraintLayout rootView,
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
  public static TargetFragmentExaminationPurposeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentExaminationPurposeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it supplies layout parameters during inflation, while attaching
    // stays a separate step. With attachToParent true, parent must be non-null because addView is
    // called on it.
    View root = inflater.inflate(R.layout.target_fragment_examination_purpose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentExaminationPurposeBinding bind(@NonNull View rootView) {
    // id tracks the view currently being looked up. It is the only value carried out of the
    // labelled block, and it decides which resource name the exception reports.
    int id;
    missingId: {
      id = R.id.anim_logo;
      // findViewById searches the root and all its descendants, so these views may sit at any
      // depth in the layout. The result type is taken from each local variable, so a view of a
      // different class at that id fails with ClassCastException.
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

      // This line is reached only when all nine lookups succeed. The root itself is cast to
      // ConstraintLayout and kept as the value getRoot returns.
      return new TargetFragmentExaminationPurposeBinding((ConstraintLayout) rootView, animLogo,
          backButton, confirmButton, decisionText, mainSelection, question, selectionParent,
          statusBar, stepIndicator);
    }
    // For example, if the layout lacked step_indicator, the first eight lookups succeed and id is
    // left as R.id.step_indicator, so the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
