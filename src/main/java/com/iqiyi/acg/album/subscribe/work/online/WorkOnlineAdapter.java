/*
 * A RecyclerView adapter for online-work beans. formatDate adds month and day headers to a loaded
 * page, and WorkOnlineViewHolder binds each bean to its cover, tags, counts and reserve button. A
 * row click goes to mViewAdapterCallback.onItemClicked. A button click calls triggerReserve or
 * triggerReserveRemove, depending on whether the button is selected. updateSubscribeStatus,
 * subscribeSuccess and unsubscribeSuccess keep the button's state and bean.hasSubscribe in step.
 */
package com.iqiyi.acg.album.subscribe.work.online;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.date.DateFormatter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

import java.util.List;

public class WorkOnlineAdapter extends BaseSubscribeAdapter<OnlineWorkBean.ContentsBean> {

    public WorkOnlineAdapter(Context context, SubscribeClickCallback<OnlineWorkBean.ContentsBean> contentsBeanSubscribeClickCallback) {
        super(context, contentsBeanSubscribeClickCallback);
    }

    @Override
    protected void formatDate(List<OnlineWorkBean.ContentsBean> data) {
        for (OnlineWorkBean.ContentsBean b : data) {
            String month = DateFormatter.formatSmartDate(b.workOnlineTime);
            if (!TextUtils.equals(month, mLastMonth)) {
                mLastMonth = month;
                b.onlineMonth = month;
            }
        }
        for (OnlineWorkBean.ContentsBean b : data) {
            String date = DateFormatter.formatRelativeDay(b.workOnlineTime);
            if (!TextUtils.equals(date, mLastDate)) {
                mLastDate = date;
                b.onlineDateString = date;
            }
        }
    }

    @Override
    protected BaseSubscribeViewHolder makeCommonViewHolder(ViewGroup parent) {
        return new WorkOnlineViewHolder(mInflater.inflate(R.layout.subscribe_recycler_item_common, parent, false));
    }

    @Override
    public void updateSubscribeStatus(long id, boolean hasSubscribe) {
        // Every row whose bean id equals the string form of the given id is notified, with payload
        // 1 for subscribed or 0 for not. For example, 42 matches "42" but not "042", and duplicate
        // ids all get notified.
        for (int i = 0; i < getItemCount(); i++) {
            OnlineWorkBean.ContentsBean b = getItem(i);
            if (b != null && (TextUtils.equals(b.id, id + ""))) {
                notifyItemChanged(i, hasSubscribe ? 1 : 0);
            }
        }
    }

    public class WorkOnlineViewHolder extends BaseSubscribeViewHolder {

        /**
         * The bean from the last render. The success callbacks write hasSubscribe back to it, so
         * it is null until render has run.
         */
        OnlineWorkBean.ContentsBean mContentsBean;

        TextView mMonthView;
        TextView mDateView;
        CommonItemCoverView mCoverView;
        TextView mVideoTimeView;
        TextView mTitleView;
        TextView mTag1View;
        TextView mTag2View;
        TextView mTag3View;
        TextView mBriefView;
        TextView mNumSubscribeView;
        TextView mSubscribeView;
        View mButtonBgView;

        public WorkOnlineViewHolder(View itemView) {
            super(itemView);
            mMonthView = itemView.findViewById(R.id.tv_month);
            mDateView = itemView.findViewById(R.id.tv_date);
            mCoverView = itemView.findViewById(R.id.iv_cover_history_common);
            mVideoTimeView = itemView.findViewById(R.id.tv_video_info);
            mTitleView = itemView.findViewById(R.id.tv_title_history_common);
            mTag1View = itemView.findViewById(R.id.tv_tag_1);
            mTag2View = itemView.findViewById(R.id.tv_tag_2);
            mTag3View = itemView.findViewById(R.id.tv_tag_3);
            mBriefView = itemView.findViewById(R.id.tv_brief);
            mNumSubscribeView = itemView.findViewById(R.id.tv_num_subscribe);
            mSubscribeView = itemView.findViewById(R.id.tv_subscribe);
            mButtonBgView = itemView.findViewById(R.id.view_bg);
        }

        @Override
        protected void render(OnlineWorkBean.ContentsBean bean, int position) {
            mContentsBean = bean;
            mMonthView.setText(bean.onlineMonth);
            // A header view shows only when formatDate stored text on this bean, so rows inside a
            // run collapse their header.
            mMonthView.setVisibility(TextUtils.isEmpty(bean.onlineMonth) ? View.GONE : View.VISIBLE);
            mDateView.setText(bean.onlineDateString);
            mDateView.setVisibility(TextUtils.isEmpty(bean.onlineDateString) ? View.GONE : View.VISIBLE);
            handleCover(bean);
            mVideoTimeView.setText(DateTimeUtils.formatDuration(bean.duration, false));
            // A duration of 0 hides the duration label.
            mVideoTimeView.setVisibility(bean.duration != 0 ? View.VISIBLE : View.GONE);
            mTitleView.setText(bean.title);
            handleTag(bean.tag);
            mBriefView.setText(bean.subTitle);
            mNumSubscribeView.setText(bean.subscribeCountTitle);
            changeSubscribeStatus(bean.hasSubscribe);

            // The listener captures this render's bean and position, and rebinding the holder
            // replaces it.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback != null) {
                        mViewAdapterCallback.onItemClicked(bean, position);
                    }
                }
            });

            mButtonBgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewAdapterCallback == null) {
                        return;
                    }
                    // If the id cannot be parsed, id stays 0 and the reserve call is still made
                    // with 0.
                    long id = 0;
                    try {
                        id = Long.parseLong(bean.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 已预约 -> 取消预约
                    if (mSubscribeView.isSelected()) {
                        mViewAdapterCallback.triggerReserveRemove(id);
                    } else {
                        mViewAdapterCallback.triggerReserve(id);
                    }
                }
            });
        }

        /**
         * The selected flag and the label change together, so the click handler's choice always
         * matches the text on screen.
         */
        private void changeSubscribeStatus(boolean hasSubscribed) {
            mSubscribeView.setSelected(hasSubscribed);
            mSubscribeView.setText(hasSubscribed ? "已预约" : "预约");
        }

        private void handleCover(OnlineWorkBean.ContentsBean bean) {

            // This overwrites bean.image in place with a sized URL: business 2 or 3 gets the
            // "_330_440" size and all others get "_440_608".
            if (bean.business == 2 || bean.business == 3) {
                bean.image = ImageUtils.getSizedImageUrl(bean.image, "_330_440");
            } else {
                bean.image = ImageUtils.getSizedImageUrl(bean.image, "_440_608");
            }
            mCoverView.setCoverImageUrl(bean.image);
        }

        /**
         * Tags are split on single spaces, and only the first three are shown. Unused slots are
         * made INVISIBLE, not GONE, so they keep their space in the layout. For example, "a b"
         * shows a and b and hides the third slot. A double space makes an empty token, which shows
         * as a visible empty tag.
         */
        private void handleTag(String tagStr) {
            if (TextUtils.isEmpty(tagStr)) {
                mTag1View.setVisibility(View.INVISIBLE);
                mTag2View.setVisibility(View.INVISIBLE);
                mTag3View.setVisibility(View.INVISIBLE);
                return;
            }

            String[] tags = tagStr.split(" ");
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
        public void subscribeSuccess() {
            changeSubscribeStatus(true);

            mContentsBean.hasSubscribe = true;
        }

        @Override
        public void unsubscribeSuccess() {
            changeSubscribeStatus(false);

            mContentsBean.hasSubscribe = false;
        }
    }
}
