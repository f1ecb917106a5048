/*
 * Declares the presenter side of a download list on top of BasePresenter. It covers setup from a
 * Bundle, view and page lifecycle hooks, selection and deletion, reload, and item click and
 * long-click events.
 */
package com.iqiyi.acg.videocomponent.download.contract;

import android.os.Bundle;

import com.iqiyi.acg.videocomponent.download.base.BasePresenter;

import java.util.List;

import org.velreren.video.module.download.exbean.DownloadObject;

public interface DownloadListPresenter extends BasePresenter {

    /**
     * Receives the arguments Bundle for setup; what keys it reads is left to the implementation.
     */
    void initData(Bundle arguments);

    void onDestroyView();

    void setSelectAllFlag(boolean selectedAll);

    void reload();

    void deleteSelected();

    void updateCleanView();

    void setCleanLoading(boolean loading);

    void showCleanList(List<DownloadObject> cleanObjectList);

    void refreshSelection();

    void showEmptyState();

    void onItemClick(DownloadObject downloadObject, int position);

    void onItemLongClick(DownloadObject downloadObject, int position);

    void onPageHide();

    void onPageShow();

}
