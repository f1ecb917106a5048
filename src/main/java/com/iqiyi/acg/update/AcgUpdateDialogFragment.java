/*
 * Shows one available update as a dialog and passes the user's choice either to an UpdateListener
 * or straight to AcgUpdateManager. initView inflates the layout and calls bindUpdateInfo. That
 * method takes the bean from setUpdateBean, or the manager's last result if none was set. It then
 * picks two buttons for status 1 or a single, non-cancelable button for status 2. The showLaterTip
 * flag, copied from the manager's laterTipEnabled, decides whether back press and close show a
 * reminder toast. onShow records the shown version and time, which the manager's silent check
 * reads to hold off repeat prompts.
 */
package com.iqiyi.acg.update;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.R;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.dataloader.beans.AcgUpdateBean;

public class AcgUpdateDialogFragment extends AcgBaseDialogFragment {

    /** The update screen's answers to the dialog's buttons. */
    public interface UpdateListener {
        /**
         * Called instead of the reminder toast when the user taps cancel in the two-button layout.
         */
        void onUpdateRejected(AcgUpdateBean updateInfo);

        /**
         * Called instead of starting the manager's download when the user taps confirm in the
         * two-button layout; the forced single button never calls it.
         */
        void onUpdateConfirmed(AcgUpdateBean updateInfo);
    }

    /**
     * Optional; when null, the buttons fall back to the manager's download and to the reminder
     * toast.
     */
    private UpdateListener updateListener;

    private LinearLayout updateLayout;
    private TextView titleView, messageView;

    private LinearLayout confirmCancelContainer;
    private TextView cancelButton, confirmButton;
    private TextView singleConfirmButton;

    /**
     * Normally set before showing; if still null at bind time it is taken from the manager.
     */
    private AcgUpdateBean updateBean;

    /**
     * Overwritten in bindUpdateInfo with the manager's laterTipEnabled, so the initial true only
     * matters before binding.
     */
    private boolean showLaterTip = true;

    public AcgUpdateDialogFragment() {
    }

    /**
     * Shared by back press, close and the listener-less cancel; silent whenever a button has
     * already cleared the flag.
     */
    private void showLaterTipMessage() {
        if (showLaterTip) {
            ToastHelper.showToast(getContext(), "稍后可至\"设置-版本更新\"中升级新版本");
        }
    }

    private void bindUpdateInfo() {
        showLaterTip = AcgUpdateManager.getInstance().laterTipEnabled;
        if (updateBean == null) {
            updateBean = AcgUpdateManager.getInstance().updateBean;
        }
        // With no update to show, the views are hidden, a failure toast is shown for 500 ms, and
        // the dialog closes itself before any button is wired.
        if (updateBean == null) {
            mDialogView.setVisibility(View.GONE);
            updateLayout.setVisibility(View.GONE);
            ToastHelper.showToastWithDuration(AppGlobals.appContext, "更新失败\n稍后可至\"设置-版本更新\"中升级新版本", 500);
            performClose();
            return;
        }
        updateLayout.setVisibility(View.VISIBLE);
        titleView.setText("发现新版本V" + updateBean.getVersion());
        messageView.setText(updateBean.getContent());
        cancelButton.setText("取消更新");
        confirmButton.setText("开始更新");
        singleConfirmButton.setText("开始更新");
        if (updateBean.getStatus() == 1) {//非强制，两个按钮
            singleConfirmButton.setVisibility(View.GONE);
            confirmCancelContainer.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(v -> {
                if (updateListener != null) {
                    updateListener.onUpdateConfirmed(updateBean);
                } else {
                    AcgUpdateManager.getInstance().downloadUpdate(updateBean.getUrl(), getContext());
                }
                // Cleared before closing, so any later call to showLaterTipMessage stays quiet
                // after the user has already chosen.
                showLaterTip = false;
                performClose();
            });
            cancelButton.setOnClickListener(v -> {
                if (updateListener != null) {
                    updateListener.onUpdateRejected(updateBean);
                } else {
                    // Without a listener, cancel shows the reminder at once; the flag is then
                    // cleared so it is not shown a second time.
                    showLaterTipMessage();
                }
                showLaterTip = false;
                performClose();
            });
        } else if (updateBean.getStatus() == 2) {//强制，一个按钮
            singleConfirmButton.setVisibility(View.VISIBLE);
            confirmCancelContainer.setVisibility(View.GONE);
            // Forced update: touch outside, cancel and back are turned off on both the Dialog and
            // the fragment. The button below starts the download but never closes, so the dialog
            // stays up.
            getDialog().setCanceledOnTouchOutside(false);
            getDialog().setCancelable(false);
            setCancelable(false);
            singleConfirmButton.setOnClickListener(v -> {
                AcgUpdateManager.getInstance().downloadUpdate(updateBean.getUrl(), getContext());
            });
        }
    }

    public void setUpdateListener(UpdateListener listener) {
        updateListener = listener;
    }

    /**
     * Returns this so it can be chained with the Self setters, as showUpdateDialog does.
     */
    public AcgUpdateDialogFragment setUpdateBean(AcgUpdateBean bean) {
        updateBean = bean;
        return this;
    }


    @Override
    public void initView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        mDialogView = layoutInflater.inflate(R.layout.dialog_update, null);
        updateLayout = mDialogView.findViewById(R.id.update);
        titleView = mDialogView.findViewById(R.id.update_title);
        messageView = mDialogView.findViewById(R.id.update_message);

        confirmCancelContainer = mDialogView.findViewById(R.id.dialog_confirm_cancel_container);
        cancelButton = mDialogView.findViewById(R.id.dialog_cancel_btn);
        confirmButton = mDialogView.findViewById(R.id.dialog_confirm_btn);

        singleConfirmButton = mDialogView.findViewById(R.id.dialog_confirm_btn_single);
        // Must run after every view lookup above, because bindUpdateInfo touches each of them.
        bindUpdateInfo();
    }


    @Override
    public void onBackPressed() {
        showLaterTipMessage();
    }


    @Override
    public void onConfirm() {

    }

    @Override
    public void onClose() {
        showLaterTipMessage();
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onShow() {
        if (updateBean != null) {
            // Runs on every show, whatever the status; requestUpdate's silent path skips this same
            // version for 7 days after the stored time.
            PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
            settings.putString2("update_reject_version", updateBean.getVersion());
            settings.putLong2("update_reject_timestamp", System.currentTimeMillis());
        }
    }

    @Override
    public AcgBaseDialogFragment setDialogEnterAnimResId(int resId) {
        // Delegates to the Self variant, which calls the parent, so both entry points do the same
        // thing.
        setDialogEnterAnimResIdSelf(resId);
        return this;
    }

    @Override
    public AcgBaseDialogFragment setPriorityLevel(int priorityLevel) {
        setPriorityLevelSelf(priorityLevel);
        return this;
    }

    /**
     * Same as the parent method, but returns this fragment's own type for chaining.
     */
    public AcgUpdateDialogFragment setDialogEnterAnimResIdSelf(int dialogEnterAnimResId) {
        super.setDialogEnterAnimResId(dialogEnterAnimResId);
        return this;
    }

    /**
     * Same as the parent method, but returns this fragment's type so it can be chained.
     */
    public AcgUpdateDialogFragment setPriorityLevelSelf(int priorityLevel) {
        super.setPriorityLevel(priorityLevel);
        return this;
    }
}
