/*
 * Supplies one ViewPager page per page title in the repository, using PreviewEpisodePage objects
 * that are reused through a pool. instantiateItem takes a pooled page or builds one, adds its
 * content view and records it by position. It loads that title's episodes and wires a click
 * listener that maps an episode index to a Block, which goes to itemClickListener. destroyItem
 * removes the view and returns its page to the pool. Scroll toggles are passed on to pageListener.
 */
package com.iqiyi.qyplayercardview.portraitv3.view.adapter;

import android.app.Activity;
import androidx.viewpager.widget.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.iqiyi.qyplayercardview.portraitv3.EpisodePageCallback;
import com.iqiyi.qyplayercardview.portraitv3.view.EpisodeGridConfig;
import com.iqiyi.qyplayercardview.portraitv3.view.PreviewEpisodePage;
import com.iqiyi.qyplayercardview.repositoryv3.episode.EpisodeRepository;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecard.v3.data.component.Block;
import org.velreren.basecore.utils.StringUtils;

public class PreviewEpisodeViewPageAdapter extends PagerAdapter implements EpisodePageCallback {
    private EpisodeRepository repository;
    private PreviewEpisodePage currentPage;
    /**
     * Live pages keyed by pager position. instantiateItem adds to it and destroyItem removes from
     * it.
     */
    private Map<Integer, PreviewEpisodePage> mPages = new HashMap<>();
    /**
     * Pool of detached pages, reused in insertion order.
     */
    private List<PreviewEpisodePage> recycledPages = new ArrayList<>();
    private BlockClickListener itemClickListener;
    private EpisodePageCallback pageListener;
    private Activity activity;


    @Override
    public int getCount() {
        // Zero pages when there is no repository or it has no titles.
        return repository != null && repository.getPageTitles() != null ? repository.getPageTitles().size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the content view itself as the key, so identity comparison
        // matches page to view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        if (repository == null) {
            return null;
        }
        // A pooled page still holds its earlier position's data. showEpisodes below loads this
        // position's list.
        currentPage = takeRecycledPage();
        if (currentPage == null) {
            currentPage = new PreviewEpisodePage(activity, repository.getEpisodeItems(repository.getPageTitles().get(position)),
                    repository.getPageTitles(), repository, this);
        }
        // Detaching first keeps the content view from having two parents when it is added to the
        // container.
        currentPage.detachFromParent();

        View contentView = currentPage.getContentView();
        container.addView(contentView);

        currentPage.setTag(position);
        mPages.put(position, currentPage);
        if (!contentView.isDrawingCacheEnabled()) {
            contentView.setDrawingCacheEnabled(true);
        }
        currentPage.showEpisodes(repository.getEpisodeItems(repository.getPageTitles().get(position)));
        PreviewEpisodeItemAdapter.OnEpisodeClickListener episodeClickListener = new PreviewEpisodeItemAdapter.OnEpisodeClickListener() {
            @Override
            public void onEpisodeClick(int epPos) {
                if (itemClickListener != null) {

                    List<String> keys = repository.getPageTitles();
                    if (keys == null)
                        return;

                    // The position is captured from instantiateItem. epPos, from the item adapter,
                    // indexes the Block list of that same title.
                    String key = keys.get(position);
                    List<Block> blocks = repository.getBlocks(key);
                    if (blocks != null) {
                        Block block = blocks.get(epPos);
                        if (block != null) {
                            itemClickListener.onBlockClick(block);
                        }
                    }
                }
            }
        };

        currentPage.setItemClickListener(episodeClickListener);
        // A static flag shared by all pages controls whether top padding is adjusted.
        if (currentPage != null && EpisodeGridConfig.topPaddingEnabled) {
            currentPage.adjustTopPadding();
        }

        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((View) object).setDrawingCacheEnabled(false);
        // The drawing cache is disabled here, mirroring its enabling in instantiateItem.
        container.removeView((View) object);

        // The page is found by position. When none is stored, the view is still removed but
        // nothing is pooled.
        PreviewEpisodePage page = mPages.remove(position);
        if (page != null) {
            page.detachFromParent();
            recycledPages.add(page);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getCount, this reads the repository without a null check.
        return repository.getPageTitles().get(position);
    }

    private PreviewEpisodePage takeRecycledPage() {
        return !StringUtils.isEmptyList(recycledPages) ? recycledPages.remove(0) : null;
    }

    @Override
    public void setScrollEnabled(boolean enable) {
        if (pageListener != null) {
            pageListener.setScrollEnabled(enable);
        }
    }

    @Override
    public void onPageChanged(int position, boolean enableScroll) {

    }

    public interface BlockClickListener {
        void onBlockClick(Block block);
    }
}
