/*
 * Builds a panel view holding a LoadingView, then on show() opens a CleanDownloadDialog set up
 * with the stored FROM_TYPE and tip count. Callers construct it with a host activity and a
 * FROM_TYPE, may call setTipType, and then call show(). That call switches on the helper's
 * low-space check suppression before the dialog is built and hides the loading panel after the
 * dialog is visible. The controller registers itself as the loading view's state listener.
 */
package com.iqiyi.acg.videocomponent.download.commonview;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.view.CleanDownloadDialog;
import com.velreren.baselib.utils.ui.DensityUtils;

public class CleanStorageDialogController implements LoadingView.LoadStateListener {

    private Activity hostActivity;
    private View panelView;
    private LoadingView loadingView;
    private FrameLayout contentLayout;
    /**
     * Passed to the dialog's setSelectedCount after it is shown; stays 0 unless setTipType is
     * called before show().
     */
    private int tipType;
    private FROM_TYPE fromType;

    public enum FROM_TYPE {
        CLEAN_UI,
        CLEAN_TIPS
    }

    public CleanStorageDialogController(Activity hostActivity, FROM_TYPE fromType) {
        this.hostActivity = hostActivity;
        this.fromType = fromType;
        initViews();
    }

    private void initViews() {
        panelView = DensityUtils.inflateView(hostActivity, R.layout.phone_download_view_panel, null);
        contentLayout = panelView.findViewById(R.id.content);
        loadingView = new LoadingView(hostActivity, panelView.findViewById(R.id.loading_view));
        loadingView.setStateListener(this);
    }

    public Dialog show() {
        return showCleanDialog(hostActivity);
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    private Dialog showCleanDialog(Activity context) {
        // Set before the dialog is constructed, so the suppression is already on while the dialog
        // is created and shown.
        DownloadLogicHelper.setLowSpaceCheckSuppressed(true);
        Dialog cleanDialog = new CleanDownloadDialog(context, fromType);
        // The dialog is shown first, so setSelectedCount runs on a dialog that is already visible;
        // the cast on the next step holds because the object was just created as a
        // CleanDownloadDialog.
        cleanDialog.show();

        ((CleanDownloadDialog) cleanDialog).setSelectedCount(tipType);
        // COMPLETE hides the loading root view of the panel.
        loadingView.setState(LoadingView.LOAD_STATE.COMPLETE);
        return cleanDialog;
    }

    @Override
    public void onLoadStateChanged(LoadingView.LOAD_STATE state) {

    }

}
