/*
 * Default agent details read from the global app context on each call: the client version from
 * QyContext, a fixed agent type, the qyid through the context provider and the fingerprint from
 * the fingerprint module.
 */
package com.iqiyi.acg.growth.agent;

import org.velreren.context.QyContext;
import org.velreren.context.provider.QyContextProvider;
import org.velreren.video.module.fingerprint.exbean.FingerPrintExBean;
import org.velreren.video.module.icommunication.ModuleManager;

public class DefaultAgentInfo implements AgentInfo {

    @Override
    public String getClientVersion() {
        return QyContext.getClientVersion(QyContext.sAppContext);
    }

    @Override
    public String getAgentType() {
        // Fixed value; Growth passes it to isAllowed as the deviceId matched against disallowed
        // entries.
        return "21";
    }

    @Override
    public String getQyId() {
        String QYID = (String) QyContextProvider.obtain(QyContext.sAppContext, "common/qyid");
        return QYID;
    }

    @Override
    public String getDfp() {
        FingerPrintExBean dfpBean = new FingerPrintExBean(102);
        dfpBean.context = QyContext.sAppContext;
        String dfp = (String) ModuleManager.getInstance().getFingerPrintModule().getDataFromModule(dfpBean);
        return dfp;
    }
}
