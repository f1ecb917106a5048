/*
 * Runs a publish screen where the user enters a title and body text, picks a circle and, for
 * content type 11, attaches recommended works, then sends a pre-publish request. onCreate fills
 * prePublishBean from PublishDraftState and intent extras, builds the views, and starts the config
 * query and keyboard listener. Edits to the title, body, circle and work list all lead to
 * updatePublishButton, which enables or disables publishing. publishFeed copies the view contents
 * into prePublishBean and calls presenter.prePublish. The presenter answers through
 * onPrePublishResult, onFengkongResult or onPublishError; a successful pre-publish hands the bean
 * to LongFeedCacheManager and finishes the activity, and finish clears all drafts.
 */
package com.iqiyi.acg.feedpublishcomponent.manga;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.widgets.FeedPublishBottomListener;

import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

import com.iqiyi.acg.basewidget.SpaceItemDecoration;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.FeedItemLimitEditText;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedTitleView;
import com.iqiyi.acg.feedpublishcomponent.mood.MoodPublishPresenter;
import com.iqiyi.acg.feedpublishcomponent.widgets.CircleSelectView;
import com.iqiyi.acg.feedpublishcomponent.widgets.FeedPublishBottomView;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodel.single.SearchResultBean;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import org.velreren.basecore.widget.ptr.util.RecyclerViewUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.runtime.basewidget.popview.AcgPopViewBean;
import com.iqiyi.acg.runtime.basewidget.popview.AcgPopViewSingleTxtWithTitle;
import com.iqiyi.acg.runtime.config.ConfigInfo;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.single.adapter.CommonComicSingleAdapter;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.publish.PrePublishResultBean;
import com.iqiyi.dataloader.utils.TagCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;

import publish.PublishCallbacks;

import com.iqiyi.acg.feedpublishcomponent.longfeed.IFaceLongFeedItem;

import com.iqiyi.passportsdk.model.AppContextHolder;
import com.iqiyi.acg.runtime.animation.RPageRegistry;

import com.iqiyi.acg.feedpublishcomponent.utils.TextTrimUtils;

import com.iqiyi.acg.runtime.basemodules.PingbackSender;

import com.iqiyi.acg.march.March;

import com.iqiyi.commonwidget.loading.LoadingDialog2;

import com.iqiyi.acg.monitor.report.stat.PingbackManager2;

/**
 * 图文为头的发布页面
 */

public class MangaPublishActivity extends AcgBaseCompatActivity implements KeyboardHeightListener,
        PublishCallbacks.PublishListener {
    /**
     * Passed as the source tag when triggering the task component after a successful pre-publish.
     */
    private static final String TAG = "MangaPublishActivity";

    /**
     * Built in onCreate from this activity, which also implements
     * PublishCallbacks.PublishListener, so prePublish results come back to the callbacks further
     * down.
     */
    private MoodPublishPresenter presenter;

    private CircleSelectView circleSelectView;
    private LongFeedTitleView titleView;
    private FeedItemLimitEditText contentEdit;


    //回显商品
    private MangaPublishAdapter adapter;
    private FeedPublishBottomView bottomView;

    private TopicBean topic;
    /**
     * Comes from the intent extra first and falls back to PublishDraftState.draftCircle.
     * updateTitleText may replace it with a default circle for content types 11 and 12, and
     * initCircleSelect then hands it to the selector.
     */
    private CircleVo selectedCircle;
    private LoadingDialog2 loadingDialog;
    /**
     * Blocks a second publishFeed while a request is in flight. It is set in publishFeed, cleared
     * by each presenter callback, and set again on a successful pre-publish just before finish.
     */
    private boolean publishing;

    private TextView publishButton;

    // 输入框与键盘相关
    private InputMethodManager inputMethodManager;
    /**
     * Zero while the keyboard is hidden. The first positive height reported is stored, and later
     * positive reports reuse the stored value.
     */
    private int keyboardHeight;

    //数据缓存
    private PrePublishBean prePublishBean;
    /**
     * Held in a field so the watcher can detach itself while truncating and re-attach the same
     * instance afterwards.
     */
    private TextWatcher textWatcher;

    //pingback
    PingbackSender pingbackHelper;
    /**
     * Set in onResume and read in onPause to measure how long the page was in the foreground.
     */
    private long resumeTime;

    @Override
    public String getOriginRpage() {
        // Sent through presenter.sendEditPingback both when the view is built and when publish is
        // pressed.
        return "pictext_edit";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.iqiyi.acg.feedpublishcomponent.R.layout.activity_mood_publish);

        new ScreenUtils.Builder(this).setLightStatusBar(false).setStatusBarColor(Color.WHITE)
                .setStatusBarMode(1)
                .apply();

        presenter = new MoodPublishPresenter(this, this);
        pingbackHelper = new PingbackSender(getRPageSource());
        pingbackHelper.sendBehaviorPingback(RPageRegistry.PAGE_SHOW, "mkfeed_s", null, null, null, getRPageSource());

        // parseIntentData must run before initView, because initView reads
        // prePublishBean.contentType and selectedCircle; a null prePublishBean would fail in
        // initTitle.
        parseIntentData();
        initView();
        queryConfig();
        ensureInputManagerInitialized();
        showFirstUseTip();

        // Registered with this activity as both owner and listener; onDestroy removes the same
        // pair.
        KeyboardPopupManager.getInstance().addListener(this, this);

        // The anonymous HashMap subclass only supplies entries, which sendPingback lays over the
        // common parameters.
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
        KeyboardPopupManager.getInstance().removeListener(this, this);

        // Releases page-level pingback state keyed by this page before the presenter is released.
        PingbackManager2.getInstance().releasePage(getRPage());
        presenter.onRelease();
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Also reached from onPrePublishResult on success, after prePublishBean has already been
        // added to LongFeedCacheManager.
        super.finish();
        // 此时无论发布成功发布失败都要清除缓存
        PublishDraftState.clearAllDrafts();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Example: resumed at 10000 ms and paused at 12500 ms gives 2500 ms, which integer
        // division turns into 2 seconds. A clock that moves backwards gives 0 instead of a
        // negative value.
        long duration = System.currentTimeMillis() - resumeTime;
        if (duration < 0) {
            duration = 0;
        }
        duration = duration / 1000;
        presenter.sendActiveTime(duration);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

    @Override
    public void onBackPressed() {
        pingbackHelper.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0201", "mkfeed_back", null, getRPageSource());
        // The discard path calls super.onBackPressed directly, skipping this override, so the
        // pingback and the unsaved check are not repeated.
        if (hasUnsavedContent()) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("放弃此次编辑？");
            dialog.setPositiveButton("放弃", v -> onDiscardConfirmed(dialog, v));
            dialog.setNegativeButton("取消", v -> dismissDialog(dialog, v));
        } else {
            super.onBackPressed();
        }
    }

    private void initView() {
        // The toolbar back button goes through onBackPressed so the unsaved-content check applies
        // to it too.
        findViewById(R.id.mood_publish_btn_back).setOnClickListener(v -> onBackPressed());
        // Must come before initCircleSelect, because it can set selectedCircle, which
        // initCircleSelect passes to the selector.
        updateTitleText();
        initPublishButton();
        initCircleSelect();
        findViewById(R.id.content_region).setOnClickListener(this::onContentRegionClicked);
        initTitle();
        initEditText();
        initImageList();
        bottomView = (FeedPublishBottomView) findViewById(R.id.fpbv_bottom_publish);
        bottomView.setAlbumState(false);
        // Product choosing is enabled only for content type 11, the same type for which
        // updatePublishButton requires a non-empty work list.
        bottomView.setChooseProductState(prePublishBean.contentType == 11);
        bottomView.setMFeedPublishBottomListener(new FeedPublishBottomListener() {
            @Override
            public void onRecommendWorksChanged(@Nullable List<? extends SearchResultBean> results) {
                // The list goes to the adapter for display, then the button is rechecked because
                // type 11 needs at least one work.
                adapter.setData((List<SearchResultBean>) results);
                updatePublishButton();
            }

            @Override
            public void onUserAdded(AtInfo atInfo) {
                // Null users and empty names are ignored. A single name is wrapped in a list for
                // insertAtUsers.
                if (atInfo != null && !TextUtils.isEmpty(atInfo.userName)) {
                    List<String> atUsers = new ArrayList<>();
                    atUsers.add(atInfo.userName);

                    insertAtUsers(atUsers);
                }
            }

            @Override
            public void onClickPingback(@NonNull String rpage, @NonNull String block) {
                pingbackHelper.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", rpage, block, null, getRPageSource());
            }
        });

        // The 300 ms delay goes through delayedShowKeyboard, which calls focusEditor(false), so no
        // text-click pingback is sent.
        MainThreadHandler.getInstance().postDelayed(this::delayedShowKeyboard, 300L);
        presenter.sendEditPingback(getOriginRpage(), "21");
    }

    private void initPublishButton() {
        publishButton = (TextView) findViewById(R.id.btn_publish);
        publishButton.setOnClickListener(this::onPublishClicked);
    }

    private void initTitle() {
        titleView = findViewById(R.id.lftv_title_mood);
        // The title view receives the content type parsed from the intent, with 11 as the default.
        titleView.setFeedType(prePublishBean.contentType);
        titleView.setILongFeedItem(new IFaceLongFeedItem() {
            @Override
            public void titleFocusChange(boolean isSelected) {
                updateLimitTipState();
            }

            @Override
            public int getTotalTextLength() {
                // Only the title length is reported; body text is not counted here.
                return titleView.getTitle().length();
            }

            @Override
            public void textChange(int position, LongFeedItemData data) {
                // Any title edit rechecks the button, since an empty title disables it.
                updatePublishButton();
            }

            @Override
            public void onItemSelectionChanged(int totalNum, int currentTxtStart, int currentTxtEnd) {
            }

            @Override
            public void removeItem(LongFeedItemData itemData) {
            }
        });

        titleView.setVisibility(View.VISIBLE);
        titleView.setShowInput(true);
    }

    private void initEditText() {
        contentEdit = findViewById(R.id.text_edit);
        contentEdit.setHighLight(getResources().getColor(R.color.color_violet), getResources().getColor(R.color.color_violet));
        contentEdit.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editText, int mode) {
                // Typing the trigger opens the user chooser. The picked user returns through
                // onUserAdded and then insertAtUsers.
                bottomView.goChooseUser();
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
                // Example: pasting text that makes the body 3005 chars keeps the first 3000, moves
                // the cursor to the end and shows a toast. The watcher is removed first so setText
                // does not re-enter afterTextChanged, and it is re-added in a post so it comes
                // back after the setText pass.
                if (s.length() > 3000) {
                    contentEdit.removeTextChangedListener(this);
                    String beforeStr = s.toString();
                    String substring = beforeStr.substring(0, 3000);

                    contentEdit.setText(substring);
                    contentEdit.setSelection(substring.length());
                    contentEdit.post(() -> {
                        try {
                            contentEdit.addTextChangedListener(textWatcher);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
                    ToastUtils2.show(MangaPublishActivity.this, getResources().getString(R.string.mood_publish_over_length_toast));
                }
                // initEditText runs before initView assigns bottomView, so this check covers text
                // set during setup.
                if (bottomView != null) {
                    bottomView.setLimitCount(contentEdit.getText());
                }
                updatePublishButton();
            }
        };
        contentEdit.addTextChangedListener(textWatcher);

        contentEdit.setOnFocusChangeListener(this::onEditFocusChanged);
    }

    private void initCircleSelect() {
        circleSelectView = (CircleSelectView) findViewById(R.id.select_circle);
        // Visibility comes only from PublishDraftState.showCircleSelect; the selected circle is
        // still set when the view is hidden.
        circleSelectView.setVisibility(PublishDraftState.showCircleSelect ? View.VISIBLE : View.GONE);
        circleSelectView.setSelectedCircle(selectedCircle);
        // A manual circle change only rechecks the publish button.
        circleSelectView.setManualSelectCallback(this::onCircleSelected);
    }

    private void initImageList() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.image_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Two spacing decorations are added, of 16 dp and 10 dp, each with its own third argument.
        recyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, com.iqiyi.acg.runtime.baseutils.DisplayUtils.dp2px(this, 16.0F), 3));
        recyclerView.addItemDecoration(new SpaceItemDecoration(LinearLayoutManager.VERTICAL, com.iqiyi.acg.runtime.baseutils.DisplayUtils.dp2px(this, 10.0F), 2));
        adapter = new MangaPublishAdapter(new CommonComicSingleAdapter.DefaultItemClickListener() {
            @Override
            public void onDeleteClick(View v, SearchResultBean data) {
                // Deleting a work asks for confirmation first; removal happens in onDiscardWork.
                showDiscardWorkDialog(data);
            }
        });
        recyclerView.setAdapter(adapter);
        // Clicks reach onImageItemClicked, which acts only on view type 0.
        RecyclerViewUtils.attachItemClick(recyclerView, this::onImageItemClicked);

        // Content type 12 hides the work list, although the adapter is still attached.
        if (prePublishBean.contentType == 12) {
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Publishing is enabled only when a circle is selected, the title is non-empty and, for type
     * 11 with bottomView present, the work list is non-empty. Body text is not required. Example:
     * type 12 with a circle and title "a" is enabled even with no works.
     */
    private void updatePublishButton() {
        if (circleSelectView.getSelectedCircle() == null) {
            publishButton.setEnabled(false);
        } else if (TextUtils.isEmpty(titleView.getTitle())) {
            publishButton.setEnabled(false);
        } else if (prePublishBean.contentType == 11 && bottomView != null && CollectionUtils.isEmpty(bottomView.getRecommendWorkList())) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
    }

    private void updateLimitTipState() {
        if (bottomView != null) {
            // The limit tip shows only while the keyboard is up and the title does not have focus.
            bottomView.setLimitTipLayState(keyboardHeight > 0 && !titleView.hasFocus());
        }
    }

    /**
     * Any selected circle counts as content, including one preset from the intent, the draft or
     * updateTitleText. A screen with a preset circle therefore takes the confirmation branch on
     * back.
     */
    private boolean hasUnsavedContent() {
        if (circleSelectView != null && circleSelectView.getSelectedCircle() != null) {
            return true;
        }
        if (titleView != null && !TextUtils.isEmpty(titleView.getTitle())) {
            return true;
        }
        if (contentEdit != null && contentEdit.getText() != null && !TextUtils.isEmpty(contentEdit.getText())) {
            return true;
        }
        if (bottomView != null) {
            // Once bottomView exists, the result rests only on the work list; the final false is
            // reached only when bottomView is null.
            return !CollectionUtils.isEmpty(bottomView.getRecommendWorkList());
        }
        return false;
    }

    /**
     * Most values come from static PublishDraftState fields. The intent supplies only the circle
     * and the content type, with 11 as the default type, and the block runs only when getIntent is
     * non-null.
     */
    private void parseIntentData() {
        prePublishBean = new PrePublishBean();

        if (getIntent() != null) {
            prePublishBean.topicTitle = PublishDraftState.draftLocation;
            long topicId = 0L;
            // A null or non-numeric draftTag leaves topicId at 0, stored as "0", which
            // updateTitleText treats as having no topic.
            try {
                topicId = Long.parseLong(PublishDraftState.draftTag);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            prePublishBean.topicId = String.valueOf(topicId);

            topic = new TopicBean(topicId, prePublishBean.topicTitle);
            // The topic is later saved to history in publishFeed.
            topic.setUnRemovable(true);

            String tagId = PublishDraftState.draftTopic;
            String tagTitle = PublishDraftState.draftCover;
            // A tag is added only when both id and title are non-empty; otherwise tagList keeps
            // its default value.
            if (!TextUtils.isEmpty(tagId) && !TextUtils.isEmpty(tagTitle)) {
                FeedTagBean bean = new FeedTagBean(tagId, tagTitle);
                bean.setTagType(PublishDraftState.draftType);
                bean.setUnRemovable(true);
                prePublishBean.tagList = new ArrayList<>();
                prePublishBean.tagList.add(bean);
            }

            // The circle passed in the intent takes precedence over the draft circle.
            selectedCircle = (CircleVo) getIntent().getSerializableExtra("FEED_CIRCLE_VO_BEAN");
            if (selectedCircle == null) {
                selectedCircle = PublishDraftState.draftCircle;
            }
            prePublishBean.contentType = getIntent().getIntExtra("feed_content_type", 11);
        }
    }


    /**
     * The title is picked by priority: circle, then topic (id not "0" and a non-empty title), then
     * the first tag, then the default circle for types 11 and 12. Example: no circle, topicId "0"
     * and a first tag titled "X" give "发布到 X". An empty tag title leaves the text unchanged
     * without trying the default circle.
     */
    private void updateTitleText() {
        TextView title = (TextView) findViewById(R.id.mood_publish_title);
        if (selectedCircle != null) {
            title.setText("发布到 " + selectedCircle.getTitle());
        } else if (!TextUtils.equals(prePublishBean.topicId, "0") && !TextUtils.isEmpty(prePublishBean.topicTitle)) {
            title.setText("发布到 " + prePublishBean.topicTitle);
        } else if (!CollectionUtils.isEmpty(prePublishBean.tagList)) {
            FeedTagBean feedTagBean = prePublishBean.tagList.get(0);
            String tagTitle = feedTagBean.getTitle();
            if (!TextUtils.isEmpty(tagTitle)) {
                title.setText("发布到 " + tagTitle);
            }
        } else if (prePublishBean.contentType == 11 || prePublishBean.contentType == 12) {
            // Assigning selectedCircle here also makes the default circle the selector's initial
            // choice and enables the circle requirement of updatePublishButton.
            selectedCircle = CircleVo.mangaCircle(prePublishBean.contentType);
            title.setText("发布" + selectedCircle.getTitle());
        }
    }

    /**
     * Each non-empty sharp name in the body becomes one FeedTagBean, in order and with duplicates
     * kept, and its id is looked up by title in TagCache.
     */
    private List<FeedTagBean> buildTagList() {
        List<FeedTagBean> tagList = new ArrayList<>();
        if (contentEdit != null) {
            List<String> feedTagList = contentEdit.getSharpInfos();
            if (!CollectionUtils.isEmpty(feedTagList)) {
                for (String feedTagName : feedTagList) {
                    if (TextUtils.isEmpty(feedTagName)) {
                        continue;
                    }
                    String tagId = TagCache.INSTANCE.getTagIdByTitle(feedTagName);

                    FeedTagBean tagBean = new FeedTagBean(tagId, feedTagName);
                    tagList.add(tagBean);
                }
            }
        }
        return tagList;
    }

    /**
     * Yields at most one item: the trimmed body text with index 1. It is an empty list when the
     * editor is null or the text trims to empty.
     */
    private List<LongFeedItemData> buildItemList() {
        List<LongFeedItemData> dataList = new ArrayList<>();
        if (contentEdit != null) {
            Editable editable = contentEdit.getText();
            if (editable != null) {
                String content = TextTrimUtils.trim(editable.toString());
                if (!TextUtils.isEmpty(content)) {
                    LongFeedItemData<String> data = new LongFeedItemData<>(content);
                    data.index = 1;
                    dataList.add(data);
                }
            }
        }
        return dataList;
    }

    /**
     * Lazily fetches the system input service so that showSoftKeyboard can call this again without
     * creating it twice.
     */
    private void ensureInputManagerInitialized() {
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    private void showFirstUseTip() {
        // The flag defaults to true, so the tip appears on the first visit. It is then set to
        // false through the application context and does not appear again.
        boolean isFirst = SharedPreferencesHelper.getInstance(this).getBoolean("is_first_use_publish", true);
        if (!isFirst) {
            return;
        }
        new AcgPopViewBean().setPopViewClass(AcgPopViewSingleTxtWithTitle.class.getName())
                .setExtra("PARAM_TITLE_TXT", getResources().getString(R.string.publish_first_tip_title))
                .setExtra("PARAM_CONTENT_TXT", getResources().getString(R.string.publish_first_tip_content))
                .setExtra("PARAM_CONTENT_TXT_GRAVITY", Gravity.CENTER)
                .setDialogEnterAnimResId(R.style.dialog_zoom_anim_style)
                .setDialogExitAnimResId(R.anim.dialog_zoom_out)
                .show();

        SharedPreferencesHelper.getInstance(AppContextHolder.appContext).putBoolean("is_first_use_publish", false);
    }

    /**
     * Runs after a successful pre-publish and fires three task-component calls. The response of
     * the behavior trigger is ignored, and complete_task is executed without a callback.
     */
    private void triggerTaskBehavior() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, TAG, "BEHAVIOR_COMMUNITY_PUBLISH", null);
        March.create("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEND_FEED")
                .build().execute(MangaPublishActivity::ignoreMarchResponse);

        March.create("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_ki57d")
                .build().execute();
    }

    private static void ignoreMarchResponse(MarchResponse response) {
        // nothing
    }

    /**
     * Also runs only on the success path of onPrePublishResult, before the activity finishes.
     */
    private void triggerOpenPushDialog() {
        March.create("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG").extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_publish").build().execute();
    }

    /**
     * pingbackHelper is recreated if missing. putAll runs after the common params, so caller
     * entries overwrite common keys with the same name.
     */
    private void sendPingback(Map<String, String> params) {
        if (pingbackHelper == null) {
            pingbackHelper = new PingbackSender(getRPageSource());
        }
        Map<String, String> pingback = pingbackHelper.buildCommonParams(this);
        pingback.putAll(params);

        pingbackHelper.sendEventPingback(pingback);
    }


    private void onCircleSelected(CircleVo circleVo) {
        updatePublishButton();
    }

    private void onEditFocusChanged(View view, boolean focused) {
        updateLimitTipState();
    }

    private void onPublishClicked(View view) {
        // The click pingback is sent even when publishFeed returns early for network, an in-flight
        // request or an invalid circle.
        sendPingback(new HashMap<String, String>() {{
            put("rpage", "mkfeed_s");
            put("block", "bada-mood-release-all");
            put("rseat", "bada-mood-release-icon");
            put("t", "20");
        }});
        publishFeed();
    }

    private void onImageItemClicked(View view, int position) {
        // Only view type 0 opens the product chooser; other items ignore the click.
        if (adapter != null && bottomView != null && adapter.getItemViewType(position) == 0) {
            bottomView.goChooseProduct();
        }
    }

    /**
     * The work is removed from both the adapter and bottomView so their lists stay in step. The
     * button is then rechecked, since type 11 disables it once the list is empty.
     */
    private void onDiscardWork(CartoonDialogDefault dialog, SearchResultBean searchResultBean, View view) {
        dialog.dismiss();
        adapter.removeItem(searchResultBean);
        bottomView.removeProduct(searchResultBean);
        updatePublishButton();
    }

    private void onContentRegionClicked(View view) {
        focusEditor(true);
    }

    private void delayedShowKeyboard() {
        focusEditor(false);
    }

    /**
     * Focus goes to the title when titleView was found, otherwise to the body. showSoftKeyboard
     * targets contentEdit in both cases, and only a user click sends the pingback.
     */
    private void focusEditor(boolean byClick) {
        if (titleView != null) {
            titleView.showInputDelayed(0);
        } else if (contentEdit != null) {
            contentEdit.requestFocus();
        }
        showSoftKeyboard();

        if (byClick) {
            pingbackHelper.sendBehaviorPingback(RPageRegistry.CLICK, "mkfeed_s", "hdmk0205", "mkfeed_text", null, getRPageSource());
        }
    }

    private void onDiscardConfirmed(CartoonDialogDefault dialog, View view) {
        dialog.dismiss();
        // Calls the superclass directly, so the confirmation is not asked again.
        super.onBackPressed();
    }

    /**
     * Runs after the risk-check web page returns. Only a SUCCESS result continues. A non-empty
     * "token" in a map result replaces resultBean.token; for example {"token": 123} gives "123".
     * The original bean is then submitted through the presenter.
     */
    private void onMarchResponse(PrePublishResultBean resultBean, PrePublishBean prePublishBean, MarchResponse response) {
        if (response == null || response.getMarchResult() == null || response.getMarchResult().getResultType() != MarchResult.ResultType.SUCCESS) {
            return;
        }
        if (presenter == null) {
            return;
        }
        if (response.getMarchResult().getResult() instanceof Map) {
            Object tokenValue = ((Map) response.getMarchResult().getResult()).get("token");
            String token = tokenValue == null ? null : String.valueOf(tokenValue);

            if (!TextUtils.isEmpty(token)) {
                resultBean.token = token;
            }
        }

        presenter.submitPublish(prePublishBean, resultBean);
    }

    private static void dismissDialog(CartoonDialogDefault dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissCancelDialog(CartoonDialogDefault dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Reinitializes the manager if needed, then requests the keyboard for the body editor with no
     * flags.
     */
    private void showSoftKeyboard() {
        ensureInputManagerInitialized();
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(contentEdit, 0);
        }
    }

    private void showDiscardWorkDialog(SearchResultBean data) {
        // A null work is ignored and no dialog is built.
        if (data == null) {
            return;
        }

        final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
        dialog.setMessage("确定放弃选择这部作品吗？");
        dialog.setPositiveButton("放弃", v -> onDiscardWork(dialog, data, v));
        dialog.setNegativeButton("取消", v -> dismissCancelDialog(dialog, v));
    }

    /**
     * Asks the app component for config with EXTRA_IS_NEW_QUERY set to false; the answer arrives
     * asynchronously in onConfigLoaded.
     */
    private void queryConfig() {
        March.create("AcgAppComponent", this, "QUERY_CONFIG_INFO")
                .extra("EXTRA_IS_NEW_QUERY", false)
                .build()
                .execute(this::onConfigLoaded);

    }

    /**
     * The same maximum work count goes to the adapter and to bottomView. A null response or result
     * changes neither, so their own limits stay in force.
     */
    private void onConfigLoaded(MarchResponse response) {
        if (response == null) {
            return;
        }
        ConfigInfo info = (ConfigInfo) response.getResult();
        if (info == null) {
            return;
        }
        if (adapter != null) {
            adapter.setMaxCount(info.recommendWorksMaxCount);
        }
        if (bottomView != null) {
            bottomView.setRecommendWorksMaxCount(info.recommendWorksMaxCount);
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Example: the first report of 800 on a notched device whose brand is neither oppo nor
        // vivo, with a notch of 80, stores 880. A report of 0 stores 0 and turns the hide-keyboard
        // button state off.
        if (height > 0) {
            if(keyboardHeight == 0){
                keyboardHeight = height;
            } else {
                height = keyboardHeight;
            }

            if (ScreenUtils.hasNotch(this) && (!Build.BRAND.equalsIgnoreCase("oppo") && !Build.BRAND.equalsIgnoreCase("vivo"))) {
                height += ScreenUtils.getNotchHeight(this);
            }
        }

        keyboardHeight = Math.max(height, 0);
        updateLimitTipState();

        if (bottomView != null) {
            bottomView.setBtnHideKeyboardState(keyboardHeight > 0);
        }
    }

    /**
     * The default failure text is replaced by the network message when offline and then by
     * specific ApiException codes. Code E00019 shows the server message when present, and E00032
     * sets the text to null so no toast appears.
     */
    @Override
    public void onPublishError(Throwable throwable) {
        publishing = false;
        dismissLoadingDialog();
        String toastStr = "发布失败惹";
        if (!NetUtils.isNetworkAvailable(this)) {
            toastStr = "网络未连接,请检查网络设置";
        }
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String errorCode = apiException.getErrorCode();
            if (!TextUtils.isEmpty(errorCode)) {
                switch (errorCode) {
                    case "K00002":
                    case "K00003":
                        toastStr = getResources().getString(R.string.risk_status_failed);
                        break;
                    case "E00019": {
                        String message = throwable.getMessage();
                        if (!TextUtils.isEmpty(message)) {
                            toastStr = message;
                        }
                        break;
                    }
                    case "E00032":
                        toastStr = null;
                        break;
                    default:
                        break;
                }
            }
        }
        if (!TextUtils.isEmpty(toastStr)) {
            ToastUtils2.show(this, toastStr);
        }
    }

    @Override
    public void onPrePublishResult(PrePublishResultBean resultBean) {
        // The flag is cleared first; the success path below sets it again before finishing so a
        // late click cannot resend.
        publishing = false;
        dismissLoadingDialog();
        String toastStr = "发布失败惹";

        // Failure falls into three cases: a missing result or detect, a "bad" label (its tag is
        // shown when present), and a preFeedId that is not positive.
        if (resultBean == null || resultBean.detect == null) {
            AcgLog2.info("LongFeedCacheManager", "feedPublishBean.dect == null");
            ToastUtils2.show(this, toastStr);
            return;
        }

        //code码未作判断以代表预发布成功

        Detect dect = resultBean.detect;
        if (TextUtils.equals(dect.label, "bad")) {
            //调用fengkong失败
            AcgLog2.info("LongFeedCacheManager", TextUtils.isEmpty(dect.tag) ? "bad but tag is null" : dect.tag);
            toastStr = TextUtils.isEmpty(dect.tag) ? toastStr : dect.tag;
            ToastUtils2.show(this, toastStr);
            return;
        }
        if (resultBean.preFeedId <= 0) {
            AcgLog2.info("LongFeedCacheManager", "preFeedId is null");
            ToastUtils2.show(this, toastStr);
            return;
        }

        //正常预发布成功逻辑
        publishing = true;
        // preFeedId and createTime are copied into the bean before it is handed to the cache
        // manager.
        prePublishBean.preFeedId = resultBean.preFeedId;
        prePublishBean.createTime = resultBean.createTime;

        AcgLog2.info("LongFeedCacheManager", "preFeed success: preFeedId =" + resultBean.preFeedId + "\n");

        //发布长微成功后的触发任务
        triggerTaskBehavior();

        //发布长微成功后触发引导开启推送
        triggerOpenPushDialog();

        // 走到这里意味着可以开始长微合成了，那么就开始添加到缓存即可
        LongFeedCacheManager.getInstance().addFeed(prePublishBean);
        AcgLog2.info("LongFeedCacheManager", "source data:" + JsonUtils.toJson(prePublishBean));

        // finish also clears all drafts.
        finish();
    }

    @Override
    public void onFengkongResult(PrePublishBean feedPublishBean, PrePublishResultBean resultBean) {
        publishing = false;
        dismissLoadingDialog();
        if (resultBean == null) {
            return;
        }

        March.create("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(resultBean.fallback))
                .extra("fallbackInfo", resultBean.fallbackInfo)
                .extra("requestId", resultBean.requestId)
                .extra("token", resultBean.token)
                .build()
                .execute(response -> onMarchResponse(resultBean, feedPublishBean, response));
    }

    /**
     * Checks run in order: network, request already in flight, then circle validity, where an
     * invalid circle opens the selector through performClick. Only then is the flag set and the
     * loading dialog shown, so an early return leaves the screen usable.
     */
    private void publishFeed() {
        if (!NetUtils.isNetworkAvailable(this)) {
            ToastUtils2.show(this, "网络未连接,请检查网络设置");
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

        showLoadingDialog();

        // A missing title view yields an empty title.
        String title = titleView == null ? "" : titleView.getTitle();
        prePublishBean.title = title;

        // Reset so that text from an earlier attempt does not remain. It stays null only when the
        // raw text is empty; text of only whitespace is trimmed and kept.
        prePublishBean.description = null;
        if (contentEdit != null && contentEdit.getText() != null) {
            String content = contentEdit.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                content = TextTrimUtils.trim(content);
                prePublishBean.description = content;
            }
        }
        //商品cpid列表构建
        if (bottomView != null) {
            // bottomView writes the chosen works into the bean itself.
            bottomView.buildData(prePublishBean);
        }
        //构建正文条目列表
        prePublishBean.mLongFeedItemData = buildItemList();

        //构建TAG列表
        prePublishBean.customTagList = buildTagList();

        if (circleSelectView != null) {
            // The circle selector writes its own selection into the bean last, after the body and
            // tag fields.
            circleSelectView.fillPublishBean(prePublishBean);
        }

        // The result arrives asynchronously in onPrePublishResult, onFengkongResult or
        // onPublishError. The pingbacks and history saves below run immediately, without waiting
        // for it.
        presenter.prePublish(prePublishBean);

        // 发送鸭子
        Map<String, String> duckInfo = new HashMap<>();
        duckInfo.put("zdy", "s_commentdone");
        presenter.sendCustomPingback(duckInfo);
        presenter.sendEditPingback(getOriginRpage(), "20");
        presenter.sendBabelEditEnterPingback();
        presenter.saveHistoryTopic(topic);
        // Saves the tag list set in parseIntentData, not the custom tags parsed from the body.
        presenter.saveHistoryTags(prePublishBean.tagList);
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every callback can call
     * it.
     */
    void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void showLoadingDialog() {
        // One dialog instance is created lazily and reused on later attempts.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    public void insertAtUsers(List<String> atUserNames) {
        if (null == contentEdit || CollectionUtils.isEmpty(atUserNames)) {
            return;
        }
        CharSequence editable = contentEdit.getEditableText();
        // Without an editable text only the highlight list is updated; no text is inserted.
        if (editable == null) {
            contentEdit.updateHighlightList(atUserNames);
            return;
        }

        int start = contentEdit.getSelectionStart();
        boolean isEnd = false;
        if (start == editable.length()) {
            isEnd = true;
        }
        String insertText = editable.toString();
        String insertAt = "";
        for (int i = 0; i < atUserNames.size(); i++) {
            insertAt = insertAt + "@" + atUserNames.get(i) + " ";
        }
        if (isEnd) {
            insertText = insertText + insertAt;
        } else {
            insertText = insertText.substring(0, start) + insertAt + insertText.substring(start);
            start += insertAt.length();
        }
        contentEdit.updateHighlightList(atUserNames);
        contentEdit.setText(insertText);

        int selection = isEnd ? insertText.length() : start;

        // The cursor is restored after setText() has been applied, and clampToMaxLength() adjusts
        // the offset before it is set.
        contentEdit.post(() -> restoreCursor(selection));
    }

    /**
     * The offset is clamped by the editor before use, and any exception from setSelection is
     * printed rather than thrown.
     */
    private void restoreCursor(int selection) {
        try {
            int validSelection = contentEdit.clampToMaxLength(selection);
            contentEdit.setSelection(validSelection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
