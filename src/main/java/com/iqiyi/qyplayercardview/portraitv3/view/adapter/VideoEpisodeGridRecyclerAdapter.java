/*
 * Shows episode blocks as a grid in a RecyclerView, with an optional single header view at adapter
 * position 0 that shifts every block index by one. Each block row takes its title from its first
 * button item and colors it by whether the block matches what the player captured at construction
 * is playing. It also overlays marks built from the block's first image and adds a bottom-right
 * corner mark when the download checker reports the episode finished. Clicks pass the bound block
 * to the listener. setData must be given a list before any rows appear.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.content.Context;
import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.portraitv3.view.adapter.EpisodeAdapterCallbacks.OnBlockClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.datahelper.VideoDataHelper;
import org.teldetix.video.download.DownloadChecker;
import org.teldetix.video.mode.PlayerModeContext;
import org.teldetix.video.player.CurrentVideoPlayStats;
import org.teldetix.video.player.PlayerHolder;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.card.v3.block.blockmodel.Block1Model;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class VideoEpisodeGridRecyclerAdapter extends RecyclerView.Adapter {

    Context mContext;
    View mHeaderView;
    ResourcesToolForPlugin mResourceTool;

    /**
     * Held by reference; rows are bound straight from this list, so its size must match what
     * getItemCount last reported.
     */
    List<Block> mBlocks;
    private int pageType = -1;
    private OnBlockClickListener listener;

    /**
     * Hash code of the PlayerHolder instance taken once at construction; the current-video check
     * and the play stats lookup both use it, so the adapter stays tied to that player.
     */
    private int playerId = 0;

    public VideoEpisodeGridRecyclerAdapter(Context context, int pageType, OnBlockClickListener clickListener) {
        mContext = context;
        playerId = PlayerHolder.getInstance().getHashCode();
        this.pageType = pageType;
        if (mContext != null) {
            mResourceTool = CardContext.getResourcesTool();
        }
        this.listener = clickListener;
    }


    /**
     * Only stores the list and sends no change notification, so the caller must refresh the
     * adapter itself.
     */
    public void setData(List<Block> blocks) {
        this.mBlocks = blocks;
    }

    /**
     * A holder built on the header view may lack R.id.sub_parent; then itemLayout and title stay
     * null, and the title lookup and font setup are skipped.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public RelativeLayout itemLayout;

        public ViewHolder(View itemView, ResourcesToolForPlugin resourceTool) {
            super(itemView);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.sub_parent);
            if (itemLayout != null) {
                title = (TextView) itemView.findViewById(R.id.playControlEpisodeAdapterTxt);
                title.setTypeface(CardFontFamily.getTypeFace(title.getContext(), "avenirnext-medium"));
            }
        }
    }

    /**
     * View type 0 wraps the shared header view; any other type inflates a fresh grid item, using
     * the v3 layout only when pageType is 1024.
     */
    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        ViewHolder vh = null;
        switch (i) {
            case 0:
                vh = new ViewHolder(mHeaderView, mResourceTool);
                break;
            default:
                if (pageType == 1024) {
                    vh = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.player_episode_griditem_v3, viewGroup, false),
                            mResourceTool);
                } else {
                    vh = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.player_episode_griditem, viewGroup, false),
                            mResourceTool);
                }

        }
        return vh;
    }

    public void bindItem(ViewHolder viewHolder, int position) {

        // The header itself is never rebound here; position 0 is skipped only while a header
        // exists.
        if (mHeaderView == null || position != 0) {

            if (mHeaderView != null) {
                // With a header, adapter position 3 maps to mBlocks index 2.
                position--;
            }

            if (mBlocks != null) {
                // The index is not range checked, so the list must not shrink without a
                // notification.
                final Block block = mBlocks.get(position);
                // Blocks without button items are not bound; the holder's title and click
                // listener are cleared instead.
                if (block != null && block.buttonItemList != null && block.buttonItemList.size() != 0) {
                    ((ViewHolder) viewHolder).title.setText(String.valueOf(block.buttonItemList.get(0).text));
                    // Binding the block only sets color, marks and download mark; the title text
                    // was set just before.
                    bindBlock(viewHolder, block);
                    ((ViewHolder) viewHolder).itemLayout.setOnClickListener(new View.OnClickListener() {
                        // The listener field is read at click time, so a null listener turns the
                        // click into a no-op.
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onBlockClick(block);
                            }
                        }
                    });
                } else {
                    ((ViewHolder) viewHolder).title.setText("");
                    ((ViewHolder) viewHolder).itemLayout.setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Album and tv ids both come from the click event data and stay empty strings when it is
     * missing; they feed the title color, then the marks, then the download mark, in that order.
     */
    private void bindBlock(ViewHolder viewHolder, Block block) {
        String aid = "";
        if (block != null && block.getClickEvent() != null && block.getClickEvent().data != null) {
            aid = block.getClickEvent().data.album_id;
        }

        String tid = "";
        if (block != null && block.getClickEvent() != null && block.getClickEvent().data != null) {
            tid = block.getClickEvent().data.tv_id;
        }

        applyTitleColor(viewHolder, aid, tid, block);

        if (block != null && block.imageItemList != null && !block.imageItemList.isEmpty()) {
            // Marks are attached only when the title's parent is a RelativeLayout, since that
            // parent is the container handed to the mark controller.
            if (viewHolder.title != null && viewHolder.title.getParent() instanceof RelativeLayout) {
                attachMarks(block, block.imageItemList.get(0), (RelativeLayout) viewHolder.title.getParent(), viewHolder.title);
            }
        }
        updateDownloadMark(viewHolder, aid, tid);
    }

    /**
     * 修改标题的颜色
     * 1. 当前播放的分集：_pc 大于 0 时为 CFA972，否则为 0BBE06
     * 2. 其他分集：333333
     */
    private void applyTitleColor(ViewHolder viewHolder, String aid, String tid, Block block) {
        if (isCurrentEpisode(aid, tid, block)) {
            // A missing or non-numeric _pc leaves progress at 0; for example "abc" throws, the
            // trace is printed, and the zero-progress color is used.
            int progress = 0;
            try {
                if (block.other != null && !TextUtils.isEmpty(block.other.get("_pc"))) {
                    progress = Integer.parseInt(block.other.get("_pc"));
                }
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (progress > 0) {
                viewHolder.title.setTextColor(0xFFCFA972);
            } else {
                viewHolder.title.setTextColor(0xFF0BBE06);
            }
        } else {
            viewHolder.title.setTextColor(0xFF333333);
        }
    }

    /**
     * An id match counts only when pageType is not 512. Otherwise, or when the ids don't match,
     * the block's click-event url is compared with the session id of the same player's play stats.
     */
    private boolean isCurrentEpisode(String aid, String tid, Block block) {
        boolean isCurrentEpisode = false;

        if (pageType != 512 && VideoDataHelper.isCurrentVideo(aid, tid, playerId)) {
            isCurrentEpisode = true;
        } else {
            // This branch reads the url from the click event data; a block without it has no url.
            String url = block.getClickEvent() != null && block.getClickEvent().data != null
                    ? block.getClickEvent().data.url : null;
            // An empty url never matches.
            if (TextUtils.isEmpty(url)) {
                isCurrentEpisode = false;
            } else {
                isCurrentEpisode = TextUtils.equals(url, CurrentVideoPlayStats.getInstance(playerId).getSessionId());
            }
        }

        return isCurrentEpisode;
    }

    private void updateDownloadMark(ViewHolder viewHolder, String aid, String tid) {
        // An empty or "0" tv id falls back to the album id for the download check, so aid "123"
        // with tid "0" checks ("123", "123").
        if (StringUtils.isEmpty(tid) || tid.equals("0")) {
            tid = aid;
        }
        // The previous corner mark is kept as a tag on the item layout and removed first, so a
        // recycled holder neither stacks marks nor keeps a stale one.
        Object cornerMarkTag = viewHolder.itemLayout.getTag(R.id.episode_bottom_right_corner_mark);
        if (cornerMarkTag instanceof ImageView) {
            final ImageView cornerMark = (ImageView) cornerMarkTag;
            viewHolder.itemLayout.removeView(cornerMark);
        }
        if (DownloadChecker.checkTVHasDownloadFinish(aid, tid)) {
            addCornerMark(viewHolder.itemLayout, R.drawable.player_download_finish_2);
        }
    }

    /**
     * Adds a wrap-content ImageView aligned to the container's bottom-right and stores it under
     * the corner-mark tag, so the next updateDownloadMark can remove it.
     */
    private void addCornerMark(final RelativeLayout containerLayout, @DrawableRes final int markResource) {
        if (containerLayout != null) {
            final ImageView cornerMark = new ImageView(containerLayout.getContext());
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            cornerMark.setImageResource(markResource);
            containerLayout.addView(cornerMark, params);
            containerLayout.setTag(R.id.episode_bottom_right_corner_mark, cornerMark);
        }
    }

    private void attachMarks(final Block block, final Image image, final RelativeLayout containerLayout, final View anchorView) {
        CardHelper helper = CardHelper.getInstance();
        if (helper != null) {
            if (helper.getMarkViewController() != null) {
                // Each mark is turned into a view model keyed by its area, and entries the builder
                // returns null for are dropped. With no marks the map stays empty, but the
                // controller is still called on every bind.
                Map<String, AbsMarkViewModel> markModels = new HashMap<>();
                IMarkViewController mvController = helper.getMarkViewController();
                Map<String, Mark> marks = image != null ? image.marks : null;
                if (marks != null) {
                    for (Map.Entry<String, Mark> entry : marks.entrySet()) {
                        Mark mark = entry.getValue();
                        String area = entry.getKey();
                        AbsMarkViewModel otherModel = mvController.getMarkViewBuilder().build(area, mark, CardContext.isSimpleChinese());
                        if (otherModel != null) {
                            markModels.put(area, otherModel);
                        }
                    }
                }
                // The block is wrapped in a Block1Model and passed with the built models, the
                // container and the title as anchor.
                mvController.attachMarkView(new Block1Model(null, null, block, null),
                        markModels, null, containerLayout, anchorView, new CardResourcesTool(PlayerModeContext.appContext), helper);
            }
        }
    }

    public boolean isHeader(int position) {
        return mHeaderView != null && position == 0;
    }

    public boolean hasHeader() {
        return mHeaderView != null;
    }

    @Override
    public int getItemViewType(int position) {
        // createItemViewHolder relies on these values: 0 for the header and 1 for every block row.
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // For example, 10 blocks plus a header give 11 items.
        return (mBlocks == null ? 0 : mBlocks.size()) + getHeaderViewCount();
    }

    public int getHeaderViewCount() {
        return mHeaderView == null ? 0 : 1;
    }

    /**
     * A null header is ignored and the same instance again does nothing. A different instance
     * replaces the old one and is announced as a change at position 0, while a first header is an
     * insert that shifts every row down.
     */
    public void addHeaderView(View header) {
        if (header == null) {
            return;
        }
        if (mHeaderView != null) {
            if (mHeaderView != header) {
                this.mHeaderView = header;
                notifyItemChanged(0);
            }
        } else {
            this.mHeaderView = header;
            notifyItemInserted(0);
        }
    }

    public void removeHeader() {
        if (mHeaderView != null) {
            // The removal at position 0 is announced before the field is cleared.
            notifyItemRemoved(0);
            this.mHeaderView = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindItem((ViewHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

}
