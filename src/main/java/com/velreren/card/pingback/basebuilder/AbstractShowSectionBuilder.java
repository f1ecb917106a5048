/*
 * Base for section-exposure pingback builders: subclasses implement buildShowSectionPingBack to
 * turn an exposed CardModelHolder and extra Bundle fields into the bean, and sendPingback forwards
 * the result to the sender.
 */
package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;
import com.velreren.card.pingback.pingbackinterface.IpingbackBuilder;

import org.velreren.basecore.card.CardModelHolder;

/**
 * 该类是基础事件的模块曝光事件builder类，业务如果想要扩展事件，必须继承这个类
 * 如果业务在卡片中发生了模块曝光，会把模块信息整合到bean中，
 * 然后把bean交给builder 让他产生一个模块曝光链接，用于发送pingback
 *
 *
 */
public abstract class AbstractShowSectionBuilder<T extends BasePingBackBean> implements IpingbackBuilder<T> {

    /**
     * 对外暴露的pingback事件建造方法
     *
     * @param context     context
     * @param cardHolder 曝光的卡片holder
     * @param t           泛型中的bean，conpoent ，card等字段信息最终以这个对象的形式传递给事件建造类
     */
    public abstract void buildShowSectionPingBack(Context context, CardModelHolder cardHolder, T t, Bundle mPingbackElementList);

    @Override
    public void sendPingback(IPingBackSender sender, Object t) {
        // A null sender makes the send a silent no-op.
        if (sender != null)
            sender.sendPingback(t);
    }
}
