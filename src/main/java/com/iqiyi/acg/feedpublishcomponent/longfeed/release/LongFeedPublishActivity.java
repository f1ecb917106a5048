/*
 * Lets the user compose and publish a feed post: an image-and-text post (feedType 9) or a short
 * video post (feedType 8), edited as a RecyclerView of title and content items managed by
 * LongFeedPublicAdapter. onCreate first reads the intent extras and the static PublishDraftState
 * draft into fields, then builds the views and adapter, then wires the keyboard listener, cover
 * image, thumbnail extraction and search tag block. Publishing runs through
 * LongFeedPublishPresenter: publishFeed collects title, text, @-mentions, topic, circle, album and
 * tags and calls publish, and the presenter answers through onPrePublishSuccess, onVerifyRequired
 * or onPublishError. On success the filled PrePublishBean is passed to LongFeedCacheManager, the
 * activity finishes and the draft state is cleared, while the publishing flag blocks a second
 * submit while a request is pending.
 */
package com.iqiyi.acg.feedpublishcomponent.longfeed.release;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardPopupManager;
import com.iqiyi.acg.componentmodel.search.SearchCallbackHolder;
import com.iqiyi.acg.componentmodel.search.SearchResultCallback;
import com.iqiyi.dataloader.exception.ApiException;
import com.iqiyi.acg.feedpublishcomponent.LongFeedCacheManager;
import com.iqiyi.acg.feedpublishcomponent.PublishItem;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.a21aux.LongFeedPublishView;
import com.iqiyi.acg.feedpublishcomponent.longfeed.LongFeedPublishPresenter;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.VideoPreviewActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.CoverEditInfo;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.feedpublishcomponent.video.edit.VideoCoverEditActivity;
import com.iqiyi.acg.feedpublishcomponent.widgets.CircleSelectView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.march.bean.MarchResponse;
import com.iqiyi.acg.march.bean.MarchResult;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.NetUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.basewidget.dialog.AcgBaseDialogFragment;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.acg.runtime.pingback2.util.RpageTrackUtil;
import com.iqiyi.acg.runtime.router.AcgRouterUtils;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.widget.rich.highlight.HighlightFactory;
import com.iqiyi.acg.widget.rich.highlight.HighlightMatcher;
import com.iqiyi.acg.widget.rich.highlight.HighlightRule;
import com.iqiyi.commonwidget.FeedHighLightAtSharpEditText;
import com.iqiyi.commonwidget.detail.utils.LinearLayoutManagerWorkaround;
import com.iqiyi.commonwidget.dialog.AcgDialogSingleTxtWithTitle;
import com.iqiyi.commonwidget.loading.LoadingDialog2;
import com.iqiyi.dataloader.beans.community.AtInfo;
import com.iqiyi.dataloader.beans.community.FeedTagBean;
import com.iqiyi.dataloader.beans.community.LongFeedItemData;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.community.VideoInfoBean;
import com.iqiyi.dataloader.beans.feed.CircleVo;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.share.FeedShareContentBean;
import com.iqiyi.dataloader.utils.TagCache;
import com.iqiyi.muses.model.VideoConfig;
import com.velreren.baselib.utils.app.IntentExtras;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Serves as the presenter's view and callback, the KeyboardPopupManager height listener, the
 * receiver of search tag results, and the click and touch listener for its own buttons and list.
 */
public class LongFeedPublishActivity extends AcgBaseCompatActivity implements View.OnClickListener,
        View.OnTouchListener, LongFeedPublishView, KeyboardHeightListener,
        LongFeedPublishPresenter.LongFeedPublishCallback, SearchResultCallback {

    View backView;
    View publishButton;
    View userButton;
    View keyboardButton;

    View textLimitTipLayout;
    View bottomToolLayout;
    View feedVideoLayout;
    View videoLayout;
    View coverLayout;
    private ViewGroup bottomTagsLayout;
    private View searchTagView;

    SimpleDraweeView videoFirstFrame;
    SimpleDraweeView videoCover;

    TextView totalCountView;
    TextView limitCountView;
    TextView titleView;

    RecyclerView recyclerView;
    LongFeedPublicAdapter adapter;

    CircleSelectView circleSelectView;

    /**
     * Built in readIntentExtras from the draft and marked unremovable; its id is 0 whenever the
     * draft tag is not a parsable number.
     */
    TopicBean topic;
    /**
     * Holds at most one draft tag, added only when both the draft topic title and the draft cover
     * are non-empty; sent as tagList and saved as history tags on publish.
     */
    List<FeedTagBean> feedTags = new ArrayList<>();
    /**
     * Read by buildCustomTags, which turns each non-empty title into a custom tag with an id
     * looked up from TagCache.
     */
    List<String> tagTitles = new ArrayList<>();
    String albumId;
    String albumTitle;

    /**
     * Reset to 0 in readIntentExtras; sendPageStayPingback reports it in whole seconds through
     * integer division, so 2500 becomes "2".
     */
    long elapsedMillis;
    PingbackSender pageTracker;
    private boolean allowAlbum = true;
    int screenWidth;

    // 9: 图文动态, 8: 短视频
    private int feedType = 9;
    /**
     * Last keyboard height after the adjustments in onKeyboardHeightChanged, never below 0; a
     * value above 0 is read as "keyboard showing" by updateLimitTipVisibility and onTouch.
     */
    private int keyboardHeight;
    /**
     * First positive keyboard height ever reported; each later positive report is replaced by it,
     * so the layout keeps one stable height.
     */
    private int savedKeyboardHeight;
    /**
     * -1 means no trim range; buildVideoInfoBean uses the range only when both ends are at least 0
     * and the end is past the start.
     */
    private int videoRangeStart = -1;
    private int videoRangeEnd = -1;
    /**
     * Local path of the video cover, filled by thumbnail extraction and replaced after cover
     * editing, at which point the previous file is deleted; copied into the video info on publish.
     */
    private String coverPath;
    private CoverEditInfo coverEditInfo;
    private InputMethodManager inputManager;
    /**
     * Users picked through the user picker; being a HashSet, the same AtInfo (by its equals) is
     * kept once. Turned into an array for the publish call and copied into the bean's atInfos on
     * success.
     */
    private Set<AtInfo> atInfos = new HashSet<>();
    /**
     * Text field that last raised an @ or # trigger; user mentions and search results are inserted
     * into it, and it stays null until the first trigger.
     */
    private FeedHighLightAtSharpEditText editText;
    private int selectionStart;
    private int selectionEnd;
    private HighlightRule atHelper;
    private LoadingDialog2 loadingDialog;
    private AcgBaseDialogFragment.DialogCallback dialogCallback;
    private String editFilePath;
    /**
     * True from the start of publishFeed until the presenter reports an error or a verification
     * need; set again after a valid pre-publish so no second submit can start while finishing.
     */
    private boolean publishing;
    private LongFeedPublishPresenter presenter;
    /**
     * 5000 for image-and-text posts; readIntentExtras lowers it to 1500 for video posts before
     * initView hands it to the adapter and the "/N" label.
     */
    private int maxLength = 5000;
    private boolean comicEdit;

    /**
     * 请求焦点并唤起键盘
     */
    private Runnable focusRunnable = new Runnable() {
        @Override
        public void run() {
            if (editText != null) {
                editText.requestFocus();
                showIME();
            }
        }
    };
    /**
     * Empty string when no topic is set, so the value can go straight into the publish request and
     * debug log.
     */
    private String getTopicTitle() {
        return topic != null ? topic.title : "";
    }

    /**
     * Hands the preview screen the same file path and trim range this screen received, so it plays
     * the same segment the post will use.
     */
    private void openVideoPreview() {
        pageTracker.sendStatPingback(RPageRegistry.clickType, "mkfeed",
                "hdmk0111", "v_play", null, getRPageSource());
        Intent intent = new Intent(this, VideoPreviewActivity.class);
        intent.putExtra("edit_file_path", editFilePath);
        intent.putExtra("VIDEO_RANGE_START", videoRangeStart);
        intent.putExtra("VIDEO_RANGE_END", videoRangeEnd);
        startActivity(intent);
    }

    /**
     * Must run before initView: feedType decides the video area and the circle rules, and
     * maxLength sets the adapter limit and the counter label.
     */
    private void readIntentExtras() {
        elapsedMillis = 0;
        DisplayUtils.dpToPxSafe(this, 8);
        DisplayUtils.dpToPxSafe(this, 12);
        DisplayUtils.dpToPxSafe(this, 26);
        // All extras and draft fields are applied only when an intent exists; otherwise the field
        // defaults (type 9, limit 5000, no range) stay.
        if (getIntent() != null) {
            comicEdit = IntentExtras.getBoolean(getIntent().getExtras(), "IS_COMIC_EDIT_VIDEO", false);
            editFilePath = IntentExtras.getString(getIntent().getExtras(), "edit_file_path");
            feedType = IntentExtras.getInt(getIntent().getExtras(), "FEED_TYPE", 9);
            // Video posts get the smaller text limit, e.g. a type 8 intent ends with maxLength
            // 1500.
            if (feedType == 8) {
                maxLength = 1500;
            }
            videoRangeStart = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_START", -1);
            videoRangeEnd = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_END", -1);

            long topicId = 0;
            // Long.parseLong throws on a null or non-numeric draft tag, such as "abc"; the catch
            // leaves topicId at 0, which later counts as "no topic" in canUseCircle and
            // buildPublishTitle.
            try {
                topicId = Long.parseLong(PublishDraftState.draftTag);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            topic = new TopicBean(topicId, PublishDraftState.draftLocation);
            topic.setUnRemovable(true);

            String topicTitle = PublishDraftState.draftTopic;
            String draftCover = PublishDraftState.draftCover;

            // The tag needs both a title and a cover; the list is cleared first so calling this
            // again does not add the draft tag twice.
            if (!TextUtils.isEmpty(topicTitle) && !TextUtils.isEmpty(draftCover)) {
                if (feedTags == null) {
                    feedTags = new ArrayList<>();
                }
                feedTags.clear();
                FeedTagBean tag = new FeedTagBean(topicTitle, draftCover);
                tag.setTagType(PublishDraftState.draftType);
                tag.setUnRemovable(true);
                feedTags.add(tag);
            }

            // Album id and title come from the draft; allowAlbum false makes openAlbumList do
            // nothing.
            albumId = PublishDraftState.draftSubtitle;
            albumTitle = PublishDraftState.draftExtra;
            allowAlbum = PublishDraftState.draftEnabled;
        }
    }

    /**
     * Asks the search component through March for a tag block view and attaches it only if it
     * implements SearchCallbackHolder, so it can report picks back through onSearchResult; the tag
     * layout starts hidden either way.
     */
    private void initSearchTagBlock() {
        searchTagView = (View) March.newRequest("AcgSearchComponent",
                this, "ACTION_GET_SEARCH_TAG_BLOCK_VIEW").setContext(this).build().executeForView();
        if (searchTagView instanceof SearchCallbackHolder) {
            ((SearchCallbackHolder) searchTagView).setCallback(this);
            if (bottomTagsLayout != null) {
                bottomTagsLayout.addView(searchTagView);
            }
        }
        setTagsLayoutVisible(false);
    }

    /**
     * Sent from onDestroy with the elapsed time converted to seconds, together with fixed page
     * identifiers.
     */
    private void sendPageStayPingback() {
        Map<String, String> params = new HashMap<>();
        params.put("zdy", "communitytm");
        params.put("mtm", String.valueOf(elapsedMillis / 1000));
        params.put("rpage", "mkfeed");
        pageTracker.sendSearchPingback(params);
    }

    /**
     * Shows the length tip only while the keyboard is up and the title item does not hold focus,
     * since the limit applies to the content text.
     */
    private void updateLimitTipVisibility() {
        textLimitTipLayout.setVisibility(
                keyboardHeight > 0 && !adapter.hasTitleFocus(recyclerView) ?
                        View.VISIBLE : View.GONE);
    }

    /**
     * For image-and-text posts the button is enabled by non-blank text or at least one image, for
     * other types only by a non-empty title. The selected state tracks whether the circle choice
     * is valid, separately from enabled; publishFeed checks that validity again and opens the
     * circle picker when it fails.
     */
    private void refreshPublishButton() {
        if (feedType == 9) {
            publishButton.setEnabled(adapter.getTrimmedTextLength() > 0 || adapter.countImageItems() > 0);
        } else {
            publishButton.setEnabled(!TextUtils.isEmpty(adapter.getTitle()));
        }

        publishButton.setSelected(circleSelectView.isSelectionValid());
    }

    /**
     * The flag defaults to true, so the tip shows only on the first launch; it is written false
     * right after show is called, so closing the dialog early does not bring it back. Dismissing
     * or closing the dialog refreshes the title hint through the adapter.
     */
    private void showFirstUseTip() {
        boolean isFirstUse = PluginSettings.getInstance(this)
                .getBoolean("is_first_use_publish", true);
        if (!isFirstUse) {
            return;
        }

        // Focuses the title before the dialog appears so the hint refreshed on dismissal belongs
        // to the title item.
        adapter.setTitleFocused(true);
        dialogCallback = new AcgBaseDialogFragment.DialogCallback() {
            @Override
            public void onShow() {
            }

            @Override
            public void onDismiss() {
                if (adapter != null) {
                    adapter.updateTitleHint();
                }
            }

            @Override
            public void onConfirm2() {
            }

            @Override
            public void onBackPressed() {
            }

            @Override
            public void onClose() {
                if (adapter != null) {
                    adapter.updateTitleHint();
                }
            }
        };
        AcgDialogSingleTxtWithTitle tipDialog = new AcgDialogSingleTxtWithTitle();
        tipDialog.setTitle(getResources().getString(R.string.publish_first_tip_title));
        tipDialog.setContent(getResources().getString(R.string.publish_first_tip_content));
        tipDialog.setContentGravity(Gravity.CENTER);
        tipDialog.setDialogEnterAnimResId(R.style.dialog_zoom_anim_style)
                .setDialogExitAnimResId(R.anim.dialog_zoom_out)
                .setDialogCallback(dialogCallback)
                .show();

        PluginSettings.getInstance(this).putBoolean("is_first_use_publish", false);
    }

    /**
     * Fires three task-component requests after a valid pre-publish; every response is ignored, so
     * a failure here never blocks publishing.
     */
    private void triggerTaskBehavior() {
        AcgRouterUtils.INSTANCE.triggerTaskComponentByBehavior(this, LongFeedPublishActivity.class.getSimpleName(),
                "BEHAVIOR_COMMUNITY_PUBLISH", null);

        March.newRequest("ACG_TASK_COMPONENT", this, "ACTION_TRIGGER_BY_BEHAVIOR")
                .extra("KEY_TRIGGER_BEHAVIOR", "BEHAVIOR_SEND_FEED")
                .build().enqueue(response -> {
                });

        March.newRequest("ACG_TASK_COMPONENT", this, "complete_task")
                .extra("channel_code", "CM_ki57d")
                .build().executeAsync();
    }

    /**
     * Lazily fetches the system input manager; hideIME and showIME call this first so they work in
     * whatever order they run.
     */
    private void ensureInputManagerInitialized() {
        if (inputManager == null) {
            inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * Creates the presenter on first use; onCreate, publishFeed, onVerifyRequired and onDestroy
     * all go through this getter instead of the field.
     */
    private LongFeedPublishPresenter getPresenter() {
        if (presenter == null) {
            presenter = new LongFeedPublishPresenter(this, this);
        }
        return presenter;
    }

    /**
     * The keyboard can only be hidden through a focused view's window token, so this does nothing
     * when no view has focus.
     */
    private void hideIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputManager != null) {
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Wraps each picked image in a LongFeedItemData in picking order; a null or empty list gives a
     * new empty list.
     */
    private List<LongFeedItemData> toLongFeedItems(List<ImageItem> imageItems) {
        if (imageItems == null || imageItems.size() == 0) {
            return new ArrayList<>();
        }
        List<LongFeedItemData> items = new ArrayList<>();
        for (ImageItem item : imageItems) {
            items.add(new LongFeedItemData(item));
        }
        return items;
    }

    /**
     * pageTracker is created first because the page-show pingback and later click pingbacks use
     * it. restoreDraft reads adapter items, so this must run after initView has built the adapter.
     */
    private void initData() {
        pageTracker = new PingbackSender(getRPageSource());
        pageTracker.sendStatPingback(RPageRegistry.rpageValue,
                "mkfeed", null, null, null, getRPageSource());
        ensureInputManagerInitialized();
        registerKeyboardListener();
        requestTaskList();

        restoreDraft();
    }

    /**
     * Finds the views, registers click handling, builds the list, then sets up the circle
     * selector, whose visibility also decides the list padding and item spacing.
     */
    private void initView() {
        titleView = (TextView) findViewById(R.id.feed_publish_title);
        backView = findViewById(R.id.feed_publish_btn_back);
        publishButton = findViewById(R.id.public_feed);

        bottomTagsLayout = (ViewGroup) findViewById(R.id.bottom_tags_lay);
        userButton = findViewById(R.id.s_user);
        keyboardButton = findViewById(R.id.s_keyboard);
        totalCountView = (TextView) findViewById(R.id.total_count);
        limitCountView = (TextView) findViewById(R.id.limit_count);
        // Shows the limit after a slash, e.g. "/5000" for image-and-text posts and "/1500" for
        // video posts.
        limitCountView.setText("/" + maxLength);
        textLimitTipLayout = findViewById(R.id.text_limit_tip_lay);
        bottomToolLayout = findViewById(R.id.bottom_tool_lay);
        feedVideoLayout = findViewById(R.id.feed_video_layout);

        videoLayout = findViewById(R.id.video_lay);
        coverLayout = findViewById(R.id.conver_lay);
        videoFirstFrame = (SimpleDraweeView) findViewById(R.id.video_first_frame);
        videoCover = (SimpleDraweeView) findViewById(R.id.video_conver);

        backView.setOnClickListener(this);
        publishButton.setOnClickListener(this);
        userButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        videoFirstFrame.setOnClickListener(this);
        videoCover.setOnClickListener(this);

        initList();

        // The video area is hidden for image-and-text posts and shown for every other type.
        feedVideoLayout.setVisibility(feedType == 9 ?
                View.GONE : View.VISIBLE);

        circleSelectView = findViewById(R.id.select_circle);
        // A circle passed in the intent wins; otherwise the circle saved in the draft is used,
        // which may also be null.
        CircleVo defaultCircle = (CircleVo) getIntent().getSerializableExtra("FEED_CIRCLE_VO_BEAN");
        if (defaultCircle == null) {
            defaultCircle = PublishDraftState.draftCircle;
        }
        circleSelectView.setSelectedCircle(defaultCircle);

        titleView.setText(getPublishTitle());

        // With the selector shown, the first list item gets no top gap; without it, the list is
        // padded 16 dp on all sides and every item gets a 10 dp top gap.
        boolean hasCircle = canUseCircle(defaultCircle);
        if (hasCircle) {
            circleSelectView.setVisibility(View.VISIBLE);
            // Comic edit sessions override any chosen circle with the fixed circle whose id is 52.
            if (comicEdit) {
                circleSelectView.setSelectedCircle(
                        new CircleVo(52L, "漫剪", "", "", "", 0, 0L, 0L, 0L, 0, false, 0));
            }
            recyclerView.addItemDecoration(new ItemSpacingDecoration(DisplayUtils.dpToPxSafe(this, 10), true));
        } else {
            circleSelectView.setVisibility(View.GONE);
            int padding = DisplayUtils.dpToPxSafe(this, 16);
            recyclerView.setPadding(padding, padding, padding, padding);
            recyclerView.addItemDecoration(new ItemSpacingDecoration(DisplayUtils.dpToPxSafe(this, 10), false));
        }
        // Picking a circle by hand changes its validity, so the publish button state is
        // recomputed.
        circleSelectView.setManualSelectCallback(circleVo -> refreshPublishButton());

        findViewById(R.id.share_content_lay).setVisibility(View.GONE);

        setupCoverLayout();
    }

    private void openUserPicker(final boolean triggeredBySharp) {
        if (userButton.getVisibility() == View.GONE) {
            return;
        }

        // Moves focus into the last text item before the picker opens, so the inserted mention has
        // a target.
        adapter.focusLastText();

        Observable.create((ObservableEmitter<MarchResponse> emitter) -> {
            MarchResponse response =
                    March.newRequest("AcgSearchComponent", this, "ACTION_CHOOSE_USER")
                            .extra("entrance_rpage", "mkfeed")
                            .build().executeSync();

            // A null response or a disposed emitter skips onNext, but onComplete is always called,
            // so a cancelled pick ends quietly.
            if (response != null && !emitter.isDisposed()) {
                emitter.onNext(response);
            }

            emitter.onComplete();
        }).compose(RxUtils.<MarchResponse>asyncTransformer())
                .subscribe(new Observer<MarchResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(MarchResponse response) {
                        if (editText != null) {
                            // Refocus is scheduled before the result checks, so the keyboard
                            // returns even when the pick failed or was cancelled.
                            editText.postDelayed(focusRunnable, 128);
                        }

                        if (response == null || response.getMarchResult() == null ||
                                response.getResultType() != MarchResult.ResultType.SUCCESS) {
                            return;
                        }
                        AtInfo userInfo = (AtInfo) response.getMarchResult().getResult();
                        if (userInfo == null || TextUtils.isEmpty(userInfo.userName)) {
                            return;
                        }

                        if (atInfos == null) {
                            atInfos = new HashSet<>();
                        }
                        atInfos.add(userInfo);
                        // Every known user name, not only the new one, is passed to the highlight
                        // rule; Pattern.quote makes names with regex characters such as "a.b"
                        // match literally. atInfos is non-null here, so getAtInputHelper does not
                        // return null.
                        getAtInputHelper().addWords(CollectionUtils.map(
                                new ArrayList<AtInfo>(atInfos), at -> Pattern.quote(at.userName)));
                        List<String> items = new ArrayList<>();
                        items.add(userInfo.userName);
                        if (editText != null) {
                            editText.updateHighlightList(items);

                            // Builds the mention text, e.g. a user "Tom" becomes "@Tom " with a
                            // trailing space, then inserts the full range 0 to its length.
                            StringBuilder tmpBuilder = new StringBuilder();
                            for (int i = 0; i < items.size(); i++) {
                                tmpBuilder.append("@").append(items.get(i)).append(" ");
                            }
                            editText.insertText(tmpBuilder.toString(), 0, tmpBuilder.length());
                        } else {
                            // Without a triggered field, the names go to the adapter instead of a
                            // specific edit field.
                            adapter.insertTexts(items);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Click pingback without extra parameters; the empty values are skipped by
     * sendPublishPingback.
     */
    private void pingbackClick(String block, String rseat) {
        sendPublishPingback(block, rseat, "", "");
    }

    /**
     * Stretches the first-frame view to full width and uses focus crop scaling, so frames of any
     * aspect ratio fill it.
     */
    private void setupCoverLayout() {
        coverLayout.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = videoFirstFrame.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        GenericDraweeHierarchy hierarchy = videoFirstFrame.getHierarchy();
        hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
    }

    /**
     * Called before each click action so the active field settles its trailing sharp-tag text
     * through getOrMakeEndSharpValid before the content is read or focus moves.
     */
    private void flushEditText() {
        if (editText != null) {
            editText.getOrMakeEndSharpValid();
        }
    }

    private void clearCaptureCache() {
        March.newRequest("Acg_Comic_Component", this, "ACTION_CLEAR_CAPTURE_CACHE").build().executeAsync();
    }

    private void showIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputManager != null) {
            inputManager.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Width and height come from the project NleController creates for the edited file; if it
     * gives no size, dimensions and range stay unset. The range is copied only when valid, with
     * duration as end minus start, e.g. 1000 and 6000 give a duration of 5000.
     */
    private VideoInfoBean buildVideoInfoBean() {
        VideoInfoBean bean = new VideoInfoBean();
        VideoConfig videoConfig = NleController.createProject(editFilePath);
        if (videoConfig != null && videoConfig.videoSize != null) {
            bean.setVideoWidth(videoConfig.videoSize.width);
            bean.setVideoHeight(videoConfig.videoSize.height);

            if (videoRangeStart >= 0 && videoRangeEnd >= 0
                    && videoRangeEnd > videoRangeStart) {
                bean.setStartPos(videoRangeStart);
                bean.setEndPos(videoRangeEnd);
                bean.setDuration(videoRangeEnd - videoRangeStart);
            }
        }

        bean.setFileFormat(VideoUtils.getExtension(editFilePath));
        bean.setLocalVideoUrl(editFilePath);
        bean.setCoverPath(coverPath);
        bean.setPlayMode(2);
        bean.setVideoUploadProgress(0);
        return bean;
    }

    /**
     * Only comic edit sessions ask the comic and publish components to close their capture and
     * work list screens.
     */
    private void finishCaptureWork() {
        if (comicEdit) {
            March.newRequest("Acg_Comic_Component", this, "ACTION_FINISH_CAPTURE").build().executeAsync();
            March.newRequest("FeedPublishComponent", this, "ACTION_FINISH_WORK_LIST").build().executeAsync();
        }
    }

    /**
     * -1 marks "no circle" and becomes an empty string; a selected circle with id 52 becomes "52".
     */
    private String getCircleId() {
        long circleId = -1;
        if (circleSelectView != null && circleSelectView.getSelectedCircle() != null) {
            circleId = circleSelectView.getSelectedCircle().getCircleId();
        }
        return circleId != -1 ? String.valueOf(circleId) : "";
    }

    /**
     * Returns a new list each call. Comic edit sessions get a fixed tag first with an empty id;
     * then each non-empty title in tagTitles adds a tag whose id comes from TagCache.
     */
    private List<FeedTagBean> buildCustomTags() {
        List<FeedTagBean> tags = new ArrayList<>();
        if (comicEdit) {
            FeedTagBean bean = new FeedTagBean("", "漫剪");
            tags.add(bean);
        }

        if (CollectionUtils.isEmpty(tagTitles)) {
            return tags;
        }

        for (String title : tagTitles) {
            if (TextUtils.isEmpty(title)) {
                continue;
            }
            FeedTagBean bean = new FeedTagBean(TagCache.INSTANCE.getTagIdByTitle(title), title);
            tags.add(bean);
        }

        return tags;
    }

    /**
     * Chooses the destination by priority: selected circle, then a topic with a non-zero id and a
     * title, then the first feed tag with a title; with none of these it returns an empty string.
     */
    private String buildPublishTitle() {
        if (circleSelectView != null && circleSelectView.getSelectedCircle() != null) {
            return "发布到 " + circleSelectView.getSelectedCircle().getTitle();
        } else if (topic != null && topic.topicId != 0 && !TextUtils.isEmpty(topic.title)) {
            return "发布到 " + topic.getTitle();
        } else if (!CollectionUtils.isEmpty(feedTags) && !TextUtils.isEmpty(feedTags.get(0).getTitle())) {
            return "发布到 " + feedTags.get(0).getTitle();
        }

        return "";
    }

    /**
     * Image-and-text posts always allow a circle. Video posts allow it only when nothing else
     * fixes the destination: no preset circle, no topic id and no tags, so a video opened with a
     * circle extra hides the selector. Every other type returns false.
     */
    private boolean canUseCircle(CircleVo circleVo) {
        if (feedType == 9) {
            return true;
        } else if (feedType == 8) {
            return circleVo == null && (topic == null || topic.topicId == 0)
                    && CollectionUtils.isEmpty(feedTags);
        }

        return false;
    }

    /**
     * Video posts show the destination title, or a fixed fallback that depends on comicEdit when
     * buildPublishTitle is empty; all other types use one fixed heading.
     */
    private String getPublishTitle() {
        if (feedType == 8) {
            String title = buildPublishTitle();
            title = TextUtils.isEmpty(title) ? (comicEdit ? "发布漫剪" : "发布短视频") : title;
            return title;
        }

        return "编辑动态";
    }

    /**
     * A topic with id 0 still gives "0"; only a null topic gives an empty string.
     */
    private String getTopicId() {
        return topic != null ? String.valueOf(topic.topicId) : "";
    }

    @Override
    public int getTextLimit() {
        return adapter.getTextLimit();
    }

    @Override
    public int getFeedType() {
        return feedType;
    }

    @Override
    public void finish() {
        hideIME();
        super.finish();
    }

    /**
     * Appends items, such as images returned by the picker, and then rechecks whether publishing
     * is allowed.
     */
    public void setFeedItems(List<LongFeedItemData> items) {
        adapter.insertItems(items);
        refreshPublishButton();
    }

    @Override
    public void setKeyboardVisible(boolean visible) {
        updateLimitTipVisibility();
    }

    @Override
    public void addFeedItem(LongFeedItemData item) {
        adapter.addFeedItem(item);
        refreshPublishButton();
    }

    @Override
    public void insertFeedItem(int adapterIndex, LongFeedItemData item) {
        adapter.insertFeedItem(adapterIndex, item);
        totalCountView.setText("" + adapter.getTextLimit());
        totalCountView.setEnabled(getTextLimit() < 5000);
        refreshPublishButton();
    }

    @Override
    public void onAtSharpTriggered(FeedHighLightAtSharpEditText editText, int position, boolean triggered) {
        if (triggered) {
            this.editText = editText;
        }

        if (adapter != null) {
            adapter.onAtSharpTriggered(editText, position, triggered);
        }
    }

    @Override
    public void setHighlightRange(int itemIndex, int itemOffset, int textLength) {
        if (adapter != null) {
            adapter.setHighlightRange(itemIndex, itemOffset, textLength);
        }
    }

    public void setTagsLayoutVisible(boolean visible) {
        // Changes visibility only when the requested state differs from the current one.
        if (bottomTagsLayout != null) {
            if (!visible && bottomTagsLayout.getVisibility() != View.GONE) {
                bottomTagsLayout.setVisibility(View.GONE);
            } else if (visible && bottomTagsLayout.getVisibility() != View.VISIBLE) {
                bottomTagsLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onPrePublishSuccess(PrePublishBean bean) {
        publishing = false;

        if (bean == null || bean.detect == null) {
            AcgLog2.warn("LongFeedCacheManager", "feedPublishBean.dect == null");
            ToastHelper.showToast(this, "发布失败惹");
            return;
        }
        if (TextUtils.equals(bean.detect.label, "bad")) {
            AcgLog2.warn("LongFeedCacheManager", TextUtils.isEmpty(bean.detect.tag) ? "bad but tag is null" : bean.detect.tag);
            ToastHelper.showToast(this, TextUtils.isEmpty(bean.detect.tag) ? "发布失败惹" : bean.detect.tag);
            return;
        }

        if (bean.preFeedId <= 0) {
            AcgLog2.warn("LongFeedCacheManager", "preFeedId is null");
            ToastHelper.showToast(this, "发布失败惹");
            return;
        }

        // Set again so no new publish can start while the bean is filled and the activity
        // finishes.
        publishing = true;
        AcgLog2.warn("LongFeedCacheManager", "preFeed success: preFeedId =" + bean.preFeedId + "\n");

        // The remaining fields are read from the current screen state, not from the values sent to
        // the presenter, so edits made while waiting are what get stored.
        bean.contentType = feedType;
        if (comicEdit) {
            bean.contentSubType = 801;
        }
        bean.description = adapter.getContentText();
        bean.topicId = getTopicId();
        bean.topicTitle = getTopicTitle();
        bean.circleId = getCircleId();
        // The bean gets a copy of the tag list, not the activity's own list.
        bean.tagList = CollectionUtils.copyList(feedTags);
        bean.customTagList = buildCustomTags();
        bean.albumId = albumId;
        bean.albumTitle = albumTitle;
        bean.title = adapter.getTitle();
        bean.mLongFeedItemData = adapter.getContentItems();
        bean.feedShareContentBean = null;
        bean.atInfos = new ArrayList<>();
        if (atInfos != null) {
            bean.atInfos.addAll(atInfos);
        }

        // Reports success with the pre-publish id, then triggers task rewards and the push prompt
        // before the bean is handed over.
        sendPublishResultPingback(String.valueOf(bean.preFeedId), "", "", true);

        triggerTaskBehavior();
        showPushDialog(bean.preFeedId);

        // Only video posts attach video info, post an EventBus ValueHolder with value 36 and clear
        // the capture cache.
        if (feedType == 8) {
            bean.mVideoInfoBean = buildVideoInfoBean();
            EventBus.getDefault().post(new ValueHolder(36));
            clearCaptureCache();
        }

        // The filled bean is queued with LongFeedCacheManager and logged as JSON.
        LongFeedCacheManager.getInstance().addFeed(bean);
        AcgLog2.warn("LongFeedCacheManager", "source data:" + JsonUtils.toJson(bean));

        hidePublishLoadingView();
        finishCaptureWork();

        // finish does not stop this method, so the draft state is still cleared after it, leaving
        // nothing for the next publish screen to restore.
        finish();

        PublishDraftState.clearDraftBasics();
        PublishDraftState.resetPartialDraft();
        PublishDraftState.clearDraftCircle();
    }

    /**
     * Builds the result pingback with a success or failure marker; a null or empty feed id is sent
     * as an empty string.
     */
    private void sendPublishResultPingback(String feedId, String block, String rseat, boolean isSuccess) {
        Map<String, String> map = new HashMap<>();
        map.put("rpage", "mkfeed");
        map.put("block", block);
        map.put("rseat", rseat);
        map.put("zdy", isSuccess ? "mkfeeddone" : "mkfeedfailed");
        map.put("feedid", TextUtils.isEmpty(feedId) ? "" : feedId);
        pageTracker.sendSearchPingback(map);
    }

    /**
     * Sends a "publish" event with the page from getOriginRpage; s2 and s3 are added only when
     * non-empty.
     */
    private void sendPublishPingback(String block, String rseat, String s2, String s3) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.instance().newBuilder();
        builder.setEvent("publish");
        builder.setBlock(block);
        builder.setContext(this);
        builder.setRpage(getOriginRpage());
        builder.setRseat(rseat);
        if (!TextUtils.isEmpty(s2)) {
            builder.addParam("s2", s2);
        }
        if (!TextUtils.isEmpty(s3)) {
            builder.addParam("s3", s3);
        }
        builder.sendPingback("20");
    }

    /**
     * Asks the push component to show its open-push prompt for a publish; the request is
     * fire-and-forget.
     */
    private void showPushDialog(long feedId) {
        March.newRequest("push_component", this, "TRIGGER_SHOW_OPEN_PUSH_DIALOG")
                .extra("EXTRA_SHOW_PUSH_DIALOG_SOURCE", "source_publish").build().executeAsync();
    }

    @Override
    public void onVerifyRequired(final String content,
                                 final String description,
                                 final String topicId,
                                 final String topicTitle,
                                 final String circleId,
                                 final String albumId,
                                 final String albumTitle,
                                 final List<FeedTagBean> tagList,
                                 final List<FeedTagBean> customTagList,
                                 final FeedShareContentBean feedShareContentBean,
                                 final PrePublishBean prePublishBean) {
        // Stops the pending state first, so even a null bean returns to an editable screen with
        // the loading dialog gone.
        publishing = false;
        hidePublishLoadingView();

        if (prePublishBean == null) {
            return;
        }

        // Opens a verification web page through March with the bean's fallback flag and info,
        // request id and token; the reply arrives in the lambda below.
        March.newRequest("AcgAppComponent", this, "GOTO_WEB_VIEW_FENGKONG")
                .extra("fallback", String.valueOf(prePublishBean.fallback))
                .extra("fallbackInfo", prePublishBean.fallbackInfo)
                .extra("requestId", prePublishBean.requestId)
                .extra("token", prePublishBean.token)
                .build().enqueue(response -> {
                    if (response == null || response.getMarchResult() == null) {
                        return;
                    }
                    MarchResult result = response.getMarchResult();
                    // Only a SUCCESS result republishes; any other result, or a null response,
                    // leaves the user on the screen to try again.
                    if (result.getResultType() == MarchResult.ResultType.SUCCESS && getPresenter() != null) {
                        String token = prePublishBean.token;
                        // A Map result supplies a new token from its "token" entry; otherwise the
                        // token from the pre-publish bean is reused.
                        if (result.getResult() instanceof Map) {
                            Map map = (Map) result.getResult();
                            token = String.valueOf(map.get("token"));
                        }
                        // Sends the same content arguments again along with the verification
                        // fields and a final argument of 1, where publishFeed passes 0; atInfos is
                        // read now, so users picked while verifying are included.
                        getPresenter().publish(content,
                                description,
                                toAtInfoArray(atInfos),
                                topicId,
                                topicTitle,
                                circleId,
                                albumId,
                                albumTitle,
                                tagList,
                                customTagList,
                                feedShareContentBean,
                                prePublishBean.requestId,
                                token,
                                prePublishBean.fallback,
                                prePublishBean.fallbackInfo,
                                1);
                    }
                });

    }

    @Override
    public void onPublishError(Throwable throwable) {
        publishing = false;
        hidePublishLoadingView();
        String message = null;
        sendPublishResultPingback(null, "", "", false);

        String defaultMessage = NetUtils.isNetworkAvailable(this) ? "发布失败惹" : "网络未连接,请检查网络设置";
        if (throwable instanceof ApiException) {
            ApiException apiException = (ApiException) throwable;
            String bizErrorCode = apiException.getErrorCode();
            int errType;
            // Maps business codes to cases: "K00002" and "K00003" show the risk-status string,
            // "E00019" shows the server message or the default, while "E00032" and any other code
            // leave message null so no toast appears.
            switch (bizErrorCode) {
                case "K00002":
                    errType = 2;
                    break;
                case "K00003":
                    errType = 3;
                    break;
                case "E00019":
                    errType = 4;
                    break;
                case "E00032":
                    errType = 0;
                    break;
                default:
                    errType = -1;
                    break;
            }

            switch (errType) {
                case 2:
                case 3:
                    message = getResources().getString(R.string.risk_status_failed);
                    break;
                case 4:
                    message = throwable.getMessage();
                    if (TextUtils.isEmpty(message)) {
                        message = defaultMessage;
                    }
                    break;
            }
        } else {
            // Errors that are not ApiException always show the default message.
            message = defaultMessage;
        }
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showToast(this, message);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        if (loading) {
            showPublishLoadingView();
        } else {
            hidePublishLoadingView();
        }
    }

    @Override
    public void onSearchResult(String query, String content, int clickSeat) {
        if (editText != null) {
            editText.onTextInserted(content, selectionStart, selectionEnd);
        }
    }

    void loadCoverImage() {
        if (feedType == 8) {
            String coverPath;
            if (getIntent() != null) {
                coverPath = getIntent().getStringExtra("edit_conver_path");
            } else {
                coverPath = editFilePath;
            }

            if (!TextUtils.isEmpty(coverPath)) {
                videoFirstFrame.setImageURI("file:///" + coverPath);
                videoCover.setImageURI("file:///" + coverPath);
            } else {
                videoFirstFrame.setImageURI("file:///" + editFilePath);
                videoCover.setImageURI("file:///" + editFilePath);
            }
        }
    }

    void hidePublishLoadingView() {
        // Dismisses only a dialog that exists and is showing, so it can be called from every
        // result path.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Returns null for a null or empty set, otherwise an array of the same size, e.g. two picked
     * users give an array of two.
     */
    private AtInfo[] toAtInfoArray(Set<AtInfo> ats) {
        if (CollectionUtils.isNullOrEmpty(ats)) {
            return null;
        }

        AtInfo[] atInfos = new AtInfo[ats.size()];
        ats.toArray(atInfos);
        return atInfos;
    }

    /**
     * Single-line snapshot of title, content, topic, circle and album, logged just before
     * publishing.
     */
    String buildDebugInfo() {
        String text = adapter != null ? "title:" + adapter.getTitle() : "";
        text += adapter != null ? "content:" + adapter.getContentText() : "";
        text += ",topicid:" + getTopicId();
        text += ",topicTitle:" + getTopicTitle();
        text += ",circleid:" + getCircleId();
        text += ",albumid:" + albumId;
        text += ",albumTitle:" + albumTitle;
        return text;
    }

    /**
     * Creates the adapter with maxLength already set. The interceptor swaps the "@" matcher for
     * the rule built from picked users, so only those names are highlighted, and typing the
     * trigger opens the user picker; scroll events and touches are forwarded as well.
     */
    void initList() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManagerWorkaround(this));
        adapter = new LongFeedPublicAdapter(this, recyclerView);
        adapter.setMaxLength(maxLength);
        adapter.setAtSharpInterceptor(new FeedHighLightAtSharpEditText.AtSharpInterceptor() {
            @Override
            public HighlightMatcher interceptSharp(HighlightMatcher matcher) {
                return matcher.hasName("@") ? getAtInputHelper() : matcher;
            }

            @Override
            public void onSharpInserted(FeedHighLightAtSharpEditText editView, int at) {
                editText = editView;
                openUserPicker(true);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                adapter.onRecyclerScrolled(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                adapter.handleScroll(recyclerView, dx, dy);
            }
        });
        recyclerView.setOnTouchListener(this);
    }

    void openAlbumList() {
        // Skipped when the draft disallows albums; the current album id is passed so the list page
        // can show it as chosen.
        if (!allowAlbum) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("is_edit", true);
        bundle.putString("album_id", albumId);

        March.newRequest("COMMUNITY_COMPONENT", this, "show_album_list_page")
                .setContext(this)
                .setParams(bundle)
                .build().executeAsync();
    }

    /**
     * Video posts only: extracts a thumbnail on the RxJava IO scheduler and stores its label as
     * coverPath and its index as screenWidth. The work is asynchronous, so coverPath may still be
     * unset right after onCreate.
     */
    void extractVideoInfo() {
        if (feedType == 8) {
            Schedulers.io().scheduleDirect(() -> {
                PublishItem videoInfo = VideoUtils.extractThumbnail(LongFeedPublishActivity.this, editFilePath);
                if (videoInfo != null) {
                    coverPath = videoInfo.getLabel();
                    screenWidth = videoInfo.getIndex();
                    videoInfo.getCount();
                }
            });
        }
    }

    /**
     * Requests the user task list; the response is ignored.
     */
    void requestTaskList() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION", "ACTION_GET_USER_TASK_LIST");
        March.getRequestBuilder("ACG_TASK_COMPONENT")
                .setContext(this)
                .setParams(bundle)
                .build()
                .enqueue(response -> {
                });
    }

    public void registerKeyboardListener() {
        // Registers this activity for keyboard height updates; onDestroy removes the same pair.
        KeyboardPopupManager.getInstance().addListener(this, this);
    }

    public HighlightRule getAtInputHelper() {
        // Returns null only while atInfos is null; otherwise builds the "@" rule once with an
        // empty word list, and openUserPicker adds names to it later.
        if (atInfos == null) {
            return null;
        }

        if (atHelper == null) {
            HighlightFactory factory = new HighlightFactory();
            atHelper = factory.createRule("@", "", new ArrayList<>(), 0x00000000);
        }
        return atHelper;
    }

    @Override
    public String getOriginRpage() {
        return "video_edit";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                List<ImageItem> imageItems = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (imageItems != null && imageItems.size() > 0) {
                    setFeedItems(toLongFeedItems(imageItems));
                }
            }
        } else if (requestCode == 1007) {
            if (data == null) {
                return;
            }
            coverEditInfo = (CoverEditInfo) data.getSerializableExtra("edit_cover_info");
            if (coverEditInfo == null || TextUtils.isEmpty(coverEditInfo.localPath)) {
                return;
            }

            // Removes the old cover file, such as the extracted thumbnail, before its path is
            // overwritten, so it is not left on disk.
            if (!TextUtils.isEmpty(coverPath)) {
                File coverFile = new File(coverPath);
                if (coverFile.exists()) {
                    coverFile.delete();
                }
            }
            coverPath = coverEditInfo.localPath;
            screenWidth = ScreenUtils.getScreenWidth();
            int screenHeight = screenWidth * 9 / 16;
            if (videoCover == null || TextUtils.isEmpty(coverPath)) {
                return;
            }

            videoCover.setImageURI("file:///" + coverPath);
        }
    }

    @Override
    public void onBackPressed() {
        pageTracker.sendStatPingback(RPageRegistry.clickType, "mkfeed",
                "2700102", "mkfeed_back", null, getRPageSource());

        if (feedType == 8) {
            PublishDraftState.draftTitle = adapter.getTitle();
            PublishDraftState.draftContent = adapter.getContentText();
            super.onBackPressed();
            return;
        }

        if (!publishButton.isEnabled()) {
            super.onBackPressed();
            return;
        }

        final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
        dialog.setMessage("放弃此次编辑？");
        dialog.setPositiveButton("放弃", v -> {
            dialog.dismiss();
            super.onBackPressed();
        });
        dialog.setNegativeButton("取消", v -> dialog.dismiss());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.s_user) {
            flushEditText();
            pageTracker.sendStatPingback(RPageRegistry.clickType, "mkfeed",
                    "hdmk0105", "mkfeed_adduser", null, getRPageSource());
            openUserPicker(false);
        } else if (v.getId() == R.id.s_keyboard) {
            flushEditText();
            hideIME();
        } else if (v.getId() == R.id.album_lay) {
            flushEditText();
            pageTracker.sendStatPingback(RPageRegistry.clickType, "mkfeed",
                    "hdmk0104", "mkfeed_album", null, getRPageSource());
            openAlbumList();
        } else if (v.getId() == R.id.public_feed) {
            flushEditText();
            publishFeed();
        } else if (v.getId() == R.id.feed_publish_btn_back) {
            onBackPressed();
        } else if (v.getId() == R.id.video_first_frame) {
            flushEditText();
            openVideoPreview();
        } else if (v.getId() == R.id.video_conver) {
            flushEditText();
            pageTracker.sendStatPingback(RPageRegistry.clickType, "mkfeed",
                    "hdmk0111", "cover_modify", null, getRPageSource());
            // Cover editing needs a video path; a previous coverEditInfo is passed so the editor
            // can reopen with the earlier choice, and the result returns under request 1007.
            if (!TextUtils.isEmpty(editFilePath)) {
                Intent intent = new Intent(this, VideoCoverEditActivity.class);
                intent.putExtra("VIDEO_RANGE_START", videoRangeStart);
                intent.putExtra("VIDEO_RANGE_END", videoRangeEnd);
                intent.putExtra("edit_file_path", editFilePath);
                if (coverEditInfo != null) {
                    intent.putExtra("edit_cover_info", coverEditInfo);
                }
                startActivityForResult(intent, 1007);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ScreenUtils.applyStatusBarStyle(this, 1, true, -1, false);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_long_feed_publish);
        readIntentExtras();
        initView();
        initData();
        showFirstUseTip();
        loadCoverImage();
        extractVideoInfo();
        initSearchTagBlock();
        RpageTrackUtil.getInstance().registerActivity((Activity) this);
        getPresenter().sendBabelPageShowPingback();
        getPresenter().sendEditExitPingback();
    }

    @Override
    protected void onDestroy() {
        if (editText != null) {
            editText.removeCallbacks(focusRunnable);
        }
        getPresenter().sendBabelPageHidePingback();
        getPresenter().onDestroy();
        sendPageStayPingback();
        KeyboardPopupManager.getInstance().removeListener(this, this);
        super.onDestroy();

        MainThreadHandler.getInstance().removeCallbacksAndMessages(null);
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int preKeyboardHeight) {
        if (keyboardHeight > 0) {
            if (savedKeyboardHeight == 0) {
                savedKeyboardHeight = keyboardHeight;
            } else {
                keyboardHeight = savedKeyboardHeight;
            }

            if (ScreenUtils.isLongScreen(LongFeedPublishActivity.this)
                    && !Build.BRAND.equalsIgnoreCase("oppo")
                    && !Build.BRAND.equalsIgnoreCase("vivo")) {
                keyboardHeight = keyboardHeight + ScreenUtils.getSafeTopInset(this);
            }
        }

        this.keyboardHeight = Math.max(keyboardHeight, 0);
        updateLimitTipVisibility();
        if (this.keyboardHeight <= 0) {
            keyboardButton.setVisibility(View.GONE);
        } else {
            keyboardButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (UserInfoModule.isLogin()) {
            UserInfoModule.requestUserInfo(UserInfoModule.getUserId(), null);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v == null || event == null || adapter == null || adapter.getItemCount() < 1 ||
                recyclerView == null) {
            return false;
        }

        if (v.getId() == R.id.list && event.getAction() == MotionEvent.ACTION_UP) {
            int lastItemPos = adapter.getItemCount() - 1;
            RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForAdapterPosition(lastItemPos);
            if (viewHolder != null && viewHolder.itemView instanceof LongFeedTextItemView) {
                LongFeedTextItemView itemView = (LongFeedTextItemView) viewHolder.itemView;
                int[] viewPositionOnScreen = new int[2];
                itemView.getLocationOnScreen(viewPositionOnScreen);
                // Compares screen coordinates: with the item's top at y 900, a release at raw y
                // 1200 counts as a tap in the empty area below.
                if (viewPositionOnScreen[1] <= event.getRawY()) {
                    // 点击区域位于最后一个 item 下方, 父级编辑区域, 唤起键盘
                    itemView.focusEditAt(-1);
                    if (keyboardHeight <= 0) {
                        showIME();
                    }
                    return false;
                }
            }
        }

        return false;
    }

    void restoreDraft() {
        // Video posts only: marks the draft as saved and writes the saved title into item 0 and
        // content into item 1 when those items exist. Reinserting through insertFeedItem also
        // refreshes the counter and the publish button.
        if (feedType == 8) {
            PublishDraftState.draftSaved = true;
            if (!TextUtils.isEmpty(PublishDraftState.draftTitle) && adapter.items != null && adapter.items.size() > 0 && adapter.items.get(0) != null) {
                adapter.items.get(0).data = PublishDraftState.draftTitle;
                insertFeedItem(0, adapter.items.get(0));
            }
            if (!TextUtils.isEmpty(PublishDraftState.draftContent) && adapter.items != null && adapter.items.size() > 1 && adapter.items.get(1) != null) {
                adapter.items.get(1).data = PublishDraftState.draftContent;
                insertFeedItem(1, adapter.items.get(1));
            }
        }
    }

    void publishFeed() {
        // Checks run in order: click pingback, network, an already pending publish or missing
        // adapter, then circle validity, which opens the circle picker instead of publishing.
        pingbackClick("bt_pp_top", "publish");

        if (!NetUtils.isNetworkAvailable(this)) {
            ToastHelper.showToast(this, "网络未连接,请检查网络设置");
            return;
        }

        if (publishing || adapter == null) {
            return;
        }

        if (!circleSelectView.isSelectionValid()) {
            circleSelectView.performClick();
            return;
        }

        AcgLog2.warn("LongFeedCacheManager",
                "feedType:" + feedType + " preFeed start\n");
        AcgLog2.warn("LongFeedCacheManager", buildDebugInfo());

        // Set before the album check; a post joined to an album but with an empty title resets the
        // flag and stops with a toast.
        publishing = true;
        if (!TextUtils.isEmpty(albumTitle) && !TextUtils.isEmpty(albumId) && TextUtils.isEmpty(adapter.getTitle())) {
            ToastHelper.showToast(this, "加入专辑的动态需要输入标题哦！");
            publishing = false;
            return;
        }

        // Saves topic and tags to history, shows loading, then publishes with null verification
        // fields and a final argument of 0; onVerifyRequired later repeats the call with those
        // filled.
        getPresenter().saveHistoryTopic(topic);
        getPresenter().saveHistoryTags(feedTags);
        showPublishLoadingView();
        getPresenter().sendEditEntryPingback();
        getPresenter().publish(adapter.getTitle(),
                adapter.getContentText(),
                toAtInfoArray(atInfos),
                getTopicId(),
                getTopicTitle(),
                getCircleId(),
                albumId,
                albumTitle,
                feedTags,
                buildCustomTags(),
                null,
                null,
                null,
                0,
                null,
                0);
    }

    void showPublishLoadingView() {
        // Creates the loading dialog once and reuses it for later publishes.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }

        loadingDialog.show();
    }

    /**
     * Adds spacing as a top offset on every item, or on every item except adapter position 0 when
     * skipFirst is set. A view without an adapter position gives -1, which is not above 0, so it
     * gets no offset.
     */
    private static class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;
        boolean skipFirst;

        public ItemSpacingDecoration(int spacing, boolean skipFirst) {
            this.spacing = spacing;
            this.skipFirst = skipFirst;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            if (skipFirst) {
                if (parent.getChildAdapterPosition(view) > 0) {
                    outRect.set(0, spacing, 0, 0);
                }
            } else {
                outRect.set(0, spacing, 0, 0);
            }
        }
    }
}
