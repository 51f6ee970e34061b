/*
 * Binds one rv_item_showcat row: a circular image, a plain View and two text views under a
 * ConstraintLayout root. bind checks all four children by ID and builds the binding only after
 * every check passes, so callers can read the public fields without null checks. The inflate
 * overloads create the tree and pass it to bind.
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

public final class RvItemShowcatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView imageView4;

  /**
   * Declared as plain View, so the lookup accepts a view of any class with this ID.
   */
  @NonNull
  public final View topline;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvTitle;

  private RvItemShowcatBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imageView4, @NonNull View topline, @NonNull TextView tvDesc,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imageView4 = imageView4;
    this.topline = topline;
    this.tvDesc = tvDesc;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemShowcatBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is inflated without parent LayoutParams and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemShowcatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always left to the explicit addView below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_showcat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemShowcatBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.imageView4;
      CircleImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.topline;
      View topline = ViewBindings.findChildViewById(rootView, id);
      if (topline == null) {
        break missingId;
      }

      id = R.id.tvDesc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // No field besides rootView refers to the root; all four others come from lookups.
      return new RvItemShowcatBinding((ConstraintLayout) rootView, imageView4, topline, tvDesc,
          tvTitle);
    }
    // id holds the first ID that failed, in the order imageView4, topline, tvDesc, tvTitle. For
    // example, a missing topline is reported even if tvDesc is also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
