/*
 * Shows the nested replies under one comment and pages in more of them on demand.
 * setData(ContentListBean) records the parent author's uid and delegates to
 * setData(ChildrenListBean). That method grows or shrinks a pool of ViewerVideoCommentChildItem
 * rows to match the reply list and sets the expand or collapse control. Tapping the control either
 * collapses back to the first two replies or fetches the next page through CommentFeedService on
 * an IO thread. The new page is merged into the shared childrenData and rebound on the main
 * thread. pageNum and commentId carry paging state between these calls, and the request
 * subscription is disposed on completion, on error or on detachment.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.runtime.animation.ClientInfo;
import com.iqiyi.acg.runtime.base.AcgBaseMvpModulePresenter;
import com.iqiyi.acg.runtime.basemodules.DeviceIds;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AppInitializer;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.iface.CommentActionCallback;
import com.iqiyi.commonwidget.comment.CommentContentListener;
import com.iqiyi.dataloader.apis.CommentFeedService;
import com.iqiyi.dataloader.beans.comment.CommentDetailModel;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;

public class ViewerVideoCommentReplyContainer extends FrameLayout {

    LinearLayout containerView;


    TextView moreView;
    /**
     * 含所有的子评论的layout
     */
    LinearLayout childContainer;

    private View itemView;
    private Context context;
    private CommentFeedService apiCommentServer;

    private CommentActionCallback itemListener;
    //记录评论数量
    int replyCount;
    CommentDetailModel.ContentListBean.ChildrenListBean childrenData;
    /**
     * Overwritten during each bind with the entityId of each filled row in turn, so it ends as the
     * last reply's id and is sent as commentId in the next page request.
     */
    String commentId;
    /**
     * Next page to request: it starts at 1, advances only after a non-empty page arrives, and
     * resets to 1 on collapse. Page 1 replaces the list, and later pages append to it.
     */
    int pageNum = 1;
    /**
     * The parent author's uid, passed to every child row; it is empty when the parent has no user
     * info or setData got null.
     */
    String commentUid;


    public ViewerVideoCommentReplyContainer(@NonNull Context context) {
        this(context, null);
    }

    public ViewerVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewerVideoCommentReplyContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
       this.context = context;
        if (context != null && (context instanceof CommentActionCallback)) {
            setIVerticalVideoCommentItem(((CommentActionCallback) context));
        }
        itemView = LayoutInflater.from(this.context).inflate(R.layout.view_vertical_video_comment_reply_container, this);
        initViews();
    }

    public CommentFeedService getApiCommentServer() {
        // The service is created on first use and cached for later requests.
        if (apiCommentServer == null) {
            apiCommentServer = AcgApiFactory.createApi(CommentFeedService.class, PlayerConfigHelper.getPlayerCoreId());
        }
        return apiCommentServer;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        containerView = itemView.findViewById(R.id.conteiner);
        moreView = itemView.findViewById(R.id.more);
        childContainer = itemView.findViewById(R.id.child_container);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRetry is called on every tap, before deciding whether to collapse or load.
                if (itemListener!=null){
                    itemListener.onRetry();
                }
                // When every reply already has a row, the tap collapses to the first two replies,
                // resets paging and rebinds. For example, total 5 with 2 rows requests page 1 with
                // pageSize 8; after that, 5 rows make the next tap collapse.
                if (childContainer.getChildCount() >= childrenData.getTotal()){
                    childrenData.setContentList(childrenData.getContentList().subList(0, 2));
                    pageNum = 1;
                    setData(childrenData);
                }else {
                    HashMap<String, String> params = buildRequestParams(context);
                    if (params != null) {
                        params.put("agentType", "115");
                        params.put("pageSize", "8");
                        params.put("pageNum", "" + pageNum);
                        params.put("commentId", commentId);
                    }
                    // The request runs on the IO scheduler, and results are delivered on the main
                    // thread so onNext can touch views.
                    AcgHttpUtil.callForData(getApiCommentServer().getCommentReplies(params))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Observer<CommentDetailModel>() {
                                @Override
                                public void onSubscribe(Disposable d) {
                                    disposable = d;
                                }

                                @Override
                                public void onNext(CommentDetailModel feedModel) {
                                    // A null or empty page changes nothing, including pageNum, so
                                    // the next tap asks for the same page again.
                                    if (feedModel!=null && feedModel.getContentList() != null && feedModel.getContentList().size() > 0) {
                                        if (pageNum==1) {
                                            childrenData.setContentList(feedModel.getContentList());
                                        }else{
                                            childrenData.getContentList().addAll(feedModel.getContentList());
                                        }
                                        // The total is refreshed from the server, so the collapse
                                        // and expand decisions in setData use the latest count.
                                        childrenData.setTotal(feedModel.getTotal());
                                        pageNum++;
                                        replyCount = childrenData.getContentList().size();
                                        setData(childrenData);
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {
                                    RxUtils.dispose(disposable);
                                }

                                @Override
                                public void onComplete() {
                                    RxUtils.dispose(disposable);
                                }
                            });
                }
            }
        });
    }

    void setMoreDrawableIcon(boolean more){
        // true selects the arrow shown while more replies can be loaded, and false the arrow shown
        // for collapsing. Bounds are set by hand because setCompoundDrawables draws with the
        // drawable's existing bounds.
        Drawable drawable = getResources().getDrawable(more ? R.drawable.ca_player_arrow : R.drawable.ca_player_arrow_top);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        moreView.setCompoundDrawables(null, null, drawable, null);

    }


    /**
     * Holds only the latest request's subscription; each new request overwrites it, so detaching
     * disposes just that one.
     */
    Disposable disposable;
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing on detach stops a late response from rebinding a view that has left the
        // window.
        RxUtils.dispose(disposable);
    }

    public void setIVerticalVideoCommentItem(CommentActionCallback call) {
        itemListener = call;
    }

    public void setData(CommentDetailModel.ContentListBean data){
        // Hides the container and clears the uid, but leaves childrenData and the existing rows
        // untouched.
        if (data==null){
            commentUid = "";
            setVisibility(GONE);
            return;
        }
        String lUid = "";
        if (data.getUserInfo()!=null){
            lUid = data.getUserInfo().getUid();
        }
        commentUid = lUid;
        setData(data.getChildrenList());
    }

    @SuppressLint("SetTextI18n")
    public void setData(CommentDetailModel.ContentListBean.ChildrenListBean data) {
        childrenData = data;
        // Data counts as empty when it is null, or when the total is 0 or less and there is no
        // list. For example, total 3 with a null list is shown and gets an empty list so its size
        // can be read; total 0 with a one-item list is still shown.
        boolean isEmptyData = childrenData == null || (childrenData.getTotal() <= 0 && childrenData.getContentList() == null);
        if (!isEmptyData && childrenData.getTotal() > 0 && childrenData.getContentList() == null) {
            childrenData.setContentList(new ArrayList<>());
        }
        setVisibility(isEmptyData ? GONE : VISIBLE);
        if(!isEmptyData) {
            int replySize = childrenData.getContentList().size();
            int childCount = childContainer.getChildCount();
            // Rows are reused: missing rows are appended and surplus rows are removed from the
            // end. For example, 2 rows and 10 replies add 8 rows, and 10 rows and 2 replies remove
            // the last 8.
            if (childCount < replySize) {
                for (int i = 0; i < replySize - childCount; i++) {
                    ViewerVideoCommentChildItem childItem = new ViewerVideoCommentChildItem(context);
                    childContainer.addView(childItem, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
            } else if (childCount > replySize) {
                for (int i = 0; i < childCount - replySize; i++) {
                    childContainer.removeViewAt(childContainer.getChildCount() - 1);
                }
            }

            // After the reconcile the row count equals the reply count, so every row is rebound
            // with its reply and the parent uid.
            for (int i = 0; i < childContainer.getChildCount(); i++) {
                if (i < childrenData.getContentList().size()) {
                    commentId ="" + childrenData.getContentList().get(i).getEntityId();
                    ((ViewerVideoCommentChildItem) (childContainer.getChildAt(i))).setData(childrenData.getContentList().get(i), commentUid, true);
                }
            }
            // The control shows when the total exceeds 2 or rows are fewer than the total. For
            // example, total 2 with 2 rows hides it, while total 3 with 3 rows shows it for
            // collapsing.
            moreView.setVisibility(childrenData.getTotal() > 2 || childContainer.getChildCount()<childrenData.getTotal() ? VISIBLE : GONE);
            String retry = "收起";
            // Once rows reach the total, the control offers collapse with the top arrow; otherwise
            // it offers loading more with the down arrow and the expand label.
            if (childContainer.getChildCount() >= childrenData.getTotal()){
                setMoreDrawableIcon(false);
                retry = "收起";
            }else{
                setMoreDrawableIcon(true);
                retry = "展开更多回复";
            }
            moreView.setText(retry);
        }
    }


    public void setReplyContainerListener(CommentContentListener listener) {

    }

    /**
     * Builds the shared request fields; the user id and auth cookie are added only when logged in.
     * If a call in the try block throws, the trace is printed and the map is returned with
     * whatever was already added.
     */
    protected final HashMap<String, String> buildRequestParams(Context context) {
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("agentVersion", ClientInfo.appVersion);
        paramMap.put("srcPlatform", ClientInfo.platformId);
        paramMap.put("appVer", ClientInfo.appVersion);
        paramMap.put("targetX", "app");
        paramMap.put("appChannel", AppInitializer.getExportKey());

        try {
            paramMap.put("qiyiId", DeviceIds.getChannel(context));
            if (UserInfoModule.isLogin()) {
                paramMap.put("userId", UserInfoModule.getUserId());
                paramMap.put("authCookie", UserInfoModule.getAuthCookie());
            }
            paramMap.put("targetX", "app");
            paramMap.put("timeStamp", "" + AcgBaseMvpModulePresenter.getVerifyTimeStamp());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramMap;
    }

}
