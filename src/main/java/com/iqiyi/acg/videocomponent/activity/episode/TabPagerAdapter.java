/*
 * Splits an episode list into tabs of 50 and creates one episode page fragment per tab, telling
 * each page whether the list is shown in title mode. setEpisodeList copies the input, derives the
 * title mode, rebuilds the page map and notifies the pager; the other methods only read that
 * state.
 */
package com.iqiyi.acg.videocomponent.activity.episode;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.dataloader.beans.video.EpisodeModel;
import com.iqiyi.dataloader.beans.video.VideoDetailBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TabPagerAdapter extends FragmentStatePagerAdapter{
    private Map<Integer,List<EpisodeModel>> pages = new HashMap<>() ;
    private List<EpisodeModel> episodes = new ArrayList<>();
    boolean isTitleMode = false;
    public TabPagerAdapter(@NonNull FragmentManager fm) {
        super(fm);
    }

    public void setEpisodeList(List<EpisodeModel> list){
        if (list == null){
            return;
        }
        // The input is copied into the adapter's own list, so later changes to the caller's list
        // do not shift the tabs; a null input is ignored.
        episodes.clear();
        episodes.addAll(list);
        isTitleMode = VideoDetailBean.isTitleMode(list);

        pages.clear();
        for (int i = 0 ,len = episodes.size(); i < len ; i +=50){
            int page = i/50 ;
            List<EpisodeModel> episodePageList = episodes.subList(page * 50, Math.min((page + 1) * 50, episodes.size()));
            pages.put(page , new ArrayList<EpisodeModel>(episodePageList));
        }


        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        return VideoEpisodePageFragment.newInstance(pages.get(i), isTitleMode);
    }

    @Override
    public String getPageTitle(int position) {
        // Titles use 1-based numbers. With 120 episodes, tab 2 covers positions 101 to 120 and
        // reads 101-120 when those episodes have sequence numbers 100 and 119.
        int start = position * 50 + 1;
        int end = (position + 1) * 50;
        if (end > episodes.size()){
            end = episodes.size();
        }
        if (start == end){
            return "" + start;
        }
        //节目数从0开始
        return "" + (episodes.get(start - 1).getSequenceNum() + 1) + "-" + (episodes.get(end-1).getSequenceNum() + 1);
    }
}
