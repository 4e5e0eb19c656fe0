/*
 * Wraps the inflated target_activity_main layout, whose root view is itself a
 * FragmentContainerView, so the root and the navHostFragment field refer to the same view object.
 * Callers either inflate the layout through one of the two inflate overloads, which both end in
 * bind, or pass an already inflated view straight to bind.
 */
package com.edu.todo.ielts.business.target.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.edu.todo.ielts.business.target.R;

public final class TargetActivityMainBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private TargetActivityMainBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static TargetActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TargetActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always false in the inflate call, so the parent only supplies layout
    // parameters; attaching happens separately through addView and only when it is requested.
    View root = inflater.inflate(R.layout.target_activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TargetActivityMainBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast directly, with no findViewById lookup, because the root itself fills the
    // navHostFragment role; a root of any other type throws ClassCastException here.
    FragmentContainerView navHostFragment = (FragmentContainerView) rootView;

    return new TargetActivityMainBinding((FragmentContainerView) rootView, navHostFragment);
  }
}
