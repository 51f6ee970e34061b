/*
 * Binds one rv_item_rating row under a ConstraintLayout root. The row holds a button, two image
 * views, four nested LinearLayouts, nine text views and a plain View. bind looks each one up by ID
 * in a fixed order and stops at the first gap. Only when all seventeen are present does it call
 * the private constructor, so every public field of a returned binding is set. Both inflate
 * overloads produce the view tree and hand it to bind.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Instances come only from bind, either directly or through inflate, because the constructor is
 * private; every field is final and fixed at construction.
 */
public final class RvItemRatingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnGoBack;

  @NonNull
  public final ImageView imgFeeling1;

  @NonNull
  public final ImageView imgFeeling2;

  @NonNull
  public final LinearLayout linearLayout6;

  @NonNull
  public final LinearLayout llMid;

  @NonNull
  public final LinearLayout llText;

  @NonNull
  public final LinearLayout llTop;

  @NonNull
  public final TextView ratingItemName;

  @NonNull
  public final TextView ratingItemText;

  /**
   * Refers to the root view, not a child; bind fills it with the same cast it uses for rootView.
   */
  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvFeeling1;

  @NonNull
  public final TextView tvFeeling2;

  @NonNull
  public final TextView tvReplyCount;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvUID;

  @NonNull
  public final TextView txtOption;

  /**
   * Typed only as View, so a view of any class with this ID passes the lookup in bind.
   */
  @NonNull
  public final View view2;

  private RvItemRatingBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnGoBack,
      @NonNull ImageView imgFeeling1, @NonNull ImageView imgFeeling2,
      @NonNull LinearLayout linearLayout6, @NonNull LinearLayout llMid, @NonNull LinearLayout llText,
      @NonNull LinearLayout llTop, @NonNull TextView ratingItemName,
      @NonNull TextView ratingItemText, @NonNull ConstraintLayout relativeLayout2,
      @NonNull TextView tvDate, @NonNull TextView tvFeeling1, @NonNull TextView tvFeeling2,
      @NonNull TextView tvReplyCount, @NonNull TextView tvTitle, @NonNull TextView tvUID,
      @NonNull TextView txtOption, @NonNull View view2) {
    this.rootView = rootView;
    this.btnGoBack = btnGoBack;
    this.imgFeeling1 = imgFeeling1;
    this.imgFeeling2 = imgFeeling2;
    this.linearLayout6 = linearLayout6;
    this.llMid = llMid;
    this.llText = llText;
    this.llTop = llTop;
    this.ratingItemName = ratingItemName;
    this.ratingItemText = ratingItemText;
    this.relativeLayout2 = relativeLayout2;
    this.tvDate = tvDate;
    this.tvFeeling1 = tvFeeling1;
    this.tvFeeling2 = tvFeeling2;
    this.tvReplyCount = tvReplyCount;
    this.tvTitle = tvTitle;
    this.tvUID = tvUID;
    this.txtOption = txtOption;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // The three-argument form accepts a null parent only together with attachToParent false, which
    // is exactly what is passed here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is fixed at false so inflating and attaching stay separate steps;
    // parent, if given, still provides LayoutParams for the root.
    View root = inflater.inflate(R.layout.rv_item_rating, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true; a null parent here throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemRatingBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.btnGoBack;
      // A lookup typed as Button: a view with this ID of another class throws ClassCastException
      // at this assignment instead of reaching the null check.
      Button btnGoBack = ViewBindings.findChildViewById(rootView, id);
      if (btnGoBack == null) {
        break missingId;
      }

      id = R.id.imgFeeling1;
      ImageView imgFeeling1 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeeling1 == null) {
        break missingId;
      }

      id = R.id.imgFeeling2;
      ImageView imgFeeling2 = ViewBindings.findChildViewById(rootView, id);
      if (imgFeeling2 == null) {
        break missingId;
      }

      id = R.id.linearLayout6;
      LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout6 == null) {
        break missingId;
      }

      id = R.id.llMid;
      LinearLayout llMid = ViewBindings.findChildViewById(rootView, id);
      if (llMid == null) {
        break missingId;
      }

      id = R.id.llText;
      LinearLayout llText = ViewBindings.findChildViewById(rootView, id);
      if (llText == null) {
        break missingId;
      }

      id = R.id.llTop;
      LinearLayout llTop = ViewBindings.findChildViewById(rootView, id);
      if (llTop == null) {
        break missingId;
      }

      id = R.id.ratingItemName;
      TextView ratingItemName = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemName == null) {
        break missingId;
      }

      id = R.id.ratingItemText;
      TextView ratingItemText = ViewBindings.findChildViewById(rootView, id);
      if (ratingItemText == null) {
        break missingId;
      }

      // The root supplies relativeLayout2 by cast, so id does not change between the
      // ratingItemText and tvDate lookups. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvFeeling1;
      TextView tvFeeling1 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeling1 == null) {
        break missingId;
      }

      id = R.id.tvFeeling2;
      TextView tvFeeling2 = ViewBindings.findChildViewById(rootView, id);
      if (tvFeeling2 == null) {
        break missingId;
      }

      id = R.id.tvReplyCount;
      TextView tvReplyCount = ViewBindings.findChildViewById(rootView, id);
      if (tvReplyCount == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvUID;
      TextView tvUID = ViewBindings.findChildViewById(rootView, id);
      if (tvUID == null) {
        break missingId;
      }

      id = R.id.txtOption;
      TextView txtOption = ViewBindings.findChildViewById(rootView, id);
      if (txtOption == null) {
        break missingId;
      }

      id = R.id.view2;
      // view2 is checked last, so its ID appears in the error only when every earlier view was
      // found.
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      return new RvItemRatingBinding((ConstraintLayout) rootView, btnGoBack, imgFeeling1,
          imgFeeling2, linearLayout6, llMid, llText, llTop, ratingItemName, ratingItemText,
          relativeLayout2, tvDate, tvFeeling1, tvFeeling2, tvReplyCount, tvTitle, tvUID, txtOption,
          view2);
    }
    // For example, if btnGoBack is present but imgFeeling1 is missing, the block exits with id set
    // to imgFeeling1. getResourceName then turns that integer into its package:id/name string for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
