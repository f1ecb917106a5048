/*
 * Builds a ranking header card, inflated from card_run_man_rank_header, that shows an icon before
 * the top banner's card name. On bind, the icon is made visible and sized from the header text's
 * own paint, so it follows the text size. The name is then written with leading spaces. With no
 * top banner or an empty card name, nothing is bound and both views keep their layout state.
 */
package com.velreren.card.viewmodel.special;

import android.content.Context;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.CardTopBanner;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardHeader;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class RunManRankHeaderCardModel extends AbstractCardHeader<RunManRankHeaderCardModel.ViewHolder> {

    public RunManRankHeaderCardModel(CardStatistics stats, CardTopBanner topBannerModel, CardModelHolder mCardMessage) {
        super(stats, topBannerModel, mCardMessage);
    }

    @Override
    public int getModelType() {
        return 83;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin mResourceTool) {
        return inflateView(parent, mResourceTool, "card_run_man_rank_header");
    }

    @Override
    public void bindViewData(Context context, RunManRankHeaderCardModel.ViewHolder holder, ResourcesToolForPlugin resourceFinder,
                             IDependenceHandler dependenceHandler) {
        // Both checks must pass before anything is bound. A null banner, or a null or empty name,
        // leaves the icon and the text untouched.
        if (mTopBanner != null) {
            String text = mTopBanner.card_name;
            if (!TextUtils.isEmpty(text)) {
                bindByImageView(context, text, holder);
            }
        }
    }

    private void bindByImageView(Context context, String text, RunManRankHeaderCardModel.ViewHolder holder) {
        holder.iconImage.setVisibility(View.VISIBLE);
        TextPaint textPaint = holder.headerText.getPaint();
        // A fixed sample string that mixes CJK glyphs with Latin letters that rise above and drop
        // below the line. Its measured bounds give the glyph height used for the icon.
        String chinese = "测试sgh";
        Rect rect = new Rect();
        textPaint.getTextBounds(chinese, 0, chinese.length(), rect);
        // The bounds height becomes both the width and the height of the icon, which makes it a
        // square as tall as the sampled text.
        int chineseHejust = rect.height();
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The top margin is the font descent truncated to whole pixels, minus 2dp. For example, a
        // descent of 5.8px at density 3 gives 5 − 6 = −1, which moves the icon up by one pixel.
        int padding = (int) fontMetrics.descent - dptoPx(context, 2);
        // These new params replace any the icon got from the layout file, so it keeps only this
        // size and top margin and loses any positioning rules set there.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(chineseHejust, chineseHejust);
        layoutParams.topMargin = padding;
        holder.iconImage.setLayoutParams(layoutParams);

        // Four spaces go before the name, which leaves blank room at the start of the text.
        holder.headerText.setText("    " + text);
    }

    private int dptoPx(Context context, int dp) {
        // Converts dp to pixels and truncates toward zero; for example, 2dp at density 2.0 gives
        // 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View cardView, ResourcesToolForPlugin resourceFinder) {
        return new RunManRankHeaderCardModel.ViewHolder(cardView, resourceFinder);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {

        public TextView headerText;
        public ImageView iconImage;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceFinder) {
            super(rootView, resourceFinder);
            // Both views are looked up by resource name through resourceFinder, and
            // bindByImageView needs both of them to exist.
            headerText = (TextView) mRootView.findViewById(resourceFinder.getResourceIdForID("run_man_rank_header_text"));
            iconImage = (ImageView) mRootView.findViewById(resourceFinder.getResourceIdForID("run_man_rank_header_icon"));
        }
    }
}
