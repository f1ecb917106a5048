/*
 * Binds the first block of an episode-info card into a poster, score, source icon, play, download
 * and see-more buttons, up to four meta lines and a local play-record line. bindViewData drives
 * the whole bind. It sets the download button first, and that result decides whether a see-more
 * button appears and which EventData the poster and root view fire. It then applies the flags read
 * from block.other and lays out the meta lines, capping their line counts by measured text width.
 * The click bundles are built once from the constructor and exist only when isInSearchPage is set;
 * otherwise they stay null and are passed on as null. sMaxMetaTextWidth is computed at the first
 * measurement and reused by later binds of this model.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.velreren.card.R;
import com.velreren.card.tool.LocalPlayRecordUtils;
import com.velreren.card.tool.TitleFlashLightTool;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.model.unit.EVENT;
import org.velreren.basecore.card.model.unit.TEXT;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.utils.ScreenTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;
import org.velreren.video.module.playrecord.exbean.RC;

/**
 * 剧集信息卡片
 */
public class EpisodeInfoCardModel extends AbstractCardItem<EpisodeInfoCardModel.ViewHolder> {
    /**
     * Key in block.other whose value "1" swaps the play button for the extra see-more button,
     * which is bound to the default click data.
     */
    private static final String OTHER_VIDEO_INFO_EXTRA_TYPE = "no_playshow";

    private int sMaxMetaTextWidth = 0;

    /**
     * Per-target extras handed to bindClickData; each stays null unless initExtra ran while on the
     * search page.
     */
    private Bundle posterBundle;
    private Bundle playBundle;
    private Bundle downloadBundle;
    private Bundle seeMoreBundle;
    private Bundle rootBundle;

    public EpisodeInfoCardModel(CardStatistics statistics, List<_B> list, CardModelHolder holder) {
        super(statistics, list, holder);
        initExtra();
    }

    /**
     * Each bundle gets a fixed CLICK_PTYPE and an s_ptype that embeds ptype; for example, ptype
     * "3" gives the poster "1-3-1" and the play button "1-3-4". It runs from the constructor, so
     * it reads ptype and isInSearchPage as they are at that moment.
     */
    protected void initExtra() {
        if (isInSearchPage) {
            posterBundle = new Bundle();
            posterBundle.putString("CLICK_PTYPE", "1-1");
            posterBundle.putString("s_ptype", "1-" + ptype + "-1");

            playBundle = new Bundle();
            playBundle.putString("CLICK_PTYPE", "1-3");
            playBundle.putString("s_ptype", "1-" + ptype + "-4");

            downloadBundle = new Bundle();
            downloadBundle.putString("CLICK_PTYPE", "1-2-3");
            downloadBundle.putString("s_ptype", "1-" + ptype + "-3");

            rootBundle = new Bundle();
            rootBundle.putString("CLICK_PTYPE", "1-2");
            rootBundle.putString("s_ptype", "1-" + ptype + "-2");

            seeMoreBundle = new Bundle();
            seeMoreBundle.putString("CLICK_PTYPE", "1-7");
            seeMoreBundle.putString("s_ptype", "1-" + ptype + "-6");
        }
    }

    @Override
    public int getModelType() {
        return 86;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "card_episode_info");
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependence) {
        super.bindViewData(context, holder, resourceTool, dependence);

        // A null or empty list returns before any view is touched, so the holder keeps whatever an
        // earlier bind left in it.
        if (CollectionUtils.isNullOrEmpty(mBList)) {
            return;
        }
        setPadding(context, holder.mRootView, 12, 20, 12, 20);

        _B block = mBList.get(0);
        if (block == null) {
            return;
        }

        setPoster(block, holder.poster);

        // The root view is cast to RelativeLayout here, so the card_episode_info layout root must
        // be one or the bind throws.
        setMarks(this, holder, block, (RelativeLayout) holder.mRootView, holder.poster, resourceTool, dependence);

        bindScore(holder.scoreText, block);

        bindSourceIcon(holder.srcIcon, block, resourceTool);

        // This must run before the see-more check below, which reads btnDownload's visibility to
        // decide whether the see-more button may appear.
        bindDownload(holder, block);

        // Reset first so a recycled view does not keep an earlier card's see-more button; it is
        // shown again only in the branch below.
        holder.btnSeeMore.setVisibility(View.GONE);

        EventData moreEvent = null;
        // The see-more button appears only when the download button is hidden and extra_events
        // holds a "button" event. In that case the poster and root view fire that event instead of
        // the default click.
        if (holder.btnDownload.getVisibility() == View.GONE && block.extra_events != null) {
            moreEvent = new EventData(this, block);
            EVENT event = block.extra_events.get("button");
            if (event != null) {
                moreEvent.event = event;
                holder.btnSeeMoreText.setText(moreEvent.event.txt);
                holder.bindClickData(holder.btnSeeMore, moreEvent, seeMoreBundle);
                holder.btnSeeMore.setVisibility(View.VISIBLE);
            } else {
                // Cleared so that the poster and root view fall back to the default click data.
                moreEvent = null;
            }
        }

        bindMeta(block, resourceTool, holder.metaTexts);

        // This is the default click event of the first block, used by the play and download
        // buttons in every case.
        EventData clickData = getClickData(0);
        if (moreEvent != null) {
            holder.bindClickData(holder.poster, moreEvent, posterBundle);
            holder.bindClickData(holder.mRootView, moreEvent, rootBundle);
        } else {
            holder.bindClickData(holder.poster, clickData, posterBundle);
            holder.bindClickData(holder.mRootView, clickData, rootBundle);
        }
        holder.bindClickData(holder.btnPlay, clickData, playBundle);
        holder.bindClickData(holder.btnDownload, clickData, 5, downloadBundle);

        // These are the default states before the block.other flags are applied. When block.other
        // is null they stand, and playText keeps its current text.
        holder.btnPlay.setVisibility(View.VISIBLE);
        holder.btnSeeMoreExtra.setVisibility(View.GONE);
        if (block.other != null) {
            String otherNoPlayShowFlag = block.other.get(OTHER_VIDEO_INFO_EXTRA_TYPE);
            // With no_playshow set to "1" and a click event present, play becomes INVISIBLE, which
            // keeps its space, and the extra see-more button shows the click event's text.
            if ("1".equals(otherNoPlayShowFlag)) {
                if (null != clickData && clickData.event != null) {
                    holder.btnPlay.setVisibility(View.INVISIBLE);
                    holder.btnSeeMoreExtra.setVisibility(View.VISIBLE);
                    holder.btnSeeMoreTextExtra.setText(clickData.event.txt);
                    holder.bindClickData(holder.btnSeeMoreExtra, clickData, seeMoreBundle);
                }
            }

            String itemShowType = block.other.get("item_show_type");
            // When item_show_type is "1", play is hidden and its label is left as it was.
            // Otherwise the label is outsite_pay_btn when present, or the default play string.
            if ("1".equals(itemShowType)) {
                holder.btnPlay.setVisibility(View.INVISIBLE);
            } else {
                if (block.other.get("outsite_pay_btn") != null) {
                    holder.playText.setText(block.other.get("outsite_pay_btn"));
                } else {
                    holder.playText.setText(R.string.card_episode_info_play);
                }
            }

            // The free-info line is shown only when outsite_free_video is present; it is hidden
            // otherwise so a recycled view does not keep an old line.
            if (block.other.get("outsite_free_video") != null) {
                holder.freeInfoText.setText(block.other.get("outsite_free_video"));
                holder.freeInfoText.setVisibility(View.VISIBLE);
            } else {
                holder.freeInfoText.setVisibility(View.GONE);
            }
        }

        //设置播放记录
        if (block.card == null || block.card.kvpairs == null || block.card.kvpairs.show_playrecord != 0) {
            // The play record is read unless the card's kvpairs set show_playrecord to 0; a
            // missing card or kvpairs counts as "show". Any exception here, such as from a null
            // click_event or data, hides the record line instead of failing the bind.
            try {
                String e = block.click_event.data.album_id;
                String tvId = block.click_event.data.tv_id;

                // The stored record is looked up by album id and tv id. When one is found, the
                // play label switches to the continue string, overriding the label set above.
                RC rc = LocalPlayRecordUtils.getRc(e, tvId);
                if (rc != null) {
                    String resultText;
                    // A non-empty sourceId other than "0" gives the tvYear form. Otherwise, a
                    // channelId other than 1 with a videoOrder that is set and not "0" gives the
                    // episode-order form. Anything else shows only the time; for example,
                    // videoPlayTime 125 shows "2分5秒".
                    if (!StringUtils.isEmpty(rc.sourceId) && !"0".equals(rc.sourceId)) {
                        resultText = context.getString(R.string.play_record_3, rc.tvYear, formatSeconds(rc.videoPlayTime));
                    }
                    else if (rc.channelId != 1 && !StringUtils.isEmpty(rc.videoOrder) && !"0".equals(rc.videoOrder)) {
                        resultText = context.getString(R.string.play_record_2, rc.videoOrder, formatSeconds(rc.videoPlayTime));
                    }
                    else {
                        resultText = context.getString(R.string.play_record_1, formatSeconds(rc.videoPlayTime));
                    }

                    holder.recordInfo.setText(resultText);
                    holder.recordInfo.setVisibility(View.VISIBLE);
                    holder.playText.setText(R.string.play_continue);
                } else {
                    holder.recordInfo.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                holder.recordInfo.setVisibility(View.GONE);
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            holder.recordInfo.setVisibility(View.GONE);
        }
    }

    @NonNull
    private String formatSeconds(long seconds) {
        return (seconds / 60) + "分" + (seconds % 60) + "秒";
    }

    /**
     * The score comes from qy_score in block.other; the view is hidden when the value is absent or
     * empty.
     */
    private void bindScore(TextView scoreText, _B block) {
        String scoreStr = getValueFromOther(block, "qy_score");
        if (TextUtils.isEmpty(scoreStr)) {
            scoreText.setVisibility(View.GONE);
        } else {
            scoreText.setVisibility(View.VISIBLE);
            scoreText.setText(scoreStr);
        }
    }

    /**
     * The button is visible only when dl_ctrl is "1". An empty or missing dl_level leaves level at
     * 0. A level of 20 or more, for example "25", shows the flag icon and gives a 6dp right
     * margin; a lower level hides the flag and resets the margin to 0 for recycled views.
     */
    private void bindDownload(ViewHolder holder, _B block) {
        String dlLevel = getValueFromOther(block, "dl_level");
        if ("1".equals(getValueFromOther(block, "dl_ctrl"))) {
            holder.btnDownload.setVisibility(View.VISIBLE);
            int level = 0;
            if (!TextUtils.isEmpty(dlLevel)) {
                level = StringUtils.getInt(dlLevel, 0);
            }
            boolean showFlag = level >= 20;
            holder.downloadIcon.setVisibility(showFlag ? View.VISIBLE : View.GONE);

            // The cast assumes btnDownload's parent gives it margin layout params; requestLayout
            // below makes the margin change take effect.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.btnDownload.getLayoutParams();
            if (showFlag) {
                params.rightMargin = UIUtils.dip2px(6.0F);
            } else {
                params.rightMargin = 0;
            }
            holder.btnDownload.requestLayout();
        } else {
            holder.btnDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null both when block.other is missing and when the key is absent, so callers handle
     * the two cases the same way.
     */
    private String getValueFromOther(_B block, String key) {
        return block.other != null ? block.other.get(key) : null;
    }

    private void bindMeta(_B block, ResourcesToolForPlugin resourceTool, TextView[] metaTexts) {
        if (null == block
                || null == block.meta) {
            return;
        }
        int curSize = block.meta.size();
        int textViewLength = metaTexts.length;

        // For example, 6 meta entries bind all 4 views, while 2 entries bind views 0 and 1 and
        // hide views 2 and 3 at the end.
        int cardsize = Math.min(curSize, textViewLength);
        for (int i = 0; i < cardsize; i++) {
            TEXT text = block.meta.get(i);
            TextView view = metaTexts[i];

            if (i == 0 || i == 3) {
                view.setMaxLines(1);
                if (i == 0 && text != null && !TextUtils.isEmpty(text.text) && text.text.contains("<<<")) {
                    view.setText(TitleFlashLightTool.getTitleFlashLightSp(text.text));
                    view.setVisibility(View.VISIBLE);
                } else {
                    setMeta(text, resourceTool, view);
                }
                continue;
            }

            if (null != text && !TextUtils.isEmpty(text.text)) {
                if (text.max_line > 0) {
                    setMaxLine(view, text.max_line);
                } else {
                    Rect textRect = new Rect();
                    // The width is measured as one unbroken line with the view's current paint, so
                    // it is compared against the single-line limit.
                    view.getPaint().getTextBounds(text.text, 0, text.text.length(), textRect);
                    int width = textRect.width();

                    if (sMaxMetaTextWidth <= 0) {
                        initMaxWidth(view.getContext());
                    }

                    // For an overlong line, index 1 gets 3 lines when only 2 metas are bound and 2
                    // lines otherwise. Index 2 gets 2 lines when exactly 3 are bound and 1 line
                    // when 4 are bound.
                    if (width > sMaxMetaTextWidth) {
                        if (i == 1) {
                            if (cardsize == 2) {
                                setMaxLine(view, 3);
                            } else if (cardsize >= 3) {
                                setMaxLine(view, 2);
                            }
                        } else if (i == 2) {
                            if (cardsize == 3) {
                                setMaxLine(view, 2);
                            } else {
                                setMaxLine(view, 1);
                            }
                        }
                    }
                }
            }

            setMeta(text, resourceTool, view);
        }
        // Views beyond the bound count are hidden so that stale text from a recycled view does not
        // show.
        if (textViewLength > cardsize) {
            for (int i = cardsize; i < textViewLength; i++) {
                TextView tv = metaTexts[i];
                tv.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null meta hides the view. Any extra_type other than 5 clears the compound drawables, so a
     * reused view doesn't keep the ugc icon.
     */
    protected void setMeta(TEXT meta, ResourcesToolForPlugin resourceTool, TextView tv) {
        // A null tv is ignored. The extra_type 5 drawable is looked up by its resource name and
        // placed at the start with 10px padding.
        if (tv != null) {
            if (meta == null || TextUtils.isEmpty(meta.text)) {
                tv.setVisibility(View.GONE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(meta.text);
                if (meta.extra_type == 5) {
                    tv.setCompoundDrawablesWithIntrinsicBounds(resourceTool.getResourceIdForDrawable("meta_ugc_icon"), 0, 0, 0);
                    tv.setCompoundDrawablePadding(10);
                } else {
                    tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }
    }

    /**
     * The URL is stored as the view's tag before loadImage is called with only the view. An empty
     * URL clears the image so a recycled view drops the old icon.
     */
    private void bindSourceIcon(ImageView srcIcon, _B block, ResourcesToolForPlugin resourceTool) {
        String url = getValueFromOther(block, "site_icon");
        if (!TextUtils.isEmpty(url)) {
            srcIcon.setTag(url);
            ImageLoader.loadImage(srcIcon);
        } else {
            srcIcon.setImageDrawable(null);
        }
    }

    private void initMaxWidth(Context context) {
        // screen width - 2 * 10dp - 115dp - 10
        sMaxMetaTextWidth = ScreenTool.getWidth(context) - dpToPx(context, 10) * 2 - dpToPx(context, 115) - 10;
    }

    /**
     * The cast truncates; for example, 115dp at density 2.75 gives 316.25, which becomes 316px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public ViewHolder onCreateViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(itemView, resourceTool);
    }

    /**
     * Views are resolved by id name in field initializers, which run after the super constructor.
     * metaTexts[0] is the title, and indexes 1 to 3 map to episode_meta_info1 to
     * episode_meta_info3.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView poster = (ImageView) findViewById("poster");
        ImageView srcIcon = (ImageView) findViewById("episode_info_source_img");
        ImageView downloadIcon = (ImageView) findViewById("episode_info_download_flag");

        View btnPlay = findViewById("episode_info_play_btn");
        View btnSeeMore = findViewById("episode_info_more_btn");
        TextView btnSeeMoreText = (TextView) findViewById("episode_info_more_text");
        View btnSeeMoreExtra = findViewById("episode_info_more_btn_extra");
        TextView btnSeeMoreTextExtra = (TextView) findViewById("episode_info_more_text_extra");
        View btnDownload = findViewById("episode_info_download_btn");
        TextView scoreText = (TextView) findViewById("episode_info_score");
        TextView playText = (TextView) findViewById("episode_info_play_text");
        TextView recordInfo = (TextView) findViewById("local_record_info");
        TextView freeInfoText = (TextView) findViewById("episode_info_freeinfo");

        TextView[] metaTexts = new TextView[4];

        public ViewHolder(View root, ResourcesToolForPlugin resourceTool) {
            super(root, resourceTool);
            for (int i = 0; i < metaTexts.length; i++) {
                metaTexts[i] = (TextView) findViewById(i == 0 ? "episode_info_title" : "episode_meta_info" + (i));
            }
        }
    }
}
