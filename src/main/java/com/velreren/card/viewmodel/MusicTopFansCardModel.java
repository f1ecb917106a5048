/*
 * Shows one fan entry of a ranking: the rank as one or two digit images, an avatar, a nickname, a
 * score line, and the song the fan supports with an optional play button. Only the first block of
 * the list is used. Its "other" map carries the rank, its meta list the name and score, and its
 * "video" extra event the song. bindViewData calls the base bind first, fills each view, and
 * passes the parsed rank to initRankNo, which picks digit drawables by name.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.event.EventData;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ResourcesTool;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

/**
 * @description : Adapt the Model of Music Top Fans
 */
public class MusicTopFansCardModel extends AbstractCardItem<MusicTopFansCardModel.ViewHolder> {

    /**
     * Views are looked up only when both the root view and the resource tool are given; with
     * either one null, every field stays null.
     */
    public class ViewHolder extends AbstractCardModel.ViewHolder {

        // Single-digit rank, or the tens digit of a two-digit rank
        public ImageView musicFansTop1;
        // Units digit of a two-digit rank
        public ImageView musicFansTop2;

        // Fan's avatar
        public ImageView headView;
        // Fan's nickname
        public TextView fansName;
        // Fan's support score
        public TextView fansScore;
        // Name of the supported song
        public TextView supportMusicName;
        // Play button for music works
        public ImageView playButton;

        public ViewHolder(View convertView, ResourcesToolForPlugin resourcesTool) {
            super(convertView, resourcesTool);
            if (convertView != null && resourcesTool != null) {
                musicFansTop1 = (ImageView) convertView.findViewById(resourcesTool.getResourceIdForID("music_top_fans_rank1"));
                musicFansTop2 = (ImageView) convertView.findViewById(resourcesTool.getResourceIdForID("music_top_fans_rank2"));
                headView = (ImageView) convertView.findViewById(resourcesTool.getResourceIdForID("music_top_fans_face"));
                fansName = (TextView) convertView.findViewById(resourcesTool.getResourceIdForID("music_top_fans_name"));
                fansScore = (TextView) convertView.findViewById(resourcesTool.getResourceIdForID("music_top_fans_score"));
                supportMusicName = (TextView) convertView.findViewById(resourcesTool.getResourceIdForID("support_music_name"));
                playButton = (ImageView) convertView.findViewById(resourcesTool.getResourceIdForID("support_music_player"));
            }
        }
    }

    public MusicTopFansCardModel(CardStatistics statistics, List<_B> blockList, CardModelHolder cardModelHolder) {
        super(statistics, blockList, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 163;
    }

    @Override
    public View createView(ViewGroup parent, ResourcesToolForPlugin resourceTool) {
        return inflateView(parent, resourceTool, "music_top_fans_item");
    }

    @Override
    public AbstractCardModel.ViewHolder onCreateViewHolder(View convertView, ResourcesToolForPlugin resourceTool) {
        return new ViewHolder(convertView, resourceTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder holder, ResourcesToolForPlugin resourceTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, holder, resourceTool, dependenceHandler);
        if (holder != null) {
            // Padding is reapplied on every bind, with 11 passed in the first and third slots and
            // 0 in the other two.
            int padding = 11;
            this.setPadding(context, holder.mRootView, padding, (float) 0, padding, (float) 0);
            if (CollectionUtils.valid(this.getBList())) {
                _B block = (_B) this.getBList().get(0);
                if (block != null) {
                    // set ranking
                    if (block.other != null && block.other.get("rankNo") != null) {
                        // The rank arrives as a string in the block's "other" map and is parsed
                        // here, before initRankNo is called. For example, "7" shows one digit
                        // image and "23" shows two.
                        initRankNo(Integer.parseInt(block.other.get("rankNo")), holder.musicFansTop1, holder.musicFansTop2);
                    }
                    //set fan image
                    holder.headView.setTag(block.img);
                    // The avatar URL was stored as the view's tag just before this call.
                    ImageLoader.loadImage(holder.headView);
                    // set fan name
                    this.setMeta(block, resourceTool, holder.fansName);
                    // set fan score
                    holder.fansScore.setText(context.getString(resourceTool.getResourceIdForString("video_info_score"), block.meta.get(1).text));
                    // set play button & supporting song name
                    if (block.extra_events != null) {
                        // The event is the "video" entry of extra_events, and the card's
                        // statistics are copied onto it. This path also needs block.card to be
                        // non-null.
                        EventData data = new EventData(this, block, block.extra_events.get("video"));
                        data.cardStatistics = block.card.statistics;
                        holder.supportMusicName.setText(data.event.txt);

                        // Every path sets the button's visibility: shown, then hidden again
                        // without an album id, or hidden when there are no extra events. As a
                        // result, the button never keeps its state from an earlier bind.
                        holder.playButton.setVisibility(View.VISIBLE);
                        // Clicks on the button and on the song name are bound only when the event
                        // names an album id. Without one, the song name still shows as plain text.
                        if (!StringUtils.isEmpty(data.event.data.album_id)) {
                            holder.bindClickData(holder.playButton, data);
                            holder.bindClickData(holder.supportMusicName, data);
                        } else {
                            holder.playButton.setVisibility(View.GONE);
                        }
                    } else {
                        holder.playButton.setVisibility(View.GONE);
                    }
                    // The avatar and the nickname share the first click data, passed with index 0.
                    holder.bindClickData(holder.headView, getClickData(0), 0);
                    holder.bindClickData(holder.fansName, getClickData(0), 0);
                }
            }
        }
    }

    /**
     * Shows the rank as digit images: ranks 1 to 9 use one image, ranks below 100 use
     * a tens and a units image, where the digits 1, 2 and 3 take their grey variants.
     * Ranks of 100 and above hide both images.
     * @param rank the rank
     * @param top single digit or tens place
     * @param one units place
     */
    private void initRankNo(int rank, ImageView top, ImageView one) {
        // Any exception from a drawable lookup or an image update is caught and printed, and the
        // update stops at that point.
        try {
            int rankTens, rankOnes;
            // Rank 0 fails this test and falls into the next branch. There, 0 / 10 and 0 % 10 both
            // give 0, so both views show "music_top_fans_0".
            if (rank < 10 && rank > 0) {
                // single
                top.setImageResource(ResourcesTool.getResourceIdForDrawable("music_top_fans_" + rank));
                top.setVisibility(View.VISIBLE);
                one.setVisibility(View.GONE);
            } else if (rank < 100) {
                // Tens, units
                rankTens = rank / 10;
                // Worked example: rank 45 gives tens 4 and units 5, so the drawables are
                // "music_top_fans_4" and "music_top_fans_5". Rank 23 gives "music_top_fans_2_grey"
                // and "music_top_fans_3_grey". Rank 10 gives "music_top_fans_1_grey" and
                // "music_top_fans_0".
                rankOnes = rank % 10;
                if (rankTens == 1 || rankTens == 2 || rankTens == 3) {
                    // From here on, rankTens and rankOnes hold drawable resource ids instead of
                    // digits.
                    rankTens = ResourcesTool.getResourceIdForDrawable("music_top_fans_" + rankTens + "_grey");
                } else {
                    rankTens = ResourcesTool.getResourceIdForDrawable("music_top_fans_" + rankTens);
                }
                if (rankOnes == 1 || rankOnes == 2 || rankOnes == 3) {
                    rankOnes = ResourcesTool.getResourceIdForDrawable("music_top_fans_" + rankOnes + "_grey");
                } else {
                    rankOnes = ResourcesTool.getResourceIdForDrawable("music_top_fans_" + rankOnes);
                }
                top.setImageResource(rankTens);
                one.setImageResource(rankOnes);
                top.setVisibility(View.VISIBLE);
                one.setVisibility(View.VISIBLE);
            } else if (rank >= 100) {
                top.setVisibility(View.GONE);
                one.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }
}
