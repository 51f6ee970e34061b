/*
 * Wraps the fragment_ts_my layout in typed fields for a RecyclerView, a warning TextView and an
 * empty-state LinearLayout under its ConstraintLayout root. The inflate overloads inflate the
 * layout and hand the root to bind, which looks up the three children in order and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentTsMyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerRatings;

  @NonNull
  public final TextView tvWarning;

  /**
   * Shares the id viewEmptyRatings with other bindings, but here it is a LinearLayout, so the
   * layout must declare that class under this id.
   */
  @NonNull
  public final LinearLayout viewEmptyRatings;

  private FragmentTsMyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerRatings, @NonNull TextView tvWarning,
      @NonNull LinearLayout viewEmptyRatings) {
    this.rootView = rootView;
    this.recyclerRatings = recyclerRatings;
    this.tvWarning = tvWarning;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTsMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTsMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is deliberately passed as false to the inflater; parent still supplies layout
    // params, and the conditional add below needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_ts_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTsMyBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.recyclerRatings;
      // Order matters only for the message: with several views absent, the first one checked here
      // is the one reported.
      RecyclerView recyclerRatings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRatings == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      id = R.id.viewEmptyRatings;
      // The assignment to LinearLayout throws ClassCastException if the layout places a
      // NestedScrollView or another class under this id.
      LinearLayout viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // Building happens only once all three lookups pass, so a returned binding has every field
      // set.
      return new FragmentTsMyBinding((ConstraintLayout) rootView, recyclerRatings, tvWarning,
          viewEmptyRatings);
    }
    // The break leaves id at the value of the failed step.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
