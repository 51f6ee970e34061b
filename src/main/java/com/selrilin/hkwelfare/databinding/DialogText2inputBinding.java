/*
 * Gives typed access to the views of the dialog_text2input layout: two EditTexts, a
 * ConstraintLayout, two buttons and three TextViews beside the LinearLayout root. inflate funnels
 * into bind, which fetches the eight views by id in a fixed order. bind throws a
 * NullPointerException naming the first id it cannot find, and otherwise passes all eight views to
 * the private constructor. Instances are immutable holders, and each inflate or bind call yields a
 * new one.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogText2inputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText fromTextInput1;

  @NonNull
  public final EditText fromTextInput2;

  @NonNull
  public final TextView qnText;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  /**
   * Held as a ConstraintLayout, so callers can reach its layout-specific methods without a cast.
   */
  @NonNull
  public final ConstraintLayout tableLayout;

  @NonNull
  public final TextView textView25;

  @NonNull
  public final TextView textView26;

  private DialogText2inputBinding(@NonNull LinearLayout rootView,
      @NonNull EditText fromTextInput1, @NonNull EditText fromTextInput2, @NonNull TextView qnText,
      @NonNull Button restaurantFormButton, @NonNull Button restaurantFormCancel,
      @NonNull ConstraintLayout tableLayout, @NonNull TextView textView25,
      @NonNull TextView textView26) {
    this.rootView = rootView;
    this.fromTextInput1 = fromTextInput1;
    this.fromTextInput2 = fromTextInput2;
    this.qnText = qnText;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.tableLayout = tableLayout;
    this.textView25 = textView25;
    this.textView26 = textView26;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogText2inputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogText2inputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // No attach here, so the call returns the inflated root rather than parent; parent, if given,
    // only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_text2input, parent, false);
    // attachToParent true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogText2inputBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.fromTextInput1;
      // Each lookup calls findViewById on every child of rootView in turn, so views nested at any
      // depth are found, but the root itself is not.
      EditText fromTextInput1 = ViewBindings.findChildViewById(rootView, id);
      if (fromTextInput1 == null) {
        break missingId;
      }

      id = R.id.fromTextInput2;
      EditText fromTextInput2 = ViewBindings.findChildViewById(rootView, id);
      if (fromTextInput2 == null) {
        break missingId;
      }

      id = R.id.qnText;
      TextView qnText = ViewBindings.findChildViewById(rootView, id);
      if (qnText == null) {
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

      id = R.id.tableLayout;
      // A view under this id that is not a ConstraintLayout fails this assignment with
      // ClassCastException rather than leaving the block.
      ConstraintLayout tableLayout = ViewBindings.findChildViewById(rootView, id);
      if (tableLayout == null) {
        break missingId;
      }

      id = R.id.textView25;
      TextView textView25 = ViewBindings.findChildViewById(rootView, id);
      if (textView25 == null) {
        break missingId;
      }

      id = R.id.textView26;
      TextView textView26 = ViewBindings.findChildViewById(rootView, id);
      if (textView26 == null) {
        break missingId;
      }

      // All eight views are non-null here, matching the @NonNull fields; the root cast throws
      // ClassCastException if the root is not a LinearLayout.
      return new DialogText2inputBinding((LinearLayout) rootView, fromTextInput1, fromTextInput2,
          qnText, restaurantFormButton, restaurantFormCancel, tableLayout, textView25, textView26);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
