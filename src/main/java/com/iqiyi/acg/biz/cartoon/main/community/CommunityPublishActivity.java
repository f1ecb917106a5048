/*
 * Hosts the React Native screen for writing a community post and turns the screen's events into
 * native actions: behavior pingbacks, a one-time rules dialog, a discard confirmation and
 * publishing. A publish event reads the title, description and optional picture metadata from the
 * event map. It then sets isPublishing, shows a loading dialog and passes the data to the
 * PageScroller created in onCreate. The PublishCallback methods clear isPublishing and hide the
 * loading dialog, and also close the screen on success. onDestroy passes the teardown on to the
 * PageScroller as well.
 */
package com.iqiyi.acg.biz.cartoon.main.community;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.iqiyi.acg.R;
import com.iqiyi.acg.application.ComicsApplication;
import com.iqiyi.acg.biz.cartoon.model.CommunityUploadPicture;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackConstants;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.view.CartoonDialogDefault;
import com.iqiyi.acg.rn.ComicReactActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.velreren.qyreact.QYReactManager;
import com.velreren.qyreact.core.BizId;
import com.velreren.qyreact.core.QYReactBizInfo;
import com.iqiyi.acg.api.SharedPreferencesHelper;

public class CommunityPublishActivity extends ComicReactActivity implements PageScroller.PublishCallback{

    /**
     * Blocks a second publish while one is in flight. It is set in handleEvent and cleared by
     * either callback or by resetPublishing.
     */
    boolean isPublishing = false;
    PageScroller publisher;
    PublishLoadingDialogFragment loadingDialog;
    String mTitle;
    String mDescription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The resize mode lets the React content shrink when the keyboard opens instead of being
        // covered by it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);
        PingbackSender.sendBehaviorPingback(PingbackConstants.PAGE_MKFEED, "mkfeed", null, null, null);
        publisher = new PageScroller(this);
    }

    @Override
    public String getMainComponentName() {
        // Name of the React component this activity renders.
        return "CommunityInputRender";
    }

    @Override
    public Bundle getLaunchOptions() {
        return null;
    }

    /**
     * Builds the discard confirmation: the negative button only dismisses, and the positive one
     * dismisses and finishes the activity, dropping the draft.
     */
    void showDiscardDialog() {
        final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
        dialog.setMessage("您确定要放弃发表吗？");
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                finish();
            }
        });
    }

    void showRuleDialog() {
        // The preference defaults to true, so the rules dialog appears only on the first call. The
        // flag is written false before the fragment is shown, so the dialog does not come back
        // even if it is closed at once.
        boolean isFirstTime = SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).getBooleanValue("is_first_time_publish", true);
        if(isFirstTime) {
            SharedPreferencesHelper.getInstance(ComicsApplication.applicationContext).putBooleanValue("is_first_time_publish", false);
            CommunityRuleDialogFragment fragment = new CommunityRuleDialogFragment();
            Bundle arg = new Bundle();
            arg.putString("signrule", getResources().getString(R.string.community_tips_content));
            arg.putString("title", getResources().getString(R.string.community_tips_title));
            fragment.setArguments(arg);
            fragment.show(getSupportFragmentManager(), "tips");
        }
    }

    void showLoadingDialog() {
        // A new fragment is created for each publish; loadingDialog keeps only the latest one.
        loadingDialog = new PublishLoadingDialogFragment();
        loadingDialog.show(getSupportFragmentManager(), "publish_loading");
    }

    void hideLoadingDialog() {
        // The isVisible check skips dismissing a dialog that is not showing.
        if(loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Turns on the rncomic business switch and starts this activity with the JS bundle packaged in
     * assets and empty init params. Any exception is logged and the launch is dropped, so callers
     * get no error.
     */
    public static void launch(Activity activity) {
        try {
            QYReactManager.setBizSwitch(BizId.rncomic.name(), true);

            QYReactBizInfo biz = new QYReactBizInfo(BizId.rncomic.name(), "assets://index.android.jsbundle");
            biz.setInitParams(new Bundle());
            QYReactManager.startBiz(activity,  CommunityPublishActivity.class, biz, false);
        }catch (Exception e) {
            LogUtils.e(e.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        publisher.onDestroy();
    }

    @Override
    public void onPublishSuccess() {
        // finish is called before the dialog is hidden; hideLoadingDialog still dismisses it if it
        // is visible at that point.
        ToastUtils2.defaultToast(this, "发布成功");
        isPublishing = false;
        finish();
        hideLoadingDialog();
    }

    @Override
    public void onPublishFailed() {
        ToastUtils2.defaultToast(this, "发表失败( \\'ω\\' )و ");
        isPublishing = false;
        hideLoadingDialog();
    }

    public void resetPublishing() {
        isPublishing = false;
    }

    @Override
    public void handleEvent(String action, ReadableMap data, Promise promise) {
        // Dispatch reads the action entry of the data map, not the action argument.
        switch (data.getString("action")) {
            case "publish":
                PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_MKFEED, "mkfeed", "2400101", "makefeed", "");
                // A repeat publish while isPublishing is true still sends the pingback above but
                // does nothing else.
                if(!isPublishing) {
                    isPublishing = true;
                    showLoadingDialog();
                    ReadableArray array = null;
                    // pictures is optional; a missing or empty array publishes title and
                    // description with null pictures.
                    if(data.hasKey("pictures")) {
                        array = data.getArray("pictures");
                    }
                    mTitle = data.getString("title");
                    mDescription = data.getString("description");
                    if(array == null || array.size() ==0) {
                        publisher.publish(null, mTitle, mDescription);
                    }else {
                        // One CommunityUploadPicture per array entry, in the same order as the JS
                        // array.
                        CommunityUploadPicture[] pictures = new CommunityUploadPicture[array.size()];
                        fillPictures(pictures, array);
                        if(pictures.length > 0) {
                            publisher.publish(pictures, mTitle, mDescription);
                        }else {
                            publisher.publish(null, mTitle, mDescription);
                        }
                    }
                }
                break;
            case "tips_fragment":
                showRuleDialog();
                break;
            case "publish_finish":
                PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_MKFEED, "mkfeed", "2400101", "mkfeed_back", "");
                finish();
                break;
            case "image_picker":
                PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_MKFEED, "mkfeed", "2400102", "addpic", "");
                break;
            case "image_add":
                PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_MKFEED, "mkfeed", "2400103", "content_addpic", "");
                break;
            case "image_delete":
                PingbackSender.sendBehaviorPingback(PingbackConstants.EVENT_MKFEED, "mkfeed", "2400103", "deletepic", "");
                break;
            case "publish_quit_confirm":
                showDiscardDialog();
                break;
            case "hideLoadingDialog":
                // Uses hideLoadingView from the base class, not hideLoadingDialog.
                hideLoadingView();
                break;
        }
    }

    /**
     * Copies width, height and five string fields from each map into pictures[i]. pictures must be
     * at least array.size() long, and each map is expected to carry all seven keys.
     */
    private void fillPictures(CommunityUploadPicture[] pictures, ReadableArray array) {
        for (int i = 0; i < array.size(); i++) {
            ReadableMap map = array.getMap(i);
            CommunityUploadPicture picture = new CommunityUploadPicture();
            picture.width = map.getInt("width");
            picture.height = map.getInt("height");
            picture.addTime = map.getString("addTime");
            picture.mimeType = map.getString("mimeType");
            picture.name = map.getString("name");
            picture.path = map.getString("path");
            picture.size = map.getString("size");
            pictures[i] = picture;
        }
    }
}
