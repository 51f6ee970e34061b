/*
 * Keeps references to the views of layout dialog_abortreason: the TextViews btnOpt1 to btnOpt3,
 * txtOpt12 and txtOpt3, an EditText and two Buttons. inflate inflates the layout and calls bind,
 * which looks each id up below the root and builds the binding only when every one is present;
 * otherwise it throws a NullPointerException naming the first missing id.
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

/**
 * Binding for dialog_abortreason.
 */
public final class DialogAbortreasonBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every field is non-null: bind returns a binding only after finding all eight views.
   */
  @NonNull
  public final TextView btnOpt1;

  @NonNull
  public final TextView btnOpt2;

  @NonNull
  public final TextView btnOpt3;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  @NonNull
  public final EditText restaurantFormText;

  @NonNull
  public final TextView txtOpt12;

  @NonNull
  public final TextView txtOpt3;

  /**
   * Only bind calls this private constructor.
   */
  private DialogAbortreasonBinding(@NonNull LinearLayout rootView, @NonNull TextView btnOpt1,
      @NonNull TextView btnOpt2, @NonNull TextView btnOpt3, @NonNull Button restaurantFormButton,
      @NonNull Button restaurantFormCancel, @NonNull EditText restaurantFormText,
      @NonNull TextView txtOpt12, @NonNull TextView txtOpt3) {
    this.rootView = rootView;
    this.btnOpt1 = btnOpt1;
    this.btnOpt2 = btnOpt2;
    this.btnOpt3 = btnOpt3;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormText = restaurantFormText;
    this.txtOpt12 = txtOpt12;
    this.txtOpt3 = txtOpt3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and without attaching.
   */
  @NonNull
  public static DialogAbortreasonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAbortreasonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; attachToParent true then adds the root to parent, which must not
    // be null.
    View root = inflater.inflate(R.layout.dialog_abortreason, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing id makes bind throw even though the root may already be in parent.
    return bind(root);
  }

  @NonNull
  public static DialogAbortreasonBinding bind(@NonNull View rootView) {
    // id always holds the lookup in progress, so the message names the view that failed.
    int id;
    // A null lookup breaks out here and falls to the throw below; the return inside runs only when
    // all eight are found.
    missingId: {
      id = R.id.btnOpt1;
      TextView btnOpt1 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpt1 == null) {
        break missingId;
      }

      id = R.id.btnOpt2;
      TextView btnOpt2 = ViewBindings.findChildViewById(rootView, id);
      if (btnOpt2 == null) {
        break missingId;
      }

      id = R.id.btnOpt3;
      TextView btnOpt3 = ViewBindings.findChildViewById(rootView, id);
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

      // findChildViewById is generic, so the EditText type comes from the variable; a view of
      // another type under this id throws ClassCastException.
      id = R.id.restaurantFormText;
      EditText restaurantFormText = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormText == null) {
        break missingId;
      }

      id = R.id.txtOpt12;
      TextView txtOpt12 = ViewBindings.findChildViewById(rootView, id);
      if (txtOpt12 == null) {
        break missingId;
      }

      id = R.id.txtOpt3;
      TextView txtOpt3 = ViewBindings.findChildViewById(rootView, id);
      if (txtOpt3 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new DialogAbortreasonBinding((LinearLayout) rootView, btnOpt1, btnOpt2, btnOpt3,
          restaurantFormButton, restaurantFormCancel, restaurantFormText, txtOpt12, txtOpt3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id is reported.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
