/*
 * Feeds the reader's episode catalog into a RecyclerView: each row shows the episode's order
 * number, its title, a benefit icon and a wait-free icon, and the episode being read is
 * highlighted. Items stay in their stored order, and getRightPosition maps them to adapter
 * positions; when the order is reversed it mirrors the index, so adapter position 0 shows the last
 * stored episode. setData copies the list. When any episode is counting down to a wait-free
 * unlock, setData also schedules a shared timer task that lowers the remaining time on those items
 * and refreshes their rows. setCurrentReadEpisode and setOrder refresh only when their value
 * actually changes.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.TimerTaskManager;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

public class ReaderCatalogListAdapter extends RecyclerView.Adapter<ReaderCatalogListAdapter.CatalogItemViewHolder> {
    private List<EpisodeItem> mEpisodeItems;
    /**
     * Selection compares each episodeId against this text, so the initial "-1" highlights nothing
     * unless an episode carries that id.
     */
    private String mCurrentReadEpisodeId = "-1";
    private boolean isPositiveOrder = true;

    ReaderCatalogListAdapter(boolean isPositiveOrder) {
        this.isPositiveOrder = isPositiveOrder;
    }

    /**
     * Returns an index into the stored list, not an adapter position, so callers pass it through
     * getRightPosition. Null items are skipped, and -1 comes back when there is no id, no data or
     * no match.
     */
    int getCurrentReadPosition() {
        if (TextUtils.isEmpty(mCurrentReadEpisodeId) || CollectionUtils.isEmpty(mEpisodeItems)) {
            return -1;
        }

        int size = mEpisodeItems.size();
        for (int i = 0; i < size; i++) {
            EpisodeItem item = mEpisodeItems.get(i);
            if (item != null && TextUtils.equals(mCurrentReadEpisodeId, item.episodeId)) {
                return i;
            }
        }
        return -1;
    }

    public EpisodeItem getItem(int position) {
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        // The bounds check is on adapter positions, and the position is mapped to a stored index
        // only after it passes.
        return mEpisodeItems.get(getRightPosition(position));
    }

    @Override
    public int getItemCount() {
        return mEpisodeItems == null ? 0 : mEpisodeItems.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The mapping is its own inverse. With 5 items reversed, 1 maps to 3 and 3 maps back to 1,
     * which is why setCurrentReadEpisode can turn a stored index into an adapter position with it.
     * Out-of-range input gives 0.
     */
    int getRightPosition(int position) {
        if (position < 0 || position >= getItemCount()) {
            return 0;
        } else if (isPositiveOrder) {
            return position;
        } else {
            return mEpisodeItems.size() - position - 1;
        }
    }

    void setCurrentReadEpisode(String newEpisodeId) {
        if (TextUtils.equals(newEpisodeId, mCurrentReadEpisodeId)) {
            return;
        }
        // The old row is refreshed before the id changes, so it rebinds without the highlight; the
        // new row is refreshed after, so it rebinds with it.
        int oldPosition = getCurrentReadPosition();
        if (oldPosition >= 0 && oldPosition < getItemCount()) {
            notifyItemChanged(getRightPosition(oldPosition));
        }
        mCurrentReadEpisodeId = newEpisodeId;
        int newPosition = getCurrentReadPosition();
        if (newPosition >= 0 && newPosition < getItemCount()) {
            notifyItemChanged(getRightPosition(newPosition));
        }
    }

    void setData(List<EpisodeItem> episodeItems) {
        if (episodeItems == null) {
            mEpisodeItems = new ArrayList<>();
        } else {
            // Only the list is copied. The EpisodeItem objects are shared with the caller, so the
            // countdown below also changes the caller's items.
            mEpisodeItems = new ArrayList<>(episodeItems);
        }

        notifyDataSetChanged();
        LogUtils.log("readerdev", "ReaderCatalogListAdapter.setData(), mEpisodeItems.size() = " + mEpisodeItems.size());

        //  防爆奇 倒计时
        if (!ComicCatalog.containWaitFreeCountDownEpisode(mEpisodeItems)) {
            LogUtils.log("readerdev", "ReaderCatalogListAdapter.setData(), mCatalogList doesn't contain count down episode");
            return;
        }
        String comicId = "";
        // The first non-empty comicsId names the timer task, giving one task per comic; the name
        // ends in an empty id if no item has one.
        for (int i = 0; i < mEpisodeItems.size(); i++) {
            EpisodeItem rightIpisode = mEpisodeItems.get(i);
            if (rightIpisode != null && !TextUtils.isEmpty(rightIpisode.comicsId)) {
                comicId = rightIpisode.comicsId;
                break;
            }
        }

        String runnableName = ReaderCatalogListAdapter.class.getSimpleName() + comicId;
        TimerTaskManager runnable = TimerTaskManager.getInstance();
        // Cancelling under the same name first keeps repeated setData calls from stacking several
        // countdowns for one comic.
        runnable.cancel(runnableName);
        runnable.schedule(runnableName, new Runnable() {
            @Override
            public void run() {
                // mEpisodeItems is read on every tick, so after a later setData the task counts
                // down the new list.
                if (ComicCatalog.containWaitFreeCountDownEpisode(mEpisodeItems)) {
                    for (int i = 0; i < mEpisodeItems.size(); i++) {
                        EpisodeItem item = mEpisodeItems.get(i);
                        if (item == null || !item.needWaitFreeCountDown()) {
                            continue;
                        }
                        // Each tick takes one unit off the remaining time, and the episode is
                        // marked unlocked once the time reaches zero or below. The row is
                        // refreshed through getRightPosition because i is a stored index.
                        item.comicWaitReadUnlockRemainTime -= 1;
                        if (item.comicWaitReadUnlockRemainTime <= 0) {
                            item.comicWaitReadUnlocked = true;
                        }

                        notifyItemChanged(getRightPosition(i));
                    }
                } else {
                    // The task cancels itself once no episode needs a countdown.
                    runnable.cancel(runnableName);
                }
            }
        });//正常倒数
    }

    void setOrder(boolean isPositiveOrder) {
        if (this.isPositiveOrder == isPositiveOrder) {
            return;
        }
        this.isPositiveOrder = isPositiveOrder;

        // Reversing the order changes which item sits at nearly every position, so every row is
        // rebound.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CatalogItemViewHolder viewHolder, int position) {
        viewHolder.bind(getItem(position), mCurrentReadEpisodeId);
    }

    @Override
    public CatalogItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CatalogItemViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.creader_view_catalog_item, viewGroup, false));
    }

    class CatalogItemViewHolder extends RecyclerView.ViewHolder {
        TextView chapterTitleView;
        TextView titleView;
        RelativeLayout titleContainer;
        ImageView statusIcon;
        ImageView waitFreeIcon;

        private EpisodeItem episode;

        CatalogItemViewHolder(View itemView) {
            super(itemView);
            titleContainer = (RelativeLayout) itemView.findViewById(R.id.comic_reader_catalog_item_title_container);
            statusIcon = (ImageView) itemView.findViewById(R.id.comic_reader_catalog_item_status);
            titleView = (TextView) itemView.findViewById(R.id.comic_reader_catalog_item_title);
            chapterTitleView = (TextView) itemView.findViewById(R.id.comic_reader_catalog_item_chaptertitle);
            waitFreeIcon = itemView.findViewById(R.id.comic_reader_catalog_item_wait_free);
        }

        /**
         * -1 means no icon. Type 0 shows a lock only when the episode needs payment, and type 3 or
         * any unlisted type shows nothing.
         */
        private int getBenefitIconRes() {
            if (episode == null) {
                return -1;
            }
            switch (episode.memberBenefitType) {
                case 0:
                    return episode.isNeedPay() ? R.drawable.details_catalog_lock : -1;
                case 1:
                    return R.drawable.details_catalog_free;
                case 2:
                    return R.drawable.details_catalog_sale;
                case 4:
                    return R.drawable.details_catalog_first;
            }
            return -1;
        }

        void bind(EpisodeItem item, String currentReadEpisodeId) {
            // When the item is null, binding stops here and the row keeps whatever an earlier bind
            // put in it.
            episode = item;
            if(item == null){
                return;
            }
            titleView.setText(episode.episodeOrder + "");
            chapterTitleView.setText(episode.episodeTitle);

            int res = getBenefitIconRes();
            if (res < 0) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageResource(res);
            }

            titleContainer.setSelected(TextUtils.equals(episode.episodeId, currentReadEpisodeId));

            //防爆奇的UI
            if (episode.needWaitFreeCountDown() || episode.comicWaitReadUnlocked) {
                waitFreeIcon.setVisibility(View.VISIBLE);
                if (episode.comicWaitReadUnlocked) {
                    waitFreeIcon.setImageResource(R.drawable.ic_waitfree_ready);
                } else {
                    waitFreeIcon.setImageResource(R.drawable.ic_waitfree_default);
                }
            } else {
                waitFreeIcon.setVisibility(View.GONE);
            }
        }

    }
}
