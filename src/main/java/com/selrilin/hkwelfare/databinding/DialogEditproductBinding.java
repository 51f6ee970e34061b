/*
 * Holds typed references to the views of the dialog_editproduct layout so callers reach each
 * widget directly instead of searching the tree by id. The inflate overloads build the view tree
 * and hand its root to bind, while bind can also wrap a tree inflated elsewhere. Either way, bind
 * looks up every required id in a fixed order and calls the private constructor only when all of
 * them are present. If any lookup fails, bind throws a NullPointerException naming the first
 * missing id. The root must be a ConstraintLayout because bind casts it.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

/**
 * Every field is final and set once by the constructor, so a binding always refers to the single
 * view tree it was built from; inflating again yields a new binding instead of updating this one.
 */
public final class DialogEditproductBinding implements ViewBinding {
    /**
     * The view handed to bind itself, not a child found by id, and exposed only through getRoot.
     */
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * btnAddPhoto, btnCancel and btnOK are declared as TextView, so callers get TextView methods
     * without a cast and attach clicks through the ordinary View listener.
     */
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

    /**
     * getText on this and the other EditText fields returns the live Editable, so text read right
     * after bind is whatever the layout supplied, not user input.
     */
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
     * Declared as TableLayout despite the ll prefix used by the LinearLayout fields, so casting it
     * to LinearLayout would throw a ClassCastException.
     */
    @NonNull
    public final TableLayout ll2;

    @NonNull
    public final LinearLayout llphoto;

    @NonNull
    public final LinearLayout llphotoexisting;

    /**
     * llphotoexistings and llphotosv are HorizontalScrollViews, which accept only one direct
     * child; adding several views straight to either throws an IllegalStateException, so multiple
     * children must go into a layout placed inside.
     */
    @NonNull
    public final HorizontalScrollView llphotoexistings;

    @NonNull
    public final HorizontalScrollView llphotosv;

    /**
     * A LinearLayout rather than a RadioGroup, and the rb5a to rb5d fields sharing its prefix are
     * CheckBoxes, so the container type imposes no single-choice rule on them.
     */
    @NonNull
    public final LinearLayout llrb5gp;

    @NonNull
    public final RadioButton rb1a;

    @NonNull
    public final RadioButton rb1b;

    /**
     * getCheckedRadioButtonId on a RadioGroup returns -1 when nothing is checked and otherwise a
     * view id, which callers compare with rb1a.getId() or rb1b.getId(); the same holds for rb2gp,
     * rb3gp, rb4gp, rb6gp and rb7gp.
     */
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
     * An EditText despite the rb prefix; it has no checked state and is read through getText.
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

    /**
     * rb7gp is the one group here with four buttons, rb7a to rb7d, so code mapping its checked id
     * must handle four cases rather than two.
     */
    @NonNull
    public final RadioButton rb7c;

    @NonNull
    public final RadioButton rb7d;

    @NonNull
    public final RadioGroup rb7gp;

    /**
     * Typed CheckBox, so its state is read with isChecked rather than through a group's checked
     * id.
     */
    @NonNull
    public final CheckBox rb9a;

    /**
     * A ScrollView, like the horizontal ones, takes a single direct child.
     */
    @NonNull
    public final ScrollView scrollView2;

    @NonNull
    public final TextView textView15;

    @NonNull
    public final TextView textView8;

    /**
     * Private and called only from bind, so every instance is built after all 47 lookups succeed
     * and no field is ever null.
     */
    private DialogEditproductBinding(@NonNull ConstraintLayout rootView, @NonNull TextView btnAddPhoto,
            @NonNull TextView btnCancel, @NonNull TextView btnOK, @NonNull EditText ed8a, @NonNull EditText ed8b,
            @NonNull EditText edDetail1, @NonNull EditText edDetail2, @NonNull EditText edDetail3a,
            @NonNull EditText edDetail3b, @NonNull EditText edDetail3c, @NonNull EditText edText,
            @NonNull LinearLayout ll1, @NonNull TableLayout ll2, @NonNull LinearLayout llphoto,
            @NonNull LinearLayout llphotoexisting, @NonNull HorizontalScrollView llphotoexistings,
            @NonNull HorizontalScrollView llphotosv, @NonNull LinearLayout llrb5gp, @NonNull RadioButton rb1a,
            @NonNull RadioButton rb1b, @NonNull RadioGroup rb1gp, @NonNull RadioButton rb2a,
            @NonNull RadioButton rb2b, @NonNull RadioGroup rb2gp, @NonNull RadioButton rb3a,
            @NonNull RadioButton rb3b, @NonNull EditText rb3bdetail, @NonNull RadioGroup rb3gp,
            @NonNull RadioButton rb4a, @NonNull RadioButton rb4b, @NonNull RadioGroup rb4gp,
            @NonNull CheckBox rb5a, @NonNull CheckBox rb5b, @NonNull CheckBox rb5c, @NonNull CheckBox rb5d,
            @NonNull RadioButton rb6a, @NonNull RadioButton rb6b, @NonNull RadioGroup rb6gp,
            @NonNull RadioButton rb7a, @NonNull RadioButton rb7b, @NonNull RadioButton rb7c,
            @NonNull RadioButton rb7d, @NonNull RadioGroup rb7gp, @NonNull CheckBox rb9a,
            @NonNull ScrollView scrollView2, @NonNull TextView textView15, @NonNull TextView textView8) {
        // Plain assignments with no checks; the non-null guarantee comes entirely from bind
        // filtering out missing views before this runs.
        this.rootView = rootView;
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
        this.llphoto = llphoto;
        this.llphotoexisting = llphotoexisting;
        this.llphotoexistings = llphotoexistings;
        this.llphotosv = llphotosv;
        this.llrb5gp = llrb5gp;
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
        this.scrollView2 = scrollView2;
        this.textView15 = textView15;
        this.textView8 = textView8;
    }

    /**
     * Returns the same ConstraintLayout on every call; it is the view to place in a window or
     * dialog, since every bound field lies beneath it.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so layout parameters declared on the layout's root are not resolved
     * against any container and the result is left detached.
     */
    @NonNull
    public static DialogEditproductBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogEditproductBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation never attaches here; the parent, when given, only supplies layout parameters
        // for the root, and attaching is done below so bind always receives the new root rather
        // than the parent.
        View root = inflater.inflate(R.layout.dialog_editproduct, parent, false);
        // When attachToParent is true the parent must be non-null, since addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Builds a binding over an existing tree whose root is rootView, searching only below it for
     * each id.
     */
    @NonNull
    public static DialogEditproductBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        // Falling out of this labeled block by break skips the return, leaving id set to the
        // lookup that failed; for example, if btnOK is absent, id holds R.id.btnOK and the
        // exception below names it, while later ids such as ed8a are never searched.
        missingId: {
            id = R.id.btnAddPhoto;
            // findChildViewById is generic, so the found view is cast to the variable's type; a
            // view of another class under this id throws a ClassCastException here instead of
            // being reported as missing.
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

            id = R.id.llphoto;
            LinearLayout llphoto = ViewBindings.findChildViewById(rootView, id);
            if (llphoto == null) {
                break missingId;
            }

            id = R.id.llphotoexisting;
            LinearLayout llphotoexisting = ViewBindings.findChildViewById(rootView, id);
            if (llphotoexisting == null) {
                break missingId;
            }

            id = R.id.llphotoexistings;
            HorizontalScrollView llphotoexistings = ViewBindings.findChildViewById(rootView, id);
            if (llphotoexistings == null) {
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

            // Each group is looked up after its buttons, so when both a button and its group are
            // missing the button's id is the one reported.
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

            // The last lookup; reaching the return below means every id in the list was found.
            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, id);
            if (textView8 == null) {
                break missingId;
            }

            // The root is cast rather than looked up, so passing a view that is not a
            // ConstraintLayout throws a ClassCastException even when every child id is present.
            return new DialogEditproductBinding((ConstraintLayout) rootView, btnAddPhoto, btnCancel, btnOK, ed8a,
                    ed8b, edDetail1, edDetail2, edDetail3a, edDetail3b, edDetail3c, edText, ll1, ll2, llphoto,
                    llphotoexisting, llphotoexistings, llphotosv, llrb5gp, rb1a, rb1b, rb1gp, rb2a, rb2b, rb2gp, rb3a,
                    rb3b, rb3bdetail, rb3gp, rb4a, rb4b, rb4gp, rb5a, rb5b, rb5c, rb5d, rb6a, rb6b, rb6gp, rb7a,
                    rb7b, rb7c, rb7d, rb7gp, rb9a, scrollView2, textView15, textView8);
        }
        // getResourceName turns the numeric id into its package:type/entry form so the message
        // names the view rather than a bare integer.
        String missingId = rootView.getResources().getResourceName(id);
        // Reported as a NullPointerException, so callers that catch a missing view must catch that
        // type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
