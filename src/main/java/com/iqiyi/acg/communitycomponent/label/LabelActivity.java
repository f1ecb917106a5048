/*
 * Shows a pager of topic labels whose first page is reported as "tab_all" and whose other pages
 * each stand for one non-null topic returned by LabelPresenter. onCreate reads the requested topic
 * id, wires the views and pager, then asks the presenter for data. Results come back through
 * onGetDataSuccess or onGetDataFailed, which hide the loading view and either fill the adapter and
 * jump to the matching tab, or switch to an empty or error state whose retry calls getData again.
 * tagIds holds one id per pager position so page-change pingbacks can look up the topic by
 * position.
 */
package com.iqiyi.acg.communitycomponent.label;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.adapter.LabelPagerAdapter;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends AcgBaseCompatMvpActivity<LabelPresenter> implements ILabelView{
    private ImageView actionBack;
    private GreenEpisodeTabLayout mEpisodeTabLayout;
    private MultiTouchViewPager mViewPager;
    private LoadingView mLoadingView;

    private LabelPagerAdapter labelPagerAdapter;
    /**
     * One entry per pager position: index 0 is an empty placeholder for the first page, followed
     * by each non-null topic's id in list order.
     */
    private List<String> tagIds = new ArrayList<>();

    private String selectedTopicId;
    /**
     * Stays 0 (the first page) unless a loaded topic's id equals the topic id from the intent.
     */
    private int selectedTabIndex = 0;

    private void initLoadingView() {
        mLoadingView.setBackground(R.color.white);
        mLoadingView.setBtnBackOnClickListener(v -> onBackPressed());
        mLoadingView.setLoadType(0);
    }

    private void initViewPager() {
        labelPagerAdapter = new LabelPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(labelPagerAdapter);
        mEpisodeTabLayout.setUpWithViewPager(mViewPager);

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position == 0) {
                    mPresenter.sendClickPingback(getRPage(), "hdlp0101", "tab_all");
                }else {
                    String itemId = "";
                    // The bounds check lets a position with no tagIds entry, such as one selected
                    // before data arrives, send an empty item id instead of throwing.
                    if(tagIds != null && position < tagIds.size() && position >= 0)
                        itemId = tagIds.get(position);
                    mPresenter.sendClickPingbackWithItemId(getRPage(), "hdlp0101", "tab_topic", itemId);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void showGetDataEmpty() {
        mLoadingView.setLoadType(3);
        mLoadingView.setEmptyImg(R.drawable.common_general_empty_image);
        // Retry only reloads when the network is up; otherwise it shows a toast and the empty
        // state stays on screen.
        mLoadingView.setEmptyListener(v -> {
            if(NetUtils.isNetworkAvailable(LabelActivity.this)) {
                mLoadingView.setLoadType(0);
                mPresenter.getData();
            }else {
                ToastHelper.showToastRes(LabelActivity.this, R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void showGetDataError() {
        mLoadingView.setLoadType(2);
        // Same retry rule as the empty state: reset to the initial load type and reload, or show a
        // toast when offline.
        mLoadingView.setErrorListener(v -> {
            if(NetUtils.isNetworkAvailable(LabelActivity.this)) {
                mLoadingView.setLoadType(0);
                mPresenter.getData();
            }else {
                ToastHelper.showToastRes(LabelActivity.this, R.string.loadingview_network_failed_try_later);
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        selectedTopicId = IntentExtras.getStringExtra(getIntent(), "topic_id");
        // Normalising to "" keeps a missing extra from matching a topic with a null id, because
        // TextUtils.equals treats two nulls as equal.
        if(selectedTopicId == null)
            selectedTopicId = "";
        // findViews
        mLoadingView = findViewById(R.id.label_loading_view);
        actionBack = findViewById(R.id.label_actionBar_back);
        mEpisodeTabLayout = findViewById(R.id.label_tab);
        mViewPager = findViewById(R.id.label_viewpager);

        actionBack.setOnClickListener(v -> onBackPressed());

        // The adapter must exist before getData, because onGetDataSuccess writes the topics into
        // it.
        initViewPager();
        initLoadingView();

        mPresenter.getData();

        mPresenter.sendPagePingback(getRPage());
    }

    @Override
    public LabelPresenter getPresenter() {
        return new LabelPresenter(LabelActivity.this);
    }

    @Override
    public void onGetDataFailed(Throwable t) {
        mLoadingView.hideLoading();
        showGetDataError();
    }

    @Override
    public void onGetDataSuccess(List<TopicBean> topics) {
        mLoadingView.hideLoading();
        // A null or empty list shows the retryable empty state instead of a pager with only the
        // first page.
        if(topics == null || topics.size() <= 0) {
            showGetDataEmpty();
            return;
        }

        // The placeholder for page 0 keeps each later tagIds index equal to its pager position.
        tagIds.add("");
        List<TopicBean> topicBeans = new ArrayList<>();
        for(int i = 0; i < topics.size(); i++) {
            TopicBean bean = topics.get(i);
            if (bean != null) {
                tagIds.add("" + bean.getTopicId());
                if(TextUtils.equals(selectedTopicId, bean.getTopicId()))
                    selectedTabIndex = topicBeans.size() + 1;
                topicBeans.add(bean);
            }
        }
        labelPagerAdapter.setTopics(topicBeans);
        labelPagerAdapter.notifyDataSetChanged();
        mEpisodeTabLayout.requestLayout();
        // Passing false jumps straight to the selected tab without a scroll animation.
        mEpisodeTabLayout.setCurrentItem(selectedTabIndex, false);
    }
}
