/*
 * Shows the full tag list in a wrapping flexbox layout and appends each batch the
 * InterestTagViewModel publishes. Tags are requested in onCreate, once more after the first layout
 * that has items, and again whenever scrolling stops after a downward move. Tapping a tag opens
 * the tag detail list through March, passing the tag's id and name.
 */
package com.iqiyi.acg.comichome.tag.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.TagClickListener;
import com.iqiyi.acg.comichome.tag.adapter.InterestTagAdapter;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.acg.comichome.tag.viewmodel.InterestTagViewModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

public class InterestTagActivity extends AcgBaseCompatActivity implements View.OnClickListener, TagClickListener {
    private InterestTagViewModel viewModel;
    private InterestTagAdapter adapter;

    /**
     * Set by onScrolled; a stop after an upward scroll does not request more tags.
     */
    private boolean scrollDown = true;

    private void getTag() {
        viewModel.loadTags();
    }

    private void initView() {
        findViewById(R.id.iv_back_tag).setOnClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.rv_interest_tag);
        adapter = new InterestTagAdapter(this);
        recyclerView.setAdapter(adapter);

        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
        // Flexbox constants: direction 0 is ROW and wrap 1 is WRAP, so tags flow left to right and
        // break onto new lines.
        layoutManager.setFlexDirection(0);
        layoutManager.setFlexWrap(1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Same rule as the comic grid: loading happens only when scrolling settles after a
                // downward or zero-distance move.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && scrollDown) {
                    getTag();
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDown = dy >= 0;
            }
        });

        // Requests more tags once after the first non-empty layout pass
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Waits until the adapter has items and layout is not being computed, then removes
                // itself so the extra request is made only once, even when the first page is too
                // short to scroll.
                if (adapter != null && adapter.getItemCount() > 0 && !recyclerView.isComputingLayout()) {
                    getTag();
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        viewModel = viewModelProvider.get(InterestTagViewModel.class);

        // Each emission is appended rather than replacing the list, matching the page-by-page
        // loading.
        viewModel.getTagListLiveData().observe(this, tagList -> adapter.addTagBeanList(tagList));
    }

    @Override
    public void onClick(View v) {
        // Only the back icon registers this listener, so any click closes the screen.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_interest_tag);
        initView();
        initViewModel();

        // The first request comes after the observer is registered in initViewModel, so its result
        // reaches the adapter.
        getTag();
    }

    @Override
    public void onTagClick(InterestTagBean.ComicTagListBean tagData) {
        Bundle bundle = new Bundle();
        // These keys are the same ones TagInfoListActivity reads from its intent.
        bundle.putString("tag_id", tagData.getId());
        bundle.putString("tag_name", tagData.getTagName());
        March.newRequest("ComicHomeComponent", this, "ACTION_TAG_INFO_LIST")
                .setContext(this)
                .setParams(bundle)
                .build()
                .execute();
    }

    @Override
    public String getOriginRpage() {
        return "tag_full_list";
    }
}
