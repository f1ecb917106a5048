/*
 * View contract for the speed panel, tying the common right-panel view to the speed presenter
 * type.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.speed;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelSpeedContract$IView extends IRightPanelCommonView<IRightPanelSpeedPresenter> {

}
