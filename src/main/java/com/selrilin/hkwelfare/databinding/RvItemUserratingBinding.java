/*
 * Holds typed references to each child of the rv_item_userrating layout: a circular photo, a
 * MaterialRatingBar, several TextViews and a line view. Both inflate overloads build the layout
 * and pass its root to bind. Callers that already have an inflated row can call bind directly.
 * bind looks up every child by ID in a fixed order and only then calls the private constructor, so
 * a binding is never partly filled. The root must be a ConstraintLayout, and the same object is
 * exposed through both getRoot and relativeLayout2.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RvItemUserratingBinding implements ViewBinding {
  /**
   * getRoot returns this root, and it is the same object stored in relativeLayout2, because bind
   * casts the root for both rather than looking up a child.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView imgUserPhoto;

  @NonNull
  public final TextView ratingItemBuyerSeller;

  @NonNull
  public final TextView ratingItemDate;

  @NonNull
  public final TextView ratingItemDivider;

  @NonNull
  public final TextView ratingItemName;

  @NonNull
  public final TextView ratingItemProductDesc;

  @NonNull
  public final MaterialRatingBar ratingItemRating;

  @NonNull
  public final TextView ratingItemText;

  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final View topline2;

  @NonNull
  public final TextView tvKarma;

  @NonNull
  public final TextView txtOption;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private RvItemUserratingBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imgUserPhoto, @NonNull TextView ratingItemBuyerSeller,
      @NonNull TextView ratingItemDate, @NonNull TextView ratingItemDivider,
      @NonNull TextView ratingItemName, @NonNull TextView ratingItemProductDesc,
      @NonNull MaterialRatingBar ratingItemRating, @NonNull TextView ratingItemText,
      @NonNull ConstraintLayout relativeLayout2, @NonNull View topline2, @NonNull TextView tvKarma,
      @NonNull TextView txtOption) {
    this.rootView = rootView;
    this.imgUserPhoto = imgUserPhoto;
    this.ratingItemBuyerSeller = ratingItemBuyerSeller;
    this.ratingItemDate = ratingItemDate;
    this.ratingItemDivider = ratingItemDivider;
    this.ratingItemName = ratingItemName;
    this.ratingItemProductDesc = ratingItemProductDesc;
    this.ratingItemRating = ratingItemRating;
    this.ratingItemText = ratingItemText;
    this.relativeLayout2 = relativeLayout2;
    this.topline2 = topline2;
    this.tvKarma = tvKarma;
    this.txtOption = txtOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUserratingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout attributes get no LayoutParams from a container, so
    // the caller should attach the row in a way that supplies them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUserratingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can create the root's LayoutParams, but attachToRoot
    // stays false; with true the inflater would return the parent, and bind would search the wrong
    // view.
    View root = inflater.inflate(R.layout.rv_item_userrating, parent, false);
    // When attachToParent is true, parent must be non-null because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUserratingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so a break leaves id naming the first
    // missing view. For example, if ratingItemDate is absent, imgUserPhoto and
    // ratingItemBuyerSeller pass, and the block exits on the third lookup without trying any later
    // ID.
    missingId: {
      id = R.id.imgUserPhoto;
      // The lookup result is assigned to the declared type, so a view with this ID but another
      // class fails with ClassCastException rather than taking the missing-ID path.
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      id = R.id.ratingItemBuyerSeller;
      TextView ratingItemBuyerSeller = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemBuyerSeller == null) {
        break missingId;
      }

      id = R.id.ratingItemDate;
      TextView ratingItemDate = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemDate == null) {
        break missingId;
      }

      id = R.id.ratingItemDivider;
      TextView ratingItemDivider = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemDivider == null) {
        break missingId;
      }

      id = R.id.ratingItemName;
      TextView ratingItemName = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemName == null) {
        break missingId;
      }

      id = R.id.ratingItemProductDesc;
      TextView ratingItemProductDesc = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemProductDesc == null) {
        break missingId;
      }

      id = R.id.ratingItemRating;
      MaterialRatingBar ratingItemRating = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemRating == null) {
        break missingId;
      }

      id = R.id.ratingItemText;
      TextView ratingItemText = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemText == null) {
        break missingId;
      }

      // No lookup happens here, so id keeps its previous value; a root that is not a
      // ConstraintLayout fails at this cast.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.topline2;
      View topline2 = ViewBindings.findChildViewById(rootView, id);
      if (topline2 == null) {
        break missingId;
      }

      id = R.id.tvKarma;
      TextView tvKarma = ViewBindings.findChildViewById(rootView, id);
      if (tvKarma == null) {
        break missingId;
      }

      id = R.id.txtOption;
      TextView txtOption = ViewBindings.findChildViewById(rootView, id);
      if (txtOption == null) {
        break missingId;
      }

      return new RvItemUserratingBinding((ConstraintLayout) rootView, imgUserPhoto,
          ratingItemBuyerSeller, ratingItemDate, ratingItemDivider, ratingItemName,
          ratingItemProductDesc, ratingItemRating, ratingItemText, relativeLayout2, topline2,
          tvKarma, txtOption);
    }
    // getResourceName gives the package:type/entry form of the ID, so the message ends in
    // id/ratingItemDate for the example above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
