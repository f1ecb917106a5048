/*
 * Base for page-exposure pingback builders: subclasses implement buildShowPagePingback to fold a
 * Page and extra Bundle fields into the bean, and sendPingback forwards the result to the sender.
 */
package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;
import com.velreren.card.pingback.pingbackinterface.IpingbackBuilder;

import org.velreren.basecore.card.model.Page;

/**
 * 该类是基础事件的页面曝光事件builder类，业务如果想要扩展事件，必须继承这个类
 * 如果业务在卡片中发生了页面曝光，会把页面信息整合到bean中，
 * 然后把bean交给builder 让他产生一个页面曝光链接，用于发送pingback
 *
 *
 */
public abstract class AbstractShowPageBuilder<T extends BasePingBackBean> implements IpingbackBuilder<T> {

    /**
     * 对外暴露的pingback事件建造方法
     *
     * @param context     context
     * @param page 卡片的页面信息，会被整合会bean，然后向外暴露的builder中，最终产生pingback链接
     * @param t           泛型中的bean，conpoent ，card等字段信息最终以这个对象的形式传递给事件建造类
     */
    public abstract void buildShowPagePingback(Context context, Page page, Bundle mPingbackElementList, T t);

    @Override
    public void sendPingback(IPingBackSender sender, Object t) {
        // The sender is called directly, so it must not be null here.
        sender.sendPingback(t);
    }
}
