/*
 * Declares what a clean-up list view must provide: boolean toggles, two count queries, and display
 * and refresh calls that take a list of DownloadCleanObject.
 */
package com.iqiyi.acg.videocomponent.download.contract;

import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCleanObject;

import java.util.List;

public interface CleanDownloadView{
    void setCleanLoading(boolean startScanning);

    void updateCleanView();

    void setCleanAll(boolean selectedAll);

    int getCleanCount();

    void showCleanList(List<DownloadCleanObject> cleanObjectLists);

    int getSelectedCleanCount();

    void refreshCleanList();
}
