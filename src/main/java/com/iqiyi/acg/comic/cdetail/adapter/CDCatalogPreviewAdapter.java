/*
 * Shows a shortened preview of a comic's episode catalog in a RecyclerView, built around the
 * reader's history position, with null entries drawn as "more" tiles. setCatalogList stores the
 * catalog and converts its episodeItemList into mCatalogList. refreshProgress rebuilds that list
 * when the history index or id changes. Both register a wait-free countdown observer with
 * WaitFreeTimeManager. The observer's tag is the class name plus comicId; it is added on attach
 * and removed on detach. Each view holder binds an episode or the placeholder and passes clicks to
 * PreviewClickListener.
 */
package com.iqiyi.acg.comic.cdetail.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.comic.R;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DateTimeUtils;
import com.iqiyi.acg.runtime.baseutils.WaitFreeTimeManager;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;

import java.util.ArrayList;
import java.util.List;

public class CDCatalogPreviewAdapter  extends RecyclerView.Adapter<CDCatalogPreviewAdapter.CatalogPreviewViewHolder>{
    private List<String> mEpisodeHistoryList;
    private String mHistoryId;
    private int mHistoryIndex;
    private boolean mIsFunOnly = false;
    private ComicCatalog mComicCatalog;
    private PreviewClickListener mPreviewClickListener;
    private List<EpisodeItem> mCatalogList = new ArrayList<>();
    /**
     * Added to the RecyclerView itself. It starts the countdown again when the list returns to the
     * window and removes it when the list leaves, so the observer does not keep ticking while the
     * list is off-screen.
     */
    private final View.OnAttachStateChangeListener mAttachStateListener = new View.OnAttachStateChangeListener() {
        @Override
        public void onViewAttachedToWindow(View v) {
            if (mComicCatalog != null) {
                checkCountDownEpisode(mComicCatalog);
            }
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            removeCountDownObserver();
        }
    };

    /**
     * The tag must match the one built in checkCountDownEpisode, or the observer stays registered;
     * with no catalog set, nothing is removed.
     */
    private void removeCountDownObserver() {
        if (mComicCatalog != null) {
            WaitFreeTimeManager.getInstance().removeObserver(CDCatalogPreviewAdapter.class.getSimpleName() + mComicCatalog.comicId);
        }
    }

    /**
     * Registers only when some episode still needs a countdown. It removes any observer with the
     * same tag first, so repeated calls from setCatalogList, refreshProgress and attach leave
     * exactly one observer.
     */
    private void checkCountDownEpisode(ComicCatalog catalog) {
        if (ComicCatalog.containWaitFreeCountDownEpisode(mCatalogList)) {
            final String TIME_DOWN_TAG = CDCatalogPreviewAdapter.class.getSimpleName() + catalog.comicId;
            WaitFreeTimeManager waitFreeTimeManager = WaitFreeTimeManager.getInstance();
            waitFreeTimeManager.removeObserver(TIME_DOWN_TAG);
            // On each tick, every counting item loses one unit of remaining time, is marked
            // unlocked once it reaches zero or below, and its row is rebound. When no item is left
            // counting, the observer removes itself.
            waitFreeTimeManager.addObserver(TIME_DOWN_TAG, () -> {
                if (ComicCatalog.containWaitFreeCountDownEpisode(mCatalogList)) {
                    for (int i = 0; i < mCatalogList.size(); i++) {
                        EpisodeItem item = mCatalogList.get(i);
                        if (item != null && item.needWaitFreeCountDown()) {
                            // These are the same EpisodeItem objects held in
                            // mComicCatalog.episodeItemList, because the preview list holds
                            // references to them, so the change is visible there too.
                            item.comicWaitReadUnlockRemainTime--;
                            if (item.comicWaitReadUnlockRemainTime <= 0) {
                                item.comicWaitReadUnlocked = true;
                            }
                            notifyItemChanged(i);
                        }
                    }
                } else {
                    waitFreeTimeManager.removeObserver(TIME_DOWN_TAG);
                }
            });
        }
    }

    // null entries in the result stand for a "more" placeholder item
    public List<EpisodeItem> convertCatalogToPreview(List<EpisodeItem> data) {
        // Catalogs of 20 or fewer episodes are shown in full, with no placeholder.
        if (CollectionUtils.isEmpty(data) || data.size() <= 20) {
            return data;
        }
        List<EpisodeItem> result = new ArrayList<>();
        // Because size is over 20, the head block (at most indices 0..9) never overlaps the last
        // three. For example, size 30 with history index 2 gives 0..5, more, 27, 28, 29, which is
        // 10 items.
        if (mHistoryIndex < 7) {
            //从第一集开始展示
            for (int i = 0; i <= mHistoryIndex + 3; i++) {
                result.add(data.get(i));
            }
            result.add(null);
            for (int i = 3; i > 0; i--) {
                result.add(data.get(data.size() - i));
            }
        } else if (mHistoryIndex >= data.size() - 7) {
            //继续展示到最后一集
            for (int i = 0; i < 3; i++) {
                result.add(data.get(i));
            }
            result.add(null);
            // History near the end: the first three, more, then from three before the history
            // index through the last. For example, size 30 with index 25 gives 0, 1, 2, more,
            // 22..29, which is 12 items.
            for (int i = mHistoryIndex - 3; i < data.size(); i++) {
                result.add(data.get(i));
            }
        } else {
            // History in the middle: the first three, more, a seven-item window centred on the
            // history index, more, the last three. For example, size 30 with index 12 gives 0, 1,
            // 2, more, 9..15, more, 27, 28, 29, which is 14 items.
            for (int i = 0; i < 3; i++) {
                result.add(data.get(i));
            }
            result.add(null);
            for (int i = mHistoryIndex - 3; i <= mHistoryIndex + 3; i++) {
                result.add(data.get(i));
            }
            result.add(null);
            for (int i = 3; i > 0; i--) {
                result.add(data.get(data.size() - i));
            }
        }
        return result;
    }

    /**
     * onEpisodeItemClick receives the bound episode; onMoreItemClick fires for the null
     * placeholder slots.
     */
    public interface PreviewClickListener {

        void onEpisodeItemClick(EpisodeItem item);

        void onMoreItemClick();
    }

    public void setClickListener(PreviewClickListener listener) {
        this.mPreviewClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mCatalogList == null ? 0 : mCatalogList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * The RecyclerView may already be on screen, so the countdown is started here as well as in
     * the attach callback.
     */
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.addOnAttachStateChangeListener(mAttachStateListener);
        if (mComicCatalog != null) {
            checkCountDownEpisode(mComicCatalog);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        recyclerView.removeOnAttachStateChangeListener(mAttachStateListener);
        removeCountDownObserver();
    }

    /**
     * Rebuilds only when the index (which picks the preview window) or the id (which picks the
     * highlighted title) changes. If no catalog has been set yet, the list is just cleared and
     * stays empty.
     */
    public void refreshProgress(int historyIndex, String historyId) {
        if (mHistoryIndex != historyIndex || !TextUtils.equals(historyId, mHistoryId)) {
            mHistoryIndex = historyIndex;
            mHistoryId = historyId;
            mCatalogList.clear();
            if (mComicCatalog != null) {
                mCatalogList.addAll(convertCatalogToPreview(mComicCatalog.episodeItemList));
                checkCountDownEpisode(mComicCatalog);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * A null catalog is ignored and the previous content is kept. memberBookType 4 turns on
     * mIsFunOnly, which drives the tag view and the "会员专享" label.
     */
    public void setCatalogList(ComicCatalog comicCatalog) {
        if (comicCatalog == null) {
            return;
        }
        mComicCatalog = comicCatalog;
        if (mCatalogList == null) {
            mCatalogList = new ArrayList<>();
        }
        mIsFunOnly = mComicCatalog.memberBookType == 4;
        mCatalogList.clear();
        mCatalogList.addAll(convertCatalogToPreview(mComicCatalog.episodeItemList));
        notifyDataSetChanged();
        checkCountDownEpisode(comicCatalog);
    }

    /**
     * Episode ids already read; any of these other than mHistoryId are dimmed to half opacity when
     * bound.
     */
    public void setHistoryList(List<String> historyList) {
        mEpisodeHistoryList = historyList;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull CatalogPreviewViewHolder holder, int position) {
        if (CollectionUtils.isEmpty(mCatalogList) || position > mCatalogList.size()) {
            return;
        }
        holder.bind(mCatalogList.get(position));
    }

    @NonNull
    @Override
    public CatalogPreviewViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_comic_detail_catalog_preview_item, parent, false);
        return new CatalogPreviewViewHolder(itemView);
    }

    /**
     * A null episode marks the "more" placeholder. The click handler reads this field when the
     * click happens, so it always acts on the current binding.
     */
    public class CatalogPreviewViewHolder extends RecyclerView.ViewHolder {
        private EpisodeItem episode;
        View rootView;
        SimpleDraweeView cover;
        TextView orderText;
        View  tagView;
        TextView funTypeText;
        TextView titleText;

        public CatalogPreviewViewHolder(View view) {
            super(view);
            rootView = view;
            cover = view.findViewById(R.id.catalogPreviewCover);
            orderText = rootView.findViewById(R.id.catalogPreviewOrder);
            tagView = rootView.findViewById(R.id.catalogPreviewTag);
            funTypeText = rootView.findViewById(R.id.catalogPreviewFunType);
            titleText = rootView.findViewById(R.id.catalogPreviewTitle);
            view.setOnClickListener(v -> {
                if (mPreviewClickListener == null) {
                    return;
                }
                if (episode == null) {
                    mPreviewClickListener.onMoreItemClick();
                } else {
                    mPreviewClickListener.onEpisodeItemClick(episode);
                }
            });
        }

        private void bindFunTypeLabel(EpisodeItem episode) {
            if (episode == null) {
                return;
            }



            // Wait-free states take priority over member labels: a counting episode shows its
            // remaining time formatted by DateTimeUtils, and an unlocked one shows the ready icon
            // and "开始阅读".
            if (episode.needWaitFreeCountDown() || episode.comicWaitReadUnlocked) {
                funTypeText.setVisibility(View.VISIBLE);
                funTypeText.setTextColor(itemView.getResources().getColor(R.color.color_ffc0f427));
                if (episode.comicWaitReadUnlocked) {
                    funTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waitfree_ready, 0, 0, 0);
                    funTypeText.setText("开始阅读");
                } else {
                    funTypeText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_waitfree_default, 0, 0, 0);
                    funTypeText.setText(DateTimeUtils.formatDuration(episode.comicWaitReadUnlockRemainTime, true));
                }
            } else {
                funTypeText.setVisibility(View.GONE);
                funTypeText.setTextColor(itemView.getResources().getColor(R.color.color_ffff6464));
                funTypeText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                funTypeText.setVisibility((episode.memberBenefitType > 0 || mIsFunOnly)
                        && episode.authStatus == 3 ? View.VISIBLE : View.GONE);
                // Member labels appear only when authStatus is 3. The fun-only catalog label wins
                // over the per-episode memberBenefitType text.
                if (mIsFunOnly && episode.authStatus == 3) {
                    funTypeText.setText("会员专享");
                } else if (episode.authStatus == 3) {
                    switch (episode.memberBenefitType){
                        case 1:
                            funTypeText.setText("会员免费看");
                            break;
                        case 2:
                            funTypeText.setText("会员折扣");
                            break;
                        case 4:
                            funTypeText.setText("会员抢先看");
                            break;
                    }
                }
            }
        }

        public void bind(EpisodeItem episode) {
            this.episode = episode;
            if (episode != null) {
                cover.setImageURI(episode.episodeCover);
                // The arithmetic runs before the string concatenation, so the zero-based
                // episodeIndex 0 is shown as "1".
                orderText.setText(episode.episodeIndex + 1 + "");
                orderText.setVisibility(View.VISIBLE);
                // The tag is shown for benefit or fun-only episodes unless authStatus is 1.
                tagView.setVisibility((episode.memberBenefitType > 0 || mIsFunOnly)
                        && episode.authStatus != 1 ? View.VISIBLE : View.GONE);
                titleText.setText(episode.episodeTitle);
                // The episode matching the history id gets the purple highlight; all others get
                // the default title colour.
                titleText.setTextColor(TextUtils.equals(episode.episodeId, mHistoryId) ? Color.parseColor("#8A61FF") : itemView.getResources().getColor(R.color.color_E6000000));
                bindFunTypeLabel(episode);
                // Dimmed only when the episode is in the read list and is not the current history
                // episode; an empty or null list leaves every row at full opacity.
                rootView.setAlpha(!TextUtils.equals(episode.episodeId, mHistoryId)
                        && !CollectionUtils.isEmpty(mEpisodeHistoryList)
                        && mEpisodeHistoryList.contains(episode.episodeId) ? 0.5f : 1f);
            } else {
                // Holders are reused, so the placeholder resets every view the episode branch may
                // have changed: cover, order, labels, title colour and alpha.
                cover.setActualImageResource(R.drawable.details_cm_more);
                orderText.setVisibility(View.GONE);
                funTypeText.setVisibility(View.GONE);
                tagView.setVisibility(View.GONE);
                titleText.setText("更多");
                titleText.setTextColor(itemView.getResources().getColor(R.color.color_E6000000));
                rootView.setAlpha(1f);
            }
        }
    }
}
