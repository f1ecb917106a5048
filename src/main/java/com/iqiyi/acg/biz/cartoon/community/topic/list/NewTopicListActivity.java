/*
 * Hosts two topic list pages in a swipeable pager with a tab strip and a back button. It sends
 * pingbacks for the page show, stay time, tab clicks, card clicks and back clicks. The
 * FROM_PUBLIC_FEED intent flag is read first: it switches the page name sent with every pingback
 * and is passed into both fragments. In that mode, a chosen topic is returned as the activity
 * result and the activity closes. Otherwise the fragments handle the click themselves, and only
 * the card-click pingback comes here.
 */
package com.iqiyi.acg.biz.cartoon.community.topic.list;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.basecore.utils.IntentUtils;
import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/community_topic_list")
public class NewTopicListActivity extends AcgBaseCompatActivity implements View.OnClickListener, BaseTopicListFragment.OnTopicSelectedListener {
    /**
     * Key used both for the launching intent extra and for the fragments' argument bundles.
     */
    public static final String FROM_PUBLIC_FEED = "FROM_PUBLIC_FEED";

    private GreenEpisodeTabLayout tabLayout;
    private MultiTouchViewPager viewPager;
    private TopicLisPagerAdapter pagerAdapter;
    private ImageView backButton;

    private boolean fromPublicFeed;

    /**
     * Page name sent with every pingback. initData replaces it when the activity is launched from
     * the public feed.
     */
    private String rpage = "topiclist";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_topic_list);
        // initData runs before the views are built and before the page-show pingback, because both
        // read fromPublicFeed and rpage.
        initData();
        bindView();
        initView();
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_SHOW, rpage, null, null , null);
    }

    /**
     * Set in onResume and onPause to measure one visible period.
     */
    private long startTime;
    private long endTime;
    @Override
    protected void onResume() {
        super.onResume();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onPause() {
        super.onPause();
        endTime = System.currentTimeMillis();
        // Converted to whole seconds by integer division, with a negative span sent as 0. Resuming
        // at 10,000 ms and pausing at 25,500 ms sends 15.
        long duration = endTime - startTime;
        sendStayPingback(duration >= 0 ? duration / 1000 : 0);
    }

    private void sendStayPingback(long stay) {
        Map<String, String> pingbackMap = new HashMap<>();
        pingbackMap.put("zdy", "communitytm");
        pingbackMap.put("rpage", rpage);
        pingbackMap.put("mtm", String.valueOf(stay));
        PingbackSender.sendCustomizedPingback(pingbackMap);
    }

    private void initData() {
        fromPublicFeed = IntentUtils.getBooleanExtra(getIntent(), FROM_PUBLIC_FEED, false);
        if (fromPublicFeed) {
            rpage = "mkfeed";
        }
    }

    private void initView() {
        pagerAdapter = new TopicLisPagerAdapter(getSupportFragmentManager());
        // The first fragment goes to index 0 and the second to index 1. The pager titles and the
        // tab-click branch both rely on this order.
        List<BaseTopicListFragment> fragments = new ArrayList<>();
        fragments.add(HotTopicListFragment.newInstance(fromPublicFeed));
        fragments.add(FollowTopicListFragment.newInstance(fromPublicFeed));
        pagerAdapter.setFragments(fragments);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setUpWithViewPager(viewPager);

        tabLayout.setOnTabItemClickListener(new GreenEpisodeTabLayout.OnTabItemClickListener() {
            @Override
            public void onTabItemClick(int position) {
                // Position 0 sends the hot label, and any other position sends the follow label.
                if (position == 0) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, rpage, fromPublicFeed ? "2700106" : "2800101", "topiclist_hot", "");
                } else {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, rpage, fromPublicFeed ? "2700106" : "2800101", "topiclist_follow", "");
                }
            }
        });
    }

    private void bindView() {
        tabLayout = (GreenEpisodeTabLayout) findViewById(R.id.topic_list_tab_layout);
        viewPager = (MultiTouchViewPager) findViewById(R.id.topic_list_viewpager);
        backButton = (ImageView) findViewById(R.id.topic_list_actionBar_back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, rpage, fromPublicFeed ? "2700106" : "2800101", "topiclist_back", "");
            finish();
        }
    }

    /**
     * Return path in public-feed mode. The id goes back as a string extra along with the title,
     * RESULT_OK is set, and the activity closes.
     */
    @Override
    public void onTopicSelected(long topicId, String title) {
        Intent intent = new Intent();
        intent.putExtra("topic_id", String.valueOf(topicId));
        intent.putExtra("topic_title", title);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onItemClick(int pos) {
        // pos is zero-based and the label is numbered from 1, so the first row sends
        // topiclist_card1.
        PingbackSender.sendBehaviorPingback(PingbackConstants.CLICK, rpage, fromPublicFeed ? "2700106" : "2800102", "topiclist_card" + (pos + 1), "");
    }

}
