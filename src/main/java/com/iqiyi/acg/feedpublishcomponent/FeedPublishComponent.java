/*
 * Dispatches feed-publishing requests that arrive through March, choosing a branch in onCall by
 * comparing the action string. Most branches start a publish or edit activity with the caller's
 * Bundle copied into the intent, or call into LongFeedCacheManager, and then send a SUCCESS
 * MarchResult to the request's caller id. Before the image, share, mood and panel screens open,
 * applyBundleParams resets the static PublishDraftState and refills it from the bundle, so that
 * shared draft state is set before the screen starts. The short-video and image-editing branches
 * first go through ensureMusesLoaded, which depends on init having started loading the Muses
 * library.
 */
package com.iqiyi.acg.feedpublishcomponent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.forward.ForwardPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.pre.LongFeedPreActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.manga.MangaPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.manga.MangaPublishFragment;
import com.iqiyi.acg.feedpublishcomponent.mood.MoodPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.share.ShareToCommunityActivity;
import com.iqiyi.acg.feedpublishcomponent.video.MusesImageActivity;
import com.iqiyi.acg.feedpublishcomponent.video.VideoEditActivity;
import com.iqiyi.acg.feedpublishcomponent.video.VideoPreviewActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.VideoCoverEditActivity;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist.AiFilterFragment;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist.EmojiPageFragment;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.pagelist.EmojiPageListPopView;
import com.iqiyi.acg.feedpublishcomponent.video.record.VideoRecordActivity;
import com.iqiyi.acg.feedpublishcomponent.videofeed.VideoPickerActivity;
import com.iqiyi.acg.feedpublishcomponent.worklist.WorkHistoryFragment;
import com.iqiyi.acg.feedpublishcomponent.worklist.WorkListActivity;
import com.iqiyi.acg.feedpublishcomponent.worklist.WorkListFragment;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.upload.AcgUploadHelper;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.muses.manager.MusesLibFileManager;
import com.iqiyi.muses.resource.MusesResourceManager;
import com.iqiyi.muses.utils.MusesLogSwitcher;
import com.iqiyi.sdk.cloud.upload.api.entity.UploadResult;

import io.reactivex.Observer;

import java.io.Serializable;

import org.greenrobot.eventbus.EventBus;
import org.velreren.basecore.constant.ApplicationContext;

import muses.core.manager.MusesManager;

/**
 * Component handler named by getName; all routing happens in the four-argument onCall, while the
 * single-argument form takes no action.
 */
public class FeedPublishComponent implements ComponentHandler {
    private static String TAG = "FeedPublishComponent";
    /**
     * Static activity reference read only by ACTION_FINISH_WORK_LIST; when it is null at the time
     * the posted task runs, nothing is finished.
     */
    public static WorkListActivity workListActivity;

    static {
        // Runs once, when the class loads, mapping each screen's simple class name to a page key;
        // the two publish activities share "mkfeed", the image editor gets its own key, and the
        // listed fragments are marked IGNORE_RPAGE.
        RPageRegistry.registerRPage(LongFeedPublishActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.registerRPage(ShareToCommunityActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(LongFeedPreActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(VideoPickerActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(VideoCoverEditActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(VideoPreviewActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(VideoEditActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(MoodPublishActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(VideoRecordActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(ForwardPublishActivity.class.getSimpleName(), "mkfeed");
        RPageRegistry.registerRPage(MusesImageActivity.class.getSimpleName(), "video_editor_page");
        RPageRegistry.registerRPage(WorkListActivity.class.getSimpleName(), RPageRegistry.DEFAULT_RPAGE);
        RPageRegistry.registerRPage(WorkListFragment.class.getSimpleName(), RPageRegistry.IGNORE_RPAGE);
        RPageRegistry.registerRPage(WorkHistoryFragment.class.getSimpleName(), RPageRegistry.IGNORE_RPAGE);
        RPageRegistry.registerRPage(EmojiPageFragment.class.getSimpleName(), RPageRegistry.IGNORE_RPAGE);
        RPageRegistry.registerRPage(AiFilterFragment.class.getSimpleName(), RPageRegistry.IGNORE_RPAGE);
    }

    /**
     * Guards init so the Muses setup runs at most once per process.
     */
    private static boolean initialized = false;

    static String getTag() {
        return TAG;
    }

    /**
     * Synchronized, so concurrent callers cannot both pass the guard; a null context returns
     * without setting the flag, so a later call with a context can still initialise.
     */
    public static synchronized void init(Context context) {
        if (initialized || context == null) {
            return;
        }
        // The flag is set before the setup steps, so if any step below throws, later calls return
        // early and the setup is not attempted again.
        initialized = true;
        MusesLogSwitcher.INSTANCE.setTurnOn(true);
        // Both adapters are set on the manager before its init call below.
        MusesManager.getInstance().setConfigAdapter(new MusesConfigAdapter());
        MusesManager.getInstance().setUserIdAdapter(new MusesUserIdAdapter());
        // Initialisation uses the application-wide ApplicationContext.app rather than the passed
        // context, which is only checked for null.
        MusesManager.getInstance().init(ApplicationContext.app);
        MusesResourceManager.INSTANCE.init(ApplicationContext.app);
        // The 64-bit choice is set before loadMusesLib so the load picks the matching native
        // library set.
        MusesLibFileManager.INSTANCE.setForceUseArm64Libs(ProcessUtils2.is64Bit());

        // Loading runs without a listener acting on state changes; readiness is checked later
        // through hasLoaded in ensureMusesLoaded.
        MusesLibFileManager.INSTANCE.loadMusesLib(new com.iqiyi.muses.corefile.LoadCallback() {
            @Override
            public void onStateChanged(com.iqiyi.muses.corefile.LibState state, com.iqiyi.muses.corefile.LoadResult result) {
            }
        });
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {

        // The three cache queries return whatever LongFeedCacheManager reports, wrapped as the
        // result payload with no further processing.
        if (TextUtils.equals("ACTION_GET_CACHE_LIST", action)) {
            March.sendResult(request.getCallerId(), new MarchResult(LongFeedCacheManager.getInstance().getCachedFeeds(), MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_GET_CACHE_UNSCUUESS_COUNT", action)) {
            March.sendResult(request.getCallerId(), new MarchResult(LongFeedCacheManager.getInstance().getCacheCount(), MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_GET_ALL_CACHE_COUNT", action)) {
            March.sendResult(request.getCallerId(), new MarchResult(LongFeedCacheManager.getInstance().getStatusCounts(), MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_DELETE_CACHE_FEED", action)) {
            if (params != null) {
                // Bundle.getLong and getInt return 0 when a key is missing, so an absent FEED_ID
                // yields a bean with id 0.
                long feedId = params.getLong("FEED_ID");
                int statu = params.getInt("FEED_STATU");
                // The same id fills both feedId and preFeedId, so the cache manager can match the
                // entry by either field.
                PrePublishBean prePublishBean = new PrePublishBean();
                prePublishBean.feedId = feedId;
                prePublishBean.preFeedId = feedId;
                prePublishBean.setFeedStatus(statu);
                LongFeedCacheManager.getInstance().deleteFeed(prePublishBean);
            }
            // SUCCESS is sent even when params is null and nothing was deleted.
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_RETRY_CACHE_FEED", action)) {
            // Builds the same minimal bean as the delete branch, carrying only id and status, for
            // retryUpload.
            long feedId = params.getLong("FEED_ID");
            int statu = params.getInt("FEED_STATU");
            PrePublishBean prePublishBean = new PrePublishBean();
            prePublishBean.feedId = feedId;
            prePublishBean.preFeedId = feedId;
            prePublishBean.setFeedStatus(statu);
            LongFeedCacheManager.getInstance().retryUpload(prePublishBean);

            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_PUBLISH_IMAGE", action)) {
            applyBundleParams(params);
            Intent intent = new Intent(context, LongFeedPublishActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            // Put after putExtras, so this FEED_TYPE of 9 replaces any FEED_TYPE the caller
            // passed.
            intent.putExtra("FEED_TYPE", 9);
            context.startActivity(intent);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_PUBLISH_MOOD", action)) {
            publishMood(context, params);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_PUBLISH_SHARE", action)) {
            applyBundleParams(params);
            Intent intent = new Intent(context, ShareToCommunityActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            // setFlags replaces any flags already on the intent; CLEAR_TOP with SINGLE_TOP reuses
            // an existing share screen in the task and removes activities above it instead of
            // stacking another copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_PUBLISH_SHORT_VIDEO", action)) {
            // If the library is not loaded yet, the picker is not opened, but the caller still
            // gets SUCCESS with a null payload.
            if (!ensureMusesLoaded(context)) {
                March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }
            // Passes the summed duration of the current draft's clips with 180000 ms as the
            // maximum; for example, clips of 20000 and 40000 ms send 60000 as
            // EXTRA_SELECTED_FRAME_DURATION.
            March.newRequest("ImagePickerComponent", context, "action_append_MIX")
                    .extra("EXTRA_SELECTED_FRAME_DURATION",
                            CollectionUtils.sum(DraftManager.getInstance().getDraftV1().getClips(),
                                    DraftClip::getDuration))
                    .extra("EXTRA_SOURCE_PAGE", true)
                    .extra("key_camera_mode", 2)
                    .extra("EXTRA_MAX_FRAME_DURATION", 180000L)
                    .extra("maxSelection", 40)
                    .extra("extra_is_append_pic", false)
                    .extra("extra_pingback_rpage", "mkfeed_s")
                    .extra("extra_pingback_rpage_from", "mkfeed_s")
                    .extra("extra_pingback_block", "hdmk0202")
                    .extra("extra_pingback_rseat_prefix", "mkfeed_")
                    .extra("key_route_page", 1)
                    .build().execute();
            // Sent right after the picker request executes, without waiting for any selection.
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_DESTORY_CACHEFEED", action)) {
            LongFeedCacheManager.getInstance().release();
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_INIT_CACHEFEED", action)) {
            LongFeedCacheManager.getInstance().init(context);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_SHOW_FEED_PUBLISH_PANEL", action)) {
            // The panel needs a FragmentActivity for its fragment manager; with any other context
            // nothing is shown, yet SUCCESS is still sent.
            if (context instanceof FragmentActivity) {
                showPublishDialog(0, (FragmentActivity) context, params);
            }
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_SHOW_FEED_PUBLISH_PANEL_WITH_CALLBACK", action)) {
            // No result is sent from this branch; the caller id is passed into the dialog instead
            // of the 0 used by the plain panel action.
            if (context instanceof FragmentActivity) {
                showPublishDialog(request.getCallerId(), (FragmentActivity) context, params);
            }
        } else if (TextUtils.equals("ACTION_ALBUM_UPLOAD_IMAGE", action)) {
            if (params != null) {
                String title = params.getString("EXTRA_ALBUM_TITLE");
                String content = params.getString("EXTRA_ALBUM_CONTENT");
                // A missing or null image selects the text-only album path below.
                ImageItem imageItem = (ImageItem) params.getSerializable("EXTRA_ALBUM_UPLOAD_IMAGE");
                if (imageItem != null) {
                    // The image is uploaded first and the album is created only once an upload
                    // result arrives, on the thread chosen by RxUtils.asyncTransformer.
                    AcgUploadHelper.getInstance()
                            .uploadImage(context, "NLE_UseIn_Bada", imageItem.path)
                            .compose(RxUtils.asyncTransformer())
                            .subscribe(new Observer<UploadResult>() {
                                @Override
                                public void onSubscribe(io.reactivex.disposables.Disposable disposable) {

                                }

                                @Override
                                public void onNext(UploadResult uploadResult) {
                                    AcgLog2.debug(getTag(), "createAlbum: Imgage production success");
                                    // Captures title, content and imageItem from the enclosing
                                    // branch, so the album uses the values read before the upload
                                    // started.
                                    LongFeedCacheManager.getInstance().createImageAlbum(title, content, imageItem, uploadResult);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    AcgLog2.debug(getTag(), "createAlbum: Image production failed， message==>" + e);
                                    // Upload failure is reported through EventBus as a ValueHolder
                                    // with code 41 carrying an ApiException with the localised
                                    // failure message, since the March result has already been
                                    // sent.
                                    EventBus.getDefault().post(new ValueHolder(41, new ApiException("", context.getResources().getString(R.string.album_cover_upload_failed), null)));
                                }

                                @Override
                                public void onComplete() {
                                }
                            });
                } else {
                    // Without an image the album is created at once, with no upload.
                    LongFeedCacheManager.getInstance().createTextAlbum(title, content);
                }
            }
            // Sent immediately, before any upload finishes, so SUCCESS here only means the request
            // was accepted.
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals("ACTION_FORWARD_FEED", action)) {
            // forwardFeed sends its own result; its false return for bad params is passed straight
            // back from onCall.
            return forwardFeed(request, context, params);
        } else if (TextUtils.equals(action, "ACTION_MUSES_EDIT_IMAGE")) {
            if (!ensureMusesLoaded(context)) {
                March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                return true;
            }
            Intent intent = new Intent(context, MusesImageActivity.class);
            // The editor is started only when params are given; with null params nothing opens,
            // but SUCCESS is still returned.
            if (params != null) {
                intent.putExtras(params);
                context.startActivity(intent);
            }
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_FINISH_WORK_LIST")) {
            // Finishing is posted to the main thread, so this branch may run on any thread.
            finishActivity(workListActivity);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_GET_EMOJI_PAGE_LIST_VIEW")) {
            // A new view is built with the caller's context on every call and handed back as the
            // payload.
            March.sendResult(request.getCallerId(), new MarchResult(new EmojiPageListPopView(context), MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_VIDEO_RECORD")) {
            Intent intent = new Intent(context, VideoRecordActivity.class);
            intent.putExtras(params);
            // The default of -1 means a plain launch; any other code needs an Activity context for
            // startActivityForResult, and with another context nothing is launched though SUCCESS
            // is still sent.
            int requestCode = params.getInt("ACTION_VIDEO_RECORD_REQUESTCODE", -1);
            if (requestCode == -1) {
                context.startActivity(intent);
            } else if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            }
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "ACTION_CHECK_MUSES_INIT")) {
            // Returns the loaded state as a boolean payload; when it is false, the check also
            // shows the toast and starts initNle.
            March.sendResult(request.getCallerId(), new MarchResult(ensureMusesLoaded(context), MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "action_feed_publish_manga")) {
            Intent intent = new Intent(context, MangaPublishActivity.class);
            if (params != null) {
                intent.putExtras(params);
            }
            // Starting an activity from a non-Activity context, such as the application, requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            March.sendResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        } else if (TextUtils.equals(action, "action_manga_publish")) {
            // Returns a new fragment instance for the caller to host, rather than starting an
            // activity.
            March.sendResult(request.getCallerId(), new MarchResult(new MangaPublishFragment(), MarchResult.ResultType.SUCCESS));
        } else {
            // An action this component lacks is not taken, so a synchronous caller is not left waiting.
            return false;
        }

        // Reached by every handled branch, telling March the action was taken.
        return true;
    }

    private void showPublishDialog(long callerId, FragmentActivity activity, Bundle params) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The tag lookup keeps a second panel from opening; while one is shown, repeat calls do
        // nothing, including any draft reset.
        FeedPublishDialog dialog = (FeedPublishDialog) fragmentManager.findFragmentByTag("FeedPublishDialog");
        if (dialog == null) {
            dialog = FeedPublishDialog.newInstance(callerId);
            // A null bundle or EXTRA_CLEAR_OLD_CONSTANTS set to true only clears drafts; otherwise
            // applyBundleParams clears and then refills the draft state from the bundle.
            if (params == null || params.getBoolean("EXTRA_CLEAR_OLD_CONSTANTS", false)) {
                PublishDraftState.clearAllDrafts();
            } else {
                applyBundleParams(params);
            }
            // The origin page is overridden only when TAG_TYPES is present; getString with a
            // default returns "publish_feed" only if the stored value is null.
            if (params != null && params.containsKey("TAG_TYPES")) {
                String rpage = params.getString("TAG_TYPES", "publish_feed");
                dialog.setOriginRpage(rpage);
            }
            // Shown under the same tag used for the lookup above, so the duplicate check finds it
            // next time.
            dialog.show(activity.getSupportFragmentManager(), "FeedPublishDialog");
        }
    }

    /**
     * Public and static so code outside onCall can open the mood screen with the same draft setup
     * as ACTION_PUBLISH_MOOD.
     */
    public static void publishMood(Context context, Bundle params) {
        applyBundleParams(params);
        Intent intent = new Intent(context, MoodPublishActivity.class);
        if (params != null) {
            intent.putExtras(params);
        }
        // As in the share branch, an existing mood screen is brought back and anything above it is
        // cleared.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Returns true only when the Muses library reports loaded; otherwise it posts a toast to the
     * main thread and calls initNle, returning false so the caller skips opening the editor.
     */
    private boolean ensureMusesLoaded(final Context context) {
        if (!MusesLibFileManager.INSTANCE.hasLoaded()) {
            MainThreadHandler.getInstance().post(() -> {
                ToastHelper.showToast(context, "模块正在初始化...");
            });
            // Each false result calls initNle again, so repeated taps while loading each make the
            // call.
            MusesLibFileManager.INSTANCE.initNle();
            return false;
        }
        return true;
    }

    /**
     * A null bundle leaves the current draft state untouched; a non-null one always clears it
     * first, even if it holds none of the keys.
     */
    private static void applyBundleParams(Bundle params) {
        if (params == null) {
            return;
        }

        // All four resets run before any key is read, so values from an earlier publish never mix
        // with this bundle's values.
        PublishDraftState.clearAllDrafts();
        PublishDraftState.clearDraftBasics();
        PublishDraftState.resetPartialDraft();
        PublishDraftState.clearDraftCircle();

        if (params.containsKey("TAG_ID")) {
            String tagId = params.getString("TAG_ID");
            // Empty strings are skipped, so a blank value leaves the cleared state in place
            // instead of storing "".
            if (!TextUtils.isEmpty(tagId)) {
                PublishDraftState.draftTopic = tagId;
            }
        }

        if (params.containsKey("TAG_TITLE")) {
            String tagTitle = params.getString("TAG_TITLE");
            if (!TextUtils.isEmpty(tagTitle)) {
                PublishDraftState.draftCover = tagTitle;
            }
        }

        if (params.containsKey("TOPIC_ID")) {
            String topicId = params.getString("TOPIC_ID");
            if (!TextUtils.isEmpty(topicId)) {
                PublishDraftState.draftTag = topicId;
            }
        }

        // Unlike the string keys, TAG_TYPE is stored whenever present, including 0.
        if (params.containsKey("TAG_TYPE")) {
            int type = params.getInt("TAG_TYPE");
            PublishDraftState.draftType = type;
        }

        if (params.containsKey("TOPIC_TITLE")) {
            String topicName = params.getString("TOPIC_TITLE");
            if (!TextUtils.isEmpty(topicName)) {
                PublishDraftState.draftLocation = topicName;
            }
        }

        if (params.containsKey("ALBUM_ID")) {
            String draftAlbumId = params.getString("ALBUM_ID");
            if (!TextUtils.isEmpty(draftAlbumId)) {
                PublishDraftState.draftSubtitle = draftAlbumId;
            }
        }

        if (params.containsKey("ALBUM_TITLE")) {
            String draftAlbumTitle = params.getString("ALBUM_TITLE");
            if (!TextUtils.isEmpty(draftAlbumTitle)) {
                PublishDraftState.draftExtra = draftAlbumTitle;
            }
        }

        if (params.containsKey("FEED_CIRCLE_VO_BEAN")) {
            CircleVo circleVo = (CircleVo) params.getSerializable("FEED_CIRCLE_VO_BEAN");
            // A circle is kept only when its id is non-zero; a circle with id 0 leaves the cleared
            // state.
            if (circleVo != null && circleVo.getCircleId() != 0) {
                PublishDraftState.draftCircle = circleVo;
            }
        }

        // Defaults to true when CAN_CHOOSE_ALBUM is absent, so album choice stays enabled unless
        // the caller turns it off.
        PublishDraftState.draftEnabled = params.getBoolean("CAN_CHOOSE_ALBUM", true);
    }

    /**
     * Returns false without sending a result when params are null or hold no FeedModel, so the
     * request stays unanswered; on success it sends SUCCESS itself and returns true.
     */
    private boolean forwardFeed(MarchRequest marchRequest, Context context, Bundle params) {
        if (params == null) {
            return false;
        }
        Serializable feedModelSerial = params.getSerializable("ACTION_FORWARD_FEED_PARAMS");
        // instanceof also rejects null, so a missing key and a value of the wrong type both take
        // the false path.
        if (!(feedModelSerial instanceof FeedModel)) {
            return false;
        }

        Intent intent = new Intent(context, ForwardPublishActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The whole bundle, including the FeedModel, goes to the forward screen, which reads its
        // own keys from it.
        intent.putExtras(params);
        context.startActivity(intent);
        March.sendResult(marchRequest.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
        return true;
    }

    /**
     * Runs on the main thread, where Activity.finish is called; the null check happens when the
     * posted task runs, against the reference captured when it was posted.
     */
    private void finishActivity(Activity activity) {
        MainThreadHandler.getInstance().post(() -> {
            if (activity != null) {
                activity.finish();
            }
        });
    }

    @Override
    public String getName() {
        // Name under which March routes requests to this component; it matches the TAG value.
        return "FeedPublishComponent";
    }

    @Override
    public long getVersion() {
        // Fixed component version reported to March.
        return 1l;
    }

    /**
     * The single-argument form takes no action, so March gets false for every request routed here
     * without a context and bundle.
     */
    @Override
    public boolean onCall(MarchRequest marchRequest) {
        return false;
    }

}
