/*
 * View contract for the share panel, tying the common right-panel view to the share presenter
 * type.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.share;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelShareContract$IView extends IRightPanelCommonView<IRightPanelSharePresenter> {

}
