/*
 * Binds the rv_item_chatproduct layout, whose root ConstraintLayout serves both as the binding
 * root and as the relativeLayout3 field, plus seven children found by ID. inflate creates the
 * views and delegates to bind. bind searches the children one by one and either returns a holder
 * with all eight references or throws a NullPointerException naming the first ID it could not
 * find. The holder keeps no other state, so each inflated layout needs its own instance.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class RvItemChatproductBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgProduct;

  @NonNull
  public final LinearLayout linearLayout7;

  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final ConstraintLayout thelayout;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvProductDate;

  @NonNull
  public final TextView tvText;

  @NonNull
  public final TextView tvTopDate;

  private RvItemChatproductBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgProduct, @NonNull LinearLayout linearLayout7,
      @NonNull ConstraintLayout relativeLayout3, @NonNull ConstraintLayout thelayout,
      @NonNull TextView tvDate, @NonNull TextView tvProductDate, @NonNull TextView tvText,
      @NonNull TextView tvTopDate) {
    this.rootView = rootView;
    this.imgProduct = imgProduct;
    this.linearLayout7 = linearLayout7;
    this.relativeLayout3 = relativeLayout3;
    this.thelayout = thelayout;
    this.tvDate = tvDate;
    this.tvProductDate = tvProductDate;
    this.tvText = tvText;
    this.tvTopDate = tvTopDate;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemChatproductBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root without container layout params and unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatproductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater create layout params suited to that parent
    // without adding the view. The optional addView below then attaches it, and bind receives the
    // inflated root either way.
    View root = inflater.inflate(R.layout.rv_item_chatproduct, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatproductBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, and id is set before each one. On a break, the code after this
    // block reports which view was absent: for example, tvDate when imgProduct, linearLayout7 and
    // thelayout were all found.
    missingId: {
      id = R.id.imgProduct;
      ImageView imgProduct = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgProduct == null) {
        break missingId;
      }

      id = R.id.linearLayout7;
      LinearLayout linearLayout7 = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (linearLayout7 == null) {
        break missingId;
      }

      // The root view itself is relativeLayout3.
      ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById searches only beneath the root, which is why the root is
      // cast directly above instead of being looked up. A root of another type throws
      // ClassCastException at that cast.
      id = R.id.thelayout;
      ConstraintLayout thelayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (thelayout == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvProductDate;
      TextView tvProductDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvProductDate == null) {
        break missingId;
      }

      id = R.id.tvText;
      TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvText == null) {
        break missingId;
      }

      id = R.id.tvTopDate;
      TextView tvTopDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopDate == null) {
        break missingId;
      }

      // rootView and relativeLayout3 are the same object here, so changes made through either
      // affect the same view.
      return new RvItemChatproductBinding((ConstraintLayout) rootView, imgProduct, linearLayout7,
          relativeLayout3, thelayout, tvDate, tvProductDate, tvText, tvTopDate);
    }
    // Reached only through a break, so id is always the ID of the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
