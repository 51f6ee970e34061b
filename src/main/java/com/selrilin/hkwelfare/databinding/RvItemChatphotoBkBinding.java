/*
 * Binds the rv_item_chatphoto_bk layout: inflation yields a root, and bind looks up six required
 * children by ID and wraps them with the root in one immutable holder. Lookups run in field order.
 * The first absent child ends the search with a NullPointerException that names its resource, so
 * later children are never checked. One child must be a RoundedCornerImageView, so the layout must
 * declare that exact class for its cast to succeed.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.RoundedCornerImageView;

public final class RvItemChatphotoBkBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView9;

  @NonNull
  public final RoundedCornerImageView imgView;

  @NonNull
  public final ConstraintLayout llmesgbody;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTopDate;

  @NonNull
  public final TextView tvUserName;

  private RvItemChatphotoBkBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView9, @NonNull RoundedCornerImageView imgView,
      @NonNull ConstraintLayout llmesgbody, @NonNull TextView tvDate, @NonNull TextView tvTopDate,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.imageView9 = imageView9;
    this.imgView = imgView;
    this.llmesgbody = llmesgbody;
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
  public static RvItemChatphotoBkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatphotoBkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives the root layout params for that parent.
    // The root is attached by hand afterwards when asked, and bind always gets the root rather
    // than the parent.
    View root = inflater.inflate(R.layout.rv_item_chatphoto_bk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatphotoBkBinding bind(@NonNull View rootView) {
    int id;
    // The label lets any failed lookup skip the constructor call. Because id is updated before
    // each search, its value after a break is the ID that was not found.
    missingId: {
      id = R.id.imageView9;
      ImageView imageView9 = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (imageView9 == null) {
        break missingId;
      }

      id = R.id.imgView;
      // A view with this ID that is not a RoundedCornerImageView makes this cast throw
      // ClassCastException rather than reach the missing-view path.
      RoundedCornerImageView imgView =
          (RoundedCornerImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.llmesgbody;
      ConstraintLayout llmesgbody = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (llmesgbody == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTopDate;
      TextView tvTopDate = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopDate == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new RvItemChatphotoBkBinding((ConstraintLayout) rootView, imageView9, imgView,
          llmesgbody, tvDate, tvTopDate, tvUserName);
    }
    // getResourceName turns the numeric ID into its package, type and entry name, so the message
    // identifies the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
