/*
 * Module-level MVP presenter that only hands the given Context to AcgBaseMvpModulePresenter.
 */
package com.iqiyi.acg;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

public class AcgModulePresenter extends AcgBaseMvpModulePresenter {
    public AcgModulePresenter(Context context) {
        super(context);
    }
}
