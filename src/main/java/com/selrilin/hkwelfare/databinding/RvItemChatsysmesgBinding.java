/*
 * Wraps the rv_item_chatsysmesg layout, which has a single required child. bind casts the root to
 * ConstraintLayout, exposing it both as the binding root and as relativeLayout3, then finds tvText
 * by ID and returns the holder. With only one lookup it throws directly instead of using a labeled
 * block, and the message names the tvText resource.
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

public final class RvItemChatsysmesgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout relativeLayout3;

  @NonNull
  public final TextView tvText;

  private RvItemChatsysmesgBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout relativeLayout3, @NonNull TextView tvText) {
    this.rootView = rootView;
    this.relativeLayout3 = relativeLayout3;
    this.tvText = tvText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemChatsysmesgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatsysmesgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching happens below when requested, so bind
    // always gets the inflated root.
    View root = inflater.inflate(R.layout.rv_item_chatsysmesg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatsysmesgBinding bind(@NonNull View rootView) {
    // The root is cast rather than searched for, because the child lookup below only looks beneath
    // the root. Any other root type throws ClassCastException.
    ConstraintLayout relativeLayout3 = (ConstraintLayout) rootView;

    int id = R.id.tvText;
    TextView tvText = (TextView) ViewBindings.findChildViewById(rootView, id);
    if (tvText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new RvItemChatsysmesgBinding((ConstraintLayout) rootView, relativeLayout3, tvText);
  }
}
