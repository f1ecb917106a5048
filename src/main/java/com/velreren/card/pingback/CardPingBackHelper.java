/*
 * Holds one eagerly created instance that forwards every pingback call to an externally registered
 * IPingBackHelper. External code extends the sending behaviour by registering its own helper, and
 * card code calls this instance on display and click. Until a helper is registered, each call does
 * nothing. Registering again replaces the previous helper, and the instance keeps only one.
 */
package com.velreren.card.pingback;

import android.content.Context;
import android.os.Bundle;

import com.velreren.card.pingback.pingbackinterface.IPingBackHelper;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.Page;

/**
 * <p>
 * 1.外部可以扩展自己的类与light卡片发送pingback的方式进行关联
 * 2.将自己扩展的类传入Card模块，由Card在显示、点击的时候调用发送pingback的方法
 * </p>
 */
public class CardPingBackHelper implements IPingBackHelper {
    private static CardPingBackHelper PINGBACKCREATER = new CardPingBackHelper();
    private IPingBackHelper mHelper;

    private CardPingBackHelper() {
    }

    public static CardPingBackHelper getInstance() {
        return PINGBACKCREATER;
    }

    /**
     * 注册自定义的扩展类
     *
     * @param helper
     */
    public void registerPingbackHelper(IPingBackHelper helper) {
        // Replaces any earlier helper; passing null turns every send into a no-op.
        mHelper = helper;
    }

    /**
     * 发送场应曝光（创建独立的pingbackbean发送，而不是复用原来的EventData）
     *
     * @param context
     * @param model
     * @param bundle
     * @param preExtra
     */
    @Override
    public void sendShowSectionPingback(Context context, CardModelHolder model, Bundle bundle, final Integer... preExtra) {
        // Arguments, including the preExtra varargs, are passed through unchanged.
        if (mHelper != null) {
            mHelper.sendShowSectionPingback(context, model, bundle, preExtra);
        }
    }

    @Override
    public void sendShowSectionPingback(Context context, List<CardModelHolder> models, Bundle bundle, Integer... preExtra) {
        if (mHelper != null) {
            mHelper.sendShowSectionPingback(context, models, bundle, preExtra);
        }
    }

    /**
     * 发送页面曝光pingback 创建独立的pingbackbean发送，而不是复用原来的EventData
     */

    @Override
    public void sendShowPagePingBack(Context context, Page page, Bundle bundle, Integer... preExtra) {
        if (mHelper != null) {
            mHelper.sendShowPagePingBack(context, page, bundle, preExtra);
        }
    }

    @Override
    public void sendClickCardPingBack(Context context, EventData data, int v_id, Bundle bundle, Integer... preExtra) {
        if (mHelper != null) {
            mHelper.sendClickCardPingBack(context, data, v_id, bundle, preExtra);
        }
    }
}
