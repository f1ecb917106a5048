/*
 * Binds a popup card with a resizable poster, two meta lines and up to two guide buttons.
 * initClickData builds one flat EventData list under key 1: for each block its click event, then
 * button0 and button1 when their keys are present. bindViewData reads block 0 and takes the
 * buttons' click data with getClickData(1) and getClickData(2). Button widths are turned into
 * pixels on the first bind and cached in fields. The button row is then placed below the lowest
 * visible of meta2, meta1 or the poster.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.velreren.basecard.common.utils.CardLog;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * Generic in the holder type so subclasses can bind their own ViewHolder subclass through the same
 * code.
 */
public class PopupActivityCardModel<T extends PopupActivityCardModel.ViewHolder> extends BaseCardItem<T> {
    /**
     * Pixel widths, zero until the first bind turns 105dp and 120dp into pixels; once set they are
     * not recomputed.
     */
    protected int smallButtonWidth;
    protected int bigButtonWidth;



    public PopupActivityCardModel(CardStatistics mCardStatistics, List<_B> bList, CardModelHolder mCardHolder) {
        super(mCardStatistics, bList, mCardHolder);
    }

    @Override
    protected void initClickData() {
        if (CollectionUtils.valid(mBList)) {
            int size = mBList.size();
            _B blockItem;
            List<EventData> eventDataList = new ArrayList<>();
            EventData eventData;
            // Example: one block with a click event, button0 and button1 gives [click, button0,
            // button1]. Two blocks that each have only button1 give [click0, button1 of block 0,
            // click1, button1 of block 1].
            for (int i = 0; i < size; i++) {
                blockItem = mBList.get(i);
                eventData = new EventData(this, blockItem, blockItem.click_event);
                eventData.setCardStatistics(mStatistics);

                eventDataList.add(eventData);
                if(blockItem.extra_events!=null){
                    // Only the key is checked, so a key mapped to null still adds an EventData
                    // holding a null event.
                    if (blockItem.extra_events.containsKey("button0")) {
                        eventData = new EventData(this, blockItem, blockItem.extra_events.get("button0"));
                        eventData.setCardStatistics(mStatistics);
                        eventDataList.add(eventData);
                    }
                    if (blockItem.extra_events.containsKey("button1")) {
                        eventData = new EventData(this, blockItem, blockItem.extra_events.get("button1"));
                        eventData.setCardStatistics(mStatistics);
                        eventDataList.add(eventData);
                    }
                }
            }
            // The map is created only if the base left it null; otherwise key 1 in the existing
            // map is overwritten with the new list.
            if (mEventData == null) {
                mEventData = new HashMap<>(1);
            }
            mEventData.put(1, eventDataList);
        }
    }

    @Override
    public int getModelType() {
        return 147;
    }


    @NonNull
    @Override
    public String getViewLayoutString() {
        return "card_popup_activity";
    }


    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }

    @Override
    public void bindViewData(Context context, T holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }

        // Computed lazily once per model instance; a stored width of zero means not computed yet.
        if (smallButtonWidth == 0) {
            smallButtonWidth = UIUtils.dip2px(105);
        }
        if (bigButtonWidth == 0) {
            bigButtonWidth = UIUtils.dip2px(120);
        }


        _B blockItem = mBList.get(0);
        //poster
        resizePoster(blockItem.img_type, holder.poster);
        // An own image wins; otherwise the ad banner picture from the click event's data is used.
        // With neither, the poster keeps only the size resizePoster gave it.
        if(!TextUtils.isEmpty(blockItem.img)){
            setPoster(blockItem, holder.poster);
        }else if(blockItem.click_event!=null){//默认使用点击跳转对应的pic
            if(blockItem.click_event.data!=null) {
                if (blockItem.click_event.data.mAd != null && !TextUtils.isEmpty(blockItem.click_event.data.mAd.banner_pic)) {
                    holder.poster.setTag(blockItem.click_event.data.mAd.banner_pic);
                    ImageLoader.loadImage(holder.poster);
                }
            }
        }

        //meta
        setMeta(blockItem, resourceTool, holder.meta1, holder.meta2);
        // The cast requires the card layout's root to be a RelativeLayout; any other root type
        // fails here with a ClassCastException.
        setMarks(this, holder, blockItem, (RelativeLayout) holder.mRootView, holder.poster, resourceTool, dependenceHandler);


        //按钮
        holder.bindClickData(holder.poster, getClickData(0));

        // Hidden first, and shown only when the first block holds at least one button event
        // besides the click.
        holder.button_container.setVisibility(View.GONE);
        if (blockItem.extra_events != null) {
            List<EventData> eventDataList = getEventDataList(1);
            // Counts only the button keys of block 0, so buttons of later blocks never show on
            // this card.
            int buttonCount = (blockItem.extra_events.containsKey("button0") ? 1 : 0)
                    + (blockItem.extra_events.containsKey("button1") ? 1 : 0);
            if (eventDataList!=null&&buttonCount>=1) {//至少1个引导按钮
                holder.button_container.setVisibility(View.VISIBLE);
                // A single button gets the wide width. One button gives bigButtonWidth
                // (120dp), and two buttons both get smallButtonWidth (105dp).
                int size = buttonCount == 1 ? bigButtonWidth : smallButtonWidth;
                setButton(holder, holder.button1, holder.btn_bg1, holder.btn_text1, getClickData(1), size);
            }
            if (eventDataList!=null &&buttonCount >= 2) {//至少2个引导按钮
                setButton(holder, holder.button2, holder.btn_bg2, holder.btn_text2, getClickData(2), smallButtonWidth);
            } else {
                // With fewer than two buttons the second one is hidden so a reused view does not
                // keep an old button.
                holder.button2.setVisibility(View.GONE);
            }

            // Example: meta2 visible places the row below meta2; meta2 hidden and meta1 GONE
            // places it below the poster; otherwise below meta1, which includes an INVISIBLE
            // meta1. Each bind replaces the earlier BELOW anchor.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.button_container.getLayoutParams();
            if (holder.meta2.getVisibility() == View.VISIBLE) {
                params.addRule(RelativeLayout.BELOW,holder.meta2.getId());
            }else{
                if(holder.meta1.getVisibility()==View.GONE){
                    params.addRule(RelativeLayout.BELOW,holder.poster.getId());
                }else{
                    params.addRule(RelativeLayout.BELOW,holder.meta1.getId());
                }
            }
            holder.button_container.setLayoutParams(params);
        }
    }

    /**
     * Null event data hides the button. Otherwise it is shown, bound to the click and given the
     * width; empty txt or icon leaves whatever the text and image views already held.
     */
    private void setButton(ViewHolder holder, View button, ImageView img_btn, TextView txt_btn, EventData eventData, int buttonWidth) {
        if (eventData != null) {
            button.setVisibility(View.VISIBLE);
            //处理点击
            holder.bindClickData(button, eventData);


            EVENT event = eventData.event;
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = buttonWidth;
            button.setLayoutParams(params);
            //文字、icon
            if (event != null) {
                if (!TextUtils.isEmpty(event.txt)) {
                    txt_btn.setText(event.txt);
                }
                if(!TextUtils.isEmpty(event.icon)){
                    img_btn.setTag(event.icon);
                    ImageLoader.loadImage(img_btn);
                }
            }
        } else {
            button.setVisibility(View.GONE);
        }
    }


    /**
     * Reads img_type as "width_height". Example: "16_9" gives a ratio of 0.5625, the width becomes
     * dip2px(270) and the height is ratio times width truncated to int. If 270dp came out as
     * 810px, the height would be 455.
     */
    private void resizePoster(String sizeType, View vImage) {
        if (StringUtils.isEmpty(sizeType) || StringUtils.isEmpty(sizeType)) {
            return;
        }

        String[] ss = sizeType.split("_");
        // A value without exactly one underscore, such as "16_9_1", leaves the poster size
        // unchanged.
        if (ss.length != 2) {
            return;
        }
        try {
            float widthRadio = Float.parseFloat(ss[0]);
            float heightRadio = Float.parseFloat(ss[1]);
            if (!(widthRadio > 0 && heightRadio > 0)) return;
            float radio = heightRadio / widthRadio;

            ViewGroup.LayoutParams params = vImage.getLayoutParams();
            params.width = UIUtils.dip2px(270);
            params.height = (int) (radio * params.width);
            vImage.setLayoutParams(params);

        } catch (Exception e) {
            // A number that fails to parse is only logged, and the poster keeps its previous size.
            CardLog.e("ImageViewSizeTool", e.getLocalizedMessage());
        }
    }

    /**
     * The fields are filled by their initializers, which Java runs right after the super
     * constructor returns, so findViewById depends on the base constructor having set up the root
     * view.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        QiyiDraweeView poster = (QiyiDraweeView) findViewById("card_poster");
        TextView meta1 = (TextView) findViewById("card_meta_title");
        TextView meta2 = (TextView) findViewById("card_meta_sub_title");

        TextView btn_text1 = (TextView) findViewById("button1_text");
        TextView btn_text2 = (TextView) findViewById("button2_text");

        QiyiDraweeView btn_bg1 = (QiyiDraweeView) findViewById("button1_bg");
        QiyiDraweeView btn_bg2 = (QiyiDraweeView) findViewById("button2_bg");

        View button1 = (View) findViewById("button1");
        View button2 = (View) findViewById("button2");

        ViewGroup button_container = (ViewGroup) findViewById("button_container");


        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
        }

    }


}
