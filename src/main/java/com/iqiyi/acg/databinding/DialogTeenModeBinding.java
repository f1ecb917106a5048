/*
 * Holds typed references to six views of an inflated dialog layout whose root is a LinearLayout.
 * inflate creates the tree and passes it to bind, which looks up every child by id and builds the
 * binding through the private constructor; a missing id ends bind with a NullPointerException
 * instead of a half-filled object.
 */
package com.iqiyi.acg.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.iqiyi.acg.R;

public final class DialogTeenModeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView cancelBtn;

    @NonNull
    public final TextView changeBtn;

    @NonNull
    public final LinearLayout confirmCancelContainer;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView teenModeTitle;

    @NonNull
    public final TextView tvMessage;

    /**
     * Called only from bind once every view is found, so no argument is null.
     */
    private DialogTeenModeBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelBtn,
            @NonNull TextView changeBtn, @NonNull LinearLayout confirmCancelContainer,
            @NonNull LinearLayout rootLayout, @NonNull TextView teenModeTitle,
            @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.cancelBtn = cancelBtn;
        this.changeBtn = changeBtn;
        this.confirmCancelContainer = confirmCancelContainer;
        this.rootLayout = rootLayout;
        this.teenModeTitle = teenModeTitle;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates unattached so parent only supplies layout params; when attachToParent is true the
     * root is added by hand, which needs a non-null parent.
     */
    @NonNull
    public static DialogTeenModeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_teen_mode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a LinearLayout, or the cast before the constructor throws
     * ClassCastException.
     */
    @NonNull
    public static DialogTeenModeBinding bind(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is named in the exception.
        String missingName;
        missingId: {
            // The labels in missingName are the id names, which differ from some field names: a
            // missing dialog_cancel_btn reports dialogCancelBtn, not cancelBtn.
            missingName = "dialogCancelBtn";
            TextView cancelBtn = rootView.findViewById(R.id.dialog_cancel_btn);
            if (cancelBtn == null) {
                break missingId;
            }

            missingName = "dialogChangeBtn";
            TextView changeBtn = rootView.findViewById(R.id.dialog_change_btn);
            if (changeBtn == null) {
                break missingId;
            }

            missingName = "dialogConfirmCancelContainer";
            LinearLayout confirmCancelContainer = rootView.findViewById(R.id.dialog_confirm_cancel_container);
            if (confirmCancelContainer == null) {
                break missingId;
            }

            // Field rootLayout comes from R.id.root; if rootView itself carries that id,
            // findViewById returns rootView, so both fields point at the same view.
            missingName = "root";
            LinearLayout rootLayout = rootView.findViewById(R.id.root);
            if (rootLayout == null) {
                break missingId;
            }

            missingName = "teenModeTitle";
            TextView teenModeTitle = rootView.findViewById(R.id.teen_mode_title);
            if (teenModeTitle == null) {
                break missingId;
            }

            missingName = "tvMessage";
            TextView tvMessage = rootView.findViewById(R.id.tv_message);
            if (tvMessage == null) {
                break missingId;
            }

            return new DialogTeenModeBinding((LinearLayout) rootView, cancelBtn, changeBtn,
                    confirmCancelContainer, rootLayout, teenModeTitle, tvMessage);
        }
        // Only reachable through a break, carrying the label set just before the failed lookup.
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
