/*
 * Binds the dialog_addproduct layout to typed references so callers reach its widgets through
 * fields instead of repeated id lookups. Control runs from either inflate overload into bind,
 * which looks up each required child under the root by id and, only when all are found, passes
 * them to the private constructor. Because that constructor is reachable only through bind, every
 * instance holds a non-null reference for each field. If any child is absent, bind throws a
 * NullPointerException naming the first missing resource, and no instance is built. Nothing
 * changes after construction: all fields are final and there is no other shared state.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Holds one final reference per bound widget plus the root; it keeps no listeners or state, so
 * creating a second binding over the same root just yields a second set of references to the same
 * views.
 */
public final class DialogAddproductBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; its static type fixes the layout's outermost element
   * as a ConstraintLayout, which bind enforces with a cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView btnAddCamera;

  @NonNull
  public final TextView btnAddPhoto;

  @NonNull
  public final TextView btnCancel;

  @NonNull
  public final TextView btnOK;

  @NonNull
  public final EditText ed8a;

  @NonNull
  public final EditText ed8b;

  @NonNull
  public final EditText edDetail1;

  @NonNull
  public final EditText edDetail2;

  @NonNull
  public final EditText edDetail3a;

  @NonNull
  public final EditText edDetail3b;

  @NonNull
  public final EditText edDetail3c;

  @NonNull
  public final EditText edText;

  @NonNull
  public final LinearLayout ll1;

  /**
   * Typed as TableLayout, not LinearLayout, so table-specific calls are available on it directly.
   */
  @NonNull
  public final TableLayout ll2;

  /**
   * Typed as a ConstraintLayout, unlike the other ll-prefixed containers, so code that needs
   * LinearLayout methods cannot use it that way.
   */
  @NonNull
  public final ConstraintLayout llCat;

  @NonNull
  public final LinearLayout llphoto;

  /**
   * A HorizontalScrollView, which Android allows only one direct child; items added to llphoto
   * would scroll inside it if llphoto is that child, which the layout file decides.
   */
  @NonNull
  public final HorizontalScrollView llphotosv;

  @NonNull
  public final LinearLayout llrb5gp;

  @NonNull
  public final RadioButton rb10a;

  @NonNull
  public final RadioButton rb10b;

  @NonNull
  public final RadioGroup rb10gp;

  @NonNull
  public final RadioButton rb11a;

  @NonNull
  public final RadioButton rb11b;

  @NonNull
  public final RadioGroup rb11gp;

  @NonNull
  public final RadioButton rb1a;

  @NonNull
  public final RadioButton rb1b;

  @NonNull
  public final RadioGroup rb1gp;

  @NonNull
  public final RadioButton rb2a;

  @NonNull
  public final RadioButton rb2b;

  @NonNull
  public final RadioGroup rb2gp;

  @NonNull
  public final RadioButton rb3a;

  @NonNull
  public final RadioButton rb3b;

  /**
   * An EditText despite sitting among the radio fields; its value is read as text, not as a
   * checked state.
   */
  @NonNull
  public final EditText rb3bdetail;

  @NonNull
  public final RadioGroup rb3gp;

  @NonNull
  public final RadioButton rb4a;

  @NonNull
  public final RadioButton rb4b;

  @NonNull
  public final RadioGroup rb4gp;

  /**
   * Declared as a CheckBox, not a RadioButton, so each of rb5a to rb5d keeps its own checked state
   * rather than being exclusive within a RadioGroup field.
   */
  @NonNull
  public final CheckBox rb5a;

  @NonNull
  public final CheckBox rb5b;

  @NonNull
  public final CheckBox rb5c;

  @NonNull
  public final CheckBox rb5d;

  @NonNull
  public final RadioButton rb6a;

  @NonNull
  public final RadioButton rb6b;

  @NonNull
  public final RadioGroup rb6gp;

  @NonNull
  public final RadioButton rb7a;

  @NonNull
  public final RadioButton rb7b;

  @NonNull
  public final RadioButton rb7c;

  @NonNull
  public final RadioButton rb7d;

  @NonNull
  public final RadioGroup rb7gp;

  /**
   * Also a CheckBox; there is no rb9gp field, so no group reference exists for it.
   */
  @NonNull
  public final CheckBox rb9a;

  @NonNull
  public final RecyclerView rvCat;

  @NonNull
  public final ScrollView scrollView2;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView33;

  @NonNull
  public final TextView tvGoBack;

  /**
   * Typed as Button even though its name starts with tv, so Button-specific handling applies to
   * it.
   */
  @NonNull
  public final Button tvSelectedCat;

  @NonNull
  public final TextView txtTop1;

  /**
   * Private so that only bind can create instances, after every lookup has succeeded; the
   * parameters are stored as given, with no checks or copies of their own.
   */
  private DialogAddproductBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView btnAddCamera, @NonNull TextView btnAddPhoto, @NonNull TextView btnCancel,
      @NonNull TextView btnOK, @NonNull EditText ed8a, @NonNull EditText ed8b,
      @NonNull EditText edDetail1, @NonNull EditText edDetail2, @NonNull EditText edDetail3a,
      @NonNull EditText edDetail3b, @NonNull EditText edDetail3c, @NonNull EditText edText,
      @NonNull LinearLayout ll1, @NonNull TableLayout ll2, @NonNull ConstraintLayout llCat,
      @NonNull LinearLayout llphoto, @NonNull HorizontalScrollView llphotosv,
      @NonNull LinearLayout llrb5gp, @NonNull RadioButton rb10a, @NonNull RadioButton rb10b,
      @NonNull RadioGroup rb10gp, @NonNull RadioButton rb11a, @NonNull RadioButton rb11b,
      @NonNull RadioGroup rb11gp, @NonNull RadioButton rb1a, @NonNull RadioButton rb1b,
      @NonNull RadioGroup rb1gp, @NonNull RadioButton rb2a, @NonNull RadioButton rb2b,
      @NonNull RadioGroup rb2gp, @NonNull RadioButton rb3a, @NonNull RadioButton rb3b,
      @NonNull EditText rb3bdetail, @NonNull RadioGroup rb3gp, @NonNull RadioButton rb4a,
      @NonNull RadioButton rb4b, @NonNull RadioGroup rb4gp, @NonNull CheckBox rb5a,
      @NonNull CheckBox rb5b, @NonNull CheckBox rb5c, @NonNull CheckBox rb5d,
      @NonNull RadioButton rb6a, @NonNull RadioButton rb6b, @NonNull RadioGroup rb6gp,
      @NonNull RadioButton rb7a, @NonNull RadioButton rb7b, @NonNull RadioButton rb7c,
      @NonNull RadioButton rb7d, @NonNull RadioGroup rb7gp, @NonNull CheckBox rb9a,
      @NonNull RecyclerView rvCat, @NonNull ScrollView scrollView2, @NonNull TextView textView15,
      @NonNull TextView textView33, @NonNull TextView tvGoBack, @NonNull Button tvSelectedCat,
      @NonNull TextView txtTop1) {
    // Assignments follow the field declaration order; adding a widget means adding a field, a
    // parameter, an assignment here and a lookup in bind, all four in step.
    this.rootView = rootView;
    this.btnAddCamera = btnAddCamera;
    this.btnAddPhoto = btnAddPhoto;
    this.btnCancel = btnCancel;
    this.btnOK = btnOK;
    this.ed8a = ed8a;
    this.ed8b = ed8b;
    this.edDetail1 = edDetail1;
    this.edDetail2 = edDetail2;
    this.edDetail3a = edDetail3a;
    this.edDetail3b = edDetail3b;
    this.edDetail3c = edDetail3c;
    this.edText = edText;
    this.ll1 = ll1;
    this.ll2 = ll2;
    this.llCat = llCat;
    this.llphoto = llphoto;
    this.llphotosv = llphotosv;
    this.llrb5gp = llrb5gp;
    this.rb10a = rb10a;
    this.rb10b = rb10b;
    this.rb10gp = rb10gp;
    this.rb11a = rb11a;
    this.rb11b = rb11b;
    this.rb11gp = rb11gp;
    this.rb1a = rb1a;
    this.rb1b = rb1b;
    this.rb1gp = rb1gp;
    this.rb2a = rb2a;
    this.rb2b = rb2b;
    this.rb2gp = rb2gp;
    this.rb3a = rb3a;
    this.rb3b = rb3b;
    this.rb3bdetail = rb3bdetail;
    this.rb3gp = rb3gp;
    this.rb4a = rb4a;
    this.rb4b = rb4b;
    this.rb4gp = rb4gp;
    this.rb5a = rb5a;
    this.rb5b = rb5b;
    this.rb5c = rb5c;
    this.rb5d = rb5d;
    this.rb6a = rb6a;
    this.rb6b = rb6b;
    this.rb6gp = rb6gp;
    this.rb7a = rb7a;
    this.rb7b = rb7b;
    this.rb7c = rb7c;
    this.rb7d = rb7d;
    this.rb7gp = rb7gp;
    this.rb9a = rb9a;
    this.rvCat = rvCat;
    this.scrollView2 = scrollView2;
    this.textView15 = textView15;
    this.textView33 = textView33;
    this.tvGoBack = tvGoBack;
    this.tvSelectedCat = tvSelectedCat;
    this.txtTop1 = txtTop1;
  }

  /**
   * Returns the same root instance every time, narrowed from View to ConstraintLayout so callers
   * need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_* attributes in the XML have no parent to resolve
   * against and are not applied; the caller must attach the returned root and supply layout
   * parameters itself.
   */
  @NonNull
  public static DialogAddproductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static DialogAddproductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the returned View is the layout's
    // own root rather than the parent; bind needs that root. A non-null parent still supplies
    // matching LayoutParams for it.
    View root = inflater.inflate(R.layout.dialog_addproduct, parent, false);
    // Attachment happens before bind, so if bind then throws, the inflated root stays added to the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any missing child surfaces here as the NullPointerException from bind, after inflation has
    // already run.
    return bind(root);
  }

  /**
   * Can also wrap a view inflated elsewhere, provided it is a ConstraintLayout containing every id
   * below; otherwise the final cast or a lookup fails.
   */
  @NonNull
  public static DialogAddproductBinding bind(@NonNull View rootView) {
    // Looks up every child view in turn; the first one missing leaves the block with its id.
    int id;
    // A break from any check jumps over the return to the code after the block, so the exception
    // path runs only when a lookup came back null, and id still holds that lookup's value.
    missingId: {
      id = R.id.btnAddCamera;
      // The lookup is generic, so the assignment casts the result to the declared type: if the
      // layout gives this id a different widget class, bind fails here with a ClassCastException
      // instead of the missing-view exception.
      TextView btnAddCamera = ViewBindings.findChildViewById(rootView, id);
      if (btnAddCamera == null) {
        break missingId;
      }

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

      // Ids are checked in this fixed sequence and the first null wins: if both ed8a and rvCat
      // were missing, the message would name ed8a, because ed8a is looked up first.
      id = R.id.ed8a;
      EditText ed8a = ViewBindings.findChildViewById(rootView, id);
      if (ed8a == null) {
        break missingId;
      }

      id = R.id.ed8b;
      EditText ed8b = ViewBindings.findChildViewById(rootView, id);
      if (ed8b == null) {
        break missingId;
      }

      id = R.id.edDetail1;
      EditText edDetail1 = ViewBindings.findChildViewById(rootView, id);
      if (edDetail1 == null) {
        break missingId;
      }

      id = R.id.edDetail2;
      EditText edDetail2 = ViewBindings.findChildViewById(rootView, id);
      if (edDetail2 == null) {
        break missingId;
      }

      id = R.id.edDetail3a;
      EditText edDetail3a = ViewBindings.findChildViewById(rootView, id);
      if (edDetail3a == null) {
        break missingId;
      }

      id = R.id.edDetail3b;
      EditText edDetail3b = ViewBindings.findChildViewById(rootView, id);
      if (edDetail3b == null) {
        break missingId;
      }

      id = R.id.edDetail3c;
      EditText edDetail3c = ViewBindings.findChildViewById(rootView, id);
      if (edDetail3c == null) {
        break missingId;
      }

      id = R.id.edText;
      EditText edText = ViewBindings.findChildViewById(rootView, id);
      if (edText == null) {
        break missingId;
      }

      // Layout containers are fetched like any leaf widget; a missing container fails the bind
      // even if the widgets inside it are present elsewhere in the tree.
      id = R.id.ll1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      id = R.id.ll2;
      TableLayout ll2 = ViewBindings.findChildViewById(rootView, id);
      if (ll2 == null) {
        break missingId;
      }

      id = R.id.llCat;
      ConstraintLayout llCat = ViewBindings.findChildViewById(rootView, id);
      if (llCat == null) {
        break missingId;
      }

      id = R.id.llphoto;
      LinearLayout llphoto = ViewBindings.findChildViewById(rootView, id);
      if (llphoto == null) {
        break missingId;
      }

      id = R.id.llphotosv;
      HorizontalScrollView llphotosv = ViewBindings.findChildViewById(rootView, id);
      if (llphotosv == null) {
        break missingId;
      }

      id = R.id.llrb5gp;
      LinearLayout llrb5gp = ViewBindings.findChildViewById(rootView, id);
      if (llrb5gp == null) {
        break missingId;
      }

      // Lookups follow the text order of the names, which is why rb10a comes before rb1a: both
      // start with rb1, and the next character, the digit 0, sorts before the letter a.
      id = R.id.rb10a;
      RadioButton rb10a = ViewBindings.findChildViewById(rootView, id);
      if (rb10a == null) {
        break missingId;
      }

      id = R.id.rb10b;
      RadioButton rb10b = ViewBindings.findChildViewById(rootView, id);
      if (rb10b == null) {
        break missingId;
      }

      id = R.id.rb10gp;
      RadioGroup rb10gp = ViewBindings.findChildViewById(rootView, id);
      if (rb10gp == null) {
        break missingId;
      }

      id = R.id.rb11a;
      RadioButton rb11a = ViewBindings.findChildViewById(rootView, id);
      if (rb11a == null) {
        break missingId;
      }

      id = R.id.rb11b;
      RadioButton rb11b = ViewBindings.findChildViewById(rootView, id);
      if (rb11b == null) {
        break missingId;
      }

      id = R.id.rb11gp;
      RadioGroup rb11gp = ViewBindings.findChildViewById(rootView, id);
      if (rb11gp == null) {
        break missingId;
      }

      id = R.id.rb1a;
      RadioButton rb1a = ViewBindings.findChildViewById(rootView, id);
      if (rb1a == null) {
        break missingId;
      }

      id = R.id.rb1b;
      RadioButton rb1b = ViewBindings.findChildViewById(rootView, id);
      if (rb1b == null) {
        break missingId;
      }

      id = R.id.rb1gp;
      RadioGroup rb1gp = ViewBindings.findChildViewById(rootView, id);
      if (rb1gp == null) {
        break missingId;
      }

      id = R.id.rb2a;
      RadioButton rb2a = ViewBindings.findChildViewById(rootView, id);
      if (rb2a == null) {
        break missingId;
      }

      id = R.id.rb2b;
      RadioButton rb2b = ViewBindings.findChildViewById(rootView, id);
      if (rb2b == null) {
        break missingId;
      }

      id = R.id.rb2gp;
      RadioGroup rb2gp = ViewBindings.findChildViewById(rootView, id);
      if (rb2gp == null) {
        break missingId;
      }

      id = R.id.rb3a;
      RadioButton rb3a = ViewBindings.findChildViewById(rootView, id);
      if (rb3a == null) {
        break missingId;
      }

      id = R.id.rb3b;
      RadioButton rb3b = ViewBindings.findChildViewById(rootView, id);
      if (rb3b == null) {
        break missingId;
      }

      // Fetched as an EditText between rb3b and rb3gp; a mismatch in the layout would raise a
      // ClassCastException at this step.
      id = R.id.rb3bdetail;
      EditText rb3bdetail = ViewBindings.findChildViewById(rootView, id);
      if (rb3bdetail == null) {
        break missingId;
      }

      id = R.id.rb3gp;
      RadioGroup rb3gp = ViewBindings.findChildViewById(rootView, id);
      if (rb3gp == null) {
        break missingId;
      }

      id = R.id.rb4a;
      RadioButton rb4a = ViewBindings.findChildViewById(rootView, id);
      if (rb4a == null) {
        break missingId;
      }

      id = R.id.rb4b;
      RadioButton rb4b = ViewBindings.findChildViewById(rootView, id);
      if (rb4b == null) {
        break missingId;
      }

      id = R.id.rb4gp;
      RadioGroup rb4gp = ViewBindings.findChildViewById(rootView, id);
      if (rb4gp == null) {
        break missingId;
      }

      // These four are fetched as CheckBox, matching their fields; changing any of them to a
      // RadioButton in the layout needs the field, parameter and this lookup changed together.
      id = R.id.rb5a;
      CheckBox rb5a = ViewBindings.findChildViewById(rootView, id);
      if (rb5a == null) {
        break missingId;
      }

      id = R.id.rb5b;
      CheckBox rb5b = ViewBindings.findChildViewById(rootView, id);
      if (rb5b == null) {
        break missingId;
      }

      id = R.id.rb5c;
      CheckBox rb5c = ViewBindings.findChildViewById(rootView, id);
      if (rb5c == null) {
        break missingId;
      }

      id = R.id.rb5d;
      CheckBox rb5d = ViewBindings.findChildViewById(rootView, id);
      if (rb5d == null) {
        break missingId;
      }

      id = R.id.rb6a;
      RadioButton rb6a = ViewBindings.findChildViewById(rootView, id);
      if (rb6a == null) {
        break missingId;
      }

      id = R.id.rb6b;
      RadioButton rb6b = ViewBindings.findChildViewById(rootView, id);
      if (rb6b == null) {
        break missingId;
      }

      id = R.id.rb6gp;
      RadioGroup rb6gp = ViewBindings.findChildViewById(rootView, id);
      if (rb6gp == null) {
        break missingId;
      }

      id = R.id.rb7a;
      RadioButton rb7a = ViewBindings.findChildViewById(rootView, id);
      if (rb7a == null) {
        break missingId;
      }

      id = R.id.rb7b;
      RadioButton rb7b = ViewBindings.findChildViewById(rootView, id);
      if (rb7b == null) {
        break missingId;
      }

      id = R.id.rb7c;
      RadioButton rb7c = ViewBindings.findChildViewById(rootView, id);
      if (rb7c == null) {
        break missingId;
      }

      id = R.id.rb7d;
      RadioButton rb7d = ViewBindings.findChildViewById(rootView, id);
      if (rb7d == null) {
        break missingId;
      }

      id = R.id.rb7gp;
      RadioGroup rb7gp = ViewBindings.findChildViewById(rootView, id);
      if (rb7gp == null) {
        break missingId;
      }

      id = R.id.rb9a;
      CheckBox rb9a = ViewBindings.findChildViewById(rootView, id);
      if (rb9a == null) {
        break missingId;
      }

      // The RecyclerView is only located here; it gets no adapter or layout manager from this
      // code, so whoever uses it must set those.
      id = R.id.rvCat;
      RecyclerView rvCat = ViewBindings.findChildViewById(rootView, id);
      if (rvCat == null) {
        break missingId;
      }

      id = R.id.scrollView2;
      ScrollView scrollView2 = ViewBindings.findChildViewById(rootView, id);
      if (scrollView2 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.textView33;
      TextView textView33 = ViewBindings.findChildViewById(rootView, id);
      if (textView33 == null) {
        break missingId;
      }

      id = R.id.tvGoBack;
      TextView tvGoBack = ViewBindings.findChildViewById(rootView, id);
      if (tvGoBack == null) {
        break missingId;
      }

      id = R.id.tvSelectedCat;
      // Fetched as a Button despite the tv prefix, matching its field type.
      Button tvSelectedCat = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedCat == null) {
        break missingId;
      }

      id = R.id.txtTop1;
      TextView txtTop1 = ViewBindings.findChildViewById(rootView, id);
      if (txtTop1 == null) {
        break missingId;
      }

      // Arguments are passed by position, and many neighbours share a type, such as rb7a to rb7d,
      // so swapping two of them would compile and silently bind the wrong widget to a field. The
      // cast requires the root itself to be a ConstraintLayout, or a ClassCastException is thrown
      // after all lookups succeed.
      return new DialogAddproductBinding((ConstraintLayout) rootView, btnAddCamera, btnAddPhoto,
          btnCancel, btnOK, ed8a, ed8b, edDetail1, edDetail2, edDetail3a, edDetail3b, edDetail3c,
          edText, ll1, ll2, llCat, llphoto, llphotosv, llrb5gp, rb10a, rb10b, rb10gp, rb11a, rb11b,
          rb11gp, rb1a, rb1b, rb1gp, rb2a, rb2b, rb2gp, rb3a, rb3b, rb3bdetail, rb3gp, rb4a, rb4b,
          rb4gp, rb5a, rb5b, rb5c, rb5d, rb6a, rb6b, rb6gp, rb7a, rb7b, rb7c, rb7d, rb7gp, rb9a,
          rvCat, scrollView2, textView15, textView33, tvGoBack, tvSelectedCat, txtTop1);
    }
    // Turns the numeric id into a readable name of the form package:type/entry. For example, a
    // missing btnOK is reported as com.selrilin.hkwelfare:id/btnOK.
    String missingId = rootView.getResources().getResourceName(id);
    // The type is NullPointerException even though the cause is a layout mismatch, so a caller
    // that wants to handle a missing view must catch that type, and the message text is the only
    // part that identifies the view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
