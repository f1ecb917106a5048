/*
 * Fragment-state pager adapter that turns a list of community channels into tab pages. setChannels
 * copies the channels into the adapter's own list and refreshes it. getItem picks the fragment
 * type first by related type (10, 12 and 11) and then by the channel's album, IP, heat and web
 * flags. Titles and related types are read through one bounds-checked accessor.
 * findPositionByRelatedType lets callers locate a tab by type.
 */
package com.iqiyi.acg.communitycomponent.adapter;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.iqiyi.acg.communitycomponent.community.channel.AlbumChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.BaseChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.IPChannelFragment;
import com.iqiyi.acg.communitycomponent.community.channel.heat.HeatChannelFragment;
import com.iqiyi.acg.communitycomponent.community.follow.FollowFeedFragment;
import com.iqiyi.acg.communitycomponent.community.recommend.RecommendFeedFragment;
import com.iqiyi.acg.communitycomponent.widget.CommunityWebPageFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.dataloader.beans.community.CommunityChannelBean;

import java.util.ArrayList;
import java.util.List;

public class CommunityPagerAdapter extends FragmentStatePagerAdapter {
    private List<CommunityChannelBean> channelList;
    private Fragment shortVideoFragment;

    public CommunityPagerAdapter(FragmentManager fm) {
        super(fm);
        channelList = new ArrayList<>();
    }

    /**
     * Returns null for an empty list or an out-of-range position, so every caller must handle
     * null.
     */
    private CommunityChannelBean getChannelAt(int position) {
        if (channelList == null || channelList.isEmpty() || position < 0 || position >= channelList.size()) {
            return null;
        }
        return channelList.get(position);
    }

    @NonNull
    private String getChannelTitleAt(int position) {
        CommunityChannelBean item = getChannelAt(position);
        if(item == null || TextUtils.isEmpty(item.getChannelId())){
            return "UNKNOWN";
        }
        return item.getChannelTitle();
    }

    /**
     * The input is copied into the adapter's own list, so later changes to the caller's list are
     * not seen; null simply clears the tabs.
     */
    public void setChannels(List<CommunityChannelBean> fragmentDataList){
        channelList.clear();
        if(fragmentDataList != null) {
            channelList.addAll(fragmentDataList);
        }
        notifyDataSetChanged();
    }

    /**
     * -1 marks a position with no channel.
     */
    public int getRelatedTypeAt(int position){
        CommunityChannelBean channelBean = getChannelAt(position);
        if(channelBean == null){
            return -1;
        }

        return channelBean.getRelatedType();
    }

    @Override
    public int getCount() {
        return channelList.size();
    }

    @Override
    public Fragment getItem(int position) {
        CommunityChannelBean channelBean = getChannelAt(position);
        // A missing channel or blank id still yields a page: a base channel fragment with an empty
        // id and display style -1.
        if(channelBean == null || TextUtils.isEmpty(channelBean.getChannelId())){
            return BaseChannelFragment.newInstance("", -1);
        }

        // Related-type checks run before the flag checks, so a type 10, 11 or 12 channel never
        // reaches the album, IP, heat or web branches.
        if (channelBean.getRelatedType() == 10) {
            return new FollowFeedFragment();
        } else if (channelBean.getRelatedType() == 12) {
            return new RecommendFeedFragment();

        }else if (channelBean.getRelatedType() == 11) {
            // The short-video fragment is built once through the March component request and then
            // cached, so every type-11 position returns the same instance. Its origin extra is the
            // prefix plus the channel id, for example "pt_verticalplayer_7" for id "7".
            if(shortVideoFragment == null){
                Bundle bundle = new Bundle();
                bundle.putInt("ext_origin", 16);
                String originExt =  "pt_verticalplayer_" + channelBean.getChannelId();
                bundle.putString("key_origin_ext", originExt);
                shortVideoFragment = (Fragment) March.newRequest("COMIC_VIDEO_COMPONENT",
                        AppGlobals.appContext,
                        "action_get_short_video_list_fragment")
                        .setParams(bundle).build().executeAndGet();
            }
            return shortVideoFragment;

        }else{
            if (channelBean.isAlbum()) {
                return AlbumChannelFragment.newInstance(channelBean.getChannelId(), channelBean.getDisplayStyle());
            } else if (channelBean.isIpChannel()) {
                // Reporting uses the channel title, except that ids "49" and "50" send fixed
                // strings instead.
                String reportInfo = channelBean.getChannelTitle();
                if(TextUtils.equals(channelBean.getChannelId(), "49")){
                    reportInfo = "hanghaiwang";
                }else if(TextUtils.equals(channelBean.getChannelId(), "50")){
                    reportInfo = "aoteman";
                }
                return IPChannelFragment.newInstance2(channelBean.getChannelId(), channelBean.getDisplayStyle(), reportInfo);

            } else if (channelBean.isHeatChannel()) {
                return HeatChannelFragment.newInstance(channelBean.getChannelId(), channelBean.getDisplayStyle());
            } else if(channelBean.isWebChannel()){
                return CommunityWebPageFragment.newInstance(channelBean);
            } else {
                return BaseChannelFragment.newInstance(channelBean.getChannelId(), channelBean.getDisplayStyle());
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return getChannelTitleAt(position);
    }

    /**
     * Returns the index of the first non-null channel with the given related type, or -1 when the
     * list is empty or no channel matches.
     */
    public int findPositionByRelatedType(int relatedType){
        if(CollectionUtils.isEmpty(channelList)){
            return -1;
        }
        for(int i = 0, size = channelList.size(); i < size; i ++){
            CommunityChannelBean bean = channelList.get(i);
            if(bean == null){
                continue;
            }

            if(bean.getRelatedType() == relatedType){
                return i;
            }
        }
        return -1;
    }

}
