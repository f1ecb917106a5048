/*
 * Hosts the history screen. onCreate reads the history type from the launching intent, adds one
 * HistoryFragment for it to the container unless a fragment with the same tag already exists, and
 * turns the title bar's action text into an edit toggle. Edit state arrives through
 * HistoryDataViewModel LiveData and decides whether the action text is hidden or reads cancel or
 * edit.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;

import java.util.Arrays;

public class HistoryAndDownloadActivity extends AcgBaseCompatTitleBarActivity implements ViewPager.OnPageChangeListener {
    public int historyType = 0;

    private HistoryDataViewModel viewModel;

    private HistoryFragment historyFragment;

    private void initFragment(){
        setTitles(Arrays.asList(new String[]{getString(R.string.history_page_title)}));
        setViewPagerVisible(false);

        // Looking up by tag first reuses a fragment the FragmentManager restored after recreation
        // instead of adding a second one. A reused fragment does not receive the historyType just
        // read from the intent.
        if ((historyFragment = (HistoryFragment) getSupportFragmentManager().findFragmentByTag("tag_history_fragment")) == null) {
            historyFragment = new HistoryFragment(historyType);
            // commitAllowingStateLoss lets the add go through without throwing if the activity
            // state has already been saved.
            getSupportFragmentManager().beginTransaction().add(R.id.base_fg_act_ll_container1, historyFragment, "tag_history_fragment").commitAllowingStateLoss();
        }
    }

    private void initViewModel() {
        // Scoped to this activity, so any owner that asks for HistoryDataViewModel with this
        // activity gets the same instance.
        viewModel = new ViewModelProvider(this).get(HistoryDataViewModel.class);
        viewModel.editStateLiveData.observe(this, this::onEditStateChanged);
    }

    private void onEditStateChanged(int status) {
        if (historyFragment == null) {
            return;
        }

        setActionTextColor(R.color.color_999999);
        // Status 0 hides the action text, 1 shows cancel and 2 shows edit. Any other value changes
        // only the color and leaves text and visibility as they were.
        if (status == 0) {
            setActionTextVisible(false);
        } else if (1 == status) {
            setActionTextFromRes(R.string.cancle);
            setActionTextVisible(true);
        } else if (2 == status) {
            setActionTextVisible(true);
            setActionTextFromRes(R.string.shelf_edit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViewModel();
        // Must be read before initFragment, because a newly created fragment is built with this
        // value.
        historyType = getIntent().getIntExtra("key_type_history", 0);
        initFragment();
        // Sets the starting action text to edit and attaches the click listener;
        // onEditStateChanged later changes the text and visibility.
        setActionTextResWithListener(R.string.shelf_edit,  editClickListener);
    }

    private final View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click that arrives before the fragment is set does nothing.
            if (historyFragment == null) {
                return;
            }
            historyFragment.toggleEditStatus();
        }
    };

    /**
     * The page-change callbacks stay empty; initFragment hides the view pager.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
