/*
 * Holds typed references to five views of an inflated dialog layout rooted in a LinearLayout.
 * inflate builds the tree and passes it to bind, which finds each child by id and creates the
 * binding through the private constructor; bind throws a NullPointerException naming the first
 * missing id, so a returned binding has every field set.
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

public final class DialogTeenModeSecondBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView confirmBtn;

    @NonNull
    public final LinearLayout confirmCancelContainer;

    @NonNull
    public final TextView rejectBtn;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final TextView tvMessage;

    /**
     * Reached only from bind after all five lookups succeed.
     */
    private DialogTeenModeSecondBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmBtn,
            @NonNull LinearLayout confirmCancelContainer, @NonNull TextView rejectBtn,
            @NonNull LinearLayout rootLayout, @NonNull TextView tvMessage) {
        this.rootView = rootView;
        this.confirmBtn = confirmBtn;
        this.confirmCancelContainer = confirmCancelContainer;
        this.rejectBtn = rejectBtn;
        this.rootLayout = rootLayout;
        this.tvMessage = tvMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * parent supplies layout params during inflation; when attachToParent is true it must be
     * non-null, since the root is then added with addView.
     */
    @NonNull
    public static DialogTeenModeSecondBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog_teen_mode_second, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The final cast requires rootView to be a LinearLayout; any other type throws
     * ClassCastException.
     */
    @NonNull
    public static DialogTeenModeSecondBinding bind(@NonNull View rootView) {
        // Views are looked up in order; the first missing one is named in the exception.
        String missingName;
        missingId: {
            // Labels follow the id names, so a missing dialog_confirm_btn is reported as
            // dialogConfirmBtn while the field is confirmBtn.
            missingName = "dialogConfirmBtn";
            TextView confirmBtn = rootView.findViewById(R.id.dialog_confirm_btn);
            if (confirmBtn == null) {
                break missingId;
            }

            missingName = "dialogConfirmCancelContainer";
            LinearLayout confirmCancelContainer = rootView.findViewById(R.id.dialog_confirm_cancel_container);
            if (confirmCancelContainer == null) {
                break missingId;
            }

            missingName = "dialogRejectBtn";
            TextView rejectBtn = rootView.findViewById(R.id.dialog_reject_btn);
            if (rejectBtn == null) {
                break missingId;
            }

            // Example: with dialog_confirm_btn, dialog_confirm_cancel_container and
            // dialog_reject_btn present but no root id, the fourth lookup fails, missingName is
            // root, and tv_message is never searched.
            missingName = "root";
            LinearLayout rootLayout = rootView.findViewById(R.id.root);
            if (rootLayout == null) {
                break missingId;
            }

            missingName = "tvMessage";
            TextView tvMessage = rootView.findViewById(R.id.tv_message);
            if (tvMessage == null) {
                break missingId;
            }

            return new DialogTeenModeSecondBinding((LinearLayout) rootView, confirmBtn,
                    confirmCancelContainer, rejectBtn, rootLayout, tvMessage);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(missingName));
    }
}
