/*
 * Turns the activity_benefit_detail layout into an object with one typed, final field per required
 * view, so callers skip repeated findViewById calls and casts. Both inflate overloads end in bind.
 * bind looks up each id under the root in a fixed order and stops at the first one not found,
 * throwing a NullPointerException that names it; otherwise it passes every view to the private
 * constructor. The root view is cast, not looked up, and the same object backs both getRoot and
 * mainContainer. An instance only holds references set once; the views stay owned by the hierarchy
 * they were inflated into.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.selrilin.hkwelfare.R;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

/**
 * Once built, every field is non-null, since bind reaches the constructor only after every lookup
 * returns a view.
 */
public final class ActivityBenefitDetailBinding implements ViewBinding {
  /**
   * Returned by getRoot; holds the same object as mainContainer, because bind puts the root into
   * both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout SendFrame;

  @NonNull
  public final AppBarLayout appbarlayout;

  @NonNull
  public final ConstraintLayout benefitTopCard;

  @NonNull
  public final ImageView btnSendDiscussion;

  @NonNull
  public final CheckBox chk1;

  @NonNull
  public final CheckBox chk2;

  @NonNull
  public final CheckBox chk3;

  @NonNull
  public final EditText edTxtDiscussionMesg;

  /**
   * Never looked up by id: bind fills it with the root itself, so it is the root, not a child.
   */
  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final TextView nowStatus;

  @NonNull
  public final TextView providername;

  @NonNull
  public final TextView restaurantCategory;

  @NonNull
  public final TextView restaurantCity;

  @NonNull
  public final TextView restaurantCityDivider;

  @NonNull
  public final ImageView restaurantImage;

  @NonNull
  public final TextView restaurantName;

  @NonNull
  public final TextView restaurantNumRatings;

  @NonNull
  public final MaterialRatingBar restaurantRating;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ConstraintLayout topContainer;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvnowStatus;

  /**
   * Declared as plain View, so bind accepts any widget class under this id, while the other
   * lookups cast to a narrower type.
   */
  @NonNull
  public final View view;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Private, so only bind creates instances. Arguments are matched by position and many share a
   * type, e.g. nine TextView parameters, so a swapped pair in the call from bind would still
   * compile and silently misassign fields; keep the two lists in the same order.
   */
  private ActivityBenefitDetailBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout SendFrame, @NonNull AppBarLayout appbarlayout,
      @NonNull ConstraintLayout benefitTopCard, @NonNull ImageView btnSendDiscussion,
      @NonNull CheckBox chk1, @NonNull CheckBox chk2, @NonNull CheckBox chk3,
      @NonNull EditText edTxtDiscussionMesg, @NonNull CoordinatorLayout mainContainer,
      @NonNull TextView nowStatus, @NonNull TextView providername,
      @NonNull TextView restaurantCategory, @NonNull TextView restaurantCity,
      @NonNull TextView restaurantCityDivider, @NonNull ImageView restaurantImage,
      @NonNull TextView restaurantName, @NonNull TextView restaurantNumRatings,
      @NonNull MaterialRatingBar restaurantRating, @NonNull TabLayout tabs,
      @NonNull ConstraintLayout topContainer, @NonNull TextView tvDate, @NonNull TextView tvnowStatus,
      @NonNull View view, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.SendFrame = SendFrame;
    this.appbarlayout = appbarlayout;
    this.benefitTopCard = benefitTopCard;
    this.btnSendDiscussion = btnSendDiscussion;
    this.chk1 = chk1;
    this.chk2 = chk2;
    this.chk3 = chk3;
    this.edTxtDiscussionMesg = edTxtDiscussionMesg;
    this.mainContainer = mainContainer;
    this.nowStatus = nowStatus;
    this.providername = providername;
    this.restaurantCategory = restaurantCategory;
    this.restaurantCity = restaurantCity;
    this.restaurantCityDivider = restaurantCityDivider;
    this.restaurantImage = restaurantImage;
    this.restaurantName = restaurantName;
    this.restaurantNumRatings = restaurantNumRatings;
    this.restaurantRating = restaurantRating;
    this.tabs = tabs;
    this.topContainer = topContainer;
    this.tvDate = tvDate;
    this.tvnowStatus = tvnowStatus;
    this.view = view;
    this.viewPager = viewPager;
  }

  /**
   * Narrows ViewBinding's View return type to CoordinatorLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent, LayoutInflater has no parent to build layout params from, so the root's
   * layout_ attributes are dropped and the root stays unattached until the caller adds it, for
   * example with setContentView(getRoot()).
   */
  @NonNull
  public static ActivityBenefitDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBenefitDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater generate layout params for the root, while false keeps it
    // from attaching; attaching is done below only when asked.
    View root = inflater.inflate(R.layout.activity_benefit_detail, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups start from root whether or not it was just attached, so attaching does not change
    // which views are found.
    return bind(root);
  }

  /**
   * Also works on a root inflated elsewhere. The root must be a CoordinatorLayout holding every id
   * below; ids are checked in field order and only the first missing one is reported, e.g. with
   * both chk2 and tvDate absent the message names chk2.
   */
  @NonNull
  public static ActivityBenefitDetailBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id left in "id" for the error message.
    int id;
    // Each found view is a local scoped to this block, so the constructor call below can only run
    // once all of them are non-null.
    missingId: {
      id = R.id.SendFrame;
      // The result is cast to LinearLayout on assignment, so a view of another class under this id
      // throws ClassCastException here instead of breaking out.
      LinearLayout SendFrame = ViewBindings.findChildViewById(rootView, id);
      if (SendFrame == null) {
        break missingId;
      }

      id = R.id.appbarlayout;
      AppBarLayout appbarlayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarlayout == null) {
        break missingId;
      }

      id = R.id.benefit_top_card;
      ConstraintLayout benefitTopCard = ViewBindings.findChildViewById(rootView, id);
      if (benefitTopCard == null) {
        break missingId;
      }

      id = R.id.btnSendDiscussion;
      ImageView btnSendDiscussion = ViewBindings.findChildViewById(rootView, id);
      if (btnSendDiscussion == null) {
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

      id = R.id.edTxtDiscussionMesg;
      EditText edTxtDiscussionMesg = ViewBindings.findChildViewById(rootView, id);
      if (edTxtDiscussionMesg == null) {
        break missingId;
      }

      // The root is used directly, with no lookup: a root of another class throws
      // ClassCastException here, not the missing-view message. id still holds edTxtDiscussionMesg,
      // but nothing breaks out before the next assignment.
      CoordinatorLayout mainContainer = (CoordinatorLayout) rootView;

      id = R.id.nowStatus;
      TextView nowStatus = ViewBindings.findChildViewById(rootView, id);
      if (nowStatus == null) {
        break missingId;
      }

      id = R.id.providername;
      TextView providername = ViewBindings.findChildViewById(rootView, id);
      if (providername == null) {
        break missingId;
      }

      id = R.id.restaurantCategory;
      TextView restaurantCategory = ViewBindings.findChildViewById(rootView, id);
      if (restaurantCategory == null) {
        break missingId;
      }

      id = R.id.restaurantCity;
      TextView restaurantCity = ViewBindings.findChildViewById(rootView, id);
      if (restaurantCity == null) {
        break missingId;
      }

      id = R.id.restaurantCity_divider;
      TextView restaurantCityDivider = ViewBindings.findChildViewById(rootView, id);
      if (restaurantCityDivider == null) {
        break missingId;
      }

      id = R.id.restaurantImage;
      ImageView restaurantImage = ViewBindings.findChildViewById(rootView, id);
      if (restaurantImage == null) {
        break missingId;
      }

      id = R.id.restaurantName;
      TextView restaurantName = ViewBindings.findChildViewById(rootView, id);
      if (restaurantName == null) {
        break missingId;
      }

      id = R.id.restaurantNumRatings;
      TextView restaurantNumRatings = ViewBindings.findChildViewById(rootView, id);
      if (restaurantNumRatings == null) {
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

      id = R.id.topContainer;
      ConstraintLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvnowStatus;
      TextView tvnowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvnowStatus == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // rootView is cast again here and also passed in as mainContainer, so those two fields refer
      // to one object.
      return new ActivityBenefitDetailBinding((CoordinatorLayout) rootView, SendFrame, appbarlayout,
          benefitTopCard, btnSendDiscussion, chk1, chk2, chk3, edTxtDiscussionMesg, mainContainer,
          nowStatus, providername, restaurantCategory, restaurantCity, restaurantCityDivider,
          restaurantImage, restaurantName, restaurantNumRatings, restaurantRating, tabs,
          topContainer, tvDate, tvnowStatus, view, viewPager);
    }
    // Reached only through a break; id still holds the failed lookup, and getResourceName gives
    // the package:type/entry form, e.g. "com.selrilin.hkwelfare:id/tvDate".
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, not the raw integer id, so the failing view can be
    // read straight from the stack trace.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
