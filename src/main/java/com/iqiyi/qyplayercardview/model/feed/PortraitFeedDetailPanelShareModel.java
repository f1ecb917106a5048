/*
 * Renders a share-panel card as a grid of share targets and routes taps on that grid into the card
 * event system. On each bind, loadShareItems rebuilds the item list, either from the channel keys
 * the share module returns or as a single fallback entry. The grid then gets its adapter, a
 * panel-show pingback is sent and click data is attached to the grid. A tap reaches
 * ViewHolder.onItemClick, which reads the event data stored on the grid, records the tapped
 * position in it, and offers the event first to the cell-level listener and then to the grid-level
 * one.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.common.CardTagKeys;
import com.iqiyi.qyplayercardview.util.CardUtils;
import com.iqiyi.qyplayercardview.view.ShareGridAdapter2;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.statistic.PingbackSender;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.CardListEventListener;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.event.ICardEventListener;
import org.velreren.basecore.card.event.IInnerItemClickListener;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.icommunication.ModuleManager;

public class PortraitFeedDetailPanelShareModel extends AbstractFeedCardModel{
    /**
     * Item this card was built from; when it is null, every bind stops right after the base
     * binding.
     */
    private _B cardData;
    /**
     * Passed unchanged to the panel-show pingback together with the card id.
     */
    private int hashCode;
    /**
     * Created on the first bind that gets past the null check and reused afterwards, so later
     * binds only refill shareItems.
     */
    private ShareGridAdapter2 shareAdapter;
    /**
     * Built once in the constructor and then cleared and refilled by loadShareItems, so the
     * adapter is always built around this same list instance.
     */
    private List<ShareItem> shareItems;
    /**
     * Holds the share grid and acts as its item-click listener, turning a grid tap into a card
     * event.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {

        public final GridView shareGrid;

        public ViewHolder(View v, ResourcesToolForPlugin resourceTool) {
            super(v, resourceTool);
            shareGrid = (GridView) v.findViewById(R.id.share_icon);

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Bundle eventDataExt = null;
            Integer itemEventType = -1000001;
            EventData candidate = null;
            // All three tags are read from the grid rather than the tapped cell, because
            // bindShareClickData stores them on the grid; missing or mistyped tags leave the
            // defaults of null data, null extras and type -1000001.
            Object tag = parent.getTag(DATA_TAG_RES_ID);
            Object tagEventType = parent.getTag(TYPE_TAG_RES_ID);
            Object tagEventDataExt = parent.getTag(EXTRA_TAG_RES_ID);
            if (tag instanceof EventData) {
                candidate = (EventData) tag;
                // The tapped position goes into the stored EventData as extra 3, replacing the
                // value from any earlier tap, so listeners can tell which share target was chosen.
                candidate.putExtra(3, Integer.valueOf(pos));
            }
            if (tagEventDataExt instanceof Bundle) {
                eventDataExt = (Bundle) tagEventDataExt;
            }
            if (tagEventType instanceof Integer) {
                itemEventType = (Integer) tagEventType;
            }
            // Slot 1 of the returned listeners is tried against the tapped cell and slot 0 against
            // the grid; each one that is a CardListEventListener first gets the card adapter.
            ICardEventListener[] cardEventListeners = getCardEventListeners(candidate, 4, itemEventType);
            if (cardEventListeners[0] instanceof CardListEventListener) {
                ((CardListEventListener)cardEventListeners[0]).setCardAdapter(mAdapter);
            }
            if (cardEventListeners[1] instanceof CardListEventListener) {
                ((CardListEventListener)cardEventListeners[1]).setCardAdapter(mAdapter);
            }
            // The tap is passed on, with the grid as the view, only when the cell-level listener
            // does not report it as handled.
            if (!dispatchItemClickEvent(view, itemEventType, candidate, eventDataExt, cardEventListeners[1])) {
                dispatchItemClickEvent(parent, itemEventType, candidate, eventDataExt, cardEventListeners[0]);
            }


        }

        /**
         * Returns false for a null listener or one that is not an IInnerItemClickListener, which
         * lets onItemClick fall through to the grid-level listener.
         */
        private boolean dispatchItemClickEvent(View v, int viewId, EventData data, Bundle bundle, ICardEventListener eventListener) {
            boolean handled = false;
            if (eventListener != null) {
                if (eventListener instanceof IInnerItemClickListener) {
                    handled = ((IInnerItemClickListener) eventListener)
                        .onItemClick(v, this, data, viewId, bundle);
                }
            }
            return handled;
        }
    }

    /**
     * The share list starts empty here and is only filled at bind time.
     */
    public PortraitFeedDetailPanelShareModel(_B item, int hashCode) {
        super(item);
        cardData = item;
        this.hashCode = hashCode;
        shareItems = new ArrayList<>();
    }

    @Override
    public int getModelType() {
        return 291;
    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    protected void initEventData() {

    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return inflater.inflate(R.layout.player_portrait_detail_panel_share_model, parent, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(view, resourceTool);
    }

    /**
     * Order matters: items are loaded before the adapter is set, and click data is bound last so
     * the grid carries current tags before any tap.
     */
    public void bindFeedCard(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool,
        IDependenceHandler dependence) {
        super.bindFeedData(context, holder, resourceTool, dependence);
        // With no item there is nothing to load or report, so the grid keeps whatever adapter it
        // already had.
        if (cardData == null) {
            return;
        }

        loadShareItems(context);
        if (shareAdapter == null) {
            shareAdapter = new ShareGridAdapter2(context, shareItems);
        }

        holder.shareGrid.setAdapter(shareAdapter);

        // Sent on every bind that passes the null check, so rebinding the same card reports the
        // panel again.
        PingbackSender.sendSharePanelShow(cardData.card.id, hashCode);

        bindShareClickData(holder);

    }

    /**
     * Both bind entry points cast the holder to this model's ViewHolder and share one path.
     */
    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder holder,
        ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        bindFeedCard(context, (ViewHolder) holder, resourceTool, dependence);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        bindFeedCard(context, (ViewHolder) holder, resourceTool, dependence);
    }

    private void bindShareClickData(ViewHolder holder) {
        if (holder == null) {
            return;
        }
        EventData shareEventData;
        // A new EventData per bind wraps this model and its item; onItemClick later adds the
        // tapped position to it.
        shareEventData = new EventData(this, cardData);
        //分享event
        holder.shareGrid.setTag(CardTagKeys.EVENT_TYPE_KEY, 28);
        holder.bindItemClickData(holder.shareGrid,
            shareEventData, -1000001);
        // The holder itself is the listener, so its onItemClick reads the tags set just above.
        holder.shareGrid.setOnItemClickListener(holder);
    }

    /**
     * Example: if the module returns the keys mapped to what 1 and 3 plus an unknown key, the list
     * gets two entries in that order and the unknown key is skipped; a null result leaves the list
     * empty.
     */
    private void loadShareItems(Context context) {
        // Clearing first keeps repeated binds from appending duplicate entries.
        shareItems.clear();
        if (CardUtils.supportsExternalShare(cardData.card)) {
            ShareBean bean = new ShareBean(108);
            bean.setCustomizedSharedItems("paopao", "wechat", "wechatpyq", "qq", "qqsp", "xlwb");
            // The bean asks for the six keys this switch understands; the returned keys decide
            // which entries appear and in what order.
            ArrayList<String> shareModules = (ArrayList<String>)ModuleManager.getInstance().getShareModule().getDataFromModule(bean);
            if (shareModules != null) {
                for (String module : shareModules) {
                    switch (module) {
                        case "qqsp":
                            shareItems.add(new ShareItem(4, R.string.sns_title_qzone, R.drawable.share_qzone_new));
                            break;
                        case "qq":
                            shareItems.add(new ShareItem(3, R.string.sns_title_qq, R.drawable.share_qq_new));
                            break;
                        case "xlwb":
                            shareItems.add(new ShareItem(5, R.string.sns_title_weibo, R.drawable.share_weibo_new));
                            break;
                        case "wechat":
                            shareItems.add(new ShareItem(1, R.string.sns_title_weixin_friends, R.drawable.share_wechat_new));
                            break;
                        case "wechatpyq":
                            shareItems.add(new ShareItem(2, R.string.sns_title_weixin_friendsquan, R.drawable.share_friendcirle_new));
                            break;
                        case "paopao":
                            shareItems.add(new ShareItem(0, R.string.sns_title_paopao, R.drawable.share_paopao_new));
                            break;
                    }
                }
            }

        } else {
            // When external sharing is not supported, only the entry with what 0 is shown.
            shareItems.add(new ShareItem(0, R.string.sns_title_paopao, R.drawable.share_paopao_new));
        }


    }

    /**
     * One grid entry: what identifies the share target, while nameId and iconId are the string and
     * drawable resource ids for its label and icon.
     */
    public static class ShareItem {
        public int what;
        public int nameId;
        public int iconId;

        ShareItem(int what, int nameId, int iconId){
            this.what = what;
            this.nameId = nameId;
            this.iconId = iconId;
        }
    }
}
