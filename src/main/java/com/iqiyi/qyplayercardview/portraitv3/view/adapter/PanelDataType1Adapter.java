/*
 * Turns a list of Block records into tappable cells, each showing a cover image with overlaid
 * marks, up to three text rows and an optional download-finished badge. onBindViewHolder hands
 * each row to bindHolder, which reads the Block at that position and updates every view in the
 * holder. It resets each view on every bind, because holders are recycled. Taps go from the
 * ViewHolder's listener, through a weak reference, to onItemClick. That method gives the Block to
 * panelController and hides the panel only when the controller reports that it handled the click.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import androidx.annotation.DrawableRes;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.qyplayercardview.R;
import com.iqiyi.qyplayercardview.block.BlockSelectionUtils;
import com.iqiyi.qyplayercardview.portraitv3.util.DownloadHelper;
import com.iqiyi.qyplayercardview.portraitv3.view.PanelController;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.teldetix.video.mode.PlayerModeContext;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.statics.CardResourcesTool;
import org.velreren.basecard.v3.builder.mark.IMarkViewController;
import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.data.element.Meta;
import org.velreren.basecard.v3.helper.CardHelper;
import org.velreren.basecard.v3.viewmodel.mark.AbsMarkViewModel;
import org.velreren.basecore.widget.QiyiDraweeView;
import org.velreren.card.v3.block.blockmodel.Block1Model;

public class PanelDataType1Adapter extends RecyclerView.Adapter<PanelDataType1Adapter.ViewHolder> {

    /**
     * Blocks shown in adapter order. A null list means zero items, and null entries are left
     * unbound.
     */
    private List<Block> data;
    /**
     * Consulted only on item clicks; it decides whether a click was handled and hides the panel.
     */
    private PanelController panelController;

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root's XML layout parameters are not applied. The cast
        // requires the layout root to be a RelativeLayout.
        RelativeLayout v = (RelativeLayout) LayoutInflater.from(parent.getContext()).inflate(R.layout.panel_video_type1_item, null);
        ViewHolder holder = new ViewHolder(v, this);
        return holder;
    }

    /**
     * Fills the holder from data.get(position): the cover and marks, then the text rows and their
     * selected state, then the corner badge. Nothing is touched when the list or the entry is
     * null.
     */
    public void bindHolder(final ViewHolder viewHolder, final int position) {
        if (data != null && data.get(position) != null) {
            if (data.get(position).imageItemList != null && data.get(position).imageItemList.size() > 0) {
                final Image image = data.get(position).imageItemList.get(0);
                viewHolder.cover.setImageURI(data.get(position).imageItemList.get(0).url);
                // The cover's parent must be a RelativeLayout, because the mark views are attached
                // into it.
                attachMarks(data.get(position), image, (RelativeLayout) viewHolder.cover.getParent(), viewHolder.cover);
            } else {
                // The cast picks the String overload of setImageURI. attachMarks still runs with a
                // null image, so the mark controller is called with an empty mark map for this
                // block rather than skipped.
                viewHolder.cover.setImageURI((String) null);
                attachMarks(data.get(position), null, (RelativeLayout) viewHolder.cover.getParent(), viewHolder.cover);
            }
            // Computed here, but only applied to the text rows when metaItemList is non-null.
            boolean selection = BlockSelectionUtils.isSelected(data.get(position), position);
            if (data.get(position).metaItemList != null) {
                List<Meta> metaList = data.get(position).metaItemList;
                // A block_type of 318 lets the first row wrap to two lines; every other type gets
                // one line. The value is reset on each bind.
                if (data.get(position).block_type == 318) {
                    viewHolder.meta0.setMaxLines(2);
                } else {
                    viewHolder.meta0.setMaxLines(1);
                }

                if (metaList.size() > 0) {
                    viewHolder.meta0.setVisibility(View.VISIBLE);
                    viewHolder.meta0.setText(metaList.get(0).text);
                } else {
                    viewHolder.meta0.setVisibility(View.GONE);
                }
                // Unlike meta0 and meta2, meta1 is also hidden when its text is empty. For
                // example, a list of three with an empty second text shows rows 0 and 2 only.
                if (metaList.size() > 1 && !TextUtils.isEmpty(metaList.get(1).text)) {
                    viewHolder.meta1.setVisibility(View.VISIBLE);
                    viewHolder.meta1.setText(metaList.get(1).text);
                } else {
                    viewHolder.meta1.setVisibility(View.GONE);
                }
                if (metaList.size() > 2) {
                    viewHolder.meta2.setVisibility(View.VISIBLE);
                    viewHolder.meta2.setText(metaList.get(2).text);
                } else {
                    viewHolder.meta2.setVisibility(View.GONE);
                }

                // All three rows get the same selected flag, explicitly set both ways, so a
                // recycled holder never keeps the previous item's state.
                if (selection) {
                    viewHolder.meta0.setSelected(true);
                    viewHolder.meta1.setSelected(true);
                    viewHolder.meta2.setSelected(true);
                } else {
                    viewHolder.meta0.setSelected(false);
                    viewHolder.meta1.setSelected(false);
                    viewHolder.meta2.setSelected(false);
                }
            }


            // Runs even when metaItemList is null, so the badge always matches the current block.
            updateDownloadBadge(viewHolder, data.get(position));
        }

    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * The range check drops RecyclerView.NO_POSITION (-1), which getAdapterPosition returns when
     * the holder is not bound to a current item.
     */
    private void onItemClick(int adapterPosition) {
        if (adapterPosition >= 0 && adapterPosition < data.size()) {
            Block block = data.get(adapterPosition);
            // The panel closes only when handleBlockClick returns true. A false result leaves it
            // open.
            if (block != null && panelController.handleBlockClick(block)) {
                panelController.hidePanel();
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootView;
        private QiyiDraweeView cover;
        private TextView meta0;
        private TextView meta1;
        private TextView meta2;


        public ViewHolder(RelativeLayout view, PanelDataType1Adapter adapter) {
            super(view);
            this.rootView = view;
            cover = (QiyiDraweeView) view.findViewById(R.id.album_img);
            meta0 = (TextView) view.findViewById(R.id.album_meta0);
            meta1 = (TextView) view.findViewById(R.id.album_meta1);
            meta2 = (TextView) view.findViewById(R.id.album_meta2);
            // The adapter is held weakly, so the click listener does not keep it reachable. Once
            // it is collected, clicks do nothing.
            final WeakReference<PanelDataType1Adapter> adapterRef = new WeakReference<>(adapter);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PanelDataType1Adapter adapter = adapterRef.get();
                    if (adapter != null) {
                        // The position is read at click time rather than captured at bind time, so
                        // it follows later inserts and removals.
                        adapter.onItemClick(getAdapterPosition());
                    }
                }
            });
        }


    }

    /**
     * Builds a view model for each mark on the image, keyed by mark id, and asks the shared mark
     * controller to lay them over coverView inside imageWrapper. It does nothing when CardHelper
     * or its mark controller is absent.
     */
    protected void attachMarks(Block block, Image image, RelativeLayout imageWrapper, View coverView) {
        CardHelper cardHelper = CardHelper.getInstance();
        if (cardHelper != null) {
            if (cardHelper.getMarkViewController() != null) {
                Map<String, AbsMarkViewModel> markViewModelMap = new HashMap<>();
                IMarkViewController markViewController = cardHelper.getMarkViewController();

                // Marks come only from the image passed in, the block's first image, and none when
                // it is null.
                Map<String, Mark> markMap = (image != null ? image.marks : null);
                if (markMap != null) {
                    for (Map.Entry<String, Mark> entry : markMap.entrySet()) {
                        Mark mark = entry.getValue();
                        String markId = entry.getKey();
                        // The builder may return null for a mark. Such marks are left out of the
                        // map instead of being stored as null values.
                        AbsMarkViewModel markViewModel = markViewController.getMarkViewBuilder().build(markId, mark, CardContext.isSimpleChinese());
                        if (markViewModel != null) {
                            markViewModelMap.put(markId, markViewModel);
                        }
                    }
                }
                // The block is wrapped in a Block1Model with every other argument null, only so
                // the controller can receive it.
                markViewController.attachMarkView(new Block1Model(null, null, block, null), markViewModelMap, null, imageWrapper,
                        coverView, new CardResourcesTool(PlayerModeContext.appContext), cardHelper);


            }
        }
    }

    /**
     * The current badge is remembered as a tag on the root view. It is removed before the download
     * check, so a recycled holder neither keeps a stale badge nor stacks a second one.
     */
    private void updateDownloadBadge(ViewHolder holder, Block block) {
        Object badge = holder.rootView.getTag(R.id.episode_bottom_right_corner_mark);
        if (badge instanceof ImageView) {
            ImageView icon = (ImageView) badge;
            holder.rootView.removeView(icon);
        }
        if (DownloadHelper.isDownloadFinished(block)) {
            addCornerIcon(holder.rootView, R.drawable.player_download_finish_2);
        }
    }

    /**
     * Adds a new wrap-content ImageView pinned to the bottom-right corner. It records the view in
     * the tag that updateDownloadBadge reads, so the next bind can find and remove it.
     */
    private void addCornerIcon(RelativeLayout rootView, @DrawableRes int icon) {
        if (rootView != null) {
            ImageView imageView = new ImageView(rootView.getContext());
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            imageView.setImageResource(icon);
            rootView.addView(imageView, params);
            rootView.setTag(R.id.episode_bottom_right_corner_mark, imageView);
        }
    }
}
