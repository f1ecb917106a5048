/*
 * Declares the presenter for download management on top of BasePresenter. It covers setup from a
 * Bundle, two view-teardown hooks, loading and refresh, edit mode and select-all, and deleting
 * single objects or whole DownloadCard groups.
 */
package com.iqiyi.acg.videocomponent.download.contract;

import android.os.Bundle;

import com.iqiyi.acg.videocomponent.download.base.BasePresenter;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadManagePresenter extends BasePresenter {

    void initData(Bundle bundle);

    void onDestroyView();

    void onDestroyView2();

    void loadData();

    void refreshList();

    void setSelectAll(boolean isSelected);

    void confirmDelete();

    void cancelEdit();

    /**
     * Unlike setSelectAll, this also takes a fromView flag, so callers can state where the change
     * started.
     */
    void setAllSelected(boolean isSelected, boolean fromView);

    void setEditMode(boolean edit);

    void deleteObject(DownloadObject obj);

    void setCardSelected(DownloadCard downloadCard, boolean isSelected);

    void deleteCard(DownloadCard downloadCard);

    void resumeAll();

}
