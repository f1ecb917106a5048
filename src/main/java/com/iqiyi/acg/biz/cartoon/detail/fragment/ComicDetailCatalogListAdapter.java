/*
 * Shows a comic's episode catalog in a RecyclerView, in ascending or reversed order, and gives
 * each row a status icon level chosen from download state, member-only status, auth status and the
 * catalog's monthly benefit type. Row clicks are pushed into a PublishSubject that passes only the
 * first click in each one-second window and delivers it on the main thread to the
 * EpisodeClickListener with the list index and item. setCatalog must supply the episode list
 * before any row binds. Finished downloads are tracked as a set of episode ids filled by
 * setDownloadedEpisodes and extended by onDownloadStatusChanged, and onDestory disposes the click
 * subscription.
 */
package com.iqiyi.acg.biz.cartoon.detail.fragment;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.dataloader.beans.download.DownloadItem;
import com.iqiyi.acg.biz.cartoon.model.cache.ComicCatalog;
import com.iqiyi.acg.biz.cartoon.model.cache.EpisodeItem;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ComicDetailCatalogListAdapter extends RecyclerView.Adapter<ComicDetailCatalogListAdapter.EpisodeViewHolder> {
    private LayoutInflater mInflater;
    private List<EpisodeItem> episodeItemList;
    private int monthlyMemberBenefitType;
    /**
     * Starts at "-1"; a row is drawn selected only when its episodeId equals this value.
     */
    private String selectedEpisodeId = "-1";
    private EpisodeClickListener clickListener;
    /**
     * When true, every status icon is hidden; the setter does not refresh rows, so the change
     * shows on the next bind.
     */
    private boolean downloadMode;
    private boolean ascending = true;
    /**
     * Captured in clickObserver.onSubscribe so that onDestory can end the click stream.
     */
    private Disposable disposable;
    final PublishSubject<Integer> clickSubject;

    /**
     * Episode ids whose download is finished; both writers are synchronized, and bindEpisode reads
     * the set to pick the downloaded icon.
     */
    private final Set<String> downloadedEpisodeIds = new HashSet<>();

    ComicDetailCatalogListAdapter(Activity activity, EpisodeClickListener clickListener, boolean ascending) {
        mInflater = LayoutInflater.from(activity);
        this.clickListener = clickListener;
        this.ascending = ascending;
        clickSubject = PublishSubject.create();

        // throttleFirst drops every click that arrives within one second after an accepted one, so
        // a quick double tap opens an episode only once; observeOn moves delivery to the main
        // thread.
        clickSubject.throttleFirst(1, TimeUnit.SECONDS).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(clickObserver);
    }

    /**
     * A raw Observer whose onNext casts to int, so only Integer list indexes may be pushed into
     * clickSubject; errors and completion are ignored.
     */
    Observer clickObserver = new Observer() {
        @Override
        public void onSubscribe(Disposable d) {
            disposable = d;
        }

        @Override
        public void onNext(Object o) {
            int position = (int) o;
            dispatchClick(position);
        }

        public void dispatchClick(Integer selectedPosition){
            if(null != clickListener){
                // selectedPosition is already a list index, because bindEpisode receives the
                // mapped index, so no order reversal is needed here.
                EpisodeItem item = episodeItemList.get(selectedPosition);
                clickListener.onEpisodeClicked(selectedPosition, item);
            }
        }

        @Override
        public void onError(Throwable e) {

        }

        @Override
        public void onComplete() {
        }
    };

    void setCatalog(ComicCatalog catalog) {
        // Replaces the list and the benefit type together and rebinds every row; catalog must be
        // non-null.
        this.episodeItemList = catalog.episodeItemList;
        this.monthlyMemberBenefitType = catalog.monthlyMemberBenefitType;
        notifyDataSetChanged();
    }

    void setDownloadMode(boolean mode) {
        downloadMode = mode;
    }

    synchronized void setDownloadedEpisodes(List<DownloadItem> episodeIds) {
        // Cleared first so the set matches exactly the given list; a null or empty list leaves no
        // episode marked as downloaded.
        downloadedEpisodeIds.clear();

        if (episodeIds != null && episodeIds.size() > 0) {
            for (DownloadItem item : episodeIds) {
                // status 5: download finished
                if (item.status == 5) {
                    downloadedEpisodeIds.add(item.episodeId);
                }
            }
        }

        notifyDataSetChanged();
    }

    synchronized void onDownloadStatusChanged(DownloadItem item) {
        // Only finished items matter: any other status neither adds nor removes an id, so entries
        // are never dropped by this method.
        boolean isFinished = item.status == 5;

        if (isFinished) {
            downloadedEpisodeIds.add(item.episodeId);
        }

        if (!CollectionUtils.isNullOrEmpty(episodeItemList) && isFinished) {
            int position = -1;
            // Linear search for the list index of the episode; the first match wins, and no match
            // leaves -1 so nothing is refreshed.
            for (int i = 0; i < episodeItemList.size(); ++i) {
                if (TextUtils.equals(item.episodeId, episodeItemList.get(i).episodeId)) {
                    position = i;
                    break;
                }
            }

            if (position != -1) {
                // Converts the list index to an adapter row; in descending order with 10 episodes,
                // index 2 maps to row 7.
                notifyItemChanged(getDisplayPosition(position));
            }
        }
    }

    void setSelectedEpisodeId(String episodeId) {
        if (!TextUtils.equals(episodeId, selectedEpisodeId)) {
            selectedEpisodeId = episodeId;
            notifyDataSetChanged();
        }
    }

    void setAscending(boolean asc) {
        // XOR is true only when the order actually changes, which avoids a needless full rebind.
        if (ascending ^ asc) {
            ascending = asc;
            notifyDataSetChanged();
        }
    }

    // Maps between adapter position and list index according to the sort order
    private int getDisplayPosition(int position) {
        // Input at or past the item count falls back to 0. The reversal size - 1 - p is its own
        // inverse, so the same method maps rows to indexes and indexes to rows.
        if (position >= getItemCount()) {
            return 0;
        }

        return ascending ? position : (episodeItemList.size() - position - 1);
    }

    @Override
    public ComicDetailCatalogListAdapter.EpisodeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EpisodeViewHolder(mInflater.inflate(R.layout.view_comic_detail_catalog_item, parent, false ));
    }

    @Override
    public void onBindViewHolder(ComicDetailCatalogListAdapter.EpisodeViewHolder holder, final int position) {
        // The adapter position is converted before binding, so the holder and its click handler
        // work only with list indexes.
        holder.bindEpisode(getDisplayPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the adapter position, not the episode, so an id changes when the sort order
        // flips.
        return position;
    }

    @Override
    public int getItemCount() {
        return episodeItemList == null ? 0 : episodeItemList.size();
    }

    public interface EpisodeClickListener {
        void onEpisodeClicked(int position, EpisodeItem item);
    }

    public void onDestory(){
        if(null != disposable && !disposable.isDisposed()){
            disposable.dispose();
        }
    }

    class EpisodeViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout titleContainer;
        ImageView statusIcon;
        TextView titleView;
        TextView chapterTitleView;

        EpisodeViewHolder(View view) {
            super(view);
            this.titleContainer = (RelativeLayout) view.findViewById(R.id.comic_detail_catalog_item_title_container);
            this.statusIcon = (ImageView) view.findViewById(R.id.comic_detail_catalog_item_status);
            this.titleView = (TextView) view.findViewById(R.id.comic_detail_catalog_item_title);
            this.chapterTitleView = (TextView) view.findViewById(R.id.comic_detail_catalog_item_chaptertitle);
        }

        /**
         * position is a list index into episodeItemList, not an adapter position.
         */
        void bindEpisode(final int position) {
            final EpisodeItem item = episodeItemList.get(position);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sent through the subject instead of calling the listener directly, so the
                    // one-second throttle applies.
                    clickSubject.onNext(position);
                }
            });

            titleView.setText(item.episodeOrder + "");
            chapterTitleView.setText(" - " + item.episodeTitle);

            int drawableId;

            EpisodeItem episode = episodeItemList.get(position);

            // The first matching rule decides the level: downloaded, then member-only, then auth
            // status 1 or 2 (level -1, which hides the icon), then the benefit type. For example,
            // a downloaded member-only episode gets level 0.
            if (downloadedEpisodeIds.contains(item.episodeId)) {
                drawableId = 0;
            } else if (episode.memberOnlyStatus != 0) {
                drawableId = 4;
            } else if ((item.authStatus == 1) || (item.authStatus == 2)){
                drawableId = -1;
            } else {
                switch (monthlyMemberBenefitType) {
                    case 1:
                        drawableId = 1;
                        break;
                    case 2:
                        drawableId = 2;
                        break;
                    case 3:
                        drawableId = 4;
                        break;
                    default:
                        drawableId = 3;
                        break;
                }
            }

            // A negative level or download mode hides the icon; otherwise the level passed to
            // setImageLevel selects how the icon's drawable is drawn.
            if (drawableId < 0 || downloadMode) {
                statusIcon.setVisibility(View.GONE);
            } else {
                statusIcon.setVisibility(View.VISIBLE);
                statusIcon.setImageLevel(drawableId);
            }

            // Marks only the row for selectedEpisodeId as selected; calling equals on
            // item.episodeId needs a non-null episode id.
            titleContainer.setSelected(item.episodeId.equals(selectedEpisodeId));
        }
    }
}
