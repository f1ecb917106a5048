/*
 * Binds a list of Region entries into rows that show the region name and its code prefixed with
 * "+", and turns a tap on a row into the hosting activity's result. The list is handed in through
 * setmData and read again on every count and bind, and the adapter reports zero rows until a list
 * is set. Tapping a row puts that Region under the "region" extra of the activity's own launch
 * intent, sets RESULT_OK and finishes the activity.
 */
package com.iqiyi.pui.adapter;

import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.passportsdk.bean.Region;
import com.iqiyi.psdk.base.fontsize.FontSizeHelper;
import com.iqiyi.psdk.base.utils.StringUtils2;

import java.util.List;

import org.velreren.android.video.ui.account.R;

public class AreaCodeAdapter extends RecyclerView.Adapter<AreaCodeAdapter.AreaCodeViewHolder> {

    private List<Region> regions;

    private final Activity activity;

    public AreaCodeAdapter(Activity activity) {
        this.activity = activity;
    }

    private void bindRegion(@NonNull AreaCodeViewHolder holder, int position) {
        // Positions come straight from RecyclerView, so they index the list that getItemCount
        // measured.
        final Region region = regions.get(position);
        holder.region.setText(region.regionName);
        holder.areaCode.setText("+" + region.regionCode);
        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity's incoming intent is reused as the result intent, so any extras it
                // was launched with go back to the caller together with the chosen region.
                Intent intent = activity.getIntent();
                intent.putExtra("region", region);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        });
        // Sizes are applied in two passes: large-font mode sets 21dp, then an enabled font-size
        // setting overrides it with the "base_font_size_4-2" value, so with both on the second
        // pass wins.
        if (FontSizeHelper.isLargeFontMode()) {
            applyTextSize(holder.region, 21);
            applyTextSize(holder.areaCode, 21);
        }
        if (FontSizeHelper.isFontSizeEnabled()) {
            // The float size is cut to an int dp before conversion, e.g. 16.8 becomes 16.
            float size = FontSizeHelper.getFontSizeByKey("base_font_size_4-2");
            applyTextSize(holder.region, (int) size);
            applyTextSize(holder.areaCode, (int) size);
        }
    }


    private void applyTextSize(TextView textView, int textSize) {
        if (textView == null)
            return;
        // The dp value is converted to pixels here and set with COMPLEX_UNIT_PX, so the text view
        // does not scale it a second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                StringUtils2.dip2px(textSize));
    }

    @Override
    public int getItemCount() {
        // A list that was never set counts as empty.
        return regions == null ? 0 : regions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AreaCodeViewHolder holder, int position) {
        bindRegion(holder, position);
    }

    @NonNull
    @Override
    public AreaCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AreaCodeViewHolder(LayoutInflater.from(activity).inflate(R.layout.psdk_area_code, parent, false));
    }

    /**
     * Only stores the reference and issues no change notification; getItemCount and bindRegion
     * read this list directly.
     */
    public void setmData(List<Region> regions) {
        this.regions = regions;
    }


    public static class AreaCodeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout content;
        TextView region;
        TextView areaCode;

        public AreaCodeViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.content);
            region = itemView.findViewById(R.id.phone_register_region);
            areaCode = itemView.findViewById(R.id.phone_register_area_code);
        }
    }

}
