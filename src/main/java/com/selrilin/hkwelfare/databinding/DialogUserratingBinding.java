/*
 * Gives typed access to the views of the dialog_userrating layout: buttons btnOpt1 to btnOpt3, two
 * more buttons, a MaterialRatingBar, an EditText and a TextView, all beside the LinearLayout root.
 * Both inflate overloads end in bind, which looks up all eight views by id in a fixed order. bind
 * calls the private constructor only when every view is present. A missing view stops bind with a
 * NullPointerException naming the first absent id.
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

public final class DialogUserratingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOpt1;

  @NonNull
  public final Button btnOpt2;

  @NonNull
  public final Button btnOpt3;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  @NonNull
  public final MaterialRatingBar restaurantFormRating;

  @NonNull
  public final EditText restaurantFormText;

  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind, which has checked each argument for null.
   */
  private DialogUserratingBinding(@NonNull LinearLayout rootView, @NonNull Button btnOpt1,
      @NonNull Button btnOpt2, @NonNull Button btnOpt3, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull MaterialRatingBar restaurantFormRating,
      @NonNull EditText restaurantFormText, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnOpt1 = btnOpt1;
    this.btnOpt2 = btnOpt2;
    this.btnOpt3 = btnOpt3;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormRating = restaurantFormRating;
    this.restaurantFormText = restaurantFormText;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUserratingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUserratingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so it returns the layout root that bind expects; attachment,
    // when asked, happens through addView, which throws NullPointerException on a null parent.
    View root = inflater.inflate(R.layout.dialog_userrating, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUserratingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // If btnOpt2 and textView were both missing, btnOpt1 is found, id becomes R.id.btnOpt2, the
      // block is left there, and textView is never looked up.
      id = R.id.btnOpt1;
      Button btnOpt1 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpt1 == null) {
        break missingId;
      }

      id = R.id.btnOpt2;
      Button btnOpt2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpt2 == null) {
        break missingId;
      }

      id = R.id.btnOpt3;
      Button btnOpt3 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpt3 == null) {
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

      id = R.id.restaurantFormRating;
      // findChildViewById searches the children of rootView and their subtrees; a view with this
      // id that is not a MaterialRatingBar fails this assignment with ClassCastException.
      MaterialRatingBar restaurantFormRating = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormRating == null) {
        break missingId;
      }

      id = R.id.restaurantFormText;
      EditText restaurantFormText = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormText == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // All eight lookups have passed; the LinearLayout cast throws ClassCastException if the
      // layout root is another type.
      return new DialogUserratingBinding((LinearLayout) rootView, btnOpt1, btnOpt2, btnOpt3,
          restaurantFormButton, restaurantFormCancel, restaurantFormRating, restaurantFormText,
          textView);
    }
    // The message names the resource, e.g. "Missing required view with ID:
    // com.selrilin.hkwelfare:id/btnOpt1".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
