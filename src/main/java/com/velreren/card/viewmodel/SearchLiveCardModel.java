/*
 * Renders one live-stream search result card from the first item of mBList: a poster with marks, a
 * title that may carry highlight markers, one optional meta line with an optional icon, and an
 * optional action button. The constructor builds the click extras once, createView inflates the
 * layout, onCreateViewHolder looks up the child views, and bindViewData fills them on each bind.
 * The bundle built in initExtra is shared by every click binding and stays null when the card is
 * not on a search page.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SearchLiveCardModel extends AbstractCardItem<SearchLiveCardModel.ViewHolder> {

    /**
     * Extra click parameters passed to every bindClickData call; null outside a search page, so
     * clicks then carry no extras.
     */
    Bundle bundle = null;

    public SearchLiveCardModel(CardStatistics statistics, List list, CardModelHolder cardHolder) {
        super(statistics, list, cardHolder);
        initExtra();
        
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        
        return inflateView(parent, resourceToolForPlugin, "card_search_live_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("s_ptype", ptype);
            // The rseat value is fixed for this card, while s_ptype takes whatever ptype holds at
            // construction time.
            bundle.putString("rseat", "game_live_search");
        }
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, final ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {

        super.bindViewData(context, viewHolder, resourceToolForPlugin, dependence);
        // Padding is applied before the empty check, so even a card with no items keeps its
        // horizontal inset.
        setPadding(context, viewHolder.mRootView, 12, 0, 12, 0);
        if (mBList == null || mBList.size() <= 0) return;

        final _B bItem = mBList.get(0);
        setPoster(bItem, viewHolder.mPoster);
        setMarks(this, viewHolder, bItem, (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourceToolForPlugin, dependence);
        // setMeta fills the title from the meta list first; the block below may then replace that
        // text with a highlighted span.
        setMeta(bItem, resourceToolForPlugin, new TextView[]{viewHolder.mLiveTitle});

        // A title containing the <<< marker becomes a SpannableString and overwrites the plain
        // text just set; the chain of checks keeps a missing or empty first meta away from
        // contains.
        if (bItem.meta != null && bItem.meta.size() > 0 && !StringUtils.isEmptyStr(bItem.meta.get(0).text) && bItem.meta.get(0).text.contains("<<<")) {
            SpannableString sp = TitleFlashLightTool.getTitleFlashLightSp(bItem.meta.get(0).text);
            viewHolder.mLiveTitle.setText(sp);
        }

        // The meta line and its icon start hidden on every bind, so a recycled view shows them
        // only when this item supplies values.
        viewHolder.mMetaIcon.setVisibility(View.GONE);
        viewHolder.mLiveMeta.setVisibility(View.GONE);
        if (bItem.meta != null && bItem.meta.size() > 1) {
            TEXT metaTxt = bItem.meta.get(1);

            if (!TextUtils.isEmpty(metaTxt.text)) {
                viewHolder.mLiveMeta.setText(metaTxt.text);
                viewHolder.mLiveMeta.setVisibility(View.VISIBLE);
            }

            // The icon appears only when extra_type is 3, extra exists and its r_n resolves to a
            // non-empty cached URL; the URL is stored as the tag and the loader is handed only the
            // view.
            if (metaTxt.extra_type == 3 && metaTxt.extra != null && !TextUtils.isEmpty(metaTxt.extra.r_n)) {
                String url = DynamicIconResolver.getIconCachedUrl(context, metaTxt.extra.r_n, isTraditionalChinese());
                if (!TextUtils.isEmpty(url)) {
                    viewHolder.mMetaIcon.setTag(url);
                    ImageLoader.loadImage(viewHolder.mMetaIcon);
                    viewHolder.mMetaIcon.setVisibility(View.VISIBLE);
                }
            }
        }

        // The button shows only with non-empty click_event text, and then gets the same click data
        // and bundle as the whole card.
        viewHolder.mLiveBtn.setVisibility(View.GONE);
        if (bItem.click_event != null && !TextUtils.isEmpty(bItem.click_event.txt)) {
            viewHolder.mLiveBtn.setText(bItem.click_event.txt);
            viewHolder.mLiveBtn.setVisibility(View.VISIBLE);
            viewHolder.bindClickData(viewHolder.mLiveBtn, getClickData(0), bundle);
        }

        // The root is always bound to the first click data, so the card stays clickable whether or
        // not the button shows.
        viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), bundle);
    }
    
    
    public static class ViewHolder extends AbstractCardModel.ViewHolder {

         /**直播图标 **/
        public QiyiDraweeView mPoster;
        /**直播标题 **/
        public TextView mLiveTitle;
        /**meta信息 **/
        public TextView mLiveMeta;

        public QiyiDraweeView mMetaIcon;
        /**直播按钮 **/
        public TextView mLiveBtn;

        /**
         * The root is later cast to RelativeLayout for setMarks, so the inflated layout's root
         * must be one.
         */
        public ViewHolder(View rootView, ResourcesToolForPlugin rs) {
            super(rootView, rs);
            mPoster = (QiyiDraweeView)rootView.findViewById(rs.getResourceIdForID("phone_search_live_image"));
            mLiveTitle = (TextView)rootView.findViewById(rs.getResourceIdForID("phone_search_live_title"));
            mLiveMeta = (TextView)rootView.findViewById(rs.getResourceIdForID("phone_search_result_meta"));
            mMetaIcon = (QiyiDraweeView)rootView.findViewById(rs.getResourceIdForID("phone_r_img"));
            mLiveBtn = (TextView)rootView.findViewById(rs.getResourceIdForID("search_live_btn"));
        }
    }
}
