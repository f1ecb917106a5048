/*
 * Binds reservation entries that carry a reserve toggle into list rows. render fills the headers,
 * cover, duration, title, tags, brief and subscriber count, and wires two listeners: the row opens
 * the item through the click callback, and the button area asks the callback to add or remove a
 * reservation for the entry's qipuId. After a request succeeds, subscribeSuccess or
 * unsubscribeSuccess flips the button and the bound bean. updateSubscribeStatus finds rows by
 * qipuId and asks the RecyclerView to rebind them.
 */
package com.iqiyi.acg.album.subscribe.my.wait;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.album.subscribe.my.BaseMySubscribeAdapter;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

public class MySubscribeWaitAdapter extends BaseMySubscribeAdapter {

    public MySubscribeWaitAdapter(Context context, BaseSubscribeAdapter.SubscribeClickCallback<SubscribeBean.SubscribeDetailListBean> cb) {
        super(context, cb);
    }

    @Override
    protected BaseSubscribeAdapter<SubscribeBean.SubscribeDetailListBean>.BaseSubscribeViewHolder makeCommonViewHolder(ViewGroup parent) {
        return new MySubscribeWaitAdapter.WorkOnlineViewHolder(
                mInflater.inflate(R.layout.subscribe_recycler_item_common, parent, false));
    }

    public class WorkOnlineViewHolder extends BaseSubscribeAdapter<SubscribeBean.SubscribeDetailListBean>.BaseSubscribeViewHolder {
        TextView mMonthView;
        TextView mDateView;
        CommonItemCoverView mCoverView;
        TextView mVideoTimeView;
        TextView mTitleView;
        TextView mTag1View, mTag2View, mTag3View;
        TextView mBriefView;
        TextView mNumSubscribeView;
        TextView mSubscribeView;
        View mButtonBgView;

        /**
         * Bean from the latest render. The success callbacks write hasSubscribe back into it, so a
         * later rebind shows the same state.
         */
        SubscribeBean.SubscribeDetailListBean mContentsBean;

        public WorkOnlineViewHolder(View itemView) {
            super(itemView);
            mMonthView = (TextView) itemView.findViewById(R.id.tv_month);
            mDateView = (TextView) itemView.findViewById(R.id.tv_date);
            mCoverView = (CommonItemCoverView) itemView.findViewById(R.id.iv_cover_history_common);
            mVideoTimeView = (TextView) itemView.findViewById(R.id.tv_video_info);
            mTitleView = (TextView) itemView.findViewById(R.id.tv_title_history_common);
            mTag1View = (TextView) itemView.findViewById(R.id.tv_tag_1);
            mTag2View = (TextView) itemView.findViewById(R.id.tv_tag_2);
            mTag3View = (TextView) itemView.findViewById(R.id.tv_tag_3);
            mBriefView = (TextView) itemView.findViewById(R.id.tv_brief);
            mNumSubscribeView = (TextView) itemView.findViewById(R.id.tv_num_subscribe);

            mSubscribeView = (TextView) itemView.findViewById(R.id.tv_subscribe);
            mButtonBgView = itemView.findViewById(R.id.view_bg);
        }

        /**
         * Selection and label change together, so the button's selected state matches its text;
         * the click handler reads that selected state.
         */
        private void changeSubscribeStatus(boolean subscribe) {
            mSubscribeView.setSelected(subscribe);
            mSubscribeView.setText(subscribe ? "已预约" : "预约");
        }

        /**
         * Business values 2 and 3 get the _330_440 suffix and every other value gets _440_608; the
         * suffixed URL replaces bean.image.
         */
        private void handleCover(SubscribeBean.SubscribeDetailListBean bean) {
            if (bean.business == 2 || bean.business == 3)
                bean.image = ImageUtils.appendImageSize(bean.image, "_330_440");
            else
                bean.image = ImageUtils.appendImageSize(bean.image, "_440_608");
            mCoverView.setCoverImageUrl(bean.image);
        }


        /**
         * Splits on commas into at most three visible slots. For example, "a,b,c,d" shows a, b and
         * c and drops d. An empty string, or one such as "," that splits to nothing, hides all
         * three with INVISIBLE so the layout keeps its space.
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

        /**
         * Updating the bean as well as the view keeps hasSubscribe correct when this row is
         * rebound.
         */
        @Override
        public void subscribeSuccess() {
            changeSubscribeStatus(true);
            mContentsBean.hasSubscribe = true;
        }

        @Override
        public void unsubscribeSuccess() {
            changeSubscribeStatus(false);
            mContentsBean.hasSubscribe = false;
        }

        @Override
        protected void render(final SubscribeBean.SubscribeDetailListBean bean, final int position) {
            mContentsBean = bean;

            mMonthView.setText(bean.onlineMonth);
            mMonthView.setVisibility(TextUtils.isEmpty(bean.onlineMonth) ? View.GONE : View.VISIBLE);

            mDateView.setText(bean.onlineDateString);
            mDateView.setVisibility(TextUtils.isEmpty(bean.onlineDateString) ? View.GONE : View.VISIBLE);

            handleCover(bean);

            // A duration of 0 hides the label, so a zero never shows as a formatted time.
            mVideoTimeView.setText(DateTimeUtils.formatDuration(bean.duration, false));
            mVideoTimeView.setVisibility(bean.duration != 0 ? View.VISIBLE : View.GONE);

            mTitleView.setText(bean.title);
            handleTag(bean.tag);
            mBriefView.setText(bean.brief);
            mNumSubscribeView.setText(bean.subscribeCountTitle);

            changeSubscribeStatus(bean.hasSubscribe);

            // Replaced on each bind so it reports this bind's bean and position.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        mViewAdapterCallback.onItemClicked(bean, position);
                    }
                }
            });

            // The choice reads the button's selected state rather than bean.hasSubscribe. Both are
            // set through changeSubscribeStatus, so the button requests removal when it shows the
            // reserved label and a reservation otherwise.
            mButtonBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback == null)
                        return;
                    if (mSubscribeView.isSelected())
                        mViewAdapterCallback.triggerReserveRemove(bean.qipuId);
                    else
                        mViewAdapterCallback.triggerReserve(bean.qipuId);
                }
            });
        }
    }

    /**
     * Scans every position and notifies each one whose item has this qipuId, so duplicate entries
     * all refresh; null items are skipped. The change payload is 1 for an added reservation and 0
     * for a removal.
     */
    @Override
    public void updateSubscribeStatus(long qipuId, boolean isAddReserve) {
        for (int i = 0; i < getItemCount(); i++) {
            if (getItem(i) != null && getItem(i).qipuId == qipuId) {
                notifyItemChanged(i, isAddReserve ? 1 : 0);
            }
        }
    }
}
