/*
 * Shows two ClassifyFragment pages, comic and animation, under a tab bar. Each page gets its own
 * copy of the intent extras, with classify_type set to the page index. categoryName is kept only
 * for the page matching the requested type. The page opened first is the intent's classify_type
 * when given, else the page saved on the last pause, clamped to the page range. onPause saves the
 * current page whenever it differs from the last one opened or saved.
 */
package com.iqiyi.acg.classifycomponent;

import com.iqiyi.acg.classifycomponent.R;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ClassifyActivity extends AcgBaseCompatActivity {
    private static final String TAG = ClassifyActivity.class.getSimpleName();

    private ClassifyPageAdapter pageAdapter;
    private MultiTouchViewPager viewPager;
    private GreenEpisodeTabLayout tabLayout;

    private int classifyType = -1;
    private int sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);

        // -1 means the caller asked for no page, and the saved choice is restored later.
        classifyType = getIntent().getIntExtra("classify_type", -1);
        AcgLog2.verbose(TAG, "classify type: " + classifyType);

        setContentView(R.layout.activity_classify);

        findViewById(R.id.classify_back).setOnClickListener(v -> {
            ClassifyActivity.this.onBackPressed();
        });

        initViewPager();
    }

    private void initViewPager() {
        List<Fragment> fragments = new ArrayList<>(3);
        Fragment fragment = new ClassifyFragment();
        // Intent.getExtras returns a fresh copy on each call, so edits to this bundle do not reach
        // the second fragment's bundle.
        Bundle args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("classify_type", 0);
        // With classifyType -1, categoryName is removed from both pages.
        if (classifyType != 0) {
            args.remove("categoryName");
        }

        fragment.setArguments(args);
        fragments.add(fragment);

        fragment = new ClassifyFragment();
        args = getIntent().getExtras();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("classify_type", 1);
        if (classifyType != 1) {
            args.remove("categoryName");
        }

        fragment.setArguments(args);
        fragments.add(fragment);

        pageAdapter = new ClassifyPageAdapter(getSupportFragmentManager());
        pageAdapter.setFragments(fragments);
        List<String> titles = new ArrayList<>(3);
        titles.add("漫画");
        titles.add("动画");
        pageAdapter.setTitles(titles);

        viewPager = findViewById(R.id.classify_viewpager);
        viewPager.setAdapter(pageAdapter);

        tabLayout = findViewById(R.id.classify_tab);
        tabLayout.setUpWithViewPager(viewPager);

        // sp also records the page last opened or saved, which onPause compares against.
        if (classifyType < 0) {
            sp = getSharedPreferences("classify", MODE_PRIVATE).getInt("selected", 0);
            AcgLog2.verbose(TAG, "restore last position: " + sp);
        } else {
            sp = classifyType;
            AcgLog2.verbose(TAG, "set classify position: " + sp);
        }

        // Clamps to [0, 1]: a saved 5 or a requested 2 becomes 1.
        if (sp < 0) {
            sp = 0;
        } else if (sp >= fragments.size()) {
            sp = fragments.size() - 1;
        }
        AcgLog2.verbose(TAG, "set position: " + sp);
        viewPager.setCurrentItem(sp);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //记住当前选中的分类
        int cp = viewPager.getCurrentItem();
        // Writes only on a change, so a launch with an explicit type that never switches pages
        // leaves the saved choice untouched; apply writes asynchronously.
        if (cp != sp) {
            getSharedPreferences("classify", MODE_PRIVATE).edit()
                    .putInt("selected", cp)
                    .apply();
            sp = cp;
            AcgLog2.verbose(TAG, "save current position: " + cp);
        }
    }
}
