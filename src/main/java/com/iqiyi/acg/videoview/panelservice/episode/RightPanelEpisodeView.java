/*
 * Shows the playing video's episodes in a five-column grid in a side panel, and turns taps into
 * episode changes through the presenter. The raw list comes from the hosting activity when
 * initView runs, and later from control-panel channel 131072. Both paths pass it through
 * groupingData, which splits lists over 50 into groups of 50 behind title rows and expands at most
 * one group. The adapter, span lookup and item decoration all index groupDatas by position, so
 * each regrouping must reach the adapter and reset the decoration's cached last-row start.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IControlPanelChannel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.ArrayList;
import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
/**
 * Acts as the adapter's click listener and as the source it asks for an episode's order value by
 * raw index.
 */
public class RightPanelEpisodeView implements RightPanelEpisodeContract.IView,View.OnClickListener, PlayerEpisodelAdapter.IfaceEpisodeView {
    private Activity mActivity;
    private ViewGroup mAnchorView;
    private PlayerEpisodelAdapter mRateAdapter;
    private TouchRecyclerView rateListView;
    private View mViewContainer;
    private RightPanelEpisodeContract.IPresenter mPresenter;
    private List<EpisodeModel> groupDatas;// 根据原始数据，经过分组后的数据
    private EpisodeModel mCurrentEpisode;
    private ThisItemDecoration mThisItemDecoration;
    /**
     * Raw episode list from the activity or the channel; groupDatas is derived from it and, with
     * 50 entries or fewer, is this same list object.
     */
    private List<EpisodeModel> mEpisode;

    public RightPanelEpisodeView(Activity mActivity, ViewGroup mAnchorView) {
        this.mActivity = mActivity;
        this.mAnchorView = mAnchorView;
        // Registration happens at construction, before initView; hideView undoes it.
        if(mActivity != null && mActivity instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity)mActivity).addControlPanelChannel(mIControlPanelChannel);
        }
    }

    /**
     * Channel 131072 delivers a replacement episode list. A shown panel rebuilds the grouped rows
     * in groupDatas from it.
     */
    IControlPanelChannel mIControlPanelChannel = new IControlPanelChannel() {
        @Override
        public void updateControl(long channel, Object object) {
            // 131072: 剧集列表更新
            if (channel == 131072L){
                mEpisode = (List<EpisodeModel>)object;
                // The adapter is null before initView and after hideView, so a hidden panel only
                // stores the list and does not regroup.
                if (mRateAdapter != null) {
                    groupDatas = groupingData(mEpisode, -1, true);
                    // Zero makes ThisItemDecoration recompute the last-row start for the new rows
                    // on its next pass.
                    mThisItemDecoration.setLastRowStartIndex(0);
                    mRateAdapter.updateData(groupDatas);
                }
            }
        }
    };


    @Override
    public void setPresenter(RightPanelEpisodeContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void initView() {
        // Inflates with the anchor as parent, so the panel is attached to it; hideView removes it
        // again with removeAllViews.
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.getResourceIdForLayout("player_right_area_episode"),mAnchorView);

        rateListView = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("episodeRecyclerView"));
        // Five columns; in grouped mode title rows span all five, so each group's episodes start
        // on a fresh row.
        GridLayoutManager qigsawLayoutManager = new GridLayoutManagerWorkaround(mActivity, 5);
        qigsawLayoutManager.setSpanSizeLookup(mSpanSizeLookup);
        rateListView.setLayoutManager(qigsawLayoutManager);
        mThisItemDecoration = new ThisItemDecoration();
        rateListView.addItemDecoration(mThisItemDecoration);


        // initData needs rateListView and mThisItemDecoration to exist, since it sets the adapter
        // and scrolls.
        initData();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rateListView.getLayoutParams();
        params.height = DensityUtil.getScreenH(mActivity);
        rateListView.setLayoutParams(params);
        rateListView.setNestedScrollingEnabled(false);

    }

    @Override
    public void hideView() {
        // Undoes the constructor's registration so later channel updates no longer reach this
        // view.
        if(mActivity != null && mActivity instanceof IBaseVideoActivity && mIControlPanelChannel != null ) {
            ((IBaseVideoActivity)mActivity).removeControlPanelChannel(mIControlPanelChannel);
        }

        if(mAnchorView != null){
            mAnchorView.removeAllViews();
        }

        mViewContainer = null;
        // A null adapter is what makes updateControl stop regrouping once the panel is gone.
        mRateAdapter = null;
        rateListView = null;
    }

    private void initData() {
        initRateData();
        // The count passed is the raw episode total, not the number of grouped rows, and is 0 when
        // no list was loaded.
        mRateAdapter = new PlayerEpisodelAdapter(mActivity, groupDatas,mEpisode == null ? 0 : mEpisode.size(),this,this);
        rateListView.setAdapter(mRateAdapter);

        // Position 0 is already at the top, so only a later playing row causes a scroll.
        int playIndex = getCurrentEpisodeIndex();
        if(playIndex > 0) {
            rateListView.scrollToPosition(playIndex);
        }
    }

    /**
     * Returns the position in groupDatas of the first non-title row marked as playing, or 0 when
     * groupDatas is null or has none; an episode inside a collapsed group is not a row, so it
     * cannot be found here.
     */
    private int getCurrentEpisodeIndex(){
        for (int i = 0; groupDatas != null && i < groupDatas.size(); i++) {
            EpisodeModel episodeModel = groupDatas.get(i);
            if (!episodeModel.isTitle()) {
                if (episodeModel.isPlay()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 初始化数据
     */
    public void initRateData() {

        // Without a presenter nothing is loaded and groupDatas keeps its old value, so
        // setPresenter must be called before initView.
        if (mPresenter == null) return;

        if(mActivity != null && mActivity instanceof IBaseVideoActivity) {
            mEpisode =  ((IBaseVideoActivity)mActivity).getEpisodeList();
        }

        // -1 with true expands the group that holds the playing episode.
        groupDatas = groupingData( mEpisode,-1,true);
    }

    /**
     *
     * @param episodeList 原始数据
     * @param group 指定展开哪个分组，group小于0则自动查询播放位置去展开(初始化)，大于-1则指定展开
     * @param expand 是否展开分组
     */
    private List<EpisodeModel> groupingData(List<EpisodeModel> episodeList,int group, boolean expand) {
        // Lists of up to 50 are shown flat: the input list itself is returned, so groupDatas then
        // shares its objects and play flags with mEpisode.
        if(episodeList == null || episodeList.size() <= 50) {
            return episodeList;
        }
        List<EpisodeModel> temp = new ArrayList<>();
        // Number of groups, rounded up: 120 episodes give 120/50 = 2 plus 1 for the remainder of
        // 20, so 3 groups.
        int count = episodeList.size()/50 + (episodeList.size()%50 > 0? 1 : 0);
        if (expand) {
            // Finds the group of the first playing episode; if none plays, group stays -1 and
            // every group is added collapsed.
            if(group < 0){
                for (int i = 0; i < episodeList.size(); i++) {
                    EpisodeModel episodeModel = episodeList.get(i);
                    if (episodeModel.isPlay()) {
                        // An episode at index 73 lies in group 73/50 = 1.
                        group = i / 50;
                        break;
                    }
                }
            }

            for (int i = 0; i < count; i++) {
                if (i == group ) {
                    // onClick reads a title row's isPlay() as meaning its group is expanded.
                    temp.add(new EpisodeModel(i,true,true));
                    // The last group is cut at the list size. For 120 episodes, group 1 covers 50
                    // to 99, giving title 0, title 1, 50 episodes and title 2, so 53 rows; group 2
                    // covers 100 to 119.
                    int end = episodeList.size() < ((group + 1) * 50) ?  episodeList.size() : ((group + 1) * 50) ;
                    for (int j = group * 50; j < end; j++) {
                        temp.add(episodeList.get(j));
                    }
                } else {
                    temp.add(new EpisodeModel(i,false,true));
                }
            }
        } else {
            // Collapsed mode yields one title row per group and no episodes.
            for (int i = 0; i < count; i++) {
                temp.add(new EpisodeModel(i,false,true));
            }
        }
        return temp;
    }


    @Override
    public void onClick(View v) {
        // Title rows and episode rows both carry their EpisodeModel as the view tag.
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            // Stays 0 unless a collapsed group is being expanded, and only then may the list
            // scroll afterwards.
            int scrollIndex = 0;
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            if (groupDatas != null) {
                if (episodeModel.isTitle()) {
                    if (episodeModel.isPlay()) { // 已经分组展开，再次点击转向收缩
                        // Clears every title's expanded mark, then rebuilds with expand false so
                        // only title rows remain.
                        for (EpisodeModel model : groupDatas) {
                            if(model.isTitle()){
                                model.setPlay(false);
                            }
                        }

                        // With expand false the group argument is not used.
                        groupDatas = groupingData(mEpisode,0,false);
                        mThisItemDecoration.setLastRowStartIndex(0);
                    } else { // 分组未展开，点击转向展开
                        for (EpisodeModel model : groupDatas) {
                            if(model.isTitle()){
                                // Counts the titles before the tapped one, which is the tapped
                                // group's number when titles run 0, 1, 2: tapping the third title
                                // counts two, so scrollIndex is 2. It also marks only the tapped
                                // title as expanded.
                                scrollIndex += model.getIndex() < episodeModel.getIndex() ? 1 : 0;
                                model.setPlay(model.getIndex() == episodeModel.getIndex());
                            }
                        }

                        // scrollIndex doubles as the group to expand.
                        groupDatas = groupingData(mEpisode,scrollIndex, true);
                        mThisItemDecoration.setLastRowStartIndex( 0);
                    }
                } else {
                    // Marks the tapped episode as playing and clears the flag on every other
                    // episode row, leaving the titles' expanded marks as they are.
                    for (int i = 0; i < groupDatas.size(); i++) {
                        EpisodeModel tvDetailBean = groupDatas.get(i);
                        if (tvDetailBean.getEntity_id() == episodeModel.getEntity_id()) {
                            mCurrentEpisode = tvDetailBean;
                            // A tap on the episode already playing only shows a toast and returns,
                            // so neither the adapter nor the presenter is called.
                            if(tvDetailBean.isPlay() && !episodeModel.isTitle()) { // 本身是播放集数的切换，则不处理
                                ToastUtils.defaultToast(mActivity,"正在播放当前剧集~");
                                return;
                            }
                            tvDetailBean.setPlay(true);
                        } else {
                            if (!tvDetailBean.isTitle())
                                tvDetailBean.setPlay(false);
                        }
                    }
                    // Applies the same selection to the raw list, which groupDatas holds only in
                    // part when grouped. The next-episode button is enabled only if another
                    // episode follows: tapping index 119 of 120 disables it.
                    for (int i = 0; i < mEpisode.size(); i++) {
                        EpisodeModel tvDetailBean = mEpisode.get(i);
                        tvDetailBean.setPlay(tvDetailBean.getEntity_id() == episodeModel.getEntity_id());
                        if (tvDetailBean.getEntity_id() == episodeModel.getEntity_id()) {
                            View imNext = mActivity.getWindow().getDecorView().findViewById(R.id.im_play_next);
                            if (imNext != null) {
                                imNext.setEnabled(i + 1 < mEpisode.size());
                            }
                        }
                    }
                }


                if (mRateAdapter != null)
                    mRateAdapter.updateData(groupDatas);

                // Scrolls only after a group other than the first was expanded; episode taps and
                // collapses keep the current position.
                int playIndex = getCurrentEpisodeIndex();
                if(scrollIndex > 0 && playIndex > 0){
                    rateListView.scrollToPosition(playIndex);
                }
            }

            // Only episode taps change the episode; title taps just regroup the list.
            if (mPresenter != null && !episodeModel.isTitle()) {
                mPresenter.changeEpisode((EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Title rows take all 5 columns only in grouped mode, with more than 50 episodes; every other
     * row takes one column.
     */
    private GridLayoutManager.SpanSizeLookup mSpanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
        @Override
        public int getSpanSize(int position) {
            return  mEpisode != null && mEpisode.size() > 50 && groupDatas.get(position).isTitle() ? 5 : 1;
        }
    };


    @Override
    public int getOrder(int index) {
        int position = 0;
        if(mEpisode != null && index < mEpisode.size()){
            position = mEpisode.get(index).getOrder();
        }

        return position;
    }


    /**
     * Adds a top gap to the first grid row and a bottom gap under the last row of the flat list or
     * of the expanded group, caching that row's start in lastRowStartIndex.
     */
    class ThisItemDecoration extends RecyclerView.ItemDecoration {
        private int top;
        private int bottom;

        private int lastRowStartIndex = 0; // 最后一行的起始角标

        /**
         * Setting 0 forces a recompute on the next layout pass; callers do this after every
         * regrouping.
         */
        public void setLastRowStartIndex(int index){
            lastRowStartIndex = index;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Rows without a tag get no offsets.
            if(view.getTag() == null){
                return;
            }else{
                // Pixel sizes are converted from 12dp and 17dp once, on first use.
                if(top == 0){
                    top = DensityUtil.dip2px(mActivity,12);
                }

                if(bottom ==0){
                    bottom = DensityUtil.dip2px(mActivity,17);
                }

                int position = parent.getChildLayoutPosition(view);
                EpisodeModel subject = (EpisodeModel) view.getTag();

                // The first row is a title only in grouped mode.
                if(!groupDatas.get(0).isTitle()){
                    // 不是分组模式(集数 <= 50)，仅仅做简单处理
                    if(position < 5){ // 第一行，设置top
                        outRect.set(0,top,0,0);
                    }else{
                        if(lastRowStartIndex == 0){
                            if((groupDatas.size()/5) == 0){ // 仅有一行
                                lastRowStartIndex = groupDatas.size() - 5;
                            }else{
                                // In a flat list of 23 rows, (22/5)*5 = 20, so positions 20 to 22
                                // get the bottom gap.
                                lastRowStartIndex = ((groupDatas.size() - 1)/5) * 5;
                            }
                        }

                        if(position >= lastRowStartIndex){ // 最后一行 设置bottom
                            outRect.set(0,0,0,bottom);
                        }else{
                            outRect.set(0,0,0,0);
                        }
                    }
                }else{ // 分组显示
                    int titleIndex = position; // 当前行所在分组的标题角标
                    // Walks back to the nearest title at or before this position; row 0 is a title
                    // in this branch.
                    while(titleIndex > 0 && !groupDatas.get(titleIndex).isTitle()){
                        titleIndex--;
                    }
                    if(titleIndex >= 0 && groupDatas.get(titleIndex).isTitle() && titleIndex + 1 < groupDatas.size() && !groupDatas.get(titleIndex + 1).isTitle()){ // 当前行所在分组的标题之后不是分组， 则为展开的分组
                        int lastRowTailIndex = 0; // 最后一行的内容终点
                        // Finds the expanded group's last episode row, just before the next title
                        // or at the end of the list.
                        for(int i = titleIndex + 1; i < groupDatas.size(); i++){
                            if( groupDatas.get(i).isTitle() ) {
                                break;
                            }
                            lastRowTailIndex = i;
                        }

                        // 1.修正每个分组最后一行的起始index
                        if(lastRowStartIndex == 0){ //仅被执行一次，必须是分组。
                            // For a title at 1 followed by episodes 2 to 51: 1 + 1 + ((51 - 1 -
                            // 1)/5)*5 = 47, so the last row is 47 to 51.
                            lastRowStartIndex = titleIndex + 1 + ((lastRowTailIndex - titleIndex - 1)/5) * 5;
                        }


                        // 2.分组最后一行设置bottom,其它位置复原
                        if(position >= lastRowStartIndex && position<= lastRowTailIndex) {
                            outRect.set(0, 0, 0, bottom);
                        }else{
                            outRect.set(0,0,0,0);
                        }

                    }else{
                        // Rows whose nearest title belongs to a collapsed group get no offsets.
                        outRect.set(0,0,0,0);
                    }
                }
            }
        }
    }


}
