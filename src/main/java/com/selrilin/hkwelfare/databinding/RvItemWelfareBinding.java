/*
 * Gives direct access to every child of the rv_item_welfare layout: images, four linear layouts, a
 * line view and TextViews for title, provider, reward amounts, remark and eligibility, under a
 * ConstraintLayout root. inflate creates the views and passes the root to bind. bind looks up
 * seventeen children by ID in order, then stores them with the root in the private constructor. If
 * any lookup fails, no binding is returned. The root doubles as relativeLayout, so getRoot and
 * that field refer to one object.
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

public final class RvItemWelfareBinding implements ViewBinding {
  /**
   * Shared with relativeLayout: bind casts the root once for that field and again for the
   * constructor's first argument.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView benefitItemImage;

  @NonNull
  public final ImageView ivTickCross;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final LinearLayout linearLayout1;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout linearLayout3;

  @NonNull
  public final TextView mostRewardAmt;

  @NonNull
  public final ConstraintLayout relativeLayout;

  @NonNull
  public final TextView restaurantItemCityDivider;

  @NonNull
  public final TextView textView6;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final View topline;

  /**
   * Both this and tvNotEligible are required. A view that is hidden or gone is still found by ID,
   * so only removing one from the layout makes bind throw.
   */
  @NonNull
  public final TextView tvEligible;

  @NonNull
  public final TextView tvNotEligible;

  @NonNull
  public final TextView tvProvider;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvRewardAmt;

  @NonNull
  public final TextView tvTitle;

  /**
   * Eighteen views plus the root, assigned in parameter order; bind is the only caller, so no
   * argument can be null.
   */
  private RvItemWelfareBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView benefitItemImage, @NonNull ImageView ivTickCross,
      @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout1,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3,
      @NonNull TextView mostRewardAmt, @NonNull ConstraintLayout relativeLayout,
      @NonNull TextView restaurantItemCityDivider, @NonNull TextView textView6,
      @NonNull TextView textView7, @NonNull View topline, @NonNull TextView tvEligible,
      @NonNull TextView tvNotEligible, @NonNull TextView tvProvider, @NonNull TextView tvRemark,
      @NonNull TextView tvRewardAmt, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.benefitItemImage = benefitItemImage;
    this.ivTickCross = ivTickCross;
    this.linearLayout = linearLayout;
    this.linearLayout1 = linearLayout1;
    this.linearLayout2 = linearLayout2;
    this.linearLayout3 = linearLayout3;
    this.mostRewardAmt = mostRewardAmt;
    this.relativeLayout = relativeLayout;
    this.restaurantItemCityDivider = restaurantItemCityDivider;
    this.textView6 = textView6;
    this.textView7 = textView7;
    this.topline = topline;
    this.tvEligible = tvEligible;
    this.tvNotEligible = tvNotEligible;
    this.tvProvider = tvProvider;
    this.tvRemark = tvRemark;
    this.tvRewardAmt = tvRewardAmt;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemWelfareBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's layout attributes are not turned into LayoutParams until the
    // row is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemWelfareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false returns the row itself, which bind needs as
    // its search root, while still letting the parent shape the LayoutParams.
    View root = inflater.inflate(R.layout.rv_item_welfare, parent, false);
    // parent is dereferenced here without a check, so attachToParent true requires a non-null
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemWelfareBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search so that, on break, it names the failing view. For example, if
    // linearLayout2 is missing, four lookups pass, the fifth breaks, and mostRewardAmt and
    // everything after are never searched.
    missingId: {
      id = R.id.benefitItemImage;
      // A found view is assigned to the declared class, so an ID reused for a view of a different
      // class throws ClassCastException here rather than the missing-ID error.
      ImageView benefitItemImage = ViewBindings.findChildViewById(rootView, id);
      if (benefitItemImage == null) {
        break missingId;
      }

      id = R.id.ivTickCross;
      ImageView ivTickCross = ViewBindings.findChildViewById(rootView, id);
      if (ivTickCross == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.linearLayout1;
      LinearLayout linearLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout1 == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearLayout3;
      LinearLayout linearLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout3 == null) {
        break missingId;
      }

      id = R.id.mostRewardAmt;
      TextView mostRewardAmt = ViewBindings.findChildViewById(rootView, id);
      if (mostRewardAmt == null) {
        break missingId;
      }

      // Taken from the root, not found by ID, so id is left unchanged; a non-ConstraintLayout root
      // fails with ClassCastException.
      ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

      id = R.id.restaurantItemCityDivider;
      TextView restaurantItemCityDivider = ViewBindings.findChildViewById(rootView, id);
      if (restaurantItemCityDivider == null) {
        break missingId;
      }

      id = R.id.textView6;
      TextView textView6 = ViewBindings.findChildViewById(rootView, id);
      if (textView6 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.topline;
      View topline = ViewBindings.findChildViewById(rootView, id);
      if (topline == null) {
        break missingId;
      }

      id = R.id.tvEligible;
      TextView tvEligible = ViewBindings.findChildViewById(rootView, id);
      if (tvEligible == null) {
        break missingId;
      }

      id = R.id.tvNotEligible;
      TextView tvNotEligible = ViewBindings.findChildViewById(rootView, id);
      if (tvNotEligible == null) {
        break missingId;
      }

      id = R.id.tvProvider;
      TextView tvProvider = ViewBindings.findChildViewById(rootView, id);
      if (tvProvider == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvRewardAmt;
      TextView tvRewardAmt = ViewBindings.findChildViewById(rootView, id);
      if (tvRewardAmt == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Runs only after all seventeen lookups returned views; arguments must follow the
      // constructor's order, because many share TextView or LinearLayout and a swap would compile
      // unnoticed.
      return new RvItemWelfareBinding((ConstraintLayout) rootView, benefitItemImage, ivTickCross,
          linearLayout, linearLayout1, linearLayout2, linearLayout3, mostRewardAmt, relativeLayout,
          restaurantItemCityDivider, textView6, textView7, topline, tvEligible, tvNotEligible,
          tvProvider, tvRemark, tvRewardAmt, tvTitle);
    }
    // The numeric id left by the break is resolved to its package:id/name form, for example ending
    // in id/linearLayout2 for the case above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
