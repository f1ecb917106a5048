/*
 * Binds the first schedule item to a single timeline card with a poster, two text lines, two
 * timeline lines and a reservation button. bindViewData fills the views and uses the item's extra
 * map to decide whether the button shows, passing the stored sub_state to setSubscriptState.
 * setSubscriptState records the state in the item and styles the button from the card style
 * wherever the style sets a value. It then binds the button click and, for states other than 1,
 * may fire that click itself based on a stored value and the login state.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.DrawableUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HorizontalTimeAxisScrollCardModel extends AbstractCardItem<HorizontalTimeAxisScrollCardModel.ViewHolder> {
    public HorizontalTimeAxisScrollCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder, int width, int height) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 36;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        // Inflates card_horizontal_time_axis_scroll; ViewHolder then requires rl_movie_notify in
        // it, because the button views are looked up inside that layout.
        return inflateView(viewGroup, mResourceTool, "card_horizontal_time_axis_scroll");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mCardControl) {
        super.bindViewData(context, holder, mResourceTool, mCardControl);
        // Only the first item is shown; a null or empty list leaves every view as the previous
        // bind set it.
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setMeta(blockItem, mResourceTool, holder.mTime, holder.meta2);
            setPoster(blockItem, holder.mPoster);
            setMarks(this, holder, blockItem, holder.mpadd, holder.mPoster, mResourceTool, mCardControl);
            holder.mPoster.setVisibility(View.VISIBLE);
            // The whole card root carries the click of item 0.
            holder.bindClickData(holder.mRootView, getClickData(0));
            // Set before setSubscriptState, which hides the button when boundItem is null and
            // stores the state in this item.
            holder.boundItem = blockItem;
            // With no extra map, the button's visibility is left as the previous bind set it.
            if (blockItem.other != null) {
                // A show_sub_btn value of exactly "1" hides the button; any other value, or none,
                // shows it and applies the stored sub_state.
                if ("1".equals(blockItem.other.get("show_sub_btn"))) {
                    holder.rlNotify.setVisibility(View.GONE);
                } else {
                    holder.rlNotify.setVisibility(View.VISIBLE);
                    // A missing or unparsable sub_state becomes 0, which takes the branch for
                    // states other than 1.
                    int state = StringUtils.toInt(blockItem.other.get("sub_state"), 0);
                    setSubscriptState(context, holder, state, mCardControl, mResourceTool);
                }
            }
            // Both timeline lines are recolored only when the card style gives a color (the parser leaves 0 for none);
            // otherwise their current background stays.
            if (this.mCardModelHolder != null && this.mCardModelHolder.mCard!= null && this.mCardModelHolder.mCard.style!= null && this.mCardModelHolder.mCard.style.timeline_color != 0) {
                holder.mline1.setBackgroundColor(this.mCardModelHolder.mCard.style.timeline_color);
                holder.mline2.setBackgroundColor(this.mCardModelHolder.mCard.style.timeline_color);
            }
        }
    }


    /**
     * 设置预约按钮的状态
     * @param state 预约状态 1表示已预约
     * */
    public void setSubscriptState(Context context, ViewHolder holder, final int state, IDependenceHandler mCardControl, ResourcesToolForPlugin mResourceTool){
        // A null holder, or a missing container or text view, makes the call a no-op.
        if (holder == null){
            return;
        }
        final TextView btnNotify = holder.btnNotify;
        RelativeLayout rlNotify =  holder.rlNotify;
        if ((rlNotify == null) || (btnNotify == null)) {
            return;
        }

        // The package flag defaults to true when there is no handler or no bundle comes back, so
        // only an explicit false hides the button.
        boolean isIqiyiPackage = true;
        if (mCardControl != null){
            Bundle PackageInfo = mCardControl.pull("IS_IQIYI_PACKAGE", null);
            if(PackageInfo != null){
                isIqiyiPackage = PackageInfo.getBoolean("PACKAGE_IQIYI", true);
            }
        }
        // Hidden when the package flag is false or no item is bound; the container's listener is
        // cleared so a recycled view keeps none from its previous item.
        if (!isIqiyiPackage || holder.boundItem == null){
            rlNotify.setVisibility(View.GONE);
            rlNotify.setOnClickListener(null);
            return;
        }
        // Writing the state back into the item's extra map makes the next bindViewData read this
        // state instead of the original one.
        holder.boundItem.other.put("sub_state",String.valueOf(state));
        // State 1 takes the selected text, icon, background and text color from the card style;
        // each applies only when the style sets it (non-empty text, non-zero color), otherwise the
        // view keeps its current value.
        if (state == 1){//已预约
            if (mCardModelHolder != null
                    && mCardModelHolder.mCard != null
                    && mCardModelHolder.mCard.style != null){
                //设置文案
                if (!TextUtils.isEmpty(mCardModelHolder.mCard.style.btn_selected_text)) {
                    btnNotify.setText(mCardModelHolder.mCard.style.btn_selected_text);
                }
                //设置图标
                if (!TextUtils.isEmpty(mCardModelHolder.mCard.style.btn_selected_icon)) {
                    // The icon loads asynchronously; leftIcon becomes visible only once a non-null
                    // bitmap arrives, so it stays as it was if loading yields nothing.
                    ImageLoader.loadImage(context, mCardModelHolder.mCard.style.btn_selected_icon,
                            new AbstractImageLoader.SimpleImageListener() {
                                @Override
                                public void onSuccessResponse(Bitmap bitmap, String url) {
                                    if (bitmap != null) {
                                        holder.leftIcon.setVisibility(View.VISIBLE);
                                        holder.leftIcon.setImageBitmap(bitmap);
                                    }
                                }
                            }, false);
                }
                //设置背景
                if (mCardModelHolder.mCard.style.btn_selected_color != 0) {
                    // The selected background uses btn_selected_color for the first two color
                    // arguments and btn_color for the last one.
                    rlNotify.setBackgroundDrawable(DrawableUtils.createDrawable(mCardModelHolder.mCard.style.btn_selected_color,
                            mCardModelHolder.mCard.style.btn_selected_color, 2, UIUtils.dip2px(42.0f), mCardModelHolder.mCard.style.btn_color));
                }
                //设置文字颜色
                if (mCardModelHolder.mCard.style.btn_text_selected_color != 0) {
                    btnNotify.setTextColor(mCardModelHolder.mCard.style.btn_text_selected_color);
                }
            }
            holder.rlNotify.setClickable(true);
            holder.btnNotify.setVisibility(View.VISIBLE);
            // Click action 4 carries this item and the card statistics, the same event the other
            // branch binds.
            EventData eventData = new EventData(this, null);
            eventData.setCardStatistics(this.mStatistics);
            eventData.data = holder.boundItem;
            holder.bindClickData(holder.rlNotify, eventData, 4);
        }
        else{
            // Every state other than 1, including 0, -1 and 2, lands here and gets the unselected
            // style with a clickable button.
            if (mCardModelHolder != null
                    &&  mCardModelHolder.mCard != null
                    && mCardModelHolder.mCard.style != null){
                //设置文案
                if (!TextUtils.isEmpty(mCardModelHolder.mCard.style.btn_text)) {
                    btnNotify.setText(mCardModelHolder.mCard.style.btn_text);
                }
                //设置图标
                if (!TextUtils.isEmpty(mCardModelHolder.mCard.style.btn_icon)) {
                    ImageLoader.loadImage(context, mCardModelHolder.mCard.style.btn_icon,
                            new AbstractImageLoader.SimpleImageListener() {
                                @Override
                                public void onSuccessResponse(Bitmap bitmap, String url) {
                                    if (bitmap != null) {
                                        holder.leftIcon.setVisibility(View.VISIBLE);
                                        holder.leftIcon.setImageBitmap(bitmap);
                                    }
                                }
                            }, false);
                }
                //设置背景
                if (mCardModelHolder.mCard.style.btn_color != 0) {
                    // Here all three color arguments are btn_color.
                    rlNotify.setBackgroundDrawable(DrawableUtils.createDrawable(mCardModelHolder.mCard.style.btn_color,
                            mCardModelHolder.mCard.style.btn_color, 2, UIUtils.dip2px(42.0f), mCardModelHolder.mCard.style.btn_color));
                }
                //设置文字颜色
                if (mCardModelHolder.mCard.style.btn_text_color != 0) {
                    btnNotify.setTextColor(mCardModelHolder.mCard.style.btn_text_color);
                }
            }
            holder.rlNotify.setClickable(true);
            holder.btnNotify.setVisibility(View.VISIBLE);
            EventData eventData = new EventData(this, null);
            eventData.setCardStatistics(this.mStatistics);
            eventData.data = holder.boundItem;
            holder.bindClickData(holder.rlNotify, eventData, 4);

            // The stored value is looked up under Subscript followed by the item id, through the
            // handler's preferences request.
            String key = "Subscript" + holder.boundItem._id;
            Bundle params = new Bundle();
            params.putString("KEY_GET_SHAREDPREFERENCESFACTORY", key);

            Bundle prefsResult = null;
            if (mCardControl != null) {
                prefsResult = mCardControl.pull("GET_SHAREDPREFERENCESFACTORY", params);
            }

            Bundle loginResult = null;
            if (mCardControl != null) loginResult = mCardControl.pull("GET_USER_ISLOGIN", params);

            // The click fires only when a stored value exists, parses to this same state, and the
            // login request reports true. For example, state 2 with a stored 2 and a logged-in
            // user fires it, while a missing entry parses to -1 and never matches.
            if (prefsResult != null) {
                int notifyState = StringUtils.toInt(prefsResult.getString(key), -1);
                if (notifyState == state && loginResult != null && loginResult.getBoolean("BOOLEAN")) {
                    // performClick runs the click bound just above, as if the user had tapped the
                    // button.
                    holder.rlNotify.performClick();
                }
            }
        }
    }

    @Override
    public HorizontalTimeAxisScrollCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin mResourceTool) {
        return new ViewHolder(view, mResourceTool);
    }


    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mTime;
        ImageView mPoster;
        _B boundItem;
        TextView meta2;
        RelativeLayout mpadd;
        TextView btnNotify;
        RelativeLayout rlNotify;
        ImageView leftIcon;
        /**
         * The two timeline lines that bindViewData recolors from the card style.
         */
        View mline1;
        View mline2;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mTime = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("firstTitle"));
            meta2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("meta2"));
            mPoster = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("imageview"));
            rlNotify = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("rl_movie_notify"));
            // btnNotify and leftIcon are searched inside rlNotify, so a layout without
            // rl_movie_notify throws here.
            btnNotify = (TextView) rlNotify.findViewById(resourceTool.getResourceIdForID("tv_movie_notify"));
            leftIcon = (ImageView) rlNotify.findViewById(resourceTool.getResourceIdForID("iv_left_icon"));
            mpadd = (RelativeLayout) mRootView.findViewById(resourceTool.getResourceIdForID("padd"));
            mline1 =  mRootView.findViewById(resourceTool.getResourceIdForID("lineText1"));
            mline2 =  mRootView.findViewById(resourceTool.getResourceIdForID("lineText2"));
        }
    }
}
