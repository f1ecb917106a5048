/*
 * Asks the DLNA module whether the player with the given hash code is in DLNA mode, answering
 * false when the module is missing or replies null.
 */
package org.teldetix.video.adapter.sdk;

import com.iqiyi.video.qyplayersdk.adapter.IDlnaAdapter;

import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PlayerDlnaAdapter implements IDlnaAdapter {

    @Override
    public boolean isDlanModel(int mHashCode) {
        ICommunication moduleCommunication = ModuleManager.getInstance().getDlanModule();
        DlanExBean dlbean = DlanExBean.obtain(502);
        dlbean.setmHashCode(mHashCode);
        if (moduleCommunication == null) {
            return false;
        }
        // A null reply counts as false instead of being unboxed.
        Boolean result = (Boolean) moduleCommunication.getDataFromModule(dlbean);
        return result != null && result;
    }
}
