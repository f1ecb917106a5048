/*
 * Shows a dialog with two buttons whose views are looked up in findView. Either button dismisses
 * the dialog before anything else. The clear button then runs a March call and fires its optional
 * listener, while the cancel button fires only the dismiss listener.
 */
package com.iqiyi.lightning.widget;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.BaseCartoonDialog;
import com.iqiyi.acg.march.March;
import com.iqiyi.lightning.R;

public class ReaderErrorDialogFragment extends BaseCartoonDialog {

    TextView cancel;
    TextView clear;

    View.OnClickListener mDissmissListener;

    View.OnClickListener mClearListener;

    public ReaderErrorDialogFragment(Context context) {
        super(context);
        // Passing false keeps the dialog from being cancelled through the base dialog's own cancel
        // path, so the two buttons are the intended exits.
        setCancelable(false);
    }

    @Override
    public int getDialogLayout() {
        return R.layout.reader_error_dialog_fragment;
    }

    /**
     * The field is read at click time, so setting it before or after findView both take effect;
     * null just skips the callback.
     */
    public void setDissmissListener(View.OnClickListener listener) {
        this.mDissmissListener = listener;
    }

    public void setClearListener(View.OnClickListener listener) {
        this.mClearListener = listener;
    }

    @Override
    public void findView(Window window) {
        cancel = window.findViewById(R.id.cancel);
        clear = window.findViewById(R.id.clear);

        // The callback is handed the cancel TextView itself, not the lambda's parameter.
        cancel.setOnClickListener(clickedView -> {
            dismiss();
            if (mDissmissListener != null) {
                mDissmissListener.onClick(cancel);
            }
        });

        clear.setOnClickListener(clickedView -> {
            dismiss();
            // Runs before mClearListener, using the clicked view's context, so the listener fires
            // only after this call returns without throwing.
            March.obtain("AcgAppComponent", clickedView.getContext(), "GOTO_RN_SETTING").build().run();
            if (mClearListener != null) {
                mClearListener.onClick(clear);
            }
        });
    }
}
