/*
 * Binds a jump card from the first block: two meta titles, a poster, a click on the root view
 * carrying bundle1, and an optional third line built from meta entry 2 with its own colour and a
 * cached icon. bundle1 is built once in the constructor and only when the card is in the search
 * page, so outside it the click gets null extras. On each bind the icon and third line are hidden
 * first and then shown only if entry 2 supplies them. The third line is then anchored to the icon
 * when that icon is visible and to the poster otherwise.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PluginServiceJump1CardModel extends AbstractCardItem<PluginServiceJump1CardModel.ViewHolder> {

    /**
     * Stays null unless initExtra finds isInSearchPage set during construction; later changes to
     * that flag or to ptype are not reflected.
     */
    Bundle bundle1 = null;

    public PluginServiceJump1CardModel(CardStatistics mCardStatistics, List<_B> bList, CardModelHolder mCardHolder) {
        super(mCardStatistics, bList, mCardHolder);
        initExtra();
    }

    protected void initExtra() {
        if (isInSearchPage) {
            bundle1 = new Bundle();
            bundle1.putString("CLICK_PTYPE","1-19-1-1");
            // Example: a ptype of 5 gives s_ptype "1-5-1-1", while CLICK_PTYPE is the same fixed
            // value every time.
            bundle1.putString("s_ptype","1-"+ptype+"-1-1");
        }
    }

    @Override
    public int getModelType() {
        return 167;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_plugin_jump1");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }


    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);
        // Padding is applied on every bind before the block check, so it happens even when no
        // block is bound.
        setPadding(context, holder.mRootView, -23f, -23f, -23f, -23f);


        // Past this check only block 0 is used.
        if (!StringUtils.isEmpty(mBList, 1)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, resourceTool, holder.title1, holder.title2);
            holder.bindClickData(holder.mRootView, getClickData(0), bundle1);

            setPoster(blockItem, holder.imageview);

            // Both are hidden on each bind so a reused view shows the icon and third line only
            // when meta entry 2 supplies them again.
            holder.icon.setVisibility(View.GONE);
            holder.title3.setVisibility(View.GONE);
            if(blockItem.meta!=null&&blockItem.meta.size()>2){
                TEXT text = blockItem.meta.get(2);
                // A missing extra hides the third line even when entry 2 has text, since colour
                // and icon both come from extra.
                if(text!=null && text.extra!=null){
                    String color = text.extra.color;
                    String iconUrl = text.extra.n;

                    if(!TextUtils.isEmpty(iconUrl)){
                        // The icon is shown only when DynamicIconResolver returns a non-empty
                        // cached path; otherwise it stays hidden and the text sits next to the
                        // poster.
                        String path = DynamicIconResolver.getIconCachedUrl(context, iconUrl, true);
                        if(!TextUtils.isEmpty(path)){
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setTag(path);
                            ImageLoader.loadImage(holder.icon);
                        }
                    }

                    if(!TextUtils.isEmpty(text.text)){
                        holder.title3.setVisibility(View.VISIBLE);
                        holder.title3.setText(text.text);

                        if(!TextUtils.isEmpty(color)){
                            holder.title3.setTextColor(ColorUtil.parseColor(color));
                        }

                        // addRule keeps one anchor per verb, so each bind replaces the previous
                        // RIGHT_OF anchor. Example: with the icon visible the text sits right of
                        // it with 0dp margin; without it, right of the poster with 10dp.
                        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.title3.getLayoutParams();
                        if(holder.icon.getVisibility()==View.VISIBLE){//icon在title3左边
                            lp.addRule(RelativeLayout.RIGHT_OF,holder.icon.getId());
                            lp.leftMargin = UIUtils.dip2px(context,0);
                        }else{
                            lp.addRule(RelativeLayout.RIGHT_OF,holder.imageview.getId());
                            lp.leftMargin = UIUtils.dip2px(context,10);
                        }

                    }else {
                        holder.title3.setVisibility(View.GONE);
                    }

                }
            }


        }
    }


    /**
     * Holds the poster, three titles and the meta icon, looked up by name through the base
     * findViewById when the holder is built.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView imageview;
        TextView title1;
        TextView title2;
        TextView title3;
        ImageView icon;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
            imageview = (ImageView) findViewById("poster");
            title1 = (TextView) findViewById("title1");
            title2 = (TextView) findViewById("title2");
            title3 = (TextView) findViewById("title3");
            icon = (ImageView) findViewById("meta_icon");
        }

    }

}
