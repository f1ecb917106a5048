/*
 * Screen with two tabs of rankings for one comic, a pager and a tab strip, shown under a
 * transparent status bar. onCreate reads the comic id, title and start tab from the intent before
 * the base setup, then builds the pager adapter, links the tabs and opens the requested page.
 * updateTitleBackground fades the title bar and status bar in with a tint that depends on the
 * page, and the rule button opens a different rules page for each tab.
 */
package com.iqiyi.acg.comic.ticket;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.viewmodel.TicketGiftViewModel;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.skin.view.SkinEpisodeWithRedDotTabLayout;

public class TicketGiftActivity extends AcgBaseCompatActivity implements View.OnClickListener{
    private View statusBarView;
    private View titleLayout;
    private MultiTouchViewPager viewPager;
    private String comicId;
    private String comicTitle;
    private int position;
    private SkinEpisodeWithRedDotTabLayout tabLayout;
    private TicketGiftPagerAdapter pagerAdapter;
    private float lastOffset;
    private float lastPosition;


    private void handleIntent(){
        comicId = getIntent().getStringExtra("mComicId");
        comicTitle = getIntent().getStringExtra("comicTitle");
        position = getIntent().getIntExtra("position",0);

        // Clamps the start tab to the adapter's two pages; 5 becomes 1 and -1 becomes 0.
        position = Math.min(1, Math.max(0, position));
    }

    private void initView(){
        viewPager = findViewById(R.id.ticket_gift_content);
        tabLayout = findViewById(R.id.ticket_gift_title);
        titleLayout = findViewById(R.id.ticket_gift_title_layout);
        statusBarView = findViewById(R.id.status_bar);

        findViewById(R.id.ticket_gift_title_back).setOnClickListener(this);
        findViewById(R.id.ticket_gift_title_rule).setOnClickListener(this);


        pagerAdapter = new TicketGiftPagerAdapter(getSupportFragmentManager(),comicId,comicTitle);
        viewPager.setAdapter(pagerAdapter);


        // Tabs get their titles from the adapter's getPageTitle.
        tabLayout.setUpWithViewPager(viewPager);

        viewPager.setCurrentItem(position);
    }

    private void initViewModel(){
        TicketGiftViewModel viewModel = new ViewModelProvider(this).get(TicketGiftViewModel.class);
    }

    /**
     * Maps a 0 to 1 fraction to the title background alpha and skips work when neither the
     * fraction nor the page has changed; 0.5 gives alpha (int)127.5 = 127, and 1.4 is first
     * clamped to 1, giving 255.
     */
    public void updateTitleBackground(float percentage, int position) {
        percentage = Math.max(0, Math.min(1, percentage));
        if(percentage == lastOffset && lastPosition == position) {
            return;
        }
        lastOffset = percentage;
        // Page 1 uses one tint and every other page uses another, applied the same way to the
        // title and status bar.
        if (position == 1){
            titleLayout.setBackgroundColor(Color.argb((int)(percentage * 255),0xDB, 0xCC, 0xFF));
            statusBarView.setBackgroundColor(Color.argb((int)(percentage * 255),0xDB, 0xCC, 0xFF));
        }else {
            titleLayout.setBackgroundColor(Color.argb((int)(percentage * 255),0xBA, 0xFC, 0x73));
            statusBarView.setBackgroundColor(Color.argb((int)(percentage * 255),0xBA, 0xFC, 0x73));
        }
        lastPosition = position;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ticket_gift_title_back){
            finish();
        }else if (v.getId() == R.id.ticket_gift_title_rule){
            // Page 1 (the month ticket tab) opens the rules link, and any other page opens the
            // charge-energy link.
            if(viewPager.getCurrentItem() == 1){
                TicketTextHelper.openTicketPageWithTitle(this,getRPage(),"https://comic-app.example/ulink/rules");
            }else {
                TicketTextHelper.openTicketPageWithTitle(this,getRPage(),"https://comic-app.example/ulink/chargeEnergy");
            }
        }
    }

    @Override
    public String getOriginRpage() {
        return "fans_rank_list";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is read before super.onCreate, so the comic fields are set before the base
        // class's onCreate runs.
        handleIntent();
        super.onCreate(savedInstanceState);
        ScreenUtils.StatusBarBuilder builder = new ScreenUtils.StatusBarBuilder(this);
        builder.setTranslucentStatusBar(true);
        builder.setLightMode(1);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.apply();
        setContentView(R.layout.activity_ticket_gift_layout);

        initView();
        initViewModel();
    }
}
