/*
 * Maps the fragment_benefitdetail_tab2 layout to typed fields: a RecyclerView, a warning TextView,
 * a NestedScrollView and the ConstraintLayout root. inflate creates the tree and bind validates
 * it, looking up the three children by id in order and throwing a NullPointerException that names
 * the first missing one. topContainer is the root view itself, so it is the same object that
 * getRoot() returns.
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

public final class FragmentBenefitdetailTab2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerRatings;

  /**
   * Same object as rootView, exposed under its own name; it is never searched for as a child.
   */
  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentBenefitdetailTab2Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerRatings, @NonNull ConstraintLayout topContainer,
      @NonNull TextView tvWarning, @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.recyclerRatings = recyclerRatings;
    this.topContainer = topContainer;
    this.tvWarning = tvWarning;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBenefitdetailTab2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBenefitdetailTab2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attaching, when asked for, happens afterwards through addView.
    View root = inflater.inflate(R.layout.fragment_benefitdetail_tab2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBenefitdetailTab2Binding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.recyclerRatings;
      RecyclerView recyclerRatings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRatings == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a ConstraintLayout throws a ClassCastException
      // here, after recyclerRatings is found and before tvWarning is checked.
      ConstraintLayout topContainer = (ConstraintLayout) rootView;

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // If this view is absent, id equals R.id.viewEmptyRatings when the block is left, and the
      // message names it.
      id = R.id.viewEmptyRatings;
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is passed twice, once as the root
      // and once as topContainer.
      return new FragmentBenefitdetailTab2Binding((ConstraintLayout) rootView, recyclerRatings,
          topContainer, tvWarning, viewEmptyRatings);
    }
    // Converts whichever id caused the break into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
