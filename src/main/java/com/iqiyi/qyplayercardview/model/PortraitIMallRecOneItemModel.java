/*
 * Binds the first entry of mBList to a single recommendation row with an icon, a title, a subtitle
 * and an action label, then reports it shown and makes the row tappable. Both framework bind paths
 * go through the typed bindHolder. The title is a tag text and a main text joined into one string.
 * buildTitleSpan gives the tag part a rounded background using the length that the bind stores in
 * mTitleLength, so the bind must set that field before it calls buildTitleSpan.
 */
package com.iqiyi.qyplayercardview.model;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.event.LocalEventConstants;
import com.iqiyi.qyplayercardview.view.RoundBackgroundSpan;

import java.util.List;

import com.velreren.baselib.utils.ui.DensityUtils;
import org.teldetix.video.image.PlayerDraweView;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PortraitIMallRecOneItemModel extends AbstractPlayerCardModel {

    /**
     * Only the first entry is shown.
     */
    private List<_B> mBList;
    /**
     * Length of the tag text at the start of the title; buildTitleSpan highlights characters 0 up
     * to this value, and 0 means no highlight.
     */
    private int mTitleLength;
    private ViewHolder mViewHolder;

    @Override
    protected void initEventData() {

    }

    @Override
    protected void initEventExtra() {

    }


    @Override
    public void bindHolder(Context mContext, AbstractPlayerCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        // Both framework bind paths cast to this class's ViewHolder and go through the typed
        // bindHolder below.
        bindHolder(mContext, (ViewHolder) holder, resourcesTool, dependenceHandler);
    }

    @Override
    public void bindViewData(Context mContext, AbstractCardModel.ViewHolder holder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        bindHolder(mContext, (ViewHolder) holder, resourcesTool, dependenceHandler);
    }

    @Override
    public int getModelType() {
        // Fixed type number for this model; each model class in this package returns a different
        // value.
        return 298;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.player_dianshang_recommend_card_item, viewGroup, false);
        return view;
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(view, resourcesTool);
    }

    /**
     * Fields are private but still readable by the outer class because the class is nested.
     */
    public static class ViewHolder extends AbstractPlayerCardModel.ViewHolder {

        private RelativeLayout mItemRoot;
        private PlayerDraweView mIcon;
        private TextView mTitle;
        private TextView mSubTitle;
        private TextView mActionText;
        public ViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
            super(rootView, resourcesTool);

            mItemRoot = (RelativeLayout) rootView.findViewById(R.id.ip_item);
            mIcon = (PlayerDraweView) rootView.findViewById(R.id.ip_icon);
            mTitle = (TextView) rootView.findViewById(R.id.ip_title);
            mSubTitle = (TextView) rootView.findViewById(R.id.ip_subTitle);
            mActionText = (TextView) rootView.findViewById(R.id.ip_action);

        }
    }

    public void bindHolder(Context mContext, ViewHolder viewHolder, ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        // The base binding runs before the early returns, so it happens even with no data.
        super.bindHolder(mContext, viewHolder, resourcesTool, dependenceHandler);
        mViewHolder = viewHolder;

        // With no list or an empty one, the views keep whatever an earlier bind put in them.
        if (mBList == null || mBList.size() == 0 ) {
            return ;
        }

        _B item = mBList.get(0);
        if (null == item) {
            return ;
        }

        // The icon changes only when img is non-empty.
        if (!StringUtils.isEmptyStr(item.img)) {
            viewHolder.mIcon.setImageURI(item.img);
        }
        if (item.meta != null) {
            // Title layout: tag text from meta[0].extra.txt, then a space, then meta[1].text; for
            // tag "Hot" and text "Shoes" the title is "Hot Shoes" with mTitleLength 3.
            StringBuilder stringBuilder = new StringBuilder();
            if (item.meta.size() > 0 && item.meta.get(0).extra != null) {
                if(!StringUtils.isEmptyStr(item.meta.get(0).extra.txt)){
                    stringBuilder.append(item.meta.get(0).extra.txt);
                    mTitleLength = item.meta.get(0).extra.txt.length();
                }
            }
            if (item.meta.size() > 1) {
                stringBuilder.append(" ").append(item.meta.get(1).text);
            }
            // The title is set whenever meta exists, even if the built string is empty.
            viewHolder.mTitle.setText(buildTitleSpan(stringBuilder.toString()));
            if (item.meta.size() > 2) {
                viewHolder.mSubTitle.setText(item.meta.get(2).text);
            }
        }
        // The action label is the txt of the "button" entry in extra_events.
        if (item.extra_events != null && item.extra_events.containsKey("button")) {
            viewHolder.mActionText.setText(item.extra_events.get("button").txt);
        }

        // The show event carries the item and is sent before the click data is bound.
        dispatchEvent(LocalEventConstants.Event.PORTRAIT_IMALL_CARD_SHOW, item);

        EventData data = new EventData(this, item);
        viewHolder.putEventExtras(data, LocalEventConstants.Event.PORTRAIT_IMALL_CARD_CLICK, item);
        // The click is bound to the inner item layout, not to the holder's root view.
        viewHolder.bindClickData(viewHolder.mItemRoot, data, -1000000);


    }

    /**
     * Covers characters 0 to mTitleLength with SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at
     * either edge is not added to the span. The three sizes go from dp to px so they scale with
     * screen density.
     */
    private SpannableString buildTitleSpan(String title){
        SpannableString builder = new SpannableString(title);
        if(mTitleLength!=0){
            builder.setSpan(new RoundBackgroundSpan(Color.parseColor("#fd7b7b"), Color.parseColor("#ffffff"),  DensityUtils.dpToPx(6), DensityUtils.dpToPx(13), DensityUtils.dpToPx(9))
                    , 0, mTitleLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return builder;
    }
}
