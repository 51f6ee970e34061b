/*
 * Holds typed references to the required views of the rv_item_benefit list-item layout, including
 * three check boxes, a rating bar and several text fields. inflate builds the tree from that
 * layout and passes the root to bind, which resolves each ID in a fixed order and throws on the
 * first one that is missing. The root ConstraintLayout is held privately for getRoot and also
 * published as relativeLayout.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RvItemBenefitBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView benefitItemImage;

  @NonNull
  public final TextView benefitItemNumRatings;

  @NonNull
  public final MaterialRatingBar benefitRating;

  @NonNull
  public final CheckBox chk1;

  @NonNull
  public final CheckBox chk2;

  @NonNull
  public final CheckBox chk3;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Not looked up separately: bind assigns the root view here, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView restaurantItemCityDivider;

  @NonNull
  public final View topline;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvProvider;

  @NonNull
  public final TextView tvRewardAmt;

  @NonNull
  public final TextView tvSubtitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvnowStatus;

  /**
   * Private; only bind constructs instances, and it does so only after every lookup has produced a
   * non-null view.
   */
  private RvItemBenefitBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView benefitItemImage, @NonNull TextView benefitItemNumRatings,
      @NonNull MaterialRatingBar benefitRating, @NonNull CheckBox chk1, @NonNull CheckBox chk2,
      @NonNull CheckBox chk3, @NonNull LinearLayout linearLayout2,
      @NonNull ConstraintLayout relativeLayout, @NonNull TextView restaurantItemCityDivider,
      @NonNull View topline, @NonNull TextView tvDate, @NonNull TextView tvProvider,
      @NonNull TextView tvRewardAmt, @NonNull TextView tvSubtitle, @NonNull TextView tvTitle,
      @NonNull TextView tvnowStatus) {
    this.rootView = rootView;
    this.benefitItemImage = benefitItemImage;
    this.benefitItemNumRatings = benefitItemNumRatings;
    this.benefitRating = benefitRating;
    this.chk1 = chk1;
    this.chk2 = chk2;
    this.chk3 = chk3;
    this.linearLayout2 = linearLayout2;
    this.relativeLayout = relativeLayout;
    this.restaurantItemCityDivider = restaurantItemCityDivider;
    this.topline = topline;
    this.tvDate = tvDate;
    this.tvProvider = tvProvider;
    this.tvRewardAmt = tvRewardAmt;
    this.tvSubtitle = tvSubtitle;
    this.tvTitle = tvTitle;
    this.tvnowStatus = tvnowStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemBenefitBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root has no parent-derived layout params until
    // the caller attaches it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemBenefitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching here would make the inflater return parent rather than the item root, so
    // attachment is deferred; parent is still passed so that layout params are generated from it.
    View root = inflater.inflate(R.layout.rv_item_benefit, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemBenefitBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order fixes which ID is reported when several are missing; for example, if both chk2
    // and tvTitle are absent, the message names chk2 because it is tried first.
    missingId: {
      id = R.id.benefitItemImage;
      ImageView benefitItemImage = ViewBindings.findChildViewById(rootView, id);
      if (benefitItemImage == null) {
        break missingId;
      }

      id = R.id.benefitItemNumRatings;
      TextView benefitItemNumRatings = ViewBindings.findChildViewById(rootView, id);
      if (benefitItemNumRatings == null) {
        break missingId;
      }

      id = R.id.benefitRating;
      MaterialRatingBar benefitRating = ViewBindings.findChildViewById(rootView, id);
      if (benefitRating == null) {
        break missingId;
      }

      id = R.id.chk1;
      CheckBox chk1 = ViewBindings.findChildViewById(rootView, id);
      if (chk1 == null) {
        break missingId;
      }

      id = R.id.chk2;
      CheckBox chk2 = ViewBindings.findChildViewById(rootView, id);
      if (chk2 == null) {
        break missingId;
      }

      id = R.id.chk3;
      CheckBox chk3 = ViewBindings.findChildViewById(rootView, id);
      if (chk3 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      // The root carries this ID, and findChildViewById only searches below rootView, so the root
      // is cast instead; this cast runs after linearLayout2's lookup, so a missing linearLayout2
      // is reported before a wrong root type would raise ClassCastException.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.restaurantItemCityDivider;
      TextView restaurantItemCityDivider = ViewBindings.findChildViewById(rootView, id);
      if (restaurantItemCityDivider == null) {
        break missingId;
      }

      id = R.id.topline;
      View topline = ViewBindings.findChildViewById(rootView, id);
      if (topline == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvProvider;
      TextView tvProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvProvider == null) {
        break missingId;
      }

      id = R.id.tvRewardAmt;
      TextView tvRewardAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmt == null) {
        break missingId;
      }

      id = R.id.tvSubtitle;
      TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtitle == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvnowStatus;
      TextView tvnowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvnowStatus == null) {
        break missingId;
      }

      // Only reached with every view found; rootView is cast again for the private root field.
      return new RvItemBenefitBinding((ConstraintLayout) rootView, benefitItemImage,
          benefitItemNumRatings, benefitRating, chk1, chk2, chk3, linearLayout2, relativeLayout,
          restaurantItemCityDivider, topline, tvDate, tvProvider, tvRewardAmt, tvSubtitle, tvTitle,
          tvnowStatus);
    }
    // id still holds the failed lookup's ID here, and getResourceName turns it into a readable
    // name such as one ending in id/tvnowStatus.
    String missingId = rootView.getResources().getResourceName(id);
    // Any missing view fails the whole call, so callers never receive a binding with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
