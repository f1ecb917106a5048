/*
 * Binds a stamp card from the first block: a poster icon, up to four meta lines mapped in order to
 * title, two meta views and deadline, a deadline text with a coloured day suffix, a "more" view,
 * an image on the right and grey colours when the stamp counts as outdated. The status and
 * vod_finish entries of the block's other map decide both the outdated state (isOutDate) and
 * whether the whole layout is clickable. That state is computed once per bind and passed to
 * bindMeta and bindState, and bindState runs after the meta loop so its deadline text wins. The
 * bundle made in initEventExtra travels only with the layout click.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PlayStampsCardModel extends AbstractCardItem<PlayStampsCardModel.ViewHolder> {

    /**
     * Extra click parameters carrying the rseat value; null until initEventExtra runs, and passed
     * only with the layout click when status is "0".
     */
    Bundle bundle;


    public PlayStampsCardModel(CardStatistics mCardStatistics, List<_B> bList, CardModelHolder mCardHolder) {
        super(mCardStatistics, bList, mCardHolder);
    }


    @Override
    protected void initEventExtra() {
        super.initEventExtra();
        bundle = new Bundle();
        bundle.putString("rseat", "609271_dbq");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            _B blockItem = mBList.get(0);
            setPoster(blockItem, holder.mStampsTypeIcon);
            // The four text views are hidden first so that only meta entries with text show again,
            // even on a view reused from an earlier item.
            holder.mStampsTypeTitle.setVisibility(View.GONE);
            holder.mStampsTypeMeta1.setVisibility(View.GONE);
            holder.mStampsTypeMeta2.setVisibility(View.GONE);
            holder.mStampsDeadline.setVisibility(View.GONE);

            // Defaults for a block without an other map; get may still return null, which
            // isOutDate and the "0".equals check below accept.
            String status = "";
            String vod_finish = "";
            if(blockItem.other!=null){
                status = blockItem.other.get("status");
                vod_finish = blockItem.other.get("vod_finish");
            }
            // Computed once and shared by bindMeta for the marked titles and by bindState for the
            // text colours.
            boolean isOutDate = isOutDate(status, vod_finish);
            if (blockItem.meta != null) {
                // Index 0 to 3 map to title, meta1, meta2 and deadline; entries past index 3 get
                // no view and are skipped.
                for (int i = 0; i < blockItem.meta.size(); i++) {
                    TextView view = null;
                    if (i == 0) {
                        view = holder.mStampsTypeTitle;
                    } else if (i == 1) {
                        view = holder.mStampsTypeMeta1;
                    } else if (i == 2) {
                        view = holder.mStampsTypeMeta2;
                    } else if (i == 3) {
                        view = holder.mStampsDeadline;
                    }
                    if(view!=null){
                        bindMeta(blockItem.meta.get(i),view, isOutDate, resourceTool);
                    }

                }
            }

            // Runs after the meta loop, so when the other map exists its deadline text replaces
            // whatever meta entry 3 wrote into mStampsDeadline.
            bindState(holder, blockItem, isOutDate);


            //进入，不可点击
            if ("0".equals(status)) {
                // Only status "0" binds the layout click with the rseat bundle; null, "1", "2" or
                // any other value goes to the else branch.
                holder.bindClickData(holder.layout, getClickData(0), bundle);
            } else {
                // Cleared explicitly because a reused view may still be clickable from a previous
                // item with status "0".
                holder.layout.setClickable(false);
            }

        }
    }

    /**
     * Null or empty text leaves the view hidden. Text without the "<<<" marker goes to the base
     * bindMeta overload. Marked text is built by TitleFlashLightTool with the fixed colour -40960,
     * or with grey 0xff999999 when outdated.
     */
    private void bindMeta(TEXT text,TextView textView,boolean isOutDate,ResourcesToolForPlugin resourceTool){
        if(text!=null &&!TextUtils.isEmpty(text.text)) {
            if(!text.text.contains("<<<")){
                bindMeta(resourceTool, textView, text);
            }else {
                int color = -40960;
                if (isOutDate) {
                    color = 0xff999999;
                }
                textView.setText(TitleFlashLightTool.getTitleFlashLightSp(text.text, color));
                textView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * With no other map, none of the deadline, more view, right image or colour updates happen,
     * and the views keep what the meta loop set.
     */
    private void bindState(ViewHolder holder, _B blockItem, boolean isOutDate) {
        if (blockItem.other != null) {
            String deadline = blockItem.other.get("deadline");
            String deadline_day = blockItem.other.get("deadline_day");
            String vod_finish = blockItem.other.get("vod_finish");
            String img_right = blockItem.other.get("img_right");

            if (!TextUtils.isEmpty(deadline)) {
                holder.mStampsDeadline.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(deadline_day)) {
                    holder.mStampsDeadline.setText(deadline);
                } else {
                    // Example: deadline "until " and deadline_day "3" give "until 3", and the span
                    // from index 6 to 7 colours only the "3" with 0xffff6000.
                    String deadlineText = deadline + deadline_day;
                    SpannableString spannableString = new SpannableString(deadlineText);
                    spannableString.setSpan(new ForegroundColorSpan(0xffff6000), deadline.length(), deadlineText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mStampsDeadline.setText(spannableString);
                }
            } else {
                // The text is cleared but visibility is not changed here, so a deadline view made
                // visible by meta entry 3 stays visible and empty.
                holder.mStampsDeadline.setText("");
            }

            // The more view is shown and bound to the same click data as block 0 only when
            // vod_finish is exactly "0".
            if ("0".equals(vod_finish)) {
                holder.mStampsMoreIcon.setVisibility(View.VISIBLE);
                holder.bindClickData(holder.mStampsMoreIcon,getClickData(0));
            } else {
                holder.mStampsMoreIcon.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(img_right)) {
                holder.mStampsOutdateIcon.setVisibility(View.VISIBLE);
                // The image URL goes in the view tag before ImageLoader.loadImage, the same
                // pattern every image load in these files uses.
                holder.mStampsOutdateIcon.setTag(img_right);
                ImageLoader.loadImage(holder.mStampsOutdateIcon);
            } else {
                holder.mStampsOutdateIcon.setVisibility(View.GONE);
            }


            // Normal title and meta colours; an outdated stamp turns all four text views to the
            // same grey.
            int titleColor = 0xff464646;
            int metaColor = 0xff666666;
            if (isOutDate) {
                metaColor = 0xff999999;
                titleColor = 0xff999999;
            }
            holder.mStampsTypeTitle.setTextColor(titleColor);
            holder.mStampsTypeMeta1.setTextColor(metaColor);
            holder.mStampsTypeMeta2.setTextColor(metaColor);
            holder.mStampsDeadline.setTextColor(metaColor);
        }
    }


    /**
     * Status "2" is always outdated; status "1" is outdated unless vod_finish is "0", so "1" with
     * null vod_finish is outdated while "1" with "0" is not; any other status, null included, is
     * not outdated.
     */
    private boolean isOutDate(String status, String vod_finish) {
        if ("2".equals(status)) {
            return true;
        } else if ("1".equals(status)) {
            if (!"0".equals(vod_finish)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getModelType() {
        return 186;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_play_stamps");
    }

    @Override
    public ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceToolForPlugin) {
        return new ViewHolder(convertView, resourceToolForPlugin);
    }


    /**
     * Non-static holder; the layout is found through convertView and the other views through the
     * base holder's mRootView.
     */
    class ViewHolder extends AbstractCardModel.ViewHolder {

        public RelativeLayout layout;

        ImageView mStampsTypeIcon;
        TextView mStampsTypeTitle;
        TextView mStampsTypeMeta1;
        TextView mStampsTypeMeta2;
        TextView mStampsDeadline;
        TextView mStampsMoreIcon;

        ImageView mStampsOutdateIcon;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
            super(convertView, resourceTool);
            layout = (RelativeLayout) convertView.findViewById(resourceTool.getResourceIdForID("top_container"));

            mStampsTypeIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_type_icon"));
            mStampsTypeTitle = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_type_title"));
            mStampsTypeMeta1 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_type_meta1"));
            mStampsTypeMeta2 = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_type_meta2"));
            mStampsDeadline = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_deadline"));
            mStampsMoreIcon = (TextView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_more_icon"));
            mStampsOutdateIcon = (ImageView) mRootView.findViewById(resourceTool.getResourceIdForID("stamps_outdate_icon"));
        }
    }
}
