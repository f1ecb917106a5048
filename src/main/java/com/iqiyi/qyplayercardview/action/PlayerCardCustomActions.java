package com.iqiyi.qyplayercardview.action;

import android.view.View;

import com.iqiyi.qyplayercardview.block.event.CollectMessageEvent;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.video.qyplayersdk.cupid.data.model.CupidAD;
import com.iqiyi.video.qyplayersdk.cupid.deliver.CupidDeliver;
import com.iqiyi.video.qyplayersdk.cupid.util.CupidClickEvent;
import com.iqiyi.video.qyplayersdk.model.cupid.PlayerCupidAdParams;
import com.norvabex.cupid.constant.AdEvent;

import java.util.HashMap;

import org.velreren.android.card.v3.CardV3CollectionUtils;
import org.velreren.android.card.v3.actions.AbstractAction;
import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.v3.action.IActionContext;
import org.velreren.basecard.v3.adapter.ICardAdapter;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.event.Event;
import org.velreren.basecard.v3.event.EventData;
import org.velreren.basecard.v3.eventbus.CardEventBusManager;
import org.velreren.basecard.v3.utils.CardDataUtils;
import org.velreren.basecard.v3.viewholder.AbsViewHolder;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.video.module.icommunication.ModuleManager;

/**
 * The player card view's own actions: the custom events its blocks send.
 */
public class PlayerCardCustomActions {

    /**
     * The like card's collect area (block 320): collects the video of the block's collect button
     * (the fourth button), or cancels its collection when the block's "is_save" is "1". On the
     * collection module's answer the block's "is_save" follows and the card of that video shows
     * the new state. Without a collection module nothing is done.
     */
    public static class Action100011 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType,
                                EventData eventData, int actionType, IActionContext actionContext) {
            final Block block = CardDataUtils.getBlock(eventData);
            if (block == null || StringUtils.isEmpty(block.buttonItemList, 4)
                    || block.buttonItemList.get(3).getClickEvent() == null
                    || ModuleManager.getInstance().getCollectionModule() == null) {
                return false;
            }
            Event collectEvent = block.buttonItemList.get(3).getClickEvent();
            EventData collectData = EventData.obtain();
            collectData.setEvent(collectEvent);
            final String tvId = block.other != null && !StringUtils.isEmpty(block.other.get("tv_id"))
                    ? block.other.get("tv_id") : (collectEvent.data != null ? collectEvent.data.tv_id : "");
            final boolean saved = block.other != null && "1".equals(block.other.get("is_save"));
            IQueryCallBack<Object> callBack = new IQueryCallBack<Object>() {
                @Override
                public void onResult(Exception exception, Object result) {
                    if (exception != null) {
                        return;
                    }
                    if (block.other == null) {
                        block.other = new HashMap<>();
                    }
                    block.other.put("is_save", saved ? "0" : "1");
                    CardEventBusManager.getInstance().post(new CollectMessageEvent(tvId,
                            saved ? "BLOCK_320_BUTTON_UNCOLLECTED" : "BLOCK_320_BUTTON_COLLECTED"));
                }
            };
            if (saved) {
                CardV3CollectionUtils.doCancelCollection(collectData, callBack);
            } else {
                CardV3CollectionUtils.doCollection(collectData, callBack);
            }
            return true;
        }
    }

    /**
     * A click on an ad card (the banner's image): the ad SDK is told of the click and the ad's
     * click-through opens as the player opens its ads'; answers whether one opened.
     */
    public static class Action10004 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType,
                                EventData eventData, int actionType, IActionContext actionContext) {
            if (eventView == null || eventData == null || !(eventData.getData() instanceof PlayerCupidAdParams)) {
                return false;
            }
            PlayerCupidAdParams params = (PlayerCupidAdParams) eventData.getData();
            CupidDeliver.deliverAd(params.mAdId, AdEvent.AD_EVENT_CLICK);
            return CupidClickEvent.onAdClicked(eventView.getContext(), params);
        }
    }

    /**
     * A click on the button of a native video or big-photo ad card: the ad's click, as
     * {@link Action10004}.
     */
    public static class Action10005 extends Action10004 {
    }

    /**
     * A click on the detail button of a hot native or pre-roll ad card: the ad's click, as
     * {@link Action10004}.
     */
    public static class Action10012 extends Action10004 {
    }

    /**
     * An ad card's creative result (its image loaded or failed), as its block reports it: goes
     * to the ad SDK with the ad's id and the creative's url.
     */
    public static class Action100002 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType,
                                EventData eventData, int actionType, IActionContext actionContext) {
            if (eventData == null || !(eventData.getData() instanceof LocalEventConstants.CreativeEventData)) {
                return false;
            }
            LocalEventConstants.CreativeEventData data = (LocalEventConstants.CreativeEventData) eventData.getData();
            CupidDeliver.deliverAd(data.adid, data.creativeEvent, -1, data.url);
            return true;
        }
    }

    /**
     * An ad card's creative starts loading, as its block reports it: told the ad SDK as
     * {@link Action100002} tells a result.
     */
    public static class Action100003 extends Action100002 {
    }

    /**
     * An ad card is shown (its block sends its ad on each bind): the ad SDK is told the ad
     * started.
     */
    public static class Action100004 extends AbstractAction<IActionContext> {

        @Override
        public boolean doAction(View eventView, AbsViewHolder viewHolder, ICardAdapter adapter, String eventType,
                                EventData eventData, int actionType, IActionContext actionContext) {
            if (eventData == null || !(eventData.getData() instanceof CupidAD)) {
                return false;
            }
            CupidDeliver.deliverAd(((CupidAD) eventData.getData()).getAdId(), AdEvent.AD_EVENT_START);
            return true;
        }
    }
}
