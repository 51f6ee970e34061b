/*
 * Gives typed access to the views of the frag_feedback layout: two buttons, two text inputs and
 * three text views under a ConstraintLayout root. Callers either use inflate, which creates the
 * layout and then binds it, or call bind on a view they already inflated. bind checks the seven
 * children in a fixed order and builds the binding only when all exist; otherwise it throws a
 * NullPointerException naming the first missing id. The root itself must be a ConstraintLayout, or
 * the cast before construction fails.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnSubmit;

  @NonNull
  public final EditText edTxtFeedback;

  @NonNull
  public final EditText edTxtFeedbackContact;

  @NonNull
  public final Button restaurantButtonBack2;

  @NonNull
  public final TextView textView19;

  @NonNull
  public final TextView textView20;

  @NonNull
  public final TextView textView21;

  private FragFeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnSubmit,
      @NonNull EditText edTxtFeedback, @NonNull EditText edTxtFeedbackContact,
      @NonNull Button restaurantButtonBack2, @NonNull TextView textView19,
      @NonNull TextView textView20, @NonNull TextView textView21) {
    this.rootView = rootView;
    this.btnSubmit = btnSubmit;
    this.edTxtFeedback = edTxtFeedback;
    this.edTxtFeedbackContact = edTxtFeedbackContact;
    this.restaurantButtonBack2 = restaurantButtonBack2;
    this.textView19 = textView19;
    this.textView20 = textView20;
    this.textView21 = textView21;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent and no attaching; the returned root is detached, and the caller must
    // add it to a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so inflation can build layout parameters for it; attachToRoot is
    // false, so root stays the inflated view instead of becoming parent, and attaching is done
    // explicitly below.
    View root = inflater.inflate(R.layout.frag_feedback, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragFeedbackBinding bind(@NonNull View rootView) {
    // Holds the id under lookup, so the throw below can name whichever view was missing.
    int id;
    missingId: {
      // Checked in this order; e.g. with edTxtFeedbackContact absent, btnSubmit and edTxtFeedback
      // are found, then the block is left with id set to R.id.edTxtFeedbackContact.
      id = R.id.btnSubmit;
      Button btnSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnSubmit == null) {
        break missingId;
      }

      id = R.id.edTxtFeedback;
      EditText edTxtFeedback = ViewBindings.findChildViewById(rootView, id);
      if (edTxtFeedback == null) {
        break missingId;
      }

      id = R.id.edTxtFeedbackContact;
      EditText edTxtFeedbackContact = ViewBindings.findChildViewById(rootView, id);
      if (edTxtFeedbackContact == null) {
        break missingId;
      }

      id = R.id.restaurantButtonBack2;
      Button restaurantButtonBack2 = ViewBindings.findChildViewById(rootView, id);
      if (restaurantButtonBack2 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      id = R.id.textView21;
      TextView textView21 = ViewBindings.findChildViewById(rootView, id);
      if (textView21 == null) {
        break missingId;
      }

      // The cast happens only after every child is found, so a missing child is reported before a
      // wrong root type could raise a ClassCastException.
      return new FragFeedbackBinding((ConstraintLayout) rootView, btnSubmit, edTxtFeedback,
          edTxtFeedbackContact, restaurantButtonBack2, textView19, textView20, textView21);
    }
    // Reached only through a break; converts the int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
