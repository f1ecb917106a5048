/*
 * Dialog fragment base that guards against two failure cases: being set up without a dialog, and
 * being shown through a fragment manager that can no longer commit.
 */
package com.iqiyi.acg.runtime.base.fragment;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

@Deprecated
public class AcgBaseDialogFragment extends DialogFragment {
    private final static String defaultTag = AcgBaseDialogFragment.class.getSimpleName();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            Context context = getContext();
            // Unwraps wrapper layers until a FragmentActivity or a non-wrapper context is reached,
            // e.g. a theme wrapper around the activity yields the activity.
            while (context instanceof ContextWrapper && !(context instanceof FragmentActivity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context instanceof FragmentActivity) {
                ((FragmentActivity) context).finish();
                // Dialog mode is switched off before super runs, because the dialog it would use
                // is null here.
                setShowsDialog(false);
                super.onActivityCreated(savedInstanceState);
                return;
            } else {
                setShowsDialog(false);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // A destroyed manager, or one whose state is already saved, would make the commit throw,
        // so the call does nothing.
        if (manager == null || manager.isDestroyed() || manager.isStateSaved()) {
            return;
        }
        try {
            // A null or empty tag falls back to the class's simple name.
            super.show(manager, TextUtils.isEmpty(tag) ? defaultTag : tag);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
