/*
 * Wraps the fragment_productdetail_tab23 layout in typed view fields, so a caller reads
 * recyclerRatings or viewEmptyRatings without its own id lookups. Either inflate overload builds
 * the layout and hands the root to bind; bind can also be called on a root inflated elsewhere.
 * bind looks up each required child in a fixed order and either returns a filled instance or
 * throws a NullPointerException naming the first id not found.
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

public final class FragmentProductdetailTab23Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerRatings;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentProductdetailTab23Binding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerRatings, @NonNull ConstraintLayout topContainer,
      @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.recyclerRatings = recyclerRatings;
    this.topContainer = topContainer;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductdetailTab23Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductdetailTab23Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater take layout params from parent
    // without adding the view; adding is done below only on request, so a true flag with a null
    // parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_productdetail_tab23, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductdetailTab23Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.recyclerRatings;
      // The result is assigned as a RecyclerView, so a view of another class under this id throws
      // ClassCastException here rather than the missing-view exception.
      RecyclerView recyclerRatings = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRatings == null) {
        break missingId;
      }

      // topContainer is not searched for: it is the root itself cast to ConstraintLayout, so
      // topContainer and getRoot() return the same object, and a root of another type throws
      // ClassCastException.
      ConstraintLayout topContainer = (ConstraintLayout) rootView;

      id = R.id.viewEmptyRatings;
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      return new FragmentProductdetailTab23Binding((ConstraintLayout) rootView, recyclerRatings,
          topContainer, viewEmptyRatings);
    }
    // id still holds the last id assigned before the break, so the message names the view that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
