package com.velreren.card.pingback.pingbackinterface;

import com.velreren.card.pingback.bean.BasePingBackBean;

/**
 * Builds one kind of pingback record and sends it through a sender.
 */
public interface IpingbackBuilder<T extends BasePingBackBean> {

    T createPingbackBean();

    void sendPingback(IPingBackSender sender, Object t);
}
