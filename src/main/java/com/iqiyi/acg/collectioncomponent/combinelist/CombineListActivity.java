/*
 * Shows the combined work list as three swipeable tabs (anim, comic and novel) in a pager with a
 * tab strip, and opens on the tab chosen by the launching intent's type extra. Intent extras are
 * read first and passed to the pager adapter, which builds the pages. The selected tab is mirrored
 * in the static currentTabType, which CombineListAdapter reads to decide whether an attached item
 * belongs to the visible tab. A page-view pingback is sent on every resume and a dwell-time
 * pingback on every pause.
 */
package com.iqiyi.acg.collectioncomponent.combinelist;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.basewidget.CollectionEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.dataloader.beans.collection.R;

import java.util.ArrayList;
import java.util.List;

public class CombineListActivity extends AcgBaseCompatMvpActivity<CombineListPresenter> implements ViewPager.OnPageChangeListener, View.OnClickListener{
    public static final String EXT_TYPE = "ext_type";
    public static final String EXT_CHANNELID = "ext_channelId";
    public static final String EXT_KINGKONGID = "ext_kingKongId";
    public static final String EXT_KINGKONGIDS = "ext_kingKongIds";

    public static final int COMBINE_PAGE_ANIM = 1;
    public static final int COMBINE_PAGE_COMIC = 2;
    public static final int COMBINE_PAGE_NOVEL = 3;
    /**
     * Static, so CombineListAdapter can read it without a reference to this activity; one value is
     * therefore shared by every instance in the process. onPageSelected keeps it in step with the
     * pager.
     */
    public static int currentTabType = COMBINE_PAGE_ANIM;
    private int type = COMBINE_PAGE_ANIM;
    private CollectionEpisodeTabLayout tabLayout;
    private MultiTouchViewPager pager;
    private CombinePagerAdapter adapter;
    private String channelId = "";
    private String kingKongId = "";
    /**
     * Stays null when the launching intent carries no list under EXT_KINGKONGIDS.
     */
    private ArrayList<String> kingKongIds = null;
    private TextView titleText;
    private View titleBack;

    private long mCombineViewTime = 0L;

    /**
     * getStringExtra returns null when an extra is absent, so a missing extra replaces the
     * empty-string field defaults with null before they reach the adapter.
     */
    private void handleIntent(){
        type = getIntent().getIntExtra(EXT_TYPE, COMBINE_PAGE_ANIM);
        channelId = getIntent().getStringExtra(EXT_CHANNELID);
        kingKongId = getIntent().getStringExtra(EXT_KINGKONGID);
        kingKongIds = (ArrayList<String>) getIntent().getStringArrayListExtra(EXT_KINGKONGIDS);
    }

    /**
     * The order here fixes the pager positions: 0 is anim, 1 is comic and 2 is novel. The index
     * checks in initView and onPageSelected depend on this order.
     */
    private List<Integer> initFragments(){
        List<Integer> fragments = new ArrayList<>();
        fragments.add(COMBINE_PAGE_ANIM);
        fragments.add(COMBINE_PAGE_COMIC);
        fragments.add(COMBINE_PAGE_NOVEL);
        return fragments;
    }

    private void initView(){
        tabLayout = (CollectionEpisodeTabLayout) findViewById(R.id.combine_list_skin_tab);
        pager = (MultiTouchViewPager) findViewById(R.id.combine_list_viewpager);
        titleBack = findViewById(R.id.common_actionBar_back);
        titleText = (TextView) findViewById(R.id.common_actionBar_title);
        titleText.setText(R.string.combine_list_activity_title_all);
        pager.addOnPageChangeListener(this);
        // With three pages, a limit of 3 keeps every tab's fragment alive, so hidden tabs can
        // still attach item views. The currentTabType check in the adapter keeps those hidden
        // items out of the show reports.
        pager.setOffscreenPageLimit(3);
        adapter = new CombinePagerAdapter(getSupportFragmentManager());
        adapter.setChannelId(channelId);
        adapter.setDefaultSubType(kingKongId);
        adapter.setSubTypes(kingKongIds);
        adapter.setTypes(initFragments());

        pager.setAdapter(adapter);
        tabLayout.setUpWithViewPager(pager);
        // Maps the requested type to a pager index. For example, COMBINE_PAGE_NOVEL (3) selects
        // index 2, and any unrecognised type falls back to index 0.
        if(type == COMBINE_PAGE_COMIC){
            pager.setCurrentItem(1);
        } else if(type == COMBINE_PAGE_NOVEL){
            pager.setCurrentItem(2);
        } else {
            pager.setCurrentItem(0);
            currentTabType = COMBINE_PAGE_ANIM;
        }
    }

    private void setUpListener(){
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v == titleBack){
            finish();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_combine_list_layout);
        // Order matters: the extras must be read before initView hands them to the adapter, and
        // initView must run before setUpListener, which uses titleBack.
        handleIntent();
        initView();
        setUpListener();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Every position other than 0 and 1 is treated as novel, which matches the three-tab order
        // from initFragments.
        if(position == 0){
            currentTabType = COMBINE_PAGE_ANIM;
        } else if(position == 1) {
            currentTabType = COMBINE_PAGE_COMIC;
        } else{
            currentTabType = COMBINE_PAGE_NOVEL;
        }
        AcgLog2.verboseObject("combine: "+currentTabType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dwell time since the last onResume. For example, a resume at 10000 ms and a pause at
        // 13500 ms report tm "3500".
        long time = System.currentTimeMillis() - mCombineViewTime;

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setRpage("work_list");
        builder.addParam("tm", String.valueOf(time));
        builder.sendWithType("30");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start of the interval that onPause measures. It is reset on every resume, so each visit
        // is timed on its own.
        mCombineViewTime = System.currentTimeMillis();

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setRpage("work_list");
        builder.setType("22");
        builder.send();
    }

    @Override
    public CombineListPresenter getPresenter() {
        // Creates the presenter lazily on first request and reuses it afterwards.
        if(mPresenter == null){
            mPresenter = new CombineListPresenter(this);
        }
        return mPresenter;
    }
}
