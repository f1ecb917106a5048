/*
 * Declares what a download screen view must provide to whatever drives it. It covers edit and
 * multi-select state, loading and progress display, list and count updates, dialogs, and access to
 * the hosting Activity. Nothing here fixes the order of calls. The two dialog methods are each
 * handed a DownloadCallback to invoke later.
 */
package com.iqiyi.acg.videocomponent.download.contract;

import android.app.Activity;
import android.view.View;

import com.iqiyi.acg.videocomponent.download.callback.DownloadCallback;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadActivityView{
	void showAnchoredView(int position, View anchoredView);

	void setLoadingVisible(boolean b);

	void updateObjects(List<DownloadObject> downloadObjectList);

	void onLoadComplete();

	boolean isEditMode();

	void setEditable(boolean multiSelect);

	void refreshView();

	View findViewByTag(String position);

	void updateCount(int count);

	/**
	 * Takes the same arguments as showDeleteDialog below; each receives the DownloadCallback that
	 * the implementation is handed to call back through.
	 */
	void showConfirmDialog(boolean hasRecordType, boolean hasSelectedRecord, DownloadCallback send);

	void showDeleteDialog(boolean hasRecordType, boolean hasSelectedRecord, DownloadCallback send);

	void setEditStatus(boolean edit, boolean multiSelect);

	void hideEmptyView();

	Activity getOwnerActivity();

	void clearSelection();

	void finishActivity();

	void dismissLoadingBar();

	void showProgress(int pro);

	void dismissDialog();

	void setRefreshing(boolean refreshing);

	void showSelectAll(boolean edit, boolean multiSelect);

	void showTipWithCount(String msg, int selectCount);

    void showObjectDetail(DownloadObject model);

    void showCount(int count);

    void setTitle(String title);
}
