/*
 * Wraps the fragment_ts_tab1 layout in typed fields under its ConstraintLayout root, one of which
 * is itself a nested binding for an included layout. The inflate overloads inflate the layout and
 * call bind. bind looks up the children in order, wraps the included one with
 * IsDoingAniBinding.bind as soon as it is found, and throws a NullPointerException naming the
 * first id with no view. The finished instance holds the nested binding in llisdoingani rather
 * than the raw view.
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
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentTsTab1Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * llisdoing and llisdoingani are separate views with separate ids; the first is a plain
   * LinearLayout, the second the root of an included layout.
   */
  @NonNull
  public final LinearLayout llisdoing;

  /**
   * Holds a binding object, not a View; the included layout's own views are reached through this
   * field.
   */
  @NonNull
  public final IsDoingAniBinding llisdoingani;

  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final RecyclerView rvForumMainThread;

  @NonNull
  public final TextView tvAddWait;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentTsTab1Binding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llisdoing, @NonNull IsDoingAniBinding llisdoingani,
      @NonNull RecyclerView rvCat, @NonNull RecyclerView rvForumMainThread,
      @NonNull TextView tvAddWait, @NonNull TextView tvWarning,
      @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.llisdoing = llisdoing;
    this.llisdoingani = llisdoingani;
    this.rvCat = rvCat;
    this.rvForumMainThread = rvForumMainThread;
    this.tvAddWait = tvAddWait;
    this.tvWarning = tvWarning;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTsTab1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTsTab1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false lets parent set layout params only; the add below is manual and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_ts_tab1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTsTab1Binding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.llisdoing;
      LinearLayout llisdoing = ViewBindings.findChildViewById(rootView, id);
      if (llisdoing == null) {
        break missingId;
      }

      id = R.id.llisdoingani;
      // Found as a plain View so any class passes this step; its own children are then left for
      // IsDoingAniBinding.bind to resolve.
      View llisdoingani = ViewBindings.findChildViewById(rootView, id);
      if (llisdoingani == null) {
        break missingId;
      }
      // This runs before rvCat is looked up, so if it throws, the later lookups never happen and
      // their ids are never reported.
      IsDoingAniBinding binding_llisdoingani = IsDoingAniBinding.bind(llisdoingani);

      id = R.id.rvCat;
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      // From here the lookups follow the same set-id, find, break-on-null pattern as the ones
      // above.
      id = R.id.rvForumMainThread;
      RecyclerView rvForumMainThread = ViewBindings.findChildViewById(rootView, id);
      if (rvForumMainThread == null) {
        break missingId;
      }

      id = R.id.tvAddWait;
      TextView tvAddWait = ViewBindings.findChildViewById(rootView, id);
      if (tvAddWait == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      id = R.id.viewEmptyRatings;
      // Assigned as a NestedScrollView, so another class under this id throws ClassCastException
      // instead of breaking out.
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // The nested binding, not the found view, is passed to the constructor, so callers never get
      // the included root directly from this class.
      return new FragmentTsTab1Binding((ConstraintLayout) rootView, llisdoing,
          binding_llisdoingani, rvCat, rvForumMainThread, tvAddWait, tvWarning, viewEmptyRatings);
    }
    // id still holds the failed lookup's id at the break, so the message names the right view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
