/*
 * Holds typed references to the required views of the rv_item_chatmesg row, which show a sender
 * image, name, message text and two dates. inflate builds the tree from that layout and passes the
 * root to bind, which resolves the IDs in a fixed order and throws on the first missing one before
 * building the holder. The root ConstraintLayout is reachable both through getRoot and as
 * relativeLayout3, while llmesgbody is a separate, nested ConstraintLayout.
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

public final class RvItemChatmesgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView imgView;

  @NonNull
  public final ConstraintLayout llmesgbody;

  /**
   * Same object as the private root: bind assigns the root view to this field instead of searching
   * for it.
   */
  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final TextView tvChatMesg;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTopDate;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private; only bind creates instances, after every lookup has succeeded.
   */
  private RvItemChatmesgBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imgView, @NonNull ConstraintLayout llmesgbody,
      @NonNull ConstraintLayout relativeLayout3, @NonNull TextView tvChatMesg,
      @NonNull TextView tvDate, @NonNull TextView tvTopDate, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.imgView = imgView;
    this.llmesgbody = llmesgbody;
    this.relativeLayout3 = relativeLayout3;
    this.tvChatMesg = tvChatMesg;
    this.tvDate = tvDate;
    this.tvTopDate = tvTopDate;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemChatmesgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no parent-derived layout params until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatmesgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but not attaching keeps the returned view as the row root, which bind needs;
    // attaching here would make inflate return parent instead.
    View root = inflater.inflate(R.layout.rv_item_chatmesg, parent, false);
    // addView is called on parent directly, so parent must not be null when attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatmesgBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup that returns null breaks out of this block with id set to that view's ID, and
    // control then reaches the throw below.
    missingId: {
      id = R.id.imgView;
      CircleImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.llmesgbody;
      ConstraintLayout llmesgbody = ViewBindings.findChildViewById(rootView, id);
      if (llmesgbody == null) {
        break missingId;
      }

      // The root has this ID, and findChildViewById only looks below rootView, so the root is cast
      // instead of searched; a root that is not a ConstraintLayout raises ClassCastException here,
      // after llmesgbody's lookup has already succeeded.
      ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

      id = R.id.tvChatMesg;
      TextView tvChatMesg = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMesg == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTopDate;
      TextView tvTopDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTopDate == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; rootView is cast again for the private root
      // field, so getRoot and relativeLayout3 return the same object.
      return new RvItemChatmesgBinding((ConstraintLayout) rootView, imgView, llmesgbody,
          relativeLayout3, tvChatMesg, tvDate, tvTopDate, tvUserName);
    }
    // Turns the failed numeric ID into a readable resource name, so a missing tvTopDate yields a
    // name ending in id/tvTopDate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
