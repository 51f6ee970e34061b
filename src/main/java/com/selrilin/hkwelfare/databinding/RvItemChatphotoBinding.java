/*
 * Holds direct references to the views of the rv_item_chatphoto layout, so callers do not repeat
 * lookups. Either inflate overload builds the layout and hands its root to bind. bind finds the
 * five required children by ID, stops at the first one that is absent and throws an error naming
 * it, and otherwise stores them all in final fields. The object stays tied to the single root it
 * was bound to, which getRoot returns.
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

public final class RvItemChatphotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llimgView;

  @NonNull
  public final ConstraintLayout llmesgbody;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTopDate;

  @NonNull
  public final TextView tvUserName;

  private RvItemChatphotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llimgView, @NonNull ConstraintLayout llmesgbody,
      @NonNull TextView tvDate, @NonNull TextView tvTopDate, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.llimgView = llimgView;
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
  public static RvItemChatphotoBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatphotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attachment
    // is left false here and done explicitly below, so bind always receives the inflated root
    // itself rather than the parent.
    View root = inflater.inflate(R.layout.rv_item_chatphoto, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatphotoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id first. A break out of this labeled block therefore leaves id
    // holding the first missing view, which the code after the block turns into its resource name.
    missingId: {
      id = R.id.llimgView;
      LinearLayout llimgView = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llimgView == null) {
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

      // This cast throws ClassCastException if the layout's top view is not a ConstraintLayout.
      return new RvItemChatphotoBinding((ConstraintLayout) rootView, llimgView, llmesgbody, tvDate,
          tvTopDate, tvUserName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
