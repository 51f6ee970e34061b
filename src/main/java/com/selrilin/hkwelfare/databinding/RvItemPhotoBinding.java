/*
 * Holds direct references to the children of one inflated rv_item_photo layout: an image, a text
 * bubble and the root layout. Both inflate overloads end in bind. bind looks up every required
 * child and then either builds the object through the private constructor or throws, so a returned
 * binding never has a null field.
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

public final class RvItemPhotoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout linearLayout;

  @NonNull
  public final TextView tvBubble;

  private RvItemPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView2,
      @NonNull ConstraintLayout linearLayout, @NonNull TextView tvBubble) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.linearLayout = linearLayout;
    this.tvBubble = tvBubble;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so parent only supplies LayoutParams. Attaching is
    // done by hand below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemPhotoBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // linearLayout is the root itself, taken by cast rather than looked up, so it is the same
      // object that getRoot returns.
      ConstraintLayout linearLayout = (ConstraintLayout) rootView;

      id = R.id.tvBubble;
      TextView tvBubble = ViewBindings.findChildViewById(rootView, id);
      if (tvBubble == null) {
        break missingId;
      }

      return new RvItemPhotoBinding((ConstraintLayout) rootView, imageView2, linearLayout,
          tvBubble);
    }
    // id still holds the lookup that failed: if imageView2 is found but tvBubble is not, the
    // message names tvBubble.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
