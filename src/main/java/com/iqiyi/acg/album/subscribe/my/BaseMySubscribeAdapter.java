/*
 * Adapter base for the user's subscription lists that adds grouping labels to each batch of items
 * before display. Items are marked as subscribed. A label is set only on the first item of each
 * run of equal formatted values.
 */
package com.iqiyi.acg.album.subscribe.my;

import android.content.Context;
import android.text.TextUtils;

import com.iqiyi.acg.album.date.DateFormatter;
import com.iqiyi.acg.album.subscribe.base.BaseSubscribeAdapter;
import com.iqiyi.dataloader.beans.album.SubscribeBean;

import java.util.List;

public abstract class BaseMySubscribeAdapter extends BaseSubscribeAdapter<SubscribeBean.SubscribeDetailListBean> {

    public BaseMySubscribeAdapter(Context context,
            BaseSubscribeAdapter.SubscribeClickCallback<SubscribeBean.SubscribeDetailListBean> callback) {
        super(context, callback);
    }

    @Override
    protected void formatDate(List<SubscribeBean.SubscribeDetailListBean> data) {
        // For formatted values A, A, B, the first and third items get onlineMonth and the second
        // is left unchanged. mLastMonth is a field, so the comparison carries on from the previous
        // batch.
        for (SubscribeBean.SubscribeDetailListBean item : data) {
            String date = DateFormatter.formatSmartDate(item.workOnlineTime);
            item.hasSubscribe = true;
            //设置日期数据
            if (TextUtils.equals(date, mLastMonth)) {
                continue;
            }
            mLastMonth = date;
            item.onlineMonth = date;
        }
        // A second, independent pass does the same run-start labelling with formatRelativeDay,
        // tracked by mLastDate.
        for (SubscribeBean.SubscribeDetailListBean item : data) {
            String date = DateFormatter.formatRelativeDay(item.workOnlineTime);
            if (TextUtils.equals(date, mLastDate)) {
                continue;
            }
            mLastDate = date;
            item.onlineDateString = date;
        }
    }
}
