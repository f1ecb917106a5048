/*
 * Publishes shared content as a community post, starting from a FeedShareContentBean passed in the
 * intent. onCreate reads that bean and calls initView, which wires the editor, image grid, circle
 * picker and keyboard handling, then calls bindShareContent to prefill the share card, text and
 * images. Every edit, image change or circle choice calls updatePublishButtonState. User mentions
 * go through chooseUser and insertAtUsers, and the picked users are collected in atInfos. publish
 * hands the text, circle id and share bean to MoodPublishPresenter, which answers through
 * onPrePublishSuccess, onNeedVerify or onPublishError. The success path fills the PrePublishBean,
 * queues it with LongFeedCacheManager, clears the draft state and finishes.
 */
package com.iqiyi.acg.feedpublishcomponent.share;

import android.content.Context;
import android.graphics.BitmapFactory;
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
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.mood.MoodPublishPresenter;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoRecordFileUtils;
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
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 分享内容发布到社区
 */
public class ShareToCommunityActivity extends AcgBaseCompatActivity implements KeyboardHeightListener,
        MoodPublishPresenter.PublishCallback, ShareToCommunityAdapter.OnImageClickListener {


    /**
     * Holds the subscription that draftObserver receives when initView subscribes to the draft
     * clip stream; onDestroy disposes it.
     */
    private Disposable disposable;

    /**
     * Spacer view whose height onKeyboardHeightChanged sets to the applied keyboard height; it is
     * gone while that height is zero.
     */
    private View keyboardStub;

    private ViewGroup currentTextCountWrapper;
    private TextView currentTextCount;
    private TextView publishButton;
    private LinearLayout contentRegion;
    private FeedItemLimitEditText textEdit;

    private CircleSelectView circleSelectView;

    private ImageView addUserButton;
    private ImageView hideKeyboardButton;
    private RecyclerView imageList;
    private ShareToCommunityAdapter imageAdapter;

    private LinearLayout shareContentLayout;
    private SimpleDraweeView shareContentIcon;
    private TextView shareContentTitle;
    private TextView shareContentType;

    private LoadingDialog2 loadingDialog;
    private MoodPublishPresenter presenter;
    private InputMethodManager inputMethodManager;
    private KeyboardHelper keyboardHelper;
    /**
     * Keyboard height currently applied. The first positive report is stored and reused for later
     * positive reports, and a zero report resets it so the next opening is measured again.
     */
    private int keyboardHeight;
    /**
     * In-flight guard for publish. publish sets it, and each presenter callback clears it. The
     * success path sets it again before finish so that further taps do nothing.
     */
    private boolean publishing;

    PingbackSender pingbackSender;

    /**
     * Wall-clock time of the latest onResume; onPause subtracts it to report the time spent on
     * screen.
     */
    private long resumeTime;

    /**
     * Subscription for the running user-picker request; it is disposed when the request delivers,
     * errors or completes, and again in onDestroy.
     */
    private Disposable searchDisposable;

    /**
     * Users picked through chooseUser. On a successful pre-publish they are copied into the
     * PrePublishBean. As a set, it keeps repeated picks once, as far as AtInfo equality allows.
     */
    private Set<AtInfo> atInfos = new HashSet<>();

    private TextWatcher textWatcher;

    /**
     * Content read from the intent in onCreate. The screen finishes before initView when it is
     * missing, so initView and the later callbacks read it without a null check.
     */
    private FeedShareContentBean shareContent = null;

    /**
     * Fetches the input method service only once. If the lookup throws, the field stays null, and
     * hideKeyboard and showSoftInput then skip their call.
     */
    private void ensureInputManagerInitialized() {
        if (inputMethodManager == null) {
            try {
                inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            } catch (Exception e) {
                //
            }
        }
    }

    /**
     * Needs shareContent to be set already, because the circle preset below reads
     * shareContent.getContent(). It ends with bindShareContent, after every view that method fills
     * has been found.
     */
    private void initView() {
        //标题栏
        findViewById(R.id.mood_publish_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        publishButton = (TextView) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click pingback goes out before publish runs, so it is sent even when publish
                // returns early for a missing network or an invalid circle.
                sendPingback(new HashMap<String, String>(){
                    {
                        put("rpage", "mkfeed_s");
                        put("block", "bada-mood-release-all");
                        put("rseat", "bada-mood-release-icon");
                        put("t", "20");
                    }
                });
                publish();
            }
        });

        //内容显示区域
        contentRegion = (LinearLayout) findViewById(R.id.content_region);
        // Tapping the empty content area moves focus to the editor and sends the text-click
        // pingback.
        contentRegion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                focusEditText(true);
            }
        });
        textEdit = (FeedItemLimitEditText) findViewById(R.id.text_edit);
        textEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        // The interceptor's insertion callback opens the user picker with isNeedInsertAtSymbol set
        // to true. If no user comes back, chooseUser writes an "@" into the text instead.
        textEdit.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editText, int inserted) {
                chooseUser(ShareToCommunityActivity.this, true);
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
                // Caps the text at 3000 characters. For example, a paste that makes the text 3200
                // characters long keeps the first 3000, puts the cursor at the end and shows the
                // over-length toast. The watcher is removed around setText so that this setText
                // does not re-enter afterTextChanged.
                if (s.length() > 3000) {
                    textEdit.removeTextChangedListener(this);
                    String textString = s.toString().substring(0, 3000);
                    textEdit.setText(textString);
                    textEdit.setSelection(textString.length());
                    textEdit.addTextChangedListener(this);
                    String warn = getResources().getString(R.string.mood_publish_over_length_toast);
                    ToastHelper.showToast(ShareToCommunityActivity.this, warn);
                }
                // The counter and button state are refreshed on every change, including text set
                // in code by bindShareContent and insertAtUsers.
                Editable editable = textEdit.getText();
                currentTextCount.setText(editable.length() + "");
                updatePublishButtonState();
            }
        };
        textEdit.addTextChangedListener(textWatcher);

        //选择的图片列表
        imageList = (RecyclerView) findViewById(R.id.image_list);
        // Three-column grid whose item decoration uses the same pixel margin both ways, so the
        // spacing is even.
        imageList.setLayoutManager(new GridLayoutManagerWorkaround(this, 3));
        imageList.addItemDecoration(new FixedMarginItemOffsetDecoration(3, getResources()
                .getDimensionPixelSize(R.dimen.mood_publish_img_margin),
                getResources().getDimensionPixelSize(R.dimen.mood_publish_img_margin)));
        imageAdapter = new ShareToCommunityAdapter();
        imageAdapter.setListener(this);
        imageList.setAdapter(imageAdapter);
        // Each emission of the draft clip list reaches draftObserver, which resyncs the adapter's
        // paths on the UI thread.
        DraftManager.getInstance().getDraftV2().subscribeClips(draftObserver);

        //添加用户
        addUserButton = (ImageView) findViewById(R.id.s_user);
        addUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the picker with isNeedInsertAtSymbol set to false, so a cancelled pick
                // from this button leaves the text unchanged.
                pingbackSender.sendBlockPingback(RPageRegistry.clickType, "mkfeed_s",
                        "hdmk0206", "mkfeed_adduser", null, getRPageSource());
                chooseUser(ShareToCommunityActivity.this, false);
            }
        });

        //收起键盘
        hideKeyboardButton = (ImageView) findViewById(R.id.btn_hide_keyboard);
        hideKeyboardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        keyboardStub = findViewById(R.id.keyboard_stub);
        currentTextCountWrapper = (ViewGroup)findViewById(R.id.current_text_count_wrapper);
        currentTextCount = (TextView) findViewById(R.id.current_text_count);

        // Runs 300 ms after setup. The isFinishing and null checks mean only one KeyboardHelper is
        // created, and none after the screen starts finishing. The editor is then focused without
        // sending the click pingback.
        publishButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing() && keyboardHelper == null) {
                    keyboardHelper = new KeyboardHelper(ShareToCommunityActivity.this);
                    keyboardHelper.addListener(ShareToCommunityActivity.this);
                    keyboardHelper.onPause();
                }
                focusEditText(false);
            }
        }, 300);

        //选择圈子
        circleSelectView = (CircleSelectView) findViewById(R.id.select_circle);
        TextView titleTextView = findViewById(R.id.mood_publish_title);
        titleTextView.setText("发布帖子");

        circleSelectView.setVisibility(View.VISIBLE);

        //分享叭嗒种子助力文案时，默认选中养叭嗒圈子
        String selectAll = "快看我的叭嗒种子又长大了，助力使它长得更快哦~";
        // When the shared text equals this fixed sentence, a circle built locally with id 67 is
        // preselected. Any other text leaves the choice to the user.
        if (selectAll.equals(shareContent.getContent())) {
            CircleVo circleVo = new CircleVo(67L, "养叭嗒", "", "", "", 0, 0L, 0L, 0L, 0, false, 0);
            circleSelectView.setSelectedCircle(circleVo);
        }

        // A manual circle choice can change whether publishing is allowed, so the button state is
        // recomputed.
        circleSelectView.setManualSelectCallback(new CircleSelectView.OnCircleSelectListener() {
            @Override
            public void onCircleSelected(CircleVo circle) {
                updatePublishButtonState();
            }
        });

        //分享的内容
        shareContentLayout = findViewById(R.id.share_content_lay);
        shareContentIcon = findViewById(R.id.share_content_icon);
        shareContentTitle = findViewById(R.id.share_content_title);
        shareContentType = findViewById(R.id.share_content_type);
        bindShareContent();
    }

    /**
     * Makes the editor focusable on each call before requesting focus, then shows the soft input
     * for whatever view now holds focus.
     */
    private void focusEditText(boolean sendPingback) {
        textEdit.setFocusable(true);
        textEdit.setFocusableInTouchMode(true);
        textEdit.requestFocus();
        showSoftInput();
        if (sendPingback) {
            pingbackSender.sendBlockPingback(RPageRegistry.clickType, "mkfeed_s", "hdmk0205", "mkfeed_text", null, getRPageSource());
        }
    }

    /**
     * Uses -1 as the "none" marker. With no view or no selected circle it returns an empty string;
     * otherwise it returns the id as text, for example circle 67 gives "67".
     */
    private String getSelectedCircleId() {
        long selectCircleId = -1;
        if (circleSelectView != null && circleSelectView.getSelectedCircle() != null) {
            selectCircleId = circleSelectView.getSelectedCircle().getCircleId();
        }
        String circleId = selectCircleId != -1 ? String.valueOf(selectCircleId) : "";
        return circleId;
    }

    private void hideKeyboard() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Chooses one of three states. The button is disabled when the trimmed text is empty and there
     * are no images. It is enabled but not selected when the circle selection is invalid, so a tap
     * reaches publish, which opens the circle picker. Otherwise it is selected and enabled only if
     * a circle is chosen. For example, text of only spaces with zero images disables it.
     */
    private void updatePublishButtonState() {
        boolean trimIsEmpty = TextUtils.isEmpty(TextTrimUtils.trim(textEdit.getText().toString()));

        // Content exists when there is trimmed text or at least one image.
        boolean hasContent = !(trimIsEmpty && imageAdapter.getImages().size() <= 0);
        if (!hasContent) {
            publishButton.setEnabled(false);
        } else {
            if (!circleSelectView.isSelectionValid()) {
                publishButton.setEnabled(true);
                publishButton.setSelected(false);
            } else {
                publishButton.setEnabled(circleSelectView.getSelectedCircle() != null);
                publishButton.setSelected(true);
            }
        }
    }

    /**
     * Checks run in this order: network, in-flight guard, then circle validity. Only after all
     * three pass is the flag set and the loading dialog shown.
     */
    private void publish() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接,请检查网络设置");
            return;
        }
        if (publishing)
            return;
        // With an invalid circle selection, it simulates a tap on the circle view instead of
        // sending anything.
        if (!circleSelectView.isSelectionValid()) {
            circleSelectView.performClick();
            return;
        }
        // Set before the request. onPrePublishSuccess, onNeedVerify and onPublishError each clear
        // it and hide the dialog.
        publishing = true;
        showPublishLoadingView();

        // Only the raw text, the circle id and the share bean are passed; the other arguments are
        // null or 0 on this first attempt.
        presenter.publishFeed(textEdit.getText().toString(), null, null,
                getSelectedCircleId(), null, null, shareContent, null,
                null, 0, null, 0);

        // Custom pingback sent once the request has been started.
        Map<String, String> params = new HashMap<>();
        params.put("zdy", "s_commentdone");
        presenter.sendCustomPingback(params);
    }

    /**
     * Fills the share card and then adds the prefilled content: the image first, then the text,
     * then the gif. With no bean the card is hidden, although onCreate never reaches this point
     * without one.
     */
    private void bindShareContent() {
        if (shareContent != null) {
            int type = shareContent.getType();
            // Types 999 and 998 hide the card; every other type shows it.
            boolean show = !(type == 999 || type == 998);
            shareContentLayout.setVisibility(show ? View.VISIBLE : View.GONE);
            // Types 10, 20 and 30 show the title wrapped in 《》, and type 40 shows it plain. Any
            // other visible type shows the card without setting its icon, title or type text.
            if (type == 20 || type == 30 || type == 10) {
                shareContentIcon.setImageURI(shareContent.getIcon());
                shareContentTitle.setText("《" + shareContent.getTitle() + "》");
                shareContentType.setText(shareContent.transType());
            } else if (type == 40) {
                shareContentIcon.setImageURI(shareContent.getIcon());
                shareContentTitle.setText(shareContent.getTitle());
                shareContentType.setText(shareContent.transType());
            }

            List<ImageItem> images;
            // The share image becomes one grid item, and its removability comes from the bean.
            if (!TextUtils.isEmpty(shareContent.getImgUrl())) {
                images = new ArrayList<ImageItem>() {{
                    add(createImageItem(shareContent.getImgUrl(), shareContent.isImgUnRemovable()));
                }};
                setImages(images, null);
            }
            // setText fires the text watcher, so the 3000-character cap and the counter also apply
            // to prefilled text.
            if (!TextUtils.isEmpty(shareContent.getContent())) {
                textEdit.setText(shareContent.getContent());
                updatePublishButtonState();
            }
            // The gif is added after any share image and is always removable.
            if (!TextUtils.isEmpty(shareContent.getGifUrl())) {
                images = new ArrayList<ImageItem>() {{
                    add(createImageItem(shareContent.getGifUrl(), false)); // gif默认可移除
                }};
                setImages(images, null);
            }
        } else {
            shareContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The character counter is shown only while a keyboard height is applied.
     */
    private void updateKeyboardPlaceholder() {
        currentTextCountWrapper.setVisibility(keyboardHeight > 0 ? View.VISIBLE : View.GONE);
    }

    private void showSoftInput() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            inputMethodManager.showSoftInput(getCurrentFocus(), 0);
        }
    }

    /**
     * Shows the first-use popup only while the stored flag is true, which is its default, then
     * writes false so later launches skip it. It returns whether the popup was shown.
     */
    private boolean showFirstUseTip() {
        boolean isFirstUsePublish = PluginSettings.getInstance(this).getBoolean("is_first_use_publish", true);
        if (!isFirstUsePublish)
            return false;
        new AcgPopViewBean()
                .setPopViewClass(AcgPopViewSingleTxtWithTitle.class.getName())
                .setExtra("PARAM_TITLE_TXT",
                        getResources().getString(R.string.publish_first_tip_title))
                .setExtra("PARAM_CONTENT_TXT",
                        getResources().getString(R.string.publish_first_tip_content))
                .setExtra("PARAM_CONTENT_TXT_GRAVITY",
                        Gravity.CENTER)
                .setDialogEnterAnimResId(R.style.dialog_zoom_anim_style)
                .setDialogExitAnimResId(R.anim.dialog_zoom_out)
                .show();
        PluginSettings.getInstance(AppGlobals.appContext).putBoolean2("is_first_use_publish", false);
        return true;
    }

    /**
     * Reports the publish behaviour to the task component in three ways: a router trigger, an
     * async request with an empty callback, and a synchronous completion call with a channel code.
     */
    private void triggerPublishTask() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this,
                LongFeedPublishActivity.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_PUBLISH", null);
        March.newRequest("ACG_TASK_COMPONENT", this,
                "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR",
                        "BEHAVIOR_SEND_FEED")
                .build().enqueue(response -> {
                    //
                });
        March.newRequest("ACG_TASK_COMPONENT", this,
                "complete_task").extra("channel_code", "CM_ki57d")
                .build().call();
    }

    /**
     * Asks the push component, through the application context, to show its open-push dialog with
     * the publish source.
     */
    private void showOpenPushDialog() {
        March.newRequest("push_component",
                AppGlobals.appContext,
                "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE",
                        "source_publish").build().call();
    }

    /**
     * Returns an empty list when the trimmed text is empty and there are no images. Otherwise the
     * trimmed text, if any, comes first, followed by the images. For example, "  hi " with two
     * images gives ["hi"], then buildFeedData(images, 2) numbers the images 3 and 4.
     */
    public List<LongFeedItemData> getFeedData() {
        List<LongFeedItemData> list = new ArrayList<>();
        String content = textEdit.getText().toString();
        if (TextUtils.isEmpty(content.trim()) && getImageCount() < 1) {
            return list;
        }
        content = TextTrimUtils.trim(content);
        if (!TextUtils.isEmpty(content))
            list.add(new LongFeedItemData(content));

        list.addAll(buildFeedData(imageAdapter.getImages(), list.size() + 1));
        return list;
    }

    public int getImageCount() {
        return imageAdapter.getImages().size();
    }

    /**
     * Dismisses the loading dialog only when it exists and is showing, so repeated callbacks are
     * harmless.
     */
    void hidePublishLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        // The back pingback is sent on every back press, before deciding whether to confirm.
        pingbackSender.sendBlockPingback(RPageRegistry.clickType, "mkfeed_s",
                "hdmk0201", "mkfeed_back", null, getRPageSource());

        // A disabled publish button means there is no text, no image or no circle, so the screen
        // closes without asking.
        if (!publishButton.isEnabled()) {
            super.onBackPressed();
            return;
        }
        // Confirmation dialog: the positive button clears the draft and then performs the normal
        // back; the negative button only closes the dialog.
        final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
        dialog.setMessage("放弃此次编辑？");
        dialog.setPositiveButton("放弃", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DraftManager.getInstance().getDraftV2().clear();
                ShareToCommunityActivity.super.onBackPressed();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar style is applied before super.onCreate.
        ScreenUtils.applyStatusBarStyle(this, 1,
                true, Color.WHITE, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_publish);

        // The presenter and pingback sender are created before the intent check, so onDestroy can
        // call presenter.onRelease after an early finish.
        presenter = new MoodPublishPresenter(this, this);
        pingbackSender = new PingbackSender(getRPageSource());
        pingbackSender.sendBlockPingback(RPageRegistry.rpageValue, "mkfeed_s",
                null, null, null, getRPageSource());

        //分享的内容
        shareContent = (FeedShareContentBean) getIntent().getSerializableExtra("FEED_SHARE_CONTENT_BEAN");
        // A missing bean ends the screen before initView, which would otherwise dereference
        // shareContent.
        if (shareContent == null) {
            finish();
            return;
        }

        initView();

        ensureInputManagerInitialized();
        showFirstUseTip();
        sendPingback(new HashMap<String, String>(){
            {
                put("rpage", "mkfeed_s");
                put("block", "bada-mood-release-all");
                put("rseat", "");
                put("t", "36");
            }
        });
    }

    /**
     * textEdit is null-checked because onCreate may finish before initView. The picker
     * subscription and the draft subscription are both disposed here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null) {
            disposable.dispose();
        }
        if (textEdit != null) {
            textEdit.removeCallbacks(focusRunnable);
        }
        RxUtils.dispose(searchDisposable);
        presenter.onRelease();
        if (keyboardHelper != null) {
            keyboardHelper.onResume();
        }
    }

    /**
     * For example, a first report of 800 stores 800, and a later report of 820 still applies 800.
     * A report of 0 hides the spacer and resets the stored value, so the next opening is measured
     * again.
     */
    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        if (height > 0) {
            if (keyboardHeight == 0) {
                keyboardHeight = height;
            } else {
                height = keyboardHeight;
            }

            //长屏手机补偿安全区高度（oppo、vivo 除外）
            if (ScreenUtils.isLongScreen(this) && !Build.BRAND.equalsIgnoreCase("oppo")
                    && !Build.BRAND.equalsIgnoreCase("vivo")) {
                height += ScreenUtils.getSafeTopInset(this);
            }
        }
        // Negative heights are clamped to 0 before the counter visibility and the spacer height
        // are set.
        keyboardHeight = Math.max(height, 0);
        updateKeyboardPlaceholder();
        if (keyboardHeight <= 0) {
            keyboardStub.setVisibility(View.GONE);
        } else {
            keyboardStub.setVisibility(View.VISIBLE);
        }
        ViewGroup.LayoutParams params = keyboardStub.getLayoutParams();
        if (params != null) {
            params.height = keyboardHeight;
        }
    }

    /**
     * Reports whole seconds since onResume; for example 12500 ms gives 12. A negative difference,
     * from a clock change, is reported as 0.
     */
    @Override
    protected void onPause() {
        super.onPause();
        long updateTime = System.currentTimeMillis() - resumeTime;

        if (updateTime < 0) {
            updateTime = 0;
        }
        updateTime = updateTime / 1000;
        presenter.sendActiveTime(updateTime);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    /**
     * One dialog instance is created lazily and reused for every publish attempt.
     */
    void showPublishLoadingView() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void insertAtUsers(List<String> users) {
        if (CollectionUtils.isNullOrEmpty(users)) {
            return;
        }
        final FeedItemLimitEditText editText = textEdit;
        if (editText == null) {
            return;
        }
        final Editable editor = editText.getEditableText();
        int start = editText.getSelectionStart();
        String inputString;
        // Without an editable, only the highlight list is updated and no text is inserted.
        if (editor == null) {
            editText.updateHighlightList(users);
            return;
        }
        boolean start_is_end = editText.getSelectionStart() == editor.length();
        inputString = editor.toString();
        String allAddUserName = "";
        for (int i = 0; i < users.size(); i++) {
            allAddUserName += "@" + users.get(i) + " ";
        }
        inputString = start_is_end ? inputString + allAddUserName : inputString.substring(0, start) + allAddUserName + inputString.substring(start);
        start += allAddUserName.length();
        // The highlight list is updated before setText, so the new names are in the list when the
        // text is set.
        editText.updateHighlightList(users);
        editText.setText("" + inputString);
        if (start_is_end) {
            start = inputString.length();
        }
        final int selectionTmp = start;
        // The selection is set in a posted runnable, after the new text is in place. It goes
        // through clampToMaxLength, and any exception from setSelection is caught and printed.
        editText.post(new Runnable() {
            @Override
            public void run() {
                try {
                    editText.setSelection(editText.clampToMaxLength(selectionTmp));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds an ImageItem for a local path. It reads only the bounds for width and height, takes
     * the orientation and add time from VideoRecordFileUtils, and reads the size only from an
     * existing regular file.
     */
    ImageItem createImageItem(String path, boolean unRemovable) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds, decodeFile fills outWidth and outHeight without allocating the
        // bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        ImageItem item = new ImageItem();
        ImageItem imageItem = item;
        imageItem.path = path;
        // A failure to parse the add time or read the file leaves addTime, and possibly size, at
        // their defaults instead of aborting item creation.
        try {
            item.addTime = Long.parseLong(VideoRecordFileUtils.getImageFileAddTime(path));
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                item.size = file.length();
            }
        } catch (Exception e) {

        }
        imageItem.degree = VideoRecordFileUtils.getImageFileOrientation(path);
        item.width = options.outWidth;
        item.height = options.outHeight;
        // The MIME type comes from the path extension; an unknown extension gives a null mimeType.
        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        String ext = MimeTypeMap.getFileExtensionFromUrl(path);
        item.mimeType = mtm.getMimeTypeFromExtension(ext);
        item.unRemovable = unRemovable;
        return item;
    }

    /**
     * 选择@用户
     *
     * @param isNeedInsertAtSymbol 没取到用户的时候是否需要插入@
     */
    void chooseUser(final Context context, final boolean isNeedInsertAtSymbol) {
        //添加用户入口隐藏时不允许@
        if (addUserButton.getVisibility() == View.GONE) {
            return;
        }
        // Returns early when the add-user button is gone. Otherwise it runs the search component's
        // choose-user request synchronously on an io thread and handles the answer on the main
        // thread.
        Bundle extras = new Bundle();
        extras.putString("entrance_rpage", "mkfeed");
        Observable.create(new ObservableOnSubscribe<MarchResponse>() {
            @Override
            public void subscribe(ObservableEmitter<MarchResponse> e) throws Exception {
                MarchResponse response = March.newRequest("AcgSearchComponent",
                        context, "ACTION_CHOOSE_USER")
                        .setParams(extras).build().execute();
                // A null response only completes the stream, so onNext never runs and nothing is
                // inserted, not even the "@".
                if (response != null && !e.isDisposed()) {
                    e.onNext(response);
                }
                e.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<MarchResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        ShareToCommunityActivity.this.searchDisposable = d;
                    }

                    @Override
                    public void onNext(MarchResponse response) {
                        // The editor is refocused 100 ms later on every delivered response,
                        // whether the pick succeeded or failed.
                        textEdit.postDelayed(focusRunnable, 100);
                        RxUtils.dispose(searchDisposable);
                        // On a missing or unsuccessful result, an "@" is written back only when
                        // the picker was opened with isNeedInsertAtSymbol set to true.
                        if (response == null || response.getMarchResult() == null || response.getResultType() != MarchResult.ResultType.SUCCESS) {
                            if (isNeedInsertAtSymbol) {
                                textEdit.insertText("@", 0, 1);
                            }
                            return;
                        }
                        // A successful result is cast to AtInfo. Only a non-empty user name is
                        // recorded in atInfos and inserted as a mention.
                        AtInfo atInfo = (AtInfo) response.getMarchResult().getResult();
                        if (atInfo != null && !TextUtils.isEmpty(atInfo.userName)) {
                            if (atInfos == null) {
                                atInfos = new HashSet<>();
                            }
                            atInfos.add(atInfo);
                            List<String> names = new ArrayList<>();
                            names.add(atInfo.userName);
                            insertAtUsers(names);
                        } else if (isNeedInsertAtSymbol) {
                            textEdit.insertText("@", 0, 1);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        RxUtils.dispose(searchDisposable);
                    }

                    @Override
                    public void onComplete() {
                        RxUtils.dispose(searchDisposable);
                    }
                });
    }

    /**
     * Passes the items to the adapter and recomputes the button state. For a non-empty list it
     * returns whether the guide was shown; for an empty list it returns false.
     */
    private boolean setImages(List<ImageItem> images, View.OnClickListener listener) {
        imageAdapter.addImages(images);
        updatePublishButtonState();
        if (images.size() > 0) {
           return showGuide(listener);
        }
        return false;
    }

    /**
     * The guide is skipped when setBooleanIfChanged("MoodPublished", true) returns true; otherwise
     * the guide is shown and the method returns true.
     */
    private boolean showGuide(View.OnClickListener listener) {
        boolean published = PluginSettings
                .getInstance(this)
                .setBooleanIfChanged("MoodPublished", true);
        if (published) {
            return false;
        }
        showGuideView(findViewById(R.id.guide_container), listener);
        return true;
    }

    /**
     * The guide view hides itself on tap and then forwards the tap to the optional listener.
     */
    private void showGuideView(final View guideView, final View.OnClickListener clickListener) {
        guideView.setVisibility(View.VISIBLE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideView.setVisibility(View.GONE);
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Numbers image items from start + 1, and skipped null items do not use up a number. For
     * example, items [A, null, B] with start 2 give A index 3 and B index 4. A null or empty list
     * gives an empty result.
     */
    List<LongFeedItemData> buildFeedData(List<ImageItem> items, int start) {
        final List<LongFeedItemData> data = new ArrayList<LongFeedItemData>();
        if (items == null || items.size() == 0) {
            return data;
        }
        int index = start + 1;
        for (ImageItem item : items) {
            if (item == null) {
                continue;
            }
            LongFeedItemData dataItem = new LongFeedItemData(item);
            dataItem.index = (index + data.size());
            data.add(dataItem);
        }
        return data;
    }

    /**
     * Every branch first clears the in-flight flag and hides the loading dialog. A null bean or
     * detect result, a "bad" label, or a preFeedId of zero or less each end with a toast and leave
     * the screen open.
     */
    @Override
    public void onPrePublishSuccess(PrePublishBean prePublishBean) {
        publishing = false;
        hidePublishLoadingView();
        String errorMessage = "发布失败惹";
        final String TAG = "LongFeedCacheManager";
        if (prePublishBean == null || prePublishBean.detect == null) {
            AcgLog2.warn(TAG, "feedPublishBean.dect == null");
            ToastHelper.showToast(this, errorMessage);
        } else {
            Detect detect = prePublishBean.detect;
            // For a "bad" label, the detect tag is shown as the toast when present, otherwise the
            // generic failure text; the log uses a fixed message when the tag is empty.
            if (TextUtils.equals(detect.label, "bad")) {
                String tag = TextUtils.isEmpty(detect.tag) ? "bad but tag is null" : detect.tag;
                AcgLog2.warn(TAG, tag);
                ToastHelper.showToast(this, TextUtils.isEmpty(detect.tag) ? errorMessage : detect.tag);
            } else {
                if (prePublishBean.preFeedId <= 0) {
                    AcgLog2.warn(TAG, "preFeedId is null");
                    ToastHelper.showToast(this, "发布失败惹");
                } else {
                    // Only this branch succeeds. The flag goes back to true so that taps do
                    // nothing while the screen closes.
                    publishing = true;
                    AcgLog2.warn(TAG, "preFeed success: preFeedId =" + prePublishBean.preFeedId + "\n");
                    // 保存数据
                    prePublishBean.contentType = 1;
                    String content = textEdit.getText().toString();
                    // The description is trimmed unless it is empty. The topic, tags, album and
                    // title are cleared because this screen collects none of them.
                    prePublishBean.description = TextUtils.isEmpty(content) ? content : TextTrimUtils.trim(content);
                    prePublishBean.topicId = null;
                    prePublishBean.topicTitle = null;

                    prePublishBean.circleId = getSelectedCircleId();
                    prePublishBean.tagList = null;
                    prePublishBean.customTagList = null;
                    prePublishBean.albumId = "";
                    prePublishBean.albumTitle = "";
                    prePublishBean.title = "";

                    // The feed items are rebuilt now from the current text and images, in the
                    // order and numbering shown in getFeedData.
                    prePublishBean.mLongFeedItemData = getFeedData();

                    prePublishBean.feedShareContentBean = shareContent;

                    // A fresh list is filled with the picked users, so the bean does not share the
                    // activity's set.
                    prePublishBean.atInfos = new ArrayList<>();
                    if (atInfos != null) {
                        prePublishBean.atInfos.addAll(atInfos);
                    }

                    // The task triggers and the push dialog request go out before the bean is
                    // queued and the screen finishes.
                    triggerPublishTask();
                    //发布成功拉起用户的推送弹窗
                    showOpenPushDialog();

                    // The bean is queued with the cache manager, then the drafts and the saved
                    // draft state are cleared around finish.
                    LongFeedCacheManager.getInstance().addFeed(prePublishBean);
                    AcgLog2.warn(TAG, "source data:" + JsonUtils.toJson(prePublishBean));
                    DraftManager.getInstance().getDraftV2().clear();
                    finish();
                    PublishDraftState.clearDraftBasics();
                    PublishDraftState.resetPartialDraft();
                    PublishDraftState.clearDraftCircle();
                }
            }
        }
    }

    @Override
    public void onNeedVerify(String content, String topicId, String albumId, String circleId,
                             List<FeedTagBean> feedTags, List<FeedTagBean> customFeedTags,
                             FeedShareContentBean shareContent, PrePublishBean prePublishBean) {
        // Clears the flag and the dialog first. A null bean stops here, leaving the user on the
        // screen to try again.
        publishing = false;
        hidePublishLoadingView();
        if (prePublishBean == null) {
            return;
        }
        // The fallback data, request id and token from the bean are passed to the web verification
        // page.
        Bundle extras = new Bundle();
        extras.putString("fallback", String.valueOf(prePublishBean.fallback));
        extras.putString("fallbackInfo", prePublishBean.fallbackInfo);
        extras.putString("requestId", prePublishBean.requestId);
        extras.putString("token", prePublishBean.token);
        March.newRequest("AcgAppComponent",
                this, "GOTO_WEB_VIEW_FENGKONG")
                .setParams(extras)
                .build().enqueue(marchResponse -> {
                    if (marchResponse == null) {
                        return;
                    }
                    MarchResult marchResult = marchResponse.getMarchResult();
                    if (marchResult == null) {
                        return;
                    }
                    // Only a successful verification republishes. The token comes from the result
                    // map when the result is a Map, otherwise from the original bean. The saved
                    // arguments are sent again with a final argument of 1.
                    if (marchResult.getResultType() == MarchResult.ResultType.SUCCESS) {
                        if (presenter != null) {
                            String newToken = prePublishBean.token;
                            if (marchResult.getResult() instanceof Map) {
                                Object tokenValue =((Map)marchResult.getResult()).get("token");
                                newToken = String.valueOf(tokenValue);
                            }
                            presenter.publishFeed(content, topicId, albumId, circleId, feedTags, customFeedTags,
                                    shareContent, prePublishBean.requestId, newToken,
                                    prePublishBean.fallback, prePublishBean.fallbackInfo, 1);
                        }
                    }
                });
    }

    @Override
    public void onPublishError(Throwable throwable) {
        // reason is used only for the log: "网络未连接" when offline, otherwise the throwable message
        // when present, else "unknow".
        String reason =  "unknow";
        if (!NetUtils.isNetworkAvailable(this)) {
            reason = "网络未连接";
        } else {
            if (throwable != null && !TextUtils.isEmpty(throwable.getMessage())) {
                reason = throwable.getMessage();
            }
        }
        AcgLog2.warn("LongFeedCacheManager", reason);
        publishing = false;
        hidePublishLoadingView();
        // The default toast is the offline text when there is no network, otherwise the generic
        // failure.
        String toastText = NetUtils.isNetworkAvailable(this) ? "发布失败惹" : "网络未连接,请检查网络设置";
        if (throwable instanceof ApiException) {
            String errorCode = ((ApiException) throwable).getErrorCode();
            if (!TextUtils.isEmpty(errorCode)) {
                int result = -1;
                // API error codes map to cases: E00019 shows the server message when present,
                // K00002 and K00003 show the risk-status string, and E00032 shows nothing. Other
                // codes keep the default toast.
                switch (errorCode) {
                    case "E00019":
                        result = 3;
                        break;
                    case "K00002":
                        result = 1;
                        break;
                    case "K00003":
                        result = 2;
                        break;
                    case "E00032":
                        result = 4;
                        break;
                    default:
                        result = -1;
                        break;
                }
                switch (result) {
                    case 1:
                    case 2:
                        //风控审核未通过
                        toastText = getResources().getString(R.string.risk_status_failed);
                        break;
                    case 3:
                        //api返回错误提示，展示toast
                        String message = throwable.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            toastText = message;
                        }
                        break;
                    case 4:
                        // 该错误不提示
                        toastText = null;
                        break;
                    default:
                        break;
                }
            }
        }
        // A null or empty toast text, as in the E00032 case, shows nothing.
        if (!TextUtils.isEmpty(toastText)) {
            ToastHelper.showToast(this, toastText);
        }
    }

    /**
     * Refocuses the editor and shows the keyboard; chooseUser posts it after a pick, and onDestroy
     * removes any pending run.
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (textEdit != null) {
                textEdit.requestFocus();
                showSoftInput();
            }
        }
    };

    /**
     * Receives the draft clip list; the subscription is stored for onDestroy, and each list is
     * handled on the UI thread. Errors and completion are ignored.
     */
    Observer<List<DraftClip>> draftObserver = new Observer<List<DraftClip>>() {
        @Override
        public void onSubscribe(Disposable d) {
            ShareToCommunityActivity.this.disposable = d;
        }

        @Override
        public void onNext(List<DraftClip> draftClips) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (imageAdapter != null) {
                        // Only the adapter's paths are resynced; the received clip list itself is
                        // not read here.
                        imageAdapter.syncDraftPaths();
                    }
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

    /**
     * Image taps are ignored on this screen.
     */
    @Override
    public void onItemClick(ImageItem item, int position) {
        // doNothing
    }

    /**
     * Creates the sender when it is missing, then overlays the given extras on the common
     * parameters, so an extra with the same key replaces the common value.
     */
    private void sendPingback(Map<String, String> extras) {
        if (pingbackSender == null) {
            pingbackSender = new PingbackSender(getRPageSource());
        }
        Map<String, String> params = pingbackSender.buildCommonParams(this);
        params.putAll(extras);
        pingbackSender.sendEventPingback(params);
    }


}
