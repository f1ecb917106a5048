/*
 * Supports follow buttons on cards. createUser assembles a User from a _B's events, and
 * bindSubscribeButton picks the button's state, text and click binding from that User or from
 * related text. The bindUserIcon pair shows an icon resolved from an icon_type.
 * bindSubscribeButton hides the button when the target id matches the current user id fetched from
 * the dependence handler, and records search-page and rseat values in the extra Bundle passed to
 * the holder's click binding.
 */
package com.velreren.card.tool;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item.User;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.widget.SubscribeButton;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 关注/取消关注工具类
 * 负责数据制作，绑定事件功能
 */
public final class SubscribeTool {


    /**
     * 制作Card数据的_B结构制作User
     */
    public static User createUser(_B b) {

        // Null input gives null; otherwise a User is returned even when no event supplies any
        // fields.
        if (b == null) {
            return null;
        }
        User user = new User();
        user.card = b.card;
        EVENT click_event = null;
        // The "button" entry of extra_events is read first, so its values win over b.click_event
        // below.
        if (b.extra_events != null) {
            if (b.extra_events.containsKey("button")) {
                click_event = b.extra_events.get("button");
            }
        }

        if (click_event != null && click_event.data != null) {
            user.click_event = click_event;
            // relation becomes user.type; an unparseable value is printed and leaves type at its
            // default.
            if (!TextUtils.isEmpty(click_event.data.relation)) {
                try {
                    user.type = Integer.parseInt(click_event.data.relation);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            // A user_id that is empty or the literal string "null" falls back to target_id; e.g.
            // user_id "null" with target_id "42" gives id "42".
            user.id = click_event.data.user_id;
            if (TextUtils.isEmpty(user.id) || "null".equals(user.id)) {
                user.id = click_event.data.target_id;
            }

            if (!TextUtils.isEmpty(click_event.data.user_type)) {
                try {
                    user.userType = Integer.parseInt(click_event.data.user_type);
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // b.click_event only fills gaps: it sets click_event if none was found, id if still empty
        // (user_id, else target_id), and userType only while it is still 0; type is never taken
        // from it.
        if (b.click_event != null && b.click_event.data != null) {
                    if (user.click_event == null) user.click_event = b.click_event;
                    if (TextUtils.isEmpty(user.id))
                        user.id = TextUtils.isEmpty(b.click_event.data.user_id) ? b.click_event.data.target_id : b.click_event.data.user_id;

                    if (user.userType == 0) {
                        if (!TextUtils.isEmpty(b.click_event.data.user_type)) {
                            try {
                                user.userType = Integer.parseInt(b.click_event.data.user_type);
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
        return user;
    }

    /**
     * 订阅按钮的事件绑定
     */
    public static void bindSubscribeButton(Context context ,
                                           ResourcesToolForPlugin rHandler ,
                                           IDependenceHandler globalDependence,
                                           SubscribeButton subscribeButton ,
                                           AbstractCardModel.ViewHolder holder,
                                           User user,
                                           TEXT.Extra related_text,
                                           EventData eventData,
                                           EventData eventType,
                                           Bundle otherInfo ) {
        // Nothing happens unless both holder and button are present; eventData must be non-null,
        // and its cardModel too whenever a binding branch runs.
        if (holder != null && subscribeButton != null) {
            String id = "";
            int type = -1;
            boolean hasRelativeText = false;//表示有关注文案

            //区分user和text类型，提取id和type
            if (user != null) {
                id = user.id;
                type = user.type;
                hasRelativeText = false;
            } else if (related_text != null) {
                id = related_text.id;
                type = related_text.type;
                hasRelativeText = true;
            }
            subscribeButton.setVisibility(View.VISIBLE);
            // A user_type of "0" on the event clears the button's toast text.
            if(eventData.event!= null && eventData.event.data != null){
                if("0".equals(eventData.event.data.user_type)){
                    subscribeButton.setToastText(null);
                }
            }

            String curr_user_id = "";
            // The current user id comes from the dependence handler under GET_USER_ID and USER_ID;
            // without a handler or bundle it stays empty and the button is kept.
            if(globalDependence != null){
                Bundle bundle = globalDependence.pull("GET_USER_ID", null);
                if (bundle != null) {
                    curr_user_id = bundle.getString("USER_ID", "");
                }
            }
            // The button shows only when there is no current user id or it differs from the target
            // id; otherwise it is hidden. Any type other than 1 or 3 is folded into 0, so -1 and
            // unknown values get the not-followed state.
            if (TextUtils.isEmpty(curr_user_id) || !curr_user_id.equals(id)) {
                if (type != 1 && type != 3)
                    type = 0;
                // A Bundle is created when none is given because the branches below write keys
                // into it.
                if(otherInfo == null){
                    otherInfo = new Bundle();
                }

                switch (type) {
                    case 0:
                    case 2: {
                        // On search pages s_ptype is three dash-joined parts, e.g. ptype 7 gives
                        // "0-7-5" here, "1-7-2" for type 1 and "1-7-4" for type 3.
                        if (eventData.cardModel.isInSearchPage) {
                            otherInfo.putString("s_ptype", "0" + "-" + eventData.cardModel.ptype + "-5");
                        }

                        // Without eventType the button binds eventData with index 1; otherwise it
                        // binds eventType itself.
                        if (eventType == null) {
                            holder.bindClickData(subscribeButton, eventData, 1, otherInfo);
                        } else {
                            holder.bindClickData(subscribeButton, eventType, otherInfo);
                        }
                        subscribeButton.setSubscribeState(false);
                        break;
                    }
                    case 1: {
                        // The followed text is card_subscribed when eventType's event type is 98
                        // or 118, and subscribe_txt_done otherwise, including when eventType or
                        // its event is null.
                        subscribeButton.setSelectedText(context.getString(
                                eventType != null && eventType.event != null &&
                                        (
                                                (eventType.event.type == 98)
                                                        || (eventType.event.type == 118)
                                        ) ?
                                        rHandler.getResourceIdForString("card_subscribed") :
                                        rHandler.getResourceIdForString("subscribe_txt_done")));
                        // The followed branches set rseat in otherInfo, replacing any value the
                        // caller supplied.
                        otherInfo.putString("rseat", "1412042" + "_more_space");

                        if (eventData.cardModel.isInSearchPage) {
                            otherInfo.putString("s_ptype", "1" + "-" + eventData.cardModel.ptype + "-2");
                        }
                        if (hasRelativeText) {
                            holder.bindClickData(subscribeButton, eventData, 3, otherInfo);
                        } else {
                            holder.bindClickData(subscribeButton, eventData, otherInfo);
                        }
                        subscribeButton.setSubscribeState(true);
                        break;
                    }
                    case 3: {

                        // Type 3 uses the card_subscribe_both text but otherwise binds exactly as
                        // type 1.
                        int toastTxtResId = rHandler.getResourceIdForString("card_subscribe_both");
                        otherInfo.putString("rseat", "1412042" + "_more_space");
                        if (eventData.cardModel.isInSearchPage) {
                            otherInfo.putString("s_ptype", "1" + "-" + eventData.cardModel.ptype + "-4");
                        }
                        subscribeButton.setSelectedText(context.getString(toastTxtResId));
                        if (hasRelativeText) {
                            holder.bindClickData(subscribeButton, eventData, 3, otherInfo);
                        } else {
                            holder.bindClickData(subscribeButton, eventData, otherInfo);
                        }
                        subscribeButton.setSubscribeState(true);
                        break;
                    }
                }
            } else {
                subscribeButton.setVisibility(View.GONE);
            }
        }

    }

    /**
     * b must not be null since b.other is read; the view is hidden first and stays hidden unless
     * an icon_type entry exists and resolves to a URL.
     */
    public static void bindUserIcon(Context context, ImageView v, _B b, boolean isCircle) {
        if (v != null) {
            v.setVisibility(View.GONE);
            if (b.other != null) {
                if (b.other.containsKey("icon_type")) {
                    String iconType = b.other.get("icon_type");
                    bindUserIcon(context, v, iconType, isCircle);
                }
            }
        }
    }

    public static void bindUserIcon(Context context, ImageView v, String iconType, boolean isCircle) {
        if (v != null) {
            // The view is hidden first so no stale icon remains when the type is empty or has no
            // cached URL.
            v.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(iconType)) {
                String iconUrl = DynamicIconResolver.getIconCachedUrl(context, iconType, isCircle);
                if (!TextUtils.isEmpty(iconUrl)) {
                    v.setVisibility(View.VISIBLE);
                    // The URL is kept as the view's tag: a matching tag means this icon is already
                    // bound, so the reload is skipped, while a new URL is tagged before
                    // ImageLoader.loadImage, which receives only the view.
                    Object tag = v.getTag();
                    if (tag instanceof String) {
                        if (iconUrl.equals(tag.toString())) {
                            return;
                        }
                    }
                    v.setTag(iconUrl);
                    ImageLoader.loadImage(v);
                }
            }
        }
    }






}
