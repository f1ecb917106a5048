/*
 * Binds a personal star card: an avatar and name from the first block, an optional count text, and
 * a heart whose selected state is fetched from the dependence handler on each bind. The root,
 * heart and count views all share the first click data. The heart and count are bound with an
 * extra argument of 10 that the root binding does not pass.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * The type Star card model.
 * 个人明星卡
 */
public class StarCardModel extends AbstractCardItem<StarCardModel.ViewHolder> {
    public StarCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 64;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin rtp) {
        return inflateView(parent, rtp, "card_star");
    }

    @Override
    public void bindViewData(Context mContext, ViewHolder holder, ResourcesToolForPlugin rTP, IDependenceHandler dependence) {
        super.bindViewData(mContext, holder, rTP, dependence);
        //根布局
        setPadding(mContext, holder.mRootView, 12f, 0f, 12f, 0f);
        // Only the first block is read, for the avatar, the name, the count text and the id.
        if (CollectionUtils.valid(mBList)) {
            //头像
            setPoster(mBList.get(0), holder.faceImage);
            //明星名字
            setMeta(mBList.get(0), rTP, holder.titleText);
            // The up string is shown only when non-empty; otherwise the view is set to GONE so
            // that a reused holder does not keep an older value.
            if (!StringUtils.isEmptyStr(mBList.get(0).up)) {
                holder.timesText.setText(mBList.get(0).up);
                holder.timesText.setVisibility(View.VISIBLE);
            } else {
                holder.timesText.setVisibility(View.GONE);
            }


            //先获取当前状态
            boolean selected = false;
            // Selection is pulled by the block id under "B_ID" and read from "BOOLEAN" in the
            // reply. With no handler, a null reply or a missing key, it defaults to false.
            if (dependence != null) {
                Bundle data = new Bundle();
                data.putString("B_ID", mBList.get(0)._id);
                Bundle bundle = dependence.pull("GET_SELECTED", data);
                if (bundle != null) {
                    selected = bundle.getBoolean("BOOLEAN", false);
                }
            }
            // Set on every bind, including to false, so a reused holder never carries another
            // star's heart state.
            holder.heartImage.setSelected(selected);

            //事件绑定
            holder.bindClickData(holder.mRootView, getClickData(0));
            // Heart and count text share this binding form, with the extra value 10.
            holder.bindClickData(holder.heartImage, getClickData(0), 10);
            holder.bindClickData(holder.timesText, getClickData(0), 10);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView faceImage;
        TextView titleText;
        TextView timesText;
        ImageView heartImage;

        ViewHolder(View itemView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(itemView, resourceToolForPlugin);
            faceImage = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("faceimage"));
            titleText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("title"));
            timesText = (TextView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("times"));
            heartImage = (ImageView) mRootView.findViewById(resourceToolForPlugin.getResourceIdForID("heartimg"));
        }
    }
}
