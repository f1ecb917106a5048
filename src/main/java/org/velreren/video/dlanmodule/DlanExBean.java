package org.velreren.video.dlanmodule;

import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the "dlan" (casting) module: the action number, its values in a Bundle and the hash
 * code of the player (or item) it is about.
 */
public class DlanExBean extends ModuleBean {

    /** Module bits of the dlan module's actions. */
    public static final int MODULE_ID = 0x3000000;

    private Bundle mBundle;
    private int mHashCode;

    public DlanExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static DlanExBean obtain(int action) {
        return new DlanExBean(action);
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        this.mBundle = bundle;
    }

    public int getmHashCode() {
        return mHashCode;
    }

    public void setmHashCode(int hashCode) {
        this.mHashCode = hashCode;
    }
}
