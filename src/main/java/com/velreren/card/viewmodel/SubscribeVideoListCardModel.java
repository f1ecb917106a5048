/*
 * Binds the first item of the list into a video card: a poster with marks, meta text, and an
 * uploader row. The uploader row holds an avatar, a name, an optional user icon and a subscribe
 * button. Uploader data comes from the third meta entry, and only when its extra_type is 6 and its
 * extra is present. Two EventData fields are created on the first such bind and reused afterwards.
 * On every bind they are pointed at the current entry, so avatar and subscribe clicks always
 * report the entry just bound.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.SubscribeTool;
import com.velreren.card.viewholder.SubscribeCardModelHolder;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class SubscribeVideoListCardModel extends AbstractCardItem<SubscribeVideoListCardModel.ViewHolder> {

    /**
     * Shared by the avatar and the uploader info layout. It is created once and its data is
     * replaced on each bind.
     */
    private EventData mAvatarClickData;
    /**
     * Passed to SubscribeTool.bindSubscribeButton. It is kept across binds the same way as
     * mAvatarClickData.
     */
    private EventData mSubscribeClickData;

    public SubscribeVideoListCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
    }

    public int getModelType() {
        return 68;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        return inflateView(parent, resourceToolForPlugin, "card_subscribe_video_list");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin plugin,
                             IDependenceHandler dependence) {
        super.bindViewData(context, holder, plugin, dependence);
        // All four sides get -23. How setPadding interprets that value is decided in the base
        // class.
        setPadding(context, holder.mRootView, -23, -23, -23, -23);
        // With a null or empty list nothing below runs, and a recycled view keeps its previous
        // poster and texts.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B mEle1 = mBList.get(0);
            setPoster(mEle1, holder.mPoster);
            setMarks(this, holder, mEle1, holder.mPosterWrapper, holder.mPoster, plugin, dependence);
            setMeta(mEle1, plugin, holder.mMetaTitle, holder.mUgcSubTitle);
            // Only the poster wrapper carries item click data 0; the root view is not bound here.
            holder.bindClickData(holder.mPosterWrapper, getClickData(0));
            // 第三个 meta 携带上传者信息
            if (mEle1.meta != null && mEle1.meta.size() > 2) {
                TEXT text = mEle1.meta.get(2);
                // Any other extra_type, or a null extra, leaves the avatar, name, icon and button
                // as they were.
                if (text.extra_type == 6 && text.extra != null) {
                    holder.mAvatar.setTag(text.extra.avatar);
                    ImageLoader.loadImage(holder.mAvatar);
                    if (mAvatarClickData == null) {
                        mAvatarClickData = new EventData(this, text);
                        mAvatarClickData.setCardStatistics(mStatistics);
                    }
                    // The object outlives a single bind, so its data is reset to the current
                    // entry. Otherwise a click would report the entry from the first bind.
                    mAvatarClickData.data = text;
                    // The avatar and the whole info layout share one event object and the same
                    // argument 3, so tapping either gives the same event.
                    holder.bindClickData(holder.mAvatar, mAvatarClickData, 3);
                    holder.bindClickData(holder.mUgcInfoLayout, mAvatarClickData, 3);

                    holder.mUgcTitle.setText(text.extra.name);
                    // A positive iconType is passed as text to SubscribeTool, which decides the
                    // icon's look. Zero or a negative value hides the icon.
                    if (text.extra.iconType > 0) {
                        SubscribeTool.bindUserIcon(context, holder.mIcon, String.valueOf(text.extra.iconType), isTraditionalChinese());
                    } else {
                        holder.mIcon.setVisibility(View.GONE);
                    }
                    // The button field is null-checked on both branches before it is shown through
                    // SubscribeTool or hidden.
                    if (text.extra.btn) {
                        if (holder.subscribeButton != null) {
                            if (mSubscribeClickData == null) {
                                mSubscribeClickData = new EventData(this, text);
                                mSubscribeClickData.setCardStatistics(mStatistics);
                            }
                            mSubscribeClickData.data = text;
                            // The holder is passed as well as the button, and the four remaining
                            // optional arguments are null.
                            SubscribeTool.bindSubscribeButton(context, plugin, dependence, holder.subscribeButton, holder, null, text.extra, mSubscribeClickData, null, null);
                        }
                    } else {
                        if (holder.subscribeButton != null) {
                            holder.subscribeButton.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(view, resourceToolForPlugin);
    }

    /**
     * Extends SubscribeCardModelHolder, which takes the subscribe button's id name from
     * getSubscribeBottonId.
     */
    public static class ViewHolder extends SubscribeCardModelHolder {
        ImageView mAvatar;
        TextView mUgcTitle;
        ImageView mIcon;
        TextView mUgcSubTitle;

        ImageView mPoster;
        TextView mMetaTitle;

        View mUgcInfoLayout;

        RelativeLayout mPosterWrapper;

        ViewHolder(View view, ResourcesToolForPlugin plugin) {
            super(view, plugin);
            // Each view is resolved from a resource id name through the plugin tool and searched
            // under the root view.
            mAvatar = (ImageView) mRootView.findViewById(plugin.getResourceIdForID("avatar"));
            mUgcTitle = (TextView) mRootView.findViewById(plugin.getResourceIdForID("title"));
            mIcon = (ImageView) mRootView.findViewById(plugin.getResourceIdForID("icon_type"));
            mUgcSubTitle = (TextView) mRootView.findViewById(plugin.getResourceIdForID("sub_title"));

            mPoster = (ImageView) mRootView.findViewById(plugin.getResourceIdForID("poster"));
            mMetaTitle = (TextView) mRootView.findViewById(plugin.getResourceIdForID("meta_title"));

            mUgcInfoLayout = mRootView.findViewById(plugin.getResourceIdForID("ugc_info"));

            mPosterWrapper = (RelativeLayout) mRootView.findViewById(plugin.getResourceIdForID("poster_wrapper"));
        }

        @Override
        protected String getSubscribeBottonId() {
            // Gives the base holder "btn_layout" as the name of the subscribe button view.
            return "btn_layout";
        }
    }
}
