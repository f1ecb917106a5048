/*
 * Shows the user's reading and viewing history as a list, with type filter buttons, a login hint
 * bar and an edit mode for deleting many items at once. HistoryPresenter sends items back through
 * onDataLoaded, which fills HistoryAdapter and picks the base-class state again. Adapter callbacks
 * for click, long click and selection change drive navigation, edit mode and the edit bar labels.
 * The fourth radio button covers the list with a child history component built through March, and
 * the other buttons filter the adapter by item type. Adapter and presenter are made in onCreate,
 * so both exist before the views are bound, and both are released in onDestroyView.
 */
package com.iqiyi.acg.biz.cartoon.main.bookshelf.history;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.navigation.ComicNavigator;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.ComicDetailActivity;
import com.iqiyi.acg.biz.cartoon.fragment.BaseEditFragment;
import com.iqiyi.acg.biz.cartoon.utils.CartoonLoginUtils;
import com.iqiyi.acg.biz.cartoon.utils.CartoonNavigationUtils;
import com.iqiyi.acg.componentmodel.history.HistoryComponent;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;

import java.util.List;
import java.util.Set;

public class HistoryFragment extends BaseEditFragment implements RadioGroup.OnCheckedChangeListener, HistoryDataView, HistoryAdapter.ItemListener {

    /**
     * Loads and deletes history, and reports results through the HistoryDataView callbacks
     * onDataLoaded and onDeleted.
     */
    private HistoryPresenter pullPresenter;

    ListView historyListView;
    FrameLayout listContainer;

    TextView loginHintText;

    View hintBar;

    View editBar;

    FrameLayout selectLayout;
    TextView selectTitle;

    FrameLayout deleteLayout;
    TextView deleteTitle;

    RadioGroup typeGroup;
    RadioButton historyType1;
    RadioButton historyType2;
    RadioButton historyType3;
    RadioButton historyType4;

    View splitView;
    private HistoryAdapter historyAdapter;

    private boolean viewCreated = false;
    /**
     * Starts false and is set only by onHiddenChanged, so the show pingback is sent only after the
     * fragment has been hidden and shown again at least once.
     */
    private boolean userVisible;

    /**
     * True while the child component fills listContainer; refreshState then takes the normal state
     * whatever the list holds.
     */
    private boolean subFragmentShown = false;
    private HistoryComponent historySubFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before onViewCreated, because initViews attaches this adapter to the list and
        // setEditMode and refreshState read it.
        historyAdapter = new HistoryAdapter(getContext());
        historyAdapter.setItemListener(this);
        pullPresenter = new HistoryPresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_history_bookshelf, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        initViews(view);//初始化视图
    }

    //初始化视图
    private void initViews(View view) {
        historyListView = (ListView) view.findViewById(R.id.list_history_bookshelf);
        splitView = view.findViewById(R.id.bookshelf_history_split_view);
        loginHintText = (TextView) view.findViewById(R.id.bookshelf_hint_bar_login);
        hintBar = view.findViewById(R.id.bookshelf_hint_bar);
        listContainer = (FrameLayout) view.findViewById(R.id.list_container);
        editBar = view.findViewById(R.id.edit_bar);
        selectLayout = (FrameLayout) view.findViewById(R.id.select);
        selectTitle = (TextView) view.findViewById(R.id.select_title);
        deleteLayout = (FrameLayout) view.findViewById(R.id.delete);
        deleteTitle = (TextView) view.findViewById(R.id.delete_title);
        typeGroup = (RadioGroup) view.findViewById(R.id.history_type_group);
        historyType1 = (RadioButton) view.findViewById(R.id.history_type1);
        historyType2 = (RadioButton) view.findViewById(R.id.history_type2);
        historyType3 = (RadioButton) view.findViewById(R.id.history_type3);
        historyType4 = (RadioButton) view.findViewById(R.id.history_type4);
        typeGroup.setOnCheckedChangeListener(this);

        loginHintText.setOnClickListener(this);

        selectLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);

        historyListView.setAdapter(historyAdapter);
        // ListView shows this view by itself whenever the adapter count is zero.
        historyListView.setEmptyView(view.findViewById(R.id.bookshelf_history_empty_view));

        TextView emptyHintText = (TextView) view.findViewById(R.id.hint_empty_view_bookshelf);
        emptyHintText.setText(R.string.hint_emptyview_logined_history_bookshelf);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hint bar is shown only to logged-out users; edit mode also hides it through
        // setEditMode.
        if (CartoonLoginUtils.isLogin()) {
            hintBar.setVisibility(View.GONE);
        } else {
            hintBar.setVisibility(View.VISIBLE);
        }

        // The state is chosen from the data already in the adapter; new data arrives later through
        // onDataLoaded, which calls refreshState again.
        refreshState();

        if (pullPresenter != null){
            pullPresenter.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        userVisible = !hidden;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && userVisible) {
            //浏览历史页面
            PingbackSender.sendPingback(PingbackConstants.ACTION_SHOW,
                    PingbackConstants.RPAGE_HISTORY_SHOW, null, null, null);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        historyAdapter.onDestroy();
        if (pullPresenter != null) {
            pullPresenter.onDestroy();
        }
    }

    private void setEditMode(boolean editMode) {
        // Does nothing before the views exist, and refuses to enter edit mode on an empty list,
        // while leaving edit mode is allowed once the views exist.
        if (hintBar == null || editMode && historyAdapter.getCount() == 0) {
            return;
        }
        historyAdapter.setEditMode(editMode);
        // Hint bar: hidden while editing; otherwise hidden when logged in and shown when logged
        // out.
        hintBar.setVisibility(editMode ? View.GONE : CartoonLoginUtils.isLogin() ? View.GONE : View.VISIBLE);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);
        refreshState();
    }

    private void refreshState() {
        // Picks the base-class state: normal when the child component is shown, the adapter is
        // missing or the list is empty; otherwise empty in edit mode and error outside it.
        if (subFragmentShown || historyAdapter == null || historyAdapter.getCount() <= 0) {
            setStateNormal();
        } else {
            if (historyAdapter.isEditMode()) {
                setStateEmpty();
            } else {
                setStateError();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                historyAdapter.toggleSelectAll();
                break;
            case R.id.delete:
                // The selection is read before edit mode is left, and the deleted items are then
                // reported through onDeleted.
                pullPresenter.deleteHistory(historyAdapter.getSelectedItems());
                setEditMode(false);
                break;
            case R.id.bookshelf_hint_bar_login:
                CartoonLoginUtils.toLogin(getActivity());
                PingbackSender.sendFullPingback(PingbackConstants.ACTION_CLICK, "", "", "", "tologin",
                        null, null, PingbackConstants.RPAGE_HISTORY);
            default:
                break;
        }
    }

    /*
     * 继承BaseEditFragment，
     */
    @Override
    public void onRetryRequested() {
        if (historyListView != null) {
            historyListView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onRefreshRequested() {
        if (historyAdapter != null) {
            // Toggles edit mode; entering it still does nothing while the list is empty.
            setEditMode(!historyAdapter.isEditMode());
        }
    }

    @Override
    public void onLoadMoreRequested() {
        if (historyAdapter != null) {
            setEditMode(false);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to leave edit mode on a non-empty list; otherwise it
        // returns false and leaves the press to the caller.
        if (historyAdapter != null && historyAdapter.getCount() > 0) {
            if (historyAdapter.isEditMode()) {
                setEditMode(false);
                return true;
            }
        }
        return false;
    }

    /*-------------------以上是父类BaseEditFragment中的方法-------------------------------*/

    /*
     * RadioGroup 的onChecked监听
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        String type;
        // The type codes passed to filterByType match onItemClick: "0" comic items for the second
        // button, "1" video items for the third, and "-1" for any other id; the fourth button
        // shows the child component instead.
        if (checkedId == R.id.history_type4) {
            type = "novsort";
            showSortFragment();
        } else if (checkedId == R.id.history_type3) {
            hideSortFragment();
            type = "anisort";
            historyAdapter.filterByType("1");
        } else if (checkedId == R.id.history_type2) {
            hideSortFragment();
            type = "cmsort";
            historyAdapter.filterByType("0");
        } else {
            hideSortFragment();
            type = "allsort";
            historyAdapter.filterByType("-1");
        }
        // Each switch leaves edit mode, so a selection never carries over to another filter.
        setEditMode(false);
        PingbackSender.sendPingback(PingbackConstants.ACTION_CLICK,
                PingbackConstants.RPAGE_HISTORY, "200302", type, null);
        historyListView.scrollTo(0, 0);
    }

    //显示type=4的子Fragment
    private void showSortFragment() {
        listContainer.setVisibility(View.VISIBLE);
        // The child component is built once and reused; showing it again adds the same instance,
        // which hideSortFragment removed earlier.
        if (historySubFragment == null) {
            Bundle arg = new Bundle();
            arg.putInt("action", 5);
            historySubFragment = (HistoryComponent) March.obtain("AcgHistoryComponent")
                    .setContext(getContext()).setParams(arg).build().run().getResponse().getResult();
        }
        getChildFragmentManager().beginTransaction().add(R.id.list_container, (Fragment) historySubFragment).commit();
        subFragmentShown = true;
    }

    //隐藏type=4的子Fragment
    private void hideSortFragment() {
        listContainer.setVisibility(View.GONE);
        if (historySubFragment != null) {
            getChildFragmentManager().beginTransaction().remove((Fragment) historySubFragment).commit();
        }
        subFragmentShown = false;
    }


    /*
     * 正常状态时item点击监听
     */
    @Override
    public void onItemClick(int position, HistoryItem item, boolean isLocal) {
        // Local items are reported as "contiwatch" under "200302", other items as "content" under
        // "200303".
        String sectionType = isLocal ? "contiwatch" : "content";
        String rpage = isLocal ? "200302" : "200303";
        PingbackSender.sendPingback(PingbackConstants.ACTION_CLICK,
                PingbackConstants.RPAGE_HISTORY, rpage, sectionType, item.comicId);

        // Type "0" opens the comic detail page, or the reader at the saved entity and position for
        // a local item; type "1" plays video; any other type sends only the pingback.
        if (TextUtils.equals("0", item.type)) {
            if (!isLocal) {
                Bundle arg = new Bundle();
                arg.putString(ComicDetailActivity.EXTRA_COMIC_ID, item.comicId);
                ComicNavigator.navigate(getContext(), "comic_detail", arg);
            } else {
                CartoonNavigationUtils.openReader(getContext(), item.comicId, item.entityId, item.seekPosition);
            }
        } else if (TextUtils.equals("1", item.type)) {
            playVideo(item, isLocal);
        }
    }

    //播放视频
    void playVideo(HistoryItem item, boolean isLocal) {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_PLAY");
        bundle.putString("QIPU_ID", item.comicId);
        try {
            // If entityId is not a number, ENTITY_ID is left out of the bundle and playback is
            // still requested.
            bundle.putInt("ENTITY_ID", Integer.parseInt(item.entityId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        bundle.putInt("SEEK", item.seekPosition);
        // Local items ask for landscreen playback, other items do not.
        bundle.putBoolean("LANDSCREEN", isLocal);
        March.obtain("COMIC_VIDEO_COMPONENT")
                .setContext(getActivity())
                .setParams(bundle)
                .build()
                .run();
    }

    @Override
    public void onItemLongClick(int position, HistoryItem item) {
        // A long press enters edit mode, and nothing happens when the list is empty.
        setEditMode(true);
    }

    /*
     * 编辑状态下时item点击监听
     */
    @Override
    public void onItemSelected(int position, HistoryItem item, boolean selected) {

    }

    /*
     * 编辑状态下时item选中状态改变监听
     */
    @Override
    public void onSelectionChanged(Set<HistoryItem> selection) {
        int selectedItemsCount = selection.size();
        // The select control offers "unselect all" only when every item is selected; for example,
        // 3 of 5 selected shows "select all".
        if (selectedItemsCount != historyAdapter.getCount()) {
            selectTitle.setText(R.string.selectall_controlarea_bottom_editing_bookshelf);
        } else {
            selectTitle.setText(R.string.unselectall_controlarea_bottom_editing_bookshelf);
        }
        // Delete is enabled only when at least one item is selected.
        deleteTitle.setEnabled(selectedItemsCount > 0);
    }

    @Override
    public void onDataLoaded(List<HistoryItem> historyItems) {
        // The state must be refreshed after the data changes, because it depends on the adapter
        // count.
        historyAdapter.setData(historyItems);
        refreshState();
    }

    @Override
    public void onDeleted(List<HistoryItem> deletedItems) {
        ToastUtils.defaultToast(getActivity(), "删除成功了！");
    }
}
