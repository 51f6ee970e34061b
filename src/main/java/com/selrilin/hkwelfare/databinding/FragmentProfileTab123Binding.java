/*
 * Wraps the fragment_profile_tab123 layout in a ConstraintLayout root plus typed rvForumMainThread
 * and viewEmptyRatings fields. The inflate overloads build the layout and pass its root to bind,
 * which checks both children in order and throws a NullPointerException naming the first id it
 * cannot find.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentProfileTab123Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvForumMainThread;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentProfileTab123Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvForumMainThread, @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.rvForumMainThread = rvForumMainThread;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileTab123Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileTab123Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; when attachToParent is true the view is added
    // by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile_tab123, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileTab123Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.rvForumMainThread;
      // Checked first, so if both views are absent the message names rvForumMainThread.
      RecyclerView rvForumMainThread = ViewBindings.findChildViewById(rootView, id);
      if (rvForumMainThread == null) {
        break missingId;
      }

      id = R.id.viewEmptyRatings;
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root that is not a ConstraintLayout
      // throws ClassCastException and never the missing-view exception.
      return new FragmentProfileTab123Binding((ConstraintLayout) rootView, rvForumMainThread,
          viewEmptyRatings);
    }
    // Reached only through a break, with id naming the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
