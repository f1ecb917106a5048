/*
 * Ties the common right-panel view contract to IDolbyPresenter and adds no members of its own.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.dolby;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

interface RightPanelDolbyContract$IView extends IRightPanelCommonView<IDolbyPresenter> {
}
