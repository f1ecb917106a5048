/*
 * Shows the hot and followed topic tabs in a view pager under a tab bar and sends usage pingbacks.
 * These are a page-show event on create, a click event for tab, back and card taps, and a
 * stay-time event on each pause. The is_from_publish_page intent extra renames the page to mkfeed,
 * makes the tab, back and card clicks share a single event code, and is passed to both tabs. In
 * that mode a picked topic comes back through onTopicSelected and is returned to the caller as
 * topic_id and topic_title extras.
 */
package com.iqiyi.acg.communitycomponent.topic.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.runtime.basemodules.PingbackModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.IntentUtils;

public class NewTopicListActivity extends AcgBaseCompatActivity implements View.OnClickListener,BaseTopicListFragment.OnTopicActionListener{

    private GreenEpisodeTabLayout tabLayout;
    private TopicLisPagerAdapter pagerAdapter;
    private MultiTouchViewPager viewPager;
    private ImageView backButton;
    private boolean fromPublish;

    private Context mContext;
    private PingbackModule mPingbackModule;
    /**
     * Page name attached to every pingback; initData may replace it before any pingback is sent.
     */
    private String rpage = "topiclist";

    private long startTime;
    private long endTime;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_topic_list);
        mContext = this;
        // Order matters here. initData sets fromPublish and rpage before initView builds the tabs
        // from them. findViews must run before initView because it assigns viewPager and
        // tabLayout. The page pingback below then uses the final rpage.
        initData();
        findViews();
        initView();

        mPingbackModule = new PingbackModule();
        sendPagePingback(rpage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        // Each pause reports one resume-to-pause span. A negative difference, for example after a
        // clock change, is clamped to 0, and the value is cut to whole seconds, so 4,999 ms is
        // sent as 4.
        long timeDiff = endTime - startTime;
        if (timeDiff < 0) {
            timeDiff = 0;
        }
        sendStayPingback(timeDiff / 1000);
    }

    private void sendStayPingback(long time) {
        Map<String, String> params = new HashMap<>();
        // These keys are merged over the common parameters in sendCustomizedPingback, so they
        // replace any common entry with the same name.
        params.put("zdy", "communitytm");
        params.put("rpage", rpage);
        params.put("mtm", String.valueOf(time));
        sendCustomizedPingback(params);
    }

    private void initData(){
        // A missing extra counts as false, which selects the normal topic-list page name and tab
        // behaviour.
        fromPublish = IntentUtils.getBooleanExtra(getIntent(), "is_from_publish_page",false);
        if (fromPublish) {
            rpage = "mkfeed";
        }
    }

    private void initView() {
        pagerAdapter = new TopicLisPagerAdapter(getSupportFragmentManager());

        List<BaseTopicListFragment> fragments = new ArrayList<>();
        fragments.add(HotTopicListFragment.newInstance(fromPublish));
        fragments.add(FollowTopicListFragment.newInstance(fromPublish));
        pagerAdapter.setFragments(fragments);

        viewPager.setAdapter(pagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);
        tabLayout.setOnTabItemClickListener(new GreenEpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int position) {
                // Position 0 is the hot tab because of the fragment order built above; every other
                // position is reported as the follow tab.
                if (position == 0) {
                    sendClickPingBack(rpage, fromPublish ? "2700106" : "2800101", "topiclist_hot");
                } else
                    sendClickPingBack(rpage, fromPublish ? "2700106" : "2800101", "topiclist_follow");
            }
        });
    }

    private void findViews(){
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.topic_list_tab_layout);
        viewPager = (MultiTouchViewPager) findViewById(R.id.topic_list_viewpager);
        backButton = (ImageView) findViewById(R.id.topic_list_actionBar_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if(view == backButton){
            sendClickPingBack(rpage, fromPublish ? "2700106" : "2800101", "topiclist_back");
            finish();
        }
    }

    @Override
    public void onTopicSelected(long topicId, String topicName) {
        Intent intent = new Intent();
        // The id is stored as a String extra, not a long, so the caller has to read it with
        // getStringExtra.
        intent.putExtra("topic_id", String.valueOf(topicId));
        intent.putExtra("topic_title", topicName);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onCardClicked(int position) {
        // The block name is 1-based, so the first card is sent as topiclist_card1. Outside the
        // publish flow, card taps use a different event code from tab and back taps.
        sendClickPingBack(rpage, fromPublish ? "2700106" : "2800102", "topiclist_card" + (position+1));
    }

    private void sendClickPingBack(String rPage, String event, String block) {
        // Each pingback helper does nothing until both the module and the context are set.
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> params = mPingbackModule.getCommonPingbackParam(mContext);//公参
            mPingbackModule.behavior(params, PingbackConstants.CLICK_PINGBACK, rPage, event, block, null);//私参
        }
    }

    private void sendCustomizedPingback(Map<String, String> params) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> globalParams = mPingbackModule.getCommonPingbackParam(mContext);//公参
            globalParams.putAll(params);
            mPingbackModule.sendCustomizedPingback(globalParams);
        }
    }

    private void sendPagePingback(String rpage) {
        if (mPingbackModule != null && mContext != null) {
            Map<String, String> params = mPingbackModule.getCommonPingbackParam(mContext);
            // A page-show event carries an empty event and block, and only the page name.
            mPingbackModule.behavior(params, PingbackConstants.PAGE_SHOW, rpage, "", "", null);
        }
    }
}
