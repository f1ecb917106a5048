/*
 * A presenter used here only for pingbacks. Its constructor calls onInit(null) straight away, so a
 * plain new gives an initialized instance with no view attached.
 */
package com.iqiyi.acg.album.subscribe.work;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;

public class WorkMorePresenter extends AcgBaseMvpModulePresenter {
    public WorkMorePresenter(Context context) {
        super(context);
        this.onInit(null);
    }
}
