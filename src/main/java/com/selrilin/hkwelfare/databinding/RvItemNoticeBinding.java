/*
 * Binds the rv_item_notice layout to typed fields: the ConstraintLayout root, a LinearLayout and
 * several TextViews. Both inflate overloads end in bind, which also accepts a root inflated
 * elsewhere. bind looks up each child by id in order and creates the binding only when all were
 * found. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class RvItemNoticeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Aliases the root view, since bind assigns the cast root here instead of searching for a child.
   */
  @NonNull
  public final ConstraintLayout linearLayout5;

  @NonNull
  public final LinearLayout llbot;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvURL;

  private RvItemNoticeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout linearLayout5, @NonNull LinearLayout llbot,
      @NonNull TextView textView4, @NonNull TextView tvDate, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle, @NonNull TextView tvURL) {
    this.rootView = rootView;
    this.linearLayout5 = linearLayout5;
    this.llbot = llbot;
    this.textView4 = textView4;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
    this.tvURL = tvURL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static RvItemNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the item view, which bind needs.
    // The parent is still passed so the root gets matching layout params.
    View root = inflater.inflate(R.layout.rv_item_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups stop at the first null, so only the earliest missing id in the order below is
   * reported.
   */
  @NonNull
  public static RvItemNoticeBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out with its id.
    int id;
    missingId: {
      // The root is cast rather than looked up. A root that is not a ConstraintLayout throws a
      // ClassCastException here, before any id is checked.
      ConstraintLayout linearLayout5 = (ConstraintLayout) rootView;

      id = R.id.llbot;
      LinearLayout llbot = ViewBindings.findChildViewById(rootView, id);
      if (llbot == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvURL;
      TextView tvURL = ViewBindings.findChildViewById(rootView, id);
      if (tvURL == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. rootView and linearLayout5 receive the same
      // object.
      return new RvItemNoticeBinding((ConstraintLayout) rootView, linearLayout5, llbot, textView4,
          tvDate, tvDesc, tvTitle, tvURL);
    }
    // id still holds the lookup that failed. For example, a missing tv_desc makes getResourceName
    // return a name ending in id/tv_desc, which the exception message then carries.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
