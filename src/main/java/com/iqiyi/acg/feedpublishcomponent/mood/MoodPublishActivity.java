/*
 * Runs the screen for writing and publishing a short post made of text, up to nine images,
 * @-mentioned users, topic and tag labels, and an optional circle. On creation it reads draft
 * state from PublishDraftState and the Intent into topic, feedTags and shareContent, builds the
 * views, then keeps the publish button, the text counter and the hide-keyboard button in step with
 * the text, the image adapter, the circle selector and keyboard height reports. Tapping publish
 * goes through submitPublish to MoodPublishPresenter.publishFeed, which reports back through
 * onPrePublishSuccess, onNeedVerify or onPublishError. A successful pre-publish fills the returned
 * PrePublishBean from the current edit state, hands it to LongFeedCacheManager, clears the drafts
 * and finishes. The publishing flag is the guard shared across these callbacks against a second
 * submit.
 */
package com.iqiyi.acg.feedpublishcomponent.mood;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.utils.TextTrimUtils;
import com.iqiyi.acg.feedpublishcomponent.widgets.CircleSelectView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.basewidget.popview.AcgPopViewBean;
import com.iqiyi.acg.runtime.basewidget.popview.AcgPopViewSingleTxtWithTitle;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.commonwidget.common.FixedMarginItemOffsetDecoration;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.utils.TagCache;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MoodPublishActivity extends AcgBaseCompatActivity
        implements KeyboardHeightListener, MoodPublishPresenter.PublishCallback, MoodImageListAdapter.ItemActionListener {
    private static final String TAG = MoodPublishActivity.class.getSimpleName();
    private View guideContainer;
    private TextView publishButton;
    private ImageView hideKeyboardButton;
    private ImageView selectUserButton;
    private LinearLayout contentRegion;
    private FeedItemLimitEditText textEdit;
    private RecyclerView imageList;
    private MoodImageListAdapter imageAdapter;
    private ViewGroup textCountWrapper;
    private TextView textCountView;
    private LoadingDialog2 loadingDialog;
    private InputMethodManager inputMethodManager;
    private MoodPublishPresenter presenter;
    private TopicBean topic;
    /**
     * Set by submitPublish and cleared by every presenter callback; it is set again on a
     * successful pre-publish so no second submit can start before finish() takes effect.
     */
    private boolean publishing;
    /**
     * Zero while the keyboard is hidden; otherwise the adjusted height from
     * onKeyboardHeightChanged, which also decides whether the text counter and hide-keyboard
     * button are visible.
     */
    private int keyboardHeight;
    PingbackSender pageTracker;
    /**
     * Wall-clock time of the last onResume, used by onPause to work out how long the page was
     * active.
     */
    private long resumeTime;
    private Disposable atUserDisposable;
    private TextWatcher textWatcher;
    /**
     * Starts empty and gets at most one fixed, unremovable tag from the draft in
     * parseIntentExtras; it is copied into the pre-publish bean and counts as a publish target in
     * updatePublishButton.
     */
    private List<FeedTagBean> feedTags = new ArrayList<>();
    private FeedShareContentBean shareContent = null;
    private Set<AtInfo> atUsers = new HashSet<>();

    /**
     * Fetches the input method service lazily, so showKeyboard and hideKeyboard work even if
     * called before onCreate reaches its own call.
     */
    private void ensureInputManagerInitialized() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    @Override
    public void onAddClick() {
        pageTracker.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0205", "mkfeed_addpic", null, getRPageSource());
        pickImages();
    }

    @Override
    public Map<String, String> getExtra() {
        return super.getExtra();
    }

    /**
     * Builds the ordered content list for the bean: the trimmed text as item 1 when it is not
     * empty, then one item per image, numbered after it. With text and three images the indices
     * are 1, 2, 3, 4; with no text they are 1, 2, 3. If the text is only whitespace and there are
     * no images, the list is empty.
     */
    public List<LongFeedItemData> getFeedData() {
        List<LongFeedItemData> itemDatas = new ArrayList<>();
        String content = textEdit.getText().toString();
        if (TextUtils.isEmpty(content.trim()) && getImageCount() < 1) return itemDatas;
        content = TextTrimUtils.trim(content);
        if (!TextUtils.isEmpty(content)) {
            LongFeedItemData itemData = new LongFeedItemData<String>(content);
            itemData.index = 1;
            itemDatas.add(itemData);
        }

        List<ImageItem> images = imageAdapter.getImages();
        List<LongFeedItemData<ImageItem>> imageDatas = buildFeedItems(images, itemDatas.size());
        itemDatas.addAll(imageDatas);

        return itemDatas;
    }

    public int getImageCount() {
        return imageAdapter.getImages().size();
    }

    void hidePublishLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        pageTracker.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0201", "mkfeed_back", null, getRPageSource());

        // A disabled publish button means there is nothing to publish, so back leaves at once;
        // otherwise a confirm dialog is built whose positive action clears the V2 draft before
        // leaving.
        if (!publishButton.isEnabled()) {
            super.onBackPressed();
        } else {
            CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setContent("放弃此次编辑？");
            dialog.setPositiveButton("放弃", v -> {
                dialog.dismiss();

                DraftManager.getInstance().getDraftV2().clear();

                super.onBackPressed();
            });
            dialog.setNegativeButton("取消", v -> {
                dialog.dismiss();
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the status bar style before super.onCreate, before any content view is attached.
        ScreenUtils.applyStatusBarStyle(this, 1, true, 0xffffffff, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mood_publish);
        // The presenter and page tracker are created before initView, because initView sends an
        // edit pingback through the presenter and its click listeners use pageTracker.
        presenter = new MoodPublishPresenter(this, this);
        pageTracker = new PingbackSender(getRPageSource());
        pageTracker.sendBehaviorPingback(RPageRegistry.PAGE_SHOW, "mkfeed_s", null, null, null, getRPageSource());
        // Must come before initView, which reads topic and feedTags to choose the page title and
        // decide whether the circle selector is shown.
        parseIntentExtras();
        initView();
        ensureInputManagerInitialized();
        showFirstUseTip();
        // Registers this screen for keyboard height reports; onDestroy removes the same pair.
        KeyboardPopupManager.getInstance().addListener(this, this);
        sendPingback(new HashMap<String, String>() {{
            put("rpage", "mkfeed_s");
            put("block", "bada-mood-release-all");
            put("rseat", "0");
            put("t", "36");
        }});
        presenter.sendBabelPageShowPingback();
        presenter.sendBabelEditClickPingback();
    }

    @Override
    protected void onDestroy() {
        presenter.sendBabelPageHidePingback();

        // Ends the draft clip subscription so draftObserver no longer touches the adapter after
        // the screen is gone.
        if (draftDisposable != null) {
            draftDisposable.dispose();
        }

        // Removes a focusRunnable still waiting from pickAtUser, so it cannot request focus or
        // open the keyboard on a destroyed screen.
        if (textEdit != null) {
            ((EditText) textEdit).removeCallbacks(focusRunnable);
        }

        KeyboardPopupManager.getInstance().removeListener(this, this);
        RxUtils.dispose(atUserDisposable);
        PingbackManager2.getInstance().releasePage(getRPage());
        presenter.onRelease();
        super.onDestroy();
    }

    /**
     * Keeps the first positive height reported and reuses it for later positive reports. On long
     * screens, except OPPO and vivo, the safe top inset is added. A report of zero or less stores
     * 0, which hides the text counter and the hide-keyboard button.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height > 0) {
            // keep the first measured keyboard height
            if (keyboardHeight == 0) {
                keyboardHeight = height;
            } else {
                height = keyboardHeight;
            }

            if (ScreenUtils.isLongScreen(this)
                    && !Build.BRAND.equalsIgnoreCase("oppo")
                    && !Build.BRAND.equalsIgnoreCase("vivo")) {
                height = height + ScreenUtils.getSafeTopInset(this);
            }
        }
        keyboardHeight = Math.max(height, 0);
        updateTextCountVisibility();
        if (keyboardHeight <= 0) {
            hideKeyboardButton.setVisibility(View.GONE);
        } else {
            hideKeyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Active time in whole seconds since the last resume, e.g. 65432 ms becomes 65 through
        // integer division; a negative difference from a clock change is clamped to 0 first.
        long activeTime = System.currentTimeMillis() - resumeTime;
        if (activeTime < 0) {
            activeTime = 0;
        }
        activeTime /= 1000;
        presenter.sendActiveTime(activeTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    void showPublishLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void insertAtUsers(List<String> atUsers) {
        if (textEdit == null || CollectionUtils.isEmpty(atUsers)) return;
        Editable editable = textEdit.getEditableText();
        int sy = textEdit.getSelectionStart();
        if (editable == null) {
            textEdit.updateHighlightList(atUsers);
            return;
        }
        boolean isEnd = sy == editable.length();

        String text = editable.toString();

        // Builds every mention into one string, each followed by a space, e.g. ["A","B"] gives "@A
        // @B ".
        String at = "";

        int i = 0;
        while (i < atUsers.size()) {
            at += "@" + atUsers.get(i) + " ";
            i++;
        }

        String text1;

        if (isEnd) {
            text1 = text + at;
        } else {
            text1 = text.substring(0, sy) + at + text.substring(sy);
            sy += at.length();
        }

        // The highlight list gets the new names before setText puts them into the field.
        textEdit.updateHighlightList(atUsers);
        textEdit.setText("" + text1);
        // The selection is set in a posted task after setText, and is clamped to the field's
        // maximum length in case the inserted names pushed the text past it.
        final int finalSy = isEnd ? text1.length() : sy;
        textEdit.post(() -> {
            try {
                textEdit.setSelection(textEdit.clampToMaxLength(finalSy));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Opens the user chooser and inserts the chosen user as a mention. When atKey is true, the
     * call came from the edit text's interceptor and the "@" is put back if nothing is chosen. The
     * call does nothing while the select-user button is hidden.
     */
    void pickAtUser(Context context, boolean atKey) {
        if (selectUserButton.getVisibility() == View.GONE) {
            return;
        }
        // the user chooser is called synchronously, so run it off the main thread
        Observable.<MarchResponse>create(emitter -> {
            Bundle bundle = new Bundle();
            bundle.putString("entrance_rpage", "mkfeed");
            MarchResponse marchResponse = March.newRequest("AcgSearchComponent", context, "ACTION_CHOOSE_USER")
                    .setParams(bundle)
                    .build().runSync();
            // Emits only a non-null response and only if the subscriber is still attached;
            // onComplete always follows, which also disposes the subscription.
            if (marchResponse != null && !emitter.isDisposed()) {
                emitter.onNext(marchResponse);
            }
            emitter.onComplete();
        }).compose(RxUtils.asyncTransformer()).subscribe(new Observer<MarchResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                atUserDisposable = d;
            }

            @Override
            public void onNext(MarchResponse marchResponse) {
                // Gives focus back to the text and reopens the keyboard 100 ms later, whether or
                // not a user was chosen.
                textEdit.postDelayed(focusRunnable, 100);
                RxUtils.dispose(atUserDisposable);
                // A user is accepted only when the chooser reports SUCCESS and the result has a
                // non-empty userName; any other result falls through to the "@" restore below.
                if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getResultType() == MarchResult.ResultType.SUCCESS) {
                    AtInfo user = (AtInfo) marchResponse.getMarchResult().getResult();
                    if (user != null && !TextUtils.isEmpty(user.userName)) {
                        if (atUsers == null) {
                            atUsers = new HashSet<>();
                        }
                        atUsers.add(user);

                        List<String> stringList = new ArrayList<>();
                        stringList.add(user.userName);

                        insertAtUsers(stringList);
                        return;
                    }
                }

                // no user chosen: put back the typed "@"
                if (atKey) {
                    textEdit.insertText("@", 0, 1);
                }
            }

            @Override
            public void onError(Throwable e) {
                RxUtils.dispose(atUserDisposable);
            }

            @Override
            public void onComplete() {
                RxUtils.dispose(atUserDisposable);
            }
        });
    }

    @Override
    public void onImageClick(ImageItem imageItem, int position) {
        // Opens the preview for the current image list at the tapped position, with editing
        // disabled.
        March.newRequest("ImagePickerComponent", this, "action_preview_image_mood")
                .extra("selected_image_position", position)
                .extra("extra_image_items", (Serializable) imageAdapter.getImages())
                .extra("extra_disable_edit", true)
                .extra("EXTRA_ROUTER_FROM_PAGE", 2)
                .build().run();
    }

    @Override
    public void onImageRemoved(ImageItem image, int position) {
        // The adapter has already removed the image, so only the pingback and the button state
        // need updating.
        pageTracker.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0205", "mkfeed_delpic", null, getRPageSource());
        updatePublishButton();
    }

    /**
     * Appends the picked images, refreshes the button, and returns whether the one-time guide
     * overlay was shown; the guide is checked only when at least one image was added.
     */
    private boolean setImages(List<ImageItem> images, final View.OnClickListener deleteListener) {
        imageAdapter.addImages(images);
        updatePublishButton();
        if (images.size() > 0) {
            return showGuideIfNeeded();
        }
        return false;
    }

    /**
     * Wraps each image in a feed item whose index continues after start, e.g. start 1 with two
     * images gives indices 2 and 3. A null or empty list gives an empty list.
     */
    List<LongFeedItemData<ImageItem>> buildFeedItems(List<ImageItem> imageItems, int start) {
        List<LongFeedItemData<ImageItem>> feedItems = new ArrayList<>();
        if (imageItems == null || imageItems.size() == 0) {
            return feedItems;
        }

        for (ImageItem item : imageItems) {
            LongFeedItemData<ImageItem> itemData = new LongFeedItemData<>(item);
            itemData.index = feedItems.size() + start + 1;
            feedItems.add(itemData);
        }
        return feedItems;
    }

    /**
     * Handles the server's pre-check. A "bad" detect label shows the detect tag, or the generic
     * failure text if the tag is empty, and keeps the user on the page. A positive preFeedId fills
     * the bean from the current state and finishes. A missing detect or a preFeedId of 0 or less
     * shows the generic failure text.
     */
    @Override
    public void onPrePublishSuccess(PrePublishBean feedPublishBean) {
        publishing = false;
        hidePublishLoadingView();
        String errorMsg = "发布失败惹";
        if (feedPublishBean != null && feedPublishBean.detect != null) {
            Detect detect = feedPublishBean.detect;
            if (TextUtils.equals(detect.label, "bad")) {
                AcgLog2.warn("LongFeedCacheManager",
                        TextUtils.isEmpty(detect.tag) ? "bad but tag is null" : detect.tag);
                ToastHelper.showToast(this, TextUtils.isEmpty(detect.tag) ? errorMsg : detect.tag);
            } else {
                if (feedPublishBean.preFeedId > 0) {
                    publishing = true;
                    AcgLog2.warn("LongFeedCacheManager", "preFeed success: preFeedId =" + feedPublishBean.preFeedId + "\n");

                    // The fields below are taken from the live edit state at this moment, not from
                    // what was sent to publishFeed, so the text is read and trimmed again here.
                    feedPublishBean.contentType = 1;
                    String content = textEdit.getText().toString();
                    if (!TextUtils.isEmpty(content)) content = TextTrimUtils.trim(content);
                    feedPublishBean.description = content;
                    feedPublishBean.topicId = getTopicIdString();
                    feedPublishBean.topicTitle = getTopicTitle();
                    feedPublishBean.circleId = getCircleIdString();
                    // The tag list is copied, and the at-user set is copied into a new list, so
                    // the bean holds its own lists rather than this screen's fields.
                    feedPublishBean.tagList = CollectionUtils.copyOf(feedTags);
                    feedPublishBean.customTagList = buildCustomTags();
                    feedPublishBean.albumId = "";
                    feedPublishBean.albumTitle = "";
                    feedPublishBean.title = "";
                    feedPublishBean.mLongFeedItemData = getFeedData();
                    feedPublishBean.feedShareContentBean = shareContent;
                    feedPublishBean.atInfos = new ArrayList<>();
                    if (atUsers != null) {
                        feedPublishBean.atInfos.addAll(atUsers);
                    }

                    triggerPublishTasks();
                    showPushDialog();

                    // Hands the filled bean to LongFeedCacheManager and then clears both the V2
                    // draft and the PublishDraftState statics, so the next time this screen is
                    // opened it starts without this draft.
                    LongFeedCacheManager.getInstance().addFeed(feedPublishBean);
                    AcgLog2.warn("LongFeedCacheManager", "source data:" + JsonUtils.toJson(feedPublishBean));
                    DraftManager.getInstance().getDraftV2().clear();
                    finish();

                    PublishDraftState.clearDraftBasics();
                    PublishDraftState.resetPartialDraft();
                    PublishDraftState.clearDraftCircle();

                    return;
                }
                AcgLog2.warn("LongFeedCacheManager", "preFeedId is null");
                ToastHelper.showToast(this, errorMsg);
            }
        } else {
            AcgLog2.warn("LongFeedCacheManager", "feedPublishBean.dect == null");
            ToastHelper.showToast(this, errorMsg);
        }
    }

    /**
     * Called when the server asks for risk verification. It opens the verification web page with
     * the bean's fallback, fallbackInfo, requestId and token. On a SUCCESS result it repeats
     * publishFeed with the same content and those verification values, with 1 as the last argument
     * where submitPublish passes 0.
     */
    @Override
    public void onNeedVerify(final String content,
                             final String topicId,
                             final String topicTitle,
                             final String circleId,
                             final List<FeedTagBean> feedTags,
                             final List<FeedTagBean> customTag,
                             final FeedShareContentBean bean,
                             final PrePublishBean feedPublishBean) {
        publishing = false;
        hidePublishLoadingView();
        // Without a bean there are no verification values to pass, so the page is not opened and
        // the user can tap publish again.
        if (feedPublishBean == null) return;
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(feedPublishBean.fallback))
                .extra("fallbackInfo", feedPublishBean.fallbackInfo)
                .extra("requestId", feedPublishBean.requestId)
                .extra("token", feedPublishBean.token)
                .build().runAsync(marchResponse -> {
            if (marchResponse != null && marchResponse.getMarchResult() != null && marchResponse.getMarchResult().getResultType() == MarchResult.ResultType.SUCCESS) {
                if (presenter != null) {
                    // prefer the token returned by the verification page
                    String token = feedPublishBean.token;
                    // When the verification page returns a Map, its "token" entry replaces the
                    // token from the pre-publish bean.
                    if (marchResponse.getMarchResult().getResult() instanceof Map) {
                        token = String.valueOf(((Map) marchResponse.getMarchResult().getResult()).get("token"));
                    }
                    presenter.publishFeed(content, topicId, topicTitle, circleId, feedTags, customTag, bean,
                            feedPublishBean.requestId, token, feedPublishBean.fallback, feedPublishBean.fallbackInfo,
                            1);
                }
            }
        });
    }

    /**
     * Chooses the error toast. The default is the network-unavailable text when offline, else the
     * generic failure text. For ApiException codes, E00032 shows nothing, K00002 and K00003 show
     * the risk-failure string, and E00019 shows the exception message or, if that is empty, the
     * default. Any other code leaves the default.
     */
    @Override
    public void onPublishError(Throwable e) {
        publishing = false;
        hidePublishLoadingView();
        String errorMsg = null;
        String msg;

        if (!NetUtils.isNetworkAvailable(MoodPublishActivity.this)) {
            msg = "网络未连接,请检查网络设置";
        } else {
            msg = "发布失败惹";
        }

        if (e instanceof ApiException) {
            String code = ((ApiException) e).getErrorCode();
            if (!TextUtils.isEmpty(code)) {
                // Maps the known error codes to small numbers so the second switch can group them;
                // unknown codes stay at -1 and change nothing.
                int codeInt = -1;
                switch (code) {
                    case "K00002":
                        codeInt = 1;
                        break;
                    case "K00003":
                        codeInt = 2;
                        break;
                    case "E00019":
                        codeInt = 3;
                        break;
                    case "E00032":
                        codeInt = 0;
                        break;
                }

                switch (codeInt) {
                    case -1:
                        break;
                    case 0:
                        // no toast for this error
                        msg = null;
                        break;
                    case 1:
                    case 2:
                        errorMsg = getResources().getString(R.string.risk_status_failed);
                        break;
                    case 3:
                        errorMsg = e.getMessage();
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = msg;
                        }
                        break;
                }
            }

        }
        // A message chosen from the error code overrides the default; a null msg, as set for
        // E00032, means no toast at all.
        if (!TextUtils.isEmpty(errorMsg)) {
            msg = errorMsg;
        }
        if (!TextUtils.isEmpty(msg)) {
            ToastHelper.showToast(this, msg);
        }
    }

    private void showKeyboard() {
        ensureInputManagerInitialized();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(textEdit, 0);
        }
    }

    /**
     * Shows the first-use tip popup once. The flag defaults to true, and after the popup is shown
     * it is written back as false, so later launches return false without showing anything.
     */
    private boolean showFirstUseTip() {
        boolean isFirstUse = PluginSettings
                .getInstance(this)
                .getBoolean("is_first_use_publish", true);

        if (!isFirstUse) return false;

        AcgPopViewBean popViewBean = new AcgPopViewBean();
        popViewBean
                .setPopViewClass(AcgPopViewSingleTxtWithTitle.class.getName())
                .setExtra("PARAM_TITLE_TXT", getResources().getString(R.string.publish_first_tip_title))
                .setExtra("PARAM_CONTENT_TXT", getResources().getString(R.string.publish_first_tip_content))
                .setExtra("PARAM_CONTENT_TXT_GRAVITY", Gravity.CENTER)
                .setDialogEnterAnimResId(R.style.dialog_zoom_anim_style)
                .setDialogExitAnimResId(R.anim.dialog_zoom_out)
                .show();
        PluginSettings
                .getInstance(AppGlobals.appContext)
                .putBoolean2("is_first_use_publish", false);
        return true;
    }

    /**
     * Sends the publish behaviour to the task component in two ways and completes a channel task;
     * it runs only on the successful pre-publish path.
     */
    private void triggerPublishTasks() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, TAG, "BEHAVIOR_COMMUNITY_PUBLISH", null);
        March.newRequest("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEND_FEED")
                .build().runAsync(marchResponse -> {
        });
        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_ki57d").build().run();
    }

    private void showPushDialog() {
        March.newRequest("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_publish").build().run();
    }

    /**
     * Returns the selected circle's id as a string, or "" when there is no selector or no
     * selection, using -1 as the "none" marker.
     */
    private String getCircleIdString() {
        long circleId = circleSelectView != null && circleSelectView.getSelectedCircle() != null
                ? circleSelectView.getSelectedCircle().getCircleId() : -1;

        return circleId != -1 ? String.valueOf(circleId) : "";
    }

    /**
     * Turns each non-empty "#" topic typed into the text into a tag, looking its id up in TagCache
     * by title; empty titles are skipped, and with no topics the list is empty.
     */
    private List<FeedTagBean> buildCustomTags() {
        List<FeedTagBean> customTags = new ArrayList<>();
        if (textEdit != null) {
            List<String> inputTopics = ((FeedHighLightAtSharpEditText) textEdit).getSharpInfos();
            if (!CollectionUtils.isEmpty(inputTopics)) {
                for (String newTopic : inputTopics) {
                    if (!TextUtils.isEmpty(newTopic)) {
                        String tagId = TagCache.INSTANCE.getTagIdByTitle(newTopic);
                        customTags.add(new FeedTagBean(tagId, newTopic));
                    }
                }
            }
        }
        return customTags;
    }

    /**
     * topic is not null after parseIntentExtras has run with an Intent, so "" is returned only
     * when there was no Intent; with an unparsable draft tag the id string is "0".
     */
    private String getTopicIdString() {
        if (topic != null)
            return String.valueOf(topic.topicId);
        else
            return "";
    }

    private String getTopicTitle() {
        if (topic != null)
            return topic.title;
        else
            return "";
    }

    /**
     * Restores the draft target from PublishDraftState statics and the share content from the
     * Intent. The topic id comes from draftTag and falls back to 0 when it is not a number. A
     * fixed feed tag is added only when both draftTopic and draftCover are non-empty, and it
     * replaces anything already in feedTags.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String tagId = PublishDraftState.draftTag;
        String tagName = PublishDraftState.draftLocation;
        long tagIdLong = 0L;
        try {
            tagIdLong = Long.parseLong(tagId);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The topic is always created here, even with id 0, and is marked unremovable.
        topic = new TopicBean(tagIdLong, tagName);
        topic.setUnRemovable(true);

        String draftTopicId = PublishDraftState.draftTopic;
        String draftTopicTitle = PublishDraftState.draftCover;
        if (!TextUtils.isEmpty(draftTopicId) && !TextUtils.isEmpty(draftTopicTitle)) {
            if (feedTags == null) {
                feedTags = new ArrayList<>();
            }
            feedTags.clear();

            FeedTagBean feedTagBean = new FeedTagBean(draftTopicId, draftTopicTitle);
            feedTagBean.setTagType(PublishDraftState.draftType);
            feedTagBean.setUnRemovable(true);

            feedTags.add(feedTagBean);
        }

        shareContent = (FeedShareContentBean) intent.getSerializableExtra("FEED_SHARE_CONTENT_BEAN");
    }

    private Disposable draftDisposable;

    /**
     * For each clip list the V2 draft emits, the adapter resyncs its stickied image paths; the
     * work is sent to the UI thread because it touches the adapter. Errors and completion are
     * ignored.
     */
    Observer<List<DraftClip>> draftObserver = new Observer<List<DraftClip>>() {
        @Override
        public void onSubscribe(Disposable d) {
            draftDisposable = d;
        }

        @Override
        public void onNext(List<DraftClip> draftClips) {
            runOnUiThread(() -> {
                if (imageAdapter != null) {
                    imageAdapter.syncStickiedPaths();
                }
            });
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
        }
    };

    private void initView() {
        findViewById(R.id.mood_publish_btn_back).setOnClickListener(v -> {
            onBackPressed();
        });

        publishButton = (TextView) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(v -> {

            sendPingback(new HashMap<String, String>() {{
                put("rpage", "mkfeed_s");
                put("block", "bada-mood-release-all");
                put("rseat", "bada-mood-release-icon");
                put("t", "20");
            }});

            submitPublish();
        });
        // Focuses the text and opens the keyboard 300 ms after setup without a pingback; a tap on
        // the content region does the same and sends one.
        publishButton.postDelayed(() -> {
            focusTextEdit(false);
        }, 300);

        contentRegion = (LinearLayout) findViewById(R.id.content_region);
        contentRegion.setOnClickListener(view -> {
            focusTextEdit(true);
        });

        textEdit = (FeedItemLimitEditText) findViewById(R.id.text_edit);
        textEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        ((FeedItemLimitEditText) textEdit).setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText text, int selectStart) {
                pickAtUser(MoodPublishActivity.this, true);
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // cut the text to 3000 characters; the watcher is detached while doing so
                if (s.length() > 3000) {
                    textEdit.removeTextChangedListener(this);
                    String temp = s.toString().substring(0, 3000);
                    textEdit.setText(temp);
                    textEdit.setSelection(temp.length());
                    textEdit.post(() -> {
                        try {
                            textEdit.addTextChangedListener(textWatcher);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    ToastHelper.showToast(MoodPublishActivity.this, getResources().getString(R.string.mood_publish_over_length_toast));
                }

                // Reads the field again rather than using s, so after a cut the counter shows
                // 3000, not the longer length.
                Editable editable = textEdit.getText();
                textCountView.setText("" + editable.length());
                updatePublishButton();
            }
        };
        textEdit.addTextChangedListener(textWatcher);

        imageList = (RecyclerView) findViewById(R.id.image_list);
        // A three-column image grid with the same fixed margin on both axes.
        imageList.setLayoutManager(new GridLayoutManagerWorkaround(this, 3));
        imageList.addItemDecoration(new FixedMarginItemOffsetDecoration(3,
                getResources().getDimensionPixelSize(R.dimen.mood_publish_img_margin),
                getResources().getDimensionPixelSize(R.dimen.mood_publish_img_margin)));

        imageAdapter = new MoodImageListAdapter();
        imageAdapter.setListener(this);
        imageList.setAdapter(imageAdapter);

        // Subscribes draftObserver to the V2 draft clips; onDestroy disposes it through
        // draftDisposable.
        DraftManager.getInstance().getDraftV2().subscribeClips(draftObserver);

        selectUserButton = (ImageView) findViewById(R.id.s_user);
        selectUserButton.setOnClickListener(view -> {
            pageTracker.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0206", "mkfeed_adduser", null, getRPageSource());
            pickAtUser(MoodPublishActivity.this, false);
        });

        hideKeyboardButton = (ImageView) findViewById(R.id.btn_hide_keyboard);
        hideKeyboardButton.setOnClickListener(view -> {
            hideKeyboard();
        });
        textCountWrapper = (ViewGroup) findViewById(R.id.current_text_count_wrapper);
        textCountView = (TextView) findViewById(R.id.current_text_count);

        circleSelectView = (CircleSelectView) findViewById(R.id.select_circle);
        TextView textView = (TextView) findViewById(R.id.mood_publish_title);
        // The page title and the circle selector depend on what target is already known. The
        // circle comes from the Intent and falls back to the draft circle. The title uses that
        // circle, else a topic with a non-zero id and a title, else the first feed tag's title.
        CircleVo vo = (CircleVo) getIntent().getSerializableExtra("FEED_CIRCLE_VO_BEAN");
        if (vo == null) {
            vo = PublishDraftState.draftCircle;
        }

        if (vo != null) {
            textView.setText("发布到 " + vo.getTitle());
        } else if (topic != null
                && topic.topicId != 0
                && !TextUtils.isEmpty(topic.title)) {
            textView.setText("发布到 " + topic.getTitle());
        } else if (!CollectionUtils.isEmpty(feedTags)) {
            String firstTag = feedTags.get(0).getTitle();
            if (!TextUtils.isEmpty(firstTag)) {
                textView.setText("发布到 " + firstTag);
            }
        }

        // The circle selector is shown only when there is no circle, no topic id and no feed tag,
        // which leaves the user to pick a target.
        if (vo == null
                && (topic == null || topic.topicId == 0)
                && CollectionUtils.isEmpty(feedTags)) {
            circleSelectView.setVisibility(View.VISIBLE);
        }
        circleSelectView.setSelectedCircle(vo);
        // A manual circle choice can change whether publishing is allowed, so the button is
        // refreshed.
        circleSelectView.setManualSelectCallback(selectedVo -> {
            updatePublishButton();
        });

        presenter.sendEditPingback(getOriginRpage(), "21");

        guideContainer = findViewById(R.id.guide_container);
        guideContainer.setOnClickListener(view -> view.setVisibility(View.GONE));
    }

    private void focusTextEdit(boolean pingback) {
        textEdit.requestFocus();
        showKeyboard();
        if (pingback) {
            pageTracker.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0205", "mkfeed_text", null, getRPageSource());
        }
    }

    /**
     * Refocuses the text and reopens the keyboard; pickAtUser posts it after the chooser returns,
     * and onDestroy removes any pending run.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (textEdit != null) {
                textEdit.requestFocus();
                showKeyboard();
            }
        }
    };

    /**
     * Stops at nine images with a toast. Otherwise it opens the picker with the current images and
     * a limit of nine, and adds any non-empty result through setImages.
     */
    private void pickImages() {
        if (getImageCount() >= 9) {
            ToastHelper.showToast(this, "最多只能选择9张图片");
            return;
        }
        March.newRequest("ImagePickerComponent", this, "action_mood_append")
                .extra("extra_image_items", (Serializable) imageAdapter.getImages())
                .extra("maxSelection", 9)
                .extra("key_camera_mode", 2)
                .extra("EXTRA_ROUTER_FROM_PAGE", 2)
                .extra("extra_pingback_rpage", "mkfeed_s")
                .extra("extra_pingback_rpage_from", "mkfeed_s")
                .extra("extra_pingback_block", "hdmk0202")
                .extra("extra_pingback_rseat_prefix", "mkfeed_")
                .extra("key_route_page", 1)
                .build().runAsync(response -> {
            if (response != null && response.getResult() != null) {
                List<ImageItem> imageItems = (List<ImageItem>) response.getResult();
                if (!CollectionUtils.isEmpty(imageItems)) {
                    setImages(imageItems, null);
                }
            }
        });
    }

    private void hideKeyboard() {
        ensureInputManagerInitialized();
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(textEdit.getWindowToken(), 0);
        }
    }

    private void updateTextCountVisibility() {
        // The character counter is shown only while the keyboard is reported open.
        textCountWrapper.setVisibility(keyboardHeight > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks in order: network, an already running publish, then a valid circle choice. An invalid
     * choice opens the circle selector instead of publishing. After that it marks publishing,
     * saves topic and tag history, shows the loading dialog and calls publishFeed with no
     * verification values; the result arrives through the presenter callbacks.
     */
    private void submitPublish() {
        if (!NetUtils.isNetworkAvailable(MoodPublishActivity.this)) {
            ToastHelper.showToast(MoodPublishActivity.this, "网络未连接,请检查网络设置");
            return;
        }
        if (publishing) {
            return;
        }
        if (!circleSelectView.isSelectionValid()) {
            circleSelectView.performClick();
            return;
        }
        publishing = true;
        presenter.saveHistoryTopic(topic);
        presenter.saveHistoryTags(feedTags);
        showPublishLoadingView();
        presenter.publishFeed(
                textEdit.getText().toString(),
                getTopicIdString(),
                getTopicTitle(),
                getCircleIdString(),
                feedTags,
                buildCustomTags(),
                shareContent,
                null,
                null,
                0,
                null,
                0
        );
        Map<String, String> customPingbackMap = new HashMap<>();
        customPingbackMap.put("zdy", "s_commentdone");
        presenter.sendCustomPingback(customPingbackMap);
        presenter.sendEditPingback(getOriginRpage(), "20");
        presenter.sendBabelEditEnterPingback();
    }

    /**
     * Sets the publish button's state. With no trimmed text and no images it is disabled. With
     * content but an invalid circle choice it is enabled but not selected, so a tap reaches
     * submitPublish, which opens the circle selector. With no circle, no feed tag and no topic id
     * it is disabled; otherwise it is enabled. In both of those last cases it is marked selected.
     */
    private void updatePublishButton() {
        boolean contentEnable = false;

        if (!TextUtils.isEmpty(
                TextTrimUtils.trim(textEdit.getText().toString())) ||
                imageAdapter.getImages().size() > 0) {
            contentEnable = true;
        }
        if (!contentEnable) {
            publishButton.setEnabled(false);
            return;
        }

        if (!circleSelectView.isSelectionValid()) {
            publishButton.setEnabled(true);
            publishButton.setSelected(false);
            return;
        }

        if (circleSelectView.getSelectedCircle() == null
                && CollectionUtils.isEmpty(feedTags)
                && (topic == null || topic.topicId == 0)) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
        publishButton.setSelected(true);
    }

    /**
     * The guide overlay is shown only when setBooleanIfChanged for "MoodPublished" returns false;
     * it is hidden again by tapping it.
     */
    private boolean showGuideIfNeeded() {
        boolean hasShow = PluginSettings.getInstance(this).setBooleanIfChanged("MoodPublished", true);
        if (hasShow) {
            return false;
        }
        guideContainer.setVisibility(View.VISIBLE);
        return true;
    }

    private CircleSelectView circleSelectView;

    /**
     * Adds the given fields on top of the tracker's common parameters, so a key in params
     * overrides a common one; the tracker is created here if it does not exist yet.
     */
    private void sendPingback(Map<String, String> params) {
        if (pageTracker == null) {
            pageTracker = new PingbackSender(getRPageSource());
        }
        Map<String, String> paramsMap = pageTracker.buildCommonParams(this);
        paramsMap.putAll(params);
        pageTracker.sendEventPingback(paramsMap);
    }

    @Override
    public String getOriginRpage() {
        return "pictext_edit";
    }
}
