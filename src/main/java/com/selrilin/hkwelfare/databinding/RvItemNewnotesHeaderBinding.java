/*
 * Binds the rv_item_newnotes_header layout: its ConstraintLayout root plus two required TextViews.
 * Any inflate call passes its new root to bind, which checks both children before building the
 * binding and otherwise throws a NullPointerException naming the missing id.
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

public final class RvItemNewnotesHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a child: bind stores the root itself here, so this equals getRoot().
   */
  @NonNull
  public final ConstraintLayout linearLayout5;

  @NonNull
  public final TextView tvBacktoNew;

  @NonNull
  public final TextView tvGotoOld;

  private RvItemNewnotesHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout5, @NonNull TextView tvBacktoNew,
      @NonNull TextView tvGotoOld) {
    this.rootView = rootView;
    this.linearLayout5 = linearLayout5;
    this.tvBacktoNew = tvBacktoNew;
    this.tvGotoOld = tvGotoOld;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemNewnotesHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemNewnotesHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_newnotes_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any inflated root. tvBacktoNew is checked before tvGotoOld, so if both are missing,
   * tvBacktoNew is the one reported.
   */
  @NonNull
  public static RvItemNewnotesHeaderBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // This cast comes before any id is assigned and involves no break, so id is always set
      // before the failure path reads it. A root that is not a ConstraintLayout throws a
      // ClassCastException here.
      ConstraintLayout linearLayout5 = (ConstraintLayout) rootView;

      id = R.id.tvBacktoNew;
      TextView tvBacktoNew = ViewBindings.findChildViewById(rootView, id);
      if (tvBacktoNew == null) {
        break missingId;
      }

      id = R.id.tvGotoOld;
      TextView tvGotoOld = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoOld == null) {
        break missingId;
      }

      return new RvItemNewnotesHeaderBinding((ConstraintLayout) rootView, linearLayout5,
          tvBacktoNew, tvGotoOld);
    }
    // getResourceName turns the id into its package:type/entry name, so the exception names the
    // missing view, for example a name ending in id/tvGotoOld.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
