package org.velreren.video.module.paopao.exbean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "paopao" (community) module: the action number, the context, the request's
 * values (iValue*, sValue*, bValue, obj1) and extras.
 */
public class PaoPaoExBean extends ModuleBean {

    /** Module bits of the paopao module's actions. */
    public static final int MODULE_ID = 0x3400000;

    public Context mContext;
    public Intent mIntent;
    public Bundle mExtras;
    public int iValue1;
    public int iValue2;
    public String sValue1;
    public String sValue2;
    public boolean bValue;
    public Object obj1;

    public PaoPaoExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static PaoPaoExBean obtain(int action) {
        return new PaoPaoExBean(action);
    }
}
