/*
 * A ComponentHandler that links action strings to comment, reply, report, danmu-input, feed-detail
 * and manga screens, and gives each call a MarchResult through March under the request's caller
 * id. Page ids for those screens are registered once in a static block when the class loads. Most
 * branches start an activity or build a view or fragment, then deliver SUCCESS at once.
 * "first_page_comment" instead loads data on a background stream and delivers later. An action
 * that matches no branch returns false, so the request is not handled here.
 */
package com.iqiyi.acg.commentcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.util.Pair;

import com.iqiyi.acg.commentcomponent.activity.ComicCommentDetailActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentInputActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicCommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.ComicDanmuInputActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentChildListActivity;
import com.iqiyi.acg.commentcomponent.activity.CommentReportActivity;
import com.iqiyi.acg.commentcomponent.activity.LongFeedDetailActivity;
import com.iqiyi.acg.commentcomponent.activity.MangaCommentListActivity;
import com.iqiyi.acg.commentcomponent.activity.manga.MangaRecommendActivity;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListActivity;
import com.iqiyi.acg.commentcomponent.comic.ComicCommentListView;
import com.iqiyi.acg.commentcomponent.comic.FlatComicCommentView;
import com.iqiyi.acg.commentcomponent.ui.CommentInputDialogFragment;
import com.iqiyi.acg.commentcomponent.ui.CommentPictureDialog;
import com.iqiyi.acg.commentcomponent.ui.detail.CommentDetailFragment;
import com.iqiyi.acg.commentcomponent.ui.manga.MangaCommentChildListActivity;
import com.iqiyi.acg.commentcomponent.ui.manga.MangaCommentListFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.dataloader.beans.comment.FlatAllCommentListBean;
import com.iqiyi.dataloader.beans.comment.comic.FlatCommentBean;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.providers.comment.FlatCommentNetWorkProvider;
import com.iqiyi.dataloader.utils.FeedCommentGuidesManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

import org.velreren.basecore.reliance.RelianceConvertTool;

public class ComicCommentComponent implements ComponentHandler {
    /**
     * Created on first use by getCommentProvider and then reused; only the first-page comment load
     * uses it.
     */
    private FlatCommentNetWorkProvider commentProvider;

    static {
        // Runs once at class load, before any onCall. Each screen is keyed by its simple class
        // name and mapped to a page id: fixed strings for some screens and registry constants for
        // the rest.
        RPageRegistry.registerRPage(ComicCommentInputActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicDanmuInputActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicCommentDetailActivity.class.getSimpleName(), "commhm");
        RPageRegistry.registerRPage(ComicCommentReportActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(CommentChildListActivity.class.getSimpleName(), RPageRegistry.commentDetail);
        RPageRegistry.registerRPage(CommentReportActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicCommentListActivity.class.getSimpleName(), RPageRegistry.commentHm);

        // Dialogs and fragments are given ignoreRPage, while full activities are given real page
        // ids.
        RPageRegistry.registerRPage(CommentPictureDialog.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CommentDetailFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(CommentInputDialogFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(PinCommentDialog.class.getSimpleName(), RPageRegistry.ignoreRPage);
        //feed详情页hm
        RPageRegistry.registerRPage(LongFeedDetailActivity.class.getSimpleName(), "feeddetail");
    }

    @Override
    public String getName() {
        // The component name this handler reports through ComponentHandler.
        return "COMIC_COMMENT_DETAIL";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    @Override
    public boolean onCall(MarchRequest marchRequest) {
        // With no action in the request, the action comes from the params' "ACTION" (the photo browser).
        return onCall(marchRequest, marchRequest.getContext(), marchRequest.getExtra("ACTION", ""), marchRequest.getParams());
    }

    @Override
    public boolean onCall(final MarchRequest marchRequest, Context context, String s, Bundle bundle) {
        if (TextUtils.equals(s, "ACTION_COMIC_COMMENT_LIST")) {
            openComicCommentList(marchRequest.getContext(), marchRequest.getParams());
            // SUCCESS with a null payload is sent as soon as startActivity returns, not when the
            // opened screen finishes.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_GET_FLAT_COMMENT_VIEW")) {
            // The payload is a new view built on the given context; a new instance is made on
            // every call.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new FlatComicCommentView(context), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_FEED_DETAIL")) {
            openFeedDetail(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_COMIC_COMMENT_DETAIL")) {
            openComicCommentDetail(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_COMIC_COMMENT_CHILD_LIST")) {
            openChildCommentList(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_REPORT")) {
            openCommentReport(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "START_DANMU_INPUT")) {
            openDanmuInput(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "START_COMMENT_INPUT")) {
            // SUCCESS goes out before the bundle is checked. With a null bundle the caller still
            // sees success, but no screen opens.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            if (bundle == null) {
                return true;
            }
            FeedModel feedModel = (FeedModel) bundle.getSerializable("FEED_MODEL");

            // Without FEED_MODEL, the whole bundle goes to the generic input screen. With one, the
            // feed id is passed twice, together with its uid, the fixed argument 8 and a hint
            // string from resources.
            if (feedModel == null) {
                openCommentInput(context, bundle);
            } else {
                // The shared guides manager is given the feed's topic id before the input screen
                // starts.
                FeedCommentGuidesManager.getInstance().setCurrentTopicId(feedModel.getTopicId());
                // The request context must be an Activity here; any other context fails on this
                // cast.
                ComicCommentInputActivity.start((Activity) marchRequest.getContext(),
                        "" + feedModel.getFeedid(), "" + feedModel.getFeedid(), "" + feedModel.getUid(), 8,
                        true, RelianceConvertTool.getString(com.iqiyi.commonwidget.R.string.comment_input_hint_cartoon), true);
                // The static content pair is reset to an empty pair after the start call.
                ComicCommentInputActivity.sContentPair = new Pair<>(null, null);
            }
            return true;
        } else if (TextUtils.equals("first_page_comment", s)) {
            // A null bundle ends the request with CANCEL, so no network call is made.
            if (bundle == null) {
                March.deliverResult(marchRequest.getCallerId(),
                        new MarchResult(null, MarchResult.ResultType.CANCEL));
                return true;
            }
            String episodeId = bundle.getString("EPISODE_ID");
            // Requests page 1 with 10 items for EPISODE_ID. RxUtils.asyncTransformer decides the
            // threads. The method returns true straight away, and the result reaches the caller
            // later through the observer.
            getCommentProvider().loadFlatComments(episodeId, 1, 10)
                    .compose(RxUtils.asyncTransformer())
                    .subscribe(new Observer<FlatAllCommentListBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(FlatAllCommentListBean flatAllCommentListBean) {

                            // Each emitted page is delivered as a SUCCESS payload, so a stream
                            // with one item gives the caller one delivery.
                            March.deliverResult(marchRequest.getCallerId(),
                                    new MarchResult(flatAllCommentListBean, MarchResult.ResultType.SUCCESS));
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Any load error is reported as FAIL with a null payload. The
                            // throwable itself is not passed on.
                            March.deliverResult(marchRequest.getCallerId(),
                                    new MarchResult(null, MarchResult.ResultType.FAIL));
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
            return true;
        } else if (TextUtils.equals(s, "comment_list_view")) {
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(new ComicCommentListView(context), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_MANGA_COMMENT_LIST_FRAGMENT")) {
            // The fragment is built from the bundle argument, and that fragment object is the
            // result payload.
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(MangaCommentListFragment.newInstance(bundle), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "action_manga_comment_list")) {
            // This branch and "comment_recommend_manga" share openMangaPage and differ only in the
            // activity class.
            openMangaPage(marchRequest.getContext(), MangaCommentListActivity.class, marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "ACTION_MANGA_COMMENT_CHILD_LIST")) {
            openMangaChildCommentList(marchRequest.getContext(), marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(s, "comment_recommend_manga")) {
            openMangaPage(marchRequest.getContext(), MangaRecommendActivity.class, marchRequest.getParams());
            March.deliverResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }
        // Returning false tells the caller that this component did not handle the action.
        return false;
    }


    /**
     * Does nothing unless the context is an Activity and the bundle is non-null. The source
     * activity is stored in a static WeakReference, so the input screen can reach it without
     * keeping it alive. Starting with request code 0 sends the result back to that activity's
     * onActivityResult.
     */
    private void openCommentInput(Context context, Bundle bundle) {
        if (context instanceof Activity && bundle != null) {
            Activity activityInstance = (Activity) context;
            ComicCommentInputActivity.mSourceActivity = new WeakReference<>(activityInstance);
            Intent intent = new Intent(context, ComicCommentInputActivity.class);
            intent.putExtras(bundle);
            activityInstance.startActivityForResult(intent, 0);
            activityInstance.overridePendingTransition(-1, -1);
        }
    }


    /**
     * Lazy creation and reuse of a single provider per component instance.
     */
    private FlatCommentNetWorkProvider getCommentProvider() {
        if (commentProvider == null) {
            commentProvider = new FlatCommentNetWorkProvider();
        }
        return commentProvider;
    }

    private void openChildCommentList(Context context, Bundle bundle) {
        // The bundle is stored whole as one extra under PARENT_COMMENT, so the receiving screen
        // reads it as a nested Bundle.
        Intent intent = new Intent(context, CommentChildListActivity.class);
        intent.putExtra("PARENT_COMMENT", bundle);
        if (!(context instanceof Activity)) {
            // FLAG_ACTIVITY_NEW_TASK is needed when starting an activity from a context that is
            // not an Activity, such as the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }



    private void openMangaChildCommentList(Context context, Bundle bundle) {
        Intent intent = new Intent(context, MangaCommentChildListActivity.class);
        // As for the other reply list, the bundle goes nested under "PARENT_COMMENT".
        intent.putExtra("PARENT_COMMENT", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Extras are copied flat into the intent. A null bundle opens the list with no extras, and no
     * new-task flag is ever added.
     */
    private void openComicCommentList(Context context, Bundle bundle){
        Intent intent = new Intent(context, ComicCommentListActivity.class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * A null bundle opens nothing. Missing keys read as 0 or false. KEY_IS_FAKE is passed on as
     * the showSendDanmu argument, and the context is cast to Activity.
     */
    public static void openDanmuInput(Context context, Bundle bundle) {
        if (bundle != null) {
            String comicId = bundle.getString("COMIC_ID");
            String episodeId = bundle.getString("EPISODE_ID");
            int progress = bundle.getInt("PROGRESS");

            boolean defaultDanmu = bundle.getBoolean("DEFAULT_DANMU");
            boolean showSendDanmu = bundle.getBoolean("KEY_IS_FAKE");
            ComicDanmuInputActivity.start((Activity) context, comicId, episodeId, progress, defaultDanmu, showSendDanmu);
        }
    }

    public static void openFeedDetail(Context context, Bundle bundle) {
        if (bundle != null) {
            Intent intent = new Intent(context, LongFeedDetailActivity.class);
            // With IS_BACK_TO_DETAIL set, CLEAR_TOP and SINGLE_TOP make an existing detail
            // instance in the task come to the front, and the activities above it close, instead
            // of a second copy being stacked.
            if(bundle.getBoolean("IS_BACK_TO_DETAIL", false)){
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            }
            // The whole bundle is nested under VIEW_DATA rather than copied as separate extras.
            intent.putExtra("VIEW_DATA", bundle);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Shared launcher: the target class comes from the caller, extras are copied flat when a
     * bundle exists, and the new-task flag is added for non-Activity contexts.
     */
    private static void openMangaPage(Context context, Class<? extends Activity> page, Bundle bundle) {
        Intent intent = new Intent(context, page);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * A null context, a null bundle or a missing COMMENT_BEAN makes this return without opening
     * anything. Its onCall branch still delivers SUCCESS in those cases.
     */
    public static void openComicCommentDetail(Context context, Bundle bundle) {
        if (context == null || bundle == null) {
            return;
        }
        FlatCommentBean commentBean = (FlatCommentBean) bundle.getSerializable("COMMENT_BEAN");

        if (commentBean == null) {
            return;
        }
        Intent intent = new Intent(context, ComicCommentDetailActivity.class);
        // Once COMMENT_BEAN is known to be present, the full bundle, bean included, is passed on
        // under VIEW_DATA.
        intent.putExtra("VIEW_DATA", bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Only REPORT_ID and REPORT_TYPE are copied into the intent. A null or empty REPORT_ID opens
     * nothing, while a missing REPORT_TYPE is passed on as null.
     */
    public static void openCommentReport(Context context, Bundle bundle) {
        if (bundle != null) {
            String reportId = bundle.getString("REPORT_ID");
            String reportEventType = bundle.getString("REPORT_TYPE");
            if (!TextUtils.isEmpty(reportId)) {
                Intent intent = new Intent(context, CommentReportActivity.class);
                intent.putExtra("REPORT_ID", reportId);
                intent.putExtra("REPORT_TYPE", reportEventType);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        }
    }
}
