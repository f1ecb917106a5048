/*
 * Lazily created singleton that turns card clicks into CardPingBackBean objects and hands them to
 * a card callback. doBodyPinback takes the clicked body item's block data and the card head title.
 * It derives rseat, content type, enter type and url through CardPingbackUtils, then sends a
 * detailed click bean. doFootPinback sends a small footer bean with the fixed rseat cmmr. Neither
 * method keeps state between calls.
 */
package com.iqiyi.acg.comichome.adapter.pingback;

import android.text.TextUtils;

import com.iqiyi.acg.comichome.adapter.body.AbsViewHolder;
import com.iqiyi.acg.comichome.model.CHCardBean;
import com.iqiyi.acg.comichome.model.CardPingBackBean;
import com.iqiyi.acg.comichome.utils.CardPingbackUtils;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;

import java.util.List;

public class ActionPingBackManager {
    /**
     * volatile, so the double-checked lock below publishes a fully built instance to other
     * threads.
     */
    private static volatile ActionPingBackManager mActionManager;

    public static ActionPingBackManager getInstance() {
        // The first, unlocked check skips the lock once the instance exists. The second check,
        // under the lock, stops two threads that both passed the first check from each creating an
        // instance.
        if (mActionManager == null) {
            synchronized (ActionPingBackManager.class) {
                if (mActionManager == null) {
                    mActionManager = new ActionPingBackManager();
                }
            }
        }
        return mActionManager;
    }

    /**
     * total becomes the bean's position, while position selects the body item and feeds the rseat.
     * position must be a valid index into bodyData.
     */
    public void doBodyPinback(AbsViewHolder.CardCallback callback, int total, int position, String eventId, String disLikeId, CHCardBean.PageBodyBean bean) {
        if (bean == null) return;

        List<CHCardBean.PageBodyBean.CardBodyBean.BodyDataBean> bodyData = bean.cardBody != null ? bean.cardBody.bodyData : null;
        if (bean.cardBody != null
                && bodyData != null
                && bodyData.get(position) != null
                && bean.cardBody.bodyData.get(position).blockData != null) {
            CHCardBean.PageBodyBean.CardHeadBean cardHead = bean.cardHead;
            CHCardBean.PageBodyBean.BlockDataBean originalData = bean.cardBody.bodyData.get(position).blockData;
            // The title defaults to empty when the card has no head or head title, so the card
            // name is never null.
            String title = "";
            if (cardHead != null
                    && cardHead.headData != null
                    && cardHead.headData.blockData != null
                    && !TextUtils.isEmpty(cardHead.headData.blockData.title)) {
                title = cardHead.headData.blockData.title;
            }
            // Items without a click event send no pingback, since the content type, enter type and
            // url are all derived from that event.
            if (originalData.clickEvent == null) {
                return;
            }
            if (callback != null) {
                CardPingBackBean cardPingBack = new CardPingBackBean()
                        .setPosition(total)
                        .setCardName(title)
                        .setCardType(bean.cardBody.bodyType)
                        .setRseat(CardPingbackUtils.getBodyRseat(originalData.business, position))
                        .setAction(PingbackParams.CLICK_ACTION)
                        .setDislikeID(disLikeId)
                        .setEventId(eventId)
                        .setRequestNum(originalData.requestNum)
                        .setId(originalData.id)
                        .setBusiness(originalData.business)
                        .setDisplayOrder(originalData.displayOrder)
                        .setSourceType(originalData.sourceType)
                        .setCardShowTime(originalData.cardShowTime)
                        .setCurrentEpisodeId(originalData.currentEpisodeId)
                        .setContentType(CardPingbackUtils.getContentType(originalData.clickEvent))
                        .setCpack(originalData.cpack)
                        .setEnterType(CardPingbackUtils.getEnterType(originalData.clickEvent))
                        .setUrl(CardPingbackUtils.getUrl(originalData.clickEvent))
                        .setRequestStatus(originalData.requestStatus)
                        .setAlbumId(originalData.albumId);
                callback.onPingbackCard(cardPingBack);
            }
        }
    }

    /**
     * The bean carries position, card name and card type, with the fixed rseat cmmr and the click
     * action. Nothing is sent when the callback is null.
     */
    public void doFootPinback(AbsViewHolder.CardCallback callback, int total, int position, String cardType, String cardName) {
        if (callback != null) {
            CardPingBackBean cardPingBack = new CardPingBackBean()
                    .setPosition(position)
                    .setCardName(cardName)
                    .setCardType(cardType)
                    .setRseat("cmmr")
                    .setAction(PingbackParams.CLICK_ACTION);
            callback.onPingbackCard(cardPingBack);
        }
    }
}
