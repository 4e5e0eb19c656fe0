/*
 * Holds typed references to the views of the target_fragment_choose_exam_time layout: a radio
 * group with three options, two wheel pickers, a question, a description and a next-step button.
 * inflate builds the view tree and hands its root to bind. bind looks up every required view by id
 * beneath that root and stores the results in public final fields. A missing view makes bind throw
 * instead of returning a partly filled binding, so callers can read the fields without null
 * checks.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.contrarywind.view.WheelView;
import com.edu.todo.ielts.business.target.R;

public final class TargetFragmentChooseExamTimeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioGroup chooseTime;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatButton nextStep;

  @NonNull
  public final RadioButton nextYear;

  @NonNull
  public final RadioButton notSure;

  @NonNull
  public final TextView question;

  @NonNull
  public final RadioButton thisYear;

  @NonNull
  public final WheelView wheelDay;

  @NonNull
  public final WheelView wheelMonth;

  private TargetFragmentChooseExamTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioGroup chooseTime, @NonNull AppCompatTextView description,
      @NonNull AppCompatButton nextStep, @NonNull RadioButton nextYear,
      @NonNull RadioButton notSure, @NonNull TextView question, @NonNull RadioButton thisYear,
      @NonNull WheelView wheelDay, @NonNull WheelView wheelMonth) {
    this.rootView = rootView;
    this.chooseTime = chooseTime;
    this.description = description;
    this.nextStep = nextStep;
    this.nextYear = nextYear;
    this.notSure = notSure;
    this.question = question;
    this.thisYear = thisYear;
    this.wheelDay = wheelDay;
    this.wheelMonth = wheelMonth;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetFragmentChooseExamTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentChooseExamTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added afterwards only when attachToParent is true, so
    // bind always receives the layout's own root and never the parent.
    View root = inflater.inflate(R.layout.target_fragment_choose_exam_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentChooseExamTimeBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so when the labelled block is left early it still names the
    // view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block and skips the constructor, so the code
    // after the block runs only for a missing view. For example, if wheelDay is absent, the block
    // is left with id equal to R.id.wheelDay and the wheelMonth lookup never runs.
    missingId: {
      id = R.id.chooseTime;
      RadioGroup chooseTime = rootView.findViewById(id);
      if (chooseTime == null) {
        break missingId;
      }

      id = R.id.description;
      AppCompatTextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.nextStep;
      AppCompatButton nextStep = rootView.findViewById(id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.nextYear;
      RadioButton nextYear = rootView.findViewById(id);
      if (nextYear == null) {
        break missingId;
      }

      id = R.id.notSure;
      RadioButton notSure = rootView.findViewById(id);
      if (notSure == null) {
        break missingId;
      }

      id = R.id.question;
      TextView question = rootView.findViewById(id);
      if (question == null) {
        break missingId;
      }

      id = R.id.thisYear;
      RadioButton thisYear = rootView.findViewById(id);
      if (thisYear == null) {
        break missingId;
      }

      id = R.id.wheelDay;
      WheelView wheelDay = rootView.findViewById(id);
      if (wheelDay == null) {
        break missingId;
      }

      id = R.id.wheelMonth;
      WheelView wheelMonth = rootView.findViewById(id);
      if (wheelMonth == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout whose root is of another type fails here
      // with ClassCastException even when all child views exist.
      return new TargetFragmentChooseExamTimeBinding((ConstraintLayout) rootView, chooseTime,
          description, nextStep, nextYear, notSure, question, thisYear, wheelDay, wheelMonth);
    }
    // getResourceName turns the numeric id into its full resource name, so the exception message
    // names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
