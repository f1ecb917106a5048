/*
 * Builds the subtitle picker panel inside a given anchor ViewGroup and relays the user's pick to a
 * presenter. setPresenter must be called before initView, because initView reads the SubtitleInfo
 * from the presenter once and hands it to a new PlayerSubtitleAdapter whose click listener is this
 * class. A tap changes the subtitle through the presenter, moves the adapter's selection, redraws
 * the list and asks the presenter to close the panel with an animation.
 */
package com.iqiyi.acg.videoview.panelservice.subtitle;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.velreren.pluginlibrary.utils.ContextUtils;
import com.iqiyi.video.qyplayersdk.player.data.model.Subtitle;
import com.iqiyi.video.qyplayersdk.player.data.model.SubtitleInfo;

import java.util.List;

import org.teldetix.video.utils.PlayerResourcesTool;

public class RightPanelSubtitleView implements RightPanelSubtitleContract.IView,View.OnClickListener {
    private Activity mActivity;
    private ViewGroup mAnchorView;
    private RightPanelSubtitleContract.IPresenter mPresenter;
    private View mViewContainer;
    private ListView rateListView;
    private List<Subtitle> mSubtitles;
    private PlayerSubtitleAdapter mSubtitleAdapter;
    private SubtitleInfo mSubtitleInfo;
    private Subtitle mSubtitle;
    public RightPanelSubtitleView(Activity activity, ViewGroup viewGroup){
        this.mActivity = activity;
        this.mAnchorView = viewGroup;
    }

    @Override
    public void initView() {
        // Passing the anchor as root attaches the inflated layout to it and returns the anchor
        // itself, so the list lookup below searches the anchor.
        mViewContainer = View.inflate(ContextUtils.getOriginalContext(mActivity), PlayerResourcesTool.getResourceIdForLayout("player_right_area_subtitle"), mAnchorView);

        rateListView = (ListView)mViewContainer.findViewById(PlayerResourcesTool.getResourceIdForID("subtitleListView"));
        initData();
        setAdapter();
    }

    @Override
    public void hideView() {
        // Removes all children of the anchor, not only the layout this panel inflated.
        if (mAnchorView != null) {
            mAnchorView.removeAllViews();
        }
    }

    @Override
    public void setPresenter(RightPanelSubtitleContract.IPresenter iPresenter) {
        this.mPresenter = iPresenter;
    }

    /**
     * With no presenter or no SubtitleInfo the fields stay null, and the adapter then shows zero
     * rows.
     */
    private void initData(){
        if(mPresenter!=null)
        {
            mSubtitleInfo = mPresenter.getSubtitleInfo();
            if(mSubtitleInfo != null)
            {
                mSubtitles=mSubtitleInfo.getAllSubtitles();
                mSubtitle = mSubtitleInfo.getCurrentSubtitle();
            }
        }
    }

    private void setAdapter() {
        mSubtitleAdapter = new PlayerSubtitleAdapter(mActivity,this);

        mSubtitleAdapter.setData(mSubtitleInfo);

        rateListView.setAdapter(mSubtitleAdapter);
    }

    @Override
    public void onClick(View v) {

        // Only rows the adapter tagged with their position reach this branch; the selected row has
        // no listener, and taps on views without an Integer tag are ignored. The position indexes
        // mSubtitles, which was read from the same SubtitleInfo the adapter was given.
        if(v.getTag()!= null && v.getTag() instanceof Integer)
        {
            int position = (Integer) v.getTag();
            if (mPresenter != null) {
                mPresenter.changeSubtitle(mSubtitles.get(position));
            }

            if (mSubtitleAdapter != null) {
                mSubtitleAdapter.setCurrentSubtitle(mSubtitles.get(position));
            }

            if (mSubtitleAdapter != null) {
                mSubtitleAdapter.notifyDataSetChanged();
            }

            if (mPresenter != null) {
                mPresenter.hidePanelWithAnim();
            }
        }



    }
}
