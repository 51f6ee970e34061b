/*
 * Binds the views of the rv_item_joboffer layout to typed final fields, so code that fills a list
 * item can reach each view without searching for it again. Both inflate overloads inflate the
 * layout and end in bind, and bind can also be called directly on a root that was inflated
 * elsewhere. bind finds every required child by id in a fixed order and calls the private
 * constructor only after all of them were found, so an instance never holds a null view. If a
 * child is missing, bind throws a NullPointerException naming that id.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class RvItemJobofferBinding implements ViewBinding {
  /**
   * Top-level view of the item, returned by getRoot. It is the same object as linearLayout5,
   * because bind passes the root, cast to ConstraintLayout, for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Like every public field here, this is set once in the constructor and never reassigned, so a
   * holder can keep the binding and reuse the references for the item's lifetime.
   */
  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final LinearLayout btnPM;

  @NonNull
  public final LinearLayout controlpanel;

  @NonNull
  public final ImageView imageView3;

  /**
   * Typed as the app's CircleImageView rather than a platform ImageView. The typed lookup in bind
   * therefore needs the layout to declare that class under this id.
   */
  @NonNull
  public final CircleImageView imgUserPhoto;

  /**
   * Not looked up by id. bind fills it with the root view itself, so it aliases rootView rather
   * than naming a separate child.
   */
  @NonNull
  public final ConstraintLayout linearLayout5;

  @NonNull
  public final ConstraintLayout llMid;

  /**
   * Typed as MaterialRatingBar from the materialratingbar library. bind infers the lookup type
   * from this declaration, so the view with id restaurantRating2 must be of that class.
   */
  @NonNull
  public final MaterialRatingBar restaurantRating2;

  @NonNull
  public final TextView textView27;

  @NonNull
  public final TableRow tr0;

  @NonNull
  public final TableRow tr1;

  @NonNull
  public final TableRow tr2;

  @NonNull
  public final TableRow tr3;

  @NonNull
  public final TableRow trp0;

  @NonNull
  public final TableRow trprice;

  /**
   * Field names are the camel-cased layout ids. As bind shows, this field is found through
   * R.id.tv_buyerTotalBuynos.
   */
  @NonNull
  public final TextView tvBuyerTotalBuynos;

  @NonNull
  public final TextView tvBuyerTotalBuynosSameCat;

  @NonNull
  public final TextView tvDayJoin;

  @NonNull
  public final TextView tvLastupdate;

  @NonNull
  public final TextView tvPrice;

  @NonNull
  public final TextView tvRatingNos;

  @NonNull
  public final TextView tvStage0;

  @NonNull
  public final TextView tvStage0t;

  @NonNull
  public final TextView tvStage1;

  @NonNull
  public final TextView tvStage1t;

  @NonNull
  public final TextView tvStage2;

  @NonNull
  public final TextView tvStage2t;

  @NonNull
  public final TextView tvStage3;

  @NonNull
  public final TextView tvStagep0;

  @NonNull
  public final TextView tvStagep0t;

  @NonNull
  public final TextView tvUID;

  @NonNull
  public final TextView tvUsername;

  /**
   * Private, so the only way to get an instance is through bind after every lookup succeeded. It
   * stores the references without checking them and relies on bind having rejected nulls.
   */
  private RvItemJobofferBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnCancel,
      @NonNull TextView btnOK, @NonNull LinearLayout btnPM, @NonNull LinearLayout controlpanel,
      @NonNull ImageView imageView3, @NonNull CircleImageView imgUserPhoto,
      @NonNull ConstraintLayout linearLayout5, @NonNull ConstraintLayout llMid,
      @NonNull MaterialRatingBar restaurantRating2, @NonNull TextView textView27,
      @NonNull TableRow tr0, @NonNull TableRow tr1, @NonNull TableRow tr2, @NonNull TableRow tr3,
      @NonNull TableRow trp0, @NonNull TableRow trprice, @NonNull TextView tvBuyerTotalBuynos,
      @NonNull TextView tvBuyerTotalBuynosSameCat, @NonNull TextView tvDayJoin,
      @NonNull TextView tvLastupdate, @NonNull TextView tvPrice, @NonNull TextView tvRatingNos,
      @NonNull TextView tvStage0, @NonNull TextView tvStage0t, @NonNull TextView tvStage1,
      @NonNull TextView tvStage1t, @NonNull TextView tvStage2, @NonNull TextView tvStage2t,
      @NonNull TextView tvStage3, @NonNull TextView tvStagep0, @NonNull TextView tvStagep0t,
      @NonNull TextView tvUID, @NonNull TextView tvUsername) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.btnPM = btnPM;
    this.controlpanel = controlpanel;
    this.imageView3 = imageView3;
    this.imgUserPhoto = imgUserPhoto;
    this.linearLayout5 = linearLayout5;
    this.llMid = llMid;
    this.restaurantRating2 = restaurantRating2;
    this.textView27 = textView27;
    this.tr0 = tr0;
    this.tr1 = tr1;
    this.tr2 = tr2;
    this.tr3 = tr3;
    this.trp0 = trp0;
    this.trprice = trprice;
    this.tvBuyerTotalBuynos = tvBuyerTotalBuynos;
    this.tvBuyerTotalBuynosSameCat = tvBuyerTotalBuynosSameCat;
    this.tvDayJoin = tvDayJoin;
    this.tvLastupdate = tvLastupdate;
    this.tvPrice = tvPrice;
    this.tvRatingNos = tvRatingNos;
    this.tvStage0 = tvStage0;
    this.tvStage0t = tvStage0t;
    this.tvStage1 = tvStage1;
    this.tvStage1t = tvStage1t;
    this.tvStage2 = tvStage2;
    this.tvStage2t = tvStage2t;
    this.tvStage3 = tvStage3;
    this.tvStagep0 = tvStagep0;
    this.tvStagep0t = tvStagep0t;
    this.tvUID = tvUID;
    this.tvUsername = tvUsername;
  }

  /**
   * Satisfies ViewBinding with the narrower ConstraintLayout return type, so callers can use
   * constraint-specific methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Overload for callers with no parent: it passes null and false, so the root gets no parent
   * layout params and stays detached.
   */
  @NonNull
  public static RvItemJobofferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent. With a null parent, the addView call below
   * throws a NullPointerException.
   */
  @NonNull
  public static RvItemJobofferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // deferred here because inflating with attachToRoot true would return the parent, and bind
    // needs the item's own root.
    View root = inflater.inflate(R.layout.rv_item_joboffer, parent, false);
    // Adding the view after inflation ends with the same view tree as attaching during inflation,
    // while root still refers to the item view.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Searches only below rootView. Because lookups stop at the first null, the reported id is the
   * first missing one in the order below, even when several are absent.
   */
  @NonNull
  public static RvItemJobofferBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out with its id.
    int id;
    // The labeled block gives every null check one shared exit: a break jumps past the return, and
    // id still holds the last id tried. Example: if tvDayJoin were absent, all earlier lookups
    // pass, the break happens with id equal to R.id.tvDayJoin, and the message names that id.
    missingId: {
      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.btnPM;
      LinearLayout btnPM = ViewBindings.findChildViewById(rootView, id);
      if (btnPM == null) {
        break missingId;
      }

      id = R.id.controlpanel;
      LinearLayout controlpanel = ViewBindings.findChildViewById(rootView, id);
      if (controlpanel == null) {
        break missingId;
      }

      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imgUserPhoto;
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      // The root is cast directly rather than searched for. A layout whose root is not a
      // ConstraintLayout fails here with a ClassCastException, not with the missing-id message.
      ConstraintLayout linearLayout5 = (ConstraintLayout) rootView;

      id = R.id.llMid;
      ConstraintLayout llMid = ViewBindings.findChildViewById(rootView, id);
      if (llMid == null) {
        break missingId;
      }

      id = R.id.restaurantRating2;
      MaterialRatingBar restaurantRating2 = ViewBindings.findChildViewById(rootView, id);
      if (restaurantRating2 == null) {
        break missingId;
      }

      id = R.id.textView27;
      TextView textView27 = ViewBindings.findChildViewById(rootView, id);
      if (textView27 == null) {
        break missingId;
      }

      id = R.id.tr0;
      TableRow tr0 = ViewBindings.findChildViewById(rootView, id);
      if (tr0 == null) {
        break missingId;
      }

      id = R.id.tr1;
      TableRow tr1 = ViewBindings.findChildViewById(rootView, id);
      if (tr1 == null) {
        break missingId;
      }

      id = R.id.tr2;
      TableRow tr2 = ViewBindings.findChildViewById(rootView, id);
      if (tr2 == null) {
        break missingId;
      }

      id = R.id.tr3;
      TableRow tr3 = ViewBindings.findChildViewById(rootView, id);
      if (tr3 == null) {
        break missingId;
      }

      id = R.id.trp0;
      TableRow trp0 = ViewBindings.findChildViewById(rootView, id);
      if (trp0 == null) {
        break missingId;
      }

      id = R.id.trprice;
      TableRow trprice = ViewBindings.findChildViewById(rootView, id);
      if (trprice == null) {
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

      id = R.id.tvDayJoin;
      TextView tvDayJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvDayJoin == null) {
        break missingId;
      }

      id = R.id.tv_lastupdate;
      TextView tvLastupdate = ViewBindings.findChildViewById(rootView, id);
      if (tvLastupdate == null) {
        break missingId;
      }

      id = R.id.tv_price;
      TextView tvPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPrice == null) {
        break missingId;
      }

      id = R.id.tvRatingNos;
      TextView tvRatingNos = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingNos == null) {
        break missingId;
      }

      id = R.id.tv_stage0;
      TextView tvStage0 = ViewBindings.findChildViewById(rootView, id);
      if (tvStage0 == null) {
        break missingId;
      }

      id = R.id.tv_stage0t;
      TextView tvStage0t = ViewBindings.findChildViewById(rootView, id);
      if (tvStage0t == null) {
        break missingId;
      }

      id = R.id.tv_stage1;
      TextView tvStage1 = ViewBindings.findChildViewById(rootView, id);
      if (tvStage1 == null) {
        break missingId;
      }

      id = R.id.tv_stage1t;
      TextView tvStage1t = ViewBindings.findChildViewById(rootView, id);
      if (tvStage1t == null) {
        break missingId;
      }

      id = R.id.tv_stage2;
      TextView tvStage2 = ViewBindings.findChildViewById(rootView, id);
      if (tvStage2 == null) {
        break missingId;
      }

      id = R.id.tv_stage2t;
      TextView tvStage2t = ViewBindings.findChildViewById(rootView, id);
      if (tvStage2t == null) {
        break missingId;
      }

      id = R.id.tv_stage3;
      TextView tvStage3 = ViewBindings.findChildViewById(rootView, id);
      if (tvStage3 == null) {
        break missingId;
      }

      id = R.id.tv_stagep0;
      TextView tvStagep0 = ViewBindings.findChildViewById(rootView, id);
      if (tvStagep0 == null) {
        break missingId;
      }

      id = R.id.tv_stagep0t;
      TextView tvStagep0t = ViewBindings.findChildViewById(rootView, id);
      if (tvStagep0t == null) {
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

      // Reached only when every lookup returned a view. The root is cast again for the rootView
      // argument, so getRoot and linearLayout5 return one object.
      return new RvItemJobofferBinding((ConstraintLayout) rootView, btnCancel, btnOK, btnPM,
          controlpanel, imageView3, imgUserPhoto, linearLayout5, llMid, restaurantRating2,
          textView27, tr0, tr1, tr2, tr3, trp0, trprice, tvBuyerTotalBuynos,
          tvBuyerTotalBuynosSameCat, tvDayJoin, tvLastupdate, tvPrice, tvRatingNos, tvStage0,
          tvStage0t, tvStage1, tvStage1t, tvStage2, tvStage2t, tvStage3, tvStagep0, tvStagep0t,
          tvUID, tvUsername);
    }
    // getResourceName turns the numeric id into its package:type/entry name so the message is
    // readable. For example, a missing tv_price gives a name ending in id/tv_price.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps the @NonNull contract that bind and both inflate
    // overloads declare.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
