/*
 * Download panel view contract: a right-panel view bound to DownloadPresenter that also accepts
 * control updates.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.download;

import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelDownloadContract$IView
        extends IRightPanelCommonView<DownloadPresenter>, ControlUpdater {
}
