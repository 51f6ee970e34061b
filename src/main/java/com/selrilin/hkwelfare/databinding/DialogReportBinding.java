/*
 * Gives typed access to the views of the dialog_report layout: four RadioButtons, an EditText, two
 * buttons and four TextViews, held in final fields beside the LinearLayout root. The one-argument
 * inflate passes a null parent to the three-argument one, which inflates the layout and hands the
 * root to bind. bind finds all eleven views by id and only then calls the private constructor. A
 * missing view ends bind with a NullPointerException naming its id, so no half-filled object is
 * ever returned.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogReportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The four RadioButtons are separate fields; nothing here groups them or tracks which one is
   * checked.
   */
  @NonNull
  public final RadioButton radioButton1;

  @NonNull
  public final RadioButton radioButton2;

  @NonNull
  public final RadioButton radioButton3;

  @NonNull
  public final RadioButton radioButton4;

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

  private DialogReportBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radioButton1, @NonNull RadioButton radioButton2,
      @NonNull RadioButton radioButton3, @NonNull RadioButton radioButton4,
      @NonNull EditText reportFormText, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull TextView textView,
      @NonNull TextView tvPostID, @NonNull TextView tvRatingID, @NonNull TextView tvRatingID2) {
    this.rootView = rootView;
    this.radioButton1 = radioButton1;
    this.radioButton2 = radioButton2;
    this.radioButton3 = radioButton3;
    this.radioButton4 = radioButton4;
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
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout root itself; with true it would
    // return parent, and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.dialog_report, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // Lookups run in this order and stop at the first miss, so only that id is reported. With
      // tvPostID and tvRatingID2 both absent, radioButton1 through textView are found, id becomes
      // R.id.tvPostID, the block is left, and the message names tvPostID alone.
      id = R.id.radioButton1;
      RadioButton radioButton1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton1 == null) {
        break missingId;
      }

      id = R.id.radioButton2;
      RadioButton radioButton2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton2 == null) {
        break missingId;
      }

      id = R.id.radioButton3;
      RadioButton radioButton3 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton3 == null) {
        break missingId;
      }

      id = R.id.radioButton4;
      RadioButton radioButton4 = ViewBindings.findChildViewById(rootView, id);
      if (radioButton4 == null) {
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

      // Reached only when all eleven lookups succeed; the cast to LinearLayout throws
      // ClassCastException if the layout root is another type.
      return new DialogReportBinding((LinearLayout) rootView, radioButton1, radioButton2,
          radioButton3, radioButton4, reportFormText, restaurantFormButton, restaurantFormCancel,
          textView, tvPostID, tvRatingID, tvRatingID2);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message shows the
    // view's name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
