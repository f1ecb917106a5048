/*
 * Shows the episode list in a right-side panel as a vertical list. initView inflates the layout
 * into the anchor container, reads the episode list from the hosting IBaseVideoActivity, binds it
 * to a PlayerVerticalEpisodelAdapter and scrolls to the entry that is playing. While the view
 * exists, the activity can push a new list through the registered control-panel channel. Item taps
 * come back to onClick, which moves the playing flag to the tapped episode, sets the next button's
 * state, redraws and asks the presenter to switch episodes. setPresenter must run before initView,
 * because initRateData loads nothing while the presenter is null.
 */
package com.iqiyi.acg.videoview.panelservice.episode;

import android.app.Activity;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
public class RightPanelVerticalEpisodeView implements RightPanelEpisodeContract.IView,
        View.OnClickListener {
    private TouchRecyclerView rateListView;
    private PlayerVerticalEpisodelAdapter mRateAdapter;
    private Activity mActivity;
    private ViewGroup mAnchorView;
    private View mViewContainer;
    private RightPanelEpisodeContract.IPresenter mPresenter;
    private ThisItemDecoration mThisItemDecoration;
    private List<EpisodeModel> mEpisode;
    private TextView episode_title;

    /**
     * Listens for action code 131072L only. It replaces mEpisode with the pushed list and
     * refreshes the adapter only if initView has built it, so a list pushed before or after the
     * view exists is still stored for the next build.
     */
    IControlPanelChannel mIControlPanelChannel = new IControlPanelChannel() {
        @Override
        public void updateControl(long action, Object datas) {
            // episode list update action
            if(action == 131072L) {
                mEpisode = (List<EpisodeModel> )datas;
                if (mRateAdapter != null) {
                    mRateAdapter.updateData(mEpisode);
                }
            }
        }
    };
    /**
     * The channel is registered here rather than in initView, so list updates are received even
     * before the panel is shown; hideView removes it.
     */
    public RightPanelVerticalEpisodeView(Activity activity, ViewGroup container) {
        mActivity = activity;
        mAnchorView = container;
        if(activity != null && activity instanceof IBaseVideoActivity) {
            IBaseVideoActivity iBaseVideoActivity = (IBaseVideoActivity) activity;
            iBaseVideoActivity.addControlPanelChannel(mIControlPanelChannel);
        }

    }

    @Override
    public void setPresenter(RightPanelEpisodeContract.IPresenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void initView() {
        //load view here
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity),
                PlayerResourcesTool.getResourceIdForLayout("player_right_area_vertical_episode"), mAnchorView);
        rateListView = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("episodeRecyclerView"));
        vertical_right_episode_container = mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID(
                "vertical_right_episode_container"));
        episode_title = mViewContainer.findViewById(R.id.episode_title);
        rateListView.setLayoutManager(new LinearLayoutManagerWorkaround(mActivity));
        mThisItemDecoration = new ThisItemDecoration();
        rateListView.addItemDecoration(mThisItemDecoration);
        // initData must come after the layout manager is set, because it attaches the adapter and
        // may call scrollToPosition.
        initData();
        // The cast requires the container's parent to be a LinearLayout; its height is set to the
        // full screen height.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) vertical_right_episode_container.getLayoutParams();
        params.height = DensityUtil.getScreenH(mActivity);
        vertical_right_episode_container.setLayoutParams(params);
        rateListView.setNestedScrollingEnabled(false);
        if(mActivity instanceof IBaseVideoActivity) {
            IBaseVideoActivity baseVideoActivity = (IBaseVideoActivity) mActivity;
            episode_title.setText(baseVideoActivity.getVideoUpdateTitle());
        }
    }

    @Override
    public void hideView() {
        if(mActivity != null &&  mActivity instanceof IBaseVideoActivity) {
            IBaseVideoActivity iiBaseVideoActivity = (IBaseVideoActivity) mActivity;
            if(mIControlPanelChannel != null){
                iiBaseVideoActivity.removeControlPanelChannel(mIControlPanelChannel);
            }
        }
        // The references are set to null so that a later initView builds a fresh adapter and list
        // view instead of reusing detached ones.
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
        mViewContainer = null;
        mRateAdapter = null;
        rateListView = null;
    }
    private View vertical_right_episode_container;
    /**
     * The adapter receives this view as its click listener, which is how item taps reach onClick.
     */
    private void initData() {
        initRateData();
        mRateAdapter = new PlayerVerticalEpisodelAdapter(mActivity, mEpisode, this);
        rateListView.setAdapter(mRateAdapter);
        int index = getCurrentEpisodeIndex();
        // An index of 0 means either the first row is playing or no row is; in both cases the list
        // is already at the top, so no scroll is made.
        if(index > 0) {
            rateListView.scrollToPosition(index);
        }
    }

    /**
     * Returns the first non-title entry flagged as playing, or 0 if there is none. For example,
     * with [title, ep1, ep2 playing] it returns 2. mEpisode must not be null.
     */
    private int getCurrentEpisodeIndex() {
        List<EpisodeModel> episodeModelList = mEpisode;
        for (int i = 0; i < mEpisode.size(); i++) {
            EpisodeModel episodeModel = mEpisode.get(i);
            if(!episodeModel.isTitle() && episodeModel.isPlay()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The list is read from the activity only when a presenter is set and the activity implements
     * IBaseVideoActivity; otherwise mEpisode keeps any list the channel pushed earlier.
     */
    public void initRateData() {
        if(mPresenter == null) {
            return;
        }
        if(mActivity != null && mActivity instanceof IBaseVideoActivity){
            IBaseVideoActivity activity = (IBaseVideoActivity) mActivity;
            mEpisode = activity.getEpisodeList();
        }

    }

    @Override
    public void onClick(View v) {
        if(v.getTag() != null && v.getTag() instanceof EpisodeModel) {
            EpisodeModel episodeModel = (EpisodeModel) v.getTag();
            if(mEpisode != null) {
                // The first pass matches entries by entity id. If the match is already playing and
                // the tapped model is not a title, it shows a toast and returns before the
                // presenter is called.
                for (int i = 0; i < mEpisode.size(); i++) {
                    EpisodeModel episodeModel1 = mEpisode.get(i);
                    if (episodeModel1.getEntity_id() == episodeModel.getEntity_id()) {
                        if (episodeModel1.isPlay() && !episodeModel.isTitle()) {
                            ToastUtils.defaultToast(mActivity, "正在播放当前剧集~");
                            return;
                        } else {
                            episodeModel1.setPlay(true);
                        }
                        continue;
                    }
                    if(!episodeModel1.isTitle()) {
                        episodeModel1.setPlay(false);
                    }
                }
                // The second pass sets the flag on every entry, titles included. It enables the
                // next button only when the matched entry is not the last; for 5 entries with a
                // match at 4, 4+1<5 is false, so the button is disabled.
                for (int i = 0; i < mEpisode.size(); i++) {
                    EpisodeModel episodeModel1 = mEpisode.get(i);
                    if (episodeModel1.getEntity_id() == episodeModel.getEntity_id()) {
                        episodeModel1.setPlay(true);
                    } else {
                        episodeModel1.setPlay(false);
                    }
                    if(episodeModel1.getEntity_id() == episodeModel.getEntity_id()) {
                        View nextButton = mActivity.getWindow().getDecorView().findViewById(R.id.im_play_next);
                        if(nextButton != null) {
                            nextButton.setEnabled(i+1 < mEpisode.size());
                        }
                    }
                }
                if (mRateAdapter != null) {
                    mRateAdapter.updateData(mEpisode);
                }
                int index = getCurrentEpisodeIndex();
                if(index > 0) {
                    rateListView.scrollToPosition(index);
                }
            }
            // Tapping a title row still updates the list, but it never asks the presenter to
            // change episode.
            if(mPresenter != null && ((EpisodeModel) v.getTag()).isTitle() == false) {
                mPresenter.changeEpisode((EpisodeModel) v.getTag());
            }
        }
    }

    /**
     * Adds a 10dp bottom gap under each item. The pixel value is computed on the first call and
     * then cached in decoration1.
     */
    class ThisItemDecoration extends RecyclerView.ItemDecoration {
        int decoration1;
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if(decoration1 == 0) {
                decoration1 = DensityUtil.dip2px(mActivity, 10);
            }
            outRect.set(0, 0, 0, decoration1);
        }
    }
}
