/*
 * Binds the target_fragment_course_intro layout, a CardView root that holds an image, a price text
 * and a user count text. inflate creates the tree and calls bind. bind finds the three children by
 * id in that order, then either returns a binding that holds all of them or throws, naming the
 * first one that is absent.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.edu.todo.ielts.business.target.R;

public final class TargetFragmentCourseIntroBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView userCount;

  private TargetFragmentCourseIntroBinding(@NonNull CardView rootView, @NonNull ImageView image,
      @NonNull TextView priceText, @NonNull TextView userCount) {
    this.rootView = rootView;
    this.image = image;
    this.priceText = priceText;
    this.userCount = userCount;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetFragmentCourseIntroBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetFragmentCourseIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.target_fragment_course_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetFragmentCourseIntroBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block is the only path to the constructor. A null from findViewById leaves the
    // block with id still set to the id just searched, and the code after the block reports that
    // id.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.price_text;
      TextView priceText = rootView.findViewById(id);
      if (priceText == null) {
        break missingId;
      }

      id = R.id.user_count;
      TextView userCount = rootView.findViewById(id);
      if (userCount == null) {
        break missingId;
      }

      // The CardView cast requires the layout root to be a card; any other root type throws
      // ClassCastException here.
      return new TargetFragmentCourseIntroBinding((CardView) rootView, image, priceText, userCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
