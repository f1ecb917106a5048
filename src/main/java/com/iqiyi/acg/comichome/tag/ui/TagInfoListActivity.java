/*
 * Detail page for one tag. It reads the tag_id and tag_name extras, refreshes the activity-scoped
 * ComicInfoViewModel for that id and shows the name in the header. The view model is given the
 * tag_detail page name and the bt_td_ block prefix before loading. Item batches it publishes on
 * getFilteredLiveData are sent as show pingbacks. onCreate runs initView, initViewModel and
 * initData in that order, because initData uses both tagNameView and viewModel.
 */
package com.iqiyi.acg.comichome.tag.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.iqiyi.acg.comichome.R;
import com.iqiyi.acg.comichome.tag.model.ComicInfoBean;
import com.iqiyi.acg.comichome.tag.viewmodel.ComicInfoViewModel;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
public class TagInfoListActivity extends AcgBaseCompatActivity implements View.OnClickListener {
    private TextView tagNameView;
    private ComicInfoViewModel viewModel;

    private void initData() {
        String tagId = getIntent().getStringExtra("tag_id");
        String tagName = getIntent().getStringExtra("tag_name");
        // The refresh is requested even when the tag_id extra is absent.
        viewModel.refreshTag(tagId);
        // With an empty or missing name, the header keeps the text from the layout.
        if (!TextUtils.isEmpty(tagName)) {
            tagNameView.setText(tagName);
        }
    }

    private void initView() {
        findViewById(R.id.iv_back_tag_list).setOnClickListener(this);
        tagNameView = findViewById(R.id.tv_name_tag_list);
    }

    private void initViewModel() {
        ViewModelProvider viewModelProvider = new ViewModelProvider(this, new ViewModelProvider.NewInstanceFactory());
        viewModel = viewModelProvider.get(ComicInfoViewModel.class);
        viewModel.setTagName(getOriginRpage());
        // Block prefix for this screen; HotTagActivity uses bt_tc_ for the same view model type.
        viewModel.setTagPrefix("bt_td_");

        // One show pingback of type 36 per item with an id, with rseat 1-based: position 4 is sent
        // as "5".
        viewModel.getFilteredLiveData().observe(this, tagData -> {
            for (int i = 0; i < tagData.size(); i++) {
                ComicInfoBean.ComicListBean tagDataBean = tagData.get(i);
                if (tagDataBean == null || TextUtils.isEmpty(tagDataBean.getId())) {
                    continue;
                }

                PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
                pingbackBuilder.setBlock(viewModel.getTagKey());
                pingbackBuilder.setBizType(3);
                pingbackBuilder.setPageId(PageInfoCache.getPageId(this));
                pingbackBuilder.setPosition(tagDataBean.position);
                pingbackBuilder.setContentId(tagDataBean.getId());
                pingbackBuilder.setRpage(getOriginRpage());
                pingbackBuilder.setRseat(String.valueOf(tagDataBean.position + 1));
                pingbackBuilder.send("36");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back icon has this listener, so any click closes the page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_tag_info_list);
        initView();
        initViewModel();
        initData();
    }

    @Override
    public String getOriginRpage() {
        return "tag_detail";
    }
}
