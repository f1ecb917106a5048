/*
 * Hosts the screen where a user writes a comment while forwarding an existing feed, picks a circle
 * and publishes it. onCreate reads the forwarded FeedModel from the intent before any view code
 * uses it, then wires the editor, circle picker, keyboard filler and back and publish buttons.
 * Publishing goes through ForwardPublishPresenter, whose callbacks either fill the returned
 * PrePublishBean and hand it to LongFeedCacheManager before finishing, open a verification web
 * view and publish again, or show an error toast. The isPublishing flag is shared by publishFeed
 * and all three callbacks to block a second submit while one is in flight.
 */
package com.iqiyi.acg.feedpublishcomponent.forward;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.utils.TextTrimUtils;
import com.iqiyi.acg.feedpublishcomponent.widgets.CircleSelectView;
import com.iqiyi.acg.feedpublishcomponent.widgets.ForwardContentView;
import com.iqiyi.acg.feedpublishcomponent.widgets.ForwardEditText;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.dialog.AcgDialogSingleTxtWithTitle;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedModel;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ForwardPublishActivity extends AcgBaseCompatActivity implements KeyboardHeightListener, ForwardPublishPresenter.PublishCallback, View.OnClickListener {

    private TextView publishButton;
    private LinearLayout contentRegion;
    private ImageView atButton;
    private ImageView hideKeyboardButton;
    private ForwardEditText textEdit;
    /**
     * Last keyboard height applied to keyboardStub, already clamped to zero or more; zero means
     * the keyboard is hidden and also drives the counter and hide-button visibility.
     */
    private int keyboardHeight;
    private TextView currentTextCount;
    private TextView limitText;
    private View keyboardStub;
    /**
     * Shared by openAtUserPicker, which posts it to refocus the editor after the user picker
     * returns; onDestroy removes it so a pending post does not run against a destroyed screen.
     */
    private Runnable focusInputRunnable = new Runnable() {
        @Override
        public void run() {
            if (textEdit != null) {
                textEdit.requestFocus();
                showInputMethod();
            }
        }
    };
    /**
     * Raised by publishFeed before calling the presenter and lowered by each presenter callback,
     * so taps on the publish button while a request is pending are ignored.
     */
    private boolean isPublishing;
    private LoadingDialog2 loadingDialog;
    private ForwardPublishPresenter presenter;
    PingbackSender pingbackTracker;

    private FeedModel feedModel;
    private ForwardContentView forwardContentView;
    private CircleSelectView circleSelectView;

    /**
     * Set in onResume and read in onPause to measure how long the screen stayed in the foreground.
     */
    private long resumeTimeMillis;
    private InputMethodManager inputMethodManager;
    private KeyboardHelper keyboardHelper;

    /**
     * Looks up the input method service once and caches it; if the lookup throws, the field stays
     * null and both callers skip the keyboard call instead of failing.
     */
    private void ensureInputManagerInitialized() {
        if (null == inputMethodManager) {
            try {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Order matters: readFeedFromIntent must run before initView and initTextEdit because both
     * read feedModel. textEdit is only assigned in initTextEdit, after initView, which works
     * because initView's keyboard setup is posted with a 300 ms delay and runs after onCreate
     * returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, Color.WHITE, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_publish);
        presenter = new ForwardPublishPresenter(this, this);
        pingbackTracker = new PingbackSender(getRPageSource());
        pingbackTracker.sendPingback(RPageRegistry.rpageValue, getRPageSource(), null, null, null, null);
        readFeedFromIntent();
        initView();
        ensureInputManagerInitialized();
        showFirstUseTip();
        initTextEdit();
    }

    /**
     * Stops any pending refocus post and clears the shared PublishDraftState draft basics, partial
     * draft and circle when the screen goes away.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (textEdit != null) {
            textEdit.removeCallbacks(focusInputRunnable);
        }
        if (keyboardHelper != null) {
            keyboardHelper.onResume();
        }
        PublishDraftState.clearDraftBasics();
        PublishDraftState.resetPartialDraft();
        PublishDraftState.clearDraftCircle();
    }


    private void initView() {
        findViewById(R.id.publish_btn_back).setOnClickListener((v) -> {
            onBackPressed();
        });
        publishButton = findViewById(R.id.btn_publish);
        publishButton.setOnClickListener((v) -> {
            pingbackTracker.sendPingback(RPageRegistry.clickType, getRPageSource(), "hdmk0201", "mkfeed_send", null, null);
            sendForwardPingback("edit_detail", "0", "0");
            publishFeed();
        });
        // Sends the edit pingback whenever the scroll view's bottom edge moves up, e.g. bottom
        // going from 1800 to 1000 when the window shrinks for the keyboard; growth in height sends
        // nothing.
        findViewById(R.id.publish_root_nestedscrollview).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (bottom < oldBottom) {
                    sendEditPingback("edit_detail", "0", "0");

                }
            }
        });
        contentRegion = findViewById(R.id.content_region);
        contentRegion.setOnClickListener((v) -> focusTextEdit(true));
        atButton = findViewById(R.id.im_at);
        atButton.setOnClickListener((this));
        hideKeyboardButton = findViewById(R.id.btn_hide_keyboard);
        hideKeyboardButton.setOnClickListener((v) -> hideSoftKeyboard());
        keyboardStub = findViewById(R.id.keyboard_stub);
        currentTextCount = findViewById(R.id.current_text_count);
        limitText = findViewById(R.id.tv_limit);
        //延迟打开软键盘
        publishButton.postDelayed(() -> {
            if (!isFinishing() && keyboardHelper == null) {
                keyboardHelper = new KeyboardHelper(ForwardPublishActivity.this);
                keyboardHelper.addListener(ForwardPublishActivity.this);
                keyboardHelper.onPause();
            }
            focusTextEdit(false);
        }, 300);
        forwardContentView = findViewById(R.id.forward_content);
        // When the feed being forwarded is itself a forward, the preview shows its origin feed, so
        // a chain of forwards always previews the root content.
        forwardContentView.setForwardContent(null != feedModel.originFeed ? feedModel.originFeed : feedModel);
        circleSelectView = findViewById(R.id.select_circle);
        circleSelectView.setVisibility(View.VISIBLE);
        circleSelectView.setManualSelectCallback(new CircleSelectView.OnCircleSelectListener() {
            @Override
            public void onCircleSelected(CircleVo circle) {
                updatePublishButton();
            }
        });
    }

    /**
     * Returns the selected circle's id as text, or an empty string when no circle is chosen; -1 is
     * the internal marker for none, so circle 12 gives "12" and no selection gives "".
     */
    private String getSelectedCircleId() {
        long circleId = -1;
        if (null != circleSelectView && null != circleSelectView.getSelectedCircle()) {
            circleId = circleSelectView.getSelectedCircle().getCircleId();
        }
        return circleId != -1 ? String.valueOf(circleId) : "";
    }

    private void hideSoftKeyboard() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
    }

    /**
     * Makes the editor focusable before requesting focus so the keyboard can attach to it;
     * showKeyboard is true only for a user tap on the content area and only controls the pingback,
     * not whether the keyboard is requested.
     */
    private void focusTextEdit(boolean showKeyboard) {
        textEdit.setFocusable(true);
        textEdit.setFocusableInTouchMode(true);
        textEdit.requestFocus();
        showInputMethod();
        if (showKeyboard) {
            pingbackTracker.sendPingback(RPageRegistry.clickType, getRPageSource(), "hdmk0205", "mkfeed_text", null, null);
        }
    }

    /**
     * Caps input at 5000 and, after every change, shows the editor's total text length in the
     * counter and recomputes the publish button state.
     */
    private void initTextEdit() {
        textEdit = findViewById(R.id.text_edit);
        textEdit.setMaxLength(5000);
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                currentTextCount.setText(textEdit.getTotalTextLength() + "");
                updatePublishButton();
            }
        });
        textEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        textEdit.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText atSharpEditText, int insertLocation) {
                openAtUserPicker(true);
            }
        });
        // Gives the editor the forwarded feed; feedModel must already be read from the intent at
        // this point.
        textEdit.bindForwardFeed(feedModel);
    }

    /**
     * Leaves feedModel null when the intent has no extras; otherwise reads the serialized
     * FeedModel under ACTION_FORWARD_FEED_PARAMS.
     */
    private void readFeedFromIntent() {
        if (getIntent().getExtras() == null) {
            return;
        }
        feedModel = (FeedModel) getIntent().getExtras().getSerializable("ACTION_FORWARD_FEED_PARAMS");
    }

    /**
     * Three outcomes: blank text after trimming disables the button; an invalid circle selection
     * keeps it enabled but unselected, so a tap reaches publishFeed and opens the circle picker; a
     * valid selection marks it selected and enables it only when a circle is actually chosen.
     */
    private void updatePublishButton() {
        boolean hasText = !TextUtils.isEmpty(TextTrimUtils.trim(textEdit.getText().toString()));
        if (!hasText) {
            publishButton.setEnabled(false);
            return;
        }
        if (!circleSelectView.isSelectionValid()) {
            publishButton.setEnabled(true);
            publishButton.setSelected(false);
            return;
        }
        publishButton.setEnabled(circleSelectView.getSelectedCircle() != null);
        publishButton.setSelected(true);
    }

    /**
     * Checks run in order: no network shows a toast, an invalid circle selection opens the circle
     * picker, and an in-flight publish is ignored; only then is the flag raised and the loading
     * dialog shown.
     */
    private void publishFeed() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接,请检查网络设置");
            return;
        }
        if (!circleSelectView.isSelectionValid()) {
            circleSelectView.performClick();
            return;
        }
        if (isPublishing) return;
        isPublishing = true;

        showPublishLoadingView();
        // Sends the trimmed editor text and the selected circle id; topic, tag, album, share
        // content and verification fields are empty, null or 0 because this is a plain first
        // attempt without verification.
        presenter.publish(TextTrimUtils.trim(textEdit.getTextContent()), "", "", getSelectedCircleId(), null, null, null, null, null, 0, null, 0);

        Map<String, String> customPingback = new HashMap<>();
        customPingback.put("zdy", "s_commentdone");
        presenter.sendCustomPingback(customPingback);
    }

    @Override
    public String getOriginRpage() {
        return "pictext_edit";
    }

    /**
     * A disabled publish button means there is no text to lose, so back exits at once; otherwise a
     * discard confirmation is built whose positive button performs the normal back.
     */
    @Override
    public void onBackPressed() {
        pingbackTracker.sendPingback(RPageRegistry.clickType, getRPageSource(), "hdmk0201", "mkfeed_back", null, null);
        //发布按钮不可用时直接退出
        if (!publishButton.isEnabled()) {
            super.onBackPressed();
        } else {
            CartoonDialogDefault confirmDialog = new CartoonDialogDefault(this);
            confirmDialog.setMessage("放弃此次编辑？");
            confirmDialog.setPositiveButton("放弃", v -> {
                confirmDialog.dismiss();
                super.onBackPressed();
            });
            confirmDialog.setNegativeButton("取消", v -> {
                confirmDialog.dismiss();
            });
        }
    }

    /**
     * The first positive height since the keyboard was last hidden is stored, later positive
     * reports reuse it, and on long screens of brands other than oppo and vivo the safe top inset
     * is added. Example: a first report of 800 with an inset of 40 gives a stub of 840; a report
     * of 0 then resets it to 0 and hides the stub. Negative reports are clamped to 0.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // 只记录第一次的键盘高度，oppo、vivo 以外的机型再叠加额外高度
        if (height > 0) {
            if (keyboardHeight == 0) {
                keyboardHeight = height;
            } else {
                height = keyboardHeight;
            }
            if (ScreenUtils.isLongScreen((Context) this) && !Build.BRAND.equalsIgnoreCase("oppo") && !Build.BRAND.equalsIgnoreCase("vivo")) {
                height += ScreenUtils.getSafeTopInset(this);
            }
        }
        keyboardHeight = height < 0 ? 0 : height;
        updateCounterVisibility();

        if (keyboardHeight <= 0) {
            keyboardStub.setVisibility(View.GONE);
        } else if (keyboardHeight > 0) {
            keyboardStub.setVisibility(View.VISIBLE);
        }
        //动态修改高度填充键盘
        ViewGroup.LayoutParams params = keyboardStub.getLayoutParams();
        if (params != null) {
            params.height = keyboardHeight;
        }
    }

    /**
     * The counter, limit text and hide-keyboard button use INVISIBLE rather than GONE, so they
     * keep their space in the layout while the keyboard is hidden.
     */
    private void updateCounterVisibility() {
        int visibility = keyboardHeight <= 0 ? View.INVISIBLE : View.VISIBLE;
        currentTextCount.setVisibility(visibility);
        limitText.setVisibility(visibility);
        hideKeyboardButton.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_at) {
            openAtUserPicker(false);
        }
    }

    private void showInputMethod() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * Reads the first-use flag with a default of true and writes false right after showing the
     * tip, so the tip appears only the first time this screen opens on the device.
     */
    private void showFirstUseTip() {
        boolean isFirstUse = PluginSettings.getInstance(ForwardPublishActivity.this)
                .getBoolean("is_first_use_publish", true);
        if (!isFirstUse) {
            return;
        }
        AcgDialogSingleTxtWithTitle tipDialog = new AcgDialogSingleTxtWithTitle();
        tipDialog.setTitle(getResources().getString(R.string.publish_first_tip_title));
        tipDialog.setContent(getResources().getString(R.string.publish_first_tip_content));
        tipDialog.setContentGravity(Gravity.CENTER);
        tipDialog.setDialogEnterAnimResId(R.style.dialog_zoom_anim_style)
                .setDialogExitAnimResId(R.anim.dialog_zoom_out).show();
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("is_first_use_publish", false);
    }

    /**
     * 任务完成触发
     */
    private void triggerTaskCompletion() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                LongFeedPublishActivity.class.getSimpleName(), "BEHAVIOR_COMMUNITY_PUBLISH", null);
        March.obtain("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEND_FEED")
                .build()
                .call((response) -> {
                });
        March.obtain("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_ki57d")
                .build().run();
    }

    /**
     * Returns an empty list when the text is blank after String.trim; otherwise adds one text item
     * holding the TextTrimUtils-trimmed text, and only if that result is not empty, so the list
     * holds zero or one item.
     */
    public List<LongFeedItemData> getFeedData() {
        List<LongFeedItemData> publishData = new ArrayList<>();

        //文本
        String textContent = textEdit.getTextContent();
        if (TextUtils.isEmpty(textContent.trim())) {
            return publishData;
        } else {
            String formatText = TextTrimUtils.trim(textContent);
            if (!TextUtils.isEmpty(formatText)) {
                LongFeedItemData textData = new LongFeedItemData(formatText);
                publishData.add(textData);
            }
        }
        return publishData;
    }

    /**
     * Safe to call when the dialog was never created or is already dismissed.
     */
    void hidePublishLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * After the picker returns, the editor is refocused after 100 ms whatever the result. A
     * successful result with a user name is added as an AtInfo and ends the call; any other
     * outcome, including a null response, falls through and, when the picker was opened from a
     * sharp insertion, inserts an "@" via insertText("@", 0, 1).
     */
    void openAtUserPicker(boolean fromSharpInsert) {
        Bundle extra = new Bundle();
        extra.putString("entrance_rpage", "mkfeed");
        March.obtain("AcgSearchComponent",
                this,
                "ACTION_CHOOSE_USER")
                .extra("entrance_rpage", "mkfeed")
                .build()
                .call((response -> {
                    textEdit.postDelayed(focusInputRunnable, 100);
                    if (null != response) {
                        if (null != response.getMarchResult()
                                && response.getResultType() == MarchResult.ResultType.SUCCESS) {
                            AtInfo atInfo = (AtInfo) response.getMarchResult().getResult();
                            if (atInfo != null && !TextUtils.isEmpty(atInfo.userName)) {
                                textEdit.addAtInfo(atInfo);
                                return;
                            }
                        }
                    }
                    if (fromSharpInsert) {
                        textEdit.insertText("@", 0, 1);
                    }
                }));
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    /**
     * Reports foreground time in whole seconds, truncated: resumed at 10,000 ms and paused at
     * 25,500 ms sends 15. A negative difference, for example after a clock change, is sent as 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long currentTime = System.currentTimeMillis();
        long activeTime = currentTime - resumeTimeMillis;
        if (activeTime < 0) activeTime = 0;
        presenter.sendActiveTime(activeTime / 1000);
    }

    /**
     * Reuses one dialog instance across publish attempts instead of creating a new one each time.
     */
    void showPublishLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    /**
     * Identical to sendForwardPingback except that it is sent with type "21" instead of "20".
     */
    private void sendEditPingback(String rseat, String bstp, String rpage) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setOriginRpage(getOriginRpage());
        builder.setRseat(rseat);
        builder.setBstp(bstp);
        builder.setRpage(rpage);
        builder.sendWithType("21");
    }

    private void sendForwardPingback(String rseat, String bstp, String rpage) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setContext(this);
        builder.setOriginRpage(getOriginRpage());
        builder.setRseat(rseat);
        builder.setBstp(bstp);
        builder.setRpage(rpage);
        builder.sendWithType("20");
    }

    /**
     * The flag and loading view are reset first so every failure branch leaves the screen ready
     * for another attempt. A missing response or detect result, a detect label of "bad", or a
     * preFeedId of 0 or less each shows a toast and stops; a "bad" result shows the detect tag
     * when it is present.
     */
    @Override
    public void onPrePublishSuccess(PrePublishBean feedPublishBean) {
        isPublishing = false;
        hidePublishLoadingView();
        if (null == feedPublishBean || null == feedPublishBean.detect) {
            AcgLog2.log("LongFeedCacheManager", "feedPublishBean.dect == null");
            ToastHelper.showToast(this, "发布失败惹");
            return;
        } else if (TextUtils.equals(feedPublishBean.detect.label, "bad")) {
            AcgLog2.log("LongFeedCacheManager", TextUtils.isEmpty(feedPublishBean.detect.tag) ? "bad but tag is null" : feedPublishBean.detect.tag);
            ToastHelper.showToast(this, TextUtils.isEmpty(feedPublishBean.detect.tag) ? "发布失败惹" : feedPublishBean.detect.tag);
            return;
        } else if (feedPublishBean.preFeedId <= 0) {
            AcgLog2.log("LongFeedCacheManager", "preFeedId is null");
            ToastHelper.showToast(this, "发布失败惹");
            return;
        }

        // Raised again on success so the publish button stays blocked while the activity finishes.
        isPublishing = true;
        AcgLog2.log("LongFeedCacheManager", "preFeed success: " + "preFeedId =" + feedPublishBean.preFeedId + "\n");
        sendRule:
        {
            //属性赋值
            feedPublishBean.contentType = 7;
            feedPublishBean.description = TextTrimUtils.trim(textEdit.getTextContent());
            feedPublishBean.topicId = "";
            feedPublishBean.topicTitle = "";
            feedPublishBean.circleId = getSelectedCircleId();
            feedPublishBean.tagList = null;
            feedPublishBean.customTagList = null;
            feedPublishBean.albumId = "";
            feedPublishBean.albumTitle = "";
            feedPublishBean.title = "";
            feedPublishBean.mLongFeedItemData = (getFeedData());
            feedPublishBean.feedShareContentBean = null;
            feedPublishBean.forwardFeedId = feedModel.feedId;
            feedPublishBean.originFeed = null != feedModel.originFeed ? feedModel.originFeed : feedModel;

            // Copies the editor's valid at entries into a new list so the bean owns its own list.
            feedPublishBean.atInfos = new ArrayList<>();
            feedPublishBean.atInfos.addAll(textEdit.getValidAtInfo());
            //任务完成触发
            triggerTaskCompletion();
            // The filled bean goes to LongFeedCacheManager before the screen finishes, after the
            // task triggers have fired.
            LongFeedCacheManager.getInstance().addFeed(feedPublishBean);
            AcgLog2.log("LongFeedCacheManager", "source data:" + JsonUtils.toJson(feedPublishBean));
            finish();
        }
    }

    /**
     * Lowers the flag and hides the loading view, then does nothing when there is no pre-publish
     * data. Otherwise it passes the fallback, fallbackInfo, requestId and token to the
     * verification web view; only a SUCCESS result publishes again, with the same content and the
     * original request id and fallback data.
     */
    @Override
    public void onVerifyRequired(String content, String tagIds, String topicId, String albumId, List<FeedTagBean> feedTagBean, List<FeedTagBean> customTags, FeedShareContentBean feedShareContentBean, PrePublishBean prePublish) {
        isPublishing = false;
        hidePublishLoadingView();

        if (prePublish == null) {
            return;
        }
        Bundle data = new Bundle();
        data.putString("fallback", String.valueOf(prePublish.fallback));
        data.putString("fallbackInfo", prePublish.fallbackInfo);
        data.putString("requestId", prePublish.requestId);
        data.putString("token", prePublish.token);

        March.obtain("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .setParams(data)
                .build()
                .call((response) -> {
                    if (response == null) return;
                    MarchResult result = response.getMarchResult();
                    if (result == null) return;
                    if (result.getResultType() == MarchResult.ResultType.SUCCESS) {
                        if (presenter != null) {
                            String token = prePublish.token;
                            // A Map result replaces the original token with its "token" entry; any
                            // other result type keeps the token from the pre-publish data.
                            if (result.getResult() instanceof Map) {
                                Map<String, Object> resultMap = (Map<String, Object>) result.getResult();
                                token = String.valueOf(resultMap.get("token"));
                            }
                            // Passes 1 as the last argument where publishFeed passes 0, so the
                            // presenter receives the verification request id, token and fallback
                            // values with this second attempt.
                            presenter.publish(content, tagIds, topicId, albumId, feedTagBean, customTags, feedShareContentBean,
                                    prePublish.requestId, token, prePublish.fallback, prePublish.fallbackInfo, 1);
                        }
                    }
                });
    }

    /**
     * The log message is the network state or the throwable's message, with "unknow" when the
     * message is empty. The toast text defaults to a network message when offline and a generic
     * failure otherwise, and is then overridden by the ApiException code.
     */
    @Override
    public void onPublishError(Throwable throwable) {
        String message = NetUtils.isNetworkAvailable(this)? throwable != null && !TextUtils.isEmpty(throwable.getMessage())? throwable.getMessage() : "unknow" : "网络未连接";
        AcgLog2.log("LongFeedCacheManager", message);
        isPublishing = false;
        hidePublishLoadingView();
        String publishErrorInfo = !NetUtils.isNetworkAvailable(this)? "网络未连接,请检查网络设置" : "发布失败惹";
        if (throwable instanceof ApiException) {
            ApiException exception = (ApiException) throwable;
            if (!TextUtils.isEmpty(exception.getErrorCode())) {
                int errorCode;
                // Maps each known error code to a small index so the second switch can group codes
                // that share a message.
                switch (exception.getErrorCode()) {
                    case "E00032":
                        errorCode = 0;
                        break;
                    case "K00002":
                        errorCode = 1;
                        break;
                    case "K00003":
                        errorCode = 2;
                        break;
                    case "E00019":
                        errorCode = 3;
                        break;
                    default:
                        errorCode = -1;
                        break;
                }
                switch (errorCode) {
                    // E00032 shows no toast at all; K00002 and K00003 both use the
                    // risk_status_failed string; E00019 uses the exception's own message only when
                    // it is not empty; any other code keeps the default text.
                    case 0:
                        publishErrorInfo = null;
                        break;
                    case 1:
                    case 2:
                        publishErrorInfo = getResources().getString(R.string.risk_status_failed);
                        break;
                    case 3:
                        if (!TextUtils.isEmpty(exception.getMessage()))
                            publishErrorInfo = exception.getMessage();
                        break;
                    default:
                        break;
                }
            }
        }
        // An empty or null message, as set for E00032, skips the toast.
        if (!TextUtils.isEmpty(publishErrorInfo)) {
            ToastHelper.showToast(this, publishErrorInfo);
        }
    }
}
