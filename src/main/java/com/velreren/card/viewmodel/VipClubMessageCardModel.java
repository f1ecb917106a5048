/*
 * Shows a member header whose content depends on whether a user id is available. When the id is
 * empty it shows a default face drawable and a login prompt; otherwise it shows the entry's face
 * image, name, level badge and message. bindViewData pulls the user id through IDependenceHandler
 * on every bind, and setVisORInVis switches between the two groups of views. The ViewHolder
 * listens for the local broadcast action "vipClubInavlateAction" and, when it arrives, calls
 * bindViewData again on itself, so the card reads the user id again and redraws.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipClubMessageCardModel extends AbstractCardItem<VipClubMessageCardModel.ViewHolder> {
    public VipClubMessageCardModel(CardStatistics cardStatistics, List list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public int getModelType() {

        return 108;
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resource, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resource, iDependenceHandler);
        if (holder == null) {
            return;
        }
        if (CollectionUtils.valid(mBList)) {
            _B bItem = mBList.get(0);
            if (iDependenceHandler != null) {
                Bundle bundle = iDependenceHandler.pull("GET_USER_ID", null);
                // A null bundle yields the empty string, which the branch below treats as logged
                // out.
                String user_id = bundle != null ? bundle.getString("USER_ID") : "";
                if (user_id.isEmpty()) {
                    //未登录
                    setVisORInVis(holder,false);
                    // In the logged-out branch the whole card takes the click data of entry 0, and
                    // the face falls back to the "vip_poster_normal" drawable.
                    holder.bindClickData(holder.mRootView,getClickData(0),19);
                    holder.img_face.setImageResource(resource.getResourceIdForDrawable("vip_poster_normal"));
                } else {
                    //已登录
                    setVisORInVis(holder,true);
                    // The face image is loaded from the entry's img value through the view's tag;
                    // without that value the face keeps what it showed before.
                    if (bItem.img != null && holder.img_face != null) {
                        holder.img_face.setTag(bItem.img);
                        ImageLoader.loadImage(holder.img_face);
                    }
                    try {
                        // The name and the level badge both come from the extra of the first meta
                        // item. The badge falls back to the "vip_club_defule" drawable and gets a
                        // click binding of its own.
                        if (holder.txt_name != null && bItem.meta != null && holder.img_viplevel != null && bItem.meta.get(0).extra != null) {
                            holder.txt_name.setText(bItem.meta.get(0).extra.txt);
                            holder.img_viplevel.setTag(bItem.meta.get(0).extra.r_img);
                            ImageLoader.loadImage(holder.img_viplevel, resource.getResourceIdForDrawable("vip_club_defule"));
                            holder.bindClickData(holder.img_viplevel,getClickData(0),42);
                        }
                        // The message is the text of the second meta item, so at least two items
                        // are needed; an empty text leaves the previous message in place.
                        if (holder.txt_message != null && bItem.meta != null && bItem.meta.size() > 1) {
                            String message = bItem.meta.get(1).text;
                            if (!message.isEmpty())
                                holder.txt_message.setText(message);
                        }
                    } catch (Exception e) {
                        // Any exception while binding the name, badge or message, for example from
                        // an empty meta list, is caught and only logged, so the rest of the bind
                        // still runs.
                        CardLog.d("dev_user", "vipclubmessage数据绑定出错");
                    }
                }
                // The label of txt_click comes from the entry's click_event and is set in both
                // branches.
                if (holder.txt_click != null && bItem.click_event != null) {
                    holder.txt_click.setText(bItem.click_event.txt);
                }
            }
        }
        // This binding sits outside the list and handler checks, so it runs on every bind that
        // gets past the null holder test.
        holder.bindClickData(holder.txt_click, getClickData(0));
    }

    /**
     * When visible is true this shows the message, name and level badge and hides the login
     * prompt; when false it does the reverse. If the holder or any of these views is null, no
     * visibility changes.
     */
    private void setVisORInVis(ViewHolder holder, Boolean visible) {
        if (holder == null || holder.txt_message == null || holder.txt_name == null || holder.txt_login == null || holder.img_viplevel == null)
            return;
        holder.txt_message.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.txt_name.setVisibility(visible ? View.VISIBLE : View.GONE);
        holder.img_viplevel.setVisibility(visible?View.VISIBLE:View.GONE);
        holder.txt_login.setVisibility(visible ? View.GONE : View.VISIBLE);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_vip_club_message");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new VipClubMessageCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public TextView txt_login;
        public TextView txt_name;
        public ImageView img_face;
        public TextView txt_message;
        public TextView txt_click;
        public ImageView img_viplevel;

        public ViewHolder(View view, ResourcesToolForPlugin resources) {
            super(view, resources);
            if (view == null || resources == null) {
                return;
            }
            img_face = view.findViewById(resources.getResourceIdForID("vip_club_face"));
            txt_name = view.findViewById(resources.getResourceIdForID("vip_club_name"));
            txt_login = view.findViewById(resources.getResourceIdForID("vip_club_login"));
            txt_click = view.findViewById(resources.getResourceIdForID("vip_club_click"));
            img_viplevel = view.findViewById(resources.getResourceIdForID("vip_club_level"));
            txt_message = view.findViewById(resources.getResourceIdForID("vip_club_message"));
        }
        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // Registers the single action "vipClubInavlateAction", which onReceive handles.
            IntentFilter[] intentFilters = new IntentFilter[1];
            intentFilters[0] = new IntentFilter();
            intentFilters[0].addAction("vipClubInavlateAction");
            return intentFilters;
        }

        @Override
        public void onReceive(Context context, AbstractCardModel abstractCardModel, String action, Intent intent, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
            super.onReceive(context, abstractCardModel, action, intent, resourcesToolForPlugin, iDependenceHandler);
            ToastUtils.defaultToast(context,"notify",Toast.LENGTH_LONG);
            // After a long toast with the text "notify", this rebinds through the passed card
            // model, which reruns the whole bindViewData with this holder, including the user id
            // pull.
            abstractCardModel.bindViewData(context,this,resourcesToolForPlugin,iDependenceHandler);
        }
    }
}
