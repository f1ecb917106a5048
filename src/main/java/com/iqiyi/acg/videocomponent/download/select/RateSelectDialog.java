/*
 * Bottom sheet listing the download rates from PlayRateConst.getDownloadPlayRateList, with the
 * current rate highlighted through RateSelectAdapter. A caller builds it with createDefault or
 * newInstance, configures it through the chained setters, then calls showIn or show. The settings
 * are only read in onViewCreated, so they must be set before the view is created. Tapping a row
 * passes that row's rate to the select listener and dismisses; tapping the cancel text only
 * dismisses. Cancel and dismiss events are forwarded to the stored DialogInterface.
 */
package com.iqiyi.acg.videocomponent.download.select;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.model.PlayRateConst;

import java.util.List;

public class RateSelectDialog extends DialogFragment{

    private RateSelectAdapter rateAdapter;
    private PlayRateConst currentRate;
    /**
     * Held as a DialogInterface: onCancel calls its cancel and onDismiss calls its dismiss.
     */
    private DialogInterface dismissListener;
    private OnRateSelectListener selectListener;
    private String title;
    private TextView cancelView;
    /**
     * Only set by showIn, which falls back to "RateSelectDialog" when it is empty.
     */
    private String tag;

    public static RateSelectDialog createDefault() {
        // Cancelable, so the dialog can be cancelled, which runs onCancel before the dismiss.
        return newInstance(true);
    }

    private void initData() {
        final List<PlayRateConst> list = PlayRateConst.getDownloadPlayRateList();
        rateAdapter.setList(list, currentRate);
    }

    private void initView(View content) {
        RecyclerView recyclerView = content.findViewById(R.id.rv_content_rate_select);
        rateAdapter = new RateSelectAdapter();
        recyclerView.setAdapter(rateAdapter);
        // The rate passed on can be null if the position is outside the adapter's list. The dialog
        // closes whether or not a listener is set.
        RecyclerViewUtils.setOnItemClickListener(recyclerView, (view, position) -> {
            if (selectListener != null) {
                selectListener.onRateSelected(rateAdapter.getItemByPosition(position));
            }
            dismissAllowingStateLoss();
        });
        cancelView = content.findViewById(R.id.tv_cancel);
        cancelView.setOnClickListener(v -> dismissAllowingStateLoss());
        // A non-empty title replaces the cancel view's text; otherwise the layout's own text
        // stays.
        if (!TextUtils.isEmpty(title)) {
            cancelView.setText(title);
        }
    }

    public static RateSelectDialog newInstance(boolean cancelable) {
        RateSelectDialog dialog = new RateSelectDialog();
        dialog.setCancelable(cancelable);
        return dialog;
    }

    public RateSelectDialog setDismissListener(DialogInterface dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    public RateSelectDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        if (dismissListener != null) {
            dismissListener.cancel();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AcgDialogBlackTheme);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // Dims what lies behind the sheet by a factor of 0.6.
            dialog.getWindow().setDimAmount(0.6f);
        }
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rate_select, container, false);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.dismiss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        final Window window = getDialog().getWindow();
        if (window != null) {
            final WindowManager.LayoutParams params = window.getAttributes();
            // Anchors the sheet to the bottom edge, spanning the full screen width, with its
            // height wrapping the content.
            params.gravity = Gravity.BOTTOM;
            params.windowAnimations = R.style.AcgDialogBlackTheme;
            window.setLayout(DensityUtils.getScreenWidth(getContext()), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setAttributes(params);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView creates the adapter that initData fills, so this order must hold.
        initView(view);
        initData();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any earlier add of this same instance is removed before showing it again. A failure,
            // such as committing after state was saved, is printed and the dialog is not shown.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RateSelectDialog setSelectListener(OnRateSelectListener selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    public RateSelectDialog setCurrentRate(PlayRateConst prc) {
        currentRate = prc;
        return this;
    }

    public void showIn(FragmentActivity activity) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }

        if (TextUtils.isEmpty(tag)) {
            tag = "RateSelectDialog";
        }

        if (!isAdded()) {
            try {
                FragmentManager fm = activity.getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Checked again along with the tag, so no second fragment is added under a tag
                // already in the manager.
                if (!isAdded() && fm.findFragmentByTag(tag) == null) {
                    ft.add(this, tag)
                            .commitAllowingStateLoss();
                    // Running the pending transaction right away makes isAdded true before showIn
                    // returns, so an immediate second call is skipped.
                    fm.executePendingTransactions();
                }
            } catch (Exception e) {
                // Failures are logged under the tag instead of being thrown.
                AcgLog2.logThrowable(tag, e);
            }
        }
    }

    /**
     * Receives the tapped rate, which can be null.
     */
    public interface OnRateSelectListener {
        void onRateSelected(PlayRateConst prc);
    }
}
