/*
 * Splits an episode list into pages of 50 for a ViewPager, each page a five-column grid backed by
 * its own EpisodeRecyclerViewAdapter over a subList slice of the shared list. setEpisodes rebuilds
 * the page count and clears every earlier page adapter and list, and pages are rebuilt on each
 * data change. The current episode is shared by all live adapters. Its zero-based sequence number
 * is turned into a page index and an in-page row, so that the pager and grid can show it. Clicking
 * an episode in any page updates that shared state, scrolls, and then forwards the click.
 */
package com.iqiyi.agc.videocomponent.adapter;

import android.content.Context;
import androidx.viewpager.widget.PagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.agc.videocomponent.R;
import com.iqiyi.agc.videocomponent.model.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends PagerAdapter {

    /**
     * Holds 1..pageCount; only its size is read, as the page count.
     */
    private List<Integer> pageNumbers = new ArrayList<>();
    private List<EpisodeModel> episodes = new ArrayList<>();

    /**
     * Adapters of pages currently instantiated, so setCurrentEpisode can reach each visible grid.
     */
    private List<EpisodeRecyclerViewAdapter> adapters = new ArrayList<>();
    /**
     * Indexed by page position; slots of pages not instantiated hold null.
     */
    private List<RecyclerView> recyclerViews = new ArrayList<>();

    private EpisodeModel currentEpisode;
    private Context mContext;

    private RecyclerView recyclerView;

    private EpisodeRecyclerViewAdapter.OnEpisodeClickListener itemClickListener;

    private EpisodeRecyclerViewAdapter currentAdapter;

    public TabPagerAdapter(Context context) {
        this.mContext = context;
    }

    public void setItemClickListener(EpisodeRecyclerViewAdapter.OnEpisodeClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = LayoutInflater.from(container.getContext()).inflate(R.layout.player_layout_page, container, false);
        recyclerView = (RecyclerView) page.findViewById(R.id.recyclerView_layout);
        recyclerView.setLayoutManager(new GridLayoutManager(container.getContext(), 5));
        // Page p covers indices p*50 up to min((p+1)*50, size); with 120 episodes page 2 covers
        // 100..119.
        int start = position * 50;
        int end = (position + 1) * 50;
        if (end > episodes.size()) {
            end = episodes.size();
        }
        // The slice is a subList view, so the page reads the shared list directly rather than a
        // copy.
        currentAdapter = new EpisodeRecyclerViewAdapter(episodes.subList(start, end), currentEpisode);
        currentAdapter.setOnItemClickListener(new EpisodeRecyclerViewAdapter.OnEpisodeClickListener() {
            @Override
            public void onItemClick(View view, EpisodeModel episodeModel) {
                currentEpisode = episodeModel;
                scrollToCurrentEpisode();
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, episodeModel);
                }
            }
        });

        // The 1-based number must fall in (start, end]; sequence 72 gives 73, inside page 1 (50,
        // 100], and reduces to 23, so row index 22 is scrolled to.
        if (currentEpisode != null && currentEpisode.getSequenceNum() + 1 > start && currentEpisode.getSequenceNum() + 1 <= end) {
            int currentPosition = currentEpisode.getSequenceNum() + 1;
            while (currentPosition > 50) {
                currentPosition = currentPosition - 50;
            }

            recyclerView.scrollToPosition(currentPosition - 1);
        }
        recyclerView.setAdapter(currentAdapter);
        adapters.add(currentAdapter);
        // Pads with nulls so set(position) works when pages are instantiated out of order, such as
        // page 3 before page 1.
        while (recyclerViews.size() <= position) {
            recyclerViews.add(null);
        }
        recyclerViews.set(position, recyclerView);
        container.addView(page);
        return page;
    }

    public void scrollToCurrentEpisode() {
        if (currentEpisode != null) {
            int currentPosition = currentEpisode.getSequenceNum() + 1;
            while (currentPosition > 50) {
                currentPosition = currentPosition - 50;
            }
            // Only the page holding the current episode is scrolled, and only if it is
            // instantiated.
            if (recyclerViews != null && recyclerViews.size() > 0 && recyclerViews.size() > getPageIndex()) {
                if (recyclerViews.get(getPageIndex()) != null) {
                    RecyclerView recyclerView = recyclerViews.get(getPageIndex());

                    scrollItemIntoView(recyclerView, currentPosition - 1);
                }
            }
        }
    }

    private void scrollItemIntoView(RecyclerView recyclerView, int position) {
        if (recyclerView != null) {
            GridLayoutManager lm = (GridLayoutManager) recyclerView.getLayoutManager();
            // findViewByPosition returns null when the item is not laid out, so only a plain jump
            // is possible then.
            View view = lm.findViewByPosition(position);
            if (view == null) {
                recyclerView.scrollToPosition(position);
            } else {
                int childHeight = DensityUtils.dip2px(mContext, 69.0F);
                int itemTop = view.getTop();
                // The scroll is roughly itemTop minus two rows, leaving the item about two rows
                // from the top: with a 207px row and itemTop 621, ceil(207 * (3 - 2)) scrolls
                // 207px.
                recyclerView.scrollBy(0, (int) Math.ceil(childHeight * ((double) itemTop / childHeight - 2)));
            }
        }
    }

    public void setCurrentEpisode(EpisodeModel currentEpisode) {
        this.currentEpisode = currentEpisode;
        for (EpisodeRecyclerViewAdapter adapter : adapters) {
            adapter.setCurrentEpisode(currentEpisode);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        RecyclerView pageList = (RecyclerView) ((View) object).findViewById(R.id.recyclerView_layout);
        if (pageList != null) {
            adapters.remove(pageList.getAdapter());
            // The slot is cleared only if it still holds this page's list, so a newer page at the
            // same position stays registered.
            if (position < recyclerViews.size() && recyclerViews.get(position) == pageList) {
                recyclerViews.set(position, null);
            }
        }
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return pageNumbers.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return buildPageTitle(position);
    }

    /**
     * Labels a page by the order values of its first and last episode; with 120 episodes page 2
     * reads order(100)-order(119). A page of one item shows its 1-based index instead, e.g. 51 for
     * 51 episodes.
     */
    public String buildPageTitle(int i) {
        StringBuffer sb = new StringBuffer();
        int start = 1 + i * 50;
        int end = (i + 1) * 50;
        if (end > episodes.size()) {
            end = episodes.size();
        }


        if (start == end) {
            return start + "";
        } else {
            sb.append(episodes.get(start - 1).getOrder()).append("-").append(episodes.get(end - 1).getOrder());
            return sb.toString();
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // new slices take effect.
        return POSITION_NONE;
    }

    public void clearAll() {
        if (pageNumbers != null) {
            pageNumbers.clear();
            notifyDataSetChanged();
        }
        if (adapters != null) {
            for (EpisodeRecyclerViewAdapter adapter : adapters) {
                adapter.clearEpisodes();
            }
            adapters.clear();
        }
        if (recyclerViews != null) {
            recyclerViews.clear();
        }
        if (episodes != null) {
            episodes.clear();
        }
    }

    /**
     * A null list is ignored and keeps the current pages. The page count is a ceiling division:
     * 101 episodes give 2 full pages plus 1.
     */
    public void setEpisodes(List<EpisodeModel> episodes) {
        if (episodes != null) {
            clearAll();
            this.episodes = episodes;
            int pageCount = episodes.size() / 50;
            if (episodes.size() % 50 != 0) {
                pageCount++;
            }
            for (int i = 1; i <= pageCount; i++) {
                pageNumbers.add(i);
            }
            notifyDataSetChanged();
        }
    }

    public int getPageIndex() {
        if (currentEpisode == null) {
            return 0;
        } else {
            // The 1-based number is mapped to its page: 50 gives 50/50 = 1, lowered to 0 as an
            // exact multiple; 51 gives page 1.
            int position = currentEpisode.getSequenceNum() + 1;
            int index = position / 50;
            if (index > 0 && position % 50 == 0) {
                index--;
            }

            return index;
        }
    }

    public boolean hasMultiplePages() {
        return episodes.size() > 50;
    }

}
