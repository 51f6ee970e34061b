/*
 * Keeps references to the views of layout activity_userprofilel. Either inflate overload inflates
 * the layout and hands the root to bind, which looks up every required child id in a fixed order
 * and builds the binding only if all are found. The first missing id stops the lookups and throws
 * a NullPointerException naming that id, so no binding exists with a null field. getRoot returns
 * the CoordinatorLayout that was passed to bind.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Binding for activity_userprofilel.
 */
public final class ActivityUserprofilelBinding implements ViewBinding {
  /**
   * The root given to bind; bind casts it, so a layout whose root is another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Each public field below is set once in the constructor and is never null, because bind only
   * constructs after finding all of them.
   */
  @NonNull
  public final ImageView imageView5;

  /**
   * A CircleImageView from the app's ui.custom package, looked up like any other child view.
   */
  @NonNull
  public final CircleImageView imgUserPhoto;

  @NonNull
  public final LinearLayout llCredit;

  @NonNull
  public final LinearLayout loHaveRating;

  @NonNull
  public final LinearLayout loPrivateZone;

  /**
   * A MaterialRatingBar from the materialratingbar library, bound under id restaurantRating.
   */
  @NonNull
  public final MaterialRatingBar restaurantRating;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textView31;

  @NonNull
  public final TextView textView32;

  @NonNull
  public final TextView tvAboutme;

  @NonNull
  public final TextView tvCredits;

  @NonNull
  public final TextView tvDisplayName;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvFCMtoken;

  @NonNull
  public final TextView tvFansNos;

  @NonNull
  public final TextView tvFollowingNos;

  @NonNull
  public final TextView tvJoinDate;

  @NonNull
  public final TextView tvKarma;

  @NonNull
  public final TextView tvNoRating;

  @NonNull
  public final TextView tvPhoneNos;

  @NonNull
  public final TextView tvPhotoURL;

  @NonNull
  public final TextView tvPostNos;

  @NonNull
  public final TextView tvProducts;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvUid;

  /**
   * Bound from id view_pager; the field name is that id in camel case.
   */
  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityUserprofilelBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageView5, @NonNull CircleImageView imgUserPhoto,
      @NonNull LinearLayout llCredit, @NonNull LinearLayout loHaveRating,
      @NonNull LinearLayout loPrivateZone, @NonNull MaterialRatingBar restaurantRating,
      @NonNull TabLayout tabs, @NonNull TextView textView31, @NonNull TextView textView32,
      @NonNull TextView tvAboutme, @NonNull TextView tvCredits, @NonNull TextView tvDisplayName,
      @NonNull TextView tvEmail, @NonNull TextView tvFCMtoken, @NonNull TextView tvFansNos,
      @NonNull TextView tvFollowingNos, @NonNull TextView tvJoinDate, @NonNull TextView tvKarma,
      @NonNull TextView tvNoRating, @NonNull TextView tvPhoneNos, @NonNull TextView tvPhotoURL,
      @NonNull TextView tvPostNos, @NonNull TextView tvProducts, @NonNull TextView tvRank,
      @NonNull TextView tvUid, @NonNull ViewPager2 viewPager) {
    // Stores each view as given; the constructor does no checks of its own.
    this.rootView = rootView;
    this.imageView5 = imageView5;
    this.imgUserPhoto = imgUserPhoto;
    this.llCredit = llCredit;
    this.loHaveRating = loHaveRating;
    this.loPrivateZone = loPrivateZone;
    this.restaurantRating = restaurantRating;
    this.tabs = tabs;
    this.textView31 = textView31;
    this.textView32 = textView32;
    this.tvAboutme = tvAboutme;
    this.tvCredits = tvCredits;
    this.tvDisplayName = tvDisplayName;
    this.tvEmail = tvEmail;
    this.tvFCMtoken = tvFCMtoken;
    this.tvFansNos = tvFansNos;
    this.tvFollowingNos = tvFollowingNos;
    this.tvJoinDate = tvJoinDate;
    this.tvKarma = tvKarma;
    this.tvNoRating = tvNoRating;
    this.tvPhoneNos = tvPhoneNos;
    this.tvPhotoURL = tvPhotoURL;
    this.tvPostNos = tvPostNos;
    this.tvProducts = tvProducts;
    this.tvRank = tvRank;
    this.tvUid = tvUid;
    this.viewPager = viewPager;
  }

  /**
   * Returns the same root object on each call; nothing is looked up again.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the root is inflated without a parent's layout params and left unattached.
   */
  @NonNull
  public static ActivityUserprofilelBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserprofilelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached, so the root's layout params come from parent when one is given,
    // and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_userprofilel, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attaching, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityUserprofilelBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it still names the one that was not found.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw after it; only a full pass
    // reaches the return inside.
    missingId: {
      id = R.id.imageView5;
      // findChildViewById searches below rootView, not rootView itself, and returns null when the
      // id is absent.
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        // Skips all later lookups; id still holds R.id.imageView5 for the message.
        break missingId;
      }

      id = R.id.imgUserPhoto;
      // Same pattern for each id: set id, look it up, break on null.
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      id = R.id.llCredit;
      LinearLayout llCredit = ViewBindings.findChildViewById(rootView, id);
      if (llCredit == null) {
        break missingId;
      }

      id = R.id.loHaveRating;
      LinearLayout loHaveRating = ViewBindings.findChildViewById(rootView, id);
      if (loHaveRating == null) {
        break missingId;
      }

      id = R.id.loPrivateZone;
      LinearLayout loPrivateZone = ViewBindings.findChildViewById(rootView, id);
      if (loPrivateZone == null) {
        break missingId;
      }

      id = R.id.restaurantRating;
      MaterialRatingBar restaurantRating = ViewBindings.findChildViewById(rootView, id);
      if (restaurantRating == null) {
        break missingId;
      }

      id = R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.textView31;
      TextView textView31 = ViewBindings.findChildViewById(rootView, id);
      if (textView31 == null) {
        break missingId;
      }

      id = R.id.textView32;
      TextView textView32 = ViewBindings.findChildViewById(rootView, id);
      if (textView32 == null) {
        break missingId;
      }

      id = R.id.tvAboutme;
      TextView tvAboutme = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutme == null) {
        break missingId;
      }

      id = R.id.tvCredits;
      TextView tvCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvCredits == null) {
        break missingId;
      }

      id = R.id.tvDisplayName;
      TextView tvDisplayName = ViewBindings.findChildViewById(rootView, id);
      if (tvDisplayName == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvFCMtoken;
      TextView tvFCMtoken = ViewBindings.findChildViewById(rootView, id);
      if (tvFCMtoken == null) {
        break missingId;
      }

      id = R.id.tvFansNos;
      TextView tvFansNos = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNos == null) {
        break missingId;
      }

      id = R.id.tvFollowingNos;
      TextView tvFollowingNos = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowingNos == null) {
        break missingId;
      }

      id = R.id.tvJoinDate;
      TextView tvJoinDate = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinDate == null) {
        break missingId;
      }

      id = R.id.tvKarma;
      TextView tvKarma = ViewBindings.findChildViewById(rootView, id);
      if (tvKarma == null) {
        break missingId;
      }

      id = R.id.tvNoRating;
      TextView tvNoRating = ViewBindings.findChildViewById(rootView, id);
      if (tvNoRating == null) {
        break missingId;
      }

      id = R.id.tvPhoneNos;
      TextView tvPhoneNos = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoneNos == null) {
        break missingId;
      }

      id = R.id.tvPhotoURL;
      TextView tvPhotoURL = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoURL == null) {
        break missingId;
      }

      id = R.id.tvPostNos;
      TextView tvPostNos = ViewBindings.findChildViewById(rootView, id);
      if (tvPostNos == null) {
        break missingId;
      }

      id = R.id.tvProducts;
      TextView tvProducts = ViewBindings.findChildViewById(rootView, id);
      if (tvProducts == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvUid;
      TextView tvUid = ViewBindings.findChildViewById(rootView, id);
      if (tvUid == null) {
        break missingId;
      }

      // The last lookup; getting past it means every required view was found.
      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; with so many TextViews of one type, a
      // swap would still compile and bind the wrong view to a field.
      return new ActivityUserprofilelBinding((CoordinatorLayout) rootView, imageView5, imgUserPhoto,
          llCredit, loHaveRating, loPrivateZone, restaurantRating, tabs, textView31, textView32,
          tvAboutme, tvCredits, tvDisplayName, tvEmail, tvFCMtoken, tvFansNos, tvFollowingNos,
          tvJoinDate, tvKarma, tvNoRating, tvPhoneNos, tvPhotoURL, tvPostNos, tvProducts, tvRank,
          tvUid, viewPager);
    }
    // Turns the numeric id into its resource name, in the form package:id/entry, so a missing
    // tvUid gives a name ending in id/tvUid.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later ids are never checked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
