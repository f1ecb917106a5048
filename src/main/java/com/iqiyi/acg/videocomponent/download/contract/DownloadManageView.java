/*
 * Declares what a download-management view must provide. That includes its Activity, toasts,
 * loading display, edit and select-all state, and a delete dialog that is handed a
 * DownloadCallback. It also exposes the current DownloadCard list and selection count, takes
 * card-list updates, and shows a popup menu at given coordinates.
 */
package com.iqiyi.acg.videocomponent.download.contract;

import android.app.Activity;
import android.view.View;

import com.iqiyi.acg.videocomponent.download.callback.DownloadCallback;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadManageView{

    Activity getActivity2();

    void showToast(String text);

    void showDeleteDialog(boolean multiSelect, boolean selectAll, DownloadCallback send);

    void setEditable(boolean editable);

    void showLoading();

    void dismissLoading();

    void updateCount(int count);

	void setEditStatus(boolean edit, boolean multiSelect);

    void refreshView();

    void showSelectedCount(int count);

    List<DownloadCard> getCards();

	void showPopupMenu(DownloadObject obj, View anchor, int x, int y);

	void updateCards(List<DownloadCard> cardList);

	void showSelectAll(boolean edit, boolean multiSelect);

	void setCheckAll(boolean isSelected);

	View getAnchorView();

	void setLoadingVisible(boolean b);

	void hideEmptyView();

	void showTipWithCount(String text, int selectedCount);

    void    dismissDialog();

    /**
     * Lets the presenter read the selection state back from the view, alongside getCards and
     * getMode.
     */
    int getSelectedCount();

    int getMode();
}
