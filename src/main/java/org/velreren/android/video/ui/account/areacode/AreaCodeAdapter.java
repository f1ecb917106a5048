/*
 * Shows each Region as a row with its name and dialing code. Tapping a row hands that Region back
 * to whoever started the hosting activity and closes it. The activity serves both to inflate rows
 * and to deliver the result. The list must be supplied through setmData before rows appear.
 */
package org.velreren.android.video.ui.account.areacode;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.passportsdk.bean.Region;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {

    private Activity mActivity;
    private List<Region> mDataList;
    public AreaCodeAdapter(Activity activity) {
        mActivity =activity;
    }

    /**
     * Only stores the reference and does not notify the RecyclerView. A caller changing data on a
     * shown list must trigger a refresh itself, for example notifyDataSetChanged.
     */
    public void setmData(List<Region> m){
        mDataList = m;
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.psdk_area_code,parent,false);
        return new AreaCodeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
           setItemContent(holder,position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so binding never reads from a list that was not set.
        if(null == mDataList)
            return 0;
        return mDataList.size();
    }

    /**
     * The code is prefixed with a plus sign: a regionCode of "86" is shown as "+86". The listener
     * captures this row's Region, so a recycled holder gets a fresh listener on each bind.
     */
    private void setItemContent(AreaCodeViewHolder holder , int position){
        final Region region = mDataList.get(position);
        holder.mRegion.setText(region.regionName);
        holder.mAreaCode.setText("+"+region.regionCode);
        holder.mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                    // The activity's own launching intent is reused as the result data. The chosen
                    // Region rides in it under the "region" key. RESULT_OK plus finish delivers it
                    // to the starter's result callback.
                    Intent intent = mActivity.getIntent();
                    intent.putExtra("region",region);
                    mActivity.setResult(Activity.RESULT_OK, intent);
                    mActivity.finish();
            }
        });
    }

    /**
     * Looks up the three row views once per inflated row, so binding only sets text and the
     * listener.
     */
    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout mContent;
        TextView mRegion;
        TextView mAreaCode;
        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            mContent = (RelativeLayout) itemView.findViewById(R.id.content);
            mRegion = (TextView) itemView.findViewById(R.id.phone_register_region);
            mAreaCode = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }
}
