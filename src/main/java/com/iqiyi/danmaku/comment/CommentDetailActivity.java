/*
 * Shows one comment and its replies on a full-screen page. onCreate reads the content id, parent
 * id and source from the intent, wires up the header buttons and the reply bar, and asks a
 * CommentPresenter to load comments into the inner DetailCommentView. That view drives the page
 * state. It hides the full-screen loading view when loadComments delivers the main comment, stores
 * that comment and whether it belongs to the current user, and switches to a removed or
 * network-error state when setTitle reports a failure. Deleting a reply item, or the main comment
 * from the more menu, goes through deleteComment, which asks for confirmation, shows a shared
 * loading toast and reports back through a DeleteCallback.
 */
package com.iqiyi.danmaku.comment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.bizjump.DanmakuBizJumpHelper;
import com.iqiyi.danmaku.comment.viewmodel.Comment;
import com.iqiyi.danmaku.comment.viewmodel.CommentViewModel2;
import com.iqiyi.danmaku.contract.network.BaseRequestCallback;
import com.iqiyi.danmaku.deify.DeifyMeta;
import com.iqiyi.danmaku.statistics.DanmakuPingbackHelper;
import com.iqiyi.danmaku.statistics.PingbackHelper;
import com.iqiyi.danmaku.widget.ConfirmDialog;
import com.iqiyi.danmaku.widget.FullScreenLoadingView;

import javax.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.basecore.widget.tips.SmallLoadingDialog;
import org.velreren.basecore.widget.toast.WeakLoadingToast;
import org.velreren.context.theme.ThemeUtils;
import org.velreren.video.router.router.ActivityRouter;

public class CommentDetailActivity extends AppCompatActivity {
    /**
     * Intent extra keys read in onCreate; callers put the content id, parent id and source under
     * these names.
     */
    public static String EXTRA_CONTENT_ID = "contentID";
    public static String EXTRA_PARENT_ID = "parentID";
    public static String EXTRA_SOURCE = "source";
    /**
     * A source extra equal to this value hides the home button in onCreate; any other or missing
     * source shows it.
     */
    private static String HOME_SOURCE_VALUE = "1";
    private CommentView commentView;
    private RecyclerView commentList;
    private FrameLayout containerLayout;
    private FullScreenLoadingView loadingView;
    private LinearLayout replyBar;
    private CommentPresenter presenter;
    private SmallLoadingDialog loadingDialog;
    private View deifyHintView;
    /**
     * Lets the top-bullet page pingbacks go out only once, on the first loadComments that delivers
     * a top bullet, even if loadComments runs again after a reload.
     */
    private boolean topBulletStatsPending = true;
    /**
     * Main comment from the latest loadComments. It is null until then, so the hint click and both
     * menu actions check it before use.
     */
    private Comment comment;
    private ImageView moreButton;
    /**
     * Recomputed from Comment.isOfCurUser after each load; showMoreMenu reads it to offer delete
     * instead of report.
     */
    private boolean isOwnComment;
    /**
     * Result hook for deleteComment, so a reply deletion and a main-comment deletion can react
     * differently to the same request.
     */
    private interface DeleteCallback {
        void onSuccess();
        void onFail();
    }

    /**
     * CommentView subclass that ties the list's add, load, error and item-click events to this
     * activity's loading view, reply bar, menu state and delete flow.
     */
    public class DetailCommentView extends CommentView {

        public DetailCommentView(RecyclerView recyclerView, Activity activity, CommentPresenter presenter) {
            super(recyclerView, activity, presenter);
        }

        @Override
        public void addComment(Comment comment) {
            // After the base class adds the comment, the full-screen loading view is shown and the
            // reply bar hidden until the next loadComments calls hideLoading.
            super.addComment(comment);
            CommentDetailActivity.this.showLoading();
        }

        @Override
        public void setTitle(String code, String msg) {
            // Clears the inherited loadingMore flag before switching to an error state.
            loadingMore = false;
            // this code means the comment has been removed
            if("B00009".equals(code)) {
                showRemovedState();
            }else if(loadingView != null){
                loadingView.showNetworkError();
            }
            // Runs for both the removed branch and the network-error branch.
            setDisableClickVisible(true);
        }

        @Override
        protected void loadComments(Comment mainComment, boolean isHot, DeifyMeta deifyMeta, boolean isManager) {
            // Hides the loading view before the base class handles the data, so the reply bar is
            // visible again for every delivered load.
            CommentDetailActivity.this.hideLoading();
            super.loadComments(mainComment, isHot, deifyMeta, isManager);
            // Keeps the main comment for the hint click, the menu and the pingbacks; it may be
            // null.
            comment = mainComment;
            if(deifyHintView != null){
                // The hint is visible only when the main comment is a top bullet, and hidden for a
                // null comment.
                deifyHintView.setVisibility((comment != null && comment.isTopBullet()) ? View.VISIBLE : View.GONE);
                deifyHintView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Builds the router payload as JSON: an outer object with biz_id and a
                        // nested biz_params object holding biz_sub_id and its own biz_params
                        // string. A JSONException is only printed, and the pingbacks below still
                        // run.
                        try {
                            JSONObject biz = new JSONObject();
                            biz.put("biz_id", "129");
                            JSONObject bizParams = new JSONObject();
                            bizParams.put("biz_sub_id", "3");
                            bizParams.put("biz_params", "feedId=169981659848");
                            biz.put("biz_params", bizParams);

                            ActivityRouter.getInstance().start(CommentDetailActivity.this, biz.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Read at click time, so the pingbacks use the comment from the latest
                        // load.
                        if(comment != null){
                            DanmakuPingbackHelper.sendMcntDetailPingback("goddm_detail", "block-goddmdetail", "godrule_click", comment.getCommentID(), "", "", "");
                            PingbackHelper.sendSeatPingback("goddm_detail", "block-goddmdetail", "godrule_click", "", "", comment.getCommentID());
                        }
                    }
                });
                if(topBulletStatsPending && comment != null && comment.isTopBullet()){
                    topBulletStatsPending = false;
                    DanmakuPingbackHelper.sendDmsysSeatPingback("goddm_detail", "", "", comment.getCommentID(), "", "", "");
                    PingbackHelper.sendPagePingbackWithAlias("goddm_detail", "", "", "", comment.getCommentID());
                }
            }
            // Because this runs on every load, a reload can change which entry showMoreMenu
            // offers.
            isOwnComment = Comment.isOfCurUser(comment);
        }

        /**
         * Fixed block and page names that the base class uses for this page's statistics.
         */
        @Override
        protected String getBlockName(Comment comment){
            return "block-dmdetail";
        }

        @Override
        protected String getStatisticsPage() {
            return "dm_detail";
        }

        @Override
        protected void onItemClicked(CommentViewModel2 item, int adapterPosition) {
            // A click on any reply item starts deletion of that reply; the confirm dialog and the
            // request come from deleteComment.
            deleteComment(item.getComment().getCommentID(), new DeleteCallback() {
                @Override
                public void onFail() {
                    showRemoveFailed();
                }

                @Override
                public void onSuccess() {
                    // deleteComment creates the toast before sending the request, and it is only
                    // updated while it is still showing.
                    if(loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.loadSuccess(getString(R.string.danmaku_comment_detail_removed), true);
                    }
                    // The item leaves the list only after the server reports success.
                    deleteItem(item, adapterPosition);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so the night-resource check happens
        // before any view is inflated.
        ThemeUtils.checkNightResource(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        commentList = findViewById(R.id.rv_comments);
        containerLayout = findViewById(R.id.fl_container);
        replyBar = findViewById(R.id.ll_add_reply);
        loadingView = findViewById(R.id.comment_loading_layout);
        // The presenter is created first because DetailCommentView takes it in its constructor.
        presenter = new CommentPresenter(this, containerLayout);
        deifyHintView = findViewById(R.id.comment_detail_deify_hint);
        commentView = new DetailCommentView(commentList, this, presenter);
        String contentId = getIntent().getStringExtra(EXTRA_CONTENT_ID);
        String parentId = getIntent().getStringExtra(EXTRA_PARENT_ID);
        String source = getIntent().getStringExtra(EXTRA_SOURCE);
        // Hidden only when the source extra equals HOME_SOURCE_VALUE.
        findViewById(R.id.iv_home).setVisibility(HOME_SOURCE_VALUE.equals(source)?View.GONE:View.VISIBLE);
        findViewById(R.id.iv_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DanmakuPingbackHelper.sendMcntDetailPingback("dm_detail", "", "dm_hompage_enter", "", "", "", "");
                DanmakuBizJumpHelper.gotoDanmakuBizPagerSourceTwo(CommentDetailActivity.this);
            }
        });
        moreButton = findViewById(R.id.iv_more);
        findViewById(R.id.iv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });
        presenter.showComments(contentId, parentId);
        // The reply text field and the bar around it both open the new-comment flow.
        findViewById(R.id.edt_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentView.startNewComment();
            }
        });
        replyBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commentView.startNewComment();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Sets the loading view's images and its reload action.
        initLoadingView();
        // Sends the source extra as is; it may be null when the caller did not set it.
        DanmakuPingbackHelper.sendDmsysSeatPingback("dm_detail", "", "", source, "", "", "");
    }

    /**
     * Hides the reply bar together with showing the loading view, so no reply can be started while
     * comments load.
     */
    private void showLoading(){
        loadingView.showLoading();
        replyBar.setVisibility(View.GONE);
    }

    private void hideLoading(){
        if(loadingView != null) {
            loadingView.hide();
        }
        replyBar.setVisibility(View.VISIBLE);
    }

    /**
     * Used both when the server reports the comment as removed and after the user deletes the main
     * comment. It finishes the loading toast with the removed message and replaces the list with
     * the removed view.
     */
    private void showRemovedState(){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.loadSuccess(getString(R.string.danmaku_comment_detail_removed), true);
        }
        commentList.setVisibility(View.GONE);
        if(loadingView != null) {
            loadingView.showCommentRemoved();
        }
    }

    private void initLoadingView(){
        // Each image name is chosen from the app's night mode at the time this runs.
        loadingView.setNetworkErrorImageRes(ThemeUtils.isAppNightMode(this)? "danmaku_comment_detail_network_error_dark_mode.png" : "danmaku_comment_detail_network_error.png");
        loadingView.setCommentRemoveImageRes(ThemeUtils.isAppNightMode(this)? "danmaku_comment_detail_remove_dark_mode.png" : "danmaku_comment_detail_remove.png");
        loadingView.setReloadingCallBack(new FullScreenLoadingView.ReloadCallback() {
            @Override
            public void onReload() {
                // The comments are asked for again behind the loading view.
                showLoading();
                presenter.reloadComments();
            }
        });
    }

    /**
     * Only the positive button sends the request. Dismissing the dialog sends nothing and calls
     * neither callback method.
     */
    private void deleteComment(final String commentId, final DeleteCallback callback) {
        ConfirmDialog confirmDialog = new ConfirmDialog(this, getString(R.string.danmaku_comment_detail_remove_confirm));
        confirmDialog.setPositiveText("删除");
        confirmDialog.setPositiveListener(new ConfirmDialog.ConfirmListener() {
            @Override
            public void onClick() {
                DanmakuPingbackHelper.sendMcntDetailPingback("dm_detail", "block-dmdetail", "608241_delete", "", "", "", "");
                // One loading toast is created on first use and reused across deletions;
                // showRemovedState and showRemoveFailed update this same instance.
                if(loadingDialog == null){
                    loadingDialog = new WeakLoadingToast(CommentDetailActivity.this);
                }
                loadingDialog.show(getString(R.string.danmaku_comment_detail_removing));
                // Deletion is sent through updateBullet with entry type 2. onError and onFail both
                // map to callback.onFail, and onSuccess maps to callback.onSuccess.
                CommentNetRequest.newWithEntryType2().updateBullet(commentId, new BaseRequestCallback<JSONObject>(){

                    @Override
                    protected void onError(String s, String s1) {
                        callback.onFail();
                    }

                    @Override
                    public void onFail(int i, Object o) {
                        callback.onFail();
                    }

                    @Override
                    protected void onSuccess(String s, JSONObject jsonObject) {
                        callback.onSuccess();
                    }
                });
            }
        });
        confirmDialog.show();
    }

    /**
     * A DeleteCallback is only invoked from deleteComment, which creates loadingDialog first, so
     * it exists when this runs.
     */
    private void showRemoveFailed(){
        loadingDialog.loadFail(getString(R.string.danmaku_comment_detail_remove_failed), true);
    }

    /**
     * Builds the menu fresh on each tap from the menu resource. It then shows exactly one item,
     * delete when isOwnComment is true and report otherwise, with that item's label coloured.
     */
    private void showMoreMenu(){
        PopupMenu popup = new PopupMenu(this, moreButton);
        popup.getMenuInflater().inflate(R.menu.comment_detail_menu, popup.getMenu());
        MenuItem report = popup.getMenu().findItem(R.id.comment_report);
        MenuItem delete = popup.getMenu().findItem(R.id.comment_delete);
        if(isOwnComment) {
            report.setVisible(false);
            // The coloured label replaces the item title, with green_normal spanning its full
            // length.
            SpannableString spString = new SpannableString("删除");
            spString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.green_normal)),
                    0,
                    spString.length(),
                    0
            );
            delete.setTitle(spString);
            delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Returns false while no main comment has loaded, leaving the click unhandled.
                    if (comment == null) {
                        return false;
                    }
                    deleteComment(comment.getCommentID(), new DeleteCallback() {
                        @Override
                        public void onSuccess() {
                            showRemovedState();
                            // Closes the page after the main comment is deleted successfully.
                            finish();
                        }

                        @Override
                        public void onFail() {
                            showRemoveFailed();
                        }
                    });
                    return true;
                }
            });
        } else {
            delete.setVisible(false);
            SpannableString spString = new SpannableString("举报");
            spString.setSpan(
                    new ForegroundColorSpan(getResources().getColor(R.color.green_normal)),
                    0,
                    spString.length(),
                    0
            );
            report.setTitle(spString);
            report.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (comment == null) {
                        return false;
                    }
                    // The report page gets one Bundle under the params extra: the author uid
                    // (empty when there is no user info), the comment id and its text.
                    Bundle params = new Bundle();
                    params.putString("contentUserId", comment.getUserInfo() != null? comment.getUserInfo().getUid() : "");
                    params.putString("contentId", comment.getCommentID());
                    params.putString("content", comment.getContent());
                    Intent intent = new Intent(CommentDetailActivity.this, CommentReportActivity.class);
                    intent.putExtra("params", params);
                    startActivity(intent);
                    return true;
                }
            });
        }
        popup.show();
    }
}
