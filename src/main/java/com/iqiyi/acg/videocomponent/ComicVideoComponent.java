/*
 * Routes March requests to the video player. ACTION_PLAY initializes the player SDK and opens the
 * matching video screen; ACTION_INIT only initializes; "ACTION_SET_XXX" applies a player state on
 * an IO thread. initVideoSdk is guarded by hasInitPlayerSdk and the class lock, so every path can
 * call it. toVideoActivity picks the screen from ORIGIN_FROM and VIDEO_TYPE, copies the extras
 * that screen expects, and starts nothing unless a QIPU_ID ends up on the intent.
 */
package com.iqiyi.acg.videocomponent;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.march.service.IMarchComponent;
import com.iqiyi.acg.runtime.baseconstants.AppConstants;
import com.iqiyi.acg.runtime.baseconstants.PingbackParams;
import com.iqiyi.acg.videocomponent.activity.CaptureShareActivity;
import com.iqiyi.acg.videocomponent.activity.CommunityHalfVideoActivity;
import com.iqiyi.acg.videocomponent.activity.NormalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.VerticalVideoActivity;
import com.iqiyi.acg.videocomponent.activity.ViewerVideoActivity;
import com.iqiyi.acg.videocomponent.utils.VideoLocalConfigManager;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.video.qyplayersdk.view.QYVideoView;
import com.velreren.baselib.utils.app.IntentUtils;

import io.reactivex.schedulers.Schedulers;

import org.teldetix.video.adapter.sdk.SdkAdapterInitor;
import org.teldetix.video.facade.IQPlayerInitConfig;
import org.teldetix.video.facede.QYAppFacede;
import org.json.JSONException;
import org.json.JSONObject;

public class ComicVideoComponent implements IMarchComponent {

    public static final String ACTION_PLAY = "ACTION_PLAY";
    public static final String ACTION_INIT = "ACTION_INIT";

    public static boolean allowPlayWithFlow = true;

    static {
        // Registers each player screen's simple class name with its pingback page value when the
        // class loads.
        PingbackParams.appendRPageEntry(CaptureShareActivity.class.getSimpleName(), "player");
        PingbackParams.appendRPageEntry(VerticalVideoActivity.class.getSimpleName(), "player");
        PingbackParams.appendRPageEntry(NormalVideoActivity.class.getSimpleName(), "player_v");
        PingbackParams.appendRPageEntry(ViewerVideoActivity.class.getSimpleName(), "v-viewer");
        PingbackParams.appendRPageEntry(CommunityHalfVideoActivity.class.getSimpleName(), "v-feeddetail");
    }

    @Override
    public boolean onCall(MarchRequest request) {
        if (request != null) {
            Bundle params = request.getParams();
            if (params != null) {
                String action = params.getString("ACTION", "null");
                if (TextUtils.equals(action, ACTION_PLAY)) {
                    return onCall(request, request.getContext(), ACTION_PLAY, request.getParams());
                }
            }
        }

        return false;
    }

    public static boolean hasInitPlayerSdk = false;

    public static synchronized void initVideoSdk(Context context, boolean force) {
        // The flag is set only after every setup call returns, so a call that throws leaves it
        // false and the next call retries; synchronized keeps two threads from initializing at the
        // same time.
        if (!hasInitPlayerSdk) {
            QYVideoView.setIsDebug(false);// setting for qy player sdk

            IQPlayerInitConfig.Builder builder = new IQPlayerInitConfig.Builder();
            builder.forWho(14);
            builder.initPingbackManager(true);
            builder.platformCode("02023591010000000000"); //播放sdk的播放信息统计平台名称（对应数据dw的pcode参数）
            builder.businessUser("bada_android_player"); //播放sdk的播放信息统计用户名称（对应数据dw的u参数）。
            builder.initHttpManager(true);

            IQPlayerInitConfig initConfig = builder.build();
            SdkAdapterInitor.initAll();

            QYAppFacede.getInstance().initAppForQiyi((Application) context.getApplicationContext(), context.getApplicationContext(), initConfig);
            VideoLocalConfigManager.getInstance().init(context.getApplicationContext());
            hasInitPlayerSdk = true;
        }
    }
    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle params) {

        // The SDK is initialized before the screen opens, which is started from
        // request.getContext(). SUCCESS is sent even when toVideoActivity starts nothing.
        if (TextUtils.equals(action, ACTION_PLAY)) {
            initVideoSdk(context, false);
            toVideoActivity(request.getContext(), params);
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }else if(TextUtils.equals(action, ACTION_INIT)) {
            initVideoSdk(context, true);
            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }else if(TextUtils.equals(action, "ACTION_SET_XXX")) {
            boolean xxx = IntentUtils.getBooleanExtra(params, "VALUEXXX", false);
            // Runs on an RxJava IO thread with the application context; the SUCCESS sent below
            // does not wait for this task.
            Schedulers.io().scheduleDirect(new Runnable() {
                @Override
                public void run() {
                    initVideoSdk(AppConstants.mAppContext, false);
                    // Only a change from false to true is applied, so the state reaches the player
                    // at most once per process, and a later false request changes nothing.
                    if (xxx && !valueXXX) {
                        valueXXX = xxx;
                        setPlayerState(valueXXX);
                    }
                }
            });

            March.sendMarchResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
            return true;
        }

        return false;
    }

    public static boolean valueXXX = false;
    /**
     * Does nothing for false. For true, it sends a JSON object setting "open_for_oversea_limit" to
     * "0"; a JSONException is only printed.
     */
    public void setPlayerState(boolean xxx) {
        try {
            if (xxx) {
                JSONObject json = new JSONObject();
                json.put("open_for_oversea_limit","0"); //取消海外限制
                QYVideoView.setPlayerState(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void toVideoActivity(Context context, Bundle params) {
        // ORIGIN_FROM defaults to -1, which matches no case and keeps the choice based on
        // VIDEO_TYPE.
        int from = IntentUtils.getIntExtra(params, "ORIGIN_FROM", -1);
        int type = IntentUtils.getIntExtra(params, "VIDEO_TYPE", 0);

        Class clazz = type == 1 ? VerticalVideoActivity.class : NormalVideoActivity.class;
        boolean scrollComment = false;
        switch (from) {
            // Example: ORIGIN_FROM 3 sets scrollComment and falls through to the half-screen
            // community screen, the same screen that 0 and 1 get; 2 picks the viewer screen.
            case 3:
                scrollComment = true;
                // falls through
            case 0:
            case 1:
                clazz = CommunityHalfVideoActivity.class;
                break;
            case 2 :
                clazz = ViewerVideoActivity.class;
        }

        Intent intent = new Intent(context, clazz);
        // Origins 1, 2 and 3 expect a serialized FeedModel. If it is absent or of another type,
        // the cast failure is caught, no QIPU_ID is set and nothing is started.
        if (params != null && (from == 1 || from == 3 || from == 2)) {
            FeedModel feedModel = null;
            try {
                feedModel = (FeedModel)params.getSerializable("FEED_CONTENT");
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (feedModel != null) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("FEED_CONTENT", feedModel);
                intent.putExtras(bundle);

                VideoInfoBean videoInfoBean = feedModel.getVideoInfo();
                if (videoInfoBean != null) {
                    // Play mode 2 maps to VIDEO_TYPE 1 and any other mode maps to 0.
                    intent.putExtra("VIDEO_TYPE",
                            videoInfoBean.getPlayMode() == 2 ? 1 : 0);//默认按横屏处理
                    intent.putExtra("QIPU_ID", videoInfoBean.getVideoId());
                }
                intent.putExtra("FLAG_SCROLL_TO_COMMENT", scrollComment);
            }
        } else if (params != null && from == 0) {
            // Origin 0 carries only a FEED_ID string. A missing or non-numeric id leaves feedId at
            // 0, and a bare FeedModel holding just that id is passed on.
            long feedId = 0;
            try {
                feedId = Long.parseLong(IntentUtils.getStringExtra(params, "FEED_ID"));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            FeedModel feedModel = new FeedModel();
            feedModel.setFeedid(feedId);
            intent.putExtra("FEED_CONTENT", feedModel);
            intent.putExtra("QIPU_ID", IntentUtils.getStringExtra(params, "QIPU_ID"));
        } else {
            // Any other origin, or null params, takes this branch, which passes VIDEO_TYPE,
            // QIPU_ID and ENTITY_ID straight through.
            intent.putExtra("VIDEO_TYPE", type);
            intent.putExtra("QIPU_ID", IntentUtils.getStringExtra(params, "QIPU_ID"));
            intent.putExtra("ENTITY_ID", IntentUtils.getStringExtra(params, "ENTITY_ID"));
        }

        String vid = intent.getStringExtra("QIPU_ID");
        // The QIPU_ID read back from the intent decides whether to launch. When it is empty the
        // method returns silently; SEEK (default 0) and LANDSCREEN (default false) are added only
        // when the screen launches.
        if (!TextUtils.isEmpty(vid)) {
            intent.putExtra("SEEK", IntentUtils.getIntExtra(params, "SEEK", 0));
            intent.putExtra("LANDSCREEN", IntentUtils.getBooleanExtra(params, "LANDSCREEN", false));
            context.startActivity(intent);
        }
    }

    @Override
    public String getName() {
        return "COMIC_VIDEO_COMPONENT";
    }

    @Override
    public long getVersion() {
        return 1;
    }
}
