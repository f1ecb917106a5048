/*
 * Renders a single-item info card with a poster, marks, title and meta lines, and a play button,
 * all sharing one click EventData. The constructor builds search-page pingback bundles first;
 * bindViewData then takes the first _B of mBList, binds poster and marks, lays out text through
 * bindMeta, and attaches the click data to the poster, play button and root, each with its own
 * bundle. bindMeta picks line limits by measuring text width against an available width that
 * initMaxWidth computes once from the screen and keeps in sMaxMetaTextWidth.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * 底部剧集模块顶部提示信息
 *
 */


public class OneBoxInfoCardModel extends AbstractCardItem<OneBoxInfoCardModel.ViewHolder> {

    /**
     * Pingback extras per clickable area; they stay null outside the search page, so bindClickData
     * gets null there.
     */
    private Bundle posterBundle;
    private Bundle playButtonBundle;
    private Bundle rootBundle;

    /**
     * Pixel width available to a meta line beside the poster; 0 means not yet computed, and
     * initMaxWidth fills it the first time a line needs it.
     */
    private int sMaxMetaTextWidth = 0;

    public OneBoxInfoCardModel(CardStatistics staticstics, List<_B> mList, CardModelHolder holder) {
        super(staticstics, mList, holder);
        // Runs in the constructor, so isInSearchPage and ptype must already be set by the super
        // constructor for the bundles to be created.
        initExtra();
    }

    protected void initExtra() {
        if (isInSearchPage) {
            posterBundle = new Bundle();
            posterBundle.putString("CLICK_PTYPE", "1-1");
            posterBundle.putString("s_ptype", "1-" + ptype + "-1");

            playButtonBundle = new Bundle();
            playButtonBundle.putString("CLICK_PTYPE", "1-3");
            playButtonBundle.putString("s_ptype", "1-" + ptype + "-4");

            rootBundle = new Bundle();
            rootBundle.putString("CLICK_PTYPE", "1-2");
            rootBundle.putString("s_ptype", "1-" + ptype + "-2");
        }
    }

    @Override
    public int getModelType() {
        return 329;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_one_box_info");

    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, viewHolder, resourceTool, dependence);
        if (!CollectionUtils.isNullOrEmpty(mBList)) {
            setPadding(context, viewHolder.mRootView, 12, 10, 12, 10);
            _B mBlock = mBList.get(0);
            if (mBlock != null) {
                setPoster(mBlock, viewHolder.poster);
                setMarks(this, viewHolder, mBlock, (RelativeLayout) viewHolder.mRootView, viewHolder.poster, resourceTool, dependence);
                bindMeta(mBlock, resourceTool, viewHolder.metaTexts);
                // The index-0 click data is shared by all three views; only the bundles differ,
                // which tells the pingback which area was tapped.
                EventData itemClickEvent = getClickData(0);
                viewHolder.bindClickData(viewHolder.poster, itemClickEvent, posterBundle);
                viewHolder.bindClickData(viewHolder.btnPlay, itemClickEvent, playButtonBundle);
                viewHolder.bindClickData(viewHolder.mRootView, itemClickEvent, rootBundle);
                viewHolder.btnPlay.setVisibility(View.VISIBLE);
                // The play label takes the event's txt; with no event the label is left unchanged.
                if (itemClickEvent.event != null) {
                    viewHolder.playText.setText(itemClickEvent.event.txt);
                }
            }
        }
    }

    /**
     * Binds at most metaTexts.length entries; for example, four meta entries with two views give
     * cnt 2, so only entries 0 and 1 are shown.
     */
    private void bindMeta(_B mBlock, ResourcesToolForPlugin resourceTool, TextView[] metaTexts) {
        if (mBlock != null && mBlock.meta != null) {
            int cnt = mBlock.meta.size();
            int total = metaTexts.length;
            cnt = Math.min(cnt, total);
            for (int i = 0; i < cnt; i++) {
                TEXT meta = mBlock.meta.get(i);
                TextView text = metaTexts[i];
                // The title (index 0) and index 3 are always held to one line; other indexes get
                // limits from max_line or from the measured width.
                if (i == 3 || i == 0) {
                    text.setMaxLines(1);
                    // A title containing the "<<<" marker is rendered as a styled span from
                    // TitleFlashLightTool instead of plain text.
                    if (i == 0 && meta != null && !TextUtils.isEmpty(meta.text) && meta.text.contains("<<<")) {
                        text.setText(TitleFlashLightTool.getTitleFlashLightSp(meta.text));
                        text.setVisibility(View.VISIBLE);
                        // Flash-light titles skip setMeta, so this view's drawable is left
                        // untouched.
                        continue;
                    }
                } else if (meta != null && !TextUtils.isEmpty(meta.text)) {
                    // A positive max_line from the data takes priority over width measurement.
                    if (meta.max_line > 0) {
                        setMaxLine(text, meta.max_line);
                    } else {
                        Rect bounds = new Rect();
                        TextPaint paint = text.getPaint();
                        // Measures the text as one line with the view's own paint, so the width
                        // depends on that TextView's current text size.
                        paint.getTextBounds(meta.text, 0, meta.text.length(), bounds);
                        int textWidth = bounds.width();
                        if (sMaxMetaTextWidth <= 0) {
                            initMaxWidth(text.getContext());
                        }

                        // Only text wider than the available width gets a line cap; at index 1 it
                        // is 3 lines when there are exactly 2 entries and 2 lines when there are 3
                        // or more.
                        if (textWidth > sMaxMetaTextWidth) {
                            if (i == 1) {
                                if (cnt == 2) {
                                    setMaxLine(text, 3);
                                } else if (cnt >= 3) {
                                    setMaxLine(text, 2);
                                }
                            } else if (i == 2) {
                                if (cnt == 3) {
                                    setMaxLine(text, 2);
                                } else {
                                    setMaxLine(text, 1);
                                }

                            }
                        }
                    }
                }
                // setMeta hides the view when the entry is null or its text is empty.
                setMeta(meta, resourceTool, text);
            }
            // Views beyond the bound entries are hidden; with one meta entry, metaTexts[1] goes
            // GONE.
            if (total > cnt) {
                for (int i = cnt; i < total; i++) {
                    metaTexts[i].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Does nothing when the view is null. extra_type 5 adds the "meta_ugc_icon" drawable on the
     * left with 10px padding; every other type clears the compound drawables so a reused view does
     * not keep the icon.
     */
    protected void setMeta(TEXT meta, ResourcesToolForPlugin mResourceTool, TextView text) {
        if (text != null) {
            if (meta == null || TextUtils.isEmpty(meta.text)) {
                text.setVisibility(View.GONE);
            } else {
                text.setVisibility(View.VISIBLE);
                text.setText(meta.text);
                if (meta.extra_type == 5) {
                    text.setCompoundDrawablesWithIntrinsicBounds(mResourceTool.getResourceIdForDrawable("meta_ugc_icon"), 0, 0, 0);
                    text.setCompoundDrawablePadding(10);
                } else {
                    text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }

    }

    /**
     * Worked example: a 1080px screen at density 3 gives 10dp = 30px and 115dp = 345px, so 1080 −
     * 60 − 345 − 10 = 665px; the final 10 is raw pixels, not dp.
     */
    private void initMaxWidth(Context context) {
        int padding = (int) dpToPx(context, 10);
        int posterWidth = (int) dpToPx(context, 115);
        int width = ScreenTool.getWidth(context);
        sMaxMetaTextWidth = width - padding * 2 - posterWidth - 10;
    }

    private float dpToPx(Context context, int value) {
        // Converts dp to pixels with the display metrics; the float is truncated by the int casts
        // in initMaxWidth.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster;
        TextView playText;
        View btnPlay;
        TextView[] metaTexts;

        public ViewHolder(View rootView, ResourcesToolForPlugin resourceTool) {
            super(rootView, resourceTool);
            // Only two meta views exist, the title and "episode_meta_info1", so cnt in bindMeta is
            // at most 2.
            metaTexts = new TextView[2];
            poster = (ImageView) findViewById("poster");
            playText = (TextView) findViewById("episode_info_play_text");
            btnPlay = findViewById("episode_info_play_btn");
            TextView textView;
            for (int i = 0; i < metaTexts.length; i++) {
                textView = (TextView) findViewById(i == 0 ? "episode_info_title" : ("episode_meta_info" + String.valueOf(i)));
                metaTexts[i] = textView;
            }
        }

    }
}
