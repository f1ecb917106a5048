package org.velreren.pad.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;
import org.velreren.pad.popup.AreaCodePopupWindow;

/**
 * The regions of the pad's area code popup (AreaCodePopupWindow): a row shows the region and its
 * code, and a tap hands the region to the popup's listener.
 */
public class PadAreaCodeAdapter extends RecyclerView.Adapter<PadAreaCodeAdapter.AreaCodeViewHolder> {

    private final Activity mActivity;
    private final AreaCodePopupWindow.RecycleViewItemClickInterface mListener;
    private List<Region> mDataList;

    public PadAreaCodeAdapter(Activity activity, AreaCodePopupWindow.RecycleViewItemClickInterface listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void setmData(List<Region> data) {
        mDataList = data;
        notifyDataSetChanged();
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.psdk_area_code, parent, false);
        return new AreaCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
        final Region region = mDataList.get(position);
        holder.mRegion.setText(region.regionName);
        holder.mAreaCode.setText("+" + region.regionCode);
        holder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(region);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        final RelativeLayout mContent;
        final TextView mRegion;
        final TextView mAreaCode;

        AreaCodeViewHolder(View itemView) {
            super(itemView);
            mContent = (RelativeLayout) itemView.findViewById(R.id.content);
            mRegion = (TextView) itemView.findViewById(R.id.phone_register_region);
            mAreaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }
}
