/*
 * Shows a panel of recommended topics for search. In init, the topic list view is requested from
 * the community component through March and inserted as the first child, below a 35dp top margin.
 * The header and the LoadingView come from the inflated layout. Callers switch states with
 * setLoading and setLoadFinish: a null list shows the network-error state, and any other list is
 * converted to CommunityTopic items and shown. Item clicks and retry taps both go to the single
 * TopicClickCallback, and a retry is forwarded only when the network is available.
 */
package com.iqiyi.acg.searchcomponent.community;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.componentmodel.community.CommunityListView;
import com.iqiyi.acg.componentmodel.community.CommunityTopic;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.searchcomponent.R;
import com.iqiyi.dataloader.beans.community.TopicBean;

import java.util.ArrayList;
import java.util.List;

public class SearchTTRecommendTopicContainer extends FrameLayout{
    private TextView headerView;
    private CommunityListView topicList;
    /**
     * May be null; the item-click and retry handlers both check it, so taps made before
     * setOnClickCallback are dropped.
     */
    private TopicClickCallback clickCallback;
    private LoadingView loadingView;

    /**
     * A null list means the load failed, while any non-null list, including an empty one, hides
     * the loading view and shows the list; for example three beans become three CommunityTopic
     * items in the same order.
     */
    public void setLoadFinish(List<TopicBean> content){
        if(content == null){
            // 2: network error state
            loadingView.setLoadType(2);
            loadingView.getNetErrorView();
            topicList.setVisibility(GONE);
        }else {
            loadingView.setVisibility(GONE);
            topicList.setVisibility(VISIBLE);
            // A new list is built on each call and handed to setItems, so earlier items are
            // replaced rather than appended.
            List<CommunityTopic> data = new ArrayList<>();
            for(int i = 0; i < content.size(); i++){
                data.add(toTopicItem(content.get(i)));
            }
            topicList.setItems(data);
        }
    }

    public void setLoading(){
        topicList.setVisibility(View.GONE);
        // 0: loading state
        loadingView.setLoadType(0);
    }

    public void setOnClickCallback(TopicClickCallback callback){
        this.clickCallback = callback;
    }

    public SearchTTRecommendTopicContainer(@NonNull Context context) {
        this(context,null);
    }

    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context,attrs,0);
    }

    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SearchTTRecommendTopicContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.search_tt_recommend_topics_view, this, true);
        // The cast depends on the community component returning a CommunityListView for this
        // action; every constructor reaches this line through init.
        topicList = (CommunityListView) March.newRequest("COMMUNITY_COMPONENT", context, "ACTION_GET_RECOMMEND_TOPIC_VIEW")
                .build().executeAndGet();
        topicList.setNestedScrollEnabled(false);
        // The wrapper reads the field on each click instead of passing the callback directly, so a
        // callback set later still receives clicks.
        topicList.setOnClickCallback(new CommunityListView.ItemClickCallback() {
            @Override
            public void onItemClick(int position, long topicId, String itemType) {
                if(clickCallback != null) {
                    clickCallback.onItemClick(position, topicId, itemType);
                }
            }
        });
        FrameLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // The 35dp margin offsets the list from the top of the container. Index 0 places it before
        // the inflated header and loading view in child order, so they draw over it.
        lp.topMargin = DisplayUtils.dpToPxSafe(context,35.0F);
        addView((View) topicList,0,lp);

        headerView = (TextView) findViewById(R.id.search_tt_recommend_topics_header);
        loadingView = (LoadingView) findViewById(R.id.search_tt_recommend_topics_loading);
        loadingView.setErrorListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a network-error toast is shown and onRetry is not called, so the
                // caller is never asked to reload without a connection.
                if(!NetUtils.isNetworkAvailable(AppGlobals.appContext)){
                    ToastHelper.showToast(v.getContext(), "网络异常，请稍后重试");
                    return;
                }
                if(clickCallback != null){
                    clickCallback.onRetry();
                }
            }
        });
        loadingView.setWeakLoading(true);
    }

    /**
     * Copies ten fields one by one into a new CommunityTopic, so the bean must not be null.
     */
    private CommunityTopic toTopicItem(TopicBean bean){
        CommunityTopic item = new CommunityTopic();
        item.topicId = bean.topicId;
        item.title = bean.title;
        item.brief = bean.brief;
        item.smallPic = bean.smallPic;
        item.largePic = bean.largePic;
        item.feedCount = bean.feedCount;
        item.onlineFeedCount = bean.onlineFeedCount;
        item.followCount = bean.followCount;
        item.userFollowStatus = bean.userFollowStatus;
        item.recent = bean.recent;
        return item;
    }

    /**
     * Extends the list's item callback so that one object receives both item clicks and retry
     * requests.
     */
    public interface TopicClickCallback extends CommunityListView.ItemClickCallback{
        void onRetry();
    }
}
