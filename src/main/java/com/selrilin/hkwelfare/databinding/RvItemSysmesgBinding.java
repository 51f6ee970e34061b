/*
 * Binds one rv_item_sysmesg row of four text views under a ConstraintLayout root. bind finds each
 * text view by ID, in order, and throws on the first one that is absent. Otherwise the private
 * constructor stores them in final fields that callers read directly. Both inflate overloads
 * create the view tree and end in bind.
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

public final class RvItemSysmesgBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvSender;

  @NonNull
  public final TextView tvSenderID;

  @NonNull
  public final TextView tvTitle;

  private RvItemSysmesgBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvDate,
      @NonNull TextView tvSender, @NonNull TextView tvSenderID, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.tvDate = tvDate;
    this.tvSender = tvSender;
    this.tvSenderID = tvSenderID;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSysmesgBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the root gets no LayoutParams from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSysmesgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false; when attachToParent is true the view is added by hand below, so
    // parent must not be null.
    View root = inflater.inflate(R.layout.rv_item_sysmesg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSysmesgBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its ID for the error message.
    int id;
    missingId: {
      id = R.id.tvDate;
      // Every lookup is typed TextView, so a view with one of these IDs but of another class
      // throws ClassCastException instead of reaching the null check.
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvSender;
      TextView tvSender = ViewBindings.findChildViewById(rootView, id);
      if (tvSender == null) {
        break missingId;
      }

      id = R.id.tvSenderID;
      TextView tvSenderID = ViewBindings.findChildViewById(rootView, id);
      if (tvSenderID == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root is cast here, so a root of any other type throws ClassCastException even after
      // all four children were found.
      return new RvItemSysmesgBinding((ConstraintLayout) rootView, tvDate, tvSender, tvSenderID,
          tvTitle);
    }
    // For example, tvDate and tvSender found but tvSenderID missing leaves id at tvSenderID, which
    // the message then names.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
