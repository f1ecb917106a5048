/*
 * Names the bit-rate panel's view type: a common right-panel view driven by a BitStreamPresenter.
 */
package com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.bitstream;

import com.iqiyi.acg.videoview.panel.viewcomponent.gravity.right.IRightPanelCommonView;

public interface RightPanelBitStreamContract {
    interface IView extends IRightPanelCommonView<BitStreamPresenter> {
    }
}
