/*
 * Shows one comment and its replies: a header with the poster's details, a paged reply list that
 * also carries hot replies, and an input bar for replying. onCreate reads the arguments and builds
 * the adapter and presenter; onViewCreated registers on EventBus and calls reloadData, which asks
 * the presenter for the comment detail and the first reply page. The presenter's callbacks set the
 * state flags, and updateLoadState switches the loading view once both kinds of data are in.
 * Replies added or removed here are posted as events that this fragment also receives, so the list
 * is changed in a single place. When destroyed, it posts a summary of the comment as a
 * CommentListEvent.
 */
package com.iqiyi.acg.biz.cartoon.comment.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.RequiresApi;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.CommentFooterView;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.PinnedHeaderListView;
import com.iqiyi.acg.basewidget.UserAvatarView;
import com.iqiyi.acg.biz.cartoon.comment.CommentActivity;
import com.iqiyi.acg.biz.cartoon.comment.CommentAdapter;
import com.iqiyi.acg.biz.cartoon.comment.CommentInputView;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentReplyListener;
import com.iqiyi.acg.biz.cartoon.comment.presenter.CommentPresenter2;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.utils.CommentEvents;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.biz.cartoon.view.VerticleImagePan;
import com.iqiyi.acg.biz.cartoon.login.CommentLoginGate;
import com.iqiyi.acg.biz.cartoon.login.LoginCallback;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.baseutils.ImageUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.model.CommentDetail;
import com.iqiyi.acg.biz.cartoon.model.CommentListItem;
import com.iqiyi.dataloader.beans.CommentReplyDetail;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.iqiyi.acg.basewidget.FormatUtils;

/**
 * Acts as the input bar's callback, the presenter's reply listener and the adapter's reply-action
 * listener, so all user and network events arrive here and change the fields below on the main
 * thread.
 */
public class CommentDetailFragment extends AcgBaseCompatFragment implements CommentInputView.CommentInputViewCallback, CommentReplyListener , CommentAdapter.ReplyActionListener {
    private String circleId;
    private String commentId;
    private CommentDetail commentDetail;
    private long[] wallAdministrators;
    private String errorMessage;
    private CommentPresenter2 presenter;
    private List<CommentReplyDetail> replyList;
    private List<CommentReplyDetail> hotReplyList;
    private int totalCount;
    private int hotTotalCount;
    private CommentAdapter adapter;
    /**
     * hasMore comes from the server, and canLoadMore stops a second page request while one is
     * pending; paging runs only when both are true.
     */
    private boolean hasMore = false;
    private boolean canLoadMore = true;
    private boolean isEmptyState = false;
    private boolean isNetError = false;
    /**
     * dataLoaded turns true once the comment detail callback has run, and firstLoad stays true
     * until the loading view has been switched; together they make updateLoadState act at most
     * once per reload.
     */
    private boolean dataLoaded = false;
    private boolean firstLoad = true;
    /**
     * Next reply page to request. It starts at 1 and goes up only after a successful page.
     */
    private int page = 1;
    private int pageOffset = 0;
    /**
     * Source of temporary ids for replies shown before the server confirms them; onReplyUpdated
     * later swaps such an id for the server's id.
     */
    private int localReplyIdSeq = 0;
    /**
     * The reply being answered, set by onReplyClick and cleared when the input state goes to 0;
     * null means the reply goes to the comment itself.
     */
    private CommentReplyDetail replySource;
    private boolean directReply;
    private String toastAtFirst;
    private CommentFooterView footerView;
    private CommentMenuListener listener;

    private String mComicId;
    /**
     * A value of -1 means no override, because setTime uses it only when it is greater than zero.
     */
    private long snsTimeOverride = -1;
    /**
     * Records whether the last reply tapped came from the hot list; updateReplyId reads it to pick
     * the pingback seat.
     */
    private boolean hotReply = false;

    private View headerView;
    private CommentInputView commentInputView;
    private CommentHeaderHolder headerHolder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read without a null check, so the fragment must be built through
        // newInstance or given the same keys.
        super.onCreate(savedInstanceState);
        Bundle data = getArguments();
        circleId = data.getString("circleId");
        commentId = data.getString("commentId");
        mComicId = data.getString("comicId");
        toastAtFirst = data.getString("showToastAtFirst");
        directReply = data.getBoolean("directReply", false);
        snsTimeOverride = data.getLong("snsTime", -1);
        adapter = new CommentAdapter(getActivity(), mComicId, circleId, commentId);
        // The adapter sends delete and click actions on replies back to this fragment through
        // ReplyActionListener.
        adapter.setReplyLongClickCallBack(this);
        presenter = new CommentPresenter2(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        listView = root.findViewById(R.id.pinnedListView);
        loadingView = root.findViewById(R.id.loadingView);
        commentInputView = root.findViewById(R.id.commentInputView);
        emptyView = root.findViewById(R.id.commentEmptyview);
        // The header is inflated with no parent, and CommentHeaderHolder keeps its child views so
        // later events can update them in place.
        headerView = inflater.inflate(R.layout.header_comment_detail, null);
        // The header and footer are added here, before setAdapter runs in onViewCreated; older
        // ListView versions require that order.
        listView.addHeaderView(headerView);
        footerView = new CommentFooterView(getActivity());
        listView.addFooterView(footerView);
        headerHolder = new CommentHeaderHolder(headerView);

        listView.setOnScrollListener(mOnScrollListener);
        commentInputView.setCommentInputViewCallBack(this);
        return root;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setAdapter(adapter);
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_DISPLAY, PingbackConstants.RPAGE_COMMENT_DETAIL, null, null, mComicId);

        // The guard keeps a second registration from throwing if the view is created again;
        // onDestroyView unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // The first load starts only after the adapter is set and EventBus is registered, because
        // results come back through callbacks and events that touch both.
        reloadData();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The menu listener is taken only from a host activity that implements it; otherwise
        // notifyListener does nothing.
        if (activity instanceof CommentMenuListener) {
            listener = (CommentMenuListener) activity;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
        // The presenter is released here, after the view has already unregistered from EventBus in
        // onDestroyView.
        presenter.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The summary is posted only when the detail loaded and all three ids exist, so a failed
        // load sends nothing. It copies the like state, counts, text, poster and times as they
        // stand at this point, including local changes to the reply count and sns time.
        if (commentDetail != null && commentId != null && circleId != null && mComicId != null) {
            CommentListItem item = new CommentListItem();
            item.setiLikeIt(commentDetail.getAgree() == 1);
            item.setPosterId(String.valueOf(commentDetail.getUid()));
            item.setReplyCount(commentDetail.getCommentCount());
            item.setCommentContent(commentDetail.getDescription());
            item.setCommentTitle(commentDetail.getFeedTitle());
            item.setCommentId(commentId);
            item.setLikeCount(commentDetail.getAgreeCount());
            item.setPosterAvatarUrl(commentDetail.getIcon());
            item.setPosterName(commentDetail.getName());
            item.setPostTime(commentDetail.getReleaseDate());
            item.setSnsTime(commentDetail.getSnsTime());
            List<CommentListItem> items = new ArrayList<>();
            items.add(item);
            CommentEvents.CommentListEvent event = new CommentEvents.CommentListEvent(items, mComicId, circleId, false, false, false, true);
            EventBus.getDefault().post(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateReplyList(CommentEvents.ReplyAddedEvent addedEvent) {
        // Events flagged as network errors are ignored, so the count and the list change only for
        // a reply that is added normally.
        if (!addedEvent.isNetworkError()) {
            commentDetail.setCommentCount(commentDetail.getCommentCount() + 1);
            headerHolder.setReplyCount(commentDetail.getCommentCount());
            // The sns time is set to the current time in seconds, matching the seconds-based
            // addTime used for new replies.
            commentDetail.setSnsTime(System.currentTimeMillis() / 1000);
            if (replyList == null) {
                replyList = new ArrayList<>();
            }
            // The new reply is put at index 0 so it shows first, and totalCount is raised to match
            // before the adapter gets the lists.
            replyList.add(0, addedEvent.getReplyDetail());
            totalCount++;
            adapter.setData(replyList, hotReplyList, totalCount, hotTotalCount, false);
            ToastUtils2.defaultToast(getActivity(), "发表成功");

            updateEmptyView();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveReplyList(CommentEvents.ReplyRemovedEvent removedEvent) {
        // The header count drops before the lookup, whether or not the id is found in either list.
        commentDetail.setCommentCount(commentDetail.getCommentCount() - 1);
        headerHolder.setReplyCount(commentDetail.getCommentCount());
        // Only the first reply whose id matches is removed; the loop stops right after the
        // removal, so the iterator is never advanced past a changed list.
        for (CommentReplyDetail detail : replyList) {
            if (detail.getId().equals(removedEvent.getReplyId())) {
                replyList.remove(detail);
                totalCount--;
                break;
            }
        }
        // hotListChanged turns true only when a hot reply was actually removed, so the adapter
        // rebuilds the hot section only then.
        boolean hotListChanged = false;
        if (hotReplyList != null) {
            for (CommentReplyDetail detail : hotReplyList) {
                if (detail.getId().equals(removedEvent.getReplyId())) {
                    hotReplyList.remove(detail);
                    hotTotalCount--;
                    hotListChanged = true;
                    break;
                }
            }
            adapter.setData(replyList, hotReplyList, totalCount, hotTotalCount, hotListChanged);
            updateEmptyView();
            return;
        }
        adapter.setData(replyList, hotReplyList, totalCount, hotTotalCount, hotListChanged);
        updateEmptyView();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveRecommendComment(CommentEvents.RecommendChangedEvent recommendEvent) {
        // Recommend and top changes come as events and only redraw the header icons; they do not
        // touch commentDetail.
        headerHolder.setRecommend(recommendEvent.isRecommend);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveTopComment(CommentEvents.TopChangedEvent topChangedEvent) {
        headerHolder.setTop(topChangedEvent.isTop);
    }


    public void sendReply(String reply) {
        // A logged-out user is sent to login with a pingback and nothing is queued, so the reply
        // text is not kept.
        if ( UserInfoModule.isLogin()) {
            CommentReplyDetail.ReplierInfo userInfo = new CommentReplyDetail.ReplierInfo();
            userInfo.setIcon(UserInfoModule.getUserIcon());
            userInfo.setUid(UserInfoModule.getUserId());
            userInfo.setUname(UserInfoModule.getUserName());
            if( UserInfoModule.getUserInfo() != null) {
                userInfo.setUserlevel( UserInfoModule.getUserInfo().level);
            }
            CommentReplyDetail replyDetail = new CommentReplyDetail();
            replyDetail.setContent(reply);
            replyDetail.setAddTime(System.currentTimeMillis() / 1000);
            replyDetail.setUserInfo(userInfo);
            // The local reply gets the current sequence value as its id; the same value goes to
            // the presenter as the local id so onReplyUpdated can find it later.
            replyDetail.setId(String.valueOf(localReplyIdSeq));
            replyDetail.setMember(UserInfoModule.getMonthlyMember() == 1);

            // The gate's callback does the work, so both the request and the optimistic insert
            // happen only after onLoginSuccess.
            CommentLoginGate.getInstance().check(getActivity(), new LoginCallback.Listener() {
                @Override
                public void onLoginSuccess() {
                    if (replySource != null) {
                        // When answering another reply, its id is sent as the parent and the reply
                        // is shown with its source attached.
                        replyDetail.setReplySource(replySource);
                        presenter.sendReply(circleId, commentId, replySource.getId(), reply,
                                String.valueOf(localReplyIdSeq));
                    } else {
                        presenter.sendReply(circleId, commentId, null, reply,
                                String.valueOf(localReplyIdSeq));
                    }

                    // Posting ReplyAddedEvent rather than changing the list here sends the new
                    // reply through onUpdateReplyList, the same path used for any added reply.
                    CommentEvents.ReplyAddedEvent event = new CommentEvents.ReplyAddedEvent();
                    event.setReplyDetail(replyDetail);
                    EventBus.getDefault().post(event);
                    // The sequence is raised only after the send, so each reply sent from this
                    // fragment gets a different local id.
                    localReplyIdSeq++;
                    PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_CLICK, PingbackConstants.RPAGE_COMMENT_DETAIL, "1300103","commentre",mComicId);
                }
            });
        } else {
            LoginHelper.userLogin(getActivity());
            PingbackSender.sendCustomizedPingback(PingbackConstants.BEHAVIOR_CLICK, "", "","", "tologin", null, null,
                    PingbackConstants.RPAGE_COMMENT_DETAIL);
        }
    }

    private boolean isOwner() {
        // Compares the comment's numeric uid with the logged-in user id parsed as a long; the
        // login check comes first, so the parse runs only for a non-empty id.
        return isLoggedInWithComment() && commentDetail.getUid() == Long.parseLong(UserInfoModule.getUserId());
    }

    private boolean isWallAdministrator() {
        return isLoggedInWithComment() && isInWallAdministrators();
    }

    private boolean isOwnerAndAdministrator() {
        return isLoggedInWithComment() && isInWallAdministrators() && commentDetail.getUid() == Long.parseLong(UserInfoModule.getUserId());
    }

    private boolean isTop() {
        return commentDetail != null && commentDetail.getTop() != 0;
    }

    private boolean isRecommend() {
        // The comment counts as recommended only when its first master tag equals 2.
        return commentDetail != null && commentDetail.getMasterTags() != null && commentDetail.getMasterTags()[0] == 2;
    }

    private boolean isLoggedInWithComment() {
        return UserInfoModule.isLogin() && commentDetail != null && !TextUtils.isEmpty(UserInfoModule.getUserId());
    }

    /**
     * An absent or empty administrator list means nobody is an administrator; otherwise each id is
     * turned into a string and compared with the user id.
     */
    private boolean isInWallAdministrators() {
        if (wallAdministrators == null || wallAdministrators.length == 0) {
            return false;
        }
        for (long id : wallAdministrators) {
            if (TextUtils.equals(String.valueOf(id), UserInfoModule.getUserId())) {
                return true;
            }
        }
        return false;
    }

    private void reloadData() {
        // Every flag goes back to its start value so updateLoadState treats the next results as a
        // first load again.
        hasMore = false;
        canLoadMore = true;
        isEmptyState = false;
        isNetError = false;
        dataLoaded = false;
        firstLoad = true;
        page = 1;
        // Only the normal reply list is cleared; onReplyListLoaded replaces the hot list when the
        // first page arrives.
        if (replyList != null) {
            replyList.clear();
        }

        loadingView.setLoadType(0);
        presenter.loadCommentDetail(circleId, commentId);
        // The detail and the first page are requested together with a null cursor; their callbacks
        // can come back in either order.
        presenter.loadReplyList(circleId, commentId, null, page);
    }


    private void updateLoadState() {
        // Example of the gate: if the first page comes back before the detail, dataLoaded is still
        // false and only the menu is refreshed; when the detail comes, this block picks error,
        // empty or success once and then clears firstLoad.
        if (dataLoaded && firstLoad) {
            if (isNetError) {
                EventBus.getDefault().post(new CommentEvents.LoadStateEvent(false));
                loadingView.setLoadType(2);
                loadingView.setErrorListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retrying reloads only when a context exists and the network is up;
                        // otherwise a toast asks the user to try later.
                        if ( getContext() != null && NetworkUtil.isNetAvailable( getContext())) {
                            reloadData();
                        } else if (getContext() != null) {
                            ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                        }
                    }
                });
            } else if (isEmptyState) {
                EventBus.getDefault().post(new CommentEvents.LoadStateEvent(false));
                loadingView.setLoadType(3);
                loadingView.setEmptyListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ( getContext() != null && NetworkUtil.isNetAvailable( getContext())) {
                            reloadData();
                        } else if (getContext() != null) {
                            ToastUtils2.defaultToast(getContext(), R.string.loadingview_network_failed_try_later);
                        }
                    }
                });
            } else {
                EventBus.getDefault().post(new CommentEvents.LoadStateEvent(true));
                loadingView.loadSuccess();
                // With directReply set, the input hint is cleared once the page has loaded.
                if (directReply) {
                    commentInputView.setHint("");
                }
                if (toastAtFirst != null) {
                    ToastUtils2.defaultToast(getActivity(), toastAtFirst);
                }
            }
            firstLoad = false;
        }
        // The menu is refreshed on every call, even after the first load, so role and flags follow
        // the latest commentDetail.
        notifyListener();
    }

    private void notifyListener() {
        if (listener != null) {
            // Checks go from the widest role down: owner and administrator gives 3, administrator
            // alone gives 2, owner alone gives 1, and anyone else gives 0.
            int role = 0;
            if (isOwnerAndAdministrator()) {
                role = 3;
            } else if (isWallAdministrator()) {
                role = 2;
            } else if (isOwner()) {
                role = 1;
            }
            listener.updateMenu(role, isTop(), isRecommend());
        }
    }

    public static CommentDetailFragment newInstance(String circleId, String commentId, String comicId, boolean directReply, String toastAtFirst, long snsTime) {
        Bundle args = new Bundle();
        args.putString("circleId", circleId);
        args.putString("commentId", commentId);
        args.putString("comicId", comicId);
        args.putLong("snsTime", snsTime);
        // The toast key is written only when a text is given, so onCreate reads null and no toast
        // is shown otherwise.
        if (toastAtFirst != null) {
            args.putString("showToastAtFirst", toastAtFirst);
        }
        args.putBoolean("directReply", directReply);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


//------------------------------------- callback -------------------------------------

    @Override
    public void onCommentDetailLoaded(CommentEvents.CommentDetailEvent event) {
        // The checks run in order: network error, server error, missing detail and then status -2;
        // each of the last three sets the empty state with a message, and only a detail passing
        // all four is bound.
        if (event.isNetworkError()) {
            isNetError = true;
        } else if (event.isServerError()) {
            isEmptyState = true;
            errorMessage = event.getErrorMessage();
        } else if (event.getCommentDetail() == null) {
            isEmptyState = true;
            errorMessage = "数据有误，请稍候重试";
        } else if (event.getCommentDetail().getStatus() == -2) {
            isEmptyState = true;
            errorMessage = "该评论已被删除";
        } else {
            wallAdministrators = event.getCommentDetail().getWallAdministrator();

            // The header is bound before commentDetail is assigned, and updateEmptyView runs
            // after, so the empty view is placed below the newly filled header.
            headerHolder.bind(event.getCommentDetail(), mComicId);
            commentInputView.setCommentData(event.getCommentDetail(), mComicId);
            commentDetail = event.getCommentDetail();
            updateEmptyView();
        }

        // dataLoaded is set in every branch, so a failed detail load still lets updateLoadState
        // show the error or empty view.
        dataLoaded = true;
        updateLoadState();
    }

    @Override
    public void onReplyUpdated(CommentEvents.ReplyUpdatedEvent event) {
        if (!event.isNetworkError()) {
            // The event carries the local id, the hot reply id and the server data; the server's
            // id replaces the temporary one.
            updateReplyId(event.getLocalId(), event.getReplyId(), String.valueOf(event.getData().getId()), mComicId);
        }
    }


    /**
     * Finds the local reply by its temporary id, gives it the server id and sends one pingback.
     * The seat is "hotredone" only when a hot reply id is given and the last reply tapped was hot;
     * otherwise it is "redone". The content length goes along as a string.
     */
    public void updateReplyId(String oldId, String hotReplyId, String newId, String comicId) {
        if (replyList != null) {
            for (CommentReplyDetail detail : replyList) {
                if (detail.getId().equals(oldId)) {
                    detail.setId(newId);
                    final String rseat = !TextUtils.isEmpty(hotReplyId) && hotReply ? "hotredone" : "redone";
                    final String block = "1300103";
                    PingbackSender.sendCustomizedPingback(PingbackConstants.RPAGE_COMMENT_DETAIL, block, "commentre", comicId, rseat, String.valueOf(0),
                            String.valueOf(detail.getContent().length()), null);
                    break;
                }
            }
        }
    }

    @Override
    public void onReplyListLoaded(CommentEvents.ReplyListEvent event) {
        // canLoadMore is reset on every result, including errors, so scrolling can request the
        // page again.
        canLoadMore = true;
        if (event.isNetworkError()) {
            isNetError = true;
            footerView.setData(false);
        } else if (event.isServerError()) {
            isEmptyState = true;
            errorMessage = event.getErrorMessage();
            footerView.setData(false);
        } else {
            boolean hotListChanged = false;
            // The hot section counts as changed when either list is null or the sizes differ; for
            // example, 3 old and 3 new hot replies give false and the adapter keeps that section.
            if (event.getHot() == null || hotReplyList == null || event.getHot().size() != hotReplyList.size()) {
                hotListChanged = true;
            }
            hotReplyList = event.getHot();

            if (replyList == null) {
                replyList = new ArrayList<>();
            }
            // Pages are appended to the existing list, while the counts are taken as given by the
            // server for each page.
            replyList.addAll(event.getData());
            totalCount = event.getTotalCount();
            hotTotalCount = event.getHotTotalCount();
            adapter.setData(replyList, hotReplyList, totalCount, hotTotalCount, hotListChanged);
            updateEmptyView();

            hasMore = event.hasMore();
            footerView.setData(hasMore);

            // The page number goes up only on success, so a failed page is asked for again with
            // the same number.
            page++;
            // Only the first page takes part in the one-time load-state decision; later pages just
            // fill the list.
            if (event.isFirstPage()) {
                updateLoadState();
            }
        }
    }

    private void updateEmptyView() {
        // The check runs 100 ms later and is skipped once the activity is gone or finishing.
        emptyView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                // The hot list's size is used when it has entries, otherwise the normal list's
                // size. For example, 0 hot and 5 normal give 5 and hide the view, while 0 and 0
                // give 0 and show it.
                final int listCount = hotReplyList == null || hotReplyList.size() == 0 ?
                        replyList == null ? 0 : replyList.size() : hotReplyList.size();

                if (listCount == 0) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) emptyView.getLayoutParams();
                    // The empty view's top margin is set to the header's measured height, so it
                    // sits below the header rather than over it.
                    params.setMargins(params.leftMargin, headerHolder.getHeaderOffset(), params.rightMargin, params.bottomMargin);
                    emptyView.setLayoutParams(params);
                    emptyView.setVisibility(View.VISIBLE);
                } else if (emptyView.getVisibility() == View.VISIBLE){
                    emptyView.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    private View emptyView;
    LoadingView loadingView;
    private PinnedHeaderListView listView;

    private AbsListView.OnScrollListener mOnScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            //No-op
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // A page is requested when the last visible row is within two of the end. For example,
            // with 22 rows, first 15 and 6 visible, 21 is at least 20, so it loads. canLoadMore
            // then stays false until the result comes back.
            if (hasMore && firstVisibleItem + visibleItemCount >= totalItemCount - 2
                    && canLoadMore) {
                presenter.loadReplyList(circleId, commentId,
                    replyList.get(replyList.size() - 1).getId(), page);
                canLoadMore = false;
            }
        }
    };

//    ---------------------------callback ----------------------------------

    @Override
    public void onCommentSend(String comment) {
        sendReply(comment);
    }

    @Override
    public void onInputStateChanged(int state) {
        // Only state 0 clears the target reply, so later text goes to the comment itself.
        if (state == 0) {
            replySource = null;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void onCommentButtonClick() {
        // Without login it sends the login pingback and opens login; with no reply in either list
        // it sets the input state to 2; otherwise it selects row 1, the first row after the single
        // header.
        if (!UserInfoModule.isLogin()) {//未登陆
            PingbackSender.sendCustomizedPingback(PingbackConstants.BEHAVIOR_CLICK, "", "","", "tologin", null, null,
                    PingbackConstants.RPAGE_COMMENT_INPUT);
            LoginHelper.userLogin(getActivity());
        } else if((hotReplyList == null || hotReplyList.size() == 0) && (replyList == null || replyList.size() == 0)){
            commentInputView.setInputState(2);
        }else{
            listView.setSelection(1);
        }
    }

    @Override
    public void onReplyDelete(final CommentReplyDetail reply) {

        CommentActivity.showConfirmDialog(getActivity(), R.string.comment_delete_confirm,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The toast and the local removal happen as soon as the user confirms,
                        // alongside the presenter's delete request; the ReplyRemovedEvent leads to
                        // onRemoveReplyList.
                        ToastUtils2.defaultToast(getActivity(), "删除成功");

                        presenter.deleteReply(circleId, commentId, reply.getId());
                        EventBus.getDefault().post(new CommentEvents.ReplyRemovedEvent(reply.getId()));
                    }
                });
    }

    @Override
    @SuppressLint("NewApi")
    public void onReplyClick(CommentReplyDetail reply, boolean isHotReply) {
        // Both values are kept for the send that follows: replySource picks the parent id in
        // sendReply, and hotReply picks the pingback seat in updateReplyId.
        hotReply = isHotReply;
        replySource = reply;
        // The hint names the user being answered, taken from the reply's user info.
        commentInputView.setHint(getString(R.string.replyToCertainReply, replySource.getUserInfo().getUname()));
        commentInputView.setInputState(2);
    }

    public interface CommentMenuListener {
        /**
         * type is the role from notifyListener, from 0 to 3, sent with the top and recommend
         * states.
         */
        void updateMenu(int type, boolean isTop, boolean isRecommend);
    }

    //    ------------------------------------- holder -------------------------------------

    public class CommentHeaderHolder {
        UserAvatarView mAvatar;
        TextView mName;
        TextView mTime;
        TextView mTitle;
        TextView mContent;
        TextView replyCountView;
        ImageView levelView;
        LinearLayout contentContainer;
        ImageView memberView;


        private View sourceLayout;
        /**
         * One builder is shared by title and content; each setter clears it and rebuilds its text
         * before setting it on its own view.
         */
        private SpannableStringBuilder titleBuilder;
        private VerticleImagePan topIcon;
        private VerticleImagePan recommendIcon;
        private View dividerView;
        private View rootView;

        private CommentDetail detail;
        private String comicId;
        private boolean isRecommend;
        /**
         * Local copies of the top and recommend states, so events can change one icon and still
         * draw the other.
         */
        private boolean top;



        CommentHeaderHolder(View view) {
            rootView = view;
            mAvatar = view.findViewById(R.id.avatar_view);
            mName = view.findViewById(R.id.posterName);
            mTime = view.findViewById(R.id.postTime);
            mTitle = view.findViewById(R.id.commentTitle);
            mContent = view.findViewById(R.id.commentContent);
            replyCountView = view.findViewById(R.id.commentReplyCount);
            sourceLayout = view.findViewById(R.id.sourceCommentLay);

            levelView = view.findViewById(R.id.posterLevel);
            contentContainer = view.findViewById(R.id.commentDetailContentContainer);

            memberView = view.findViewById(R.id.posterMember);

            titleBuilder = new SpannableStringBuilder();
            topIcon = new VerticleImagePan(getContext(), R.drawable.icon_comment_top);
            recommendIcon = new VerticleImagePan(getContext(), R.drawable.icon_comment_recommend);
            dividerView = view.findViewById(R.id.commentLine);
        }

        private void setAvatar(String avatarUrl) {
            ImageUtils.loadImage(avatarUrl, mAvatar);
        }

        private void setName(String name) {
            if (!TextUtils.isEmpty(name)) {
                mName.setText(name);
            }
        }

        private void setTime(long postTime) {
            // An override above zero is taken as seconds and multiplied by 1000; for example, 100
            // becomes 100000 ms. Otherwise the given time is used, which bind already converts to
            // milliseconds.
            mTime.setText(FormatUtils.formatTime(snsTimeOverride > 0 ? snsTimeOverride * 1000 : postTime));
        }

        private void setTitle(String title, boolean isTop, boolean isRecommend) {
            titleBuilder.clear();
            // An empty title hides the title view. setContent reads that visibility to decide
            // where the icons go.
            if (TextUtils.isEmpty(title)) {
                mTitle.setVisibility(View.GONE);
            } else {
                mTitle.setVisibility(View.VISIBLE);
                appendIcons(isTop, isRecommend);
                titleBuilder.append(title);
                mTitle.setText(titleBuilder);
            }
        }

        private void appendIcons(boolean isTop, boolean isRecommend) {
            // With both icons, four tabs are added and the spans cover characters 0 and 2, leaving
            // tabs 1 and 3 between them and the text. With one icon, two tabs are added and the
            // span covers character 0.
            if (isTop && isRecommend) {
                titleBuilder.append("\t\t\t\t");
                titleBuilder.setSpan(topIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleBuilder.setSpan(recommendIcon, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (isTop || isRecommend) {
                titleBuilder.append("\t\t");
                titleBuilder.setSpan(isTop ? topIcon : recommendIcon, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        private void setContent(String content, boolean isTop, boolean isRecommend) {
            titleBuilder.clear();
            // Icons are put in the content only when the title is hidden, so they are drawn once:
            // on the title when there is one, otherwise on the content.
            if (mTitle.getVisibility() == View.GONE) {
                appendIcons(isTop, isRecommend);
            }
            // Empty content shows a fixed placeholder instead.
            if (TextUtils.isEmpty(content)) {
                titleBuilder.append("无内容");
            } else {
                titleBuilder.append(content);
            }

            mContent.setText(titleBuilder);
        }

        private void setReplyCount(int replyCount) {
            // A count of zero or less shows a label instead of the number.
            if (replyCount > 0) {
                replyCountView.setText(String.valueOf(replyCount));
            } else {
                replyCountView.setText("评论");
            }
        }

        public void setLevel(int level) {
            // Levels from 0 to 15 are shown through the image's level; any other value hides the
            // view.
            if (level >= 0 && level <= 15) {
                levelView.setVisibility(View.VISIBLE);
                levelView.setImageLevel(level);
            } else {
                levelView.setVisibility(View.GONE);
            }
        }

        private void setUserIdentity(boolean isOfficial, boolean isAuthor, boolean isAdmin) {
            mAvatar.setUserIdentity(isOfficial, isAuthor, isAdmin);
        }

        public int getHeaderOffset() {
            // Reads the outer fragment's header view and returns 0 until that view has been
            // measured.
            return headerView.getMeasuredHeight();
        }

        public void setTop(boolean isTop) {
            this.top = isTop;

            // Only the view that holds the icons is redrawn: the title if it is visible, otherwise
            // the content.
            if (mTitle.getVisibility() == View.VISIBLE) {
                setTitle(detail.getFeedTitle(), top, isRecommend);
            } else {
                setContent(detail.getDescription(), top, isRecommend);
            }
        }

        public void setRecommend(boolean recommend) {
            this.isRecommend = recommend;

            if (mTitle.getVisibility() == View.VISIBLE) {
                setTitle(detail.getFeedTitle(), top, isRecommend);
            } else {
                setContent(detail.getDescription(), top, isRecommend);
            }
        }

        void bind(CommentDetail detail, String comicId) {
            this.detail = detail;
            this.comicId = comicId;
            // Top here means a value greater than zero, and recommend means a first master tag of
            // 2, the same tag check the fragment uses.
            top = detail.getTop() > 0;
            isRecommend = detail.getMasterTags() != null && detail.getMasterTags()[0] == 2;

            setAvatar(detail.getIcon());
            // setTitle must run before setContent because setContent checks the title's visibility
            // to decide whether to draw the icons.
            setTitle(detail.getFeedTitle(), top, isRecommend);
            setContent(detail.getDescription(), top, isRecommend);
            setName(detail.getName());
            // The release date is multiplied by 1000 here, since setTime expects milliseconds
            // unless the override applies.
            setTime(detail.getReleaseDate() * 1000L);
            setReplyCount(detail.getCommentCount());
            setUserIdentity(detail.isOfficial(), detail.isAuthor(),
                    detail.getIsAdministrator() == 0 ? false : true);
            setLevel(detail.getUserlevel());
            bindMember(detail);

        }

        private void bindMember(CommentDetail detail) {
            // The member flag is passed twice to the avatar's VIP icon and also shows or hides the
            // separate member badge.
            mAvatar.setVipIcon(detail.isMember(), detail.isMember());
            memberView.setVisibility(detail.isMember() ? View.VISIBLE : View.GONE);
        }
    }

}
