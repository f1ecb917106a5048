/*
 * Renders a single ad entry as a card with a logo image, two text lines and a download control,
 * and binds clicks on the whole card and on the download text. The constructor builds two
 * statistics bundles once, and only for search pages. bindViewData later attaches them to the two
 * click targets; outside search pages both bundles stay null and are passed as null. Only the
 * first ad in the list is shown, and clicks are wired only when the event list at index 1 is
 * non-empty.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._AD;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItemAd;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SingleGameCardModel extends AbstractCardItemAd<SingleGameCardModel.ViewHolder> {

    /**
     * Extra click parameters for the root view; null unless the card was built for a search page.
     */
    Bundle clickBundle = null;
    /**
     * Extra click parameters for the download text; null under the same condition as clickBundle.
     */
    Bundle downloadBundle = null;

    /**
     * Reads isInSearchPage and ptype once, at construction, so later changes to either never reach
     * the bundles. With ptype "3", clickBundle gets s_ptype "1-3-1" and position 0, and
     * downloadBundle gets "1-3-2" and position 1.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            clickBundle = new Bundle();
            clickBundle.putString("CLICK_PTYPE", "1-1");
            clickBundle.putString("s_ptype", "1-" + ptype + "-1");
            clickBundle.putInt("CLICK_POSITION", 0);

            downloadBundle = new Bundle();
            downloadBundle.putString("CLICK_PTYPE", "1-2-3");
            downloadBundle.putString("s_ptype", "1-" + ptype + "-2");
            downloadBundle.putInt("CLICK_POSITION", 1);

        }
    }

    public SingleGameCardModel(CardStatistics cardStatistics, List<_AD> mList, CardModelHolder cardModelHolder) {
        super(cardStatistics, mList, cardModelHolder);
        // Placed after super because initExtra reads inherited fields.
        initExtra();
    }

    @Override
    public int getModelType() {
        return 40;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rtp) {
        return inflateView(parent, rtp, "card_single_game");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin rTP, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, rTP, dependence);
        //根布局
        setPadding(mContext, holder.mRootView, -23f, 10f, -23f, 10f);

        if (!CollectionUtils.isNullOrEmpty(mAdList)) {
            // Only the first ad is shown; a null first entry skips all binding, clicks included.
            _AD ad = mAdList.get(0);
            if (ad != null) {
                // Used only as a gate: click binding below happens when this list is non-empty,
                // while the data actually bound comes from getClickData(0).
                List<EventData> clickEvent = getEventDataList(1);
                //背景图
                if (holder.imageview != null) {
                    holder.imageview.setTag(ad.list_logo);
                    ImageLoader.loadImage(holder.imageview);
                }
                //标题1
                if (holder.title1 != null) {
                    holder.title1.setText(ad.ad_name);
                }
                //标题2
                if (holder.title2 != null) {
                    holder.title2.setText(ad.ad_desc);
                }
                //下载按钮
                if (clickEvent != null && !clickEvent.isEmpty()) {
                    holder.bindClickData(holder.mRootView, getClickData(0), clickBundle);
                    // Starts at this default and keeps it unless page_id parses to 20; it then
                    // becomes 13, or 50 when the card also carries a non-empty ad string. A
                    // missing or non-numeric page_id parses to 0 and keeps the default. Example:
                    // page_id "20" with ad string "x" gives 50, and with an empty one gives 13.
                    int actionType = -1000000;
                    if (ad.data != null && StringUtils.toInt(ad.data.page_id, 0) == 20) {
                        actionType = 13;
                        if (ad.card != null && !TextUtils.isEmpty(ad.card.getAdStr()))
                            actionType = 50;
                    }
                    holder.bindClickData(holder.downloadText, getClickData(0), actionType, downloadBundle);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin rtp) {
        return new ViewHolder(rootView, rtp);
    }

    /**
     * Views are looked up through plugin resource ids, so any id absent from the layout leaves its
     * field null; bindViewData null-checks the image and both titles before use.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView imageview;
        TextView title1;
        TextView title2;
        TextView downloadText;

        public ViewHolder(View itemView, ResourcesToolForPlugin rtp) {
            super(itemView, rtp);
            imageview = (ImageView) mRootView.findViewById(rtp.getResourceIdForID("imageview"));
            title1 = (TextView) mRootView.findViewById(rtp.getResourceIdForID("title1"));
            title2 = (TextView) mRootView.findViewById(rtp.getResourceIdForID("title2"));
            downloadText = (TextView) mRootView.findViewById(rtp.getResourceIdForID("downloadText"));
        }
    }
}
