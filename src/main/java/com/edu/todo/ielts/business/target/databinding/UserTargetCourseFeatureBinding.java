/*
 * Binds the course feature layout, a LinearLayout holding an icon image and a title text view, to
 * typed fields. Inflating through either inflate method, or calling bind on an existing root,
 * looks up the two children in order. A binding is created only when both are found, and otherwise
 * an exception names the missing ID.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.edu.todo.ielts.business.target.R;

public final class UserTargetCourseFeatureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private UserTargetCourseFeatureBinding(@NonNull LinearLayout rootView, @NonNull ImageView icon,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserTargetCourseFeatureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UserTargetCourseFeatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. The parent only gives the root its layout parameters, and
    // attaching happens through addView only when attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.user_target_course_feature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserTargetCourseFeatureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // icon is checked before title. If both are missing, id is still R.id.icon at the break, and
      // only icon is reported.
      id = R.id.icon;
      ImageView icon = rootView.findViewById(id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Both children were found, and the root must be a LinearLayout or this cast throws
      // ClassCastException.
      return new UserTargetCourseFeatureBinding((LinearLayout) rootView, icon, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
