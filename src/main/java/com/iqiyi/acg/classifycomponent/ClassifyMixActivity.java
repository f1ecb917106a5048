/*
 * Shows the category page: a row of entrance images at the top and a recommended topic list below,
 * with a skeleton placeholder while data loads and a loading view for the error state. onCreate
 * builds the views, shows the skeleton and asks the lazily created ClassifyMixPresenter to load.
 * The presenter then calls onGetTopRes and onGetTopicData on success, or onGetDataFailed
 * otherwise. Both success callbacks hide the skeleton and the loading view, while the failure
 * callback shows the error state, whose click listener shows the skeleton and loads again. Clicks
 * on the search action, entrance images and topics each send a click pingback through the
 * presenter before routing elsewhere.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.community.CommunityTopic;
import com.iqiyi.acg.componentmodel.community.CommunityListView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.card.action.ActionManager;
import com.iqiyi.acg.runtime.card.action.model.ClickEventBean;
import com.iqiyi.acg.runtime.compat.DeviceCompat;
import com.iqiyi.dataloader.beans.ResBean;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.TopicListData;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the ClassifyMixView the presenter reports to, and as the click listener for the title
 * bar's action image.
 */
public class ClassifyMixActivity extends AcgBaseCompatTitleBarActivity implements ClassifyMixView, View.OnClickListener {

    private CommunityListView recommendTopicView;
    private FrameLayout rootContainer;
    private LinearLayout topContainer;
    private SkeletonScreen skeletonScreen;
    private LoadingView loadingView;
    private ClassifyMixPresenter presenter;

    /**
     * Null check covers calls that arrive before initSkeletonView has run.
     */
    private void hideSkeletonView() {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
    }

    /**
     * The topic list view comes from the community component through a March request and is
     * inserted as the first child of its container, so its exact type is decided by that
     * component.
     */
    private void initRecommendTopicView() {
        LinearLayout container = (LinearLayout) findViewById(R.id.recommend_topic_view_container);
        recommendTopicView = (CommunityListView) March.newRequest("COMMUNITY_COMPONENT", this, "ACTION_GET_RECOMMEND_TOPIC_VIEW")
                .build().getResult();
        recommendTopicView.setNestedScrollEnabled(false);
        recommendTopicView.setOnClickCallback(new CommunityListView.ItemClickCallback() {
            @Override
            public void onItemClick(int position, long topicId, String title) {
                // Builds a two-digit, one-based block name: position 0 gives "ugccl01", position 8
                // gives "ugccl09", and position 9 skips the zero padding and gives "ugccl10".
                String blockName = "ugccl" + (position >= 9 ? position + 1 : "0" + (position + 1));
                getPresenter().sendClickPingback(RPageRegistry.categoryNew, "2100101", blockName);
                Bundle bundle = new Bundle();
                bundle.putLong("topic_id", topicId);
                // Passes the clicked topic id under "topic_id" so the community component can open
                // that topic's detail page.
                March.newRequest("COMMUNITY_COMPONENT", ClassifyMixActivity.this, "show_topic_detail_page").setParams(bundle).build().run();
            }
        });
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        );
        // Index 0 places the topic list before any children the layout already declares in the
        // container.
        container.addView((View) recommendTopicView, 0, layoutParams);
    }

    /**
     * The skeleton is bound to rootContainer, so initView must run first, otherwise the bind gets
     * a null view.
     */
    private void initSkeletonView() {
        ViewSkeletonScreen.Builder builder = Skeleton.bind(rootContainer);
        builder.load(R.layout.skeleton_classify_mix);
        // Shimmer animation is turned on only when DeviceCompat allows it; other devices get a
        // static placeholder.
        builder.shimmer(DeviceCompat.isAllowedDevice());
        builder.color(R.color.white);
        builder.angle(30);
        builder.duration(1200);
        // builder.show() already displays the skeleton; the later showSkeletonView call in
        // onCreate shows it again through the stored screen.
        skeletonScreen = builder.show();
    }

    private void initView() {
        rootContainer = (FrameLayout) findViewById(R.id.container_root_history_common);
        topContainer = (LinearLayout) findViewById(R.id.ll_top_container);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // Retry path: the skeleton covers the error view again before a fresh load is started.
        loadingView.setErrorListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSkeletonView();
                getPresenter().loadData();
            }
        });
    }

    private void showSkeletonView() {
        if (skeletonScreen != null) {
            skeletonScreen.show();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the title bar's action image opens search; every other view id just falls through
        // after super.onClick.
        if (v.getId() == R.id.actionBar_iv_action ) {
            Bundle bundle = new Bundle();
            March.newRequest("AcgSearchComponent", this, "ACTION_SEARCH_COMMON").setParams(bundle).build().run();
            getPresenter().sendClickPingback(RPageRegistry.categoryNew, "2100100", "sortsearch");
        }
    }

    /**
     * Order matters: the content view must be set before initView looks up its views, and initView
     * must run before initSkeletonView binds to rootContainer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("分类");
        setActionBarVisiable(true);
        setTitleBarHidden(false);
        setActionImageBackground(R.drawable.home_ic_catalog_gray);
        setActionImageListener(this);
        setContentView(R.layout.activity_classify_mix);
        initView();
        initRecommendTopicView();
        initSkeletonView();
        showSkeletonView();
        getPresenter().loadData();
    }

    @Override
    protected void onDestroy() {
        getPresenter().onRelease();
        super.onDestroy();
    }

    @Override
    public void onGetDataFailed() {
        hideSkeletonView();
        loadingView.setVisibility(View.VISIBLE);
        // Switches the loading view to its load type 2 display, which the retry listener set in
        // initView reacts to.
        loadingView.setLoadType(2);
    }

    /**
     * Adds one image per resource entry to topContainer without removing earlier children; each
     * image keeps its ClickEventBean in its tag for the click handler.
     */
    @Override
    public void onGetTopRes(ResBean resBean) {
        hideSkeletonView();
        loadingView.setVisibility(View.GONE);
        for (int i=0; i<resBean.resList.size(); i++) {
            ResBean.ResBeanDetail resBeanDetail = resBean.resList.get(i);
            SimpleDraweeView imageView = new SimpleDraweeView(this);
            imageView.setImageURI(Uri.parse(resBeanDetail.thumbnailUrl));
            imageView.setTag(resBeanDetail.clickEvent);
            try {
                // Scale type setup is wrapped so that a failure there only logs and the image is
                // still added.
                imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing or differently typed tag makes the click do nothing, so no
                    // pingback is sent and no route runs.
                    if (!(v.getTag() instanceof ClickEventBean)) {
                        return;
                    }
                    ClickEventBean clickEventBean = (ClickEventBean) v.getTag();
                    // Block name uses a fixed "0" prefix: index 0 gives "pgccl01", index 9 gives
                    // "pgccl010".
                    String blockName = "pgccl0" + (index+1);
                    getPresenter().sendClickPingback(RPageRegistry.categoryNew, "2100100", blockName);
                    ActionManager.getInstance().execRouter(ClassifyMixActivity.this, clickEventBean);
                }
            });
            int itemWidth = DisplayUtils.dpToPxSafe(ClassifyMixActivity.this, 144.0F);
            int itemHeight = DisplayUtils.dpToPxSafe(ClassifyMixActivity.this, 70.0F);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, itemHeight);
            // Each image is a fixed 144 by 70 dp; only the first has no left margin, and every
            // later one sits 24 dp after its neighbour.
            params.leftMargin = i == 0 ? 0 : DisplayUtils.dpToPxSafe(ClassifyMixActivity.this, 24.0F);
            topContainer.addView(imageView, params);
        }
    }

    /**
     * Converts every TopicBean into a CommunityTopic in the same order and replaces the list
     * view's items with them.
     */
    @Override
    public void onGetTopicData(TopicListData data) {
        hideSkeletonView();
        loadingView.setVisibility(View.GONE);
        List<CommunityTopic> topics = new ArrayList<>();
        List<TopicBean> topicBeans = data.topics;
        for (int i=0; i<topicBeans.size(); i++) {
            topics.add(convertTopic(topicBeans.get(i)));
        }
        recommendTopicView.setItems(topics);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPresenter().sendPagePingback(RPageRegistry.categoryNew);
    }

    /**
     * Field-by-field copy, so any field added to TopicBean must also be added here to reach the
     * list view.
     */
    private CommunityTopic convertTopic(TopicBean topicBean) {
        CommunityTopic communityItem = new CommunityTopic();
        communityItem.topicId = topicBean.topicId;
        communityItem.title = topicBean.title;
        communityItem.brief = topicBean.brief;
        communityItem.smallPic = topicBean.smallPic;
        communityItem.largePic = topicBean.largePic;
        communityItem.feedCount = topicBean.feedCount;
        communityItem.onlineFeedCount = topicBean.onlineFeedCount;
        communityItem.followCount = topicBean.followCount;
        communityItem.userFollowStatus = topicBean.userFollowStatus;
        communityItem.recent = topicBean.recent;
        return communityItem;
    }

    /**
     * Creates the presenter on first use. onDestroy also goes through here, so a presenter is
     * built there if none existed yet.
     */
    @Override
    public ClassifyMixPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ClassifyMixPresenter(this, this);
        }
        return presenter;
    }
}
