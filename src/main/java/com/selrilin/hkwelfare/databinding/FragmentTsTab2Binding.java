/*
 * Holds typed references to the views of the fragment_ts_tab2 layout, so callers skip repeated id
 * lookups. Both inflate overloads end in bind. bind finds each required child by id in field
 * order, then either builds the binding or throws, naming the first id it could not find. The
 * nested loading view is wrapped in its own IsDoingAniBinding, so its image is reached as
 * llisdoingani.imgAni.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Binding for fragment_ts_tab2.
 */
public final class FragmentTsTab2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llisdoing;

  /**
   * Wraps the root of the included layout, found under the include's id, rather than holding a
   * plain view.
   */
  @NonNull
  public final IsDoingAniBinding llisdoingani;

  @NonNull
  public final LinearLayout llisempty;

  @NonNull
  public final LinearLayout llisempty2;

  @NonNull
  public final RecyclerView rvChatroomList;

  @NonNull
  public final RecyclerView rvForumMainThread;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null.
   */
  private FragmentTsTab2Binding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llisdoing,
      @NonNull IsDoingAniBinding llisdoingani, @NonNull LinearLayout llisempty,
      @NonNull LinearLayout llisempty2, @NonNull RecyclerView rvChatroomList,
      @NonNull RecyclerView rvForumMainThread) {
    this.rootView = rootView;
    this.llisdoing = llisdoing;
    this.llisdoingani = llisdoingani;
    this.llisempty = llisempty;
    this.llisempty2 = llisempty2;
    this.rvChatroomList = rvChatroomList;
    this.rvForumMainThread = rvForumMainThread;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTsTab2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTsTab2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root take layout params from it, while false leaves attaching to the
    // step below, which runs only on request. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.fragment_ts_tab2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTsTab2Binding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id looked up, so when a lookup breaks out of this block the message
    // below names that view. If rvChatroomList is absent, the four earlier lookups succeed and the
    // error reports rvChatroomList.
    missingId: {
      id = R.id.llisdoing;
      LinearLayout llisdoing = ViewBindings.findChildViewById(rootView, id);
      if (llisdoing == null) {
        break missingId;
      }

      id = R.id.llisdoingani;
      View llisdoingani = ViewBindings.findChildViewById(rootView, id);
      if (llisdoingani == null) {
        break missingId;
      }
      // IsDoingAniBinding.bind throws its own exception if the included layout lacks imgAni, so a
      // broken include fails here.
      IsDoingAniBinding binding_llisdoingani = IsDoingAniBinding.bind(llisdoingani);

      id = R.id.llisempty;
      LinearLayout llisempty = ViewBindings.findChildViewById(rootView, id);
      if (llisempty == null) {
        break missingId;
      }

      id = R.id.llisempty2;
      LinearLayout llisempty2 = ViewBindings.findChildViewById(rootView, id);
      if (llisempty2 == null) {
        break missingId;
      }

      id = R.id.rvChatroomList;
      RecyclerView rvChatroomList = ViewBindings.findChildViewById(rootView, id);
      if (rvChatroomList == null) {
        break missingId;
      }

      id = R.id.rvForumMainThread;
      RecyclerView rvForumMainThread = ViewBindings.findChildViewById(rootView, id);
      if (rvForumMainThread == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout, and any other root type throws
      // ClassCastException here.
      return new FragmentTsTab2Binding((ConstraintLayout) rootView, llisdoing, binding_llisdoingani,
          llisempty, llisempty2, rvChatroomList, rvForumMainThread);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
