/*
 * Routes requests from the March component bus to the video feature. The request's action string
 * picks a branch that either starts a player, download or short-video screen, or hands a view,
 * controller or fragment back through March.deliverResult. Most branches first call initSdk, which
 * sets up the player SDK once per process behind a static flag, so later actions find the player
 * ready. startVideoPlay picks the target activity from the ORIGIN_FROM extra and rewrites the
 * intent extras for it. The static fields playFrom, sdkInitialized and overseaLimitSet are shared
 * across all calls.
 */
package com.iqiyi.acg.videocomponent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.ProcessUtils2;
import com.iqiyi.acg.videocomponent.activity.BarrageFragment;
import com.iqiyi.acg.videocomponent.activity.CaptureShareActivity;
import com.iqiyi.acg.videocomponent.activity.GifCutActivity;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.SmallVideoAcitivity;
import com.iqiyi.acg.videocomponent.activity.VerticalVideoFragment;
import com.iqiyi.acg.videocomponent.activity.VerticalVideoListFragment;
import com.iqiyi.acg.videocomponent.activity.comment.VideoCommentFragment;
import com.iqiyi.acg.videocomponent.activity.community.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.activity.detail.VideoDetailFragment;
import com.iqiyi.acg.videocomponent.activity.episode.ShortVideoCollectionVPFragment;
import com.iqiyi.acg.videocomponent.activity.episode.ShortVideoPageFragment;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeFragment;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodePageFragment;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeSingleFragment;
import com.iqiyi.acg.videocomponent.activity.episode.VideoEpisodeVPFragment;
import com.iqiyi.acg.videocomponent.download.DownloadSelectActivity;
import com.iqiyi.acg.videocomponent.download.PhoneDownloadCenterActivity;
import com.iqiyi.acg.videocomponent.download.PhoneDownloadEpisodeActivity;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.shortvideo.ShortVideoDetailFragment;
import com.iqiyi.acg.videocomponent.shortvideo.detail.ShortVideoDetailActivity;
import com.iqiyi.acg.videocomponent.shortvideo.list.ShortVideoListFragment;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.acg.videocomponent.widget.VideoCardView;
import com.iqiyi.acg.videoplayer.PlayerViewController;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.norvabex.cupid.constant.Client;

import io.reactivex.schedulers.Schedulers;

import org.teldetix.video.adapter.defaults.AdapterRegistry;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.playrecord.PlayRecordModule;
import org.velreren.video.module.v2.internal.ModuleCenter;
import org.teldetix.video.adapter.defaults.LocationAdapter;
import org.teldetix.video.adapter.defaults.PlayerEnvAdapter;
import org.teldetix.video.facede.QYAppFacede;
import org.teldetix.video.player2.PlayerConfig;
import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.baselib.utils.app.IntentExtras;

public class VideoComponent implements ComponentHandler {

    /**
     * Source page of the latest request, read from the readSource extra on every onCall; it is
     * empty when the request has no extras.
     */
    public static String playFrom = "";
    public static boolean playerFlag = false;

    static {
        // Runs once when the class loads, so each screen below has its page name in RPageRegistry
        // before any of them can be opened through this component; embedded fragments are
        // registered with ignoreRPage.
        RPageRegistry.register(GifCutActivity.class.getSimpleName(), "player");
        RPageRegistry.register(CaptureShareActivity.class.getSimpleName(), "player");
        RPageRegistry.register(NormalVideoActivity.class.getSimpleName(), "player_v");
        RPageRegistry.register(VerticalVideoListFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VerticalVideoFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);

        RPageRegistry.register(CommunityHalfVideoActivity.class.getSimpleName(), "video_detail");
        RPageRegistry.register(DownloadSelectActivity.class.getSimpleName(), "ani_choose");
        RPageRegistry.register(PhoneDownloadCenterActivity.class.getSimpleName(), "mydownload");
        RPageRegistry.register(PhoneDownloadEpisodeActivity.class.getSimpleName(), "loading");
        RPageRegistry.register(SmallVideoAcitivity.class.getSimpleName(), RPageRegistry.defaultRPage);

        RPageRegistry.register(BarrageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoDetailFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoEpisodeFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoEpisodeSingleFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoEpisodeVPFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoEpisodePageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(VideoCommentFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(ShortVideoCollectionVPFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(ShortVideoPageFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(ShortVideoDetailActivity.class.getSimpleName(),RPageRegistry.defaultRPage);
        RPageRegistry.register(ShortVideoListFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);
        RPageRegistry.register(ShortVideoDetailFragment.class.getSimpleName(), RPageRegistry.ignoreRPage);

    }

    /**
     * Becomes true once a request asking for the overseas limit has been applied, so later
     * requests with the same value change nothing.
     */
    public static boolean overseaLimitSet = false;
    /**
     * Guards initSdk; it is only written inside the synchronized method, so concurrent first calls
     * from the main thread and the io scheduler run the setup once.
     */
    public static boolean sdkInitialized = false;

    /**
     * Sets up the player SDK for the whole process. It registers the play-record module provider
     * and the default adapters, builds a PlayerConfig, passes it with the application context to
     * QYAppFacede, and then initialises VideoLocalConfigManager. The static lock and the flag make
     * repeat calls return at once.
     */
    public static synchronized void initSdk(Context context, boolean vipLimit) {

        if (sdkInitialized) {
            return;
        }

        // The flag is set before setup runs, so if a later step throws, subsequent calls still
        // return early and the setup is not retried.
        sdkInitialized = true;
        QYVideoView.setIsDebug(false);

        ModuleCenter.getInstance().registerModuleProvider(ModuleManager.PLAY_RECORD, name -> PlayRecordModule.get());
        AdapterRegistry.registerDefaultAdapters();
        // The adapter returns the context captured by the first initSdk call, whatever base it is
        // given.
        AdapterRegistry.setPlayerCoreAdapter(new PlayerEnvAdapter() {
            @Override
            public Context getOriginalContext(Context base) {
                return context;
            }
        });
        AdapterRegistry.setLocationAdapter(new LocationAdapter() {
            @Override
            public String[] getSupportedFormats() {
                return new String[]{"", ""};
            }
        });

        // The client identifiers below are fixed constants; only the 64-bit flag is computed at
        // run time, by ProcessUtils2.
        PlayerConfig.Builder builder = new PlayerConfig.Builder();
        builder.setPlatformType(14);
        builder.setDebugMode(false);
        builder.setPlatformId("02023591010000000000");
        builder.setProductName("bada_android_player");
        builder.setAppKey("qc_105264_101193");

        builder.setCupidClient(Client.CLIENT_A71_GENERAL.value());
        builder.setPlayerEnabled(true);
        builder.setIs64Bit(ProcessUtils2.is64Bit());
        builder.setAsyncInit(true);

        PlayerConfig config = builder.build();
        // The cast relies on getApplicationContext() returning the Application, as it does for a
        // normal Android app context.
        QYAppFacede.getInstance().initAppForQiyi((Application) context.getApplicationContext(), context.getApplicationContext(), config);

        VideoLocalConfigManager.getInstance().init(context.getApplicationContext());
    }

    /**
     * Only a true value has an effect: it sends a one-key JSON state object to QYVideoView. A
     * false value leaves the player state untouched, and a JSONException is only printed.
     */
    public void setOverseaLimit(boolean overseaLimit) {
        // pass the overseas limit setting on to the player
        if (overseaLimit) {
            try {
                JSONObject playerObject = new JSONObject();
                playerObject.put("open_for_oversea_limit", "0");
                QYVideoView.setPlayerState(playerObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }


    @Override
    public boolean onCall(MarchRequest request) {
        // Single-argument entry point. Only an ACTION_PLAY request with non-null params goes on to
        // the four-argument onCall. Every other request returns false, including one with no
        // ACTION, which is read as the string "null".
        if (request != null) {
            Bundle params = request.getParams();
            if (params != null) {
                String ACTION = params.getString("ACTION", "null");
                if (TextUtils.equals(ACTION, "ACTION_PLAY")) {
                    return onCall(request, request.getContext(), ACTION, request.getParams());
                }
            }
        }
        return false;
    }

    /**
     * Builds and starts the player intent from extra. ORIGIN_FROM 4 goes to the short video detail
     * page, and 0 to 3 open CommunityHalfVideoActivity. Any other value, including a missing one
     * (read as -1), opens NormalVideoActivity. The activity starts only when the final intent
     * carries a non-empty QIPU_ID.
     */
    public static void startVideoPlay(Context context, Bundle extra) {

        int originFrom = IntentExtras.getInt(extra, "ORIGIN_FROM", -1);

        // origin 4 opens the short video detail page
        if (originFrom == 4) {
            startShortVideoDetail(context, extra);
            return;
        }

        Intent intent;

        int videoType = IntentExtras.getInt(extra, "VIDEO_TYPE", 0);
        Class<? extends Activity> activityClz;
        switch (originFrom) {
            case 0:
            case 1:
            case 2:
            case 3:
                activityClz = CommunityHalfVideoActivity.class;
                break;
            default:
                activityClz = NormalVideoActivity.class;
                break;
        }
        intent = new Intent(context, activityClz);

        // All incoming extras are copied first; the branches below then overwrite FEED_CONTENT,
        // VIDEO_TYPE, QIPU_ID or ENTITY_ID for the chosen origin.
        if (extra != null) {
            intent.putExtras(extra);
        }

        // Origins 1 to 3 take the video id and mode from the serialized FeedModel. A failed cast
        // is printed and leaves feedModel null, which keeps the copied extras as they are and
        // skips the history entry.
        if (extra != null &&
                (originFrom == 3 || originFrom == 1 || originFrom == 2)) {
            FeedModel feedModel = null;
            try {
                feedModel = (FeedModel) extra.getSerializable("FEED_CONTENT");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            if (feedModel != null) {
                Bundle b = new Bundle();
                b.putSerializable("FEED_CONTENT", feedModel);
                intent.putExtras(b);
                VideoInfoBean videoInfoBean = feedModel.getVideoInfo();
                if (videoInfoBean != null) {
                    // Play mode 2 maps to VIDEO_TYPE 1; any other mode maps to 0.
                    intent.putExtra("VIDEO_TYPE", videoInfoBean.getPlayMode() == 2 ? 1 : 0);
                    intent.putExtra("QIPU_ID", videoInfoBean.getVideoId());
                }
                // Opening a feed video from these origins also records it through the history
                // component.
                addHistory(context, feedModel);
            }
        } else if (extra != null && originFrom == 0) {
            long feedId = 0;
            try {
                feedId = Long.parseLong(IntentExtras.getString(extra, "FEED_ID"));
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            FeedModel feedModel = null;
            try {
                feedModel = (FeedModel) extra.getSerializable("FEED_CONTENT");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                feedModel = new FeedModel();
            }
            if (feedModel == null) {
                feedModel = new FeedModel();
            }
            feedModel.setFeedid(feedId);
            intent.putExtra("FEED_CONTENT", feedModel);
            intent.putExtra("QIPU_ID", IntentExtras.getString(extra, "QIPU_ID"));
        } else {
            // Other origins pass VIDEO_TYPE (default 0), QIPU_ID and ENTITY_ID straight through
            // from extra.
            intent.putExtra("VIDEO_TYPE", videoType);
            intent.putExtra("QIPU_ID", IntentExtras.getString(extra, "QIPU_ID"));
            String baseLineId = extra.getString("ENTITY_ID");
            AcgLog2.warn("test", "entivity id is === " + baseLineId);
            intent.putExtra("ENTITY_ID", baseLineId);
        }

        // For origins 1 to 3 this id may come from the feed's video info; otherwise it comes from
        // the extras. Without it nothing is started.
        String qipuId = intent.getStringExtra("QIPU_ID");
        if (!TextUtils.isEmpty(qipuId)) {
            intent.putExtra("SEEK", IntentExtras.getInt(extra, "SEEK", 0));
            intent.putExtra("LANDSCREEN", IntentExtras.getBoolean(extra, "LANDSCREEN", false));

            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or Android throws.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Dispatches on action: each recognised action returns true and an unknown one returns false.
     * Most branches answer the caller through March.deliverResult, but action_download_center and
     * action_download_select only start an activity and deliver nothing.
     */
    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle extra) {
        // This runs before the action check, so every call, even an unrecognised one, overwrites
        // playFrom.
        playFrom = extra != null ? extra.getString(RPageRegistry.readSource, "") : "";
        if (TextUtils.equals(action, "ACTION_PLAY")) {
            initSdk(context, false);
            // The activity is started with the request's context, while initSdk receives the
            // context argument.
            startVideoPlay(request.getContext(), extra);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_INIT")) {
            initSdk(context, true);
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_VIDEO_CARD")) {
            initSdk(context, true);
            March.deliverResult(request.getCallerId(), new MarchResult(new VideoCardView(context), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "ACTION_SET_XXX")) {
            // SDK setup and the player state change run on the RxJava io scheduler with the
            // app-wide context, and the success result is delivered at once without waiting for
            // them. A true value is applied only while overseaLimitSet is still false; a false
            // value never changes it.
            final boolean overseaLimit = IntentExtras.getBoolean(extra, "VALUEXXX", false);
            Schedulers.io().scheduleDirect(() -> {
                initSdk(AppGlobals.appContext, false);
                if (overseaLimit && !overseaLimitSet) {
                    overseaLimitSet = overseaLimit;
                    setOverseaLimit(overseaLimit);
                }
            });
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "action_download_center")) {
            Intent intent = new Intent(request.getContext(), PhoneDownloadCenterActivity.class);
            request.getContext().startActivity(intent);
            // The custom opening animation is applied only when the caller is an Activity.
            if (request.getContext() instanceof Activity) {
                ((Activity) request.getContext()).overridePendingTransition(R.anim.activity_open_in, 0);
            }
            return true;
        } else if (TextUtils.equals(action, "ACTION_GET_VIDEO_API")) {
            // Hands back a new PlayerViewController without calling initSdk.
            March.deliverResult(request.getCallerId(), new MarchResult(new PlayerViewController(), MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "action_download_stop")) {
            DownloadModuleHelper.stopAllTask2();
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        } else if (TextUtils.equals(action, "action_download_select")) {
            Intent intent = new Intent(context, DownloadSelectActivity.class);
            intent.putExtras(extra);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } else if (TextUtils.equals(action, "action_get_short_video_list_fragment")) {
            // The fragment is built from the request extras as given.
            initSdk(context, true);
            March.deliverResult(request.getCallerId(),
                    new MarchResult(ShortVideoListFragment.newInstance(extra), MarchResult.ResultType.SUCCESS));
            return true;
        }
        return false;
    }

    @Override
    public String getName() {
        // Fixed name this handler reports through ComponentHandler.
        return "COMIC_VIDEO_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1;
    }

    /**
     * Opens ShortVideoDetailActivity with all extras of b. It adds QIPU_ID and
     * short_video_collection_id from the feed's video info when both the feed and its video info
     * are present. A null bundle opens nothing.
     */
    private static void startShortVideoDetail(Context context, Bundle b) {

        if (b == null) {
            return;
        }

        Intent intent = new Intent(context, ShortVideoDetailActivity.class);
        intent.putExtras(b);

        FeedModel feedModel = null;
        try {
            feedModel = (FeedModel) b.getSerializable("FEED_CONTENT");
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (feedModel != null && feedModel.getVideoInfo() != null) {
            intent.putExtra("QIPU_ID", feedModel.getVideoInfo().getVideoId());
            intent.putExtra("short_video_collection_id", feedModel.getVideoInfo().collectionId);
        }

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }

    /**
     * Sends an ACTION_ADD_HISTORY request to AcgHistoryComponent with the feed and
     * IS_COMMUNITY_HIS set; it is skipped when context or item is null.
     */
    private static void addHistory(Context context, FeedModel item) {
        if(context == null || item == null){
            return;
        }
        March.newRequest("AcgHistoryComponent", context, "ACTION_ADD_HISTORY")
                .extra("extra", item)
                .extra("IS_COMMUNITY_HIS", true)
                .build()
                .execute();
    }
}
