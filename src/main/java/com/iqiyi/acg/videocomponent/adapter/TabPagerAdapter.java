/*
 * Splits an episode list into pages of 50 for a ViewPager. Each page is a five-column grid whose
 * EpisodeRecyclerViewAdapter shows a subList of the episodes and marks the selected one.
 * setEpisodes rebuilds the page count and clears earlier pages, while instantiateItem and
 * destroyItem keep recyclerViews and episodeAdapters in step, so both hold only pages that
 * currently exist. Picking an episode in a grid updates selectedEpisode, scrolls the matching
 * page's grid to it, then calls the listener from setEpisodeChangedListener2. Pages and in-page
 * positions come from the selected sequence number plus one: sequence number 120 gives order 121,
 * page 2, grid position 20.
 */
package com.iqiyi.acg.videocomponent.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    /**
     * Holds 1 up to the page count; only its size is read here, as the pager's page count.
     */
    private List<Integer> pageIndexes = new ArrayList<>();
    private List<EpisodeModel> episodes = new ArrayList<>();
    private EpisodeModel selectedEpisode;
    /**
     * pageRecyclerView and episodeAdapter refer to the most recently instantiated page, which need
     * not be the one on screen.
     */
    private RecyclerView pageRecyclerView;
    private EpisodeRecyclerViewAdapter episodeAdapter;
    private Context context;
    private EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener;

    /**
     * Parallel lists: entry i of each belongs to the same page, added together in instantiateItem
     * and removed together in destroyItem.
     */
    private List<EpisodeRecyclerViewAdapter> episodeAdapters = new ArrayList<>();
    private List<RecyclerView> recyclerViews = new ArrayList<>();



    public TabPagerAdapter(Context context) {
        this.context = context;
    }

    public boolean isOverPageLimit() {
        // More than 50 episodes means more than one page.
        if (episodes.size() > 50) {
            return true;
        }
        return false;
    }


    @Override
    public int getCount() {
        return pageIndexes.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    public void clearData() {
        if (episodeAdapters != null) {
            for (EpisodeRecyclerViewAdapter adapter : episodeAdapters) {
                // Each page adapter is released before being dropped; since setEpisodes keeps the
                // caller's list, the episodes.clear() below empties that same list object.
                adapter.onReleaseData();
            }
            episodeAdapters.clear();
        }
        if (recyclerViews != null) {
            recyclerViews.clear();
        }
        if (pageIndexes != null) {
            pageIndexes.clear();
            notifyDataSetChanged();
        }
        if (episodes != null) {
            episodes.clear();
        }
    }

    public void scrollToSelectedEpisode() {
        if (selectedEpisode == null) {
            return;
        }
        int orderNum = selectedEpisode.getSequenceNum() + 1;
        // Reduces the order to its place within a page, 1 to 50: order 121 becomes 71 and then 21.
        while (orderNum > 50) {
            orderNum = orderNum - 50;
        }
        if (recyclerViews != null && recyclerViews.size() > 0) {
            // The list holds only pages that were instantiated, so the page is found by the
            // position stored on its grid.
            for (RecyclerView recyclerView : recyclerViews) {
                if (recyclerView != null && Integer.valueOf(getCurrentPageIndex()).equals(recyclerView.getTag(R.id.recyclerView_layout))) {
                    // Grid positions are zero-based, so order 21 scrolls to position 20.
                    scrollPageToPosition(recyclerView, orderNum-1);
                }
            }
        }


    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.player_layout_page, container, false);
        pageRecyclerView = view.findViewById(R.id.recyclerView_layout);
        pageRecyclerView.setLayoutManager(new GridLayoutManagerWorkaround(container.getContext(), 5));
        // The page position is stored on the grid so scrollToSelectedEpisode can find this page
        // later.
        pageRecyclerView.setTag(R.id.recyclerView_layout, position);
        // With 120 episodes, page 2 covers indexes 100 to 119; end is clipped to the list size, so
        // the last page may be short.
        int start = position * 50;
        int end = (position + 1) * 50;
        if (end > episodes.size()) {
            end = episodes.size();
        }
        // The page adapter gets a subList view of episodes, so it reads the list passed to
        // setEpisodes rather than a copy.
        episodeAdapter = new EpisodeRecyclerViewAdapter(episodes.subList(start, end), selectedEpisode);
        episodeAdapter.setEpisodeChangedListener(new EpisodeRecyclerViewAdapter.EpisodeChangedListener() {
            @Override
            public void onEpisodeChanged(View view, EpisodeModel episodeModel) {
                selectedEpisode = episodeModel;
                scrollToSelectedEpisode();
                if (episodeChangedListener != null) {
                    episodeChangedListener.onEpisodeChanged(view, episodeModel);
                }
            }
        });

        // Only the page holding the selected episode is pre-scrolled; for page 2 that means orders
        // 101 to 120, since order is compared to start exclusively and to end inclusively.
        if (selectedEpisode != null && selectedEpisode.getSequenceNum()+1 > start && selectedEpisode.getSequenceNum()+1 <= end) {
            int orderNum = selectedEpisode.getSequenceNum() + 1;
            while (orderNum > 50) {
                orderNum = orderNum - 50;
            }
            // The grid has no adapter yet; the layout manager keeps the requested position and
            // applies it at the next layout.
            pageRecyclerView.scrollToPosition(orderNum - 1);
        }
        pageRecyclerView.setAdapter(episodeAdapter);
        episodeAdapters.add(episodeAdapter);
        recyclerViews.add(pageRecyclerView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid is looked up inside the destroyed page, and its index drops the matching entry
        // from both parallel lists.
        int index = recyclerViews.indexOf(((View) object).findViewById(R.id.recyclerView_layout));
        if (index >= 0) {
            recyclerViews.remove(index);
            episodeAdapters.remove(index);
        }
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and rebuild every page on each
        // notifyDataSetChanged, so a new episode list never shows on old pages.
        return POSITION_NONE;
    }

    @Override
    public String getPageTitle(int position) {
        // Titles join the first and last episodes' getOrder values; a page holding a single
        // episode shows its 1-based number instead, so with 101 episodes the third page's title is
        // just 101.
        int start = position * 50 + 1;
        int end = (position + 1) * 50;
        if (end > episodes.size()) {
            end = episodes.size();
        }
        StringBuffer buffer = new StringBuffer();
        if (start == end) {
            return String.valueOf(start);
        } else {
            return buffer.append(episodes.get(start-1).getOrder()).append("-").append(episodes.get(end-1).getOrder()).toString();
        }
    }

    public void setEpisodeChangedListener2(EpisodeRecyclerViewAdapter.EpisodeChangedListener episodeChangedListener) {
        this.episodeChangedListener = episodeChangedListener;
    }
    //目标项已显示时，按69dp的行高滚动，使其停在第三行；未显示时直接滚动到该位置
    private  void scrollPageToPosition(RecyclerView recyclerView, int orderNum) {
        if (recyclerView == null) {
            return;
        }
        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        View targetItemView = gridLayoutManager.findViewByPosition(orderNum);
        if (targetItemView == null) {
            recyclerView.scrollToPosition(orderNum);
        } else {
            int offset = DensityUtils.dip2px(context, 69.0F);
            // The expression reduces to ceil(top - 2 * offset): with a 207-pixel row and the
            // item's top at 621, the grid scrolls by 207 and the item's top lands at 414; a
            // negative result scrolls up.
            int y = (int) Math.ceil(offset * (targetItemView.getTop() / (offset * 1.0d)-2));
            recyclerView.scrollBy(0, y);
        }

    }

    public void setSelectedEpisode(EpisodeModel episodeModel) {
        this.selectedEpisode = episodeModel;
        // Every live page is told the new selection, not only the page on screen.
        for (EpisodeRecyclerViewAdapter adapter : episodeAdapters) {
            adapter.updateSelected(episodeModel);
        }
    }

    public void setEpisodes(List<EpisodeModel> episodes) {
        if (episodes == null) {
            return;
        }
        clearData();
        this.episodes = episodes;
        // Page count is size / 50 rounded up: 120 episodes give 2, plus 1 for the remainder, so 3
        // pages; an empty list gives none.
        int count = episodes.size() / 50;
        if (episodes.size() % 50 != 0) {
            count ++;
        }
        for (int i = 1; i <= count; i++) {
            pageIndexes.add(i);
        }
        notifyDataSetChanged();
    }

    public void notifyEpisodeAdapters() {
        if (episodeAdapters != null) {
            for (EpisodeRecyclerViewAdapter adapter : episodeAdapters) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Returns the zero-based page of the selected episode, or 0 when none is selected.
     */
    public int getCurrentPageIndex() {
        if (selectedEpisode == null) {
            return 0;
        }
        int orderNum = selectedEpisode.getSequenceNum() + 1;
        int index = orderNum/50;
        // Order 50 gives 50 / 50 = 1 but belongs to page 0, so exact multiples of 50 step back
        // one; order 51 stays on page 1.
        if (index > 0 && orderNum % 50 == 0) {
            index = index - 1;
        }
        return index;
    }

}
