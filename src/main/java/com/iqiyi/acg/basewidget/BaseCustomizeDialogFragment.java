/*
 * Base dialog fragment with a fixed look. After the view is created it takes the dialog window,
 * moves it up by 60 dp, and sets a custom animation and a transparent background. On each resume
 * it sizes the window to 325 dp wide with content height. Without a dialog it either finishes the
 * hosting activity or falls back to a plain fragment. show drops calls to missing, destroyed or
 * state-saved managers, while showAllowingStateLoss commits whatever the saved state.
 */
package com.iqiyi.acg.basewidget;

import com.velreren.baselib.utils.ui.DensityUtils;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.iqiyi.acg.publicresources.R;

public class BaseCustomizeDialogFragment extends DialogFragment {

    private static final String TAG = BaseCustomizeDialogFragment.class.getSimpleName();

    protected Window window;

    /**
     * The offset is subtracted from params.y; for example, at density 3 the 60 dp offset is 180
     * px, so a window at y=0 moves to y=-180. Subclasses may override this to change or skip the
     * shift.
     */
    protected void applyWindowOffset() {
        int offset = DensityUtils.dipToPx(getActivity(), 60);
        WindowManager.LayoutParams params = window.getAttributes();
        params.y -= offset;
        window.setAttributes(params);
    }

    /**
     * Assigns window before applyWindowOffset uses it, so an override of applyWindowOffset can
     * rely on window being set.
     */
    protected void setupWindow() {
        window = getDialog().getWindow();

        applyWindowOffset();

        window.setWindowAnimations(R.style.cartoon_dialog_anim);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected void bindDismissClick(View target) {
        target.setOnClickListener(v -> dismissAllowingStateLoss());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            // Without a dialog, finish the hosting activity if there is one; otherwise show as a plain fragment.
            Context context = getContext();
            // Unwraps ContextWrapper layers until a FragmentActivity is found or no wrapper is
            // left.
            while (context instanceof ContextWrapper) {
                if (context instanceof FragmentActivity) {
                    break;
                }
                context = ((ContextWrapper)context).getBaseContext();
            }
            if (context instanceof FragmentActivity) {
                FragmentActivity fragmentActivity = (FragmentActivity)context;
                // The early return skips super.onActivityCreated once the activity is finishing.
                fragmentActivity.finish();
                return;
            } else {
                // Calling setShowsDialog(false) before super makes DialogFragment treat its view
                // like a normal fragment instead of placing it in a dialog.
                setShowsDialog(false);
            }
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume; 325 dp becomes 975 px at density 3, and the height follows the
        // content.
        getDialog().getWindow().setLayout(DensityUtils.dipToPx(getActivity(), 325), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Subclasses that set up the window their own way find it here.
        window = getDialog().getWindow();
        setupWindow();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Showing after state is saved would throw on commit, so such calls are dropped; an empty
        // tag falls back to the class's simple name.
        if (null == manager || manager.isDestroyed() || manager.isStateSaved()) {
            return;
        }
        try{
            super.show(manager, TextUtils.isEmpty(tag) ? TAG : tag);
        }catch (IllegalStateException e){
            e.printStackTrace();
        }
    }

    /**
     * Unlike show, this does no null, destroyed or tag checks; commitAllowingStateLoss lets the
     * add go through after state is saved, at the cost that it may be lost on restore.
     */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
