/*
 * Hosts the energy station product list as a GoodsListFragment under a styled title bar. onCreate
 * records the incoming addGoldNum and styles the bar. It reuses the fragment that the fragment
 * manager restores when the activity is recreated, and adds a new one only when none exists. After
 * the first resume, each later resume asks the fragment to refresh its view.
 */
package com.iqiyi.acg.biz.cartoon.energystation.shop;

import android.os.Bundle;

import com.iqiyi.acg.R;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.basewidget.StatusBarSpace;

import org.velreren.video.router.annotation.RouterMap;

@RouterMap("iqiyi://router/comic/good_list")
public class GoodsListActivity extends AcgBaseCompatTitleBarActivity {
    /**
     * Static and public, so it outlives this instance and can be read from other classes; it is
     * overwritten on each onCreate and is 0 when the extra is absent.
     */
    public static int addGoldNum = 0;
    private GoodsListFragment listFragment;
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.empty_layout_with_bar);
        addGoldNum = getIntent().getIntExtra("addGoldNum",0);
        setTitle(getString(R.string.energy_station));
        titleView.setTextColor(getResources().getColor(R.color.color_white_deep));
        titleView.setSelected(true);
        actionBarLayout.setBackgroundResource(R.color.actionBar_background_home);
        // On recreation the fragment manager has already re-added the fragment; looking it up
        // prevents a second copy being added into root_view.
        if (savedInstanceState != null) {
            listFragment = (GoodsListFragment) getSupportFragmentManager().findFragmentById(R.id.root_view);
        }
        if (listFragment == null) {
            listFragment = new GoodsListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.root_view,listFragment).commit();
        }
    }

    @Override
    protected void initStatusBarTheme() {
        ScreenUtils.setStatusBarStyle(GoodsListActivity.this, 0, true, 0);
    }

    protected void setupStatusBarSpace(StatusBarSpace statusBarSpace) {
        statusBarSpace.setBackgroundColor(getResources().getColor(R.color.actionBar_background_home));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first resume follows onCreate directly, so no refresh is needed; later resumes, such
        // as returning from another screen, refresh the list.
        if (firstResume){
            firstResume = false;
        }else {
            listFragment.refreshView();
        }
    }
}
