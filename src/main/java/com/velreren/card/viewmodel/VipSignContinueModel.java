/*
 * Binds a seven-day sign-in card from the first entry of mBList. That entry's other map supplies
 * the sign flag, the total count, leftDays and a comma-separated show_time string, and its
 * click_event supplies the label text. createView inflates the vip_sign_continue_sevendays layout,
 * the ViewHolder looks up the sign image, the finished-state image, the label and two
 * seven-element lists of day circles and day texts, and bindViewData fills them. One value, 7
 * minus leftDays, decides both which circles get the signed drawable and which date texts get the
 * default colour. When a local broadcast with the action vip_sign_model_invilate arrives, the
 * holder runs bindViewData again so the card redraws from the model's current data.
 */
package com.velreren.card.viewmodel;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.card.view.RoundImageViewForVipSign;

import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/*
 * 连续签到的七日 View
 *
 */
public class VipSignContinueModel extends AbstractCardItem<VipSignContinueModel.ViewHolder> {

    /**
     * Blocks and holder go straight to the base class, which exposes the blocks as mBList for
     * bindViewData.
     */
    public VipSignContinueModel(CardStatistics cardStatistics, List blocks, CardModelHolder modelHolder) {
        super(cardStatistics, blocks, modelHolder);
    }

    @Override
    public int getModelType() {
        // Fixed type value reported to the card framework; the other two models here report 121
        // and 119.
        return 107;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceToolForPlugin) {
        // The layout is inflated by resource name, so every id the ViewHolder looks up must exist
        // in vip_sign_continue_sevendays.
        return inflateView(parent, resourceToolForPlugin, "vip_sign_continue_sevendays");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view,
            ResourcesToolForPlugin resourcesToolForPlugin) {
        // The holder built here is the one later handed to bindViewData and to the broadcast
        // re-bind.
        return new ViewHolder(view, resourcesToolForPlugin);

    }

    /**
     * View.setBackground(Drawable) exists only from API 16 (Jelly Bean), which is why the circle
     * loop below carries this annotation.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceToolForPlugin,
            IDependenceHandler iDependenceHandler) {
        // Base binding runs first, before the sign-specific views are filled.
        super.bindViewData(context, holder, resourceToolForPlugin, iDependenceHandler);


        // With no list or no holder nothing is bound, not even the two image click handlers at the
        // end of the method.
        if (mBList == null || holder == null) {
            return;
        }


        // Only the first entry is used; an empty list skips all content but still reaches the
        // click bindings at the end.
        if (!mBList.isEmpty()) {
            _B items = mBList.get(0);
            if (holder.imgSign != null) {
                // Flag values other than "0" and "1" leave the top text as it was.
                if (items.other.get("is_punched") != null) {
                    if (items.other.get("is_punched").equals("0")) {
                        // 没有签到
                        holder.imgSign.setTopString(context.getResources()
                                .getString(resourceToolForPlugin.getResourceIdForString("vip_club_sig_not")));
                    } else if (items.other.get("is_punched").equals("1")) {
                        // 已经签到
                        holder.imgSign.setTopString(context.getResources()
                                .getString(resourceToolForPlugin.getResourceIdForString("vip_club_sig_yes")));
                    }
                }
                // totalSignCount is passed unparsed as a String into the vip_club_sig_days format,
                // so that resource's placeholder must accept a string argument.
                String signCount = items.other.get("totalSignCount");
                holder.imgSign.setBottmoString(String.format(
                        context.getResources().getString(resourceToolForPlugin.getResourceIdForString
                                ("vip_club_sig_days")), signCount));

            }


            // 签到七日圆的显示情况
            int leftdays = 0;
            // 没有 leftDays 时按七天都已签到显示文字
            int hasDays = 7;
            // leftDays and show_time come from the same map as the flag and count above.
            String leftDaysString = items.other.get("leftDays");
            String dateString = items.other.get("show_time");

            // Example: leftDays "3" gives hasDays 4, so circles 0 to 3 get vip_sign_sure and
            // circles 4 to 6 get vip_sign_not. A missing or non-numeric value leaves the circles
            // untouched and hasDays at 7.
            Integer parsedLeftDays = parseLeftDays(leftDaysString);
            if (parsedLeftDays != null) {
                leftdays = parsedLeftDays;
                // 已签到的天数
                hasDays = 7 - leftdays;
                // 设定背景
                for (int i = 0; i < 7; i++) {
                    // Each circle is checked for null because findViewById returns null when the
                    // id is absent from the layout.
                    if (holder.imge_circles.get(i) != null) {
                        if (i < hasDays) {
                            holder.imge_circles.get(i).setBackground(context.getResources()
                                    .getDrawable(resourceToolForPlugin.getResourceIdForDrawable("vip_sign_sure")));
                        } else {
                            holder.imge_circles.get(i).setBackground(context.getResources()
                                    .getDrawable(resourceToolForPlugin.getResourceIdForDrawable("vip_sign_not")));
                        }
                    }
                }

            }
            // 真实的 日期数据
            List<String> datas = getDatasFromString(dateString);
            // Bounded by both lists: show_time "a,b,c" fills only the first three texts and leaves
            // the rest as they were, and parts beyond the seventh are ignored.
            for (int i = 0; i < datas.size() && i < 7; i++) {
                if (holder.tv_datas.get(i) != null) {
                    holder.tv_datas.get(i).setText(datas.get(i));
                    // Same threshold as the circles, so a date's colour always matches its circle
                    // when leftDays parsed.
                    if (i < hasDays) {
                        holder.tv_datas.get(i).setTextColor(context.getResources()
                                .getColor(resourceToolForPlugin.getResourceIdForColor("vip_sign_text_default")));
                    } else {
                        holder.tv_datas.get(i).setTextColor(context.getResources()
                                .getColor(resourceToolForPlugin.getResourceIdForColor("vip_sign_circle_line")));
                    }

                }

            }


            // 我的签到区域 兜底,点击
            if (holder.textmysign != null) {
                // 如果没有data 就直接不要显示了
                if (items.click_event != null) {
                    // The label is shown only for non-empty click text; INVISIBLE keeps its space
                    // in the layout rather than collapsing it.
                    String mysign_txt = items.click_event.txt;
                    if (mysign_txt != null && !mysign_txt.isEmpty()) {
                        holder.textmysign.setVisibility(View.VISIBLE);
                        holder.textmysign.setText(mysign_txt);
                        // The label uses the same click data index 0 as the images below, without
                        // an extra value.
                        holder.bindClickData(holder.textmysign, getClickData(0));

                    } else {
                        holder.textmysign.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.textmysign.setVisibility(View.INVISIBLE);
                }
            }

        }

        // 签到图片与签到完成图层的点击事件
        holder.bindClickData(holder.imgSign, getClickData(0), 17);
        // Both images bind click data 0 with the extra values 17 and 18, and this runs even when
        // mBList is empty.
        holder.bindClickData(holder.imgSignOver, getClickData(0), 18);
    }

    /**
     * Holds the card's views, resolved once by resource name, plus the broadcast wiring that
     * triggers a rebind.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {


        public RoundImageViewForVipSign imgSign;
        // 七日数据显示区域
        public LinearLayout layout_circle;
        // 7长度的数组
        public List<ImageView> imge_circles;
        public LinearLayout layout_text;
        public List<TextView> tv_datas;

        public TextView textmysign;
        /**
         * Used only as the initial capacity of the two day lists; the lookups below add exactly
         * seven views to each.
         */
        public static final int dataCount = 7;
        public int currentIndex = 0;

        public ImageView imgSignOver;


        @Override
        public IntentFilter[] createLocalBroadcastFilters() {
            // A single filter carrying a single action is all this holder listens for.
            IntentFilter[] filters = new IntentFilter[1];
            filters[0] = new IntentFilter();
            filters[0].addAction("vip_sign_model_invilate");
            return filters;
        }

        @Override
        public void onReceive(Context context,AbstractCardModel model,String action, Intent intent,
                ResourcesToolForPlugin resourceToolForPlugin, IDependenceHandler dependence) {
            super.onReceive(context,model,action, intent, resourceToolForPlugin, dependence);
            // Rebinding with this same holder redraws the card in place from whatever data the
            // model now holds.
            model.bindViewData(context,this,resourceToolForPlugin,dependence);
        }

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
            super(rootView, resourceToolForPlugin);
            // All ids are resolved by name through the plugin resource tool rather than through
            // generated R constants.
            imgSignOver = (ImageView) rootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("vip_sign_over_img"));
            imgSign = (RoundImageViewForVipSign) rootView
                    .findViewById(resourceToolForPlugin.getResourceIdForID("vip_sign_img"));

            textmysign = (TextView) rootView.findViewById(resourceToolForPlugin.getResourceIdForID("vip_mysign_tv"));


            // Both containers must exist in the layout, because the day views below are searched
            // inside them rather than in rootView.
            layout_circle = (LinearLayout) rootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("layout_vip_sig_circle"));
            layout_text = (LinearLayout) rootView.findViewById(resourceToolForPlugin
                    .getResourceIdForID("layout_vip__sig_data"));

            // 添加7长度 的图片数组
            imge_circles = new ArrayList<>(dataCount);
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day1_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day2_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day3_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day4_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day5_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day6_img")));
            imge_circles.add((ImageView) layout_circle.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day7_img")));

            tv_datas = new ArrayList<>(dataCount);
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day1_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day2_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day3_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day4_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day5_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day6_tv")));
            tv_datas.add((TextView) layout_text.findViewById(resourceToolForPlugin.getResourceIdForID
                    ("vip_sign_day7_tv")));

        }


    }

    /**
     * Returns null both for a missing value and for text Integer.parseInt rejects, such as "" or
     * "3.5", so the caller treats them alike.
     */
    private static Integer parseLeftDays(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Splits on commas; Java's split drops trailing empty parts, so "1,2,," gives ["1","2"], while
     * "1,,2" keeps the empty middle part. A null input gives an empty list.
     */
    private List<String> getDatasFromString(String datas) {
        List<String> list = new ArrayList<>();
        if (datas != null) {
            // 按照分隔符处理
            String[] ds = datas.split(",");
            if (ds != null) {
                for (int i = 0; i < ds.length; i++) {
                    list.add(ds[i]);
                }
            }
        }
        return list;
    }
}
