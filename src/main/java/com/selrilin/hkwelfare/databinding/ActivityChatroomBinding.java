/*
 * Binds the activity_chatroom layout to an object with one typed, final field per required view.
 * The inflate overloads inflate the layout and hand the root to bind. bind checks each id in field
 * order under a ConstraintLayout root and throws a NullPointerException naming the first one
 * missing; otherwise it builds the instance through the private constructor. Unlike the other
 * bindings here, no field aliases the root: chatroomMainContainer is found by id among its
 * descendants. Two fields use view classes from the app's ui.custom package, so bind also checks
 * their types through casts on assignment.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;
import com.selrilin.hkwelfare.ui.custom.ZoomImageView;

/**
 * All fields are non-null once constructed, since bind calls the constructor only after every
 * lookup returns a view.
 */
public final class ActivityChatroomBinding implements ViewBinding {
  /**
   * The inflated root, exposed through getRoot; no other field refers to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout SendFrame;

  @NonNull
  public final Toolbar activityMainToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final ImageView btnAddPhoto;

  @NonNull
  public final ImageView btnClosePhoto;

  @NonNull
  public final ImageView btnSend;

  @NonNull
  public final ConstraintLayout chatroomInfo;

  /**
   * A descendant with its own id, so it is a separate view from rootView even though both are
   * ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout chatroomMainContainer;

  @NonNull
  public final EditText edTxtEnterMesg;

  @NonNull
  public final ImageView imageView;

  /**
   * Typed as CircleImageView, unlike its neighbour imageView, so the layout must declare that
   * class under this id or bind throws ClassCastException.
   */
  @NonNull
  public final CircleImageView imageView10;

  @NonNull
  public final ZoomImageView imgToupload;

  @NonNull
  public final LinearLayout llUsername;

  @NonNull
  public final RecyclerView rvMesg;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView5;

  @NonNull
  public final TextView tvLastSeen;

  /**
   * Private, so only bind creates instances. Its parameters are positional and several repeat a
   * type, e.g. four ImageView and three TextView, so the call in bind must keep this exact order.
   */
  private ActivityChatroomBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout SendFrame, @NonNull Toolbar activityMainToolbar,
      @NonNull AppBarLayout appBarLayout, @NonNull ImageView btnAddPhoto,
      @NonNull ImageView btnClosePhoto, @NonNull ImageView btnSend,
      @NonNull ConstraintLayout chatroomInfo, @NonNull ConstraintLayout chatroomMainContainer,
      @NonNull EditText edTxtEnterMesg, @NonNull ImageView imageView,
      @NonNull CircleImageView imageView10, @NonNull ZoomImageView imgToupload,
      @NonNull LinearLayout llUsername, @NonNull RecyclerView rvMesg, @NonNull TextView textView,
      @NonNull TextView textView5, @NonNull TextView tvLastSeen) {
    this.rootView = rootView;
    this.SendFrame = SendFrame;
    this.activityMainToolbar = activityMainToolbar;
    this.appBarLayout = appBarLayout;
    this.btnAddPhoto = btnAddPhoto;
    this.btnClosePhoto = btnClosePhoto;
    this.btnSend = btnSend;
    this.chatroomInfo = chatroomInfo;
    this.chatroomMainContainer = chatroomMainContainer;
    this.edTxtEnterMesg = edTxtEnterMesg;
    this.imageView = imageView;
    this.imageView10 = imageView10;
    this.imgToupload = imgToupload;
    this.llUsername = llUsername;
    this.rvMesg = rvMesg;
    this.textView = textView;
    this.textView5 = textView5;
    this.tvLastSeen = tvLastSeen;
  }

  /**
   * Narrows the return to ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params for the root, but attachment is left to the check below.
    View root = inflater.inflate(R.layout.activity_chatroom, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can bind a root inflated elsewhere; the root must be a ConstraintLayout, and the first absent
   * id in field order is the one reported, e.g. a layout lacking both btnSend and tvLastSeen
   * reports btnSend.
   */
  @NonNull
  public static ActivityChatroomBinding bind(@NonNull View rootView) {
    // Any missing view breaks out with its id left in "id" for the error message.
    int id;
    missingId: {
      id = R.id.SendFrame;
      LinearLayout SendFrame = ViewBindings.findChildViewById(rootView, id);
      if (SendFrame == null) {
        break missingId;
      }

      // Same id constant that ActivityMainBinding looks up; since the search runs under this
      // layout's root only, each binding gets its own toolbar.
      id = R.id.activity_main_toolbar;
      Toolbar activityMainToolbar = ViewBindings.findChildViewById(rootView, id);
      if (activityMainToolbar == null) {
        break missingId;
      }

      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btnAddPhoto;
      ImageView btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnClosePhoto;
      ImageView btnClosePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnClosePhoto == null) {
        break missingId;
      }

      id = R.id.btnSend;
      ImageView btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.chatroomInfo;
      ConstraintLayout chatroomInfo = ViewBindings.findChildViewById(rootView, id);
      if (chatroomInfo == null) {
        break missingId;
      }

      id = R.id.chatroomMainContainer;
      ConstraintLayout chatroomMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (chatroomMainContainer == null) {
        break missingId;
      }

      id = R.id.edTxtEnterMesg;
      EditText edTxtEnterMesg = ViewBindings.findChildViewById(rootView, id);
      if (edTxtEnterMesg == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView10;
      CircleImageView imageView10 = ViewBindings.findChildViewById(rootView, id);
      if (imageView10 == null) {
        break missingId;
      }

      id = R.id.imgToupload;
      // Cast to ZoomImageView on assignment, so a different class under this id throws
      // ClassCastException rather than breaking out.
      ZoomImageView imgToupload = ViewBindings.findChildViewById(rootView, id);
      if (imgToupload == null) {
        break missingId;
      }

      id = R.id.llUsername;
      LinearLayout llUsername = ViewBindings.findChildViewById(rootView, id);
      if (llUsername == null) {
        break missingId;
      }

      id = R.id.rvMesg;
      RecyclerView rvMesg = ViewBindings.findChildViewById(rootView, id);
      if (rvMesg == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView5;
      TextView textView5 = ViewBindings.findChildViewById(rootView, id);
      if (textView5 == null) {
        break missingId;
      }

      id = R.id.tvLastSeen;
      TextView tvLastSeen = ViewBindings.findChildViewById(rootView, id);
      if (tvLastSeen == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups, so a root of the wrong class fails only
      // once every child was found.
      return new ActivityChatroomBinding((ConstraintLayout) rootView, SendFrame, activityMainToolbar,
          appBarLayout, btnAddPhoto, btnClosePhoto, btnSend, chatroomInfo, chatroomMainContainer,
          edTxtEnterMesg, imageView, imageView10, imgToupload, llUsername, rvMesg, textView,
          textView5, tvLastSeen);
    }
    // Reached only through a break, with id naming the failed lookup, e.g.
    // "com.selrilin.hkwelfare:id/rvMesg".
    String missingId = rootView.getResources().getResourceName(id);
    // The resolved name, rather than the raw integer, makes the failing view readable in the
    // exception message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
