/*
 * Binds dialog_custom_layout, whose ConstraintLayout root holds a TouchImageView. The root is
 * exposed both through getRoot and as linearLayout2. inflate builds the tree and passes it to
 * bind, which requires the photo_view child and throws with its resource name if that child is
 * absent.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ortiz.touchview.TouchImageView;
import com.selrilin.hkwelfare.R;

public final class DialogCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView, because bind assigns both from a single cast of the root.
   */
  @NonNull
  public final ConstraintLayout linearLayout2;

  @NonNull
  public final TouchImageView photoView;

  private DialogCustomLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout2, @NonNull TouchImageView photoView) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.photoView = photoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done by the addView call below.
    View root = inflater.inflate(R.layout.dialog_custom_layout, parent, false);
    // parent must be non-null whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCustomLayoutBinding bind(@NonNull View rootView) {
    // The root view itself is the linearLayout2 container.
    ConstraintLayout linearLayout2 = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.photo_view;
      TouchImageView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      return new DialogCustomLayoutBinding((ConstraintLayout) rootView, linearLayout2, photoView);
    }
    // The only id that can reach this point is photo_view, the single required child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
