/*
 * Presenter for the label screen that only passes its context to the base module presenter.
 */
package com.iqiyi.acg.comichome.label;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

public class LabelSelectionPresenter extends AcgBaseMvpModulePresenter<IAcgView> {

    public LabelSelectionPresenter(Context mContext) {
        super(mContext);
    }
}
