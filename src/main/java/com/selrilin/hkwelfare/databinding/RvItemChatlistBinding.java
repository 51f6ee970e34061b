/*
 * Holds typed references to the five required views of the rv_item_chatlist row: an icon, a title,
 * a message, a date and an unread-count text. inflate builds the tree from that layout and hands
 * the root to bind, which resolves each ID in turn and throws on the first one that is missing.
 * Unlike the other row bindings, the root here has no field besides the private one behind
 * getRoot.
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

public final class RvItemChatlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CircleImageView imgIcon;

  @NonNull
  public final TextView tvCRtitle;

  @NonNull
  public final TextView tvChatMesg;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvUnread;

  /**
   * Private; bind calls it only after all five lookups return non-null views.
   */
  private RvItemChatlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull CircleImageView imgIcon, @NonNull TextView tvCRtitle, @NonNull TextView tvChatMesg,
      @NonNull TextView tvDate, @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.tvCRtitle = tvCRtitle;
    this.tvChatMesg = tvChatMesg;
    this.tvDate = tvDate;
    this.tvUnread = tvUnread;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemChatlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemChatlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is deferred so the inflater returns the row root, not parent; parent is still
    // used to build layout params.
    View root = inflater.inflate(R.layout.rv_item_chatlist, parent, false);
    // parent must be non-null here, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemChatlistBinding bind(@NonNull View rootView) {
    int id;
    // A null from any lookup breaks to the throw below, with id left set to the view that could
    // not be found.
    missingId: {
      id = R.id.imgIcon;
      CircleImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tvCRtitle;
      TextView tvCRtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCRtitle == null) {
        break missingId;
      }

      id = R.id.tvChatMesg;
      TextView tvChatMesg = ViewBindings.findChildViewById(rootView, id);
      if (tvChatMesg == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; otherwise a ClassCastException
      // escapes instead of the missing-ID message.
      return new RvItemChatlistBinding((ConstraintLayout) rootView, imgIcon, tvCRtitle, tvChatMesg,
          tvDate, tvUnread);
    }
    // Converts the failing numeric ID to its resource name, so a missing unread counter yields a
    // name ending in id/tvUnread.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
