/*
 * Lists regions in a RecyclerView, one row per Region showing its name and its code after a "+",
 * so a code of 86 shows as "+86". Tapping a row returns that Region to whoever started the hosting
 * activity: it goes in as the "region" extra on the activity's own launch intent with RESULT_OK,
 * and then the activity finishes.
 */
package com.iqiyi.pui.areacode;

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

    private List<Region> mDataList;
    private Activity mActivity;

    public AreaCodeAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Only swaps the list reference and sends no change notification, so set it before the adapter
     * is attached or follow it with a notify call.
     */
    public void setDataList(List<Region> dataList) {
        mDataList = dataList;
    }

    @Override
    public AreaCodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return newViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AreaCodeViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    public AreaCodeViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row itself.
        return new AreaCodeViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.psdk_area_code, parent, false));
    }

    public void bindHolder(AreaCodeViewHolder viewHolder, int listPosition) {
        bindItem(viewHolder, listPosition);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so bindItem is never asked to read from it.
        return mDataList == null ? 0 : mDataList.size();
    }

    private void bindItem(AreaCodeViewHolder viewHolder, final int listPosition) {
        final Region region = mDataList.get(listPosition);
        viewHolder.regionView.setText(region.regionName);
        viewHolder.areaCodeView.setText("+" + region.regionCode);

        viewHolder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reusing the activity's own intent means the result also carries whatever extras
                // the activity was started with.
                Intent nIntent = mActivity.getIntent();
                nIntent.putExtra("region", region);
                mActivity.setResult(Activity.RESULT_OK, nIntent);
                mActivity.finish();

            }
        });
    }

    /**
     * Looks up the row's three views once per inflated row, so rebinding on scroll only sets text
     * and the click listener.
     */
    public class AreaCodeViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        TextView regionView;
        TextView areaCodeView;

        public AreaCodeViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout)itemView.findViewById(R.id.content);
            regionView = (TextView) itemView.findViewById(R.id.phone_register_region);
            areaCodeView = (TextView) itemView.findViewById(R.id.phone_register_area_code);
        }
    }
}
