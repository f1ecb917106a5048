/*
 * Routes cross-module March calls for the comic module, each named by an action string, to screen
 * launches, background database and cache jobs, and download-manager or reader commands. When the
 * class loads, a static block registers a page value for each of its screens in RPageRegistry.
 * Three static fields hold the open reader, the open capture screen and the last reader launch
 * time; the reader and capture branches read or clear them. Many branches send a SUCCESS
 * MarchResult to the request's caller id and return true, some send nothing, and an unknown action
 * returns false.
 */
package com.iqiyi.acg.comic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.api.AcgApiFactory;
import com.iqiyi.acg.biz.cartoon.database.CartoonDatabaseManager;
import com.iqiyi.acg.biz.cartoon.database.bean.comic.ComicCatalogDBean;
import com.iqiyi.acg.biz.cartoon.database.dao.CartoonDao;
import com.iqiyi.acg.comic.cdetail.FlatComicDetailActivity;
import com.iqiyi.acg.comic.cdetail.authors.AuthorWorksListActivity;
import com.iqiyi.acg.comic.cdetail.authors.detail.AuthorDetailActivity;
import com.iqiyi.acg.comic.cdownload.manage.AcgComicDownloadManageFragment;
import com.iqiyi.acg.comic.cdownload.manage.AcgDownloadManageActivity;
import com.iqiyi.acg.comic.cdownload.select.AcgComicDownloadSelectActivity;
import com.iqiyi.acg.comic.cdownloader.ComicDownloadManager;
import com.iqiyi.acg.comic.cpreview.ComicPreviewActivity;
import com.iqiyi.acg.comic.creader.AcgCReaderActivity;
import com.iqiyi.acg.comic.creader.CacheCleaner;
import com.iqiyi.acg.comic.creader.ReaderSettings;
import com.iqiyi.acg.comic.creader.ReadModeManager;
import com.iqiyi.acg.comic.creader.core.SwitcherFragment;
import com.iqiyi.acg.comic.creader.core.pagerview.ReadHorizontalFragment;
import com.iqiyi.acg.comic.creader.core.recyclerview.ReadVerticalFragment;
import com.iqiyi.acg.comic.creader.pay.refactor.ReaderPayActivity;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.action.ReaderPayActionFragment;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.assets.AssetsFragment;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.mio.MioFragment;
import com.iqiyi.acg.comic.creader.pay.refactor.fragment.recommend.RecommendReaderFragment;
import com.iqiyi.acg.comic.creader.task.ReaderTaskFragment;
import com.iqiyi.acg.comic.fragment.ComicDetailHeadFragment;
import com.iqiyi.acg.comic.fragment.ComicInfoBriefFragment;
import com.iqiyi.acg.comic.fragment.EpisodeCatalogFragment;
import com.iqiyi.acg.comic.fragment.LoginRewardSuccessDialog;
import com.iqiyi.acg.comic.fragment.MonthlyTicketPageFragment;
import com.iqiyi.acg.comic.fragment.RewardGiftPageFragment;
import com.iqiyi.acg.comic.scapture.AcgCReaderCaptureActivity;
import com.iqiyi.acg.comic.ticket.MonthlyTicketActivity;
import com.iqiyi.acg.comic.ticket.RewardInputDialogFragment;
import com.iqiyi.acg.comic.ticket.TickeBuyActivity;
import com.iqiyi.acg.comic.ticket.TicketGiftActivity;
import com.iqiyi.acg.comic.ticket.TicketVoteDialogActivity;
import com.iqiyi.acg.comic.ticket.TicketVotePresenter;
import com.iqiyi.acg.componentmodel.userinfo.IUserInfoUpdateListenerListener;
import com.iqiyi.acg.config.PlayerConfigHelper;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.runtime.FlutterHelper;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodel.ABTest;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.http.AcgHttpUtil;
import com.iqiyi.acg.runtime.comiccutbabel.CutTimeRecorder;
import com.iqiyi.acg.runtime.config.SessionStore;
import com.iqiyi.acg.runtime.juliang.LoginGiftJuliangDialog;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.dataloader.apis.ComicApi;
import com.iqiyi.dataloader.providers.ComicProviderDelegate;
import com.iqiyi.passportsdk.register.LoginCallback;
import com.iqiyi.psdk.base.PassportSdkFacade;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcgComicComponent implements ComponentHandler {

    /**
     * Reader instance that a new reader launch finishes first and that
     * ACTION_SWITCH_CREADER_INPUT_STATE toggles; ACTION_EXIT sets it to null, so every use here
     * checks for null.
     */
    public static AcgCReaderActivity currentReader;
    /**
     * Wall-clock milliseconds stamped just before the native reader is started; the Flutter reader
     * path leaves it unchanged.
     */
    public static long lastReadTime;
    /**
     * Capture screen finished by ACTION_FINISH_CAPTURE, and also by a reader launch that carries a
     * pending capture vote.
     */
    public static AcgCReaderCaptureActivity currentCaptureActivity;

    static {
        // Runs once, when the class is loaded, so every screen below is registered before any
        // action is handled; keys are simple class names, and embedded fragments mostly get
        // ignoreRPage while standalone screens get their own value or defaultRPage.
        RPageRegistry.registerRPage(AcgCReaderActivity.class.getSimpleName(), RPageRegistry.readerMg);
        RPageRegistry.registerRPage(SwitcherFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ReadVerticalFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ReadHorizontalFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(FlatComicDetailActivity.class.getSimpleName(), RPageRegistry.acnCmInfo);
        RPageRegistry.registerRPage(ComicPreviewActivity.class.getSimpleName(), RPageRegistry.cmPrev);
        RPageRegistry.registerRPage(AuthorWorksListActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        // Three entries (this one and the two ticket screens below) use string literals instead of
        // RPageRegistry constants.
        RPageRegistry.registerRPage(AcgComicDownloadSelectActivity.class.getSimpleName(), "down");
        RPageRegistry.registerRPage(AcgDownloadManageActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(AcgComicDownloadManageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AcgCReaderCaptureActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ReaderTaskFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(EpisodeCatalogFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ComicDetailHeadFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AuthorDetailActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ComicInfoBriefFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(MonthlyTicketActivity.class.getSimpleName(), "ticke");
        RPageRegistry.registerRPage(TicketGiftActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(TickeBuyActivity.class.getSimpleName(), "buyticke");
        RPageRegistry.registerRPage(TicketVoteDialogActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(ReaderPayActivity.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(MioFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(RecommendReaderFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(ReaderPayActionFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(AssetsFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(LoginRewardSuccessDialog.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(LoginGiftJuliangDialog.class.getSimpleName(), RPageRegistry.defaultRPage);
        RPageRegistry.registerRPage(MonthlyTicketPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(RewardGiftPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.registerRPage(RewardInputDialogFragment.class.getSimpleName(), RPageRegistry.defaultRPage);
    }

    /**
     * The single-argument form handles nothing; all actions go through the four-argument overload
     * below.
     */
    @Override
    public boolean onCall(MarchRequest request) {
        return false;
    }

    /**
     * Branches that end without their own return fall through to the final return true, so a true
     * result does not always mean a result was delivered to the caller.
     */
    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle bundle) {
        if (TextUtils.equals(action, "ACTION_UPDATE_AUTO_BUY")) {
            // The boolean is stored as 1 or 0, and SUCCESS is delivered at once, before the
            // background catalog write has run.
            updateAutoBuy(bundle.getString("EXTRA_COMIC_ID"), bundle.getBoolean("EXTRA_AUTO_BUY") ? 1 : 0);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_LOGIN_REWARD")) {
            // The raw list stored under "argList" is handed unchanged to the dialog, which is
            // shown with back press and outside-touch cancel both disabled.
            ArrayList list = (ArrayList) bundle.getSerializable("argList");
            LoginRewardSuccessDialog.Companion.newInstance(list).
                    disableBackPress(true).
                    setPriorityLevel(3000).
                    disableEnterAnim(false).
                    setCanceledOnTouchOutside(false).
                    disableExitAnim(false).
                    show();

            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_READER")) {
            String comicId = bundle.getString("EXTRA_COMIC_ID");
            String episodeId = bundle.getString("EXTRA_EPISODE_ID");
            String capturePendingEpisodeId = bundle.getString("EXTRA_CAPTURE_EPISODE_ID");
            String comicSource = bundle.getString(RPageRegistry.rpageValue);
            String block = bundle.getString(RPageRegistry.blockValue);
            String rseat = bundle.getString(RPageRegistry.rseatValue);
            // The read source is looked up under the registry key first and under
            // "extra_read_source" only when that is empty, so either key works for callers.
            String readSource = bundle.getString(RPageRegistry.readSource);
            if(TextUtils.isEmpty(readSource)){
                readSource = bundle.getString("extra_read_source");
            }
            // A missing page order defaults to 1.
            int pageOrder = bundle.getInt("EXTRA_PAGE_ORDER", 1);
            boolean isFromHistory = bundle.getBoolean("EXTRA_HISTORY_FIRST", false);
            boolean isFromBootUp = bundle.getBoolean("EXTRA_BOOT_UP", false);
            boolean shouldPendingCaptureVote = bundle.getBoolean("EXTRA_PENDING_CAPTURE_EPISODE", false);
            // launchFlag picks the Flutter "AcgReader" page instead of the native activity; ids
            // are passed as "" when null and booleans as strings, so isFromHistory true arrives as
            // "true", while pageOrder stays an Integer and source, block and rseat may be null.
            if (SessionStore.launchFlag) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("comicId", comicId == null ? "" : comicId);
                params.put("episodeId", episodeId == null ? "" : episodeId);
                params.put("captureId", capturePendingEpisodeId == null ? "" : capturePendingEpisodeId);
                params.put("comicSource", comicSource);
                params.put("block", block);
                params.put("rseat", rseat);
                params.put("read_source", readSource == null ? "" : readSource);
                params.put("pageOrder", pageOrder);
                params.put("historyFirst", isFromHistory + "");
                params.put("bootUp", isFromBootUp + "");
                params.put("pending", shouldPendingCaptureVote + "");
                FlutterHelper.openFlutterPage(context, "AcgReader", params);
            } else {
                // The old reader, and the capture screen when a vote is pending, are finished
                // through a posted main-thread task, and read mode is reset, before the new reader
                // starts, so the old reader does not stay open underneath the new one.
                finishActivity(currentReader);
                if (shouldPendingCaptureVote) {
                    finishActivity(currentCaptureActivity);
                }
                ReadModeManager.reset();
                Intent intent = new Intent(context, AcgCReaderActivity.class);
                // The whole bundle is copied first, and the puts below then overwrite the
                // normalized keys.
                intent.putExtras(bundle);
                // String concatenation turns a missing capture id into the text "null" rather than
                // null or "".
                intent.putExtra("EXTRA_CAPTURE_EPISODE_ID", "" + capturePendingEpisodeId);
                intent.putExtra("EXTRA_PENDING_CAPTURE_EPISODE", shouldPendingCaptureVote);
                // The reader always receives the read source under "extra_read_source", whichever
                // key supplied it.
                intent.putExtra("extra_read_source", readSource);
                intent.putExtra(RPageRegistry.rpageValue, comicSource);
                intent.putExtra(RPageRegistry.blockValue, block);
                intent.putExtra(RPageRegistry.rseatValue, rseat);
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity, such as an application context.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                lastReadTime = System.currentTimeMillis();
                context.startActivity(intent);
                // startActivity only queues the launch, so this nano timestamp is taken before the
                // reader has been created.
                AcgCReaderActivity.lastChapterSwitchNanos = System.nanoTime();
            }
            // No return here: control reaches the final return true.
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_START_DETAIL")) {
            Intent intent = new Intent(context, FlatComicDetailActivity.class);
            intent.putExtras(bundle);
            // The comic id is copied under "comicId" only when the caller supplied it; the sub
            // type defaults to 1.
            if (bundle.containsKey("EXTRA_COMIC_ID")) {
                intent.putExtra("comicId", bundle.getString("EXTRA_COMIC_ID"));
            }
            intent.putExtra("comic_sub_type", bundle.getInt("EXTRA_SUB_TYPE", 1));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_PREVIEW")) {
            Intent intent = new Intent(context, ComicPreviewActivity.class);
            // "comicId" is put before putExtras, so a "comicId" entry in the bundle overrides the
            // one copied from EXTRA_COMIC_ID; this branch delivers no result.
            intent.putExtra("comicId", bundle.getString("EXTRA_COMIC_ID"));
            intent.putExtras(bundle);
            context.startActivity(intent);
            return true;
        } else if (TextUtils.equals(action, "ACTION_START_AUTHOR")) {
            Intent intent = new Intent(context, AuthorDetailActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_CLEAR_CACHE")) {
            PassportSdkFacade.unregisterCallback(new LoginCallback() {
                @Override
                public void onSuccess() {
                    // On success, the user info refresh (with no listener) and the provider cache
                    // clear run together on an io thread, off the caller's thread.
                    Schedulers.io().scheduleDirect(() -> {
                        UserInfoModule.updateUserInfo((IUserInfoUpdateListenerListener) null);
                        ComicProviderDelegate.clearCaches();
                    });
                }

                @Override
                public void onFailed(String errorCode, String errorMessage) {

                }

                @Override
                public void onNetworkError() {

                }
            });
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_CLEAR_CACHE_FROM_VIP_WRAPPER")) {
            // Clears only the provider caches, with no user info refresh, on an io thread.
            Schedulers.io().scheduleDirect(() -> {
                ComicProviderDelegate.clearCaches();
            });
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_CLEAR_OLD_COMIC")) {
            Schedulers.io().scheduleDirect(CacheCleaner::clearOldCaches);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_CLEAR_COMIC_DATA")) {
            // A null or empty list makes clearComicData do nothing, but SUCCESS is still
            // delivered.
            ArrayList<String> ids = bundle.getStringArrayList("EXTRA_TO_DELETE");
            clearComicData(ids);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_INIT_SCREEN")) {
            // Only the caller's context is passed; the returned height is not used here.
            ScreenUtils.getStatusBarHeightFromContext(context);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_EXIT")) {
            // Drops the static reference without finishing the activity, so later input-state
            // calls become no-ops until a new reader is set.
            currentReader = null;
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_SELECT_DOWNLOAD")) {
            Intent intent = new Intent(context, AcgComicDownloadSelectActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_MANAGE_DOWNLOAD")) {
            Intent intent = new Intent(context, AcgDownloadManageActivity.class);
            // The only branch here that tolerates a null bundle.
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            context.startActivity(intent);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_DOWNLOAD_MANAGER_PAUSE_DOWNLOAD")) {
            // This and the next five branches deliver no MarchResult; the caller gets only the
            // true return.
            ComicDownloadManager.getInstance().pauseAllAsync();
            return true;
        } else if (TextUtils.equals(action, "ACTION_DOWNLOAD_MANAGER_LOAD_DATA")) {
            ComicDownloadManager.getInstance().loadData();
            return true;
        } else if (TextUtils.equals(action, "ACTION_DOWNLOAD_MANAGER_CLEAN_LOCAL_RESOURCES")) {
            ComicDownloadManager.getInstance().reloadDownloadList();
            return true;
        } else if (TextUtils.equals(action, "ACTION_SWITCH_CREADER_INPUT_STATE")) {
            boolean inputEnable = bundle.getBoolean("CREADER_INPUT_STATE", false);
            // The reader may not be open, in which case the requested state is dropped.
            if (currentReader != null) {
                currentReader.setToolbarEnabled(inputEnable);
            }
            return true;
        } else if (TextUtils.equals(action, "ACTION_CLEAR_CAPTURE_CACHE")) {
            DraftManager.getInstance().getDraftV1().clear();
            return true;
        } else if (TextUtils.equals(action, "ACTION_FINISH_CAPTURE")) {
            // The cut timer is reset before the capture screen is finished, and the finish itself
            // runs later on the main thread.
            CutTimeRecorder.reset();
            finishActivity(currentCaptureActivity);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_LOGIN_NOTIFACTION")) {
            // A new presenter is created on every call and is not kept after drawTicketCard.
            new TicketVotePresenter(context).drawTicketCard();
            return true;
        } else if (TextUtils.equals(action, "ACTION_LOGIN_NOTIFACTION2")) {
            new TicketVotePresenter(context).drawTicketCard2();
            return true;
        } else if (TextUtils.equals(action, "ACTION_TICKET_BUY")) {
            // No result is delivered here; the caller id travels to TickeBuyActivity in the
            // "marchRequest" extra.
            startTicketBuy(request);
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_CREADER_CHAPTER_AD_GROUP")) {
            // The A/B query is asynchronous, so SUCCESS is delivered before
            // ReaderSettings.readerTag is updated.
            loadReaderAdGroup();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_PAY_READER")) {
            // startPayReader delivers its own SUCCESS or CANCEL result.
            startPayReader(context, request.getCallerId(), bundle);
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * Delivers CANCEL when the context or bundle is null or either the comic or the episode id key
     * is absent; otherwise it copies the whole bundle, replaces all intent flags with NEW_TASK
     * whatever the context type, and delivers SUCCESS after starting the activity.
     */
    private void startPayReader(Context context, long callerId, Bundle bundle) {
        if (context == null || bundle == null || !bundle.containsKey("EXTRA_COMIC_ID") || !bundle.containsKey("EXTRA_EPISODE_ID")) {
            March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.CANCEL));
            return;
        }

        Intent intent = new Intent(context, ReaderPayActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        March.deliverResult(callerId, new MarchResult(null, MarchResult.ResultType.SUCCESS));
    }

    /**
     * An empty or null id is ignored. On an io thread, only the first catalog row returned for the
     * comic gets the new autoBuy value and is written back; a comic with no catalog rows is left
     * unchanged.
     */
    private void updateAutoBuy(final String comicId, final int autoBuy) {
        if (TextUtils.isEmpty(comicId)) {
            return;
        }
        Schedulers.io().scheduleDirect(() -> {
            CartoonDao dao = CartoonDatabaseManager.getInstance().getComicDao();
            List<ComicCatalogDBean> list = dao.queryComicCatalogs(comicId);
            if (list.size() <= 0) {
                return;
            }
            list.get(0).autoBuy = autoBuy;
            dao.insertComicCatalog(list.get(0));

        });
    }

    @Override
    public String getName() {
        // Name and version returned to March for this handler; these two values are constants.
        return "Acg_Comic_Component";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * Asks the server on an io thread for the "bada_reader_ad" A/B group and stores groupType in
     * ReaderSettings.readerTag; on error nothing is changed, so the tag keeps its previous value.
     */
    private void loadReaderAdGroup() {
        AcgHttpUtil.callForData(AcgApiFactory.createApi(ComicApi.class, PlayerConfigHelper.getPlayerCoreId())
                .queryAbTest(DeviceInfo.getHttpCommonParams(), "bada_reader_ad")
        ).subscribeOn(Schedulers.io()).subscribe(new Observer<ABTest>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull ABTest abTest) {
                ReaderSettings.readerTag = abTest.groupType;
            }

            @Override
            public void onError(@NonNull Throwable throwable) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Uses the request's own context rather than the context argument of onCall, and applies the
     * same NEW_TASK rule for non-Activity contexts.
     */
    private void startTicketBuy(MarchRequest request) {
        Intent intent = new Intent(request.getContext(), TickeBuyActivity.class);
        intent.putExtra("marchRequest", request.getCallerId());
        if (request.getContext() instanceof Activity) {
            request.getContext().startActivity(intent);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            request.getContext().startActivity(intent);
        }
    }

    /**
     * Skips null, finishing or destroyed activities and posts finish() to the main thread, so it
     * can be called from any thread; the finish happens after this method returns.
     */
    private void finishActivity(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        MainThreadHandler.getInstance().post(() -> {
            if (activity != null) {
                activity.finish();
            }
        });
    }

    /**
     * The same id list goes to four DAO deletes covering details, catalogs, episodes and pictures,
     * in that order, on an io thread; a null or empty list, or a null DAO, skips all of them.
     */
    private void clearComicData(ArrayList<String> ids) {
        if (!CollectionUtils.isEmpty(ids)) {
            Schedulers.io().scheduleDirect(() -> {
                CartoonDao dao = CartoonDatabaseManager.getInstance().getComicDao();
                if (dao == null) {
                    return;
                }
                dao.deleteDetailsNotIn(ids);
                dao.deleteCatalogsNotInComics(ids);
                dao.deleteEpisodesNotInComics(ids);
                dao.deletePicturesNotInComics(ids);
            });
        }
    }
}
