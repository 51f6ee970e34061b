/*
 * Gives typed access to the fragment_benefitdetail_tab3 layout: a RecyclerView, a TextView and a
 * NestedScrollView inside a ConstraintLayout root. inflate creates the view tree and hands it to
 * bind; bind can also be called directly on a tree inflated elsewhere. Children are looked up by
 * id in order, and the first one not found ends the search with a NullPointerException naming its
 * resource.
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

public final class FragmentBenefitdetailTab3Binding implements ViewBinding {
  /**
   * Unlike the tab 2 binding, no separate field names the root, so getRoot() is the only way to
   * reach it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerRatings;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentBenefitdetailTab3Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerRatings, @NonNull TextView tvWarning,
      @NonNull NestedScrollView viewEmptyRatings) {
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
  public static FragmentBenefitdetailTab3Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, the returned root is unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBenefitdetailTab3Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so the inflated top view, not parent, is what gets bound.
    View root = inflater.inflate(R.layout.fragment_benefitdetail_tab3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBenefitdetailTab3Binding bind(@NonNull View rootView) {
    // Tracks the id being looked up, so a break can report it.
    int id;
    missingId: {
      // Uses the same id names as the tab 2 layout; the lookups search only under rootView, so
      // they resolve within this tree.
      id = R.id.recyclerRatings;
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
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // The root cast is the last step, so a root of another type throws a ClassCastException only
      // after all children were found.
      return new FragmentBenefitdetailTab3Binding((ConstraintLayout) rootView, recyclerRatings,
          tvWarning, viewEmptyRatings);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
