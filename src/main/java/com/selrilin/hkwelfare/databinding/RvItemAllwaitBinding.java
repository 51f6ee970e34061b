/*
 * Holds typed references to every required view of the rv_item_allwait list-item layout, so a
 * caller can fill one row without repeated lookups. Either inflate method builds the view tree
 * from that layout and passes it to bind. bind finds each child by ID in a fixed order, throws on
 * the first one that is absent, and only then builds the holder. Every field is final and set
 * once, and the top ConstraintLayout is reachable through both getRoot and relativeLayout2.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RvItemAllwaitBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; for this layout it is the same object as
   * relativeLayout2, because bind uses the root for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final LinearLayout controlpanel;

  @NonNull
  public final CircleImageView imgUserPhoto;

  @NonNull
  public final LinearLayout linearLayout12;

  @NonNull
  public final LinearLayout linearLayout9;

  @NonNull
  public final ConstraintLayout llMid;

  @NonNull
  public final ConstraintLayout relativeLayout2;

  @NonNull
  public final MaterialRatingBar restaurantRating2;

  @NonNull
  public final TextView textView11;

  @NonNull
  public final TextView textView29;

  @NonNull
  public final TextView textView30;

  @NonNull
  public final TextView tvBuyerTotalBuynos;

  @NonNull
  public final TextView tvBuyerTotalBuynosSameCat;

  @NonNull
  public final TextView tvCatName;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDayJoin;

  @NonNull
  public final TextView tvLocation;

  @NonNull
  public final TextView tvRatingNos;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvTotalHours;

  @NonNull
  public final TextView tvUID;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final View view2;

  private RvItemAllwaitBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnOK,
      @NonNull LinearLayout controlpanel, @NonNull CircleImageView imgUserPhoto,
      @NonNull LinearLayout linearLayout12, @NonNull LinearLayout linearLayout9,
      @NonNull ConstraintLayout llMid, @NonNull ConstraintLayout relativeLayout2,
      @NonNull MaterialRatingBar restaurantRating2, @NonNull TextView textView11,
      @NonNull TextView textView29, @NonNull TextView textView30,
      @NonNull TextView tvBuyerTotalBuynos, @NonNull TextView tvBuyerTotalBuynosSameCat,
      @NonNull TextView tvCatName, @NonNull TextView tvDate, @NonNull TextView tvDayJoin,
      @NonNull TextView tvLocation, @NonNull TextView tvRatingNos, @NonNull TextView tvRemark,
      @NonNull TextView tvTotalHours, @NonNull TextView tvUID, @NonNull TextView tvUsername,
      @NonNull View view2) {
    this.rootView = rootView;
    this.btnOK = btnOK;
    this.controlpanel = controlpanel;
    this.imgUserPhoto = imgUserPhoto;
    this.linearLayout12 = linearLayout12;
    this.linearLayout9 = linearLayout9;
    this.llMid = llMid;
    this.relativeLayout2 = relativeLayout2;
    this.restaurantRating2 = restaurantRating2;
    this.textView11 = textView11;
    this.textView29 = textView29;
    this.textView30 = textView30;
    this.tvBuyerTotalBuynos = tvBuyerTotalBuynos;
    this.tvBuyerTotalBuynosSameCat = tvBuyerTotalBuynosSameCat;
    this.tvCatName = tvCatName;
    this.tvDate = tvDate;
    this.tvDayJoin = tvDayJoin;
    this.tvLocation = tvLocation;
    this.tvRatingNos = tvRatingNos;
    this.tvRemark = tvRemark;
    this.tvTotalHours = tvTotalHours;
    this.tvUID = tvUID;
    this.tvUsername = tvUsername;
    this.view2 = view2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout type rather than ViewBinding's plain View, so callers can use
    // layout-specific methods on the root without a cast.
    return rootView;
  }

  @NonNull
  public static RvItemAllwaitBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the inflated root gets no layout params from a parent;
    // the caller must supply them when it adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemAllwaitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent
    // while deferring attachment; attaching here would make inflate return the parent, and bind
    // would then search the wrong tree.
    View root = inflater.inflate(R.layout.rv_item_allwait, parent, false);
    // addView is called on parent directly, so parent must be non-null whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemAllwaitBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so after a break it names exactly the view that was not found.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw below, so a single exit path reports any missing view.
    missingId: {
      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.controlpanel;
      LinearLayout controlpanel = ViewBindings.findChildViewById(rootView, id);
      if (controlpanel == null) {
        break missingId;
      }

      id = R.id.imgUserPhoto;
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      id = R.id.linearLayout12;
      LinearLayout linearLayout12 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout12 == null) {
        break missingId;
      }

      id = R.id.linearLayout9;
      LinearLayout linearLayout9 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout9 == null) {
        break missingId;
      }

      id = R.id.llMid;
      ConstraintLayout llMid = ViewBindings.findChildViewById(rootView, id);
      if (llMid == null) {
        break missingId;
      }

      // The root itself carries this ID, and ViewBindings.findChildViewById only searches below
      // rootView, so the root is cast instead of looked up; a root that is not a ConstraintLayout
      // fails here with ClassCastException, which is not turned into the missing-ID message.
      ConstraintLayout relativeLayout2 = (ConstraintLayout) rootView;

      id = R.id.restaurantRating2;
      MaterialRatingBar restaurantRating2 = ViewBindings.findChildViewById(rootView, id);
      if (restaurantRating2 == null) {
        break missingId;
      }

      id = R.id.textView11;
      TextView textView11 = ViewBindings.findChildViewById(rootView, id);
      if (textView11 == null) {
        break missingId;
      }

      id = R.id.textView29;
      TextView textView29 = ViewBindings.findChildViewById(rootView, id);
      if (textView29 == null) {
        break missingId;
      }

      id = R.id.textView30;
      TextView textView30 = ViewBindings.findChildViewById(rootView, id);
      if (textView30 == null) {
        break missingId;
      }

      id = R.id.tv_buyerTotalBuynos;
      TextView tvBuyerTotalBuynos = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyerTotalBuynos == null) {
        break missingId;
      }

      id = R.id.tv_buyerTotalBuynosSameCat;
      TextView tvBuyerTotalBuynosSameCat = ViewBindings.findChildViewById(rootView, id);
      if (tvBuyerTotalBuynosSameCat == null) {
        break missingId;
      }

      id = R.id.tvCatName;
      TextView tvCatName = ViewBindings.findChildViewById(rootView, id);
      if (tvCatName == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDayJoin;
      TextView tvDayJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvDayJoin == null) {
        break missingId;
      }

      id = R.id.tvLocation;
      TextView tvLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvLocation == null) {
        break missingId;
      }

      id = R.id.tvRatingNos;
      TextView tvRatingNos = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingNos == null) {
        break missingId;
      }

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvTotalHours;
      TextView tvTotalHours = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalHours == null) {
        break missingId;
      }

      id = R.id.tvUID;
      TextView tvUID = ViewBindings.findChildViewById(rootView, id);
      if (tvUID == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again for the private root
      // field, so getRoot and relativeLayout2 return the same object.
      return new RvItemAllwaitBinding((ConstraintLayout) rootView, btnOK, controlpanel,
          imgUserPhoto, linearLayout12, linearLayout9, llMid, relativeLayout2, restaurantRating2,
          textView11, textView29, textView30, tvBuyerTotalBuynos, tvBuyerTotalBuynosSameCat,
          tvCatName, tvDate, tvDayJoin, tvLocation, tvRatingNos, tvRemark, tvTotalHours, tvUID,
          tvUsername, view2);
    }
    // getResourceName turns the numeric id into a readable resource name for the message; for
    // example, a missing tvUID yields a name ending in id/tvUID.
    String missingId = rootView.getResources().getResourceName(id);
    // The caller gets no partially filled binding: a layout that lacks any required view fails the
    // whole bind call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
