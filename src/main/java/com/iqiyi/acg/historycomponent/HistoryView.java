/*
 * Drives the tabbed reading-history screen: four HistoryRecyclerFragment pages in a view pager,
 * each showing the shared history list filtered by content type. Presenter callbacks store the
 * latest history and recommendations, then push a filtered copy into the page at the pager's
 * current index. Swiping to another tab refilters and leaves edit mode. The edit bar's select-all
 * and delete buttons, long clicks and check changes act on the current page only. Item clicks send
 * a pingback, then open a comic reader, a video player or a light-novel reader by type.
 */
package com.iqiyi.acg.historycomponent;

import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.ComicHistoryOperationDBean;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.AcgRouter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

class HistoryView implements AcgHistoryView, View.OnClickListener, HistoryRecyclerAdapter.AcgHistoryItemClickListener, ViewPager.OnPageChangeListener {
    /**
     * Host fragment cast to HistoryFragment; it is asked to refresh its action bar whenever edit
     * state or page data change.
     */
    private HistoryFragment mEditFragment;

    private TextView mDeleteTitle, mSelectTitle;

    private View mEditBar;

    private Context mContext;
    /**
     * Full, unfiltered history from the presenter, null until the first onGetHistories; every tab
     * filters this same list.
     */
    private List<ComicHistoryOperationDBean> mCurrentHistory;
    /**
     * Recommendations, handed to a page only while the whole history is null or empty.
     */
    private List<HisColOperationBean> mRecommendList;

    private MultiTouchViewPager mHistoryPager;

    private HistoryPagerAdapter mHistoryPagerAdapter;
    private AbsAcgHistoryPresenter mPresenter;

    private LoadingView mLoadingView;


    HistoryView(AcgBaseCompatMvpEditFragment fragment, AbsAcgHistoryPresenter presenter) {
        mPresenter = presenter;
        // Throws ClassCastException if the given fragment is not a HistoryFragment.
        mEditFragment = (HistoryFragment) fragment;
    }

    @Override
    public View createView(Context context, ViewGroup root) {
        mContext = context;
        // Stores the context used later by toasts, March requests and routing; the view is
        // inflated without attaching, leaving that to the caller.
        return LayoutInflater.from(context).inflate(R.layout.fragment_history, root, false);
    }

    @Override
    public void initView(View contentView, FragmentManager fragmentManager) {
        mEditBar = contentView.findViewById(R.id.edit_bar);

        mSelectTitle = (TextView) contentView.findViewById(R.id.select_title);
        mDeleteTitle = (TextView) contentView.findViewById(R.id.delete_title);
        FrameLayout allSelect = (FrameLayout) contentView.findViewById(R.id.select);
        FrameLayout delete = (FrameLayout) contentView.findViewById(R.id.delete);
        allSelect.setOnClickListener(this);
        delete.setOnClickListener(this);

        mHistoryPager = (MultiTouchViewPager) contentView.findViewById(R.id.vp_history);
        mHistoryPagerAdapter = new HistoryPagerAdapter(fragmentManager);
        mHistoryPager.addOnPageChangeListener(this);

        // Pages are handed to the adapter before it is attached to the pager below.
        initFragments();

        mHistoryPager.setAdapter(mHistoryPagerAdapter);
        GreenEpisodeTabLayout historyTabLayout = (GreenEpisodeTabLayout) contentView.findViewById(R.id.history_tab_layout);
        // The tab layout is linked only after the pager has its adapter.
        historyTabLayout.setUpWithViewPager(mHistoryPager);
        mLoadingView = (LoadingView) contentView.findViewById(R.id.loadingView_history_bookshelf);
        mLoadingView.setWeakLoading(true);
        mLoadingView.setLoadType(0);
    }

    private void initFragments() {
        List<AcgBaseCompatMvpEditFragment> pagers = new ArrayList<>();
        // Four pages whose order matches the type codes in showFragmentWithFilterData and the
        // pingback blocks in onPageSelected: all, "0", "1", "2".
        for (int i = 0; i < 4; i++) {
            HistoryRecyclerFragment fragment = new HistoryRecyclerFragment();
            // This view receives item clicks, long clicks and check changes from every page.
            fragment.setOnItemClickListener(this);
            pagers.add(fragment);
        }
        mHistoryPagerAdapter.setPagers(pagers);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select) {
            // The adapter may return null for the current index; each handler then does nothing.
            HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
            if (f == null) return;
            f.triggerSelection();
        } else if (v.getId() == R.id.delete) {
            HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
            if (f == null) return;
            // Deletes the current page's selection, then leaves edit mode; the success toast comes
            // later through onDeleteHistories.
            mPresenter.deleteHistories(f.getSelected());
            setIsEditing(false);
        } else if (v.getId() == R.id.bookshelf_hint_bar_login) {
            toLogin(mContext);
            mPresenter.sendCustomizedPingback(PingbackParams.CLICK_ACTION, "", "", "", "tologin", null, null,
                    PingbackParams.BOOKSHELFHISTORY);
        }
    }

    @Override
    public void setHintBarVisible(boolean hint) {
    }

    @Override
    public void onGetHistories(List<ComicHistoryOperationDBean> history) {
        mCurrentHistory = history;
        mLoadingView.showContent();
        // After new history arrives, a fire-and-forget ACTION_UPDATE request goes to the
        // collection component with an empty callback.
        March.obtain("AcgCollectionComponent", mContext, "ACTION_UPDATE")
                .build()
                .enqueue(response -> {
                });

        // isFlip is false here, so a refresh does not end an ongoing edit.
        showFragmentWithFilterData(mHistoryPager.getCurrentItem(), false);
    }

    @Override
    public void onDeleteHistories(List<ComicHistoryOperationDBean> histories) {
        ToastUtils.defaultToast(mContext, "删除成功了！");
    }

    @Override
    public int checkEditState() {
        HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
        // Returns -1 when there is no current page; otherwise the page's own state, where 1 means
        // editing.
        if (f == null) return -1;
        return f.checkFragmentState();
    }

    @Override
    public void onGetRecommends(List<HisColOperationBean> beans) {
        mRecommendList = beans;
        showFragmentWithFilterData(mHistoryPager.getCurrentItem(), false);
    }

    @Override
    public void onSyncHistoryFinish(boolean isToLogin) {
    }

    @Override
    public void toggleEditStatus() {
        HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
        if (f == null) return;
        // state 1 means the page is currently in edit mode
        boolean isEditing = f.checkFragmentState() == 1;
        setIsEditing(!isEditing);
    }

    /**
     * Affects only the current page, then shows or hides the shared edit bar and refreshes the
     * host's action bar.
     */
    public void setIsEditing(boolean isEditing) {
        HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
        if (f == null) return;
        f.doSetIsEditing(isEditing);
        mEditBar.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        mEditFragment.updateActionBarStatus();
    }

    private void toLogin(Context context) {
        UserInfoModule.login(context);
    }

    @Override
    public void onLongClick(int position, ComicHistoryOperationDBean model) {
        setIsEditing(true);
    }

    @Override
    public void onCheckGroupChanged(Set<ComicHistoryOperationDBean> selected) {
        HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
        if (f == null) return;
        // The label compares the selection count with the page's item count: with 5 items, 5
        // selected shows unselect-all and 3 selected shows select-all. Delete is enabled only when
        // at least one item is selected.
        int size = selected.size();
        if (size != f.getDataSize()) {
            mSelectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            mSelectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }

        mDeleteTitle.setEnabled(size > 0);
    }

    private void showFragmentWithFilterData(int position, boolean isFlip) {
        String type;
        // Maps the tab to a type code. Position 2 gives "1", keeping only entries whose type is
        // "1"; position 0 or any unknown position gives "-1", which keeps every entry.
        switch (position) {
            case 0:
                type = "-1";
                break;
            case 1:
                type = "0";
                break;
            case 2:
                type = "1";
                break;
            case 3:
                type = "2";
                break;
            default:
                type = "-1";
        }
        // Effectively final copy so the lambda can capture it.
        String finalType = type;
        CollectionUtils.ListMapSelector<ComicHistoryOperationDBean, Boolean> compare = (ComicHistoryOperationDBean info) -> "-1".equals(finalType) ||
                TextUtils.equals(info.type, finalType);
        List<ComicHistoryOperationDBean> filterData = CollectionUtils.filter(mCurrentHistory, compare);
        // The filter uses the position argument, but the data goes to the fragment at the pager's
        // current item.
        HistoryRecyclerFragment f = mHistoryPagerAdapter.getHistoryFragmentItem(mHistoryPager.getCurrentItem());
        if (f == null) return;
        f.setData(filterData);
        // Recommendations depend on the whole history, not the filtered tab. If history is
        // non-empty but this tab's filter is empty, the page gets an empty list and null
        // recommendations.
        f.setRecommendData(CollectionUtils.isNullOrEmpty(mCurrentHistory)
                ? mRecommendList : null);
        // Only a tab change ends edit mode; presenter refreshes pass false and keep it.
        if (isFlip) setIsEditing(false);
        mEditFragment.updateActionBarStatus();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        String block;
        // Pingback block name per tab; unknown positions send an empty block.
        switch (position) {
            case 0:
                block = "allsort";
                break;
            case 1:
                block = "cmsort";
                break;
            case 2:
                block = "anisort";
                break;
            case 3:
                block = "novsort";
                break;
            default:
                block = "";
        }
        mPresenter.sendBehaviorPingback(PingbackParams.CLICK_ACTION,
                PingbackParams.BOOKSHELFHISTORY, "200301", block, null);
        showFragmentWithFilterData(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(int pos, ComicHistoryOperationDBean model, boolean isContinue) {
        // Only entries with availableStatus 1 open; anything else shows an off-shelf toast and
        // sends no pingback.
        if (model.availableStatus != 1) {
            ToastUtils.defaultToast(mContext, "该内容已下架");
            return;
        }
        String block, rseat;
        // Block 200303 marks a content click and rseat follows the type. A continue click uses
        // block 200302 with rseat contiwatch regardless of type.
        block = "200303";
        if (isContinue) {
            block = "200302";
            rseat = "contiwatch";
        } else {
            switch (model.type) {
                case "0":
                    rseat = "cmcontent";
                    break;
                case "1":
                    rseat = "anicontent";
                    break;
                case "2":
                    rseat = "novcontent";
                    break;
                default:
                    rseat = "";
            }
        }
        mPresenter.sendBehaviorPingback(PingbackParams.CLICK_ACTION,
                PingbackParams.BOOKSHELFHISTORY, block, rseat, model.comicId);
        // Type "0" opens the comic reader and "1" the video player; any other type, including
        // null, goes to the light-novel reader.
        if (TextUtils.equals("0", model.type)) {//漫画
            toComicActivity(model);
        } else if (TextUtils.equals("1", model.type)) {//漫番
            toVideoActivity(model, isContinue);
        } else {//轻文
            toLightningActivity(model);
        }
    }

    private void toComicActivity(ComicHistoryOperationDBean info) {
        Bundle params = new Bundle();
        params.putString("comicId", info.comicId);
        params.putString("episodeId", info.currentChapterId);
        // readImageIndex doubles as the page position to reopen in the comic reader.
        params.putInt("pageOrder", info.readImageIndex);

        AcgRouter.tryRoute(mContext, "comic_reader", params);
    }

    private void toLightningActivity(ComicHistoryOperationDBean info) {
        Bundle params = new Bundle();

        params.putString("key_book_list_id", info.comicId);
        long seasonId;
        // A non-numeric chapter id becomes 0 and still opens chapter 0. A negative number such as
        // "-1" puts neither the chapter nor the page index, so the reader opens with only the book
        // id.
        try {
            seasonId = Long.parseLong(info.currentChapterId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            seasonId = 0;
        }
        if (seasonId >= 0) {
            params.putLong("key_should_open_chapter_id", seasonId);
            params.putInt("key_page_index", info.readImageIndex);
        }

        March.RequestBuilder requestBuilder =
                March.obtain("COMIC_READER_COMPONENT", mContext, "ACTION_START_READER");
        requestBuilder.setParams(params);
        requestBuilder.build().execute();
    }

    private void toVideoActivity(ComicHistoryOperationDBean info, boolean isLand) {
        Bundle params = new Bundle();

        params.putString("QIPU_ID", info.comicId);
        params.putString("ENTITY_ID", info.currentChapterId);
        // readImageIndex is reused as the playback seek position.
        params.putInt("SEEK", info.readImageIndex);

        // The continue flag from the click is passed on as the landscape flag.
        params.putBoolean("LANDSCREEN", isLand);
        AcgHistoryPullBean.Ext ext = null;
        try {
            // ext holds JSON; a parse failure is logged and ext stays null. VIDEO_TYPE is then 1
            // only when ext parsed and video_vertical is true, otherwise 0.
            ext = JsonUtils.fromJson(info.ext, AcgHistoryPullBean.Ext.class);
        } catch (Exception e) {
            Log.e("history", "exception occurred in parse ext: " + e.getMessage());
        }
        params.putInt("VIDEO_TYPE", ext != null ? (ext.video_vertical ? 1 : 0) : 0);

        March.RequestBuilder requestBuilder =
                March.obtain("COMIC_VIDEO_COMPONENT", mContext, "ACTION_PLAY");
        requestBuilder.setParams(params);
        requestBuilder.build().run();
    }

    @Override
    public void onCheckChanged(int pos, ComicHistoryOperationDBean model, boolean check) {

    }
}
