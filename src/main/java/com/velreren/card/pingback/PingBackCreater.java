/*
 * Builds and sends pingback beans for a list of pingback types. Each instance keeps its own
 * ordered type list, filled by chained append calls. The sender and builder factory are static, so
 * registering them through any instance affects every instance. Each send method looks up a
 * builder for every listed type in insertion order. For each builder it creates a new bean, fills
 * it from the card, page or event, and sends it through the shared sender. Types without a builder
 * are skipped. Nothing is sent while the list is empty or no factory is registered.
 */
package com.velreren.card.pingback;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.basebuilder.AbstractClickBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowPageBuilder;
import com.velreren.card.pingback.basebuilder.AbstractShowSectionBuilder;
import com.velreren.card.pingback.bean.BasePingBackBean;
import com.velreren.card.pingback.pingbackinterface.IPingBackFactoy;
import com.velreren.card.pingback.pingbackinterface.IPingBackSender;

import java.util.LinkedList;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Page;

public class PingBackCreater {
    /**
     * Static and volatile, so a sender registered on one instance is seen by all instances and
     * threads.
     */
    private static volatile IPingBackSender mSender;
    private static volatile IPingBackFactoy mPingbackFactory;
    //要发送的pingback类型
    private LinkedList<Integer> sendTypeList;

    private PingBackCreater() {
        init();
    }

    public static PingBackCreater newInstance() {
        // Each call returns a fresh instance with an empty type list; the static sender and
        // factory are not reset.
        return new PingBackCreater();
    }

    /**
     * 注册pingback使用的发送器和工厂软类
     *
     * @param sender
     * @param factoy
     */
    public void registerPingbackSenderAndFactory(IPingBackSender sender, IPingBackFactoy factoy) {
        // Null arguments keep the previously registered sender or factory, so either one can be
        // replaced without touching the other.
        if (sender != null) {
            mSender = sender;
        }
        if (factoy != null) {
            mPingbackFactory = factoy;
        }
    }

    private void init() {
        // Creates the list on first use and clears it on any later call.
        if (sendTypeList == null) {
            sendTypeList = new LinkedList<>();
        } else {
            sendTypeList.clear();
        }
    }

    /**
     * 添加同时要发送的pingback类型
     *
     * @param type
     * @return
     */
    public PingBackCreater append(int type) {
        if (sendTypeList != null) {
            // Duplicates are kept, so a type appended twice builds and sends two beans.
            sendTypeList.add(type);
        }
        return this;
    }

    /**
     * 发送场应曝光（创建独立的pingbackbean发送，而不是复用原来的EventData）
     *
     * @param context
     * @param model
     * @param bundle
     */
    public void sendShowSectionPingback(Context context, CardModelHolder model, Bundle bundle) {
        if (model == null) return;
        // Without a factory or any appended type, nothing is built or sent.
        if (sendTypeList.isEmpty() || mPingbackFactory == null) return;

        for (Integer integer : sendTypeList) {
            AbstractShowSectionBuilder builder = mPingbackFactory.getShowSectionBuilder(integer);
            if (builder == null) continue;

            // Each type gets its own new bean rather than reusing the card's EventData.
            BasePingBackBean pingback = builder.createPingbackBean();
            builder.buildShowSectionPingBack(context, model, pingback, bundle);
            //发送pingback
            builder.sendPingback(mSender, pingback);
            CardLog.d("card_pingback", "type:" + integer + "  " + builder.toString());
        }
    }

    /**
     * 发送页面曝光pingback 创建独立的pingbackbean发送，而不是复用原来的EventData
     */

    public void sendShowPagePingBack(Context context, Page page, Bundle bundle) {
        // Unlike the other two send methods, this one does not check page for null before
        // building.
        if (sendTypeList.isEmpty() || mPingbackFactory == null) return;

        for (Integer integer : sendTypeList) {
            AbstractShowPageBuilder builder = mPingbackFactory.getShowPageBuilder(integer);
            if (builder == null) continue;

            BasePingBackBean pingback = builder.createPingbackBean();
            builder.buildShowPagePingback(context, page, bundle, pingback);
            //发送pingback
            builder.sendPingback(mSender, pingback);
            CardLog.d("card_pingback", "type:" + integer + "  " + builder.toString());
        }
    }


    public void sendClickCardPingBack(Context context, EventData data, int v_id, Bundle bundle) {
        // A null EventData sends nothing, even when types are appended.
        if (data == null) return;
        if (sendTypeList.isEmpty() || mPingbackFactory == null) return;

        for (Integer integer : sendTypeList) {
            // For example, append(a).append(b) gives up to two click beans, one per type the
            // factory maps to a builder.
            AbstractClickBuilder builder = mPingbackFactory.getClickPingBackBuilder(integer);
            if (builder == null) continue;

            BasePingBackBean pingback = builder.createPingbackBean();
            builder.buildClickPingback(context, data, pingback, v_id, bundle);
            //发送pingback
            builder.sendPingback(mSender, pingback);
            CardLog.d("card_pingback", "type:" + integer + "  " + builder.toString());
        }
    }

}
