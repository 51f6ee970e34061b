/*
 * Maps the dialog_postjobdealreview layout onto typed fields: a LinearLayout root with an
 * EditText, two Buttons, a MaterialRatingBar and four TextViews. inflate builds the tree and
 * passes its root to bind, which searches for the eight children in field order, stopping at the
 * first one absent. Only a fully resolved set reaches the private constructor, so every public
 * field is non-null once an instance exists.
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

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public final class DialogPostjobdealreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText reportFormText;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  /**
   * Bound from id restaurantFormRating2, so the layout must declare exactly that id.
   */
  @NonNull
  public final MaterialRatingBar restaurantFormRating2;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvPostID;

  @NonNull
  public final TextView tvRatingID;

  @NonNull
  public final TextView tvRatingID2;

  /**
   * Private; reached only from bind with every argument already checked for null.
   */
  private DialogPostjobdealreviewBinding(@NonNull LinearLayout rootView,
      @NonNull EditText reportFormText, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull MaterialRatingBar restaurantFormRating2,
      @NonNull TextView textView, @NonNull TextView tvPostID, @NonNull TextView tvRatingID,
      @NonNull TextView tvRatingID2) {
    this.rootView = rootView;
    this.reportFormText = reportFormText;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormRating2 = restaurantFormRating2;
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
  public static DialogPostjobdealreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is returned detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPostjobdealreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent false here keeps the inflater returning the layout's own root, which bind
    // needs; with true it would return parent instead.
    View root = inflater.inflate(R.layout.dialog_postjobdealreview, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPostjobdealreviewBinding bind(@NonNull View rootView) {
    // Leaving the block early keeps in id the first view that was not found.
    int id;
    // Checks stop at the first failure: with tvPostID and tvRatingID both absent, the message
    // names tvPostID.
    missingId: {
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

      id = R.id.restaurantFormRating2;
      MaterialRatingBar restaurantFormRating2 = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormRating2 == null) {
        break missingId;
      }

      id = R.id.textView;
      // Assigned as TextView through the generic return type; a view of an unrelated class under
      // this id throws ClassCastException instead of being reported as missing.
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

      // The LinearLayout cast happens only after all eight lookups succeed, so a wrong root type
      // is noticed last.
      return new DialogPostjobdealreviewBinding((LinearLayout) rootView, reportFormText,
          restaurantFormButton, restaurantFormCancel, restaurantFormRating2, textView, tvPostID,
          tvRatingID, tvRatingID2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
