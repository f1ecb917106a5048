/*
 * Supplies the dislike-reason grid. A semicolon-separated string is split into one cell per
 * reason, and each cell is a TextView sized to a third of the screen width after an 80dp margin.
 * Views are recycled through a holder kept in each view's tag.
 */
package com.iqiyi.acg.comichome.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseutils.DensityUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DislikeGridViewAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mDislikeReasonList = new ArrayList<>();

    ViewHolder mViewHolder;

    public DislikeGridViewAdapter(Context context) {
        mContext = context;
    }

    /**
     * String.split drops trailing empty pieces, so "a;b;" gives two reasons but "a;;b" gives
     * three, one of them empty. Null or empty input keeps the previous list, and the new list is
     * fixed-size because it comes from Arrays.asList.
     */
    public void setDislikeReason(String dislikeReason) {
        if (TextUtils.isEmpty(dislikeReason)) {
            return;
        }
        mDislikeReasonList = Arrays.asList(dislikeReason.split(";"));
    }

    @Override
    public int getCount() {
        return mDislikeReasonList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDislikeReasonList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_dialog_item, parent, false);
            mViewHolder.mReasonView = (TextView) convertView;
            convertView.setTag(mViewHolder);
            ViewGroup.LayoutParams params = convertView.getLayoutParams();
            //去除边距
            int width = (DensityUtil.getScreenW(AppConstants.mAppContext) - DensityUtil.dip2px(AppConstants.mAppContext, 80.0F)) / 3;
            params.width = width;
            convertView.setLayoutParams(params);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        if (mDislikeReasonList != null && !mDislikeReasonList.isEmpty()) {
            String reason = mDislikeReasonList.get(position);
            mViewHolder.mReasonView.setText(reason);
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView mReasonView;
    }

}
