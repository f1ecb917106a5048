/*
 * Adds a pingback to the runtime ClickEventBean. setPingback returns this, so an event and its
 * pingback can be built in one expression before AbsCreator puts it into the click Bundle.
 */
package com.iqiyi.acg.comichome.smart.bean;

import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;

public class SmartClickEventBean extends ClickEventBean {
    public SmartClickEventBean(String eventName, ClickEventBean.EventParamBean param) {
        super(eventName, param);
    }

    public SmartClickEventBean setPingback(PingbackBean pingback) {
        this.pingback = pingback;
        return this;
    }

    private PingbackBean pingback;

    public PingbackBean getPingback() {
        return pingback;
    }


}
