/*
 * Binds one rv_item_productlist row. bind checks ten child views by ID in the order written and
 * passes them, with the root, to the private constructor. Callers then read the final fields
 * instead of calling findViewById. Both inflate overloads build the view tree and end in bind. Two
 * children are custom image views, and the root must be a ConstraintLayout because both rootView
 * and relativeLayout2 are typed that way.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;
import com.selrilin.hkwelfare.ui.custom.RoundedCornerImageView;

public final class RvItemProductlistBinding implements ViewBinding {
  /**
   * The root view; the same object is also exposed as relativeLayout2.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgFeeling1;

  @NonNull
  public final CircleImageView imgUserPhoto;

  @NonNull
  public final RoundedCornerImageView imgView;

  /**
   * Not a child but the root itself under a second name, so changes made through it also affect
   * getRoot().
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final ConstraintLayout toppart;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvStatusPrivate;

  @NonNull
  public final TextView tvStatusPublished;

  @NonNull
  public final TextView tvUsername;

  private RvItemProductlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgFeeling1, @NonNull CircleImageView imgUserPhoto,
      @NonNull RoundedCornerImageView imgView, @NonNull ConstraintLayout relativeLayout2,
      @NonNull ConstraintLayout toppart, @NonNull TextView tvDate, @NonNull TextView tvPrice,
      @NonNull TextView tvProductName, @NonNull TextView tvStatusPrivate,
      @NonNull TextView tvStatusPublished, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.imgFeeling1 = imgFeeling1;
    this.imgUserPhoto = imgUserPhoto;
    this.imgView = imgView;
    this.relativeLayout2 = relativeLayout2;
    this.toppart = toppart;
    this.tvDate = tvDate;
    this.tvPrice = tvPrice;
    this.tvProductName = tvProductName;
    this.tvStatusPrivate = tvStatusPrivate;
    this.tvStatusPublished = tvStatusPublished;
    this.tvUsername = tvUsername;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemProductlistBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no LayoutParams from a parent, so its layout_ attributes
    // are not applied; use the three-argument overload when the parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemProductlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only shapes LayoutParams. Attaching happens by hand
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_productlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemProductlistBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.imgFeeling1;
      ImageView imgFeeling1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeeling1 == null) {
        break missingId;
      }

      // The lookup returns whatever type this variable declares, so a view with this ID that is
      // not a CircleImageView throws ClassCastException here rather than reaching the null check.
      id = R.id.imgUserPhoto;
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      id = R.id.imgView;
      RoundedCornerImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      // relativeLayout2 comes from casting the root, not from a lookup, so it cannot be missing
      // and leaves id unchanged. A root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      // toppart is a nested ConstraintLayout child, a separate view from the root even though both
      // have the same type.
      id = R.id.toppart;
      ConstraintLayout toppart = ViewBindings.findChildViewById(rootView, id);
      if (toppart == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvPrice;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvProductName;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tvStatusPrivate;
      TextView tvStatusPrivate = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPrivate == null) {
        break missingId;
      }

      id = R.id.tvStatusPublished;
      TextView tvStatusPublished = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusPublished == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      return new RvItemProductlistBinding((ConstraintLayout) rootView, imgFeeling1, imgUserPhoto,
          imgView, relativeLayout2, toppart, tvDate, tvPrice, tvProductName, tvStatusPrivate,
          tvStatusPublished, tvUsername);
    }
    // Only the first missing view in check order is reported. If both tvPrice and tvUsername are
    // absent, the block exits with id at tvPrice and the later lookups never run, so the message
    // names tvPrice.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
