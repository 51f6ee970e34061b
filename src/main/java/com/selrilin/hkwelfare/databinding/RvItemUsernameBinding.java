/*
 * Binds one rv_item_username row: a LinearLayout root holding a circular user photo, a plain View
 * and three text views. bind looks up the five children by ID and exposes the root a second time
 * as llItemUserName. It builds the binding only when nothing is missing, so every public field of
 * a returned instance is set. Both inflate overloads end in bind.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.CircleImageView;

public final class RvItemUsernameBinding implements ViewBinding {
  /**
   * Typed LinearLayout, so getRoot returns a LinearLayout, and bind's casts throw
   * ClassCastException for any other root type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView imgUserPhoto;

  /**
   * The same object as rootView, not a child view.
   */
  @NonNull
  public final LinearLayout llItemUserName;

  @NonNull
  public final View topline3;

  @NonNull
  public final TextView tvAboutme;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvUserName;

  private RvItemUsernameBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView imgUserPhoto, @NonNull LinearLayout llItemUserName,
      @NonNull View topline3, @NonNull TextView tvAboutme, @NonNull TextView tvUserId,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.imgUserPhoto = imgUserPhoto;
    this.llItemUserName = llItemUserName;
    this.topline3 = topline3;
    this.tvAboutme = tvAboutme;
    this.tvUserId = tvUserId;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUsernameBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is neither attached nor given LayoutParams by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUsernameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of inflation and done by hand below, which requires a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_username, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUsernameBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.imgUserPhoto;
      CircleImageView imgUserPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgUserPhoto == null) {
        break missingId;
      }

      // This cast changes no id, so a missing topline3 is still the ID reported. A root that is
      // not a LinearLayout throws ClassCastException here, after imgUserPhoto has already been
      // found.
      LinearLayout llItemUserName = (LinearLayout) rootView;

      id = R.id.topline3;
      View topline3 = ViewBindings.findChildViewById(rootView, id);
      if (topline3 == null) {
        break missingId;
      }

      id = R.id.tvAboutme;
      TextView tvAboutme = ViewBindings.findChildViewById(rootView, id);
      if (tvAboutme == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      return new RvItemUsernameBinding((LinearLayout) rootView, imgUserPhoto, llItemUserName,
          topline3, tvAboutme, tvUserId, tvUserName);
    }
    // For example, if imgUserPhoto and topline3 are found but tvAboutme is missing, id stays at
    // tvAboutme. tvUserId and tvUserName are then never looked up, and the message names
    // tvAboutme.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
