/*
 * Turns a type string into a ShareContentBean that pairs the type with a label string resource and
 * an icon drawable resource. There are two parallel switch tables, one for light backgrounds and
 * one for dark, and they have the same keys; the dark one mostly uses "_white" icon variants.
 * getShareContent picks the table from isDark, and the one-argument overload always uses the light
 * table. A type that matches no case yields null. A null type throws NullPointerException, because
 * a switch on a String calls hashCode.
 */
package com.iqiyi.share.share;

import androidx.annotation.Nullable;

import com.iqiyi.dataloader.beans.share.ShareContentBean;
import com.iqiyi.share.R;

public class ShareContentFactory {

    /**
     * Both adapters call this with their own isDark flag, so an entry swapped in by setFeedWeight
     * matches the theme of the rest of the list.
     */
    public static ShareContentBean getShareContent(String type, boolean isDark){
        if(isDark){
            return getDarkShareContent(type);
        }else {
            return getLightShareContent(type);
        }
    };

    /**
     * Matching is exact and case-sensitive, so "ADMIN_WEIGHT_DEL" only matches in upper case,
     * while every other key here is lower case.
     */
    @Nullable
    public static ShareContentBean getLightShareContent(String type){
        ShareContentBean content = null;
        switch (type) {
            case "wechat":
                // Each bean keeps the key that was passed in. That key is what getType later
                // returns and what the adapters and ShareItemViewHolder compare against.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_wechat, R.drawable.ic_share_wechat);
                break;
            case "wechat_pyq":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_wechat_pyq, R.drawable.ic_share_moments);
                break;
            case "sina":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_weibo, R.drawable.ic_share_weibo);
                break;
            case "qq":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_qq, R.drawable.ic_share_qq);
                break;
            case "qqzone":
                content = new ShareContentBean(type, R.string.share_common_dialog_qq_zone, R.drawable.ic_share_qzone);
                break;
            case "copylink":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_copy, R.drawable.ic_share_link);
                break;
            // The key is matched exactly as spelled here, so callers must pass "feecback".
            case "feecback":
                content = new ShareContentBean(type, R.string.share_common_dialog_feedback, R.drawable.ic_share_feedback);
                break;
            case "report":
                content = new ShareContentBean(type, R.string.share_common_dialog_report, R.drawable.ic_share_complaint);
                break;
            case "delete":
                content = new ShareContentBean(type, R.string.share_common_dialog_delete, R.drawable.ic_share_delete);
                break;
            case "trend":
                // In the light table, trend uses ic_share_top.
                content = new ShareContentBean(type, R.string.share_common_dialog_trend, R.drawable.ic_share_top);
                break;
            case "cancel_trend":
                // cancel_trend shares its label and icon with admin_feed_top_cancel further down;
                // only the type string differs.
                content = new ShareContentBean(type, R.string.share_common_dialog_cancel_trend, R.drawable.ic_share_canceltop);
                break;
            case "community":
                content = new ShareContentBean(type, R.string.share_common_dialog_community, R.drawable.ic_share_cmun);
                break;
            case "comic_detail":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_detail,
                        R.drawable.ic_details_link);
                break;
            case "comic_download":
                // comic_download is the only entry built with four arguments, adding fun_tag_fun
                // as an extra drawable after the icon. The dark table does the same.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_download,
                        R.drawable.ic_share_download,
                        R.drawable.fun_tag_fun);
                break;
            case "img_download":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_img_download, R.drawable.ic_share_download);
                break;
            case "light_detail":
                // light_detail reuses the comic_detail label and icon while keeping its own type.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_detail,
                        R.drawable.ic_details_link);
                break;
            case "shield":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_shield,
                        R.drawable.ic_share_shield);
                break;
            case "link_album":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_link_album,
                        R.drawable.ic_share_album_join);
                break;
            case "forward":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_forward,
                        R.drawable.ic_share_relay);
                break;
            case "ADMIN_WEIGHT_DEL":
                // ADMIN_WEIGHT_DEL reuses the delete label and icon; only its type string differs
                // from delete.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_delete,
                        R.drawable.ic_share_delete);
                break;
            // The weight entries come in three pairs. The plain type has the unpressed icon, and
            // the "_cancel" type has the "_press" icon and its own label. The adapters'
            // setFeedWeight swaps between the two members of a pair by these exact names, and
            // ShareItemViewHolder colors "_cancel" labels differently. Renaming any of these six
            // keys therefore has to be mirrored in both of those places.
            case "admin_weight_up":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_unup,
                        R.drawable.ic_share_plus);
                break;
            case "admin_weight_up_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_uped,
                        R.drawable.ic_share_plus_press);
                break;
            case "admin_weight_down":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_down,
                        R.drawable.ic_share_reduce);
                break;
            case "admin_weight_down_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_downed,
                        R.drawable.ic_share_reduce_press);
                break;
            case "admin_weight_hide":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_hide,
                        R.drawable.ic_share_hide);
                break;
            case "admin_weight_hide_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_hided,
                        R.drawable.ic_share_hide_press);
                break;
            // Each admin_feed_top entry has its own label and icon, while admin_feed_top_cancel at
            // the end reuses the cancel_trend resources.
            case "admin_feed_top_3":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_03,
                        R.drawable.icon_share_top_03);
                break;
            case "admin_feed_top_14":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_14,
                        R.drawable.icon_share_top_14);
                break;
            case "admin_feed_top_30":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_30,
                        R.drawable.icon_share_top_30);
                break;
            case "admin_feed_top_forever":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_forever,
                        R.drawable.icon_share_top_fr);
                break;
            case "admin_feed_top_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_cancel_trend,
                        R.drawable.ic_share_canceltop);
                break;

        }

        // Stays null when no case matched.
        return content;
    }

    /**
     * Always resolves through the light table, whatever theme the caller is using.
     */
    public static ShareContentBean getShareContent(String type){
        return getShareContent(type,false);
    }

    /**
     * Has the same keys as the light table, so a given type resolves to null in both tables or in
     * neither.
     */
    public static ShareContentBean getDarkShareContent(String type){
        ShareContentBean content = null;
        switch (type) {
            // wechat, wechat_pyq, sina, qq and qqzone keep exactly the same icons as in the light
            // table.
            case "wechat":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_wechat, R.drawable.ic_share_wechat);
                break;
            case "wechat_pyq":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_wechat_pyq, R.drawable.ic_share_moments);
                break;
            case "sina":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_weibo, R.drawable.ic_share_weibo);
                break;
            case "qq":
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_qq, R.drawable.ic_share_qq);
                break;
            case "qqzone":
                content = new ShareContentBean(type, R.string.share_common_dialog_qq_zone, R.drawable.ic_share_qzone);
                break;
            // community appears earlier here than in the light table, and also keeps its light
            // icon. Case order in a String switch does not change the result.
            case "community":
                content = new ShareContentBean(type, R.string.share_common_dialog_community, R.drawable.ic_share_cmun);
                break;
            case "copylink":
                // From copylink onward, most icons switch to their "_white" variants, while the
                // labels stay the same as in the light table.
                content = new ShareContentBean(type,
                        R.string.share_common_dialog_copy, R.drawable.ic_share_link_white);
                break;
            case "feecback":
                content = new ShareContentBean(type, R.string.share_common_dialog_feedback, R.drawable.ic_share_feedback_white);
                break;
            case "report":
                content = new ShareContentBean(type, R.string.share_common_dialog_report, R.drawable.ic_share_complaint_white);
                break;
            case "delete":
                content = new ShareContentBean(type, R.string.share_common_dialog_delete, R.drawable.ic_share_delete_white);
                break;
            case "trend":
                // In dark mode trend uses icon_share_top_fr_white, the same icon as
                // admin_feed_top_forever below, rather than a white form of ic_share_top.
                content = new ShareContentBean(type, R.string.share_common_dialog_trend, R.drawable.icon_share_top_fr_white);
                break;
            case "cancel_trend":
                content = new ShareContentBean(type, R.string.share_common_dialog_cancel_trend, R.drawable.ic_share_canceltop_white);
                break;
            // comic_detail, light_detail and link_album keep their light icons in this table as
            // well.
            case "comic_detail":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_detail,
                        R.drawable.ic_details_link);
                break;
            // comic_download keeps the same fun_tag_fun extra drawable as in light mode; only the
            // main icon turns white.
            case "comic_download":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_download,
                        R.drawable.ic_share_download_white,
                        R.drawable.fun_tag_fun);
                break;
            case "img_download":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_img_download, R.drawable.ic_share_download_white);
                break;
            case "light_detail":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_comic_detail,
                        R.drawable.ic_details_link);
                break;
            case "shield":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_shield,
                        R.drawable.ic_share_shield_white);
                break;
            case "link_album":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_link_album,
                        R.drawable.ic_share_album_join);
                break;
            case "forward":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_forward,
                        R.drawable.ic_share_relay_white);
                break;
            case "ADMIN_WEIGHT_DEL":
                // As in the light table, ADMIN_WEIGHT_DEL mirrors delete, here with the white
                // delete icon.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_delete,
                        R.drawable.ic_share_delete_white);
                break;
            // Each weight pair keeps its light labels, and both the plain and pressed icons switch
            // to white variants, so the pressed state still shows a different icon.
            case "admin_weight_up":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_unup,
                        R.drawable.ic_share_plus_white);
                break;
            case "admin_weight_up_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_uped,
                        R.drawable.ic_share_plus_press_white);
                break;
            case "admin_weight_down":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_down,
                        R.drawable.ic_share_reduce_white);
                break;
            case "admin_weight_down_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_downed,
                        R.drawable.ic_share_reduce_press_white);
                break;
            case "admin_weight_hide":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_hide,
                        R.drawable.ic_share_hide_white);
                break;
            case "admin_weight_hide_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_hided,
                        R.drawable.ic_share_hide_press_white);
                break;
            case "admin_feed_top_3":
                // Each admin_feed_top icon uses its "_white" version, and admin_feed_top_cancel
                // again mirrors cancel_trend.
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_03,
                        R.drawable.icon_share_top_03_white);
                break;
            case "admin_feed_top_14":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_14,
                        R.drawable.icon_share_top_14_white);
                break;
            case "admin_feed_top_30":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_30,
                        R.drawable.icon_share_top_30_white);
                break;
            case "admin_feed_top_forever":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_admin_top_forever,
                        R.drawable.icon_share_top_fr_white);
                break;
            case "admin_feed_top_cancel":
                content =  new ShareContentBean(type,
                        R.string.share_common_dialog_cancel_trend,
                        R.drawable.ic_share_canceltop_white);
                break;

        }

        // Stays null for unmatched types, the same as the light table.
        return content;
    };
}
