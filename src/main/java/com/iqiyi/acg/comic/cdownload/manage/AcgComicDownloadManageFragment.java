/*
 * Shows the user's downloaded comics with pause/resume, read and batch-delete controls, and shows
 * a recommendation list instead when there are no downloads. The presenter loads items and
 * recommendations and returns them through onUpdateDownload and onGetRecommends.
 * ComicDownloadManager pushes per-comic progress into onDownloadStatusChanged and list changes
 * into onDownloadListChanged. onResume attaches this fragment as the global listener and as the
 * listener for every id in mDownloadSet, and onPause detaches both. Edit mode shows the action
 * bar; the adapter reports selections through onSelectChanged, which fills mSelected for the
 * delete button.
 */
package com.iqiyi.acg.comic.cdownload.manage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.LoadingDialog2;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.biz.cartoon.database.bean.comicdownload.ComicDownloadEntity;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdownload.manage.adapter.AcgBookShelfRecommendAdapter;
import com.iqiyi.acg.comic.cdownload.manage.adapter.AcgComicDownloadManageAdapter;
import com.iqiyi.acg.comic.cdownload.manage.adapter.AdapterCallback;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadListener;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadItem;
import com.iqiyi.acg.comic.cdownloader.beans.ComicDownloadModel;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.Router;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatMvpEditFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.disk.DiskUsageMonitor;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.dataloader.beans.HisColOperationBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AcgComicDownloadManageFragment extends AcgBaseCompatMvpEditFragment<AcgComicDownloadManagePresenter>
        implements AcgComicDownloadManageView, AdapterCallback, AcgBookShelfRecommendAdapter.RecommendClickListener, ComicDownloadListener {
    private View mActionBarContainer;
    private View mSelectAll;
    private TextView mSelectAllTitle;
    private View mDelete;
    private View mDeleteTitle;
    private View mRecommendContainer;

    private RecyclerView mContent;
    private boolean mEditMode = false;
    private AcgComicDownloadManageAdapter mAdapter;

    private AcgBookShelfRecommendAdapter mRecommendAdapter;
    private RecyclerView mRecommendContent;

    private LoadingView mLoadingView;
    private LoadingDialog2 mLoadingDialog;
    /**
     * Ids the delete button passes to removeComics. They are copied from the adapter's set on each
     * onSelectChanged, and the field stays null until the first selection change.
     */
    private List<String> mSelected;

    /**
     * Comic ids that get per-comic download listeners. Ids are only added here, in
     * onUpdateDownload, so onResume re-registers every id seen since the fragment was created.
     */
    private Set<String> mDownloadSet = new HashSet<>();

    /**
     * Closes the loading dialog opened by the delete button. The field is cleared only when the
     * dialog was showing, so showDialog can create a fresh one next time.
     */
    private void hideDialog() {
        if(null != mLoadingDialog && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Returns true when the caller must stop. With no network it only shows a toast. On a non-WiFi
     * network it shows a confirm dialog whose positive button runs listener, so the action happens
     * later from the dialog instead of in the caller.
     */
    private boolean interceptBy4GCheck(View.OnClickListener listener) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastHelper.showToast(getContext(), "网络异常,请稍后重试");
            return true;
        }

        if (!NetUtils.isWiFi(AppGlobals.appContext)) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(getContext());
            dialog.setMessage("非Wifi网络下载会消耗流量,是否继续下载?");
            dialog.setNegativeButton("取消", view -> dialog.dismissDialog());
            dialog.setPositiveButton("继续下载", view -> {
                if (null != listener) listener.onClick(view);
                dialog.dismissDialog();
            });

            // The dialog is posted to the main-thread scheduler so it is shown on the UI thread.
            AndroidSchedulers.mainThread().scheduleDirect(dialog::showDialog);
            return true;
        }
        return false;
    }

    /**
     * Returns true and offers a renewal dialog when the user is not a monthly member. download
     * only picks the message wording, and the positive button routes to the my_fun page.
     */
    private boolean interceptByFunCheck(boolean download) {
        if (!UserInfoModule.isMonthlyMember()) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(getContext());
            dialog.setMessage("大大,您的会员已过期,暂时无法" + (download ? "下载" : "阅读该漫画"));
            dialog.setNegativeButton("我知道了", view -> dialog.dismissDialog());
            dialog.setPositiveButton("续费", view -> {
                Router.route(view.getContext(), "my_fun", null);
                dialog.dismissDialog();
            });
            AndroidSchedulers.mainThread().scheduleDirect(dialog::showDialog);
            return true;
        }
        return false;
    }

    private void registerDownloadCallback(Set<String> comicIds) {
        for (String comicId : comicIds) ComicDownloadManager.getInstance().addListener(comicId, this);
    }

    /**
     * Shows a non-cancelable loading dialog. It does nothing without a context or while one is
     * already visible, so repeated delete taps don't stack dialogs. It is closed by
     * onDownloadListChanged or onDestroy.
     */
    private void showDialog() {
        Context context = getContext();
        if (null == context) return;

        if (null != mLoadingDialog && mLoadingDialog.isShowing()) return;

        mLoadingDialog = new LoadingDialog2(context);
        mLoadingDialog.setCancelable(false);
        mLoadingDialog.setCanceledOnTouchOutside(false);
        mLoadingDialog.show();
    }

    private void toComicDetailActivity(String qipuId) {
        March.newRequest("Acg_Comic_Component", getActivity(), "ACTION_START_DETAIL")
                .setParams(null)
                .extra("EXTRA_COMIC_ID", qipuId)
                .build()
                .run();
    }

    private void toNovelDetailActivity(String qipuId) {
        March.newRequest("COMIC_READER_COMPONENT", getActivity(), "ACTION_TO_DETAIL")
                .extra("EXTRA_LBOOK_ID", qipuId)
                .build()
                .run();
    }

    private void toVideoActivity(String qipuId, boolean isVertical) {
        Bundle params = new Bundle();
        params.putString("QIPU_ID", qipuId);
        // VIDEO_TYPE is 1 for a vertical video and 0 otherwise.
        params.putInt("VIDEO_TYPE", isVertical ? 1 : 0);
        March.newRequest("COMIC_VIDEO_COMPONENT", getActivity(), "ACTION_PLAY")
                .setParams(params)
                .build()
                .run();
    }

    private void unregisterDownloadCallback(Set<String> comicIds) {
        for (String comicId : comicIds) ComicDownloadManager.getInstance().removeListener(comicId);
    }

    /**
     * Leaves edit mode without calling setCanceled, unlike toggleEditStatus. It uses
     * mActionBarContainer without a null check, so it needs the view to have been created.
     */
    @Override
    public void forceCancelEditIfCan() {
        mEditMode = false;
        if (mAdapter != null) mAdapter.changeEditMode(mEditMode);
        mActionBarContainer.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only while editing, and leaving edit mode goes through setCanceled.
        if (mEditMode) {
            setCanceled();
            return true;
        }
        return false;
    }

    @Override
    public void onChange2EditMode() {
        setEditing();
    }

    @Override
    public void onClickControl(ComicDownloadItem2 item, int position) {
        // A downloading item is paused, a completed one is ignored, and any other item is resumed
        // only after the membership and network checks pass. Manager calls run on the IO scheduler
        // rather than the click thread.
        if (item.isDownloading()) {
            //Pause
            Schedulers.io().scheduleDirect(() -> ComicDownloadManager.getInstance().pauseComic(item.getComicId()));
            return;
        }

        //Download
        if (item.isCompleted()) return;

        //Immediate download
        if (interceptByFunCheck(true)) return;
        // On a non-WiFi network the same resume is handed to the dialog's positive button, because
        // the check returns true and this method stops here.
        if (interceptBy4GCheck(v -> Schedulers.io().scheduleDirect(() -> ComicDownloadManager.getInstance().resumeComic(item.getComicId())))) return;

        Schedulers.io().scheduleDirect(() -> ComicDownloadManager.getInstance().resumeComic(item.getComicId()));
    }

    @Override
    public void onClickRead(ComicDownloadItem2 item, int position) {
        if (interceptByFunCheck(false)) return;

        // Reading resumes at the chapter from reading history when there is one, otherwise at the
        // item's entity (the lowest-order episode when set by the presenter). The id stays null
        // when neither exists.
        String episodeId = null;
        if (item.getHistory() != null) episodeId = item.getHistory().currentChapterId;
        else if (item.getEntity() != null) episodeId = item.getEntity().episodeId;

        //To reader
        String comicId = item.getComicId();
        // rseat carries the clicked list position as a string.
        March.newRequest("Acg_Comic_Component", getContext(), "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", comicId)
                .extra("EXTRA_EPISODE_ID", episodeId)
                .extra(RPageRegistry.rpageValue, getOriginRpage())
                .extra(RPageRegistry.blockValue, "")
                .extra(RPageRegistry.rseatValue, String.valueOf(position))
                .build()
                .run();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comic_download_manage, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        hideDialog();
    }

    @Override
    public void onDownloadListChanged() {
        // The manager calls this after the list changes, such as after removeComics from the
        // delete button. The list is reloaded, the delete loading dialog is closed and disk usage
        // is recalculated, all on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(() -> {
            mPresenter.updateDownload();//Update
            hideDialog();
            DiskUsageMonitor.calculate();
        });
    }

    @Override
    public void onDownloadStatusChanged(String s, ComicDownloadModel comicDownloadModel) {
        DiskUsageMonitor.calculate();
        // Builds an item from the model like the presenter's mapper, but without reading history
        // and using the first episode rather than the lowest-order one. The item then replaces its
        // entry through the adapter.
        ComicDownloadItem2 item = new ComicDownloadItem2();

        //Basic info
        ComicDownloadItem temp = comicDownloadModel.mDownloadListBean;
        item.setComicId(temp.comicId);
        item.setCoverUrl(temp.coverUrl);
        item.setTitle(temp.title);
        item.setTotalChapters(temp.totalCount);
        item.setDownloadedChapters(temp.finishedCount);

        int status = temp.status;
        item.setActive(status == 0);
        // Raw status 1 stays 1, raw 2 becomes 0, and every other value, including 0, becomes -1;
        // only raw 0 marks the item active. For example, raw 2 gives status 0 and active false.
        item.setStatus(status == 1 ? 1 : (status == 2 ? 0 : -1));
        item.setTotalSize((long) temp.totalSize);

        //Entity
        List<ComicDownloadEntity> list = comicDownloadModel.mEpisodeList;
        if (!CollectionUtils.isNullOrEmpty(list)) item.setEntity(list.get(0));

        //Update
        AndroidSchedulers.mainThread().scheduleDirect(() -> mAdapter.updateDownload(item));
    }

    @Override
    public void onGetRecommends(List<HisColOperationBean> data) {
        // A null list means the request failed. The loading view shows type 2 when the network is
        // up and type 3 when it is down, and tapping it retries through the presenter if one is
        // still attached.
        if(data == null) {
            if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                mLoadingView.setLoadType(2);
            } else {
                mLoadingView.setLoadType(3);
            }
            mLoadingView.setErrorListener(v -> {
                AcgComicDownloadManagePresenter presenter = mPresenter;
                if(presenter != null) presenter.getRecommendData();
            });
            mLoadingView.setVisibility(View.VISIBLE);
        } else if(mRecommendAdapter != null) {
            mRecommendAdapter.setData(data);
            mLoadingView.hideLoading();
        }
    }

    @Override
    public void onJumpHomeHotClick() {
        Router.route(getActivity(), "hot_page", null);
    }

    @Override
    public void onLoginClick() {
        UserInfoModule.login(getContext());
    }

    @Override
    public void moveTop() {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Both listener kinds are detached so that no download callbacks reach the adapter while
        // the fragment is paused.
        unregisterDownloadCallback(mDownloadSet);
        ComicDownloadManager.getInstance().setListener((ComicDownloadListener) null);
    }

    @Override
    public void onRecommendClick(int position, HisColOperationBean bean) {
        if (bean == null) return;

        // Type 1 opens the video player, 2 opens the comic detail page and 3 opens the novel
        // detail page; any other type is ignored.
        switch (bean.getType()) {
            case 1:
                toVideoActivity(bean.getQipuId(), bean.isVideoVertical());
                break;
            case 2:
                toComicDetailActivity(bean.getQipuId());
                break;
            case 3:
                toNovelDetailActivity(bean.getQipuId());
                break;
        }
    }

    @Override
    public void onRequestRecommends() {
        mLoadingView.setLoadType(0);
        mLoadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on every resume. Only the ids known so far are registered here; ids
        // from the reload are registered when onUpdateDownload arrives.
        mPresenter.updateDownload();
        DiskUsageMonitor.calculate();
        registerDownloadCallback(mDownloadSet);
        ComicDownloadManager.getInstance().setListener(this);
    }

    @Override
    public void onSelectChanged(List<ComicDownloadItem2> list, Set<String> set) {
        mSelected = (set != null) ? new ArrayList<>(set) : new ArrayList<>();
        // Select-all becomes "cancel all" when every listed item is selected, for example 3 of 3,
        // and otherwise selects all. Delete is enabled only when the set is non-empty.
        if (mSelected.size() == list.size()) {
            mSelectAllTitle.setText("取消全选");
            mSelectAll.setOnClickListener(v -> mAdapter.clearSelect());
        } else {
            mSelectAllTitle.setText("全选");
            mSelectAll.setOnClickListener(v -> mAdapter.selectAll());
        }
        mDelete.setEnabled(!CollectionUtils.isEmpty(set));
        mDeleteTitle.setEnabled(!CollectionUtils.isEmpty(set));
    }

    @Override
    public void onUpdateDownload(List<ComicDownloadItem2> list) {
        // A null or empty list shows the recommendations and disables editing. Otherwise the
        // recommendations are hidden and the current edit state is re-applied so the title bar
        // matches mEditMode.
        if(CollectionUtils.isNullOrEmpty(list)){
            mRecommendContainer.setVisibility(View.VISIBLE);
            disableEdit();
        }else {
            mRecommendContainer.setVisibility(View.GONE);
            if (mEditMode) {
                setEditing();
            } else {
                setCanceled();
            }
        }
        mAdapter.setData(list);

        //Update callback
        mDownloadSet.addAll(CollectionUtils.mapToList(list, ComicDownloadItem2::getComicId));
        registerDownloadCallback(mDownloadSet);
    }

    @Override
    public void onUpdateSpace(String sysSpace, String appSpace) {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        boolean disableReaderEnter = false;
        // This flag is passed to the adapter; without arguments it stays false.
        if(getArguments() != null) disableReaderEnter = getArguments().getBoolean("EXTRA_DISABLE_READER_ENTER");

        // Content area
        mContent = view.findViewById(R.id.fcdm_download_content);
        mContent.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));
        mAdapter = new AcgComicDownloadManageAdapter(view.getContext(), this, disableReaderEnter);
        mContent.setAdapter(mAdapter);

        // Action bar
        mActionBarContainer = view.findViewById(R.id.fcdm_download_action_bar);
        mSelectAll = view.findViewById(R.id.select);
        mSelectAllTitle = view.findViewById(R.id.select_title);
        mSelectAll.setOnClickListener(v -> mAdapter.selectAll());
        mDelete = view.findViewById(R.id.delete);
        mDelete.setEnabled(false);
        mDeleteTitle = view.findViewById(R.id.delete_title);
        mDeleteTitle.setEnabled(false);
        // Shows the loading dialog, asks the manager to remove the selected comics and leaves edit
        // mode. The dialog is closed when onDownloadListChanged arrives.
        mDelete.setOnClickListener(v -> {
            showDialog();
            ComicDownloadManager.getInstance().removeComics(mSelected);
            toggleEditStatus();
        });

        // Recommend
        mRecommendContainer = view.findViewById(R.id.fcdm_recommend_container);
        mRecommendContent = view.findViewById(R.id.fcdm_recommend_content);
        mRecommendContent.setLayoutManager(new LinearLayoutManager(view.getContext(), LinearLayoutManager.VERTICAL, false));


        mRecommendAdapter = new AcgBookShelfRecommendAdapter(view.getContext());
        mRecommendAdapter.setRecommendClickListener(this);
        mRecommendContent.setAdapter(mRecommendAdapter);

        mLoadingView = (LoadingView) view.findViewById(R.id.loadingView_history_bookshelf);

        // Starts loading recommendations; the download list itself is loaded in onResume.
        mPresenter.init();
    }

    @Override
    public void toggleEditStatus() {
        // Flips edit mode and keeps the adapter, the action bar and the title state (setEditing or
        // setCanceled) in step.
        mEditMode = !mEditMode;
        if (mAdapter != null) mAdapter.changeEditMode(mEditMode);
        mActionBarContainer.setVisibility(mEditMode ? View.VISIBLE : View.GONE);
        if (mEditMode) {
            setEditing();
        } else {
            setCanceled();
        }
    }

    @Override
    public AcgComicDownloadManagePresenter getPresenter() {
        return new AcgComicDownloadManagePresenter(getContext());
    }
}
