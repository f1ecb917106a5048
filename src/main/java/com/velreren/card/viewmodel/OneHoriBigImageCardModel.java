/*
 * Shows the first block as a large horizontal poster with a title and a subtitle, and can show an
 * uploader row with an avatar, a name and a subscribe button. createView picks one of two layouts
 * from the card's bg_mode. The ViewHolder looks up the child views by resource name, and
 * bindViewData fills them from the first block on every bind. The two EventData fields are created
 * once and reused, and each bind replaces their data and event so that clicks carry the block
 * bound most recently. A card with show_type 100 and subshow_type 41 also gets a poster height
 * worked out from the screen width.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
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
import org.velreren.basecore.card.model.Card;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OneHoriBigImageCardModel extends AbstractCardItem<OneHoriBigImageCardModel.ViewHolder> {
    /**
     * Click data for the user info in meta index 1. It is created on the first bind with
     * extra_type 5 or 6 and reused after that.
     */
    private EventData mUgcData;
    /**
     * Click data that carries the block's "button" extra event. Statistics are set only when it is
     * created; later binds swap only its event and data.
     */
    private EventData mUploaderData;

    public OneHoriBigImageCardModel(CardStatistics cardStatistics, List<_B> blocks,
            CardModelHolder cardModelHolder) {
        super(cardStatistics, blocks, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 26;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        // bg_mode stays empty when the block list is empty, when the first block has no card, or
        // when the card's bg_mode is empty, so those cases use the default layout.
        String bg_mode = "";
        if (CollectionUtils.valid(mBList)) {
            Card card = mBList.get(0).card;
            if (card != null &&! StringUtils.isEmpty(card.bg_mode)) {
                bg_mode = card.bg_mode;
            }
        }

        // Only the exact value "1" selects the "_qx" layout; any other value, including empty,
        // gives the plain layout. bg_mode starts as a literal and is never null, so equals is
        // always safe to call.
        return bg_mode.equals("1") ?  inflateView(viewGroup, resourcesTool, "card_one_hori_big_image_qx")
                :inflateView(viewGroup, resourcesTool, "card_one_hori_big_image");
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool,
            IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesTool, dependenceHandler);
        // Passes -23 for left and right and 0 for top and bottom. The other cards in this package
        // pass positive values here.
        setPadding(context, viewHolder.mRootView, -23.0f, 0.0f, -23.0f, 0.0f);

        if (!CollectionUtils.isNullOrEmpty(this.mBList)) {
            _B block = this.mBList.get(0);

            setPoster(block, viewHolder.mPoster);
            setMeta(block, resourcesTool, viewHolder.mMetaTitle, viewHolder.mMetaSubTitle);

            // meta index 1 holds the user info, so at least two meta entries are needed. With
            // fewer, the uploader row is hidden and subtitle clicks are turned off.
            if (block.meta != null && block.meta.size() > 1) {
                TEXT userInfo = block.meta.get(1);
                // Types 5 and 6 both bind click data to the uploader row and the subtitle. For
                // type 5, the branch below still hides the row and calls setClickable(false) on
                // the subtitle.
                if (userInfo.extra_type == 5 || userInfo.extra_type == 6) {
                    //显示ugc用户信息

                    if ( mUgcData == null) {
                        mUgcData = new EventData(this, userInfo);
                    }
                    // The instance is reused, so the data is reassigned on every bind; otherwise
                    // clicks would carry the user info from the first bind.
                    mUgcData.data = userInfo;
                    EVENT event = null;
                    if (block.extra_events != null) {
                        event = block.extra_events.get("button");
                    }
                    // With a "button" event, the row and the subtitle both send the block along
                    // with that event; without one, they send the user info with the extra
                    // argument 3.
                    if (event != null) {

                        if ( mUploaderData == null) {
                            mUploaderData = new EventData(this, block, event);
                            mUploaderData.setCardStatistics(mStatistics);
                        }
                        // The object is created only once, so the event and block are set again on
                        // each bind.
                        mUploaderData.event = event;
                        mUploaderData.data = block;

                        viewHolder.bindClickData(viewHolder.mUploaderLayout, mUploaderData);
                        viewHolder.bindClickData(viewHolder.mMetaSubTitle, mUploaderData);

                    } else {
                        viewHolder.bindClickData(viewHolder.mUploaderLayout, mUgcData, 3);
                        viewHolder.bindClickData(viewHolder.mMetaSubTitle, mUgcData, 3);
                    }
                }

                // Type 6 shows the uploader row in place of the subtitle.
                if (userInfo.extra_type == 6) {
                    viewHolder.mUploaderLayout.setVisibility(View.VISIBLE);
                    viewHolder.mMetaSubTitle.setVisibility(View.GONE);
                    // When extra is null the row is still made visible, but the avatar, name and
                    // button are not rebound and keep their earlier contents.
                    if (userInfo.extra != null) {
                        // loadImage is given only the view, so the avatar address is passed
                        // through the view's tag.
                        viewHolder.mUploaderAvatar.setTag(userInfo.extra.avatar);
                        ImageLoader.loadImage(viewHolder.mUploaderAvatar);
                        viewHolder.mUploaderName.setText(userInfo.extra.name);
                        SubscribeTool.bindSubscribeButton(context, resourcesTool, dependenceHandler,
                                viewHolder.subscribeButton, viewHolder,
                                null, userInfo.extra, mUgcData, null, null);
                    }
                } else {
                    viewHolder.mUploaderLayout.setVisibility(View.GONE);
                    viewHolder.mMetaSubTitle.setClickable(false);
                }
            } else {
                // Reached when meta is null or has fewer than two entries.
                viewHolder.mUploaderLayout.setVisibility(View.GONE);
                viewHolder.mMetaSubTitle.setClickable(false);
            }

            setMarks(this, viewHolder, block, (RelativeLayout) viewHolder.mRootView, viewHolder.mPoster, resourcesTool, dependenceHandler);

            Bundle extra = null;
            // Only on the search page does the root click carry extra ptype values. For example,
            // ptype 3 gives s_ptype "1-3-1". Elsewhere extra stays null.
            if (isInSearchPage) {
                extra = new Bundle();
                extra.putString("CLICK_PTYPE", "1-24-1");
                extra.putString("s_ptype", "1-" + ptype + "-1");
            }
            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0), extra);
            // Runs last, so the height override comes after setPoster and setMarks.
            tryChangeLayoutHeight(context, viewHolder, block);
        }
    }

    private void tryChangeLayoutHeight(Context context, ViewHolder viewHolder, _B block) {
        Card card = block.card;
        if (card != null && card.show_type == 100 && card.subshow_type == 41) {
            // Despite its name, this value is used as a height: half the screen width minus 20dp
            // and 6dp, divided by 1.724. For example, a 1080px screen at density 3 gives
            // (1080-60-18)/2 = 501, and 501/1.724 ≈ 290.6, which the cast makes 290.
            int width = (int) (((ScreenTool.getWidth(context) -UIUtils.dip2px(context, 20) -UIUtils.dip2px(context, 6))/2f)/1.724);
            ((RelativeLayout.LayoutParams) viewHolder.mPoster.getLayoutParams()).height = width;
            // The layout params are changed in place, so requestLayout is needed to apply the new
            // height.
            viewHolder.mPoster.requestLayout();
        }
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    /**
     * Uses SubscribeCardModelHolder as its base so the subscribe button bound above is available;
     * getSubscribeBottonId gives the base the "btn_layout" id name.
     */
    public static class ViewHolder extends SubscribeCardModelHolder {
        ImageView mPoster;
        TextView mMetaTitle;
        TextView mMetaSubTitle;
        View mUploaderLayout;
        ImageView mUploaderAvatar;
        TextView mUploaderName;

        ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);
            this.mPoster = (ImageView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("card_poster"));
            this.mMetaTitle = (TextView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("card_meta_title"));
            this.mMetaSubTitle = (TextView) this.mRootView.findViewById(resourcesTool.getResourceIdForID("card_meta_sub_title"));

            // These uploader views are shown only for extra_type 6.
            mUploaderLayout = mRootView.findViewById(resourcesTool.getResourceIdForID("uploader_user_info"));
            mUploaderAvatar = (ImageView)mRootView.findViewById(resourcesTool.getResourceIdForID("uploader_avatar"));
            mUploaderName = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("uploader_name"));
        }

        @Override
        protected String getSubscribeBottonId() {
            return "btn_layout";
        }
    }
}
