/*
 * Gives typed access to the views of the dialog_textinput layout: a TextView, two buttons and an
 * EditText beside the LinearLayout root. inflate passes the inflated root to bind, which finds the
 * four views by id. bind calls the private constructor only if all four are present; otherwise it
 * throws a NullPointerException naming the first missing id.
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

public final class DialogTextinputBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView qnText;

  @NonNull
  public final Button restaurantFormButton;

  @NonNull
  public final Button restaurantFormCancel;

  @NonNull
  public final EditText restaurantFormText;

  /**
   * Private; bind is the only caller, and it passes only views it has checked for null.
   */
  private DialogTextinputBinding(@NonNull LinearLayout rootView, @NonNull TextView qnText,
      @NonNull Button restaurantFormButton, @NonNull Button restaurantFormCancel,
      @NonNull EditText restaurantFormText) {
    this.rootView = rootView;
    this.qnText = qnText;
    this.restaurantFormButton = restaurantFormButton;
    this.restaurantFormCancel = restaurantFormCancel;
    this.restaurantFormText = restaurantFormText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextinputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextinputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to addView so this call returns the layout root; with attachToRoot true it
    // would return parent and bind would search the wrong view.
    View root = inflater.inflate(R.layout.dialog_textinput, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextinputBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      // Order decides the reported id: if qnText and restaurantFormText are both missing, the
      // checks stop at qnText and only that name appears in the message.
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

      id = R.id.restaurantFormText;
      EditText restaurantFormText = ViewBindings.findChildViewById(rootView, id);
      if (restaurantFormText == null) {
        break missingId;
      }

      return new DialogTextinputBinding((LinearLayout) rootView, qnText, restaurantFormButton,
          restaurantFormCancel, restaurantFormText);
    }
    // getResourceName yields the package:type/entry form of the id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
