/*
 * Shows a music chart entry: the first block's image, title and points text, plus a badge for rank
 * change. bindViewData fills the views from the first block. getRankNo turns the block's "rankNo"
 * and "lastRankNo" strings into a signed change, and that change picks the up, down or no-change
 * drawable and the number shown beside it. The whole root view clicks through to the first click
 * data.
 */
package com.velreren.card.viewmodel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import org.velreren.basecore.card.CardModelHolder;
import org.velreren.basecore.card.channel.IDependenceHandler;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.statistics.CardStatistics;
import org.velreren.basecore.card.view.AbstractCardItem;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class OneHoriImageForMusicTopCardModel extends AbstractCardItem<OneHoriImageForMusicTopCardModel.ViewHolder> {
    public OneHoriImageForMusicTopCardModel(CardStatistics cardStatistics,
            List<_B> blocks, CardModelHolder cardModelHolder) {
        super(cardStatistics, blocks, cardModelHolder);
    }

    @Override
    public int getModelType() {
        return 153;
    }

    @Override
    public View createView(ViewGroup viewGroup, ResourcesToolForPlugin resourcesTool) {
        return inflateView(viewGroup, resourcesTool, "card_one_hori_image_for_music_top");
    }

    @Override
    public ViewHolder onCreateViewHolder(View rootView, ResourcesToolForPlugin resourcesTool) {
        return new ViewHolder(rootView, resourcesTool);
    }

    @Override
    public void bindViewData(Context context, ViewHolder viewHolder,
            ResourcesToolForPlugin resourcesTool, IDependenceHandler dependenceHandler) {
        super.bindViewData(context, viewHolder, resourcesTool, dependenceHandler);
        setPadding(context, viewHolder.mRootView, 12.0f, 14.0f, 12.0f, 14.0f);

        if (!CollectionUtils.isNullOrEmpty(this.mBList)) {
            _B block = this.mBList.get(0);
            setPoster(block, viewHolder.mImageView);
            // setPoster runs first, then setMarks uses the same image view as its anchor.
            setMarks(this, viewHolder, block, (RelativeLayout) viewHolder.mRootView, viewHolder.mImageView, resourcesTool, dependenceHandler);
            setMeta(block, resourcesTool, viewHolder.mTitleText, viewHolder.mPointsText);
            // The badge shows movement only when both "rankNo" and "lastRankNo" are non-empty.
            // Otherwise it is cleared.
            if ((block.other != null) && (! StringUtils.isEmpty(block.other.get("rankNo"))) &&
                (! StringUtils.isEmpty(block.other.get("lastRankNo")))) {
                int difference = getRankNo(block.other.get("rankNo"), block.other.get("lastRankNo"));
                // A positive difference means the entry moved up, since a smaller rank number is
                // higher. For example, last 7 and now 3 gives 4, shown with the up label and "4".
                if (difference > 0) {
                    viewHolder.mRankImage.setImageResource(resourcesTool.getResourceIdForDrawable("music_top_rank_up_label"));
                    viewHolder.mRankText.setVisibility(View.VISIBLE);
                    viewHolder.mRankText.setText("" + String.valueOf(difference));
                } else if (difference < 0) {
                    viewHolder.mRankImage.setImageResource(resourcesTool.getResourceIdForDrawable("music_top_rank_down_label"));
                    viewHolder.mRankText.setVisibility(View.VISIBLE);
                    // A drop is shown by its size. For example, last 2 and now 5 gives -3, shown
                    // as "3" with the down label.
                    viewHolder.mRankText.setText("" + String.valueOf(Math.abs(difference)));
                } else {
                    // Zero also comes from values that fail to parse, so a rank of "abc" shows the
                    // no-change label with the text hidden.
                    viewHolder.mRankImage.setImageResource(resourcesTool.getResourceIdForDrawable("music_top_rank_no_change_label"));
                    viewHolder.mRankText.setVisibility(View.GONE);
                }
            } else {
                // Holders are reused, so the drawable is cleared and the text hidden; otherwise a
                // previous entry's badge would stay on screen.
                viewHolder.mRankImage.setImageDrawable(null);
                viewHolder.mRankText.setVisibility(View.GONE);
            }

            viewHolder.bindClickData(viewHolder.mRootView, getClickData(0));
        }
    }

    /**
     * Returns lastRankNo minus rankNo. A parse failure, such as non-numeric text, a blank or an
     * out-of-range number, is swallowed and returns 0, so the result is a no-change badge rather
     * than an exception.
     */
    private int getRankNo(String rankNoStr, String lastRankNoStr) {
        int ret = 0;
        try {
            int rankNo = Integer.parseInt(rankNoStr);
            int lastRankNo = Integer.parseInt(lastRankNoStr);
            ret = lastRankNo - rankNo;
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Looks up every child view by resource name through resourcesTool.
     */
    public static class ViewHolder extends AbstractCardModel.ViewHolder {
        ImageView mImageView;
        TextView mTitleText;
        TextView mPointsText;

        TextView mRankText;
        ImageView mRankImage;
        public ViewHolder(View view, ResourcesToolForPlugin resourcesTool) {
            super(view, resourcesTool);
            mImageView = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("image"));
            mTitleText = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("title"));
            mPointsText = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("points"));

            mRankText = (TextView) mRootView.findViewById(resourcesTool.getResourceIdForID("rank"));
            mRankImage = (ImageView) mRootView.findViewById(resourcesTool.getResourceIdForID("rank_label"));
        }
    }
}
