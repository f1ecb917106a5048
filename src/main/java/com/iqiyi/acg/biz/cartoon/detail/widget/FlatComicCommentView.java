/*
 * Shows a book's comments as a short inline list inside a FrameLayout, backed by a
 * CommentActionPresenter that loads comments and the total count and performs like and delete
 * actions. requestData starts two loads whose results arrive through onCommentsLoaded and
 * onCommentCountChanged in either order; the list and the stored count are merged into the item
 * rows and the footer. Local changes (addComment, onCommentDeleted) edit the same list and count,
 * then reuse those callbacks to re-render. Events are forwarded to the host Context if it
 * implements Callback2 and also to the callback set through setIFaceCallback. The whole view stays
 * hidden until a ContentControlModel enabling content display is received.
 */
package com.iqiyi.acg.biz.cartoon.detail.widget;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.basewidget.LoadingView;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.detail.presenter.CommentActionPresenter;
import com.iqiyi.acg.biz.cartoon.detail.model.FlatCommentBean;
import com.iqiyi.acg.biz.cartoon.utils.CartoonUiUtils;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.runtime.basemodel.ContentControlModel;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;

/**
 * Acts as the presenter's callback and as the listener for every inline FlatComicCommentItem it
 * creates.
 */
public class FlatComicCommentView extends FrameLayout implements CommentActionPresenter.CommentActionCallback, FlatComicCommentItem.ItemListener {
    private Context mContext;
    private CommentActionPresenter presenter;
    private LoadingView loadingView;
    private String inputHint;
    TextView inputView;
    RecyclerView commentsList;
    TextView footerView;
    LinearLayout commentContainer;


    /**
     * Receives the same notifications as a Callback2 host Context, so a Context that is also
     * registered here is notified twice.
     */
    private Callback2 callback;
    private String rpage = PingbackConstants.DEFAULT_RPAGE;
    private String rblock = "nrci06";

    List<FlatCommentBean> comments;
    String bookId;
    boolean isVipOnly;
    /**
     * Starts at -1 while the total is unknown; a negative value hides the footer and stops
     * addComment from incrementing it.
     */
    int commentCount = -1;

    View rootView;
    CartoonDialogDefault dialog;

    /**
     * Null until the presenter reports a model; while null the view stays GONE and fake write is
     * off.
     */
    private ContentControlModel displayModel = null;
    private boolean dialogEnabled = true;

    public FlatComicCommentView(@NonNull Context context) {
        this(context, null);
    }

    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlatComicCommentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Inflating with this as the root attaches the layout directly, so rootView is this
        // FrameLayout and initView can look up children at once.
        rootView =  LayoutInflater.from(mContext).inflate(R.layout.view_flat_comic_comment_view, this);
        initView();
    }

    public void setIFaceCallback(Callback2 callback) {
        this.callback = callback;
    }

    /**
     * Creates the presenter lazily here and in requestData, so requestData may run before the view
     * is attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (presenter == null)
            presenter = new CommentActionPresenter(mContext, this);
        presenter.onViewAttached();
    }

    /**
     * With no book id, nothing is requested and the loading view is switched to type 3; otherwise
     * both the list and the count are requested.
     */
    public void requestData() {
        if (TextUtils.isEmpty(bookId)) {
            setLoadingType(3);
        } else {
            if (presenter == null)
                presenter = new CommentActionPresenter(mContext, this);
            // Clearing the list means a count that arrives before the new list does not touch the
            // footer; onCommentsLoaded applies the stored count later.
            comments = null;
            presenter.loadComments(bookId, isVipOnly);
            presenter.loadCommentCount(bookId, isVipOnly);
        }
    }

    public void setBookId(String bookId, boolean isVipOnly) {
        this.isVipOnly = isVipOnly;
        this.bookId = bookId;
    }

    public void setRpage(String rpage) {
        this.rpage = rpage;
    }

    public void setRblock(String rblock) {
        this.rblock = rblock;
    }

    public void setInputHint(String inputHint) {
        this.inputHint = inputHint;
        if (inputView != null)
            inputView.setText(inputHint);
    }

    private void setupLoadingView() {
        loadingView.setLoadType(0);
        loadingView.setBackground(R.color.white);
        loadingView.setNetErrorTextNotice("网络未连接，点击重试");
        // Both error listeners reset the loading state and repeat the full request.
        loadingView.setNetErrorListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingType(0);
                requestData();
            }
        });
        loadingView.setCartoonErrorListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setLoadingType(0);
                requestData();
            }
        });
    }

    /**
     * Only type 2 also replaces the error text; other types keep the text set in setupLoadingView.
     */
    void setLoadingType(int type) {
        if (loadingView != null) {
            loadingView.setLoadType(type);
            if (type == 2)
                loadingView.setNetErrorTextNotice(getResources().getString(R.string.loadingView_dark_error));
        }
    }

    private void initView() {
        inputView = (TextView)rootView.findViewById(R.id.input_action);
        commentsList = (RecyclerView)rootView.findViewById(R.id.comicCommentsList);
        footerView = (TextView)rootView.findViewById(R.id.comment_footer);
        loadingView = (LoadingView)rootView.findViewById(R.id.commentLoadingView);
        commentContainer = (LinearLayout)rootView.findViewById(R.id.comment_container);

        setupLoadingView();

        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // With five or fewer comments all of them are already inline, so the footer click
                // does nothing.
                if (commentCount > 5) {
                    PingbackSender.sendClickPingback(PingbackConstants.CLICK, rpage,
                            rblock, "comm_more", bookId);
                    CartoonUiUtils.openCommentList(mContext, bookId, isVipOnly);
                }
            }
        });
        inputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast requires the view to be created with an Activity context; a non-empty
                // hint is passed on to the input screen.
                if (TextUtils.isEmpty(inputHint))
                    ComicCommentInputActivity.start((Activity)mContext, bookId, FlatComicCommentView.this.isFakeWriteEnabled());
                else
                    ComicCommentInputActivity.startWithHint((Activity)mContext, bookId, FlatComicCommentView.this.isFakeWriteEnabled(), inputHint);
            }
        });
    }

    private boolean isFakeWriteEnabled() {
        return displayModel != null && displayModel.isFakeWriteEnable();
    }

    /**
     * A null list is treated as a failed load: input hidden and loading type 3; otherwise the rows
     * and the footer are rebuilt with the count known so far.
     */
    @Override
    public void onCommentsLoaded(List<FlatCommentBean> comments) {
        this.comments = comments;
        if (this.comments == null) {
            inputView.setVisibility(View.GONE);
            setLoadingType(3);
        } else {
            inputView.setVisibility(View.VISIBLE);
            hideLoading();
            refreshCommentItems();
            updateFooterState(commentCount);
        }
        updateVisibility();
    }

    void hideLoading() {
        if (loadingView != null)
            loadingView.hide();
    }

    /**
     * Rebuilds the inline rows from comments; does nothing when the list is null, so callers can
     * call it freely.
     */
    void refreshCommentItems() {
        if (comments == null || commentContainer == null)
            return;

        commentContainer.setVisibility(VISIBLE);
        commentContainer.removeAllViews();
        // Right after removeAllViews this is 0, so the loop below creates one new item per shown
        // comment.
        int childCount = commentContainer.getChildCount();

        // at most 5 comments are shown inline
        int contentCount;
        // Caps the rows at five, e.g. 8 comments give 5 rows and 3 comments give 3.
        if (comments.size() <= 5) {
            contentCount = comments.size();
        } else {
            contentCount = 5;
        }

        if (childCount > contentCount) {
            commentContainer.removeViews(0, childCount - contentCount);
        } else if (childCount < contentCount) {
            for (int i = 0; i < contentCount - childCount; i++) {
                FlatComicCommentItem item = new FlatComicCommentItem(mContext);
                item.setItemClickListener(this);
                commentContainer.addView(item);
            }
        }

        // Row i shows comments.get(i); the divider line is hidden on the first row only.
        for (int i = 0; i < commentContainer.getChildCount(); i++) {
            ((FlatComicCommentItem)commentContainer.getChildAt(i)).setData(comments.get(i));
            ((FlatComicCommentItem)commentContainer.getChildAt(i)).setLineVisable(i == 0 ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Hides input, footer and rows, leaving only the loading view in its type 2 error state.
     */
    @Override
    public void getFlatCommentError() {
        setLoadingType(2);
        inputView.setVisibility(View.GONE);
        footerView.setVisibility(View.GONE);
        commentContainer.setVisibility(View.GONE);
    }

    /**
     * State 0 hides the footer, 1 shows the count link or the no-more text with 30dp top and
     * bottom padding, 2 shows the empty-list text with 15dp top and 40dp bottom padding.
     */
    void setFooterState(int state) {
        if (footerView != null) {
            if (state == 2) {
                footerView.setVisibility(VISIBLE);
                footerView.setPadding(footerView.getPaddingLeft(),
                        DensityUtils.dip2px(mContext, 15),
                        footerView.getPaddingRight(),
                        DensityUtils.dip2px(mContext, 40));
                footerView.setText("空空哒好寂寞呀~(Ｔ▽Ｔ)~");
                footerView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
            } else if (state == 0) {
                footerView.setVisibility(GONE);
            } else if (state == 1) {
                footerView.setVisibility(VISIBLE);
                footerView.setPadding(footerView.getPaddingLeft(),
                        DensityUtils.dip2px(mContext, 30),
                        footerView.getPaddingRight(),
                        DensityUtils.dip2px(mContext, 30));
                // Only a total above five adds the arrow and the formatted count, matching the
                // click rule in initView.
                if (commentCount > 5) {
                    String num = "查看全部" + CountFormatUtils.formatCount(commentCount) + "条评论";
                    footerView.setText(num);
                    footerView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
                } else {
                    footerView.setText("(=ﾟДﾟ=)没有更多咯~");
                    footerView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
            }
        }
    }

    /**
     * Stores the count, updates the footer only once a list is loaded, and reports at least 0 to
     * listeners.
     */
    @Override
    public void onCommentCountChanged(int commentCount) {
        this.commentCount = commentCount;
        if (comments != null)
            updateFooterState(this.commentCount);

        notifyCommentCount(commentCount < 0 ? 0 : commentCount);
    }

    /**
     * Maps the count to a footer state: negative gives 0, zero gives 2, positive gives 1.
     */
    private void updateFooterState(int commentCount) {
        if (commentCount < 0)
            setFooterState(0);
        else {
            if (commentCount == 0)
                setFooterState(2);
            else
                setFooterState(1);
        }
    }

    /**
     * Notifies listeners first, then adjusts the count and the shown rows, then shows a success
     * toast.
     */
    @Override
    public void onCommentDeleted(FlatCommentBean commentBean) {
        if (mContext != null && mContext instanceof Callback2)
            ((Callback2)mContext).onCommentDeleted(commentBean);
        if (callback != null)
            callback.onCommentDeleted(commentBean);

        // The decrement is clamped at zero, so an unknown count of -1 becomes -2 and then 0, and
        // the footer then shows the empty state.
        commentCount--;
        commentCount = commentCount < 0 ? 0 : commentCount;
        onCommentCountChanged(commentCount);
        // The row list is rebuilt only if the deleted bean is in the current list, as matched by
        // contains.
        if (comments != null && comments.contains(commentBean)) {
            comments.remove(commentBean);
            refreshCommentItems();
        }

        ToastUtils2.defaultToast(mContext, "删除成功");
    }

    /**
     * Chooses between a retry-later message and a no-network message based on current
     * connectivity.
     */
    @Override
    public void onCommentDeleteError(FlatCommentBean commentBean) {
        ToastUtils2.defaultToast(mContext, NetworkUtil.isNetAvailable(mContext) ? "删除失败，请稍后重试" : "网络未连接，请检查网络设置");
    }

    /**
     * Applies the model to this view's visibility before forwarding it to the registered callback.
     */
    @Override
    public void onModelChanged(@Nullable ContentControlModel model) {
        displayModel = model;

        updateVisibility();


        if (callback != null) {
            callback.onModelChanged(model);
        }
    }

    /**
     * onCommentsLoaded calls this too, so the model, not the load result, decides whether the view
     * is shown.
     */
    private void updateVisibility() {
        if (displayModel != null && displayModel.isContentDisplayEnable()) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Notifies the host Context when it implements Callback2 and then the registered callback.
     */
    void notifyCommentAdded(FlatCommentBean commentBean) {
        if (mContext != null && mContext instanceof Callback2)
            ((Callback2)mContext).onCommentAdded(commentBean);
        if (callback != null)
            callback.onCommentAdded(commentBean);
    }

    void notifyCommentCount(int commentCount) {
        if (mContext != null && mContext instanceof Callback2)
            ((Callback2)mContext).onCommentCountChanged(commentCount);
        if (callback != null)
            callback.onCommentCountChanged(commentCount);
    }

    /**
     * Only forwards to the presenter if one was created; the view does not recreate it afterwards
     * except through attach or requestData.
     */
    public void destroy() {
        if (presenter != null)
            presenter.onDestroy();
    }

    /**
     * Implemented by the host Context or a separately registered listener to follow model, count
     * and list changes.
     */
    public interface Callback2 {
        void onModelChanged(@Nullable ContentControlModel model);

        void onCommentDeleted(FlatCommentBean commentBean);

        void onCommentCountChanged(int commentCount);

        void onCommentAdded(FlatCommentBean commentBean);
    }

    /**
     * Puts the new comment at the top and re-renders through onCommentsLoaded, which also shows
     * the input and hides the loading view.
     */
    public void addComment(String storyline, String comment) {
        FlatCommentBean bean = FlatCommentBean.createBean(bookId, storyline, comment);
        if (comments == null) {
            comments = new ArrayList<>();
        }
        comments.add(0, bean);
        onCommentsLoaded(comments);
        // An unknown count is left unknown, so the footer stays hidden; a known count of 5 becomes
        // 6 and the footer switches to the count link.
        if (commentCount >= 0) {
            commentCount++;
            onCommentCountChanged(commentCount);
        }

        notifyCommentAdded(bean);
    }

    /**
     * Shows a one-button dialog whose action is delete for the user's own comment and report
     * otherwise, chosen by isDelete.
     */
    @Override
    public void onCommentLongClick(final FlatCommentBean bean, final boolean isDelete) {
        if (!dialogEnabled)
            return;

        // The dialog is created once and reused; each long click replaces its positive button
        // listener with one bound to the new bean.
        if (dialog == null)
            dialog = new CartoonDialogDefault(mContext);
        dialog.setPositiveButton(isDelete ? "删除" : "举报", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    if (isDelete) {
                        if (presenter != null)
                            presenter.deleteComment(bean, isVipOnly);
                    } else {
                        ComicCommentReportActivity.start(getContext(), bean.getId());
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onContentExpand(FlatCommentBean bean) {
    }

    /**
     * A null bean is reported with an empty id.
     */
    @Override
    public void onContentClick(FlatCommentBean bean) {
        String commentId = bean == null ? "" : bean.getId();
        PingbackSender.sendClickPingback(PingbackConstants.CLICK, rpage, rblock, "comm_check", commentId);
    }

    /**
     * The like and its pingback are sent only when a presenter exists.
     */
    @Override
    public void onLikeChanged(FlatCommentBean bean) {
        if (presenter != null) {
            presenter.likeComment(bean, bookId, isVipOnly);
            PingbackSender.sendClickPingback(PingbackConstants.CLICK, rpage, rblock, "comm_like", bean.getId());
        }
    }
}
