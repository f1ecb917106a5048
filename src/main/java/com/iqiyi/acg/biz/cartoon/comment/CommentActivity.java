/*
 * Hosts one of two comment screens, picked by the intent extra "theDestination": 1 shows a
 * comment's details, and any other value shows a form for posting a new comment. In post mode the
 * form's edits arrive as PostCommentEvent and recolour the title-bar "发表" button. Tapping it sends
 * the comment through CommentLikeApi, and the outcome comes back as a CommentPostResult event,
 * which builds a local CommentListItem and broadcasts it. In detail mode the title-bar icon slides
 * down a menu for top, recommend, delete and report. Confirmed actions go to CommentPresenter,
 * whose callbacks flip isTop or isRecommend and post change events. Every EventBus handler is
 * guarded by mInitialized, which is true from onCreate until onDestroy.
 */
package com.iqiyi.acg.biz.cartoon.comment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.api.CommentLikeApi;
import com.iqiyi.acg.biz.cartoon.activity.ComicReportActivity;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentActionCallback;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentPresenter;
import com.iqiyi.acg.biz.cartoon.comment.fragment.CommentDetailFragment;
import com.iqiyi.acg.biz.cartoon.fragment.PostCommentFragment;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.biz.cartoon.utils.InputMethodUtils;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.utils.NetworkUtils2;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatTitleBarActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

/**
 * 评论（包括发表评论，查看详情等等）
 */
@Deprecated
public class CommentActivity extends AcgBaseCompatTitleBarActivity implements CommentActionCallback, CommentDetailFragment.CommentMenuListener {

    /**
     * Its visibility doubles as the "post in flight" flag: onBackPressed and the post button both
     * check isShown() and do nothing while it is visible.
     */
    View progressBar;
    TextView topAction, recommendAction, deleteAction, reportAction;
    View commentTopZone, commentDeleteZone, commentRecommendZone, moreActionBg, actionZone;
    private AcgBaseCompatFragment currentFragment;
    /**
     * Latest edit event from the post form; the post button does nothing until at least one has
     * arrived.
     */
    private CommentEvents.PostCommentEvent postCommentEvent;
    //圈子id
    private long mCircleId;
    //当前评论所归属的comicId
    private String mComicId;
    //评论id,可为空
    private String commentId;
    private CommentPresenter commentPresenter;
    private boolean mInitialized;
    /**
     * Current top and recommend state of the shown comment. updateMenu seeds them, and only the
     * success callbacks flip them. They choose both the request value sent and the menu labels.
     */
    private boolean isTop = false,isRecommend = false;
    /**
     * Stays -1 when the intent has no "snsTime" extra; it is passed as-is to the detail fragment.
     */
    private long snsTime = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        progressBar = findViewById(R.id.progressBar);

        topAction = (TextView) findViewById(R.id.topAction);
        recommendAction = (TextView) findViewById(R.id.recommendAction);
        deleteAction = (TextView) findViewById(R.id.deleteAction);
        reportAction = (TextView) findViewById(R.id.reportAction);
        commentTopZone = findViewById(R.id.comment_top_zone);
        commentDeleteZone = findViewById(R.id.comment_delete_zone);
        commentRecommendZone = findViewById(R.id.comment_recommend_zone);
        moreActionBg = findViewById(R.id.moreActionBg);
        actionZone = findViewById(R.id.action_zone);

        // Set before registering, so every event delivered from here until onDestroy passes the
        // handlers' guard.
        mInitialized = true;
        EventBus.getDefault().register(this);
        // Resize mode shrinks the layout when the keyboard opens, so the input fields are not
        // covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Runs before the presenter is built; it reads the intent into mCircleId, commentId and
        // mComicId, which every later action uses.
        initFragment();

        // The presenter gets this activity as its CommentActionCallback, so setTop, setRecommend
        // and deleteComment report back through onTopResult, onRecommendResult and the other
        // callbacks below.
        commentPresenter = new CommentPresenter(this);
        recommendAction.setOnClickListener(actionClickListener);
        deleteAction.setOnClickListener(actionClickListener);
        reportAction.setOnClickListener(actionClickListener);
        topAction.setOnClickListener(actionClickListener);

        // Tapping the dim background closes the menu at once, with no animation. The translation
        // is reset to -height so the next open animates from the hidden position, and selected is
        // cleared because menuClickListener reads it as the open flag.
        moreActionBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                actionZone.setVisibility(View.INVISIBLE);
                moreActionBg.setVisibility(View.GONE);
                actionZone.setTranslationY(-actionZone.getHeight());
                actionZone.setSelected(false);
            }
        });

        // SDK_INT above LOLLIPOP_MR1 means API 23 and later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            ScreenUtils.fitStatusBar(findViewById(android.R.id.content));
        }
    }

    @Override
    protected boolean registerEventBus() {
        // Registers itself in onCreate, after its flag is set; the base's registration would be a second one.
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared first so any event still queued for the main thread is ignored once teardown
        // starts.
        mInitialized = false;
        commentPresenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        // Hides the keyboard even when the back press is then ignored or the screen closes.
        View focus = getWindow().getCurrentFocus();
        if (focus != null) {
            InputMethodUtils.hideSoftInput(this, focus.getWindowToken());
        }

        // While a post is in flight, back is swallowed so the result handler still finds this
        // activity and its fragment.
        if (progressBar.isShown()) {
            return;
        }

        // Only the post form with typed content gets the discard prompt; its "确定" button finishes
        // and "取消" just closes the dialog. Detail mode, or an empty form, finishes directly.
        if (currentFragment != null && currentFragment instanceof PostCommentFragment && !(((PostCommentFragment) currentFragment).isContentEmpty())) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("您确定要放弃发表吗？");
            dialog.setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();

                }
            });
            dialog.setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackBtnClick(View view) {
        onBackPressed();
    }

    /**
     * Stores the event for the post button. It enables the button colour when the title or the
     * content is non-empty; for example, an empty title with content "hi" gives the normal colour.
     * It casts currentFragment, so it expects the post form to be showing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPostCommentEvent(CommentEvents.PostCommentEvent event) {
        if(!mInitialized){
            return;
        }
        postCommentEvent = event;
        PostCommentFragment fragment = (PostCommentFragment) currentFragment;
        if (TextUtils.isEmpty(fragment.getTitle()) && TextUtils.isEmpty(fragment.getContent())) {
            setActionTextColor(R.color.submit_report_btn_unable);
        } else {
            setActionTextColor(R.color.submit_report_btn_normal);
        }

    }

    /**
     * Handles the post result. A network error or a server failure shows a toast and hides the
     * progress bar so the user can retry. Success closes the screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void afterPostANewComment(CommentEvents.CommentPostResult event) {
        if(!mInitialized){
            return;
        }

        if (event.isNetworkError()) {
            ToastUtils2.defaultToast(this, "网络连接出错，请稍候再试");
            progressBar.setVisibility(View.GONE);
            return;
        }

        if (event.isFailed()) {
            ToastUtils2.defaultToast(this, event.getErrorMessage());
            progressBar.setVisibility(View.GONE);
            return;
        }

        // The result carries only the new comment id, so the item is rebuilt from the form's
        // current title and content plus the logged-in user's profile.
        PostCommentFragment postCommentFragment = (PostCommentFragment) currentFragment;
        CommentListItem item = new CommentListItem();
        item.setReplyCount(0);
        item.setCommentContent(postCommentFragment.getContent());
        item.setiLikeIt(false);
        item.setCommentId(event.getCommentId());
        item.setLikeCount(0);
        item.setCommentTitle(postCommentFragment.getTitle());
        // Post and sns times are in seconds, taken from the device clock rather than from the
        // server.
        item.setPostTime(System.currentTimeMillis() / 1000);
        item.setSnsTime(System.currentTimeMillis() / 1000);
        item.setPosterName(UserInfoModule.getUserName());
        item.setPosterAvatarUrl(UserInfoModule.getUserIcon());
        item.setPosterId(UserInfoModule.getUserId());
        // The level is copied only when user info exists; otherwise the item keeps its default
        // level.
        if(UserInfoModule.getUserInfo() != null) {
            item.setUserlevel(UserInfoModule.getUserInfo().level);
        }
        // Membership is true only when getMonthlyMember() returns exactly 1.
        item.setMember(UserInfoModule.getMonthlyMember() == 1 ? true : false);
        List<CommentListItem> comments = new ArrayList<>();
        comments.add(item);
        // The circle id becomes a string, so a missing "circleId" extra arrives as "-1".
        CommentEvents.CommentListEvent commentListEvent = new CommentEvents.CommentListEvent(comments, mComicId, String.valueOf(mCircleId), false,true,false,false);
        EventBus.getDefault().post(commentListEvent);
        EventBus.getDefault().post(new CommentEvents.CommentRefreshEvent());

        progressBar.setVisibility(View.GONE);
        InputMethodUtils.hideSoftInput(this, getWindow().getDecorView().getWindowToken());
        ToastUtils2.defaultToast(this, "发表成功");
        // Sends the title and content lengths as strings, with "0" for a null value; for example,
        // title "abc" and a 12-character body send "3" and "12".
        PingbackSender.sendCustomizedPingback("commentdone", "900100", "makecomment", mComicId, "commentdone", postCommentFragment.getTitle() == null ? "0" : String.valueOf(postCommentFragment.getTitle().length()), postCommentFragment.getContent() == null ? "0" : String.valueOf(postCommentFragment.getContent().length()), null);
        finish();
    }

    /**
     * The detail screen's menu icon stays hidden until the loaded state reports it visible, so the
     * menu cannot open before updateMenu has set up its entries.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void enableMoreAction(CommentEvents.LoadStateEvent event) {
        if(!mInitialized){
            return;
        }

        actionImage.setVisibility(event.isVisible() ? View.VISIBLE : View.GONE);
    }

    //-------------------------------------初始化界面---------------------------------------------------//
    private void initFragment() {
        // Stays 0, meaning the post form, when the intent is null or lacks the extra.
        int destination = 0;
        boolean isDirectReply = false;

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Intent intent = getIntent();
        if (null != intent) {
            destination = intent.getIntExtra("theDestination", 0);
            mCircleId = intent.getLongExtra("circleId", -1);
            snsTime = intent.getLongExtra("snsTime", -1);
            intent.getIntExtra("circleIdType", -1);
            commentId = intent.getStringExtra("commentId");
            mComicId = intent.getStringExtra("comicId");
            isDirectReply = intent.getBooleanExtra("directReply", false);
        }
        switch (destination) {
            case 1:
                // Detail mode. When the intent is null the toast text passed on is "", not null.
                currentFragment = CommentDetailFragment.newInstance(String.valueOf(mCircleId), commentId, mComicId, isDirectReply, intent == null ? "" : intent.getStringExtra("showToastAtFirst"),snsTime);
                transaction.add(R.id.activity_comment_content, currentFragment, "postComment");
                setTitle("评论详情");

                setActionImageBackground(R.drawable.comment_icon_more);
                setActionImageListener(menuClickListener);
                // Hidden at start; enableMoreAction shows it once the detail has loaded.
                actionImage.setVisibility(View.GONE);
                break;

            default:

                currentFragment = PostCommentFragment.newInstance(mComicId);
                transaction.add(R.id.activity_comment_content, currentFragment, "postComment");
                setTitle("发表评论");

                // Both modes share menuClickListener, which branches on currentFragmentType().
                setActionText("发表", menuClickListener);
                setActionTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
                // Starts in the disabled colour; onPostCommentEvent switches it once text exists.
                setActionTextColor(R.color.submit_report_btn_unable);
                getRightTextView().setSelected(false);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
                break;

        }
        transaction.commit();
    }

    /**
     * Maps the hosted fragment to 0 for the post form, 1 for the detail view and -1 when neither,
     * which makes menuClickListener do nothing.
     */
    private int currentFragmentType() {
        if (currentFragment != null) {
            if (currentFragment instanceof PostCommentFragment) {
                return 0;
            } else if (currentFragment instanceof CommentDetailFragment) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * A null bundle still starts the screen, which then opens the post form because
     * "theDestination" defaults to 0.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, CommentActivity.class);
        if(bundle != null){
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    //-------------------------------------功能区---------------------------------------------------//
    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One title-bar button: in post mode it submits, in detail mode it toggles the action
            // menu.
            switch (currentFragmentType()) {
                case 0:
                    if (postCommentEvent != null) {
                        // Three gates before submitting: an edit event has arrived, its reported
                        // length is non-zero, and no post is in flight.
                        if (!(postCommentEvent.getContentLength() == 0) && !progressBar.isShown()) {
                            PostCommentFragment fragment = (PostCommentFragment) currentFragment;
                            // Content needs at least 10 characters; for example, 9 characters
                            // shows the toast and sends nothing.
                            if (!TextUtils.isEmpty(fragment.getContent()) && fragment.getContent().length() >= 10) {
                                //发评论的pingback
                                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.RPAGE_COMMENT, "900100", "makecomment", mComicId);
                                // Shown before the request, so a second tap and back presses are
                                // ignored until afterPostANewComment hides it.
                                progressBar.setVisibility(View.VISIBLE);

                                CommentLikeApi.postComment(String.valueOf(mCircleId), "" + fragment.getTitle(), fragment.getContent());
                            } else {
                                ToastUtils2.defaultToast(CommentActivity.this, "没有10个字，还想打发我ԅ(¯ㅂ¯ԅ)");
                            }

                        }
                    }
                    break;

                case 1:
                    actionZone.setVisibility(View.VISIBLE);
                    ObjectAnimator animator;
                    // The menu's selected state is its open flag. Closing slides it from 0 to
                    // -height and opening slides it from -height to 0, each over 100 ms with
                    // linear timing, and the dim background is toggled with it.
                    if (actionZone.isSelected()) {//收起
                        animator = ObjectAnimator.ofFloat(actionZone, "translationY", 0, -actionZone.getHeight());
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setDuration(100);
                        animator.start();
                        actionZone.setSelected(false);
                        moreActionBg.setVisibility(View.GONE);
                    } else {
                        animator = ObjectAnimator.ofFloat(actionZone, "translationY", -actionZone.getHeight(), 0);
                        animator.setInterpolator(new LinearInterpolator());
                        animator.setDuration(100);
                        animator.start();
                        actionZone.setSelected(true);
                        moreActionBg.setVisibility(View.VISIBLE);
                    }
                    break;
            }

        }
    };


    //-------------------------------------评论详情的一些功能---------------------------------------------------//
    public static void showConfirmDialog(Activity context, int message, View.OnClickListener ensureClickListener) {
        final CartoonDialogDefault dialog = new CartoonDialogDefault(context);

        dialog.setMessage(message);
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ensureClickListener.onClick(view);
            }
        });

        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Type 2 shows every entry, type 3 every entry except report, type 1 only delete, and any
     * other value only report. The labels are switched to their "cancel" text only when the flag
     * is true; they are not set back otherwise.
     */
    @Override
    public void updateMenu(int type,boolean isTop,boolean isRecommend) {
        switch (type) {
            case 2:
                commentRecommendZone.setVisibility(View.VISIBLE);
                commentTopZone.setVisibility(View.VISIBLE);
                commentDeleteZone.setVisibility(View.VISIBLE);
                reportAction.setVisibility(View.VISIBLE);
                break;

            case 1:
                commentRecommendZone.setVisibility(View.GONE);
                commentTopZone.setVisibility(View.GONE);
                commentDeleteZone.setVisibility(View.VISIBLE);
                reportAction.setVisibility(View.GONE);
                break;

            case 3:
                commentRecommendZone.setVisibility(View.VISIBLE);
                commentTopZone.setVisibility(View.VISIBLE);
                commentDeleteZone.setVisibility(View.VISIBLE);
                reportAction.setVisibility(View.GONE);
                break;

            default:
                commentRecommendZone.setVisibility(View.GONE);
                commentTopZone.setVisibility(View.GONE);
                commentDeleteZone.setVisibility(View.GONE);
                reportAction.setVisibility(View.VISIBLE);
                break;

        }

        this.isTop = isTop;
        this.isRecommend = isRecommend;

        if(isTop){
            topAction.setText(R.string.comment_top_cancel);
        }
        if(isRecommend){
            recommendAction.setText(R.string.comment_recommend_cancel);
        }
    }

    /**
     * The label and toast are chosen from the old value before it flips, and the event carries the
     * new value. For example, with isTop false the label becomes the cancel text, the top-success
     * toast shows, isTop turns true, and the event posts isTop true.
     */
    @Override
    public void onTopResult() {
        CommentEvents.TopChangedEvent topChangedEvent = new CommentEvents.TopChangedEvent();
        topChangedEvent.commentId = commentId;
        topAction.setText(isTop ? R.string.comment_top : R.string.comment_top_cancel);

        ToastUtils2.defaultToast(CommentActivity.this, isTop ? R.string.comment_top_cancel_success : R.string.comment_top_success);

        isTop = !isTop;
        topChangedEvent.isTop = isTop;
        EventBus.getDefault().post(topChangedEvent);
    }

    /**
     * Same order as onTopResult: the label and toast follow the old value, then the flag flips and
     * the event carries the new one.
     */
    @Override
    public void onRecommendResult() {
        CommentEvents.RecommendChangedEvent recommendChangedEvent = new CommentEvents.RecommendChangedEvent();
        recommendChangedEvent.commentId = commentId;
        recommendAction.setText(isRecommend ? R.string.comment_recommend : R.string.comment_recommend_cancel);
        ToastUtils2.defaultToast(CommentActivity.this,isRecommend ? R.string.comment_recommend_cancel_success : R.string.comment_recommend_success);

        isRecommend = !isRecommend;
        recommendChangedEvent.isRecommend = isRecommend;

        EventBus.getDefault().post(recommendChangedEvent);
    }

    /**
     * Posts the delete event before finishing so list screens can drop the comment.
     */
    @Override
    public void onDeleteSucceeded() {//删除成功
        CommentEvents.CommentDeleteEvent commentDeleteEvent = new CommentEvents.CommentDeleteEvent();
        commentDeleteEvent.setCommentId(commentId);
        EventBus.getDefault().post(commentDeleteEvent);
        ToastUtils2.defaultToast(CommentActivity.this, R.string.comment_delete_success);
        CommentActivity.this.finish();
    }

    /**
     * Checks the network to pick the message: a server-side failure toast when online, a generic
     * network error when offline.
     */
    @Override
    public void onDeleteFailed() {//删除失败
        if (NetworkUtils2.isNetworkAvailable(CommentActivity.this)) {
            ToastUtils2.defaultToast(CommentActivity.this, R.string.comment_remove_fail);
        } else {
            ToastUtils2.defaultToast(CommentActivity.this, R.string.net_error);
        }
    }

    /**
     * isTop has not flipped on failure, so true means a cancel attempt failed and picks the
     * cancel-fail text.
     */
    @Override
    public void onTopFailed() {//置顶失败
        if (NetworkUtils2.isNetworkAvailable(CommentActivity.this)) {
            ToastUtils2.defaultToast(CommentActivity.this, isTop ? R.string.comment_top_cancel_fail : R.string.comment_top_fail);
        } else {
            ToastUtils2.defaultToast(CommentActivity.this, R.string.net_error);
        }
    }

    /**
     * As in onTopFailed, the unflipped isRecommend tells a failed cancel apart from a failed
     * recommend.
     */
    @Override
    public void onRecommendFailed() {//推荐失败
        if (NetworkUtils2.isNetworkAvailable(CommentActivity.this)) {
            ToastUtils2.defaultToast(CommentActivity.this, isRecommend ? R.string.comment_recommend_cancel_fail : R.string.comment_recommend_fail);
        } else {
            ToastUtils2.defaultToast(CommentActivity.this, R.string.net_error);
        }
    }


    /**
     * Every menu entry first closes the menu the same way the background tap does, so the menu is
     * already shut when a dialog or new screen appears.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            actionZone.setVisibility(View.INVISIBLE);
            moreActionBg.setVisibility(View.GONE);
            actionZone.setTranslationY(-actionZone.getHeight());
            actionZone.setSelected(false);
            switch (v.getId()) {
                case R.id.topAction:
                    showConfirmDialog(CommentActivity.this, R.string.comment_top_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Sends "0" to remove the top state when the comment is already on
                            // top, and "1" to set it otherwise.
                            commentPresenter.setTop(String.valueOf(mCircleId),commentId,String.valueOf(isTop?0:1));
                        }
                    });
                    break;
                case R.id.recommendAction:
                    showConfirmDialog(CommentActivity.this, R.string.comment_add_boutique_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Asks for the opposite of the current recommend state; isRecommend
                            // itself changes only in onRecommendResult.
                            commentPresenter.setRecommend(String.valueOf(mCircleId),commentId,!isRecommend);
                        }
                    });

                    break;
                case R.id.deleteAction:
                    showConfirmDialog(CommentActivity.this, R.string.comment_delete_confirm, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            commentPresenter.deleteComment(String.valueOf(mCircleId),commentId);
                        }
                    });

                    break;
                case R.id.reportAction:
                    // Reporting needs a login. Otherwise the login flow starts and a "tologin"
                    // click pingback is sent, and the report screen does not open.
                    if (UserInfoModule.isLogin()) {
                        ComicReportActivity.startFeedReport(CommentActivity.this, commentId, mCircleId + "");
                    } else {
                        LoginHelper.userLogin(CommentActivity.this);
                        // 未登录 PingBack 点击举报
                        PingbackSender.sendCustomizedPingback(PingbackConstants.BEHAVIOR_CLICK, "", "", "", "tologin", null, null, PingbackConstants.REPORT_LOGIN);
                    }
                    break;

            }
        }
    };
}
