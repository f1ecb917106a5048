/*
 * Base for download chapter-selection fragments. It keeps a select-all flag that flips on each
 * toggle and passes the new value to subclasses, and it gives empty bodies to the edit-mode hooks
 * it inherits. It also dismisses and drops its loading dialog when the view is torn down.
 */
package com.iqiyi.acg.biz.cartoon.download.manage;

import com.iqiyi.acg.basewidget.LoadingDialog;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;

public abstract class AbsComicDownloadSelectionFragment extends AcgBaseCompatMvpEditFragment {

    private LoadingDialog loadingDialog;
    /**
     * Starts true, so the first toggleSelectAll call passes false to onSelectAllChanged, the
     * second passes true, and so on.
     */
    private boolean selectAll = true;

    protected void toggleSelectAll() {
        selectAll = !selectAll;
        onSelectAllChanged(selectAll);
    }

    protected abstract void onSelectAllChanged(boolean selectAll);

    public void onPaySuccess() {

    }

    /**
     * A picker has no edit mode: on each resume the title bar's edit button is hidden (state 0).
     */
    protected void refreshOnResume() {
        disableEdit();
    }

    @Override
    public void toggleEditStatus() {
    }

    @Override
    public void forceCancelEditIfCan() {
    }

    @Override
    public void moveTop() {
    }

    protected void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing() && !getActivity().isFinishing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        dismissLoadingDialog();
        // Clearing the reference after dismissal frees the dialog and its context with the old
        // view, and any later dismissLoadingDialog call does nothing.
        loadingDialog = null;
    }

}
