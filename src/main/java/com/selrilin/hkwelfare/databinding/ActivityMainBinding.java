/*
 * Binds the activity_main layout, whose root is a DrawerLayout, to one typed field per required
 * view. Both inflate overloads end in bind, which checks each id in field order, throws a
 * NullPointerException naming the first missing one, and otherwise calls the private constructor.
 * drawerLayout is the root itself rather than a lookup, so it and getRoot return one object.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CurvedBottomNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final FrameLayout activityMainContentId;

  @NonNull
  public final Toolbar activityMainToolbar;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final CurvedBottomNavigationView bottomNav;

  /**
   * Same object as rootView: bind casts the root into this field instead of finding it by id.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * A CoordinatorLayout child found under the root by id, distinct from drawerLayout.
   */
  @NonNull
  public final CoordinatorLayout drawerLayout2;

  /**
   * Private and positional, so the argument order in bind must match this list.
   */
  private ActivityMainBinding(@NonNull DrawerLayout rootView,
      @NonNull FrameLayout activityMainContentId, @NonNull Toolbar activityMainToolbar,
      @NonNull AppBarLayout appbarlayout, @NonNull CurvedBottomNavigationView bottomNav,
      @NonNull DrawerLayout drawerLayout, @NonNull CoordinatorLayout drawerLayout2) {
    this.rootView = rootView;
    this.activityMainContentId = activityMainContentId;
    this.activityMainToolbar = activityMainToolbar;
    this.appbarlayout = appbarlayout;
    this.bottomNav = bottomNav;
    this.drawerLayout = drawerLayout;
    this.drawerLayout2 = drawerLayout2;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a DrawerLayout; e.g. a root lacking both the toolbar and bottomNav reports
   * activity_main_toolbar, the first checked.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.activity_main_content_id;
      FrameLayout activityMainContentId = ViewBindings.findChildViewById(rootView, id);
      if (activityMainContentId == null) {
        break missingId;
      }

      id = R.id.activity_main_toolbar;
      Toolbar activityMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityMainToolbar == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.bottomNav;
      // Cast to CurvedBottomNavigationView on assignment, so another class under bottomNav throws
      // ClassCastException here.
      CurvedBottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // No lookup: a root of another class throws ClassCastException here, before drawer_layout2
      // is checked.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_layout2;
      CoordinatorLayout drawerLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout2 == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, activityMainContentId,
          activityMainToolbar, appbarlayout, bottomNav, drawerLayout, drawerLayout2);
    }
    // Reached only through a break, e.g. "com.selrilin.hkwelfare:id/bottomNav" when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the resource, not the raw integer, so the missing view is readable in the
    // stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
