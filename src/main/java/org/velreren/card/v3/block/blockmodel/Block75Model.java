/*
 * Shows weather data from the first meta item of the block: today's values on the left, and values
 * with the "tmr_" prefix on the right. The values come only from that meta's extra_attrs map and
 * are written directly into views the holder finds at construction. Alert and PM2.5 badges appear
 * only when both their text and their color are present. Missing text values clear their view, so
 * a recycled view keeps no stale text.
 */
package org.velreren.card.v3.block.blockmodel;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.ICardHelper;
import org.velreren.basecard.v3.layout.CardLayout;
import org.velreren.basecard.v3.viewholder.RowViewHolder;
import org.velreren.basecard.v3.viewmodel.block.BlockModel;
import org.velreren.basecard.v3.viewmodel.block.BlockParams;
import org.velreren.basecard.v3.viewmodel.row.AbsRowModel;
import org.velreren.basecard.v3.widget.ButtonView;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.widget.OuterFrameTextView;
import org.velreren.video.card.R;

public class Block75Model extends BlockModel<Block75Model.ViewHolder> {
    public Block75Model(AbsRowModel rowModel, CardLayout.CardRow row, Block block, BlockParams params) {
        super(rowModel, row, block, params);
    }

    public static class ViewHolder extends BlockModel.ViewHolder {
        /**
         * Filled in the constructor from the string ids "image0" and "image1". Entries can be
         * null; the else branches below check for that.
         */
        public ImageView[] mImageViews = new ImageView[2];
        public OuterFrameTextView mAlertText;
        public OuterFrameTextView mPmText;
        /**
         * Filled from "weather_textview0" to "weather_textview8". Indices 0–5 hold today's fields
         * and 6–8 hold tomorrow's.
         */
        public TextView[] mTextViews = new TextView[9];

        public ViewHolder(View view) {
            super(view);

            // The two badge views use ids 11 and 12, outside the 0–8 range of the array.
            mAlertText = (OuterFrameTextView) findViewById(R.id.weather_textview11);
            mPmText = (OuterFrameTextView) findViewById(R.id.weather_textview12);

            for (int i = 0; i < 2; i++) {
                mImageViews[i] = (ImageView) findViewByIdString("image" + i);
            }

            for (int i = 0; i < 9; i++) {
                mTextViews[i] = (TextView) findViewByIdString("weather_textview" + i);
            }
        }

        @Override
        protected void initImages() {

        }

        /**
         * Left empty: no meta views are registered because the text is written directly from
         * extra_attrs.
         */
        @Override
        protected void initMetas() {

        }

        @Override
        protected void initButtons() {
            buttonViewList = new ArrayList<>(2);

            ButtonView btn1 = (ButtonView) findViewById(R.id.button1);
            ButtonView btn2 = (ButtonView) findViewById(R.id.button2);

            buttonViewList.add(btn1);
            buttonViewList.add(btn2);
        }
    }

    @Override
    public int getLayoutId(Block block) {
        return R.layout.block_type_75;
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewData(RowViewHolder rowViewHolder, ViewHolder viewHolder, ICardHelper helper) {
        super.onBindViewData(rowViewHolder, viewHolder, helper);

        // Only the first meta item is used; any further items are ignored.
        if (mBlock == null || CollectionUtils.isNullOrEmpty(mBlock.metaItemList)) {
            return;
        }

        Meta meta = mBlock.metaItemList.get(0);

        bindViewDataLeft(meta, viewHolder);
        bindViewDataRight(meta, viewHolder);
    }

    private void bindViewDataLeft(Meta meta, ViewHolder viewHolder) {
        Map<String, String> extraData;
        String value;

        extraData = meta.extra_attrs;
        // With no extra_attrs, both bind methods return early and every view keeps the content of
        // its previous bind.
        if (extraData == null) return;

        // INVISIBLE keeps the badges' space in the layout. Example: an "alert" value with an empty
        // "alert_color" leaves the alert badge hidden.
        viewHolder.mAlertText.setVisibility(View.INVISIBLE);
        viewHolder.mPmText.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(extraData.get("alert")) && !TextUtils.isEmpty(extraData.get("alert_color"))) {
            viewHolder.mAlertText.setVisibility(View.VISIBLE);
            viewHolder.mAlertText.setText(extraData.get("alert"));
            viewHolder.mAlertText.setOuterFrameBgColor(ColorUtil.parseColor(extraData.get("alert_color")));
        }

        if (!TextUtils.isEmpty(extraData.get("pm25")) && !TextUtils.isEmpty(extraData.get("pm25_color"))) {
            viewHolder.mPmText.setVisibility(View.VISIBLE);
            viewHolder.mPmText.setText(extraData.get("pm25"));
            viewHolder.mPmText.setOuterFrameBgColor(ColorUtil.parseColor(extraData.get("pm25_color")));
        }

        //location
        if (viewHolder.mTextViews[0] != null) {
            value = extraData.get("title");
            setValueIfAvailable(viewHolder.mTextViews[0], value);
        }

        //temp
        if (viewHolder.mTextViews[1] != null) {
            value = extraData.get("temperature");
            setValueIfAvailable(viewHolder.mTextViews[1], value);
        }

        //weather
        if (viewHolder.mTextViews[2] != null) {
            value = extraData.get("weather");
            setValueIfAvailable(viewHolder.mTextViews[2], value);
        }

        //mintemp
        if (viewHolder.mTextViews[3] != null) {
            value = extraData.get("min_temp");
            setValueIfAvailable(viewHolder.mTextViews[3], value);
        }

        // max temp
        if (viewHolder.mTextViews[4] != null) {
            value = extraData.get("max_temp");
            setValueIfAvailable(viewHolder.mTextViews[4], value);
        }

        //desc
        if (viewHolder.mTextViews[5] != null) {
            value = extraData.get("desc");
            setValueIfAvailable(viewHolder.mTextViews[5], value);
        }

        //weatherIcon
        if (!TextUtils.isEmpty(extraData.get("weather_icon"))) {
            viewHolder.mImageViews[0].setTag(extraData.get("weather_icon"));
            ImageLoader.loadImage(viewHolder.mImageViews[0]);
        } else if (viewHolder.mImageViews[0] != null) {
            viewHolder.mImageViews[0].setTag(null);
            viewHolder.mImageViews[0].setImageDrawable(null);
        }
    }

    /**
     * Fills the tomorrow side the same way: "tmr_weather_icon" goes to image 1, and title, minimum
     * and maximum go to text views 6, 7 and 8.
     */
    private void bindViewDataRight(Meta meta, ViewHolder viewHolder) {
        Map<String, String> extraData = meta.extra_attrs;
        if (extraData == null) return;

        if (!TextUtils.isEmpty(extraData.get("tmr_weather_icon"))) {
            viewHolder.mImageViews[1].setTag(extraData.get("tmr_weather_icon"));
            ImageLoader.loadImage(viewHolder.mImageViews[1]);
        } else if (viewHolder.mImageViews[1] != null) {
            viewHolder.mImageViews[1].setTag(null);
            viewHolder.mImageViews[1].setImageDrawable(null);
        }

        setValueIfAvailable(viewHolder.mTextViews[6], extraData.get("tmr_title"));
        setValueIfAvailable(viewHolder.mTextViews[7], extraData.get("tmr_min_temp"));
        setValueIfAvailable(viewHolder.mTextViews[8], extraData.get("tmr_max_temp"));
    }

    /**
     * Clears the view when data is null or empty. Does nothing when the view is null.
     */
    private void setValueIfAvailable(TextView view, String data) {
        if (view != null) {
            view.setText(TextUtils.isEmpty(data) ? "" : data);
        }
    }
}
