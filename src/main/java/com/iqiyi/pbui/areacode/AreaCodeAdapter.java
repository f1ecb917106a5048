/*
 * Backs a RecyclerView list of regions for an area-code picker, where each row shows a region name
 * and its "+"-prefixed calling code. The hosting Activity creates the adapter, supplies the list
 * through setmData, and inflates rows from psdk_area_code. Tapping a row stores the chosen Region
 * on the Activity's own intent under "region", returns it with RESULT_OK, and finishes the
 * Activity, so the picker closes in one tap.
 */
package com.iqiyi.pbui.areacode;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {
    /**
     * Held by reference and may be null until setmData is called; getItemCount treats null as an
     * empty list.
     */
    private List<Region> mDataList;
    private final Activity mActivity;

    public AreaCodeAdapter(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contentLayout;
        TextView regionNameView;
        TextView areaCodeView;

        public AreaCodeViewHolder(final View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.content);
            regionNameView = itemView.findViewById(R.id.phone_register_region);
            areaCodeView = itemView.findViewById(R.id.phone_register_area_code);
        }
    }

    /**
     * The listener captures this position's Region, so a recycled holder gets a fresh listener
     * bound to its new item on every bind.
     */
    private void setItemContent(final AreaCodeViewHolder holder, int position) {
        final Region region = mDataList.get(position);

        holder.regionNameView.setText(region.regionName);
        holder.areaCodeView.setText("+" + region.regionCode);
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the Activity's launching intent rather than a new one, so any extras it
                // already carries go back to the caller along with the chosen region.
                Intent intent = mActivity.getIntent();
                intent.putExtra("region", region);
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            }
        });

        // adjust font size here
        if (FontSizeHelper.isLargeFontMode()) {
            setTextSize(holder.regionNameView, 21);
            setTextSize(holder.areaCodeView, 21);
        }
    }

    private void setTextSize(TextView tv, int sizeSp) {
        if (tv == null) {
            return;
        }
        // The sp value is converted to pixels by StringUtils2.toPixels and then applied with the
        // pixel unit, so TextView does no further scaling.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, StringUtils2.toPixels((float) sizeSp));
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * Only stores the reference without notifying observers, so rows that are already bound keep
     * their old content until the adapter is refreshed.
     */
    public void setmData(List<Region> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
        setItemContent(holder, position);
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AreaCodeViewHolder(
                LayoutInflater.from(mActivity).inflate(R.layout.psdk_area_code, parent, false)
        );
    }

}
