/*
 * Holds typed references to the views of the rv_item_newnotes layout. Any inflate call inflates
 * the layout and hands its root to bind. bind resolves each child by id in order and builds the
 * binding only when none is missing. Otherwise it throws a NullPointerException carrying the
 * missing id's resource name.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class RvItemNewnotesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adNotificationView;

  /**
   * A ConstraintLayout Guideline, which positions other views and draws nothing. bind still treats
   * it as required, so removing it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  /**
   * Never searched for: bind assigns the root itself here, so this is the same object getRoot
   * returns.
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

  /**
   * Typed as ImageView, and tvPhotoframe below as FrameLayout. The typed lookups in bind need the
   * layout views with these ids to be of those classes.
   */
  @NonNull
  public final ImageView tvPhoto;

  @NonNull
  public final FrameLayout tvPhotoframe;

  @NonNull
  public final TextView tvRcode;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvURL;

  /**
   * Private, so the only route to an instance is bind after every child was found. It only stores
   * the references.
   */
  private RvItemNewnotesBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adNotificationView, @NonNull Guideline guideline,
      @NonNull ConstraintLayout linearLayout5, @NonNull LinearLayout llbot,
      @NonNull TextView textView4, @NonNull TextView tvDate, @NonNull TextView tvDesc,
      @NonNull ImageView tvPhoto, @NonNull FrameLayout tvPhotoframe, @NonNull TextView tvRcode,
      @NonNull TextView tvTitle, @NonNull TextView tvURL) {
    this.rootView = rootView;
    this.adNotificationView = adNotificationView;
    this.guideline = guideline;
    this.linearLayout5 = linearLayout5;
    this.llbot = llbot;
    this.textView4 = textView4;
    this.tvDate = tvDate;
    this.tvDesc = tvDesc;
    this.tvPhoto = tvPhoto;
    this.tvPhotoframe = tvPhotoframe;
    this.tvRcode = tvRcode;
    this.tvTitle = tvTitle;
    this.tvURL = tvURL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemNewnotesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, since addView is then called on it directly.
   */
  @NonNull
  public static RvItemNewnotesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred so that root is the item view and not the parent, which inflate
    // returns when it attaches. The parent still supplies layout params.
    View root = inflater.inflate(R.layout.rv_item_newnotes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first id that is absent, in the order below, is the one reported, even when several are
   * missing.
   */
  @NonNull
  public static RvItemNewnotesBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; a missing one breaks out with its id.
    int id;
    // Every failed check breaks to the lines after this block while id keeps the id just tried.
    // Example: a missing tv_rcode leaves id equal to R.id.tv_rcode.
    missingId: {
      id = R.id.ad_notification_view;
      TextView adNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (adNotificationView == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // A cast, not a lookup. A root that is not a ConstraintLayout fails here with a
      // ClassCastException instead of the missing-id message.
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

      id = R.id.tv_photo;
      ImageView tvPhoto = ViewBindings.findChildViewById(rootView, id);
      if (tvPhoto == null) {
        break missingId;
      }

      id = R.id.tv_photoframe;
      FrameLayout tvPhotoframe = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoframe == null) {
        break missingId;
      }

      id = R.id.tv_rcode;
      TextView tvRcode = ViewBindings.findChildViewById(rootView, id);
      if (tvRcode == null) {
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

      // Runs only when all lookups returned non-null, so no field of the new binding is null.
      return new RvItemNewnotesBinding((ConstraintLayout) rootView, adNotificationView, guideline,
          linearLayout5, llbot, textView4, tvDate, tvDesc, tvPhoto, tvPhotoframe, tvRcode, tvTitle,
          tvURL);
    }
    // getResourceName turns the numeric id into its package:type/entry form, for example a name
    // ending in id/tv_title, which makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
