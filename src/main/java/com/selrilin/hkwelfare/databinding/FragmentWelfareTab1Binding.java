/*
 * Collects the search bar, filter controls and benefit list of fragment_welfare_tab1 as typed
 * fields. Each inflate overload inflates the layout and calls bind. bind looks up the seven
 * required children in field order and stops at the first missing one, throwing with that view's
 * resource name. Only a complete set of views reaches the constructor, so callers can use every
 * field without null checks.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Binding for fragment_welfare_tab1.
 */
public final class FragmentWelfareTab1Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView buttonClearFilter;

  @NonNull
  public final LinearLayout filterBar;

  @NonNull
  public final RecyclerView recyclerBenefit;

  /**
   * This is the platform android.widget.SearchView, not an AppCompat one, so its listener and
   * query types come from the platform package.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView textCurrentSearch;

  @NonNull
  public final TextView textCurrentSortBy;

  @NonNull
  public final LinearLayout topbar;

  /**
   * Private, so the only way to get an instance is through bind, after all seven lookups succeed.
   */
  private FragmentWelfareTab1Binding(@NonNull LinearLayout rootView,
      @NonNull ImageView buttonClearFilter, @NonNull LinearLayout filterBar,
      @NonNull RecyclerView recyclerBenefit, @NonNull SearchView searchView,
      @NonNull TextView textCurrentSearch, @NonNull TextView textCurrentSortBy,
      @NonNull LinearLayout topbar) {
    this.rootView = rootView;
    this.buttonClearFilter = buttonClearFilter;
    this.filterBar = filterBar;
    this.recyclerBenefit = recyclerBenefit;
    this.searchView = searchView;
    this.textCurrentSearch = textCurrentSearch;
    this.textCurrentSortBy = textCurrentSortBy;
    this.topbar = topbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWelfareTab1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWelfareTab1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params, but attaching waits for the check below. Calling with
    // attachToParent true and a null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_welfare_tab1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWelfareTab1Binding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id still set to the view it was seeking. If searchView is
    // missing, the first three lookups pass and the message names searchView, not topbar.
    missingId: {
      id = R.id.buttonClearFilter;
      ImageView buttonClearFilter = ViewBindings.findChildViewById(rootView, id);
      if (buttonClearFilter == null) {
        break missingId;
      }

      id = R.id.filterBar;
      LinearLayout filterBar = ViewBindings.findChildViewById(rootView, id);
      if (filterBar == null) {
        break missingId;
      }

      id = R.id.recyclerBenefit;
      RecyclerView recyclerBenefit = ViewBindings.findChildViewById(rootView, id);
      if (recyclerBenefit == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.textCurrentSearch;
      TextView textCurrentSearch = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentSearch == null) {
        break missingId;
      }

      id = R.id.textCurrentSortBy;
      TextView textCurrentSortBy = ViewBindings.findChildViewById(rootView, id);
      if (textCurrentSortBy == null) {
        break missingId;
      }

      id = R.id.topbar;
      LinearLayout topbar = ViewBindings.findChildViewById(rootView, id);
      if (topbar == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new FragmentWelfareTab1Binding((LinearLayout) rootView, buttonClearFilter, filterBar,
          recyclerBenefit, searchView, textCurrentSearch, textCurrentSortBy, topbar);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
