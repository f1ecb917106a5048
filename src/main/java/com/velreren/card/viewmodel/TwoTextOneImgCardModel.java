/*
 * Shows up to two text entries from mBList. When the last entry has other "is_right" equal to "1",
 * that entry becomes a right-hand icon with an optional entrance image instead of text.
 * bindViewData hides the card when there is nothing to show and resets all visibilities. It then
 * picks the large or small icon and divider from the list size, anchors the first text layout left
 * of the chosen divider, and fills the text layouts last. Every click target is bound through
 * getClickData with the index of the entry it shows.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class TwoTextOneImgCardModel extends AbstractCardItem<TwoTextOneImgCardModel.ViewHolder> {

    public TwoTextOneImgCardModel(CardStatistics statistics, List mBlockList, CardModelHolder holderPresenter) {
        super(statistics, mBlockList, holderPresenter);
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_two_text_one_img_layout");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(rootView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, TwoTextOneImgCardModel.ViewHolder holder,
            ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // A null or empty list hides the whole card; a later bind with data sets it visible again
        // below.
        if (mBList == null || mBList.size() <= 0) {
            holder.mRootView.setVisibility(View.GONE);
            return;
        }

        int blockSize = mBList.size();
        _B item = mBList.get(blockSize - 1);
        // Visibilities are reset here because the branches below only hide what they don't use;
        // without this, a view hidden during one bind of this holder would stay hidden on the
        // next.
        holder.mRootView.setVisibility(View.VISIBLE);
        holder.mEntrance.setVisibility(View.VISIBLE);
        holder.mMoreIcon.setVisibility(View.VISIBLE);
        holder.mLineView.setVisibility(View.VISIBLE);
        holder.mMoreIconSmall.setVisibility(View.GONE);
        holder.mLineViewSmall.setVisibility(View.GONE);
        boolean needHideLayout2 = false;

        // The params object is changed in place: a second addRule with LEFT_OF replaces this
        // anchor, and setLayoutParams below applies the result.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.mLayout1.getLayoutParams();
        params.addRule(RelativeLayout.LEFT_OF, holder.mLineView.getId());

        // Only the last entry is checked, so a right-marked entry anywhere else in the list is
        // still shown as text.
        if(item.other != null && "1".equals(item.other.get("is_right"))){
            // With one entry that is itself the icon, there is no text left to show, so the card
            // is hidden.
            if(blockSize == 1){
                holder.mRootView.setVisibility(View.GONE);
                return;
            }

            // Two entries: entry 0 is text and entry 1 is the icon, so the small icon and divider
            // are used and the second text layout is hidden. With more entries the large icon
            // shows the last one while entries 0 and 1 fill both text layouts. For example, with
            // four entries, 0 and 1 are text, 3 is the icon and 2 is not shown.
            if(blockSize == 2){
                holder.mMoreIconSmall.setVisibility(View.VISIBLE);
                holder.mLineViewSmall.setVisibility(View.VISIBLE);
                holder.mMoreIcon.setVisibility(View.GONE);
                holder.mLineView.setVisibility(View.GONE);
                params.addRule(RelativeLayout.LEFT_OF, holder.mLineViewSmall.getId());

                needHideLayout2 = true;
                setPoster(item, holder.mMoreIconSmall);
                holder.bindClickData(holder.mMoreIconSmall, getClickData(blockSize - 1));

            } else {
                setPoster(item, holder.mMoreIcon);
                holder.bindClickData(holder.mMoreIcon, getClickData(blockSize - 1));
            }

            // The entrance image shares the last entry's click data; without a jump_img it is
            // hidden.
            if(!TextUtils.isEmpty(item.other.get("jump_img"))){
                holder.mEntrance.setImageURI(Uri.parse(item.other.get("jump_img")));
                holder.bindClickData(holder.mEntrance, getClickData(blockSize - 1));
            } else {
                holder.mEntrance.setVisibility(View.GONE);
            }

        } else {
            // No right-hand entry: the icon, divider and entrance are hidden, and a single entry
            // fills only the first text layout.
            holder.mEntrance.setVisibility(View.GONE);
            holder.mMoreIcon.setVisibility(View.GONE);
            holder.mLineView.setVisibility(View.GONE);
            if(blockSize == 1){
                needHideLayout2 = true;
            }
        }

        holder.mLayout1.setLayoutParams(params);

        setMeta(mBList.get(0), resourceTool, holder.mMeta1);
        holder.bindClickData(holder.mLayout1, getClickData(0));

        if (needHideLayout2) {
            holder.mLayout2.setVisibility(View.GONE);
        } else {
            holder.mLayout2.setVisibility(View.VISIBLE);
            setMeta(mBList.get(1), resourceTool, holder.mMeta2);
            holder.bindClickData(holder.mLayout2, getClickData(1));
        }
    }

    public class ViewHolder extends AbstractCardModel.ViewHolder {

        private LinearLayout mLayout1;
        private TextView mMeta1;
        private LinearLayout mLayout2;
        private TextView mMeta2;
        private View mLineView;
        private QiyiDraweeView mEntrance;
        private QiyiDraweeView mMoreIcon;
        private View mLineViewSmall;
        protected QiyiDraweeView mMoreIconSmall;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            mLayout1 = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("text_layout1"));
            // Both text layouts contain the same textview1 id; searching inside each layout rather
            // than the root yields two distinct views.
            mMeta1 = (TextView) mLayout1.findViewById(resourceTool.getResourceIdForID("textview1"));

            mLayout2 = (LinearLayout) mRootView.findViewById(resourceTool.getResourceIdForID("text_layout2"));
            mMeta2 = (TextView) mLayout2.findViewById(resourceTool.getResourceIdForID("textview1"));

            mLineView = (View) mRootView.findViewById(resourceTool.getResourceIdForID("line_view"));
            mLineViewSmall = (View) mRootView.findViewById(resourceTool.getResourceIdForID("line_view_small"));

            mEntrance = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("entrance"));
            mMoreIcon = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("local_site_icon"));
            mMoreIconSmall = (QiyiDraweeView) mRootView.findViewById(resourceTool.getResourceIdForID("local_site_icon_small"));

        }
    }
}
