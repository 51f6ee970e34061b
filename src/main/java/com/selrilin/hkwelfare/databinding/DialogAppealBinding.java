/*
 * Binds the dialog_appeal layout, whose root is a LinearLayout, to eight typed child-view fields.
 * inflate creates the tree from the layout resource and passes its root to bind. bind resolves
 * each child in declaration order and builds the binding only when all eight are present.
 * Otherwise it throws, naming the first missing view. The fields are final and assigned once in
 * the private constructor.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogAppealBinding implements ViewBinding {
  /**
   * Exposed only through getRoot and holds the root bind received, cast to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout lldebuginfo;

  @NonNull
  public final EditText reportFormText;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvPostID;

  @NonNull
  public final TextView tvRatingID;

  @NonNull
  public final TextView tvRatingID2;

  private DialogAppealBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout lldebuginfo,
      @NonNull EditText reportFormText, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull TextView textView, @NonNull TextView tvPostID,
      @NonNull TextView tvRatingID, @NonNull TextView tvRatingID2) {
    this.rootView = rootView;
    this.lldebuginfo = lldebuginfo;
    this.reportFormText = reportFormText;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.textView = textView;
    this.tvPostID = tvPostID;
    this.tvRatingID = tvRatingID;
    this.tvRatingID2 = tvRatingID2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAppealBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither given container LayoutParams nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAppealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never delegated to the inflater; the parent is used only to derive the root's
    // LayoutParams.
    View root = inflater.inflate(R.layout.dialog_appeal, parent, false);
    // A true attachToParent with a null parent fails on this addView call, so callers must supply
    // a parent in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAppealBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below.
    int id;
    // A failed lookup breaks out with id still holding that view's id, so the error reports the
    // earliest missing view in this order.
    missingId: {
      id = R.id.lldebuginfo;
      LinearLayout lldebuginfo = ViewBindings.findChildViewById(rootView, id);
      if (lldebuginfo == null) {
        break missingId;
      }

      id = R.id.reportFormText;
      EditText reportFormText = ViewBindings.findChildViewById(rootView, id);
      if (reportFormText == null) {
        break missingId;
      }

      id = R.id.restaurantFormButton;
      Button restaurantFormButton = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormButton == null) {
        break missingId;
      }

      id = R.id.restaurantFormCancel;
      Button restaurantFormCancel = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormCancel == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tvPostID;
      TextView tvPostID = ViewBindings.findChildViewById(rootView, id);
      if (tvPostID == null) {
        break missingId;
      }

      id = R.id.tvRatingID;
      TextView tvRatingID = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingID == null) {
        break missingId;
      }

      id = R.id.tvRatingID2;
      TextView tvRatingID2 = ViewBindings.findChildViewById(rootView, id);
      if (tvRatingID2 == null) {
        break missingId;
      }

      // The LinearLayout cast happens after every child is resolved, so a root of another type
      // fails here with ClassCastException instead of the missing-view message.
      return new DialogAppealBinding((LinearLayout) rootView, lldebuginfo, reportFormText,
          restaurantFormButton, restaurantFormCancel, textView, tvPostID, tvRatingID, tvRatingID2);
    }
    // Names the view by resource name, e.g. "com.selrilin.hkwelfare:id/tvRatingID2", so the message
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
