/*
 * Shows one host reply thread: the root comment, its replies in a pull-to-refresh list, a like
 * toggle and a bottom input for answering. setHostCommentId stores the root and source comment IDs
 * and starts the list's auto refresh. loadComments then fetches a page: ID 0 for the first page,
 * and the adapter's last ID for later pages. The first successful response fills hostReply, which
 * the bottom hint, the like toggle and root-targeted replies depend on. InputWindow sends text
 * through createObservable; a locally shown reply or a successful like change sets dataChanged,
 * and detaching then posts an update notification.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.velreren.zt.live.player.ScreenMode;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.LoginHelper;
import com.velreren.zt.live.room.api.ReplyApi;
import com.velreren.zt.live.room.apiservice.http.APIException;
import com.velreren.zt.live.room.apiservice.http.APISubscriber;
import com.velreren.zt.live.room.apiservice.http.HttpManager;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyCommentInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultInfo;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplySendResultInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.tab.chat.busview.InputWindow;
import com.velreren.zt.live.room.liveroom.widget.ProgressContent;
import com.velreren.zt.live.room.utils.Analytics;
import com.velreren.zt.live.room.utils.ViewUtils2;
import com.velreren.zt.live.room.utils.notification.NotificationCenter;
import com.velreren.zt.live.widgets.ClickForwarder;
import com.velreren.zt.live.widgets.ptr.internal.PtrAbstractLayout;
import com.velreren.zt.live.widgets.ptr.widget.PtrSimpleRecyclerView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import okhttp3.ResponseBody;
import com.velreren.baselib.utils.ui.DensityUtils;

public class ReplyDetailView extends FrameLayout implements ReplyDetailMsgAdapter.ReplyClickListener,
    InputWindow.InputCallback, View.OnClickListener, ProgressContent.ClickListener {

    /**
     * Root comment of the thread, used for list requests and for like/unlike calls.
     */
    long rootCommentId;
    /**
     * Passed on to the adapter each time setHostCommentId is called.
     */
    long fromCommentId;
    LinearLayoutManager layoutManager;
    ReplyDetailMsgAdapter msgAdapter;
    PtrSimpleRecyclerView recyclerView;
    InputWindow inputHelper;
    EditText inputEdit;
    ReplyResultContent hostReply;
    /**
     * Null means a reply is sent to the root comment (hostReply.id); otherwise the picked
     * comment's id is used, both for the request and for the locally appended item.
     */
    ReplyCommentInfo replyTarget;
    ProgressContent progressContent;
    TextView likeText;
    /**
     * Set after a reply is appended locally or a like change succeeds; read once on detach to
     * decide whether to post NID_UPDATE_HOST_MSG.
     */
    boolean dataChanged = false;

    public ReplyDetailView(@NonNull Context context) {
        this(context, null);
    }

    public ReplyDetailView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ReplyDetailView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
        initLayoutOffsets();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.zt_layout_host_reply_detail, this, true);
        // Landscape gets a 12dp left padding; portrait gets none.
        int padding = (LiveRoomDataManager.getInstance().getScreenMode() == ScreenMode.LANDSCAPE)
            ? DensityUtils.dpToPx(12f) : 0;
        setPadding(padding, 0, 0, 0);
        progressContent = (ProgressContent) findViewById(R.id.progress_content);
        recyclerView = (PtrSimpleRecyclerView) findViewById(R.id.lhrd_content);
        likeText = findViewById(R.id.tv_bottom_like);
        msgAdapter = new ReplyDetailMsgAdapter();
        msgAdapter.setReplyClickListener(this);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnRefreshListener(new PtrAbstractLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadComments(0);
            }

            @Override
            public void onLoadMore() {
                // A positive last ID makes loadComments take its append branch instead of
                // replacing the list.
                loadComments(msgAdapter.getLastId());
            }
        });
        recyclerView.setAdapter(msgAdapter);

        // InputWindow needs an Activity; with any other context inputHelper stays null, which
        // onReplyClick checks for.
        if (getContext() instanceof Activity) {
            inputHelper = new InputWindow((Activity) getContext());
            inputHelper.setCallback(this);
        }
        inputEdit = findViewById(R.id.et_bottom);
        inputEdit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user is sent to login and no input window opens.
                if (!LoginHelper.isLoggedIn()) {
                    LoginHelper.login(getContext());
                } else {
                    // Clearing the picked comment makes the next send target the root comment.
                    replyTarget = null;
                    if (hostReply != null && hostReply.userInfo != null) {
                        inputHelper.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp),
                            hostReply.userInfo.uname));

                        trackReplayDetails();
                    }
                }
            }
        });
        // Like clicks pass through the ClickForwarder into this view's onClick, which acts only
        // when the view is likeText.
        ClickForwarder clickForwarder = new ClickForwarder();
        clickForwarder.setClickListener(this);
        likeText.setOnClickListener(clickForwarder);
        progressContent.setProgressItemClickListener(this);
    }


    private void trackReplayDetails() {
        Analytics.trackClick("replay_details", "replay");
    }

    /**
     * Before the host reply loads, the like text shows unselected with "0".
     */
    private void updateLikeState() {
        if (hostReply != null) {
            likeText.setSelected(hostReply.agree);
            likeText.setText(String.valueOf(hostReply.likes));
        } else {
            likeText.setSelected(false);
            likeText.setText("0");
        }
    }

    private void initLayoutOffsets() {
        // Only portrait gets the styled background on the root and the bottom input bar.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ViewUtils2.applyBackground(this, 0f);
            ViewUtils2.applyBackground(findViewById(R.id.ll_bottom_input), 0f);
        }
        ViewUtils2.applySubTextColor(likeText);
    }

    @Override
    public void onReplyClick(ReplyCommentInfo comment) {
        if (comment != null && comment.userInfo != null && inputHelper != null) {
            replyTarget = comment;
            inputHelper.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), comment.userInfo.uname));
        }
        // Tracked even when the comment has no user info and no input opens.
        trackReplayDetails();
    }

    @Override
    public void onMoreClick() {
        if (hostReply != null) {
            replyTarget = null;
            inputHelper.showWithHint(String.format(getContext().getString(R.string.reply_to_tlp), hostReply.userInfo.uname));
        }
        trackReplayDetails();
    }

    @Override
    public Observable createObservable(final String msg, InputWindow inputHelper) {
        // IDs are read at send time, so they reflect the room's current program and chat.
        long liveTrackId = LiveRoomDataManager.getInstance().getLiveRoomInfo().getProgramInfo().getLiveTrackId();
        long chatId = LiveRoomDataManager.getInstance().getChatInfo().getChatId();
        // With no picked comment the reply goes to the root, so hostReply must already be loaded.
        long commentId = replyTarget == null ? hostReply.id : replyTarget.id;

        return HttpManager.getApiService(ReplyApi.class).sendReply(liveTrackId, chatId, commentId, msg)
            .compose(new HttpManager.BackgroundTransformer<>())
            .doOnNext(new Consumer<ReplySendResultInfo>() {
                @Override
                public void accept(ReplySendResultInfo replySendResultInfo) throws Exception {
                    // Only when the server asks for a local echo is a built item appended without
                    // reloading; showContent first clears an empty state left by an empty first
                    // page.
                    if (replySendResultInfo.isLocalShow()) {
                        progressContent.showContent();
                        msgAdapter.appendNewData(replySendResultInfo.createReplyDetailComment(msg, replyTarget));
                        dataChanged = true;
                    }
                }
            });
    }

    @Override
    public void onClick(View v) {
        if (v == likeText && hostReply != null) {
            // The request flips the current state; for example agree false with likes 5 sends
            // like, and success gives agree true with likes 6.
            final boolean like = !hostReply.agree;
            Observable<ResponseBody> observable;
            if (like) {
                observable = HttpManager.getApiService(ReplyApi.class).like(rootCommentId);
            } else {
                observable = HttpManager.getApiService(ReplyApi.class).unlike(rootCommentId);
            }
            observable.compose(new HttpManager.BackgroundTransformer<>())
                .subscribe(new APISubscriber<ResponseBody>() {
                    @Override
                    public void onAPIError(APIException ex) {
                        ToastUtils2.showToast(getContext(), ex.getMessage());
                    }

                    @Override
                    public void onNext(ResponseBody responseBody) {
                        // Local state changes only after the request succeeds; on an API error a
                        // toast shows and the counts stay as they were.
                        hostReply.agree = like;
                        hostReply.likes += like ? 1 : -1;
                        // Refreshes the first adapter row and the bottom like text together.
                        msgAdapter.notifyItemChanged(0);
                        updateLikeState();
                        dataChanged = true;
                    }
                });
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (inputHelper != null) {
            inputHelper.release();
        }
        // Tells other views to refresh only if something in this thread changed.
        if (dataChanged) {
            NotificationCenter.getInstance().postNotification(R.id.NID_UPDATE_HOST_MSG);
        }
        super.onDetachedFromWindow();
    }

    public void setHostCommentId(long rootCommentId, long fromCommentId) {
        this.rootCommentId = rootCommentId;
        this.fromCommentId = fromCommentId;
        // Shows the loading state and starts the list's auto refresh.
        if (msgAdapter != null) {
            msgAdapter.setFromCommentId(fromCommentId);
            progressContent.showLoading();
            recyclerView.doAutoRefresh();
        }
    }

    @Override
    public void onEmptyClick() {
        // Both the empty and the error views retry from the first page.
        progressContent.showLoading();
        loadComments(0);
    }

    @Override
    public void onErrorClick() {
        progressContent.showLoading();
        loadComments(0);
    }

    /**
     * commentId 0 loads the first page and replaces the list; a positive commentId loads the next
     * page and appends it.
     */
    private void loadComments(final long commentId) {
        HttpManager.getApiService(ReplyApi.class).getReplyList(rootCommentId, commentId, 0)
            .compose(new HttpManager.BackgroundTransformer<>())
            .subscribe(new APISubscriber<ReplyResultInfo>() {
                @Override
                public void onAPIError(APIException ex) {
                    // If the host reply loaded earlier, the list stays visible; otherwise the
                    // error view shows. Loading more is turned off in both cases.
                    if (hostReply != null) {
                        progressContent.showContent();
                    } else {
                        progressContent.showError();
                    }
                    recyclerView.stop();
                    recyclerView.setPullLoadEnable(false);
                    msgAdapter.setLoadMoreEnable(false);
                }

                @Override
                public void onNext(ReplyResultInfo data) {
                    recyclerView.stop();
                    // The host reply is taken only from the first successful response; later pages
                    // do not overwrite it.
                    if (hostReply == null) {
                        hostReply = data.content;
                        hostReply.replyTotalCount = data.totalCount;
                        msgAdapter.setHostMsg(hostReply);
                        inputEdit.setHint(String.format(getResources().getString(R.string.reply_to_tlp),
                            hostReply.userInfo.uname));
                    }
                    progressContent.showContent();
                    // A first page with no replies shows the empty state; a non-empty one replaces
                    // the list and allows loading more.
                    if (commentId <= 0) {
                        if (data == null || data.comments == null || data.comments.size() == 0) {
                            progressContent.showEmpty();
                        } else {
                            msgAdapter.setData(data.comments);
                            recyclerView.setPullLoadEnable(true);
                        }
                    } else {
                        if (data == null || data.comments == null || data.comments.size() == 0) {
                            // An empty later page ends paging when the list already has more than
                            // two items, for example five; with two or fewer it shows the empty
                            // state.
                            if (msgAdapter.getItemCount() > 2) {
                                recyclerView.setPullLoadEnable(false);
                                msgAdapter.setLoadMoreEnable(false);
                            } else {
                                progressContent.showEmpty();
                            }
                        } else {
                            msgAdapter.appendData(data.comments);
                        }
                    }
                    // Re-syncs the like text with hostReply after every successful load.
                    updateLikeState();
                }
            });
    }
}
