/*
 * Binds an entrance card from the first entry of its list: an optional jump image from the entry's
 * extra map, an optional poster, a title, a hint text, and a click target that covers the whole
 * card. createView inflates the named layout, onCreateViewHolder wraps it in a ViewHolder that
 * looks up the four views by name, and bindViewData fills them.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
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
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VipClubEntranceCardModel extends AbstractCardItem<VipClubEntranceCardModel.ViewHolder> {
    public VipClubEntranceCardModel(CardStatistics cardStatistics, List list, CardModelHolder cardModelHolder) {
        super(cardStatistics, list, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 109;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_vip_club_entrance");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resource, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, holder, resource, iDependenceHandler);
        // When the list is null or empty nothing is bound, and the views keep whatever they held
        // before.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B bItem = mBList.get(0);
            // The entrance image is hidden first and shown again only when the "jump_img" key
            // holds a non-empty URL, so a rebind without one leaves it hidden.
            holder.img_club_entrance.setVisibility(View.GONE);
            if (bItem.other != null && bItem.other.containsKey("jump_img")) {
                String url = bItem.other.get("jump_img");
                if (!TextUtils.isEmpty(url)) {
                    holder.img_club_entrance.setVisibility(View.VISIBLE);
                    // The URL reaches ImageLoader through the view's tag.
                    holder.img_club_entrance.setTag(url);
                    ImageLoader.loadImage(holder.img_club_entrance);
                }

            }
            // An empty img field hides the poster instead of calling setPoster.
            if (!TextUtils.isEmpty(bItem.img)) {
                holder.poster.setVisibility(View.VISIBLE);
                setPoster(bItem, holder.poster);

            } else {
                holder.poster.setVisibility(View.GONE);
            }
            setMeta(bItem, resource, holder.title, holder.hintText);
            // The click data of entry 0 is bound to the root view, so a tap anywhere on the card
            // uses it.
            holder.bindClickData(holder.mRootView, getClickData(0));

        }

    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new VipClubEntranceCardModel.ViewHolder(view, resourcesToolForPlugin);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        public ImageView poster;
        public TextView title;
        public ImageView img_club_entrance;
        public TextView hintText;

        public ViewHolder(View view, ResourcesToolForPlugin resources) {
            super(view, resources);
            // With a null view or a null resource tool, the constructor returns right after the
            // base constructor and all four view fields stay null.
            if (view == null || resources == null) {
                return;
            }
            poster = view.findViewById(resources.getResourceIdForID("poster"));
            title = view.findViewById(resources.getResourceIdForID("title"));
            img_club_entrance = (ImageView) view.findViewById(resources.getResourceIdForID("vip_club_entrance"));
            hintText = (TextView) view.findViewById(resources.getResourceIdForID("hintText"));
        }
    }
}
