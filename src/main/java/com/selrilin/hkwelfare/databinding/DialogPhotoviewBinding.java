/*
 * Binds the dialog_photoview layout, whose root must be a ConstraintLayout holding three required
 * children. inflate builds the tree, optionally attaches it, and passes the root to bind, which
 * fetches btnClose, imgView and imgViewWaterMark by id in that order and either builds the binding
 * or throws for the first one absent.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;
import com.selrilin.hkwelfare.ui.custom.ZoomImageView;

public final class DialogPhotoviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  @NonNull
  public final ZoomImageView imgView;

  @NonNull
  public final ImageView imgViewWaterMark;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private DialogPhotoviewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btnClose,
      @NonNull ZoomImageView imgView, @NonNull ImageView imgViewWaterMark) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.imgView = imgView;
    this.imgViewWaterMark = imgViewWaterMark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPhotoviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPhotoviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never given to the inflater; parent only shapes the root's layout params,
    // and the addView below, which needs a non-null parent, does any attaching.
    View root = inflater.inflate(R.layout.dialog_photoview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPhotoviewBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps in id the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.imgView;
      // Must be a ZoomImageView: a plain ImageView with this id is not treated as missing but
      // fails the implicit cast with ClassCastException.
      ZoomImageView imgView = ViewBindings.findChildViewById(rootView, id);
      if (imgView == null) {
        break missingId;
      }

      id = R.id.imgViewWaterMark;
      ImageView imgViewWaterMark = ViewBindings.findChildViewById(rootView, id);
      if (imgViewWaterMark == null) {
        break missingId;
      }

      // The root is cast only here, after all three children were found, so a missing child is
      // reported before a wrong root type would be.
      return new DialogPhotoviewBinding((ConstraintLayout) rootView, btnClose, imgView,
          imgViewWaterMark);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
