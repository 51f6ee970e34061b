/*
 * Gives typed access to the views of the dialog_star layout: a MaterialRatingBar and two TextViews
 * beside the LinearLayout root. inflate hands the inflated root to bind, which finds the three
 * views by id. If one is absent, bind throws a NullPointerException naming the first missing view;
 * only when all three are present does it call the private constructor.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class DialogStarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as TextView rather than Button, so callers get TextView methods only; a click listener
   * still attaches as on any View.
   */
  @NonNull
  public final TextView restaurantFormButton;

  @NonNull
  public final TextView restaurantFormCancel;

  @NonNull
  public final MaterialRatingBar restaurantFormRating;

  private DialogStarBinding(@NonNull LinearLayout rootView,
      @NonNull TextView restaurantFormButton, @NonNull TextView restaurantFormCancel,
      @NonNull MaterialRatingBar restaurantFormRating) {
    this.rootView = rootView;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormRating = restaurantFormRating;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps the return value the layout root; attaching is done by addView
    // when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStarBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.restaurantFormButton;
      // findChildViewById searches below rootView, not rootView itself, so the root's own id never
      // satisfies a lookup.
      TextView restaurantFormButton = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormButton == null) {
        break missingId;
      }

      id = R.id.restaurantFormCancel;
      TextView restaurantFormCancel = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormCancel == null) {
        break missingId;
      }

      id = R.id.restaurantFormRating;
      MaterialRatingBar restaurantFormRating = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormRating == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException if the layout's root is of another type.
      return new DialogStarBinding((LinearLayout) rootView, restaurantFormButton,
          restaurantFormCancel, restaurantFormRating);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
