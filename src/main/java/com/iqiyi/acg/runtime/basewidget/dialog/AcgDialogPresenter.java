package com.iqiyi.acg.runtime.basewidget.dialog;

import android.content.Context;

import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.base.IAcgView;

/**
 * The queued dialogs' shared presenter, kept by {@link AcgDialogManager} with the application
 * context: it sends the dialogs' show and click pingbacks.
 */
public class AcgDialogPresenter extends AcgBaseMvpModulePresenter<IAcgView<AcgDialogPresenter>> {

    public AcgDialogPresenter(Context context) {
        super(context);
    }

    /** A show of the dialog's page: a type 21 pingback of rpage, block and rseat. */
    public void sendPagePingBack(String rpage, String block, String rseat) {
        sendShowPingback2(rpage, block, rseat);
    }

    /** A click in the dialog: a type 20 pingback of rpage, block and rseat. */
    public void sendClickPingBack(String rpage, String block, String rseat) {
        sendClickPingback2(rpage, block, rseat);
    }
}
