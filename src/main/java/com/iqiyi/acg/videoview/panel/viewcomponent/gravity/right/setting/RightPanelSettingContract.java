/*
 * Declares the settings panel's view contract, joining the shared right-panel view behaviour,
 * typed to the settings presenter, with control updates.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.setting;

import com.iqiyi.acg.videocomponent.iface.ControlUpdater;
import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelSettingContract {
    interface IView extends IRightPanelCommonView<RightPanelSettingPresenterContract>, ControlUpdater {
    }
}
