/*
 * Binds the header row of a portrait feed card: the author avatar with an optional badge and
 * pendant, the author name styled by an identity value, a release line, an optional logo on the
 * right, and the click targets. Both bind entry points route to bindHeaderData. It runs the base
 * feed binding and, only when item is set, calls the avatar, text, logo and click binders in that
 * order. Keys in the item's other map drive most choices, and card mode flag 2048 decides whether
 * the share icon shows and which icon the logo and user info are placed left of. Views created at
 * bind time are kept as tags on their parent, so the next bind on a reused holder can remove them
 * first.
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
import com.iqiyi.qyplayercardview.util.FeedUserUtils;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.utils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitFeedHeaderModel extends AbstractFeedCardModel {
    /**
     * Author block: img is the avatar URL, meta entry 0 the name, meta entry 1 the release text,
     * and other holds the extra keys read by the helpers below.
     */
    private _B item;

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }

    @Override
    public int getModelType() {
        return 267;
    }

    @Override
    public void bindFeedData(
            Context context, AbstractFeedCardModel.ViewHolder feedHolder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindHeaderData(context, (ViewHolder) feedHolder, resourceToolForPlugin, iDependenceHandler);
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourceToolForPlugin) {
        return LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_portrait_feed_head_model, viewGroup, false);
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(
            Context context, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        bindHeaderData(context, (ViewHolder) holder, resourceToolForPlugin, iDependenceHandler);
    }


    public void bindHeaderData(
            Context context, ViewHolder headerHolder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        // The base binding runs even when item is null; the header-specific parts then stay as
        // previously bound.
        super.bindFeedData(context, headerHolder, resourceToolForPlugin, iDependenceHandler);
        if (item != null) {
            bindAuthorIcon(headerHolder);
            bindMeta(headerHolder);
            bindLogo(headerHolder);
            bindHeaderClicks(headerHolder);
        }
    }

    /**
     * Adds at most one right-side view, in priority order: the starFlop image, then the url image,
     * then the footprint logo, else none.
     */
    private void bindLogo(ViewHolder headerHolder) {
        // The previous logo is found through this tag rather than by id, so repeated binds on the
        // same holder do not stack logos.
        Object logoView = headerHolder.headerRoot.getTag(R.id.feed_logo);
        if(logoView instanceof ImageView) { // need remove old view
            ImageView iv = (ImageView)logoView;
            headerHolder.headerRoot.removeView(iv);
        }

        // These params are edited in place. addRule with LEFT_OF replaces any earlier LEFT_OF
        // anchor instead of adding a second one, so each branch leaves user info bounded by
        // exactly one view.
        RelativeLayout.LayoutParams usetInfoLinearLayoutParams = (RelativeLayout.LayoutParams) headerHolder.userInfoLayout.getLayoutParams();
        if (!TextUtils.isEmpty(getStarFlopUrl())) { // draw starflop
            String gifUrl = getStarFlopUrl();
            PlayerDraweView iv = new PlayerDraweView(headerHolder.mRootView.getContext());

            // Fixed box of 63 by 44 dp with a 7 dp top and right margin.
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(DensityUtils.toPx(63), DensityUtils.toPx(44));
            int margin = UIUtils.dip2px(7.0F);
            LP.topMargin = margin;
            LP.rightMargin = margin;
            // With flag 2048 the share icon is visible (see bindHeaderClicks), so the logo sits
            // left of it; otherwise it sits left of the more icon.
            if(mCardMode.hasMode(2048)) {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.detail_panel_share);
            }
            else {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.feed_more_icon);
            }
            // The id has to be set before user info's LEFT_OF rule refers to feed_logo, or that
            // rule would anchor to nothing.
            iv.setId(R.id.feed_logo);
            headerHolder.headerRoot.setTag(R.id.feed_logo, iv);
            headerHolder.headerRoot.addView(iv, LP);


            usetInfoLinearLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.feed_logo);
            headerHolder.userInfoLayout.setLayoutParams(usetInfoLinearLayoutParams);

            iv.setImageURI(gifUrl);
        }
        else if(!TextUtils.isEmpty(getLinkUrl())){
            String gifUrl = getLinkUrl();
            PlayerDraweView iv = new PlayerDraweView(headerHolder.mRootView.getContext());

            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(DensityUtils.toPx(63), DensityUtils.toPx(44));
            int margin = UIUtils.dip2px(7.0F);
            LP.topMargin = margin;
            LP.rightMargin = margin;
            if(mCardMode.hasMode(2048)) {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.detail_panel_share);
            }
            else {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.feed_more_icon);
            }
            iv.setId(R.id.feed_logo);
            headerHolder.headerRoot.setTag(R.id.feed_logo, iv);
            headerHolder.headerRoot.addView(iv, LP);


            usetInfoLinearLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.feed_logo);
            headerHolder.userInfoLayout.setLayoutParams(usetInfoLinearLayoutParams);

            iv.setImageURI(gifUrl);
        }
        else if(hasFootPrintMobile()) { // draw logo
            ImageView iv = new ImageView(headerHolder.mRootView.getContext());
            iv.setImageResource(R.drawable.player_footer_logo);
            RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            LP.topMargin = DensityUtils.toPx(5);
            if(mCardMode.hasMode(2048)) {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.detail_panel_share);
            }
            else {
                LP.addRule(RelativeLayout.LEFT_OF, R.id.feed_more_icon);
            }
            iv.setId(R.id.feed_logo);
            headerHolder.headerRoot.setTag(R.id.feed_logo, iv);
            headerHolder.headerRoot.addView(iv, LP);

            // User info stops left of the footprint logo as well.
            usetInfoLinearLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.feed_logo);
            headerHolder.userInfoLayout.setLayoutParams(usetInfoLinearLayoutParams);
        }
        else {
            // Without a logo, user info extends right up to the share or more icon, following the
            // same flag test.
            if(mCardMode.hasMode(2048)) {
                usetInfoLinearLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.detail_panel_share);
            }
            else {
                usetInfoLinearLayoutParams.addRule(RelativeLayout.LEFT_OF, R.id.feed_more_icon);
            }
            headerHolder.userInfoLayout.setLayoutParams(usetInfoLinearLayoutParams);
        }
    }

    /**
     * Loads the avatar from item.img, then refreshes the badge and pendant drawn around it.
     */
    private void bindAuthorIcon(ViewHolder holder) {
        if (item != null) {
            String img = item.img;
            (holder.authorIcon).setImageURI(img, null, true, 0, false);
            bindMasterIcon(holder);
        }

    }

    private void bindMasterIcon(ViewHolder holder) {
        //clear the old master icon
        if (item != null && holder != null) {
            // Removes the badge added by an earlier bind, found through its tag, before deciding
            // on a new one.
            Object masterIconView = holder.iconOutLayout.getTag(R.id.feed_header_master_icon);
            if(masterIconView instanceof ImageView) { // need remove old view
                ImageView iv = (ImageView)masterIconView;
                holder.iconOutLayout.removeView(iv);
            }

            // The badge block is skipped for a master whose badge is hidden.
            // Otherwise at most one badge is drawn: master first, then admin, then isKol.
            if(!FeedUserUtils.isMaster(item) || !FeedUserUtils.isMasterBadgeHidden()) {
                if(FeedUserUtils.isMaster(item) && !FeedUserUtils.isMasterBadgeHidden()){ // need draw
                    ImageView iv = new ImageView(holder.headerRoot.getContext());
                    iv.setImageResource(R.drawable.feed_master_icon);
                    // Master and admin badges fill the icon container as full-size overlays. The
                    // Kol badge below is wrap-sized instead, pinned to the bottom-right of
                    // icon_layout with 7 dp right and 4 dp bottom insets.
                    RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    holder.iconOutLayout.setTag(R.id.feed_header_master_icon, iv);
                    holder.iconOutLayout.addView(iv, LP);
                }
                else if(FeedUserUtils.isAdmin(item)){ // need draw
                    ImageView iv = new ImageView(holder.headerRoot.getContext());
                    iv.setImageResource(R.drawable.feed_admin_icon);
                    RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    holder.iconOutLayout.setTag(R.id.feed_header_master_icon, iv);
                    holder.iconOutLayout.addView(iv, LP);
                }
                else if(FeedUserUtils.isKol(item)){ // need draw
                    ImageView iv = new ImageView(holder.headerRoot.getContext());
                    iv.setImageResource(R.drawable.palyer_kol_user);
                    RelativeLayout.LayoutParams LP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    int rightMargin = UIUtils.dip2px(7.0F);
                    int bottomMargin = UIUtils.dip2px(4.0F);
                    LP.addRule(RelativeLayout.ALIGN_RIGHT, R.id.icon_layout);
                    LP.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.icon_layout);
                    LP.rightMargin = rightMargin;
                    LP.bottomMargin = bottomMargin;
                    holder.iconOutLayout.setTag(R.id.feed_header_master_icon, iv);
                    holder.iconOutLayout.addView(iv, LP);
                }
            }

            // The pendant shows only for a non-empty pendantUrl and is hidden otherwise, so a
            // reused holder never keeps a stale pendant.
            if(item.other != null && !StringUtils.isEmptyStr(item.other.get("pendantUrl"))) {
                String pendantUrl = item.other.get("pendantUrl");
                holder.pendant.setVisibility(View.VISIBLE);
                holder.pendant.setImageURI(pendantUrl);
            }
            else {
                holder.pendant.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns 0 when item, other or the key is missing, and also when the value does not parse,
     * since 0 is the parse default; 0 falls into the default name style.
     */
    private int getIdentity() {
        return item != null && item.other != null && item.other.get("identity") != null
                ? StringUtils.toInt(item.other.get("identity"), 0) : 0;
    }

    /**
     * Only the exact string "1" enables the footprint logo; any other value, including absence,
     * disables it.
     */
    private boolean hasFootPrintMobile() {
        return item != null && item.other != null && item.other.get("footPrintMobile") != null
                && item.other.get("footPrintMobile").equals("1") ;
    }

    /**
     * Returns null when absent. An empty string is passed through, but bindLogo treats empty the
     * same as absent.
     */
    private String getStarFlopUrl() {
        return item != null && item.other != null && item.other.get("starFlop") != null
                ? item.other.get("starFlop") : null;
    }

    private String getLinkUrl() {
        return item != null && item.other != null && item.other.get("url") != null
                ? item.other.get("url") : null;
    }

    /**
     * A null meta entry yields empty text. With a single meta entry the release date is not
     * written and keeps its previous text.
     */
    private void bindMeta(ViewHolder holder) {
        if (item != null && item.meta != null) {
            int metaSize = item.meta.size();
            if (metaSize > 0) {
                holder.authorName.setText(item.meta.get(0) == null ? "" : item.meta.get(0).text);
                // Identities -1, 23, 24 and 25 draw their own icon right of the name in common
                // green; 16 draws the star icon in the star color. Every other value clears the
                // icon and restores the default text color, so a reused view loses earlier
                // styling.
                switch (getIdentity()) {
                    case -1:
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_bookauthor_icon, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_common_green));
                        break;

                    case 24:
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_author_user, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_common_green));
                        break;

                    case 23:
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_verified_user, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_common_green));
                        break;

                    case 25:
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_official_user, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_common_green));
                        break;

                    case 16:
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.player_star_user, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.star_username_color));
                        break;

                    case 0:
                    default: // default IDENTITY
                        holder.authorName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                        holder.authorName.setTextColor(ActivityCompat.getColor(holder.mRootView.getContext(), R.color.player_text_color_333333));
                        break;
                }
            }

            if (metaSize > 1) {
                holder.releaseDate.setText(item.meta.get(1) == null ? "" : item.meta.get(1).text);
            }
        }
    }

    private void bindHeaderClicks(ViewHolder holder) {
        if (holder != null) {
            // All header targets share this one EventData and differ only in their click tag value
            // and in the int passed to bindClickData.
            EventData data0 = new EventData(this, item);

            // header
            holder.headerRoot.setTag(CardTagKeys.clickTagKey, Integer.valueOf(2));
            holder.bindClickData(holder.headerRoot, data0, -1000001);

            // authorIcon
            holder.authorIcon.setTag(CardTagKeys.clickTagKey, Integer.valueOf(0));
            holder.bindClickData(holder.authorIcon, data0, -1000000);

            // authorName
            holder.authorName.setTag(CardTagKeys.clickTagKey, Integer.valueOf(1));
            holder.bindClickData(holder.authorName, data0, -1000000);

            // moreIcon
            holder.moreIcon.setTag(CardTagKeys.clickTagKey, Integer.valueOf(3));
            holder.bindClickData(holder.moreIcon, data0, -1000000);


            // Share icon visibility is set in both branches, matching the anchor that bindLogo
            // chose under the same flag.
            if(mCardMode.hasMode(2048)) {
                holder.shareIcon.setVisibility(View.VISIBLE);

                //shareIcon
                holder.shareIcon.setTag(CardTagKeys.clickTagKey, Integer.valueOf(5));
                holder.bindClickData(holder.shareIcon, data0, -1000001);
            }
            else {
                holder.shareIcon.setVisibility(View.GONE);
            }
        }
    }

    /**
     * All views are looked up from the inflated root. bindLogo anchors to the feed_more_icon and
     * detail_panel_share ids, and the Kol badge to icon_layout, so those ids must stay in the
     * layout.
     */
    public static class ViewHolder extends AbstractFeedCardModel.ViewHolder{
        public RelativeLayout iconOutLayout;
        public PlayerDraweView pendant;
        public RelativeLayout iconLayout;
        public RelativeLayout headerRoot;
        public RelativeLayout userInfoLayout;
        public PlayerDraweView authorIcon;
        public TextView authorName;
        public TextView releaseDate;
        public ImageView moreIcon;
        public ImageView shareIcon;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(convertView, resourceToolForPlugin);
            iconOutLayout = (RelativeLayout) convertView.findViewById(R.id.icon_out_layout);
            pendant = (PlayerDraweView) convertView.findViewById(R.id.pendant);
            iconLayout = (RelativeLayout) convertView.findViewById(R.id.icon_layout);
            headerRoot = (RelativeLayout) convertView.findViewById(R.id.feed_header_root);
            userInfoLayout = (RelativeLayout) convertView.findViewById(R.id.userinfo_layout);
            authorIcon = (PlayerDraweView) convertView.findViewById(R.id.feed_author_icon);
            authorName = (TextView) convertView.findViewById(R.id.feed_author_name);
            releaseDate = (TextView) convertView.findViewById(R.id.feed_release_date);
            moreIcon = (ImageView) convertView.findViewById(R.id.feed_more_icon);
            shareIcon = (ImageView) convertView.findViewById(R.id.detail_panel_share);
        }
    }
}
