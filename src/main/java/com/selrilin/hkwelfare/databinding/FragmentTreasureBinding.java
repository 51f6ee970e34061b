/*
 * Wraps the fragment_treasure layout, whose root is a CoordinatorLayout, in typed fields for an
 * app bar, a TabLayout, a text view and a ViewPager2. The inflate overloads build the layout and
 * call bind, which looks up the four children in order and throws a NullPointerException naming
 * the first id with no view. Nothing in this class links the tabs to the pager; that wiring is
 * left to whoever holds the binding.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selrilin.hkwelfare.R;

public final class FragmentTreasureBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView tvViewAll2;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentTreasureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarlayout, @NonNull TabLayout tabs, @NonNull TextView tvViewAll2,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.appbarlayout = appbarlayout;
    this.tabs = tabs;
    this.tvViewAll2 = tvViewAll2;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTreasureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTreasureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params because attach is false here; the explicit addView below
    // adds the root when asked and fails on a null parent.
    View root = inflater.inflate(R.layout.fragment_treasure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTreasureBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id set.
    int id;
    missingId: {
      id = R.id.appbarlayout;
      // Assigned as an AppBarLayout, so another view class under this id throws ClassCastException
      // rather than the missing-view exception.
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tvViewAll2;
      TextView tvViewAll2 = ViewBindings.findChildViewById(rootView, id);
      if (tvViewAll2 == null) {
        break missingId;
      }

      // The layout id is view_pager while the field is viewPager; a search of the layout for
      // viewPager will not find this view.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The cast targets CoordinatorLayout, not ConstraintLayout as in the other bindings, so this
      // class can only bind a root of that type.
      return new FragmentTreasureBinding((CoordinatorLayout) rootView, appbarlayout, tabs,
          tvViewAll2, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
