/*
 * Lists works that are awaiting release: one fixed header label above the first row, then for each
 * row a cover, duration, title, up to three tags, a subtitle, a subscriber count and a reserve
 * button. formatDate and makeCommonViewHolder override BaseSubscribeAdapter hooks. Each
 * WorkOnlineViewHolder.render binds one ContentsBean and sends clicks to the callback given in the
 * constructor. The reserve button asks that callback to reserve or cancel based on the button's
 * selected state. subscribeSuccess and unsubscribeSuccess then flip both the button and the bean's
 * hasSubscribe flag, and updateSubscribeStatus lets outside code refresh the rows for a work id.
 */
package com.iqiyi.acg.album.subscribe.work.wait;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iqiyi.acg.album.R;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.commonwidget.card.CommonItemCoverView;
import com.iqiyi.dataloader.beans.album.OnlineWorkBean;

import java.util.List;

public class WaitOnlineAdapter extends BaseSubscribeAdapter<OnlineWorkBean.ContentsBean> {


    public WaitOnlineAdapter(Context context, SubscribeClickCallback<OnlineWorkBean.ContentsBean> callback) {
        super(context, callback);
    }

    @Override
    protected void formatDate(List<OnlineWorkBean.ContentsBean> works) {
        // Only a bean seen while mLastMonth differs from the fixed label gets that label as
        // onlineMonth. mLastMonth then matches, so later beans keep their own onlineMonth, in this
        // call and in later calls, until mLastMonth changes elsewhere. With three beans and a
        // different mLastMonth, only the first is relabelled.
        for (OnlineWorkBean.ContentsBean bean : works) {
            if (!TextUtils.equals(mLastMonth, "\u656c\u8bf7\u671f\u5f85")) {
                bean.onlineMonth = "\u656c\u8bf7\u671f\u5f85";
                mLastMonth = "\u656c\u8bf7\u671f\u5f85";
            }
        }

    }

    @Override
    protected BaseSubscribeViewHolder makeCommonViewHolder(ViewGroup parent) {

        View view = mInflater.inflate(R.layout.subscribe_recycler_item_common, parent, false);
        return new WorkOnlineViewHolder(view);
    }

    @Override
    public void updateSubscribeStatus(long workId, boolean isSubscribe) {
        for (int position = 0; position < getItemCount(); position++) {
            // Ids are strings on the bean, so workId is turned into text for the match; for
            // example, 123 becomes "123". Every matching row is notified, with payload 1 for
            // subscribed and 0 for not subscribed.
            if (getItem(position) != null && TextUtils.equals(getItem(position).id, workId + "")) {
                notifyItemChanged(position, isSubscribe ? 1 : 0);
            }
        }
    }

    public class WorkOnlineViewHolder extends BaseSubscribeViewHolder {

        /**
         * These views are looked up once in the constructor from subscribe_recycler_item_common;
         * render hides mDateView on every bind.
         */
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

        /**
         * Holds the bean last bound by render, which subscribeSuccess and unsubscribeSuccess
         * update; it is null until render has run.
         */
        OnlineWorkBean.ContentsBean mContentsBean;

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

        private void changeSubscribeStatus(boolean isSubscribe) {
            // The selected state doubles as the subscription flag that the button click reads to
            // choose reserve or cancel, and the text switches between two fixed labels.
            mSubscribeView.setSelected(isSubscribe);
            mSubscribeView.setText(isSubscribe ? "\u5df2\u9884\u7ea6" : "\u9884\u7ea6");
        }

        private void handleCover(OnlineWorkBean.ContentsBean bean) {
            // Business types 2 and 3 get the "_330_440" size suffix and all others get "_440_608";
            // the sized URL is written back into bean.image before it is shown.
            if (bean.business == 2 || bean.business == 3) {
                bean.image = ImageUtils.getSizedImageUrl(bean.image, "_330_440");
            } else {
                bean.image = ImageUtils.getSizedImageUrl(bean.image, "_440_608");
            }
            mCoverView.setCoverImageUrl(bean.image);
        }

        private void handleTag(String tags) {
            // Empty or null tags hide all three tag views with INVISIBLE, which keeps their space
            // in the layout.
            if (TextUtils.isEmpty(tags)) {
                mTag1View.setVisibility(View.INVISIBLE);
                mTag2View.setVisibility(View.INVISIBLE);
                mTag3View.setVisibility(View.INVISIBLE);
                return;
            }

            // Tags are separated by single spaces and at most three are shown: "a b c d" fills the
            // three views with a, b and c and drops d, while "a" shows only the first view.
            String[] tagArr = tags.split(" ");
            if (tagArr.length > 0) {
                mTag1View.setVisibility(View.VISIBLE);
                mTag1View.setText(tagArr[0]);
            } else {
                mTag1View.setVisibility(View.INVISIBLE);

            }
            if (tagArr.length > 1) {
                mTag2View.setVisibility(View.VISIBLE);
                mTag2View.setText(tagArr[1]);
            } else {
                mTag2View.setVisibility(View.INVISIBLE);
            }
            if (tagArr.length > 2) {
                mTag3View.setVisibility(View.VISIBLE);
                mTag3View.setText(tagArr[2]);
            } else {
                mTag3View.setVisibility(View.INVISIBLE);
            }
        }

        @Override
        public void subscribeSuccess() {
            changeSubscribeStatus(true);
            // Storing the flag on the bean keeps the new state when the row is bound again.
            mContentsBean.hasSubscribe = true;
        }

        @Override
        public void unsubscribeSuccess() {
            changeSubscribeStatus(false);
            mContentsBean.hasSubscribe = false;
        }

        @Override
        protected void render(final OnlineWorkBean.ContentsBean bean, final int position) {
            mContentsBean = bean;
            mMonthView.setText(bean.onlineMonth);
            // Only rows with a non-empty onlineMonth show the month header, which formatDate sets
            // on the first row it labels.
            mMonthView.setVisibility((TextUtils.isEmpty(bean.onlineMonth)) ? View.GONE : View.VISIBLE);
            mDateView.setVisibility(View.GONE);

            handleCover(bean);
            mVideoTimeView.setText(DateTimeUtils.formatDuration(bean.duration, false));
            // A duration of 0 hides the duration view.
            mVideoTimeView.setVisibility(bean.duration != 0 ? View.VISIBLE : View.GONE);
            mTitleView.setText(bean.title);

            handleTag(bean.tag);

            mBriefView.setText(bean.subTitle);
            mNumSubscribeView.setText(bean.subscribeCountTitle);

            changeSubscribeStatus(bean.hasSubscribe);
            // bean and position are captured at bind time, so the click reports the item and
            // position this view held when render last ran.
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
                    // id falls back to 0 when bean.id is not a number.
                    long id = 0;
                    try {
                        id = Long.parseLong(bean.id);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The button's selected state, set by changeSubscribeStatus, decides the
                    // action: selected means cancel, otherwise reserve.
                    if (mSubscribeView.isSelected()) {
                        mViewAdapterCallback.triggerReserveRemove(id);
                    } else {
                        mViewAdapterCallback.triggerReserve(id);
                    }

                }
            });
        }
    }

}
