/*
 * Holds the views of the target_fragment_recommend_courses layout: two RecyclerViews, title and
 * subtitle texts, skip and next-step controls, a StateBar and a StateFrameLayout. Both inflate
 * overloads create the tree from that layout and end in bind. bind resolves all eight views by id
 * beneath the given root and returns a binding only when each one is found. getRoot returns the
 * root ConstraintLayout.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.edu.todo.ielts.business.target.R;
import com.edu.todo.ielts.framework.views.StateFrameLayout;
import com.galdefen.android.design.StateBar;

public final class TargetFragmentRecommendCoursesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnSkip;

  @NonNull
  public final RecyclerView courseRecyclerView;

  @NonNull
  public final RecyclerView featuresRecyclerView;

  @NonNull
  public final AppCompatButton nextStep;

  @NonNull
  public final StateBar stateBar;

  @NonNull
  public final StateFrameLayout stateFrame;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private TargetFragmentRecommendCoursesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnSkip, @NonNull RecyclerView courseRecyclerView,
      @NonNull RecyclerView featuresRecyclerView, @NonNull AppCompatButton nextStep,
      @NonNull StateBar stateBar, @NonNull StateFrameLayout stateFrame, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.btnSkip = btnSkip;
    this.courseRecyclerView = courseRecyclerView;
    this.featuresRecyclerView = featuresRecyclerView;
    this.nextStep = nextStep;
    this.stateBar = stateBar;
    this.stateFrame = stateFrame;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetFragmentRecommendCoursesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentRecommendCoursesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attaching keeps the returned view the layout root; the separate addView
    // attaches it only on request.
    View root = inflater.inflate(R.layout.target_fragment_recommend_courses, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentRecommendCoursesBinding bind(@NonNull View rootView) {
    // id holds the last resource id looked up. After a failed lookup it names the first missing
    // view in the order btnSkip, course_recycler_view, features_recycler_view, nextStep,
    // state_bar, state_frame, subtitle, title.
    int id;
    missingId: {
      id = R.id.btnSkip;
      TextView btnSkip = rootView.findViewById(id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.course_recycler_view;
      // The two RecyclerViews are found by separate ids, so each must exist under its own id even
      // though they share a type. Swapping the ids in the layout would swap the fields with no
      // error.
      RecyclerView courseRecyclerView = rootView.findViewById(id);
      if (courseRecyclerView == null) {
        break missingId;
      }

      id = R.id.features_recycler_view;
      RecyclerView featuresRecyclerView = rootView.findViewById(id);
      if (featuresRecyclerView == null) {
        break missingId;
      }

      id = R.id.nextStep;
      AppCompatButton nextStep = rootView.findViewById(id);
      if (nextStep == null) {
        break missingId;
      }

      id = R.id.state_bar;
      StateBar stateBar = rootView.findViewById(id);
      if (stateBar == null) {
        break missingId;
      }

      id = R.id.state_frame;
      StateFrameLayout stateFrame = rootView.findViewById(id);
      if (stateFrame == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Every local passed here has been checked non-null, matching the @NonNull constructor
      // parameters. The root is cast to ConstraintLayout to match the return type of getRoot.
      return new TargetFragmentRecommendCoursesBinding((ConstraintLayout) rootView, btnSkip,
          courseRecyclerView, featuresRecyclerView, nextStep, stateBar, stateFrame, subtitle, title);
    }
    // Turns the int id into its resource name, so the error shows a view name rather than a
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
