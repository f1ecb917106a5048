/*
 * Serves the share actions that other components send through March. onCall reads the action and a
 * Bundle, then initialises the share SDK, records a WeChat share result, shows a share dialog,
 * builds a landscape share view, or shares straight to one platform, and it delivers a March
 * result to the caller in every branch. Dialog requests pass through showShareDialog, which either
 * hands the data to ShareAloneActivity by a sticky EventBus event or asks the app component
 * whether the user is a super admin and then builds a dark or light dialog. The admin answer
 * decides the extra weight and pin items.
 */
package com.iqiyi.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.iqiyi.acg.componentmodel.share.AcgShareParam;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.component.ComponentHandler;
import com.iqiyi.acg.march.bean.MarchRequest;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.ActivityStackManager;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxTransformers;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.share.CommonShareBean;
import com.iqiyi.share.activity.ShareAloneActivity;
import com.iqiyi.share.share.AcgCommonShareDialog;
import com.iqiyi.share.share.AcgDarkShareDialog;
import com.iqiyi.share.share.ShareActionHandler;
import com.iqiyi.share.share.land.LandShareLayout;
import com.velreren.share.ShareConfig;
import com.velreren.share.model.ShareResultTransfer;
import com.velreren.share.util.ShareConfigManager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ShareComponent implements ComponentHandler {
    /**
     * Subscription of the pending super-admin query. An older one is disposed before a new query
     * starts, and the field is reset to null when the query completes or fails.
     */
    private Disposable disposable;

    /**
     * These keys name the entries of the Bundle that startShareAloneActivity builds for
     * ShareAloneActivity.
     */
    public static String KEY_IS_CANCELABLE = "isCancelable";
    public static String KEY_IS_SHOW_DEFAULT_CANCEL = "isShowDefaultCancel";
    public static String KEY_SHOW_DEFAULT_TITLE = "showDefaultTitle";
    public static String KEY_SHARE_BEAN = "shareBean";
    public static String KEY_ITEM_LIST = "itemList";
    public static String KEY_APPEND_ITEM_LIST = "appendItemList";
    /**
     * Simple class names of the activities in which pin actions may be added. isFeedTopAllowed
     * matches them against the activity that ActivityStackManager.getCompatActivity returns.
     */
    public static List<String> TOP_FEED_ACTIVITIES = Arrays.asList("CircleDetailActivity",
            "LongFeedDetailActivity",
            "CommunityHalfVideoActivity");

    static {
        // Runs once when the class loads and registers ShareAloneActivity's simple name under the
        // page name share_alone.
        RPageRegistry.registerRPage(ShareAloneActivity.class.getSimpleName(), "share_alone");
    }

    @Override
    public String getName() {
        return "ShareComponent";
    }

    @Override
    public long getVersion() {
        return 1L;
    }

    @Override
    public boolean onCall(MarchRequest request) {
        // The request-only form is not handled: it returns false and delivers no result.
        return false;
    }

    @Override
    public boolean onCall(MarchRequest request, Context context, String action, Bundle cc) {
        // A null or empty action is answered with FAIL and reported as unhandled. Any non-empty
        // action returns true, even an unknown one, which gets FAIL from the default branch.
        if (TextUtils.isEmpty(action)) {
            March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
            return false;
        }

        switch (action) {
            case "ACTION_INIT":
                initShareSdk();
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_HANDLE_WEIXIN_SHARE_RESP":
                // 微信分享回调
                if (cc != null) {
                    // A missing result code reads as Integer.MIN_VALUE and so falls to failed.
                    // Code 0 maps to success and -2 maps to cancel.
                    int errCode = cc.getInt("EXTRA_KEY_TENCENT_MM_SHARE_RESULT_CODE", Integer.MIN_VALUE);
                    String shareResult;
                    switch (errCode) {
                        case 0:
                            shareResult = "success";
                            break;
                        case -2:
                            shareResult = "cancel";
                            break;
                        default:
                            shareResult = "failed";
                            break;
                    }
                    // The mapped status is stored in the ShareResultTransfer singleton. SUCCESS is
                    // delivered below even when cc is null.
                    ShareResultTransfer.getInstance().setResultStatus(shareResult);
                }
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_SHOW_SHARE_DIALOG_WITH_COMMON_SHARE_BEAN":
                showCommonShareDialog(request.getContext(), cc);
                // SUCCESS here only means the request was dispatched. showCommonShareDialog
                // returns silently on missing data, and any dialog appears later, after the
                // asynchronous admin query. The dialog actions use the request's context rather
                // than the context argument.
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_SHOW_SHARE_WITH_COMMON_SHARE_BEAN":
                // The landscape players' share panel: the view itself, for the caller to place.
                March.deliverResult(request.getCallerId(), new MarchResult(createLandShareView(request.getContext(), cc),
                        MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_SHARE_WITH_PLATFORM":
                // SUCCESS follows even when shareToPlatform returned early for lack of a bean or
                // platform name.
                shareToPlatform(request.getContext(), cc);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                break;
            case "ACTION_SHOW_SHARE_DIALOG_WITH_ACG_SHARE_PARAM":
                showAcgShareDialog(request.getContext(), cc);
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.SUCCESS));
                break;
            default:
                March.deliverResult(request.getCallerId(), new MarchResult(null, MarchResult.ResultType.FAIL));
                break;
        }
        return true;
    }

    /**
     * True only for a super admin with a feed model, and never while the activity from
     * ActivityStackManager is PersonalCenterActivity. When no such activity exists, the first two
     * conditions decide alone.
     */
    private boolean isAdminWeightEditable(boolean isAdminShow, FeedModel feedModel) {
        isAdminShow = isAdminShow && feedModel != null;

        AcgBaseCompatActivity acgBaseAcitvity = ActivityStackManager.getCompatActivity();
        if (acgBaseAcitvity != null) {
            return isAdminShow
                    && !TextUtils.equals("PersonalCenterActivity", acgBaseAcitvity.getClass().getSimpleName());
        }
        return isAdminShow;
    }

    /**
     * Builds the share SDK configuration with this package's ShareLogConfig, ShareToaster and
     * ShareImageLoader and applies it through ShareConfigManager. It runs on every ACTION_INIT
     * request, not only the first.
     */
    private void initShareSdk() {
        ShareConfig.Builder builder = new ShareConfig.Builder();
        builder.setLauncher(new ShareLogConfig());
        builder.setPanel(new ShareToaster(AppGlobals.appContext));
        builder.setListener(new ShareImageLoader());
        builder.setTitle("YOUR_QQ_APP_ID");
        builder.setContent("YOUR_WECHAT_APP_ID");
        builder.setImageUrl("YOUR_WEIBO_APP_KEY");
        builder.setLink("https://api.weibo.com/oauth2/default.html");
        builder.setShareUrl("");
        ShareConfig config = builder.build();
        ShareConfigManager.getInstance().applyConfig(config);
    }

    /**
     * A null bean does nothing. When shareInAlone is set, non-null lists must be ArrayList
     * instances, because they are cast for the Bundle.
     */
    private void showShareDialog(final Context context, final CommonShareBean commonShareBean,
                                 final List<String> shareItemList, final List<String> appendShareItemList,
                                 final boolean showDefaultTitle, final boolean shieldReport, boolean shareInAlone) {
        if (commonShareBean == null) {
            return;
        }

        if (shareInAlone) {
            startShareAloneActivity(context, commonShareBean, shareItemList == null ? null : (ArrayList<String>) shareItemList,
                    appendShareItemList == null ? null : (ArrayList<String>) appendShareItemList, showDefaultTitle);
            return;
        }

        // Only one admin query is kept: an earlier query that is still running is disposed, so its
        // dialog is never shown.
        if (RxUtils.isNotDisposed(disposable)) {
            RxUtils.dispose(disposable);
        }

        // A context that is not a FragmentActivity shows nothing, since both dialog builders take
        // a FragmentActivity.
        if (context instanceof FragmentActivity) {
            queryIsSuperAdmin()
                    .compose(RxTransformers.<Boolean>asyncTransformer())
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            // The subscription is stored so that a later call or the query's end
                            // can dispose it.
                            disposable = d;
                        }

                        @Override
                        public void onNext(Boolean isSuperAdmin) {
                            // Without a feed model the source uid stays empty and the weight stays
                            // at 1. The weight items would then offer up, down and hide rather
                            // than their cancel forms.
                            String sourceUid = "";
                            float originWeight = 1F;
                            FeedModel feedModel = commonShareBean.getFeedModel();
                            if (feedModel != null) {
                                sourceUid = feedModel.getUid();
                                originWeight = feedModel.feedWeight;
                            }
                            // The bean's dark flag alone chooses between the two dialog styles.
                            if (commonShareBean.isDark()) {
                                showDarkShareDialog((FragmentActivity) context, commonShareBean, shareItemList,
                                        appendShareItemList, showDefaultTitle, shieldReport, isSuperAdmin,
                                        feedModel, sourceUid, originWeight);
                            } else {
                                showLightShareDialog((FragmentActivity) context, commonShareBean, shareItemList,
                                        appendShareItemList, showDefaultTitle, shieldReport, isSuperAdmin,
                                        feedModel, sourceUid, originWeight);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            // An error ends the subscription without showing a dialog.
                            // queryIsSuperAdmin already turns its own errors into false.
                            RxUtils.dispose(disposable);
                            disposable = null;
                        }

                        @Override
                        public void onComplete() {
                            RxUtils.dispose(disposable);
                            disposable = null;
                        }
                    });
        }
    }

    /**
     * True only when an activity is available, the user is a super admin, a feed model exists and
     * the activity's simple name is in TOP_FEED_ACTIVITIES. For example, LongFeedDetailActivity
     * passes and PersonalCenterActivity does not.
     */
    private boolean isFeedTopAllowed(boolean isAdminShow, FeedModel feedModel) {
        boolean isAllow = ActivityStackManager.getCompatActivity() != null && isAdminShow && feedModel != null
                && TOP_FEED_ACTIVITIES.contains(ActivityStackManager.getCompatActivity().getClass().getSimpleName());
        return isAllow;
    }

    /**
     * Dark dialog, cancelable and with a default cancel button. Platforms go into shareItemList,
     * while the bean's append list and the admin and pin items go into the appended section. The
     * lists passed in are modified in place.
     */
    private void showDarkShareDialog(FragmentActivity fragmentActivity, final CommonShareBean commonShareBean,
                                     List<String> shareItemList, List<String> appendShareItemList,
                                     final boolean showDefaultTitle, final boolean shieldReport, Boolean isSuperAdmin,
                                     FeedModel feedModel, String sourceUid, float originWeight) {
        AcgDarkShareDialog darkShareDialog = new AcgDarkShareDialog();
        darkShareDialog.setActivity(fragmentActivity);
        darkShareDialog.setCancelable(true);
        darkShareDialog.setShowDefaultCancel(true);
        darkShareDialog.setShowDefaultTitle(showDefaultTitle);
        darkShareDialog.setDarkTheme(true);
        darkShareDialog.setListener(new ShareActionHandler(fragmentActivity, commonShareBean, shieldReport));
        if (shareItemList == null) {
            shareItemList = new ArrayList<String>();
        }
        // A null or empty list falls back to the six default platforms, so a caller that passes
        // none, such as showAcgShareDialog, still gets platforms.
        if (shareItemList.isEmpty()) {
            shareItemList.add("qq");
            shareItemList.add("qqzone");
            shareItemList.add("wechat");
            shareItemList.add("wechat_pyq");
            shareItemList.add("sina");
            shareItemList.add("copylink");
        }
        darkShareDialog.setShareItems(shareItemList);
        // The bean's own append list is added before any admin or pin items.
        darkShareDialog.appendItems(commonShareBean.getAppendList());
        if (appendShareItemList == null) {
            appendShareItemList = new ArrayList<String>();
        }
        // ADMIN_WEIGHT_DEL appears only for another user's feed. Then each weight level gets one
        // toggle, shown in its cancel form when the feed already has that exact weight. For
        // example, weight 0.5 gives admin_weight_up, admin_weight_down_cancel and
        // admin_weight_hide.
        if (isAdminWeightEditable(isSuperAdmin, feedModel)) {
            darkShareDialog.setAdminEnabled(true);
            if (!TextUtils.equals(sourceUid, UserInfoModule.getUserId())) {
                appendShareItemList.add("ADMIN_WEIGHT_DEL");
            }
            appendShareItemList.add(originWeight == 2f ? "admin_weight_up_cancel" : "admin_weight_up");
            appendShareItemList.add(originWeight == 0.5f ? "admin_weight_down_cancel" : "admin_weight_down");
            appendShareItemList.add(originWeight == 0.0f ? "admin_weight_hide_cancel" : "admin_weight_hide");
        }
        // feedModel is non-null here because isFeedTopAllowed checks it. A feed that can still be
        // pinned gets every key of topTypeKeys; otherwise it gets only the unpin item.
        if (isFeedTopAllowed(isSuperAdmin, feedModel)) {
            AcgLog2.verboseObject((Object) "feed_share  add top action ing");
            if (feedModel.isFeedCanTop()) {
                appendShareItemList.addAll(AcgCommonShareDialog.topTypeKeys);
            } else {
                appendShareItemList.add("admin_feed_top_cancel");
            }
        }
        // addShareItems is skipped when nothing was appended.
        if (appendShareItemList.size() > 0) {
            darkShareDialog.addShareItems(appendShareItemList);
        }
        darkShareDialog.bindShareBean(commonShareBean);
        darkShareDialog.showDialog();
    }

    /**
     * Light dialog, shown with showSafely. Unlike the dark dialog, it adds no default platforms
     * and no bean append list, and it puts the admin and pin items into the main share list rather
     * than the appended one.
     */
    private void showLightShareDialog(FragmentActivity fragmentActivity, final CommonShareBean commonShareBean,
                                      List<String> shareItemList, final List<String> appendShareItemList,
                                      final boolean showDefaultTitle, final boolean shieldReport, boolean isAdminShow,
                                      FeedModel feedModel, String sourceUid, float originWeight) {
        AcgCommonShareDialog shareDialog = AcgCommonShareDialog.newInstance(fragmentActivity, true, true, showDefaultTitle);
        shareDialog.setItemClickListener(new ShareActionHandler(fragmentActivity, commonShareBean, shieldReport));
        if (shareItemList == null) {
            shareItemList = new ArrayList<String>();
        }
        if (isAdminWeightEditable(isAdminShow, feedModel)) {
            shareDialog.setAdminMode(true);
            if (!TextUtils.equals(sourceUid, UserInfoModule.getUserId())) {
                shareItemList.add("ADMIN_WEIGHT_DEL");
            }
            shareItemList.add(originWeight == 2f ? "admin_weight_up_cancel" : "admin_weight_up");
            shareItemList.add(originWeight == 0.5f ? "admin_weight_down_cancel" : "admin_weight_down");
            shareItemList.add(originWeight == 0.0f ? "admin_weight_hide_cancel" : "admin_weight_hide");
        }
        if (isFeedTopAllowed(isAdminShow, feedModel)) {
            AcgLog2.verboseObject((Object) "feed_share  add top action ing");
            if (feedModel.isFeedCanTop()) {
                shareItemList.addAll(AcgCommonShareDialog.topTypeKeys);
            } else {
                shareItemList.add("admin_feed_top_cancel");
            }
        }
        // setShareItems is called only with a non-empty list. A null list from showAcgShareDialog,
        // with no admin items added, therefore never reaches it.
        if (shareItemList != null && shareItemList.size() > 0) {
            shareDialog.setShareItems(shareItemList);
        }
        if (appendShareItemList != null && appendShareItemList.size() > 0) {
            shareDialog.addShareItems(appendShareItemList);
        }
        shareDialog.bindShareBean(commonShareBean);
        shareDialog.showSafely();
    }

    /**
     * Turns the parcelable AcgShareParam into a custom CommonShareBean and shows it with no item
     * lists, the default title on, and never in ShareAloneActivity. A missing Bundle or param does
     * nothing.
     */
    private void showAcgShareDialog(Context context, Bundle cc) {
        if (cc == null) {
            return;
        }

        AcgShareParam shareParam = cc.getParcelable("EXTRA_ACG_SHARE_PARAM");
        if (shareParam == null) {
            return;
        }

        CommonShareBean.CustomBean shareBean = new CommonShareBean.CustomBean(shareParam.getTitle(),
                shareParam.getDescription(), shareParam.getUrl(), shareParam.getImgUrl(), true);
        final CommonShareBean commonShareBean = new CommonShareBean(shareBean, null, null);
        final boolean shieldReport = cc.getBoolean("EXTRA_SHARE_SHIELD_REPORT", false);

        showShareDialog(context, commonShareBean, null, null, true, shieldReport, false);
    }

    /**
     * Reads the serializable bean, the item lists and the flags from the Bundle. The append list
     * is created when absent, and a non-empty EXTRA_APPEND_SHARE_ITEM string is added to its end.
     * When the flags are absent, the title is shown, reports are not shielded and the dialog does
     * not open in ShareAloneActivity.
     */
    private void showCommonShareDialog(Context context, Bundle cc) {
        if (cc == null) {
            return;
        }

        final CommonShareBean commonShareBean = (CommonShareBean) cc.getSerializable("EXTRA_COMMON_SHARE_BEAN");
        if (commonShareBean == null) {
            return;
        }
        String appendItem = cc.getString("EXTRA_APPEND_SHARE_ITEM", "");
        ArrayList<String> initialList = cc.getStringArrayList("EXTRA_SHARE_ITEM_LIST");
        List<String> appendItems = cc.getStringArrayList("EXTRA_APPEND_SHARE_ITEM_LIST");
        appendItems = appendItems == null ? new ArrayList<String>() : appendItems;
        if (!TextUtils.isEmpty(appendItem)) {
            appendItems.add(appendItem);
        }

        final boolean showDefaultTitle = cc.getBoolean("EXTRA_SHOW_DEFAULT_TITLE", true);
        final boolean shieldReport = cc.getBoolean("EXTRA_SHARE_SHIELD_REPORT", false);
        final boolean shareInAlone = cc.getBoolean("EXTRA_SHARE_SHARE_IN_ALONE", false);
        showShareDialog(context, commonShareBean, initialList, appendItems, showDefaultTitle, shieldReport, shareInAlone);
    }

    /**
     * The share panel as a view (LandShareLayout) with the asked platforms; a tap shares as the dialogs do. Null
     * without a bean.
     */
    private View createLandShareView(Context context, Bundle cc) {
        CommonShareBean commonShareBean = cc == null ? null : (CommonShareBean) cc.getSerializable("EXTRA_COMMON_SHARE_BEAN");
        if (commonShareBean == null) {
            return null;
        }
        final ShareActionHandler handler = new ShareActionHandler(context, commonShareBean,
                cc.getBoolean("EXTRA_SHARE_SHIELD_REPORT", false));
        LandShareLayout layout = new LandShareLayout(context);
        layout.setPlatforms(cc.getStringArrayList("EXTRA_SHARE_ITEM_LIST"));
        // Each tap forwards the item's type and position to the same onShareAction that
        // shareToPlatform calls with -1.
        layout.setOnShareItemClickListener((bean, position, dialog) -> handler.onShareAction(bean.getType(), position));
        return layout;
    }

    /**
     * Shares directly to the named platform, without a dialog. A missing Bundle, bean or platform
     * name makes it return without any action. The handler is built with the two-argument
     * constructor, without a shieldReport flag.
     */
    private void shareToPlatform(Context context, Bundle cc) {
        if (cc == null) {
            return;
        }
        final CommonShareBean commonShareBean = (CommonShareBean) cc.getSerializable("EXTRA_COMMON_SHARE_BEAN");
        if (commonShareBean == null) {
            return;
        }

        String platform = cc.getString("EXTRA_SHARE_PLATFORM");
        if (TextUtils.isEmpty(platform)) {
            return;
        }

        new ShareActionHandler(context, commonShareBean).onShareAction(platform, -1);
    }

    /**
     * The data travels as a sticky EventBus event rather than as Intent extras, so
     * ShareAloneActivity can still receive it after it starts. Cancelable and default cancel are
     * always true here.
     */
    private void startShareAloneActivity(Context context, final CommonShareBean commonShareBean,
                                         final ArrayList<String> shareItemList, final ArrayList<String> appendShareItemList, boolean showDefaultTitle) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(KEY_IS_CANCELABLE, true);
        bundle.putBoolean(KEY_IS_SHOW_DEFAULT_CANCEL, true);
        bundle.putBoolean(KEY_SHOW_DEFAULT_TITLE, showDefaultTitle);
        bundle.putSerializable(KEY_SHARE_BEAN, commonShareBean);
        bundle.putStringArrayList(KEY_ITEM_LIST, shareItemList);
        bundle.putStringArrayList(KEY_APPEND_ITEM_LIST, appendShareItemList);

        EventBus.getDefault().postSticky(new ValueHolder(4, bundle));
        Intent intent = new Intent(context, ShareAloneActivity.class);
        context.startActivity(intent);
    }

    /**
     * Asks AcgAppComponent for its config over March, then emits one Boolean and completes. The
     * value is true only for a SUCCESS result holding a ConfigInfo whose isSuperAdmin is set, and
     * false for any other response. An error in the stream is turned into false.
     */
    private Observable<Boolean> queryIsSuperAdmin() {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(final ObservableEmitter<Boolean> emitter) throws Exception {
                March.newRequest("AcgAppComponent",
                        AppGlobals.appContext, "QUERY_CONFIG_INFO")
                        .build()
                        .execute((MarchResponse marchResponse) -> {
                            boolean isSuperAdmin = false;
                            if (marchResponse != null) {
                                MarchResult marchResult = marchResponse.getMarchResult();
                                if (marchResult != null && marchResult.getResultType() == MarchResult.ResultType.SUCCESS
                                        && marchResult.getResult() != null && marchResult.getResult() instanceof ConfigInfo) {
                                    try {
                                        isSuperAdmin = ((ConfigInfo) marchResult.getResult()).isSuperAdmin;
                                    } catch (Throwable e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            emitter.onNext(isSuperAdmin);
                            emitter.onComplete();
                        });
            }
        }).onErrorReturn(new Function<Throwable, Boolean>() {
            @Override
            public Boolean apply(Throwable throwable) throws Exception {
                return false;
            }
        });
    }
}
