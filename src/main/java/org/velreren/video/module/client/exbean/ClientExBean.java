package org.velreren.video.module.client.exbean;

import android.content.Context;
import android.os.Bundle;

import org.velreren.video.module.icommunication.ModuleBean;

/**
 * Request to the host client module ("qiyi_client"): the action number, the context to act in
 * and the request's values in mBundle.
 */
public class ClientExBean extends ModuleBean {

    /** Module bits of the client module's actions. */
    public static final int MODULE_ID = 0x2000000;

    public Context mContext;
    public Bundle mBundle;

    public ClientExBean(int action) {
        mAction = (action & ~0x3fffff) > 0 ? action : (action | MODULE_ID);
    }

    public static ClientExBean obtain(int action) {
        return new ClientExBean(action);
    }
}
