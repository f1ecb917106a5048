/*
 * Hosts two pages, a comic schedule and a cartoon schedule, in a ViewPager kept in step with a top
 * RadioGroup. Checking a tab moves the pager, and a page change checks the matching tab and stores
 * the index under "LatestChasePosition", which initViewPager reads back to reopen the last page.
 * The back button closes the screen and sends a behavior pingback.
 */
package com.iqiyi.acg.biz.cartoon.bingewatch;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.adapter.BookShelfPageAdapter;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;

import java.util.ArrayList;
import java.util.List;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/cartoon_chase")
public class AcgChaseActivity extends AcgBaseCompatTitleBarActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    private BookShelfPageAdapter pageAdapter;
    private ViewPager viewPager;
    private RadioGroup tabGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Clearing the saved support-fragment state before super.onCreate stops the fragment
        // manager from restoring old page fragments, because initViewPager always builds a fresh
        // pair; after super it would be too late.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);

        setTitleBarVisible(false);
        setContentView(R.layout.activity_acg_chase);
        setStatusBarVisible(false);

        tabGroup = (RadioGroup) findViewById(R.id.topbar_items);
        tabGroup.setOnCheckedChangeListener(this);

        findViewById(R.id.chase_back_btn).setOnClickListener(this);

        initViewPager();
    }

    private void initViewPager() {
        List<AcgBaseCompatFragment> fragments = new ArrayList<>();
        fragments.add(new ChaseComicFragment());
        fragments.add(new ChaseCartoonFragment());

        pageAdapter = new BookShelfPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);

        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        // The listener is added before the adapter and current item are set, so a jump to a
        // restored page fires onPageSelected and checks the matching tab.
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pageAdapter);
        int lastPosition = getSP("LatestChasePosition", 0);
        // There are two pages, so the stored value is clamped to 0..1: a stored 5 becomes 1 and -2
        // becomes 0. Position 0 is the pager's starting item, so only 1 needs a jump.
        lastPosition = Math.max(0 ,Math.min(1 ,lastPosition ));
        if (lastPosition != 0) {
            viewPager.setCurrentItem(lastPosition);
        }
    }

    private void selectPosition(final int position) {
        viewPager.setCurrentItem(position);
        // Checking the tab triggers onCheckedChanged, which asks for the item already shown;
        // ViewPager ignores that, so the two listeners do not loop.
        tabGroup.check(position == 0 ? R.id.comic : R.id.cartoon);
        // The preference write is posted to run after the current message rather than inside the
        // selection callback.
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                setSP("LatestChasePosition", position);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            // 关闭按钮
            case R.id.chase_back_btn:
                finish();
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_ACTION, PingbackConstants.CHASE_RPAGE, "2700100", "rankback", null);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.comic) {
            viewPager.setCurrentItem(0);
        } else if (checkedId == R.id.cartoon) {
            viewPager.setCurrentItem(1);
        }
    }

}
