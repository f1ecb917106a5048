/*
 * Renders the header of a comment detail, with the click bindings for each part: an avatar with an
 * optional role badge, a name coloured by identity, time, floor, reply target, like count and
 * state, and a delete button. bindView can enter through either bind method. It runs the base feed
 * binding, then fills content, then the delete button, then the click tags, and stops early when
 * no item is held. Most values come from cardItem.meta by position (0 name, 1 time, 3 floor) and
 * from keys in cardItem.other such as identity, likes, agree and replySourceName. getIdentity
 * turns the identity string into the int that drives name styling, the identity views and whether
 * the reply line shows.
 */
package com.iqiyi.qyplayercardview.model.feed;

import android.content.Context;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.constants.CardTagKeys;
import com.iqiyi.qyplayercardview.util.FeedUtils;

import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedDetailCommentHeaderModel extends AbstractFeedCardModel {
    /**
     * Comment item whose meta list and other map supply every shown value; when it is null,
     * bindView does nothing after the base binding.
     */
    private _B cardItem;

    /**
     * Both entry points cast to this model's ViewHolder, which onCreateViewHolder supplies.
     */
    @Override
    public void bindFeedData(Context context, AbstractFeedCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    public void bindViewData(Context context, AbstractCardModel.ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        bindView(context, (ViewHolder) viewHolder, resourcesToolForPlugin, iDependenceHandler);
    }

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 281;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesToolForPlugin) {
        View convertView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_detail_header_model, viewGroup, false);
        return convertView;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
        return new ViewHolder(view, resourcesToolForPlugin);
    }

    public void bindView(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourcesToolForPlugin, IDependenceHandler iDependenceHandler) {
        super.bindFeedData(context, viewHolder, resourcesToolForPlugin, iDependenceHandler);
        if (cardItem == null) {
            return;
        }
        bindCommentInfo(viewHolder);
        //最后绑定删除按钮和点击事件
        bindDeleteButton(viewHolder);
        bindClickEvents(viewHolder);
    }

    /**
     * 评论内容
     */
    private void bindCommentInfo(ViewHolder viewHolder) {
        // An empty img skips setImageURI, leaving whatever the avatar view already shows.
        String userIconUrl = cardItem.img;
        if (!TextUtils.isEmpty(userIconUrl)) {
            viewHolder.userIcon.setImageURI(userIconUrl, null, true, 0, false);
        }
        // Runs before the meta check, so badges and identity views are updated even when meta is
        // null.
        bindStarIcon(viewHolder);
        if (cardItem.meta != null) {
            // Each meta slot is read only when the list is long enough, and index 2 is not used;
            // e.g. a size-2 list sets name and time but leaves the floor text as it was.
            int metaSize = cardItem.meta.size();
            if (metaSize > 0) {
                // A null entry at index 0 shows an empty name.
                String userName = cardItem.meta.get(0) != null ? cardItem.meta.get(0).text : "";
                viewHolder.mUserName.setText(userName);
                // Identity picks the name colour and the end-side badge. Case 16 clears the badge
                // and sets its own colour. Unknown values, including the
                // 0 fallback, clear the badge and use the default text colour.
                switch (getIdentity()) {
                    case -1:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_bookauthor_icon, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.player_common_green));
                        break;
                    case 16:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.star_username_color));
                        break;
                    case 23:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_verified_user, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.player_common_green));
                        break;
                    case 24:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_author_user, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.player_common_green));
                        break;
                    case 25:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_official_user, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.player_common_green));
                        break;
                    default:
                        viewHolder.mUserName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        viewHolder.mUserName.setTextColor(ActivityCompat.getColor(viewHolder.mRootView.getContext(), R.color.player_text_color_333333));
                        break;
                }

            }
            if (metaSize > 1) {
                String time = cardItem.meta.get(1) != null ? cardItem.meta.get(1).text : "";
                viewHolder.mTime.setText(time);
            }
            if (metaSize > 3) {
                // The floor character 楼 is appended only to a present entry; e.g. text "5" becomes
                // "5楼", while a null entry gives an empty string.
                String floor = cardItem.meta.get(3) != null ? cardItem.meta.get(3).text + "楼" : "";
                viewHolder.floorText.setText(floor);
            }
            // When other is null, the author mark, reply line, like count and agree icon all keep
            // their previous state.
            if (cardItem.other != null) {
                //发布者标识
                bindAuthorMark(viewHolder);
                //回复对象
                String replyOtherName = cardItem.other.get("replySourceName");
                // Identity 16 hides the reply line even when replySourceName is set.
                if (getIdentity() == 16) {
                    viewHolder.replyNameText.setVisibility(View.GONE);
                } else {
                    if (!TextUtils.isEmpty(replyOtherName)) {
                        viewHolder.replyNameText.setVisibility(View.VISIBLE);
                        // The reply label from resources is joined to the name with two spaces.
                        String replyText = viewHolder.commentRoot.getContext().getString(R.string.player_feed_comment_reply) + "  " + replyOtherName;
                        viewHolder.replyNameText.setText(replyText);
                    } else {
                        viewHolder.replyNameText.setVisibility(View.GONE);
                    }
                }
                //赞
                String count = cardItem.other.get("likes");
                // A missing or "0" count shows as blank text; any other string, e.g. "12", is
                // shown as is.
                if (TextUtils.isEmpty(count) || "0".equals(count)) {
                    count = "";
                }
                viewHolder.mLikeCount.setText(count);
                //赞 icon：agree=1 已赞
                boolean agreed = "1".equals(cardItem.other.get("agree"));
                viewHolder.agreeIcon.setImageResource(agreed ? R.drawable.player_favorite_on : R.drawable.player_feed_like);
            }
        }
    }

    /**
     * The mark shows only for the feed author, and only when isAuthorMarkHidden is false; every
     * other case hides it.
     */
    private void bindAuthorMark(ViewHolder viewHolder) {
        if (FeedUtils.isFeedAuthor(cardItem)) {
            if (FeedUtils.isAuthorMarkHidden(cardItem)) {
                viewHolder.authorMarkIcon.setVisibility(View.GONE);
            } else {
                viewHolder.authorMarkIcon.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.authorMarkIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Yields 0 when the item, its other map or the identity key is missing, and passes 0 as the
     * default to StringUtils.toInt, so these cases land in the switch default.
     */
    private int getIdentity() {
        return cardItem != null
                && cardItem.other != null
                && cardItem.other.get("identity") != null
                ? StringUtils.toInt(cardItem.other.get("identity"), 0) : 0;
    }

    /**
     * Badges are new ImageViews added to iconOutLayout and remembered under the
     * comment_feed_star_icon tag. The previous one is removed first, so a recycled view holds at
     * most one badge. Circle master wins over admin, admin shows only for non-authors, and kol is
     * the last choice.
     */
    private void bindStarIcon(ViewHolder viewHolder) {
        RelativeLayout.LayoutParams layoutParams;
        //移除原有view
        Object tag = viewHolder.iconOutLayout.getTag(R.id.comment_feed_star_icon);
        if (tag instanceof ImageView) {
            ImageView icon = (ImageView) tag;
            viewHolder.iconOutLayout.removeView(icon);
        }
        if (FeedUtils.isCircleMaster(cardItem)) {
            //show master icon
            ImageView starImage = new ImageView(viewHolder.commentRoot.getContext());
            starImage.setImageResource(R.drawable.feed_master_icon);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //与头像左上角对齐
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.icon_layout);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.icon_layout);
            viewHolder.iconOutLayout.setTag(R.id.comment_feed_star_icon, starImage);
            viewHolder.iconOutLayout.addView(starImage, layoutParams);
        } else if (FeedUtils.isAdmin(cardItem) && !FeedUtils.isFeedAuthor(cardItem)) {
            //非星主回复显示管理员
            //show admin icon
            ImageView starImage = new ImageView(viewHolder.commentRoot.getContext());
            starImage.setImageResource(R.drawable.feed_admin_icon);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //与头像左上角对齐
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.icon_layout);
            layoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.icon_layout);
            viewHolder.iconOutLayout.setTag(R.id.comment_feed_star_icon, starImage);
            viewHolder.iconOutLayout.addView(starImage, layoutParams);
        } else if (FeedUtils.isKol(cardItem)) {
            //非星主回复显示达人
            //show kol icon
            ImageView starImage = new ImageView(viewHolder.commentRoot.getContext());
            starImage.setImageResource(R.drawable.palyer_kol_user);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            //与头像右下角对齐
            layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon_layout);
            layoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon_layout);
            // dip2px converts the 7dp and 13dp insets to pixels for the screen density.
            int dip2px = UIUtils.dip2px(7f);
            int dip2pxBottom = UIUtils.dip2px(13f);
            layoutParams.rightMargin = dip2px;
            layoutParams.bottomMargin = dip2pxBottom;
            viewHolder.iconOutLayout.setTag(R.id.comment_feed_star_icon, starImage);
            viewHolder.iconOutLayout.addView(starImage, layoutParams);
        }
        // Identity 16 with a bigV URL shows the logo and memTxt. Any other identity with a
        // pendantUrl shows the pendant and hides the name. Otherwise all three views are hidden.
        // The first branch hides pendantView, and the second hides identityLogo.
        if (getIdentity() == 16 && cardItem != null && cardItem.other != null && !StringUtils.isEmptyStr(cardItem.other.get("bigV"))) {
            viewHolder.pendantView.setVisibility(View.GONE);
            viewHolder.identityLogo.setVisibility(View.VISIBLE);
            viewHolder.identityLogo.setImageURI(cardItem.other.get("bigV"));
            viewHolder.identityName.setText(cardItem.other.get("memTxt"));
            viewHolder.identityName.setVisibility(View.VISIBLE);
        } else if (cardItem != null && cardItem.other != null && !StringUtils.isEmptyStr(cardItem.other.get("pendantUrl")) && getIdentity() != 16) {
            viewHolder.identityLogo.setVisibility(View.GONE);
            viewHolder.pendantView.setVisibility(View.VISIBLE);
            viewHolder.pendantView.setImageURI(cardItem.other.get("pendantUrl"));
            viewHolder.identityName.setVisibility(View.GONE);
        } else {
            viewHolder.pendantView.setVisibility(View.GONE);
            viewHolder.identityLogo.setVisibility(View.GONE);
            viewHolder.identityName.setVisibility(View.GONE);
        }

    }

    /**
     * The button is tagged with action 10 and bound to the item only when isDeletable holds and
     * the view exists; otherwise it is hidden.
     */
    private void bindDeleteButton(ViewHolder viewHolder) {
        if (FeedUtils.isDeletable(cardItem) && viewHolder.deleteButton != null) {
            viewHolder.deleteButton.setVisibility(View.VISIBLE);
            viewHolder.deleteButton.setTag(CardTagKeys.ACTION_TAG, 10);
            EventData mData = new EventData(this, cardItem);
            viewHolder.bindClickData(viewHolder.deleteButton, mData, -99999);
        } else {
            viewHolder.deleteButton.setVisibility(View.GONE);
        }
    }


    /**
     * Every clickable child shares one EventData holding this model and the item, and ACTION_TAG
     * tells them apart: 38 avatar, 39 name, and 14 for both the like count and the agree icon.
     */
    private void bindClickEvents(ViewHolder viewHolder) {
        if (viewHolder != null) {
            EventData mData = new EventData(this, cardItem);
            // A deletable item, which shows the delete button, leaves commentRoot without its
            // primary click; unBindClickData clears any action 8 binding kept from an earlier bind
            // of a recycled view.
            if (!FeedUtils.isDeletable(cardItem)) {
                viewHolder.commentRoot.setTag(CardTagKeys.ACTION_TAG, 8);
                viewHolder.bindClickData(viewHolder.commentRoot, mData, -99999);
            } else {
                viewHolder.unBindClickData(viewHolder.commentRoot);
            }
            viewHolder.userIcon.setTag(CardTagKeys.ACTION_TAG, 38);
            viewHolder.bindClickData(viewHolder.userIcon, mData, -1000000);
            viewHolder.mUserName.setTag(CardTagKeys.ACTION_TAG, 39);
            viewHolder.bindClickData(viewHolder.mUserName, mData, -1000000);
            viewHolder.mLikeCount.setTag(CardTagKeys.ACTION_TAG, 14);
            viewHolder.bindClickData(viewHolder.mLikeCount, mData, -1000000);
            viewHolder.agreeIcon.setTag(CardTagKeys.ACTION_TAG, 14);
            // The agree icon carries itself and the like-count view under the animation and number
            // tags, so both views are reachable from the clicked icon.
            viewHolder.agreeIcon.setTag(R.id.feed_agree_animation_tag, viewHolder.agreeIcon);
            viewHolder.agreeIcon.setTag(R.id.feed_agree_num_tag, viewHolder.mLikeCount);
            viewHolder.bindClickData(viewHolder.agreeIcon, mData, -1000000);
            // The extra action 9 goes on commentRoot through the second click channel, whether or
            // not the item is deletable.
            viewHolder.commentRoot.setTag(CardTagKeys.EXTRA_ACTION_TAG, 9);
            viewHolder.bindClickData2(viewHolder.commentRoot, mData, -99999);
        }
    }

    /**
     * Holds each view, looked up once from the inflated header layout; iconOutLayout is the parent
     * that bindStarIcon adds and removes badges in.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder {
        public RelativeLayout commentRoot;

        // 用户
        public PlayerDraweView userIcon;

        // 昵称
        public TextView mUserName;

        //发布者标致
        public ImageView authorMarkIcon;

        // 发布时间
        public TextView mTime;

        // 楼层
        public TextView floorText;

        //回复
        public TextView replyNameText;

        // 点赞数量
        public TextView mLikeCount;

        //删除按钮
        public ImageView deleteButton;

        // 点赞
        public ImageView agreeIcon;
        //明星图标和用户头像的parent
        public RelativeLayout iconOutLayout;
        /**
         * The avatar container; badges align to it through R.id.icon_layout in layout rules, not
         * through this field.
         */
        public RelativeLayout iconLayout;

        //加v标识
        public PlayerDraweView identityLogo;

        //加v的描述
        public TextView identityName;

        //挂件
        public PlayerDraweView pendantView;


        public ViewHolder(View view, ResourcesToolForPlugin resourcesToolForPlugin) {
            super(view, resourcesToolForPlugin);
            iconOutLayout = (RelativeLayout) view.findViewById(R.id.icon_out_layout);
            pendantView = (PlayerDraweView) view.findViewById(R.id.pendant);
            iconLayout = (RelativeLayout) view.findViewById(R.id.icon_layout);
            commentRoot = (RelativeLayout) view.findViewById(R.id.comment_item_root);
            userIcon = (PlayerDraweView) view.findViewById(R.id.comment_user_icon);
            mUserName = (TextView) view.findViewById(R.id.comment_name);
            authorMarkIcon = (ImageView) view.findViewById(R.id.author_mark_icon);
            mTime = (TextView) view.findViewById(R.id.comment_time);
            floorText = (TextView) view.findViewById(R.id.floor);
            mLikeCount = (TextView) view.findViewById(R.id.likecount);
            replyNameText = (TextView) view.findViewById(R.id.reply_name);
            agreeIcon = (ImageView) view.findViewById(R.id.feed_comment_detail_agree_img);
            identityLogo = (PlayerDraweView) view.findViewById(R.id.identity_logo);
            identityName = (TextView) view.findViewById(R.id.identity_name);
            deleteButton = (ImageView) view.findViewById(R.id.comment_delete);
        }
    }
}
