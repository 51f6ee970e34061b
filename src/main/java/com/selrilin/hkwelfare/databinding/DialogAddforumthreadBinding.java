/*
 * Keeps references to the views of layout dialog_addforumthread: the TextViews btnAddPhoto,
 * btnCancel, btnOK and tvAddNote, two EditTexts and the LinearLayout llphoto. Both inflate
 * overloads end in bind, which finds each id below the root in declaration order and constructs
 * the binding only if none is missing, else throws a NullPointerException with the first missing
 * id's resource name.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Binding for dialog_addforumthread.
 */
public final class DialogAddforumthreadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set once by the private constructor and non-null after a successful bind.
   */
  @NonNull
  public final TextView btnAddPhoto;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final EditText edtxtText;

  @NonNull
  public final EditText edtxtTitle;

  /**
   * A LinearLayout nested below the root LinearLayout, bound like the other children.
   */
  @NonNull
  public final LinearLayout llphoto;

  @NonNull
  public final TextView tvAddNote;

  private DialogAddforumthreadBinding(@NonNull LinearLayout rootView, @NonNull TextView btnAddPhoto,
      @NonNull TextView btnCancel, @NonNull TextView btnOK, @NonNull EditText edtxtText,
      @NonNull EditText edtxtTitle, @NonNull LinearLayout llphoto, @NonNull TextView tvAddNote) {
    this.rootView = rootView;
    this.btnAddPhoto = btnAddPhoto;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.edtxtText = edtxtText;
    this.edtxtTitle = edtxtTitle;
    this.llphoto = llphoto;
    this.tvAddNote = tvAddNote;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddforumthreadBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddforumthreadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; with a parent, the root still gets that parent's layout params.
    View root = inflater.inflate(R.layout.dialog_addforumthread, parent, false);
    // Needs a non-null parent when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddforumthreadBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the throw below can name the id that failed.
    int id;
    // Every lookup breaks from this block on null; the return at its end runs only after all seven
    // are found.
    missingId: {
      id = R.id.btnAddPhoto;
      TextView btnAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPhoto == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      TextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.edtxtText;
      EditText edtxtText = ViewBindings.findChildViewById(rootView, id);
      if (edtxtText == null) {
        break missingId;
      }

      id = R.id.edtxtTitle;
      EditText edtxtTitle = ViewBindings.findChildViewById(rootView, id);
      if (edtxtTitle == null) {
        break missingId;
      }

      id = R.id.llphoto;
      LinearLayout llphoto = ViewBindings.findChildViewById(rootView, id);
      if (llphoto == null) {
        break missingId;
      }

      id = R.id.tvAddNote;
      TextView tvAddNote = ViewBindings.findChildViewById(rootView, id);
      if (tvAddNote == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new DialogAddforumthreadBinding((LinearLayout) rootView, btnAddPhoto, btnCancel, btnOK,
          edtxtText, edtxtTitle, llphoto, tvAddNote);
    }
    // getResourceName turns the int id into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
