/*
 * The reader's catalog drawer page: it lists a comic's episodes in a RecyclerView, shows the
 * serial status and update text, lets the user flip the sort order, and reports a tapped episode
 * to an EpisodeSelectListener. setReaderContext must come first, since the fragment registers for
 * CReaderContext callbacks there and both onViewCreated and onResume read from the context.
 * onViewCreated asks the context to load the catalog and builds the views; catalog, episode-list
 * and episode-change callbacks then push data into the adapter. currentEpisodeId is kept so each
 * new list marks and scrolls to the episode being read. onResume pulls the context's current state
 * again, so data that arrived while the views were absent still reaches the screen.
 */
package com.iqiyi.acg.comic.creader.catalog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.CReaderContext;
import com.iqiyi.acg.comic.creader.ReaderEvents;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.cache.ComicCatalog;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.utils.AppUserUtils;

import java.util.List;

public class ReadCatalogFragment extends AcgBaseCompatFragment implements CReaderContext.OnCReaderContextCallback {

    private RecyclerView recyclerView;
    private TextView chapterStatusView;
    private TextView chapterCountView;
    private TextView sortStatusView;
    private ReaderCatalogListAdapter adapter;
    private CReaderContext readerContext;
    private EpisodeSelectListener selectListener;
    /**
     * Id of the episode being read; kept even before the adapter exists and applied again with
     * every new list.
     */
    private String currentEpisodeId;
    /**
     * Sort direction shared by the sort label and the adapter; starts ascending.
     */
    private boolean ascending = true;

    /**
     * Scrolls so the current episode sits at the top of the list. The adapter's read position goes
     * through getRightPosition before use, and -1 means the episode is not in the list, so nothing
     * moves.
     */
    private void scrollToCurrentEpisode() {
        if(adapter == null){
            return;
        }
        int pos = adapter.getCurrentReadPosition();
        if (pos == -1) {
            return;
        }
        pos = adapter.getRightPosition(pos);
        final int rightPos = pos;

        // Posted, so the scroll runs on a later main-thread pass, after the data just set can be
        // laid out.
        recyclerView.post(() -> {
            if (recyclerView != null) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                layoutManager.scrollToPositionWithOffset(rightPos, 0);
            }
        });
    }

    private void updateStatus(ComicCatalog catalog) {
        if (catalog == null)
            return;

        // serializeStatus 1 picks the finished label; any other value shows the serializing one.
        String status = catalog.serializeStatus == 1 ? "已完结" : "连载中";

        // Views are null before onViewCreated, so a catalog that arrives early stops here and is
        // applied again from onResume.
        if (chapterStatusView == null) {
            return;
        }
        chapterStatusView.setText(status);
        if (chapterCountView == null) {
            return;
        }
        // An empty text while the context has no detail yet.
        chapterCountView.setText(AppUserUtils.getUpdateStatusText(readerContext.getComicDetail()));
    }

    /**
     * Flips the sort order, updates the label's selected state, its text and the adapter, then
     * returns to the top of the list. Relies on onViewCreated having run, since the label, adapter
     * and list are used directly.
     */
    public void toggleOrder() {
        ascending = !ascending;

        sortStatusView.setSelected(ascending);
        sortStatusView.setText(ascending ? "正序" : "倒序");
        adapter.setOrder(ascending);

        // After reordering, the first row comes from the other end of the list, so the view jumps
        // to position 0 on the next pass.
        recyclerView.post(() ->
            recyclerView.scrollToPosition(0)
        );
    }

    /**
     * The id is stored first, so a later setData can use it even when the adapter is not built
     * yet.
     */
    public void setCurrentEpisode(String episodeId) {
        currentEpisodeId = episodeId;
        if (adapter == null) {
            return;
        }
        adapter.setCurrentReadEpisode(episodeId);
        scrollToCurrentEpisode();
    }

    @Override
    public void onClick(View v) {
        // Only the sort label routes here, registered in onViewCreated; other ids go to the base
        // fragment.
        if (v.getId() == R.id.sortStatus) {
            toggleOrder();
        } else {
            super.onClick(v);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.creader_fragment_left_catalog_drawer, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.debug("reader_dev", "ReadCatalogFragment.onResume(), onCatalogUpdated()");
        // Catalog first, then episodes: the second setData wins, so the adapter ends with the
        // context's complete episode list, and the current episode is set last so the scroll
        // targets it.
        onCatalogUpdated(readerContext.getComicCatalog());
        LogUtils.debug("reader_dev", "ReadCatalogFragment.onResume(), onEpisodesUpdated()");
        onEpisodesUpdated(readerContext.getCompleteEpisodes());
        EpisodeItem episodeItem = readerContext.getCurrentEpisode();
        if (episodeItem != null) {
            setCurrentEpisode(episodeItem.episodeId);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Loading starts before the views exist; results that arrive before the adapter is set up
        // are skipped by the null checks in the callbacks and read again in onResume.
        readerContext.loadCatalog();

        chapterStatusView = view.findViewById(R.id.chapterStatu);
        chapterCountView = view.findViewById(R.id.chapterCount);
        sortStatusView = view.findViewById(R.id.sortStatus);
        sortStatusView.setSelected(ascending);
        sortStatusView.setText(ascending ? "正序" : "倒序");
        sortStatusView.setOnClickListener(this);
        recyclerView = view.findViewById(R.id.comicDetailRecyclerView);
        // Vertical list; change animations are turned off just after, so rebound rows are not
        // cross-faded.
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(getActivity(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        // The adapter starts with the fragment's current sort direction, so a recreated view keeps
        // the order the user chose.
        adapter = new ReaderCatalogListAdapter(ascending);
        recyclerView.setAdapter(adapter);
        RecyclerViewUtils.setOnItemClickListener(recyclerView, new RecyclerViewUtils.OnItemClickListener() {
            @Override
            public void onItemClicked(View v, int position) {
                if (adapter == null) {
                    return;
                }
                // The clicked position maps straight to an adapter item; a null item is dropped in
                // notifySelected.
                EpisodeItem item = adapter.getItem(position);
                notifySelected(item);
            }
        });
    }

    public void setReaderContext(CReaderContext readerContext) {
        this.readerContext = readerContext;
        this.readerContext.addOnCReaderContextCallback(this);
    }

    public void setEpisodeSelectListener(EpisodeSelectListener callback) {
        this.selectListener = callback;
    }

    /**
     * Reports only the episode id, and only when both the item and the listener exist.
     */
    private void notifySelected(EpisodeItem item){
        if(item != null && selectListener != null){
            selectListener.onEpisodeSelected(item.episodeId);
        }
    }

    @Override
    public void onCatalogUpdated(ComicCatalog info) {
        // A null catalog leaves status and list as they are.
        if (info == null) {
            return;
        }
        LogUtils.debug("reader_dev", "ReadCatalogFragment.onCatalogUpdated(), catalog.episodeItemList.size() = " + info.episodeItemList.size());
        updateStatus(info);

        if (adapter != null) {
            // The stored id goes to the adapter before the new list, then the scroll uses the
            // position found in that list.
            adapter.setCurrentReadEpisode(currentEpisodeId);
            adapter.setData(info.episodeItemList);
            scrollToCurrentEpisode();
        }
    }

    @Override
    public void onEpisodesUpdated(List<EpisodeItem> list) {
        LogUtils.debug("reader_dev", "ReadCatalogFragment.onEpisodesUpdated(), episodeItems.size() = " + list.size());
        if (adapter != null) {
            adapter.setCurrentReadEpisode(currentEpisodeId);
            adapter.setData(list);
            scrollToCurrentEpisode();
        }
    }

    /**
     * Keeps the list in step when the reader moves to another episode: the id is stored, marked
     * and scrolled to.
     */
    @Override
    public void onEpisodeChanged(EpisodeItem episode, int index) {
        setCurrentEpisode(episode.episodeId);
    }

    // The remaining callbacks use the shared behaviour in ReaderEvents.
    public void onPlayModeChanged(int playMode) {
        ReaderEvents.onPlayModeChanged(this, playMode);
    }

    public void onPlayStateChanged(boolean isPlaying, boolean stop) {
        ReaderEvents.onPlayStateChanged(this, isPlaying, stop);
    }

    public void onAudioPlayStateChanged(boolean isPlaying, boolean stop) {
        ReaderEvents.onAudioPlayStateChanged(this, isPlaying, stop);
    }

    public void onEpisodeSwitched(EpisodeItem episode, int index, EpisodeItem newEpisode, int newIndex) {
        ReaderEvents.onEpisodeSwitched(this, episode, index, newEpisode, newIndex);
    }

    public void onAudioEpisodeChanged(EpisodeItem currentItem, int currentAudioIndex, EpisodeItem lastItem, int lastAudioIndex) {
        ReaderEvents.onAudioEpisodeChanged(this, currentItem, currentAudioIndex, lastItem, lastAudioIndex);
    }

    public void onFullscreenChanged(boolean fullscreen) {
        ReaderEvents.onFullscreenChanged(this, fullscreen);
    }

    public void onRelatedLeftChanged(boolean relatedLeft) {
        ReaderEvents.onRelatedLeftChanged(this, relatedLeft);
    }

    @Override
    public void onRelease() {
        ReaderEvents.onRelease(this);
    }
}
