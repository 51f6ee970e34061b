/*
 * Gives typed access to the dialog_textonly layout: a ScrollView root holding two TextViews.
 * inflate passes the root to bind, which finds both TextViews by id and then builds the object. If
 * either is missing, bind throws a NullPointerException naming the first one it could not find.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogTextonlyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final TextView txtBody;

  private DialogTextonlyBinding(@NonNull ScrollView rootView, @NonNull TextView btnOK,
      @NonNull TextView txtBody) {
    this.rootView = rootView;
    this.btnOK = btnOK;
    this.txtBody = txtBody;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTextonlyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTextonlyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the return value is the ScrollView root; addView below attaches it on
    // request and needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_textonly, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTextonlyBinding bind(@NonNull View rootView) {
    // Any missing view breaks out of the block with its id set for the error message.
    int id;
    missingId: {
      id = R.id.btnOK;
      TextView btnOK = ViewBindings.findChildViewById(rootView, id);
      if (btnOK == null) {
        break missingId;
      }

      id = R.id.txtBody;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      // Cast to ScrollView, not LinearLayout as in the other dialog bindings here; another root
      // type throws ClassCastException.
      return new DialogTextonlyBinding((ScrollView) rootView, btnOK, txtBody);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
