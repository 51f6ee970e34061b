/*
 * Wraps the fragment_ts_tab123 layout in typed fields for two RecyclerViews, a warning TextView
 * and an empty-state NestedScrollView under a ConstraintLayout root. The inflate overloads inflate
 * the layout and call bind, which checks the four children in the order rvCat, rvForumMainThread,
 * tvWarning, viewEmptyRatings. It either returns a binding with all four set or throws a
 * NullPointerException naming the first id not found.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentTsTab123Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Two separate RecyclerViews are held, rvCat and rvForumMainThread, and each needs its own view
   * in the layout.
   */
  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final RecyclerView rvForumMainThread;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentTsTab123Binding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView rvCat,
      @NonNull RecyclerView rvForumMainThread, @NonNull TextView tvWarning,
      @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.rvCat = rvCat;
    this.rvForumMainThread = rvForumMainThread;
    this.tvWarning = tvWarning;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTsTab123Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTsTab123Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent for layout params but never attaches; the add is done below
    // only on request, and a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_ts_tab123, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTsTab123Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.rvCat;
      // Each lookup assigns to a typed local, so a wrong class under an id shows up as
      // ClassCastException rather than through the break.
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      id = R.id.rvForumMainThread;
      RecyclerView rvForumMainThread = ViewBindings.findChildViewById(rootView, id);
      if (rvForumMainThread == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      id = R.id.viewEmptyRatings;
      // Here the empty-state view is a NestedScrollView; the binding for fragment_ts_my uses a
      // LinearLayout under the same id, so the two layouts cannot be swapped between these
      // classes.
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // The root cast comes after every lookup, so a root that is not a ConstraintLayout fails
      // only after all four children have been found.
      return new FragmentTsTab123Binding((ConstraintLayout) rootView, rvCat, rvForumMainThread,
          tvWarning, viewEmptyRatings);
    }
    // The message carries the full resource name, for example "com.selrilin.hkwelfare:id/rvCat".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
