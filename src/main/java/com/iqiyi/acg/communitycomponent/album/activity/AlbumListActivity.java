/*
 * Shows a user's feed albums in one of two modes chosen by the "is_edit" extra: a browse list for
 * the user passed in the intent, or a select mode for the logged-in user. The presenter loads
 * pages, and its callbacks fill the adapter, set the footer and reapply the chosen album after
 * each page. In select mode, the finish button either returns the chosen album as the activity
 * result or, when a feed id is passed, asks the presenter to link or unlink that feed. Link and
 * unlink successes post event code 38 and close the screen. Time spent in the foreground is added
 * up across resume/pause and reported on destroy.
 */
package com.iqiyi.acg.communitycomponent.album.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.communitycomponent.R;
import com.iqiyi.acg.communitycomponent.album.adapter.FeedAlbumListAdapter;
import com.iqiyi.acg.communitycomponent.album.adapter.AlbumFeedActionListener;
import com.iqiyi.acg.communitycomponent.album.presenter.AlbumListPresenter;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.commonwidget.event.IdHolder;
import com.iqiyi.commonwidget.event.StringHolder;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.ptr.CommonPtrRecyclerView;
import com.iqiyi.commonwidget.ptr.foot.CommonLoadingWeakView;
import com.iqiyi.dataloader.beans.community.FeedAlbumBean;
import com.velreren.baselib.utils.app.IntentExtras;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import com.iqiyi.basefinance.widget.ptr.internal.PtrAbstractLayout;

/**
 * Feed相册页面
 */
public class AlbumListActivity extends AcgBaseCompatMvpActivity<AlbumListPresenter> implements IAlbumListActivity, AlbumFeedActionListener,View.OnClickListener {

    // 展示相册列表类型
    private static final String ALBUM_LIST_PAGE = "albumlist";

    // 是否是选择相册页面
    private static final String ALBUM_SELECT_PAGE = "albumselect";

    /**
     * Request code for the create-album page; onActivityResult matches on it to pick up the new
     * album.
     */
    private static final int REQUEST_CREATE_ALBUM = 3000;

    /**
     * Reported with the stay-time pingback; onCreate sets it from isEdit.
     */
    private String rPage = ALBUM_LIST_PAGE;

    private Context mContext;
    private LinearLayoutManager linearLayoutManager;
    private FeedAlbumListAdapter albumListAdapter;
    private CommonLoadingWeakView mLoadingMoreView;

    // 用户id
    private String currentUserId;

    // 是否是编辑状态页面
    private boolean isEdit;

    // 选中的相册ID
    private String selectedAlbumId;

    /**
     * Set in each onResume and consumed in the next onPause.
     */
    private long mStartTime;
    /**
     * Sum of foreground intervals in ms; for example, resumed at 1000 and paused at 4000 adds
     * 3000.
     */
    private long mTotalTime;

    // Feed id，外部添加Feed到相册页面需要的参数
    private String fromFeedId;

    // 卡片上旧的专辑ID，关联专辑时用于比较
    private String oldAlbumId;

    // 选中的相册实体
    private FeedAlbumBean selectedAlbum;

    private CommonPtrRecyclerView albumRecycleView;
    private LoadingView loadingView;
    private TextView albumTitle;
    private ImageView albumBack;
    private TextView albumFinish;

    private LoadingDialog2 mLoadingDialog;

    private void bindView() {
        albumRecycleView = (CommonPtrRecyclerView) findViewById(R.id.album_recycle_view);
        loadingView = (LoadingView) findViewById(R.id.album_list_loading_view);
        albumBack = (ImageView) findViewById(R.id.album_list_back);
        albumFinish = (TextView) findViewById(R.id.album_list_finish);
        albumTitle = (TextView) findViewById(R.id.album_list_title);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, Color.WHITE, false);
        // Read before super.onCreate, so any override that depends on the mode, such as
        // getRPageKey, already sees the right value.
        isEdit = IntentExtras.getBooleanExtra(getIntent(), "is_edit", false);
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_album_list);
        selectedAlbumId = IntentExtras.getStringExtra(getIntent(), "album_id");
        fromFeedId = IntentExtras.getStringExtra(getIntent(), "from_feed_id");
        oldAlbumId = IntentExtras.getStringExtra(getIntent(), "old_album_id");
        // Normalized to "" so the equals and isEmpty checks in onClick never see null.
        if (oldAlbumId == null) {
            oldAlbumId = "";
        }
        // In link mode, the album the feed already belongs to is preselected, and any passed
        // "album_id" is ignored.
        if (isLinkAlbum()) {
            selectedAlbumId = oldAlbumId;
        }

        if (isEdit){
            // 是编辑状态，直接从用户信息中获取
            currentUserId = UserInfoModule.getUserId();
            rPage = ALBUM_SELECT_PAGE;
        }else {
            currentUserId = IntentExtras.getStringExtra(getIntent(), "current_user_id");
            rPage = ALBUM_LIST_PAGE;
        }

        // Views must be bound before the init calls use them. initRecycleView also creates
        // mLoadingMoreView, which setFooterStatus needs once data arrives.
        bindView();
        // 初始化视图与数据
        initLoadingView();
        initRecycleView();
        setClick();
        initActionBar();

        // pingback
        mPresenter.sendAlbumDetailPagePingBack(getRPage());
        getData();
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            // onPause runs before onDestroy, so the last foreground interval is already included.
            mPresenter.sendTimePingback(mTotalTime, rPage);
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public AlbumListPresenter getPresenter() {
        return new AlbumListPresenter(this);
    }

    /**
     * 根据是否是编辑状态，获得不同的rpage
     */
    @Override
    public String getRPageKey() {
        // For example, a base key "K" becomes "K&edit" in select mode and "K&list" otherwise.
        return super.getRPageKey() + (isEdit ? "&edit" : "&list");
    }

    private void getData(){
        mPresenter.getAlbumListData(currentUserId, isEdit);
    }

    private void initActionBar(){
        if (isEdit){
            albumFinish.setVisibility(View.VISIBLE);
            albumTitle.setText(R.string.select_feed_album);
        }else {
            albumFinish.setVisibility(View.GONE);
            albumTitle.setText(R.string.album);
        }
    }

    private void initLoadingView() {
        loadingView.setBackground(R.color.white);
        loadingView.setLoadType(0);
        loadingView.setBtnBackOnClickListener(view -> AlbumListActivity.this.finish());
    }

    private void showGetDataEmpty() {
        loadingView.setLoadType(3);
        loadingView.setEmptyImg(R.drawable.common_general_empty_image);

        // The empty state has no action; the listener is a no-op.
        loadingView.setEmptyListener(v->{
        });
    }

    private void showGetDataError() {
        loadingView.setLoadType(2);

        loadingView.setErrorListener(v->{
            // Reloads only when the network is up; otherwise it toasts and keeps the error view so
            // the user can tap again.
            if (NetUtils.isNetworkAvailable(AppGlobals.appContext)) {
                loadingView.setLoadType(0);
                getData();
            } else {
                ToastHelper.showToastRes(AppGlobals.appContext, R.string.loadingview_network_failed_try_later);
            }
        });
    }

    private void initRecycleView() {
        linearLayoutManager = new LinearLayoutManagerWorkaround(this,LinearLayoutManager.VERTICAL,false);
        albumRecycleView.setLayoutManager(linearLayoutManager);
        // Refresh does nothing, since pull-to-refresh is disabled below; load-more asks the
        // presenter for the next page with the same user and mode.
        albumRecycleView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
            @Override
            public void onLoadMore() {
                mPresenter.loadMore(currentUserId, isEdit);
            }
        });

        albumListAdapter = new FeedAlbumListAdapter(this);
        albumListAdapter.setOnFeedAlbumListener(this);
        albumRecycleView.setAdapter(albumListAdapter);
        albumRecycleView.setPullRefreshEnable(false);

        mLoadingMoreView = new CommonLoadingWeakView(this);
        albumRecycleView.setLoadView(mLoadingMoreView);

        // 刷新数据
        albumListAdapter.notifyDataSetChanged();
    }

    private void setClick(){
        albumFinish.setOnClickListener(this);
        albumBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back pingback codes differ between select mode and list mode.
        if(v == albumBack){
            // 发送pingback
            if (isEdit){
                mPresenter.sendClickPingBack(getRPage(),"hdse0101","albumse_back");
            }else {
                mPresenter.sendClickPingBack(getRPage(),"hdat0102","albumlist_back");
            }
            AlbumListActivity.this.finish();
        } else if(v == albumFinish){
            boolean isSelected = false;
            mPresenter.sendClickPingBack(getRPage(),"hdse0101","albumse_done");
            // Without a feed id, the selection is returned as a result. If nothing valid is
            // chosen, the caller still gets RESULT_OK, but with no "album_id" or "album_title"
            // extras.
            if (!isLinkAlbum()) {
                Intent intent = new Intent();
                if (selectedAlbum != null && !TextUtils.isEmpty(selectedAlbum.getAlbumId()) && !TextUtils.isEmpty(selectedAlbum.getAlbumTitle())) {
                    intent.putExtra("album_id", selectedAlbum.getAlbumId());
                    intent.putExtra("album_title", selectedAlbum.getAlbumTitle());
                }
                setResult(RESULT_OK, intent);
                AlbumListActivity.this.finish();
            } else {
                if (selectedAlbum != null && !TextUtils.isEmpty(selectedAlbum.getAlbumId())) {
                    // The link request is sent only when the choice differs; for example, old "a"
                    // and selected "a" sends nothing and finishes, while selected "b" calls
                    // linkFeedToAlbum.
                    if (!oldAlbumId.equals(selectedAlbum.getAlbumId())) {
                        isSelected = true;
                        // 选中的相册不等于卡片绑定的相册,需要请求接口
                        showLoadingDialog();
                        mPresenter.linkFeedToAlbum(oldAlbumId, selectedAlbum.getAlbumId(), fromFeedId);
                    }
                } else {
                    // 没有选中的相册
                    if (!TextUtils.isEmpty(oldAlbumId)) {
                        isSelected = true;
                        // 卡片已旧已绑定了相册，取消点击完成,也要请求接口
                        showLoadingDialog();
                        mPresenter.removeFeedFromAlbum(oldAlbumId, fromFeedId);
                    }
                }

                // isSelected means a request is in flight. Closing then waits for the success
                // callback, and on failure the screen stays open so the user can try again.
                if (!isSelected) {
                    AlbumListActivity.this.finish();
                }
            }
        }
    }

    /**
     * 加载出来列表
     */
    @Override
    public void onInitDataSuccess(@NonNull List<FeedAlbumBean> albumList, boolean noMore) {
        albumListAdapter.addData(albumList);
        if (!TextUtils.isEmpty(selectedAlbumId)) {
            // Reapplied after the page is added so the preselected album shows as checked.
            albumListAdapter.updateSelectedByAlbumId(selectedAlbumId, true);
        }

        loadingView.hideLoading();
        albumRecycleView.stop();
        setFooterStatus(noMore);
        // The empty view appears only when the adapter holds no items at all after this page.
        if (albumListAdapter.getItemCount() <= 0) {
            showGetDataEmpty();
        }
    }

    /**
     * 列表内容加载失败
     */
    @Override
    public void onInitDataFailed(Throwable error) {
        loadingView.hideLoading();
        albumRecycleView.stop();
        // Passing false keeps load-more enabled after a failure.
        setFooterStatus(false);

        // The error view replaces the list only when nothing is displayed; otherwise the items
        // already loaded stay.
        if (albumListAdapter.getItemCount() <= 0) {
            showGetDataError();
        }
    }

    @Override
    public void onLoadMoreSuccess(@NonNull List<FeedAlbumBean> albumList, boolean noMore) {
        albumListAdapter.appendData(albumList);
        setFooterStatus(noMore);
        albumRecycleView.stop();
        // Reapplied because the chosen album may only arrive in a later page.
        if (!TextUtils.isEmpty(selectedAlbumId)) {
            albumListAdapter.updateSelectedByAlbumId(selectedAlbumId, true);
        }
    }

    @Override
    public void onLoadMoreFailed(Throwable error) {
        albumRecycleView.stop();
        setFooterStatus(false);
    }

    @Override
    public void onAddFeedToAlbumSuccess(@NonNull String albumId) {
        hideLoadingDialog();
        ToastHelper.showToast(mContext, "关联专辑成功");

        // Event code 38 carries the album id so other screens can update, then this screen closes.
        EventBus.getDefault().post(new ValueHolder(38, new StringHolder(albumId)));
        finish();

    }

    @Override
    public void onAddFeedToAlbumFailed(Throwable error) {
        hideLoadingDialog();
        // The toast text depends on whether the device is currently online.
        if (!NetUtils.isNetworkAvailable(mContext)) {
            // 网络错误
            ToastHelper.showToast(mContext, "网络异常，请稍后重试");
        } else {
            // 服务器错误
            ToastHelper.showToast(mContext, "服务器异常，请稍后重试");
        }
    }

    @Override
    public void onRemoveFeedFromAlbumSuccess(@NonNull String albumId) {
        hideLoadingDialog();
        ToastHelper.showToast(mContext, "已取消关联专辑");
        EventBus.getDefault().post(new ValueHolder(38, new StringHolder(albumId)));
        this.finish();
    }

    @Override
    public void onRemoveFeedFromAlbumFailed(Throwable error) {
        hideLoadingDialog();
        if (!NetUtils.isNetworkAvailable(mContext)) {
            // 网络错误
            ToastHelper.showToast(mContext, "网络异常，请稍后重试");
        } else {
            // 服务器错误
            ToastHelper.showToast(mContext, "服务器异常，请稍后重试");
        }
    }

    @Override
    public void onAlbumAddClick() {
        // pingback
        mPresenter.sendClickPingBack(getRPage(), "hdse0102", "mkalbum");

        // 创建相册
        if (UserInfoModule.isProhibited()) {
            ToastHelper.showToastRes(this, R.string.prohibit_status_create_album);
            return;
        }
        mPresenter.toCreateAlbumPage(this, REQUEST_CREATE_ALBUM);
    }

    @Override
    public void onAlbumItemClick(FeedAlbumBean albumBean) {
        // 选定该相册
        if(albumBean == null){
            return;
        }

        // Toggles the tapped album's selected flag by id. selectedAlbum changes only in
        // onAlbumSelected and onActivityResult.
        albumListAdapter.updateSelectedByAlbumId(albumBean.getAlbumId(), !albumBean.isSelected());
    }

    @Override
    public void onAlbumDetailItemClick(FeedAlbumBean albumBean, int position) {
        if(isEdit){
            // Select mode logs the raw position, while list mode logs it 1-based; for example,
            // position 0 gives "choolist_album0" or "albumlist_album1".
            mPresenter.sendClickPingBack(getRPage(),"hdse0102","choolist_album"+position);
        }else {
            mPresenter.sendClickPingBack(getRPage(),"hdat0101","albumlist_album"+(position+1));
        }

        // Both the album id and the owner uid are required to open the detail page.
        if (albumBean != null &&!TextUtils.isEmpty(albumBean.getAlbumId()) && !TextUtils.isEmpty(albumBean.getUid()) ){
            mPresenter.toAlbumDetailPage(albumBean.getAlbumId(),albumBean.getUid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CREATE_ALBUM) {
            if (resultCode == RESULT_OK) {
                if (data == null) {
                    return;
                }
                FeedAlbumBean addAlbumBean = (FeedAlbumBean)data.getSerializableExtra("new_album_bean");
                // The new album is ignored unless it has both an id and a title; when valid, it is
                // appended and becomes selectedAlbum directly.
                if (addAlbumBean == null || TextUtils.isEmpty(addAlbumBean.getAlbumId()) || TextUtils.isEmpty(addAlbumBean.getAlbumTitle())) {
                    return;
                }
                albumListAdapter.appendNewAlbum(addAlbumBean);
                selectedAlbum = addAlbumBean;
            }
        }
    }

    @Override
    public void onAlbumSelected(FeedAlbumBean albumBean) {
        // 已选动作，保存选定的album
        selectedAlbum = albumBean;
    }

    private boolean isLinkAlbum() {
        // Link mode is decided only by a non-empty "from_feed_id" extra.
        return !TextUtils.isEmpty(fromFeedId);
    }

    private void setFooterStatus(boolean noMore) {
        // footer more loading or no more.
        mLoadingMoreView.setNoMore(noMore);
        // noMore true shows the no-more footer and turns further load-more off.
        albumRecycleView.setPullLoadEnable(!noMore);
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        // Code 2 with a non-empty id reloads from the first page through the presenter. A null
        // payload or empty id is ignored.
        if(valueHolder.code == 2) {
            IdHolder payload = (IdHolder) valueHolder.payload;
            if (payload != null) {
                String albumId = payload.getId();
                if (TextUtils.isEmpty(albumId)) {
                    return;
                }
                // albumId 不为空，刷新数据，重新从头拉取数据
                getData();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mTotalTime += System.currentTimeMillis() - mStartTime;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
    }

    public void showLoadingDialog() {
        // Created on first use and reused for later requests.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog2(this);
        }
        mLoadingDialog.show();
    }

    private void hideLoadingDialog() { // 隐藏加载框
        // Safe to call when no dialog was ever shown.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

}
