/*
 * Holds typed references for the fragment_forum layout: a LinearLayout, an ImageView, an EditText,
 * two RecyclerViews, a warning TextView and a NestedScrollView inside a ConstraintLayout root.
 * Callers get a binding from inflate, which builds the tree and binds it, or from bind on an
 * existing tree. bind finds the seven children by id in a fixed order and throws a
 * NullPointerException naming the first missing one. mainContainer is the root itself rather than
 * a found child.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class FragmentForumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Named exactly as its id, R.id.SendFrame, capital letter included.
   */
  @NonNull
  public final LinearLayout SendFrame;

  @NonNull
  public final ImageView btnSendDiscussion;

  @NonNull
  public final EditText edTxtDiscussionMesg;

  /**
   * Same object as rootView and getRoot(); filled by a cast in bind, not by a lookup.
   */
  @NonNull
  public final ConstraintLayout mainContainer;

  /**
   * rvCat and rvForumMainThread are two distinct RecyclerView instances, found under different
   * ids.
   */
  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final RecyclerView rvForumMainThread;

  @NonNull
  public final TextView tvWarning;

  @NonNull
  public final NestedScrollView viewEmptyRatings;

  private FragmentForumBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout SendFrame, @NonNull ImageView btnSendDiscussion,
      @NonNull EditText edTxtDiscussionMesg, @NonNull ConstraintLayout mainContainer,
      @NonNull RecyclerView rvCat, @NonNull RecyclerView rvForumMainThread,
      @NonNull TextView tvWarning, @NonNull NestedScrollView viewEmptyRatings) {
    this.rootView = rootView;
    this.SendFrame = SendFrame;
    this.btnSendDiscussion = btnSendDiscussion;
    this.edTxtDiscussionMesg = edTxtDiscussionMesg;
    this.mainContainer = mainContainer;
    this.rvCat = rvCat;
    this.rvForumMainThread = rvForumMainThread;
    this.tvWarning = tvWarning;
    this.viewEmptyRatings = viewEmptyRatings;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentForumBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentForumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; the optional addView below is the only way this binding joins
    // parent.
    View root = inflater.inflate(R.layout.fragment_forum, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentForumBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order; e.g. if rvCat is absent, the first three pass, id is left at
      // R.id.rvCat, and the message names it.
      id = R.id.SendFrame;
      LinearLayout SendFrame = ViewBindings.findChildViewById(rootView, id);
      if (SendFrame == null) {
        break missingId;
      }

      id = R.id.btnSendDiscussion;
      ImageView btnSendDiscussion = ViewBindings.findChildViewById(rootView, id);
      if (btnSendDiscussion == null) {
        break missingId;
      }

      id = R.id.edTxtDiscussionMesg;
      EditText edTxtDiscussionMesg = ViewBindings.findChildViewById(rootView, id);
      if (edTxtDiscussionMesg == null) {
        break missingId;
      }

      // A cast, not a lookup: a root that is not a ConstraintLayout throws a ClassCastException
      // here, after the first three children are found.
      ConstraintLayout mainContainer = (ConstraintLayout) rootView;

      id = R.id.rvCat;
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      id = R.id.rvForumMainThread;
      RecyclerView rvForumMainThread = ViewBindings.findChildViewById(rootView, id);
      if (rvForumMainThread == null) {
        break missingId;
      }

      id = R.id.tvWarning;
      TextView tvWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvWarning == null) {
        break missingId;
      }

      id = R.id.viewEmptyRatings;
      NestedScrollView viewEmptyRatings = ViewBindings.findChildViewById(rootView, id);
      if (viewEmptyRatings == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; the root is passed both as root and as
      // mainContainer.
      return new FragmentForumBinding((ConstraintLayout) rootView, SendFrame, btnSendDiscussion,
          edTxtDiscussionMesg, mainContainer, rvCat, rvForumMainThread, tvWarning, viewEmptyRatings);
    }
    // Reached only through a break; getResourceName turns the failing int id into a readable
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
