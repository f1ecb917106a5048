/*
 * Binds a single live item from the first block: poster, streamer image, title, description, time
 * and viewer count. The text and image fields come from the first meta entry whose extra_type is
 * 15 and whose extra is non-null. bindMetaView shows or hides each field depending on whether its
 * value is empty. The visibility of the divider and the icon is then derived from the fields that
 * ended up visible. The bottom marks are dropped while the viewer count shows, and this happens
 * before setMarks draws the overlays.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HoriImageLiveCardModel extends AbstractCardItem<HoriImageLiveCardModel.ViewHolder> {

    public HoriImageLiveCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder parent) {
        super(cardStatistics, blockItems, parent);
    }

    @Override
    public int getModelType() {
        return 178;
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        float defaultExtraLeft = -23f;
        float defaultExtraRight = -23f;
        // The same -23 value is passed for all four padding arguments, on every bind, even when
        // the list is empty.
        setPadding(context, viewHolder.mRootView, defaultExtraLeft, defaultExtraRight, defaultExtraLeft, defaultExtraRight);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            final _B blockItem = mBList.get(0);
            setPoster(blockItem, viewHolder.mPosterImage);
            // A block without valid meta hides the four text fields through setMetaGone; the
            // streamer image is left as it was.
            if (blockItem != null && CollectionUtils.valid(blockItem.meta)) {
                for (int i = 0; i < blockItem.meta.size(); i++) {
                    TEXT text = blockItem.meta.get(i);
                    // Only the first matching entry is used, because break ends the loop there.
                    // Each non-matching entry before it hides the four text fields, and
                    // bindMetaView shows them again if a later entry matches.
                    if (text != null && text.extra_type == 15 && text.extra != null) {
                        bindMetaView(viewHolder.mUgcImage, text.extra.head_icon);
                        bindMetaView(viewHolder.mLiveTime, text.extra.relative_date);
                        bindMetaView(viewHolder.mMeta, text.extra.special_desc);
                        bindMetaView(viewHolder.mTitle, text.extra.name);
                        bindMetaView(viewHolder.mPeopleNum, text.extra.vv);
                        break;
                    } else {
                        setMetaGone(viewHolder);
                    }
                }
            } else {//没有meta
                setMetaGone(viewHolder);
            }
            // The divider appears only when both time and description are visible; an empty
            // relative_date hides the time, so the divider is hidden too.
            if (viewHolder.mLiveTime.getVisibility() != View.GONE && viewHolder.mMeta.getVisibility() != View.GONE) {
                viewHolder.mDeliver.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mDeliver.setVisibility(View.GONE);
            }
            // The icon follows the viewer count: it is hidden together with the count and shown
            // whenever the count is visible.
            if (viewHolder.mPeopleNum.getVisibility() == View.GONE) {
                viewHolder.mIcon.setVisibility(View.GONE);
            } else {
                viewHolder.mIcon.setVisibility(View.VISIBLE);
                // While the viewer count is shown, the br and bl entries are removed from the
                // block's own marks map before setMarks runs, so those corners stay empty; the
                // removal changes the block data itself and carries over to later binds.
                if (blockItem != null && blockItem.marks != null) {
                    if (blockItem.marks.containsKey("br")) {
                        blockItem.marks.remove("br");
                    }
                    if (blockItem.marks.containsKey("bl")) {
                        blockItem.marks.remove("bl");
                    }
                }
            }

            setMarks(this, viewHolder, blockItem, (RelativeLayout)viewHolder.mRootView, viewHolder.mPosterImage, resourcesToolForPlugin, iDependenceHandler);
            // Only the poster is clickable, with click data index 0.
            viewHolder.bindClickData(viewHolder.mPosterImage, getClickData(0));
        }
    }

    /**
     * A null view is ignored, and an empty or null value hides the view. Otherwise a TextView gets
     * the text and an ImageView gets the value as its tag before loadImage is called with the
     * view.
     */
    private void bindMetaView(View view, String string) {
        if (view != null) {
            if (TextUtils.isEmpty(string)) {//置空
                view.setVisibility(View.GONE);
            } else {
                view.setVisibility(View.VISIBLE);
                if (view instanceof TextView) {
                    ((TextView) view).setText(string);
                } else if (view instanceof ImageView) {
                    Object object = view.getTag();
                    // Reloads only when the tag does not already hold this exact string, so
                    // rebinding the same address skips a second load.
                    if (!(object instanceof String) || !string.equals(object.toString())) {
                        view.setTag(string);
                        ImageLoader.loadImage((ImageView) view);
                    }
                }
            }
        }
    }

    /**
     * Hides only the four text fields; the divider and icon are updated afterwards from these
     * visibilities.
     */
    private void setMetaGone(ViewHolder viewHolder) {
        viewHolder.mTitle.setVisibility(View.GONE);
        viewHolder.mMeta.setVisibility(View.GONE);
        viewHolder.mLiveTime.setVisibility(View.GONE);
        viewHolder.mPeopleNum.setVisibility(View.GONE);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        return inflateView(viewGroup, resourcesToolForPlugin, "card_hor_image_live");
    }

    @Override
    public ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mPosterImage;
        TextView mTitle;
        TextView mMeta;
        TextView mLiveTime;
        TextView mPeopleNum;
        View mDeliver;
        ImageView mUgcImage;
        ImageView mIcon;

        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            mPosterImage = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("live_poster"));
            mUgcImage = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("ugc_image"));
            mTitle = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("live_title"));
            mMeta = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("live_meta"));
            mLiveTime = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("live_time"));
            mDeliver = mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("deliver"));
            mPeopleNum = (TextView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("live_people_num"));
            mIcon = (ImageView) mRootView.findViewById(resourcesToolForPlugin.getResourceIdForID("user_icon"));
        }
    }

}
