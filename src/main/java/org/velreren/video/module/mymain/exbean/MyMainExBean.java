package org.velreren.video.module.mymain.exbean;

import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "my" module ("mymain"): the action number and the request's values in mBundle.
 * The module's id bits stand nowhere in the tree, so the action goes as given.
 */
public class MyMainExBean extends ModuleBean {

    public Bundle mBundle;

    public MyMainExBean(int action) {
        mAction = action;
    }
}
