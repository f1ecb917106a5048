/*
 * Lazily created singleton that builds click pingback beans for blocks and cards and hands them to
 * the card callback's onPingbackCard. Block clicks take their fields from the block data and the
 * click event, and the block name can be overridden for one card case. Card clicks take a fixed
 * rseat and action. Nothing is sent when the callback is null.
 */
package com.iqiyi.acg.comichome.adapter.pingback;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.CardPingbackUtils;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.commonwidget.home.model.CHCardBean;

//这里统一处理卡片或是board的事件
public class PingbackSender {
    /**
     * volatile is what makes the double-checked locking in getInstance work, because other threads
     * then see only a fully built instance.
     */
    private volatile static PingbackSender instance;

    public static PingbackSender getInstance() {
        if (instance == null){
            synchronized (PingbackSender.class){
                if (instance == null){
                    instance = new PingbackSender();
                }
            }
        }
        return instance;
    }

    //卡片或Board的block事件
    public void sendBlockClick(AbsViewHolder.CardActionCallback cardActionCallback,
                               CHCardBean.PageBodyBean.BlockDataBean blockData,
                               String recommendRseat,
                               ClickEventBean clickEvent) {
        // Always passes false for the i2i flag, so the block name override never applies on this
        // path.
        sendBlockClickEvent(cardActionCallback, blockData, recommendRseat, clickEvent, false);
    }

    public void sendBlockClickEvent(AbsViewHolder.CardActionCallback cardActionCallback,
                               CHCardBean.PageBodyBean.BlockDataBean blockData, String recommendRseat,
                               ClickEventBean clickEvent, boolean isI2iCard) {
        // Any missing argument makes the call return silently with no pingback.
        if (blockData == null || clickEvent == null||cardActionCallback==null) {
            return;
        }
        String dislikeId = "";

        // Content type and enter type are both derived from the click event, and the rseat of the
        // recommend item is attached at the end.
        CardPingBackBean pingbackBean = new CardPingBackBean(blockData)
                .setAction(RPageRegistry.clickType)
                .setDislikeID(dislikeId)
                .setEventId("feed_card_click")
                .setContentType(CardPingbackUtils.getClickEventType(clickEvent))
                .setEnterType(CardPingbackUtils.getClickEventDetailType(clickEvent))
                .setClickEvent(clickEvent).setRecommendRseat(recommendRseat);

        // The block name is replaced only when the i2i flag is set and the block's card type is
        // 304.
        if (isI2iCard && blockData.cardType == 304) {
            pingbackBean.setBlock("bt_cd_i2i_old");
        }

        cardActionCallback.onPingbackCard(pingbackBean);
    }

    public void sendCardPingback(AbsViewHolder.CardActionCallback cardActionCallback, int type, int pos, String sType, String id) {
        if (cardActionCallback == null) return;
        // pos, id and sType become the card position, card name and card type, with the rseat
        // always set to "cmmr".
        CardPingBackBean pingbackBean = new CardPingBackBean()
                .setCardPosition(pos)
                .setCardName(id)
                .setCardType(sType)
                .setRseat("cmmr")
                .setAction(RPageRegistry.clickType);
        cardActionCallback.onPingbackCard(pingbackBean);
    }

}
