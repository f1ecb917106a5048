/*
 * Shows the playing video's episodes as a single-column list in a side panel and turns taps into
 * episode changes through the presenter. It keeps no grouping: the adapter, the click handler and
 * the scroll position all work on mEpisode directly. That list is loaded from the hosting activity
 * in initView and replaced by control-panel channel 131072. setPresenter must be called before
 * initView, since initRateData loads nothing without a presenter.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.iqiyi.acg.runtime.baseutils.DensityUtil;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.IBaseVideoActivity;
import com.iqiyi.acg.videocomponent.iface.IControlPanelChannel;
import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.video.EpisodeModel;

import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
public class RightPanelVarietyEpisodeView implements RightPanelEpisodeContract.IView,View.OnClickListener {
    private Activity mActivity;
    private ViewGroup mAnchorView;
    private PlayerVarietyEpisodelAdapter mRateAdapter;
    private TouchRecyclerView rateListView;
    private View mViewContainer;
    private RightPanelEpisodeContract.IPresenter mPresenter;
    private ThisItemDecoration mThisItemDecoration;
    /**
     * Raw episode list shown row for row; every position used here is an index into it.
     */
    private List<EpisodeModel> mEpisode;

    /**
     * Replaces the list on channel 131072 but refreshes the adapter only while the panel is shown,
     * since the adapter is null before initView and after hideView.
     */
    IControlPanelChannel mIControlPanelChannel = new IControlPanelChannel() {
        @Override
        public void updateControl(long channel, Object object) {
            // 131072: 剧集列表更新
            if (channel == 131072L){
                mEpisode = (List<EpisodeModel>)object;

                if (mRateAdapter != null) {
                    mRateAdapter.updateData(mEpisode);
                }

            }
        }
    };

    public RightPanelVarietyEpisodeView(Activity mActivity, ViewGroup mAnchorView) {
        this.mActivity = mActivity;
        this.mAnchorView = mAnchorView;
        // Registered at construction; hideView unregisters it.
        if(mActivity != null && mActivity instanceof IBaseVideoActivity) {
            ((IBaseVideoActivity)mActivity).addControlPanelChannel(mIControlPanelChannel);
        }
    }


    @Override
    public void setPresenter(RightPanelEpisodeContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void initView() {
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.getResourceIdForLayout("player_right_area_episode"),mAnchorView);
        rateListView = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("episodeRecyclerView"));
        // Same layout and RecyclerView as the grid panel, but with a linear layout manager instead
        // of a five-column grid.
        rateListView.setLayoutManager(new LinearLayoutManagerWorkaround(mActivity));
        mThisItemDecoration = new ThisItemDecoration();
        rateListView.addItemDecoration(mThisItemDecoration);

        initData();

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rateListView.getLayoutParams();
        params.height = DensityUtil.getScreenH(mActivity);
        rateListView.setLayoutParams(params);
        rateListView.setNestedScrollingEnabled(false);
    }

    @Override
    public void hideView() {

        if(mActivity != null && mActivity instanceof IBaseVideoActivity && mIControlPanelChannel != null ) {
            ((IBaseVideoActivity)mActivity).removeControlPanelChannel(mIControlPanelChannel);
        }

        // Clearing the anchor removes the inflated panel; the null adapter then stops channel
        // updates from refreshing it.
        if(mAnchorView != null){
            mAnchorView.removeAllViews();
        }

        mViewContainer = null;
        mRateAdapter = null;
        rateListView = null;
    }

    private void initData() {
        initRateData();
        mRateAdapter = new PlayerVarietyEpisodelAdapter(mActivity, mEpisode,this);
        rateListView.setAdapter(mRateAdapter);

        // Scrolls only when the playing row is past the first.
        int playIndex = getCurrentEpisodeIndex();
        if(playIndex > 0)
            rateListView.scrollToPosition(playIndex);
    }

    /**
     * Returns the position of the first non-title entry marked as playing, or 0 when none is.
     */
    private int getCurrentEpisodeIndex(){
        for (int i = 0; i < mEpisode.size(); i++) {
            EpisodeModel episodeModel = mEpisode.get(i);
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

        // Nothing is loaded without a presenter.
        if (mPresenter == null) return;

        if(mActivity != null && mActivity instanceof IBaseVideoActivity) {
            mEpisode =  ((IBaseVideoActivity)mActivity).getEpisodeList();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            if (mEpisode != null) {
                // Marks the tapped entry as playing and clears other non-title entries; a tap on
                // the entry already playing shows a toast and returns before the adapter or
                // presenter is called.
                for (int i = 0; i < mEpisode.size(); i++) {
                    EpisodeModel tvDetailBean = mEpisode.get(i);
                    if (tvDetailBean.getEntity_id() == episodeModel.getEntity_id()) {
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
                // Sets each entry's flag to whether it is the tapped one, and enables the
                // next-episode button only if an entry follows it: tapping index 9 of 10 entries
                // disables it.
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


                if (mRateAdapter != null){
                    mRateAdapter.updateData(mEpisode);
                }

                // Brings the new playing row into view unless it is at position 0.
                int playIndex = getCurrentEpisodeIndex();
                if(playIndex > 0){
                    rateListView.scrollToPosition(playIndex);
                }
            }

            // Title taps never reach the presenter.
            if (mPresenter != null && !episodeModel.isTitle()) {
                mPresenter.changeEpisode((EpisodeModel) v.getTag());
            }
        }
    }


    /**
     * Gives the first row a 16dp top gap and every row a 10dp bottom gap, converting both to
     * pixels once on first use.
     */
    class ThisItemDecoration extends RecyclerView.ItemDecoration {
        int decoration0 = 0;
        int decoration1 = 0;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);

            if(decoration0 == 0){
                decoration0 = DensityUtil.dip2px(mActivity,16);
            }

            if(decoration1 ==0){
                decoration1 = DensityUtil.dip2px(mActivity,10);
            }

            outRect.top =   position == 0 ? decoration0 : 0;
            outRect.bottom = decoration1;
        }
    }


}
