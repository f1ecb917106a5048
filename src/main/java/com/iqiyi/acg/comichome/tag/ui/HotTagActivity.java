/*
 * Shows a horizontal strip of tags passed in through the intent and reloads the shared
 * ComicInfoViewModel whenever a tag is selected. The view model is scoped to this activity, so the
 * comic list fragment in its layout shares the same instance. Batches the view model publishes on
 * getFilteredLiveData are reported one show pingback per item, and tag taps send a click pingback.
 * onCreate must build the views, then the view model, then the data, because initData needs both
 * the adapter and viewModel.
 */
package com.iqiyi.acg.comichome.tag.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.TagClickListener;
import com.iqiyi.acg.comichome.tag.adapter.InterestTagAdapter;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.acg.comichome.tag.model.InterestTagBean;
import com.iqiyi.acg.comichome.tag.viewmodel.ComicInfoViewModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.commonwidget.community.CenterLayoutManager;

import java.util.List;

public class HotTagActivity extends AcgBaseCompatActivity implements View.OnClickListener, TagClickListener {
    private RecyclerView recyclerView;
    private InterestTagAdapter adapter;

    private CenterLayoutManager layoutManager;

    private ComicInfoViewModel viewModel;

    /**
     * Runs after scrollToTag in onTagClick, so viewModel.tagId is read after refreshTag has been
     * called for the tapped tag.
     */
    private void reportTagClick(InterestTagBean.ComicTagListBean tagData) {
        if (tagData == null) {
            return;
        }

        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock("bt_tc_" + viewModel.tagId);
        builder.setPageId(PageInfoCache.getPageId(this));
        builder.setPosition(tagData.position);
        builder.setContentId(tagData.getId());
        builder.setRpage(getOriginRpage());
        // The tag id goes both into contentId and rseat; the index goes into position.
        builder.setRseat(tagData.getId());
        builder.send("20");
    }

    private void scrollToTag(String tagId, boolean smoothScroll) {
        // selectTag returns a negative index when the id is not in the strip, for example when the
        // tag_id extra is missing; then nothing scrolls or refreshes.
        int selectTag = adapter.selectTag(tagId);
        if (selectTag < 0) {
            return;
        }

        // Smooth scrolling is used for taps; the initial selection in initData jumps without
        // animation.
        if (smoothScroll) {
            recyclerView.smoothScrollToPosition(selectTag);
        } else {
            recyclerView.scrollToPosition(selectTag);
        }
        // The comic list reloads only after a valid index is found, so an unknown tag leaves the
        // current list in place.
        viewModel.refreshTag(tagId);
        PingbackManager2.getInstance().setCurrentRpage(getOriginRpage());
    }

    private void initData() {
        String tagId = getIntent().getStringExtra("tag_id");
        // Unchecked cast: the tag_list extra must be a serializable list of ComicTagListBean.
        List<InterestTagBean.ComicTagListBean> tagDataList =
                (List<InterestTagBean.ComicTagListBean>) getIntent().getSerializableExtra("tag_list");
        adapter.addTagBeanList(tagDataList);

        scrollToTag(tagId, false);
    }

    private void initView() {
        findViewById(R.id.iv_back_tag_hot).setOnClickListener(this);
        findViewById(R.id.tv_more_tag_hot).setOnClickListener(this);

        recyclerView = findViewById(R.id.rv_interest_tag_hot);
        adapter = new InterestTagAdapter(this);
        recyclerView.setAdapter(adapter);

        layoutManager = new CenterLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // Adds a 10 dp spacing value, converted to pixels, between the tags in the strip.
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(0, DisplayUtils.dpToPxSafe(this, 10f), 2);
        recyclerView.addItemDecoration(itemDecoration);
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        viewModel = viewModelProvider.get(ComicInfoViewModel.class);
        // The fragment sends this name as the rpage value when opening the reader.
        viewModel.setTagName(getOriginRpage());
        // Block prefix for this screen's pingbacks; TagInfoListActivity uses bt_td_ instead.
        viewModel.setTagPrefix("bt_tc_");

        // Each item with an id sends one show pingback of type 36; items with no id are skipped.
        viewModel.getFilteredLiveData().observe(this, tagData -> {
            for (int i = 0; i < tagData.size(); i++) {
                ComicInfoBean.ComicListBean tagDataBean = tagData.get(i);
                if (tagDataBean == null || TextUtils.isEmpty(tagDataBean.getId())) {
                    continue;
                }

                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setBlock(viewModel.getTagKey());
                pingbackBuilder.setPageId(PageInfoCache.getPageId(this));
                pingbackBuilder.setPosition(tagDataBean.position);
                pingbackBuilder.setContentId(tagDataBean.getId());
                pingbackBuilder.setRpage(getOriginRpage());
                // rseat is 1-based: an item at adapter position 0 is reported as "1".
                pingbackBuilder.setRseat(String.valueOf(tagDataBean.position + 1));
                pingbackBuilder.send("36");
            }
        });
    }


    @Override
    public void onTagClick(InterestTagBean.ComicTagListBean tagData) {
        scrollToTag(tagData.getId(), true);
        reportTagClick(tagData);
    }

    @Override
    public void onClick(View v) {
        // The back icon closes the screen; the more text opens the full interest tag list through
        // March.
        if (v.getId() == R.id.iv_back_tag_hot) {
            finish();
        } else if (v.getId() == R.id.tv_more_tag_hot) {
            March.newRequest("ComicHomeComponent", this, "ACTION_INTEREST_TAG")
                    .setContext(this)
                    .build()
                    .execute();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Status bar style is applied before super.onCreate.
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_hot_tag);
        initView();
        initViewModel();
        initData();
    }

    @Override
    public String getOriginRpage() {
        return "tag_collection";
    }
}
