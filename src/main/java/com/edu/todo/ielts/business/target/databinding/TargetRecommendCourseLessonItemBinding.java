/*
 * Binds the recommended-course lesson item layout, a ConstraintLayout root with three children, to
 * typed fields. Inflating or binding a root looks up the label background image and the two text
 * views by ID. A binding is returned only when all three are present, and a missing one raises an
 * exception naming its ID.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.edu.todo.ielts.business.target.R;

public final class TargetRecommendCourseLessonItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView labelBackground;

  @NonNull
  public final AppCompatTextView lessonLabel;

  @NonNull
  public final AppCompatTextView lessonName;

  private TargetRecommendCourseLessonItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView labelBackground, @NonNull AppCompatTextView lessonLabel,
      @NonNull AppCompatTextView lessonName) {
    this.rootView = rootView;
    this.labelBackground = labelBackground;
    this.lessonLabel = lessonLabel;
    this.lessonName = lessonName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetRecommendCourseLessonItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetRecommendCourseLessonItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is never attached by inflate itself. The parent only provides layout parameters,
    // and attaching follows as a separate addView that needs a non-null parent.
    View root = inflater.inflate(R.layout.target_recommend_course_lesson_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetRecommendCourseLessonItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The first failed lookup stops the search with id still set to it. For example, a root
      // without lessonLabel reports lessonLabel even if lessonName is also missing.
      id = R.id.labelBackground;
      AppCompatImageView labelBackground = rootView.findViewById(id);
      if (labelBackground == null) {
        break missingId;
      }

      id = R.id.lessonLabel;
      AppCompatTextView lessonLabel = rootView.findViewById(id);
      if (lessonLabel == null) {
        break missingId;
      }

      id = R.id.lessonName;
      AppCompatTextView lessonName = rootView.findViewById(id);
      if (lessonName == null) {
        break missingId;
      }

      // Every child has been found by now. The cast fails with ClassCastException if the root is
      // not a ConstraintLayout.
      return new TargetRecommendCourseLessonItemBinding((ConstraintLayout) rootView, labelBackground,
          lessonLabel, lessonName);
    }
    // The failing ID is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
