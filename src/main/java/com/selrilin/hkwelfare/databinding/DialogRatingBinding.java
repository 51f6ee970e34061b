/*
 * Gives typed access to the views of the dialog_rating layout: two buttons, a MaterialRatingBar,
 * an EditText and a TextView, held in final fields beside the LinearLayout root. Both inflate
 * overloads end in bind, which looks up every view by id before it calls the private constructor.
 * Callers therefore get either an object with all five references filled or an exception. Each
 * call builds a new object, and instances share no state.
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

public final class DialogRatingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
   * Private, so bind is the only way to build an instance; it stores the references without checks
   * because bind has already found each one.
   */
  private DialogRatingBinding(@NonNull LinearLayout rootView,
      @NonNull Button restaurantFormButton, @NonNull Button restaurantFormCancel,
      @NonNull MaterialRatingBar restaurantFormRating, @NonNull EditText restaurantFormText,
      @NonNull TextView textView) {
    this.rootView = rootView;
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
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never told to attach, because attaching would make it return parent instead
    // of the layout root that bind must receive; parent is still passed so the root gets layout
    // params made for it.
    View root = inflater.inflate(R.layout.dialog_rating, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRatingBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.restaurantFormButton;
      // A view found under this id but of another class fails this assignment with a
      // ClassCastException.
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

      // The root cast runs only after all five lookups pass; a root that is not a LinearLayout
      // throws ClassCastException here.
      return new DialogRatingBinding((LinearLayout) rootView, restaurantFormButton,
          restaurantFormCancel, restaurantFormRating, restaurantFormText, textView);
    }
    // The message holds the full resource name, e.g. "Missing required view with ID:
    // com.selrilin.hkwelfare:id/textView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
