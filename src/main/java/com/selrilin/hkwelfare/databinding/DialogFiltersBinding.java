/*
 * Holds typed references to the views of the dialog_filters layout: two buttons, four icons and
 * four spinners under a LinearLayout root. inflate builds the tree and passes its root to bind.
 * bind checks each required id in turn and constructs the binding only when all are found;
 * otherwise it throws a NullPointerException that names the first missing id. The root is bound
 * twice, as rootView and as filtersForm.
 */
package com.selrilin.hkwelfare.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selrilin.hkwelfare.R;

public final class DialogFiltersBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Button buttonCancel;

    @NonNull
    public final Button buttonSearch;

    /**
     * The same LinearLayout as rootView, not a separate child; both getRoot and this field return
     * one object.
     */
    @NonNull
    public final LinearLayout filtersForm;

    @NonNull
    public final ImageView iconCategory;

    @NonNull
    public final ImageView iconCity;

    @NonNull
    public final ImageView iconPrice;

    @NonNull
    public final ImageView iconSort;

    /**
     * Spinner selections are read with getSelectedItemPosition or getSelectedItem; a spinner with
     * a non-empty adapter reports position 0 until changed, and an empty adapter gives
     * AdapterView.INVALID_POSITION.
     */
    @NonNull
    public final Spinner spinnerCategory;

    @NonNull
    public final Spinner spinnerCity;

    @NonNull
    public final Spinner spinnerPrice;

    @NonNull
    public final Spinner spinnerSort;

    /**
     * Private; only bind calls it, after every lookup has succeeded.
     */
    private DialogFiltersBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
            @NonNull Button buttonSearch, @NonNull LinearLayout filtersForm,
            @NonNull ImageView iconCategory, @NonNull ImageView iconCity,
            @NonNull ImageView iconPrice, @NonNull ImageView iconSort,
            @NonNull Spinner spinnerCategory, @NonNull Spinner spinnerCity,
            @NonNull Spinner spinnerPrice, @NonNull Spinner spinnerSort) {
        this.rootView = rootView;
        this.buttonCancel = buttonCancel;
        this.buttonSearch = buttonSearch;
        this.filtersForm = filtersForm;
        this.iconCategory = iconCategory;
        this.iconCity = iconCity;
        this.iconPrice = iconPrice;
        this.iconSort = iconSort;
        this.spinnerCategory = spinnerCategory;
        this.spinnerCity = spinnerCity;
        this.spinnerPrice = spinnerPrice;
        this.spinnerSort = spinnerSort;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogFiltersBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Never attaches during inflation, so bind receives the layout's root rather than the
        // parent; attaching, when asked, happens next and requires a non-null parent.
        View root = inflater.inflate(R.layout.dialog_filters, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogFiltersBinding bind(@NonNull View rootView) {
        // Each lookup breaks out with the id of the first missing view.
        int id;
        missingId: {
            id = R.id.buttonCancel;
            Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
            if (buttonCancel == null) {
                break missingId;
            }

            id = R.id.buttonSearch;
            Button buttonSearch = ViewBindings.findChildViewById(rootView, id);
            if (buttonSearch == null) {
                break missingId;
            }

            // The root carries the filtersForm id itself, and findChildViewById searches only
            // beneath the view it is given, so the form is taken by casting rootView instead of by
            // lookup; a root that is not a LinearLayout throws a ClassCastException here.
            LinearLayout filtersForm = (LinearLayout) rootView;

            id = R.id.icon_category;
            ImageView iconCategory = ViewBindings.findChildViewById(rootView, id);
            if (iconCategory == null) {
                break missingId;
            }

            id = R.id.icon_city;
            ImageView iconCity = ViewBindings.findChildViewById(rootView, id);
            if (iconCity == null) {
                break missingId;
            }

            id = R.id.icon_price;
            ImageView iconPrice = ViewBindings.findChildViewById(rootView, id);
            if (iconPrice == null) {
                break missingId;
            }

            id = R.id.icon_sort;
            ImageView iconSort = ViewBindings.findChildViewById(rootView, id);
            if (iconSort == null) {
                break missingId;
            }

            // A view under this id of a class other than Spinner throws a ClassCastException at
            // the assignment instead of being reported as missing.
            id = R.id.spinnerCategory;
            Spinner spinnerCategory = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCategory == null) {
                break missingId;
            }

            id = R.id.spinnerCity;
            Spinner spinnerCity = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCity == null) {
                break missingId;
            }

            id = R.id.spinnerPrice;
            Spinner spinnerPrice = ViewBindings.findChildViewById(rootView, id);
            if (spinnerPrice == null) {
                break missingId;
            }

            id = R.id.spinnerSort;
            Spinner spinnerSort = ViewBindings.findChildViewById(rootView, id);
            if (spinnerSort == null) {
                break missingId;
            }

            // rootView and filtersForm receive the same object, so the constructor stores one view
            // in two fields.
            return new DialogFiltersBinding((LinearLayout) rootView, buttonCancel, buttonSearch, filtersForm,
                    iconCategory, iconCity, iconPrice, iconSort, spinnerCategory, spinnerCity, spinnerPrice,
                    spinnerSort);
        }
        // Turns the id into its package:type/entry name for the message; id still holds whichever
        // lookup broke out.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
