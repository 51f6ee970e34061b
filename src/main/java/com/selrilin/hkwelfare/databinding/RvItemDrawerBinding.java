/*
 * Holds the views of one rv_item_drawer layout: a LinearLayout root, also exposed as haha, plus an
 * icon and a title looked up by ID. inflate builds the layout, and bind checks the two children in
 * order. bind throws a NullPointerException naming whichever child is missing first, so a returned
 * binding always has all its references set.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class RvItemDrawerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout haha;

  @NonNull
  public final ImageView navigationIcon;

  @NonNull
  public final TextView navigationTitle;

  private RvItemDrawerBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout haha,
      @NonNull ImageView navigationIcon, @NonNull TextView navigationTitle) {
    this.rootView = rootView;
    this.haha = haha;
    this.navigationIcon = navigationIcon;
    this.navigationTitle = navigationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemDrawerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDrawerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root gets layout params from parent if one is given, but is added to it only by the
    // explicit addView when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_drawer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDrawerBinding bind(@NonNull View rootView) {
    // The root needs no lookup and is cast directly. A root that is not a LinearLayout fails here
    // with ClassCastException before any child is checked.
    LinearLayout haha = (LinearLayout) rootView;

    int id;
    // If navigation_icon is absent, navigation_title is never searched and the error names
    // navigation_icon.
    missingId: {
      id = R.id.navigation_icon;
      ImageView navigationIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (navigationIcon == null) {
        break missingId;
      }

      id = R.id.navigation_title;
      TextView navigationTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (navigationTitle == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as haha, so both fields refer to the
      // same LinearLayout.
      return new RvItemDrawerBinding((LinearLayout) rootView, haha, navigationIcon, navigationTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
