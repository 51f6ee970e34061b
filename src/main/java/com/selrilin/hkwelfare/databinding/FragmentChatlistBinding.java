/*
 * Binds the fragment_chatlist layout: a LinearLayout, a RecyclerView, a warning TextView and the
 * ConstraintLayout root. inflate builds the tree and passes it to bind, which finds the children
 * by id in a fixed order and throws a NullPointerException naming the first id that is absent.
 * mainContainer is not searched for; it is the root view, so it equals getRoot().
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentChatlistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llisempty;

  /**
   * Refers to the root view, not to a child; bind fills it by casting rootView.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  @NonNull
  public final RecyclerView rvChatroomList;

  @NonNull
  public final TextView tvWarning;

  private FragmentChatlistBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llisempty, @NonNull ConstraintLayout mainContainer,
      @NonNull RecyclerView rvChatroomList, @NonNull TextView tvWarning) {
    this.rootView = rootView;
    this.llisempty = llisempty;
    this.mainContainer = mainContainer;
    this.rvChatroomList = rvChatroomList;
    this.tvWarning = tvWarning;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChatlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent, if any, only shapes the layout parameters unless attachToParent
    // asks for addView below.
    View root = inflater.inflate(R.layout.fragment_chatlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatlistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.llisempty;
      LinearLayout llisempty = ViewBindings.findChildViewById(rootView, id);
      if (llisempty == null) {
        break missingId;
      }

      // The root is reused as mainContainer; a root that is not a ConstraintLayout fails here with
      // a ClassCastException, before rvChatroomList is checked.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      // E.g. if only this list is missing, llisempty passes, id becomes R.id.rvChatroomList, and
      // the error names that id.
      id = R.id.rvChatroomList;
      RecyclerView rvChatroomList = ViewBindings.findChildViewById(rootView, id);
      if (rvChatroomList == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; the root is passed both as root and as
      // mainContainer.
      return new FragmentChatlistBinding((ConstraintLayout) rootView, llisempty, mainContainer,
          rvChatroomList, tvWarning);
    }
    // Reached only through a break, with id holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
