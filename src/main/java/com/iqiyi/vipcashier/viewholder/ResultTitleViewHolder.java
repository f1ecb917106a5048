/*
 * Renders the title row of the payment result list by showing the name from the first entry of the
 * view model's data list. For view type 4 it also shows a rounded image loaded from a fixed URL
 * and pulls the title up to an 8 dp top margin. For any other view type it hides the image and
 * uses an 18 dp top margin.
 */
package com.iqiyi.vipcashier.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.basepay.imageloader.ImageLoader2;
import com.iqiyi.psdk.base.utils.StringUtils2;
import com.iqiyi.vipcashier.R;
import com.iqiyi.vipcashier.adapter.VipResultAdapter;
import com.iqiyi.vipcashier.model.VipPayResultData;
import com.iqiyi.vipcashier.model.VipResultViewModel;

public class ResultTitleViewHolder extends VipResultAdapter.BaseViewHolder {
    private TextView titleView;
    private ImageView radiusImage;


    public ResultTitleViewHolder(View itemView, Context context, VipResultAdapter.ResultActionListener listener) {
        super(itemView, context, listener);
        titleView = itemView.findViewById(R.id.left_title);
        radiusImage = itemView.findViewById(R.id.raidus_img);
    }

    @Override
    protected void bind(int position, VipResultViewModel viewModel) {
        String mViptype = viewModel.mViptype;
        // Reads only index 0 and casts it to BigTitle, so the adapter must put a BigTitle first in
        // baseDataList; an empty list or another type throws here.
        VipPayResultData.BigTitle data = (VipPayResultData.BigTitle) viewModel.baseDataList.get(0);
        String titleName = data.name;
        titleView.setText(titleName);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        if (params != null) {
            // With the image shown the title sits closer to the top: 8 dp here against 18 dp
            // otherwise, each turned into pixels for the current display density.
            if (viewModel.viewtype == 4) {
                radiusImage.setVisibility(View.VISIBLE);
                // The URL goes into the view tag because ImageLoader2.loadImage receives only the
                // ImageView and takes its source from there.
                radiusImage.setTag("http://img.cdn.example/lequ/20210825/59ed4df7-ed5e-444b-a031-2229ed595fd1.png");
                ImageLoader2.loadImage(radiusImage);
                params.topMargin = StringUtils2.dipToPx(context, 8.0F);
            } else {
                radiusImage.setVisibility(View.GONE);
                params.topMargin = StringUtils2.dipToPx(context, 18.0F);
            }
            // The layout params are set back on the view so the changed top margin is applied in
            // the next layout pass.
            titleView.setLayoutParams(params);

        }
    }

}
