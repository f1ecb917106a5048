/*
 * Shows one hot-event entry: an icon, a title cut to fit two lines with the event time appended, a
 * time line and a divider. The public constructor stores the position offset by two. On a search
 * page it also builds a bundle of position-coded click strings, which bindViewData attaches to the
 * card and title clicks. The divider is hidden only for the first position.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class HotEventCardModel extends AbstractCardItem<HotEventCardModel.ViewHolder> {

    /**
     * The caller's position plus 2, so a value of 2 means the first entry.
     */
    private int mPos;

    public HotEventCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder, int pos) {
        this(cardStatistics, blockItems, cardModelHolder);
        // mPos must be set before initExtra, which appends it to both position strings.
        mPos = pos +2;
        initExtra();
    }

    private HotEventCardModel(CardStatistics cardStatistics, List<_B> blockItems, CardModelHolder cardModelHolder) {
        super(cardStatistics, blockItems, cardModelHolder);
    }

    /**
     * Extra click parameters; outside a search page this stays null, so the clicks are bound with
     * a null bundle.
     */
    Bundle bundle = null;
    protected void initExtra() {
        // isInSearchPage and ptype come from the base class; for example, pos 0 and ptype 5 give
        // CLICK_PTYPE 1-24-1-2 and s_ptype 1-5-1-2.
        if (isInSearchPage) {
            bundle = new Bundle();
            bundle.putString("CLICK_PTYPE", "1-24-1-" +mPos);
            bundle.putString("s_ptype", "1-" +ptype + "-1-"+mPos);
        }
    }

    @Override
    public int getModelType() {
        return 313;
    }


    @Override
    protected void prepareData(Context context) {
        super.prepareData(context);
        // Turns on the base class's automatic top and bottom padding for this card.
        mHasAutoBottomPadding = true;
        mHasAutoTopPadding = true;
    }


    @Override
    protected void initEventData() {
        super.initEventData();
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin mResourceTool) {
        return  inflateView(viewGroup,mResourceTool,"card_hot_event");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin mResourceTool, IDependenceHandler mCardControl) {
        super.bindViewData(context, holder, mResourceTool, mCardControl);
        // Only the first item is read.
        _B blockItem = this.mBList.get(0);
        if (blockItem != null) {
            // Bound first without the bundle so the title stays clickable when the item has no
            // meta; it is bound again below with the bundle when meta is present.
            holder.bindClickData(holder.mTitle, getClickData(0));
            if (CollectionUtils.valid(blockItem.meta)) {
                // The first meta text is the title and the second, when present, is the time.
                String title = blockItem.meta.get(0).text;
                String time = null;
                if(blockItem.meta.size() > 1 && blockItem.meta.get(1) != null){
                    time = blockItem.meta.get(1).text;
                }
                if (!TextUtils.isEmpty(title)) {
                    // The left margin is counted once per side, and i is twice the remaining
                    // width, the space two full lines give.
                    int padding = 2*((ViewGroup.MarginLayoutParams) holder.mTitle.getLayoutParams()).leftMargin;
                    int i=(ScreenUtils.getScreenWidth()-padding)*2;
                    // The measured string is the two-character prefix, the digit 1, the time and
                    // the title, in that order.
                    String title_tmp = "图文"+ 1 +time+ title;
                    int n = title_tmp.length();
                    // shorten until the text fits into two lines
                    while (holder.mTitle.getPaint().measureText(title_tmp, 0, n) > i) {
                        n -=1;
                    }
                    // k is how many title characters fit after the 3-character prefix and the
                    // time, that is n - 3 - time length; with a 5-character time, a 20-character
                    // title and n ending at 18, k = 10.
                    int k = n +(title.length()-title_tmp.length());
                    // The shown text puts the cut title before the time, so the time ends it; with
                    // k = 10 it has 3 + 10 + 5 characters.
                    SpannableStringBuilder builder = new SpannableStringBuilder("图文"+1+title.substring(0, k) + time);
                    // Recolors the time, from index k+3 to the end, with color value 0.
                    builder.setSpan(new ForegroundColorSpan(0), k+3,
                            builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Recolors the 3-character prefix with the same color value.
                    builder.setSpan(new ForegroundColorSpan(0), 0, 3,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    holder.mTitle.setText(builder);
                }
                holder.mTime.setText(time);
                if (blockItem.meta.get(0).extra != null) {
                    // The icon address is placed in the view's tag before loadImage is called on
                    // the view.
                    holder.mType.setTag(blockItem.meta.get(0).extra.img);
                    ImageLoader.loadImage(holder.mType);
                }
                holder.bindClickData(holder.mRootView, getClickData(0),bundle);
                holder.bindClickData(holder.mTitle, getClickData(0),bundle);
            }
        }
        // pos 0 gives mPos 2, so only the first entry hides the divider.
        if(mPos ==2){
            holder.mLine.setVisibility(View.GONE);
        }else {
            holder.mLine.setVisibility(View.VISIBLE);
        }
    }



    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(rootView, resourceToolForPlugin);
    }


    /**
     * A non-static inner class that looks up its views by resource name through the base holder.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {
        TextView mTitle;
        ImageView mType;
        TextView mTime;
        View mLine;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mTitle = (TextView) findViewById("id_hot_title");
            mType = (ImageView) findViewById("id_hot_type");
            mTime = (TextView) findViewById("id_hot_time");
            mLine = (View) findViewById("divide_line");
        }
    }

}
