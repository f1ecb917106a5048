/*
 * Binds a view tree made of a FrameLayout root and two ImageViews. inflate builds the tree from a
 * layout resource and passes it to bind. bind looks up each required child by ID, then either
 * returns a binding holding all of them or throws with the name of the first ID it could not find.
 */
package com.iqiyi.commonwidget.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.iqiyi.commonwidget.R;

public final class CollectionViewEditBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivSelectEdit;

    @NonNull
    public final ImageView ivSelectStatusEdit;

    private CollectionViewEditBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivSelectEdit,
            @NonNull ImageView ivSelectStatusEdit) {
        this.rootView = rootView;
        this.ivSelectEdit = ivSelectEdit;
        this.ivSelectStatusEdit = ivSelectStatusEdit;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static CollectionViewEditBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false lets a non-null parent still supply layout
        // parameters, while adding the view to the parent stays under the caller's flag.
        View root = inflater.inflate(R.layout.collection_view_edit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CollectionViewEditBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // id is assigned before each lookup so that, after a break, it still holds the ID of
            // the view that was missing.
            id = R.id.iv_select_edit;
            ImageView ivSelectEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSelectEdit == null) {
                break missingId;
            }

            id = R.id.iv_select_status_edit;
            ImageView ivSelectStatusEdit = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (ivSelectStatusEdit == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if rootView is not a FrameLayout.
            return new CollectionViewEditBinding((FrameLayout) rootView, ivSelectEdit,
                    ivSelectStatusEdit);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
