/*
 * Binds reservation entries into list rows; each holder inflates the same row layout. render fills
 * the month and date headers, cover, update text, title, up to three tags, brief and compact hot
 * count, and marks the play view selected from hasSubscribe. Tapping a row forwards the bean and
 * its position to the click callback given to the constructor.
 */
package com.iqiyi.acg.album.subscribe.my.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.my.BaseMySubscribeAdapter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

public class MySubscribeOnlineAdapter extends BaseMySubscribeAdapter {

    public MySubscribeOnlineAdapter(Context context, BaseSubscribeAdapter.SubscribeClickCallback<SubscribeBean.SubscribeDetailListBean> cb) {
        super(context, cb);
    }

    @Override
    protected BaseSubscribeAdapter<SubscribeBean.SubscribeDetailListBean>.BaseSubscribeViewHolder makeCommonViewHolder(ViewGroup parent) {
        // Inflated with attachToRoot false so the RecyclerView attaches the row itself.
        return new MySubscribeOnlineAdapter.WorkOnlineViewHolder(mInflater.inflate(R.layout.subscribe_online_recycler_item_my_online, parent, false));
    }

    public class WorkOnlineViewHolder extends BaseSubscribeAdapter<SubscribeBean.SubscribeDetailListBean>.BaseSubscribeViewHolder {
        TextView mMonthView;
        TextView mDateView;
        CommonItemCoverView mCoverView;
        TextView mUpdateInfoView;
        TextView mTitleView;
        TextView mTag1View, mTag2View, mTag3View;
        TextView mBriefView;
        TextView mHotView;
        TextView mPlayView;

        /**
         * Holds the bean most recently bound to this row.
         */
        SubscribeBean.SubscribeDetailListBean mContentsBean;

        public WorkOnlineViewHolder(View itemView) {
            super(itemView);
            mMonthView = (TextView) itemView.findViewById(R.id.tv_month);
            mDateView = (TextView) itemView.findViewById(R.id.tv_date);
            mCoverView = (CommonItemCoverView) itemView.findViewById(R.id.iv_cover_history_common);
            mUpdateInfoView = (TextView) itemView.findViewById(R.id.tv_video_info);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            mTag1View = (TextView) itemView.findViewById(R.id.tv_tag_1);
            mTag2View = (TextView) itemView.findViewById(R.id.tv_tag_2);
            mTag3View = (TextView) itemView.findViewById(R.id.tv_tag_3);
            mBriefView = (TextView) itemView.findViewById(R.id.tv_brief);
            mHotView = (TextView) itemView.findViewById(R.id.tv_hot);
            mPlayView = (TextView) itemView.findViewById(R.id.tv_play);
        }

        /**
         * Picks the size suffix by business value: 2 and 3 get _330_440, and any other value gets
         * _440_608. The suffixed URL is written back into bean.image before the cover view loads
         * it, so the bean itself is changed.
         */
        private void handleCover(SubscribeBean.SubscribeDetailListBean bean) {
            if (bean.business == 2 || bean.business == 3)
                bean.image = ImageUtils.appendImageSize(bean.image, "_330_440");
            else
                bean.image = ImageUtils.appendImageSize(bean.image, "_440_608");
            mCoverView.setCoverImageUrl(bean.image);
        }


        /**
         * Fills three fixed tag slots from a comma-separated string. For example, "a,b" shows a
         * and b and hides the third slot. A null or empty string, or one such as "," that splits
         * into zero pieces, hides all three, and pieces past the third are dropped. INVISIBLE
         * keeps each slot's space so the row layout does not shift.
         */
        private void handleTag(String tag) {
            if (TextUtils.isEmpty(tag)) {
                mTag1View.setVisibility(View.INVISIBLE);
                mTag2View.setVisibility(View.INVISIBLE);
                mTag3View.setVisibility(View.INVISIBLE);
                return;
            }
            String[] tags = tag.split(",");
            if (tags.length > 0) {
                mTag1View.setVisibility(View.VISIBLE);
                mTag1View.setText(tags[0]);
            } else {
                mTag1View.setVisibility(View.INVISIBLE);
            }
            if (tags.length > 1) {
                mTag2View.setVisibility(View.VISIBLE);
                mTag2View.setText(tags[1]);
            } else {
                mTag2View.setVisibility(View.INVISIBLE);
            }
            if (tags.length > 2) {
                mTag3View.setVisibility(View.VISIBLE);
                mTag3View.setText(tags[2]);
            } else {
                mTag3View.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        protected void render(final SubscribeBean.SubscribeDetailListBean bean, final int position) {

            mContentsBean = bean;

            mMonthView.setText(bean.onlineMonth);
            // Month and date use GONE when empty, unlike the tags, so a missing header takes no
            // space.
            mMonthView.setVisibility(TextUtils.isEmpty(bean.onlineMonth) ? View.GONE : View.VISIBLE);

            mDateView.setText(bean.onlineDateString);
            mDateView.setVisibility(TextUtils.isEmpty(bean.onlineDateString) ? View.GONE : View.VISIBLE);

            handleCover(bean);

            mUpdateInfoView.setText(bean.updateStatus);

            mTitleView.setText(bean.title);
            handleTag(bean.tag);
            mBriefView.setText(bean.brief);
            mHotView.setText(CountFormatUtils.formatCountCompact(bean.hot));

            // The play view only mirrors hasSubscribe through its selected state; this holder sets
            // no listener on it.
            mPlayView.setSelected(bean.hasSubscribe);

            // The listener is replaced on every bind and captures this bind's bean and position,
            // so a recycled holder never reports an earlier item.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        mViewAdapterCallback.onItemClicked(bean, position);
                    }
                }
            });
        }
    }
}
