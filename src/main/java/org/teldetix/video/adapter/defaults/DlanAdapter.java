/*
 * Answers a feature-switch query by sending the DLAN module request 502, with the given int set as
 * its hash code.
 */
package org.teldetix.video.adapter.defaults;

import com.iqiyi.video.qyplayersdk.adapter.FeatureSwitchChecker;

import org.velreren.video.dlanmodule.DlanExBean;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class DlanAdapter implements FeatureSwitchChecker {
    @Override
    public boolean isEnabled(int i) {
        ICommunication dlanModule = ModuleManager.getInstance().getDlanModule();
        DlanExBean obtain = DlanExBean.obtain(502);
        obtain.setmHashCode(i);
        // Returns false when the module is missing or its reply is null; otherwise it returns the
        // module's Boolean.
        if (dlanModule != null) {
            Boolean bool = (Boolean) dlanModule.getDataFromModule(obtain);
            if (bool != null) {
                return bool.booleanValue();
            }
        }
        return false;
    }
}
