/*
 * Base for click pingback builders: subclasses implement buildClickPingback to turn a card click's
 * EventData, an rseat and extra Bundle fields into the bean, then call sendPingback. sendPingback
 * forwards the object to the given sender and does nothing when the sender is null.
 * getClickEventFromEventData is the shared helper that finds the click EVENT behind that data.
 */
package com.velreren.card.pingback.basebuilder;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;
import com.velreren.card.pingback.pingbackinterface.IpingbackBuilder;

import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.item._ITEM;
import org.velreren.basecore.card.model.unit.EVENT;

/**
 * 该类是基础事件的时间builder类，业务如果想要扩展事件，必须继承这个类 如果业务在卡片中发生了点击事件，会把事件信息整合到bean中，
 * 然后把bean交给builder 让他产生一个事件链接，用于发送pingback
 *
 *
 */
public abstract class AbstractClickBuilder<T extends BasePingBackBean> implements IpingbackBuilder<T> {

    /**
     * 对外暴露的pingback事件建造方法
     *
     * @param context context
     * @param eventData 卡片的事件信息，事件信息保存在EVENT或者字段信息类中
     * @param t 泛型中的bean，conpoent ，card等字段信息最终以这个对象的形式传递给事件建造类
     */
    public abstract void buildClickPingback(Context context, EventData eventData, T t, int rseat, Bundle mPingbackElementList);

    @Override
    public void sendPingback(IPingBackSender sender, Object t) {
        if (sender != null)
            sender.sendPingback(t);
    }

    /**
     * Prefers the event already set on eventData; otherwise takes click_event from data when data
     * is a _B, a User or an _ITEM, checked in that order. Null eventData, or data of any other
     * type, yields null.
     */
    protected EVENT getClickEventFromEventData(EventData eventData) {
        EVENT click_event = null;
        if (eventData != null) {
            if (eventData.event != null) {
                click_event = eventData.event;
            } else if (eventData.data instanceof _B) {
                click_event = ((_B) eventData.data).click_event;
            } else if (eventData.data instanceof User) {
                click_event = ((User) eventData.data).click_event;
            } else if (eventData.data instanceof _ITEM) {
                click_event = ((_ITEM) eventData.data).click_event;
            }
        }
        return click_event;
    }
}
