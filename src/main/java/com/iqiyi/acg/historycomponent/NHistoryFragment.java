/*
 * Runs the reading-history screen: a view pager of four HistoryRecyclerFragment pages, one for all
 * history and one for each content type, with a bottom edit bar for select-all and delete. The
 * presenter delivers the full list through onHistoryLoaded, which keeps it in historyList and
 * gives the page at the current pager position its filtered slice; a page switch filters the same
 * stored list again. Edit state lives in each child page, and this fragment reads getEditStatus to
 * pick the menu, show or hide the edit bar and login hint bar, and turn the presenter's auto
 * refresh on or off. Item clicks send a pingback and then open a comic, video or book screen
 * through Router or March.
 */
package com.iqiyi.acg.historycomponent;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.iqiyi.acg.historycomponent.R;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.iqiyi.acg.basewidget.GreenEpisodeTabLayout;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.photoview.widget.MultiTouchViewPager;
import com.iqiyi.acg.biz.cartoon.database.bean.HistoryItem;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.account.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackParams;
import com.iqiyi.acg.runtime.base.AcgBaseMvpPresenter;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import com.iqiyi.acg.runtime.Router;

public class NHistoryFragment extends AcgBaseCompatMvpEditFragment
        implements ViewPager.OnPageChangeListener, View.OnClickListener, EditCallback, HistoryContract.HistoryView {

    private MultiTouchViewPager viewPager;
    private HistoryPagerAdapter pagerAdapter;
    private LoadingView loadingView;
    private View editBar;
    private TextView selectTitle;
    private TextView deleteTitle;
    private View hintBar;
    /**
     * Full, unfiltered list from the last onHistoryLoaded; every tab filters this same list rather
     * than asking the presenter again.
     */
    private List<HistoryItem> historyList;

    /**
     * Each call builds a new presenter through createPresenter; nothing is cached here.
     */
    @Override
    public AcgBaseMvpPresenter getPresenter() {
        return createPresenter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history, container, false);
    }

    /**
     * The adapter receives its pages before setAdapter, so the pager starts with all four, and the
     * tab layout is attached only after the adapter exists.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView btLogin = (TextView) view.findViewById(R.id.bookshelf_hint_bar_login);
        hintBar = view.findViewById(R.id.bookshelf_hint_bar);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView_history_bookshelf);
        editBar = view.findViewById(R.id.edit_bar);
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        deleteTitle = (TextView) view.findViewById(R.id.delete_title);
        FrameLayout select = (FrameLayout) view.findViewById(R.id.select);
        FrameLayout delete = (FrameLayout) view.findViewById(R.id.delete);
        select.setOnClickListener(this);
        delete.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        viewPager = (MultiTouchViewPager) view.findViewById(R.id.vp_history);
        // The child fragment manager is used because the pages are nested inside this fragment.
        pagerAdapter = new HistoryPagerAdapter(getChildFragmentManager());
        viewPager.addOnPageChangeListener(this);
        initFragments();
        viewPager.setAdapter(pagerAdapter);
        GreenEpisodeTabLayout tabLayout = (GreenEpisodeTabLayout) view.findViewById(R.id.history_tab_layout);
        tabLayout.setUpWithViewPager(viewPager);
        loadingView = (LoadingView) view.findViewById(R.id.loadingView_history_bookshelf);
        loadingView.setLoadType(0);
    }

    /**
     * Four pages match the four indices handled in filterByType and onPageSelected. Each page gets
     * this fragment as its EditCallback, so its clicks, long clicks and selection changes come
     * back here.
     */
    private void initFragments() {
        List<AcgBaseCompatMvpEditFragment> fragments = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            HistoryRecyclerFragment fragment = new HistoryRecyclerFragment();
            fragment.setEditCallback(this);
            fragments.add(fragment);
        }
        pagerAdapter.setFragments(fragments);
    }

    /**
     * Called by the presenter with the whole history.
     */
    @Override
    public void onHistoryLoaded(List<HistoryItem> items) {
        this.historyList = items;
        loadingView.hide();
        Bundle bundle = new Bundle();
        bundle.putInt("action", 3);
        // Sends action 3 to the collection component and ignores the result.
        March.obtain("AcgCollectionComponent").setContext(getContext())
                .setParams(bundle)
                .build()
                .execute(marchResult -> {

                });
        // The flag is false, so a reload refreshes the current page without taking the user out of
        // edit mode.
        filterByType(viewPager.getCurrentItem(), false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The menu is refreshed first from the current page's edit status, then the hint bar is
        // shown only to logged-out users, before the presenter resumes.
        updateMenuState();
        hintBar.setVisibility(UserManager.isLogin() ? View.GONE : View.VISIBLE);
        ((HistoryPresenter) presenter).onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The presenter check matters because this hint can arrive before the presenter is
        // attached; a display pingback goes out only when the page becomes visible.
        if (isVisibleToUser && presenter != null) {
            ((HistoryPresenter) presenter).sendBehaviorPingback(
                    PingbackParams.TYPE_DISPLAY, PingbackParams.PAGE_HISTORY,
                    null, null, null);
        }
    }

    /**
     * Maps the current page's edit status to the menu. Status 0 shows the edit menu, status 1
     * shows the cancel menu, and status 2 hides the menu. Auto refresh stays enabled in every case
     * except status 1, so data is not reloaded while items are being selected. Any other status,
     * or no page at that position, changes nothing.
     */
    private void updateMenuState() {
        HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
            switch (fragment.getEditStatus()) {
                case 0:
                    showEditMenu();
                    if (presenter != null) {
                        ((HistoryPresenter) presenter).setAutoRefreshEnabled(true);
                    }
                    break;
                case 1:
                    showCancelMenu();
                    if (presenter != null) {
                        ((HistoryPresenter) presenter).setAutoRefreshEnabled(false);
                    }
                    break;
                case 2:
                    hideEditMenu();
                    if (presenter != null) {
                        ((HistoryPresenter) presenter).setAutoRefreshEnabled(true);
                    }
                    break;
                default:
                    break;

            }

        }
    }

    /**
     * The hintBar null check stops this from touching views before onViewCreated, for example on
     * an early back press.
     */
    private void setEditMode(boolean isEditMode) {
        if (hintBar != null) {
            HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());

            if (fragment != null) {
                fragment.switchEditMode(isEditMode);
                // The hint bar is shown only when not editing and not logged in; the edit bar is
                // the reverse and is shown only while editing.
                hintBar.setVisibility(isEditMode || UserManager.isLogin() ? View.GONE : View.VISIBLE);
                editBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                // The menu is re-read after switchEditMode so it reflects the page's new status.
                updateMenuState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select) {
            HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.toggleSelectAll();//取消或者全选
            }
        } else if (v.getId() == R.id.delete) {
            // The delete action sends the current page's selected items to the presenter and then
            // leaves edit mode at once; the presenter reports the outcome through
            // onHistoryDeleted.
            HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
            if (fragment != null) {
                ((HistoryPresenter) presenter).deleteItems(fragment.getSelectedItems());
                setEditMode(false);
            }
        } else if (v.getId() == R.id.bookshelf_hint_bar_login) {
            // Logging in goes through the passport component, and a "tologin" click pingback is
            // sent right after.
            launchLogin(getContext());
            ((HistoryPresenter) presenter).sendCustomizedPingback(
                    PingbackParams.TYPE_CLICK, "", "",
                   "", "tologin", null, null, PingbackParams.PAGE_HISTORY);
        }
    }

    /**
     * The March result callback is empty, so the login outcome is not handled here.
     */
    private void launchLogin(Context context) {
        Bundle data = new Bundle();
        data.putString("action", "login");
        March.obtain("PassportComponent").setContext(context)
                .setParams(data)
                .build()
                .execute(marchResult -> {

                });
    }

    @Override
    public void onHistoryDeleted(List<HistoryItem> items) {
        // Only a toast is shown here; the list itself is not changed by this fragment.
        ToastUtils2.defaultToast(getActivity(), "删除成功了！");
    }

    @Override
    public void onRefreshed(boolean flag) {

    }

    /**
     * Items whose availableStatus is not 1 only get a toast. For all other items, a click pingback
     * goes out first and then the item opens by type. For example, type "1" with isSkipReader
     * false sends block 200303 and rseat "anicontent", then calls openVideoPlayer with LANDSCREEN
     * false.
     */
    @Override
    public void onItemClick(int position, HistoryItem item, boolean isSkipReader) {
        if (item.availableStatus != 1) {
            ToastUtils2.defaultToast(getContext(), "该内容已下架");
        } else {
            String p1 = "";
            String p2 = "";
            // A continue-watching click uses block 200302 for every type; a plain click uses
            // 200303 with an rseat per type, and an unknown type leaves the rseat empty.
            if (isSkipReader) {
                p1 = "contiwatch";
                p2 = "200302";
            } else {
                p2 = "200303";
                switch (item.type) {
                    case "0":
                        p1 = "cmcontent";
                        break;
                    case "1":
                        p1 = "anicontent";
                        break;
                    case "2":
                        p1 = "novcontent";
                        break;
                }
            }
            ((HistoryPresenter) presenter).sendBehaviorPingback(
                    PingbackParams.TYPE_CLICK, PingbackParams.PAGE_HISTORY,
                    p2, p1, item.comicId);

            // Type "0" opens a comic and type "1" opens a video. Any other value, including "2",
            // goes to the book reader.
            if (TextUtils.equals("0", item.type)) {
                openComic(item, isSkipReader);
            } else if (TextUtils.equals("1", item.type)) {
                openVideoPlayer(item, isSkipReader);
            } else {
                openBookReader(item, isSkipReader);
            }
        }
    }

    /**
     * Without skipping, the comic detail page opens with the saved chapter and page plus any
     * metadata found in item.ext.
     */
    void openComic(HistoryItem item, boolean isSkipReader) {
        if (!isSkipReader) {
            Bundle data = new Bundle();
            data.putString("comicId", item.comicId);
            data.putString("episodeId", item.currentChapterId);
            data.putInt("pageOrder", item.readImageIndex);
            AcgHistoryPullBean.ExtInfo extInfo = null;
            try {
                // If ext cannot be parsed, the error is logged and extInfo stays null, so only the
                // id and position keys are sent.
                extInfo = JsonUtils.fromJson(item.ext, AcgHistoryPullBean.ExtInfo.class);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }

            if (extInfo != null) {
                // Each ext field is copied only when it is non-empty, so the detail page never
                // receives empty strings for these keys.
                if (!TextUtils.isEmpty(extInfo.brief)) {
                    data.putString("brief", extInfo.brief);
                }
                if (!TextUtils.isEmpty(extInfo.circleId)) {
                    data.putString("circleId", extInfo.circleId);
                }
                if (!TextUtils.isEmpty(extInfo.comicTags)) {
                    data.putString("tags", extInfo.comicTags);
                }
                if (!TextUtils.isEmpty(extInfo.authors)) {
                    data.putString("author_list", extInfo.authors);
                }

                if (!TextUtils.isEmpty(extInfo.comicMark)) {
                    data.putString("comic_mark", extInfo.comicMark);
                }

                if (!TextUtils.isEmpty(extInfo.cover)) {
                    data.putString("comic_cover", extInfo.cover);
                }

                if (!TextUtils.isEmpty(extInfo.title)) {
                    data.putString("comic_title", extInfo.title);
                }
            }
            Router.navigate(getContext(), "comic_detail", data);
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("comicId", item.comicId);
            bundle.putString("episodeId", item.currentChapterId);
            bundle.putInt("pageOrder", item.readImageIndex);
            Router.navigate(getContext(), "comic_reader", bundle);
        }
    }

    /**
     * Here isSkipReader opens the reader component, while a plain click opens the book detail
     * component with only the book id.
     */
    void openBookReader(HistoryItem item, boolean isSkipReader) {
        if (isSkipReader) {
            Bundle data = new Bundle();
            data.putString("key_book_list_id", item.comicId);
            long chapterId = 0;
            try {
                // If the chapter id is not a number, chapterId stays 0. That still passes the >= 0
                // check, so chapter 0 and the saved page index are sent; only a negative parsed id
                // leaves both keys out.
                chapterId = Long.parseLong(item.currentChapterId);
            } catch (NumberFormatException e) {
                ThrowableExtension.printStackTrace(e);
            }
            if (chapterId >= 0) {
                data.putLong("key_should_open_chapter_id", chapterId);
                data.putInt("key_page_index", item.readImageIndex);
            }
            March.obtain("COMIC_READER_COMPONENT").setContext(getActivity())
                    .setParams(data)
                    .build()
                    .execute();
        } else {
            Bundle data = new Bundle();
            data.putString("bookId", item.comicId);
            March.obtain("LightningDetail").setContext(getActivity())
                    .setParams(data)
                    .build()
                    .execute();
        }
    }

    /**
     * Every click opens the player. isSkipReader only decides LANDSCREEN, and readImageIndex is
     * sent as the seek value.
     */
    void openVideoPlayer(HistoryItem item, boolean isSkipReader) {
        Bundle data = new Bundle();
        data.putString("ACTION", "ACTION_PLAY");
        data.putString("QIPU_ID", item.comicId);
        try {
            // If the chapter id does not parse as an int, ENTITY_ID is left out of the bundle and
            // the player is still launched.
            data.putInt("ENTITY_ID", Integer.parseInt(item.currentChapterId));
        } catch (NumberFormatException e) {
            ThrowableExtension.printStackTrace(e);
        }
        data.putInt("SEEK", item.readImageIndex);
        data.putBoolean("LANDSCREEN", isSkipReader);
        March.obtain("COMIC_VIDEO_COMPONENT").setContext(getActivity())
                .setParams(data)
                .build()
                .execute();
    }

    @Override
    public void onItemLongClick(int position, HistoryItem item) {
        // A long press on any item puts the current page into edit mode.
        setEditMode(true);
    }

    @Override
    public void onItemSelected(int position, HistoryItem item, boolean isSelected) {
    }

    /**
     * The select button's label flips by comparing the selection size with the page's data size.
     * With 3 of 5 selected it reads select-all, and with 5 of 5 it reads unselect-all.
     */
    @Override
    public void onSelectionChanged(Set<HistoryItem> items) {
        HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
            int selectSize = items.size();
            if (selectSize != fragment.getDataSize()) {
                selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
            } else {
                selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
            }
            // Delete is enabled only while at least one item is selected.
            deleteTitle.setEnabled(selectSize > 0);
        }
    }

    @Override
    public void onEditClick() {
        HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
            // Works as a toggle: status 1 leaves edit mode, and any other status enters it.
            setEditMode(fragment.getEditStatus() == 1 ? false : true);
        }
    }

    @Override
    public void onCancelEditClick() {
        setEditMode(false);
    }

    @Override
    public void refreshEditState() {

    }

    /**
     * Edit mode is always cancelled, and false is returned so the back press is not consumed and
     * still reaches the host.
     */
    @Override
    public boolean onBackPressed() {
        setEditMode(false);
        return false;
    }

    /**
     * Returns a HistoryPresenterImpl; the casts to HistoryPresenter elsewhere in this fragment
     * depend on that type.
     */
    public HistoryPresenter createPresenter() {
        return new HistoryPresenterImpl(this.getContext(), false);
    }

    /**
     * pageSelected only chooses the type. The filtered list is given to the page at the pager's
     * current item, and flag true also cancels edit mode.
     */
    private void filterByType(int pageSelected, boolean flag) {
        // page index -> content type; "-1" keeps every type
        String type;
        switch (pageSelected) {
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
                break;
        }

        // For example, page 2 maps to type "1" and keeps only items whose type is "1", while page
        // 0 keeps every item.
        CollectionUtils.Predicate<HistoryItem, Boolean> p =
                item -> "-1".equals(type) || TextUtils.equals(item.type, type);

        List<HistoryItem> filterHistoryList = CollectionUtils.filter(historyList, p);
        HistoryRecyclerFragment fragment = pagerAdapter.getFragmentAt(viewPager.getCurrentItem());
        if (fragment != null) {
            fragment.setData(filterHistoryList);
            if (flag) {
                onCancelEditClick();
            }
            // The menu is re-read because setData or the cancel can change the page's edit status.
            updateMenuState();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Each tab sends its own rseat under block 200301; a position outside 0 to 3 sends an empty
     * rseat.
     */
    @Override
    public void onPageSelected(int position) {
        String rSeat = "";
        switch (position) {
            case 0:
                rSeat = "allsort";
                break;
            case 1:
                rSeat = "cmsort";
                break;
            case 2:
                rSeat = "anisort";
                break;
            case 3:
                rSeat = "novsort";
                break;
        }

        ((HistoryPresenter) presenter).sendBehaviorPingback(PingbackParams.TYPE_CLICK, PingbackParams.PAGE_HISTORY,
                "200301", rSeat, null);

        // Passing true cancels edit mode on the page now shown, so edit state does not carry over
        // between tabs.
        filterByType(position, true);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
