/*
 * Runs the screen where a signed-in user writes a community feed post: text with an optional
 * topic, plus an ordered set of picked images, handed to PublishPresenter when the publish button
 * is pressed. Images arrive from intent extras or from picker and preview results, are kept in
 * mPublishImgArrayList, and their paths are mirrored into the photo grid. Every text change passes
 * through a watcher that caps length and reformats content, then recomputes whether the publish
 * button is clickable; that clickability also decides whether leaving needs a confirmation. The
 * presenter answers through the PublishView callbacks, which clear the busy flag, hide the loading
 * dialog and send result pingbacks, and on success either save the pre-publish bean or post a
 * FeedEvent before finishing. Login is requested in onCreate and rechecked in onStart, and
 * foreground time is summed between onResume and onStop and reported on destroy.
 */
package com.iqiyi.acg.biz.cartoon.community.publish;

import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iqiyi.acg.R;
import com.iqiyi.acg.biz.cartoon.pingback.PingbackSender;
import com.iqiyi.acg.biz.cartoon.community.CommunityDataManager;
import com.iqiyi.acg.biz.cartoon.community.publish.utils.PublishTextUtils;
import com.iqiyi.acg.biz.cartoon.community.publish.presenter.PublishPresenter;
import com.iqiyi.acg.biz.cartoon.community.publish.widget.PublishTipDialog;
import com.iqiyi.acg.biz.cartoon.community.topic.list.NewTopicListActivity;
import com.iqiyi.acg.biz.cartoon.imagepicker.bean.ImageItem;
import com.iqiyi.acg.biz.cartoon.imagepicker.ui.ImageGridActivity;
import com.iqiyi.acg.imagepicker.ui.ImagePreviewDelActivity;
import com.iqiyi.acg.biz.cartoon.main.community.PublishLoadingDialogFragment;
import com.iqiyi.acg.biz.cartoon.utils.LoginHelper;
import com.iqiyi.acg.componentmodel.task.TaskType;
import com.iqiyi.acg.componentmodel.userinfo.AcgUserInfo;
import com.iqiyi.acg.componentmodel.userinfo.UserInfoCallback;
import com.iqiyi.acg.runtime.user.UserManager;
import com.iqiyi.acg.runtime.pingback.PingbackConstants;
import com.iqiyi.acg.runtime.base.AcgBaseCompatActivity;
import com.iqiyi.acg.runtime.baseutils.JsonUtils;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils2;
import com.iqiyi.acg.task.controller.PointTaskController;
import com.iqiyi.acg.task.controller.TaskController;
import com.iqiyi.commonwidget.event.FeedEvent;
import com.iqiyi.dataloader.beans.CommunityUploadPicture;
import com.iqiyi.dataloader.beans.community.TopicBean;
import com.iqiyi.dataloader.beans.publish.Detect;
import com.iqiyi.dataloader.beans.publish.PrePublishBean;
import com.iqiyi.dataloader.beans.task.UserPointTask;
import com.qualafen.crashreporter.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.velreren.video.router.annotation.RouterMap;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.api.SharedPreferencesHelper;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;

@RouterMap("iqiyi://router/comic/community_publish_feed")
public class FeedPublishActivity extends AcgBaseCompatActivity implements View.OnClickListener, View.OnFocusChangeListener,
        PublishPresenter.PublishView {
    private static final String TAG = FeedPublishActivity.class.getSimpleName();

    /**
     * Shared toast text for publish failures where the server gives no more specific message.
     */
    static final String publishFailedMessage = "发布失败惹";

    /**
     * Values stored on views with setTag so onClick and onFocusChange can switch on the tag; the
     * image values are passed in directly by the photo grid delegate.
     */
    enum VIEW_TAG {
        BACK,  PUBLISH, IMG_PREVIEW, IMG_DEL, IMG_APPEND, EDITOR, TOPIC_ADD
    }

    private PublishPresenter publishPresenter;

    /**
     * Last editor text seen by the watcher, after any truncation or reformatting; it stays null
     * until the watcher first runs and is what getPublishContent returns when no topic is set.
     */
    private String contentText;
    private ImageView backButton;
    private TextView publishButton;
    /**
     * Blocks startPublish from sending a second request while one is outstanding; each presenter
     * callback and cancelPublish clears it.
     */
    private boolean isPublishing;

    private NinePhotoLayout photoLayout;
    private TopicFeedEditText editor;
    private RelativeLayout topicLayout;
    private TextWatcher editorTextWatcher;

    /**
     * Time of the latest onResume; onStop adds the gap since then to mActiveMillis, so resuming at
     * 10000 ms and stopping at 25000 ms adds 15000.
     */
    private long mStartMillis;
    private long mActiveMillis;

    /**
     * Picked images in on-screen order; onItemMove keeps it matched to the grid, and
     * fillUploadPictures turns each position into a 1-based upload index.
     */
    private ArrayList<ImageItem> mPublishImgArrayList;

    /**
     * Where the topic came from: the PUBLISH_FROM intent extra for a preset topic, or 2 for one
     * chosen in the topic picker.
     */
    private int publishFrom;

    private AcgUserInfo userInfo;
    /**
     * Whether images are sent at original quality; read from the launching intent, passed to the
     * preview screen and replaced by the append picker's result.
     */
    private boolean mEnableOriginImgData;

    private PublishLoadingDialogFragment loadingDialog;

    private UserInfoCallback userInfoCallback;

    private boolean loginCheckPending = false;
    /**
     * Counts onStart calls made while not logged in; onStart finishes the screen on the second
     * such call.
     */
    private int loginRetryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feed_publish);

        initView();

        createPresenter();

        handleTopicFromIntent();

        setupEditor();

        initData();

        showFirstUseTip();

        // Reports that the compose page was shown.
        PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_SHOW, "mkfeed", null, null, null);

        // The counter is reset before the login request so the onStart that follows launching the
        // login flow is treated as the first miss, not a reason to close.
        loginRetryCount = 0;
        ensureLoggedIn();
    }

    /**
     * Only launches the login flow and returns at once; whether login succeeded is judged later in
     * onStart.
     */
    private void ensureLoggedIn() {
        if (!UserManager.isLogin()) {
            LoginHelper.userLogin(this);
        }
    }

    /**
     * Shows the tip once per install: the flag is written false right after showing, so later
     * visits skip it whatever the user does with the dialog. The dialog cannot be cancelled, and
     * showAllowingStateLoss avoids a crash if state was already saved.
     */
    private void showFirstUseTip(){
        if(SharedPreferencesHelper.getInstance(this).getBooleanValue("is_first_use_publish", true)){
            PublishTipDialog tipDialog = new PublishTipDialog();
            tipDialog.setCancelable(false);
            tipDialog.showAllowingStateLoss(getSupportFragmentManager(), "tip");
            SharedPreferencesHelper.getInstance(this).putBooleanValue("is_first_use_publish", false);
        }
    }

    private void initView() {
        backButton = findViewById(R.id.feed_publish_btn_back);
        backButton.setTag(VIEW_TAG.BACK);
        backButton.setOnClickListener(this);

        publishButton = findViewById(R.id.feed_publish_btn_pub);
        publishButton.setTag(VIEW_TAG.PUBLISH);
        publishButton.setOnClickListener(this);

        photoLayout = findViewById(R.id.photo_layout);
        // Add and change animations are switched off so grid refreshes from setData and removeItem
        // redraw at once instead of fading.
        photoLayout.setHasFixedSize(true);
        photoLayout.setNestedScrollingEnabled(false);
        photoLayout.getItemAnimator().setAddDuration(0);
        photoLayout.getItemAnimator().setChangeDuration(0);
        ((SimpleItemAnimator) photoLayout.getItemAnimator()).setSupportsChangeAnimations(false);
        // Routes the grid's add, delete and tap events into onImageAction with the matching tag.
        photoLayout.setDelegate(new NinePhotoLayout.Delegate() {
            @Override
            public void onClickAddItem(NinePhotoLayout ninePhotoLayout, View view, int position, ArrayList<String> models) {
                onImageAction(view, position, VIEW_TAG.IMG_APPEND);
            }

            @Override
            public void onClickDeleteItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                onImageAction(view, position, VIEW_TAG.IMG_DEL);
            }

            @Override
            public void onClickItem(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                onImageAction(view, position, VIEW_TAG.IMG_PREVIEW);
            }

            @Override
            public void onItemMove(NinePhotoLayout ninePhotoLayout, int fromPosition, int toPosition, ArrayList<String> models) {
                // Mirrors the grid's drag in the image list; moving position 0 to 2 in [A,B,C]
                // removes A to give [B,C], then inserts at 2 to give [B,C,A].
                ImageItem tmp = mPublishImgArrayList.remove(fromPosition);
                mPublishImgArrayList.add(toPosition, tmp);
            }

            @Override
            public void onItemDrag(NinePhotoLayout ninePhotoLayout, View view, int position, String model, ArrayList<String> models) {
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700103", "mkfeed_dragpic", "");
            }
        });

        // The editor gets a tag but no click listener; the tag is read only by onFocusChange.
        editor = findViewById(R.id.feed_publish_editor);
        editor.setTag(VIEW_TAG.EDITOR);

        topicLayout = findViewById(R.id.topic_rl);
        topicLayout.setTag(VIEW_TAG.TOPIC_ADD);
        topicLayout.setOnClickListener(this);
    }

    /**
     * A preset topic is applied only when the intent carries both a nonzero id and a non-empty
     * title; the topic row is then hidden so the user cannot pick another. This runs after
     * initView, which it needs for topicLayout, and before setupEditor attaches the watcher, so
     * whatever setTopic does to the editor text does not reach the watcher.
     */
    private void handleTopicFromIntent() {
        Intent intent = this.getIntent();
        if (intent != null && intent.getExtras() != null) {
            Long id = intent.getLongExtra("topic_id", 0);
            String  title = intent.getStringExtra("topic_title");
            if (id.longValue() != 0 && !TextUtils.isEmpty(title)) {
                int publishFrom = intent.getIntExtra("PUBLISH_FROM", 0);
                setTopic(new TopicBean(id.longValue(), title), publishFrom);
                topicLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The editor's second argument is true only when publishFrom is 1.
     */
    private void setTopic(TopicBean topicBean, int publishFrom) {
        this.publishFrom = publishFrom;
        editor.setTopic(topicBean, publishFrom == 1);
    }

    private void setupEditor() {
        editor.setOnFocusChangeListener(this);

        editor.setHint(getResources().getString(R.string.feed_publish_hint));

        // Watcher that opens the topic picker on a leading '#', enforces the content limits and
        // refreshes the publish button.
        editorTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // typing '#' at the start without a topic opens the topic picker
                if (start == 0 && count == 1 && editor.getTopic() == null && s.charAt(0) == '#') {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700104", "mkfeed_text_#", "");
                    Intent intent = new Intent(FeedPublishActivity.this, NewTopicListActivity.class);
                    intent.putExtra("FROM_PUBLIC_FEED", true);
                    startActivityForResult(intent, 2001);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // contentText first takes the raw text, and each limit that trips then overwrites
                // it. When either trips, the editor text is replaced with the listener detached so
                // setText does not re-enter this method. The cursor moves one place back, never
                // below 0, and falls back to the end if that index is past the shortened text.
                boolean isContentExceed = false;
                boolean isEmotionExceed = false;
                if (s != null) {
                    contentText = s.toString();
                    if (!TextUtils.isEmpty(s.toString())) {
                        // Truncation is computed on every non-empty change, and formatContent
                        // below always works on this possibly shortened copy, so when both limits
                        // trip the formatted truncated text is what ends up in contentText.
                        String contentNew = PublishTextUtils.truncate(s.toString(), 4000);
                        if (!TextUtils.isEmpty(s.toString())
                                && PublishTextUtils.getCharLength(s.toString()) >= 4000) {
                            isContentExceed = true;
                            contentText = contentNew;
                            ToastUtils2.defaultToast(FeedPublishActivity.this, "Σ(ﾟДﾟ|||)超过2000字，写不下啦~");
                        }
                        // The Pair holds the reformatted text and whether reformatting was needed;
                        // only a true flag replaces contentText.
                        Pair<String, Boolean> re = PublishTextUtils.formatContent(contentNew);
                        if (re.second) {
                            isEmotionExceed = true;
                            contentText = re.first;
                        }
                    }
                    if ((isContentExceed || isEmotionExceed) && editor != null) {
                        int selectionIndex = editor.getSelectionStart();
                        editor.removeTextChangedListener(this);
                        editor.setText(contentText);
                        try {
                            editor.setSelection(selectionIndex > 0 ? selectionIndex - 1 : 0);
                        } catch (IndexOutOfBoundsException e) {
                            editor.setSelection(editor.length());
                        }
                        editor.addTextChangedListener(this);
                    }
                }
                // Runs on every change, including when the editor is cleared, so the button turns
                // off again when the content empties.
                updatePublishButtonState();
            }
        };
        editor.addTextChangedListener(editorTextWatcher);
    }

    private void initData() {
        // Keeps the newest user info; onResume requests it each time the screen comes forward
        // while logged in.
        userInfoCallback = new UserInfoCallback() {
            @Override
            public void onUserInfoLoaded(boolean cache, AcgUserInfo oldUserInfo, AcgUserInfo newUserInfo) {
                userInfo = newUserInfo;
            }

            @Override
            public void onError(Throwable e) {
            }
        };
        // Seeds the list from images picked before this screen opened; a missing extra gives null,
        // which setImageItems treats as an empty list.
        ArrayList<ImageItem> imageItems = (ArrayList<ImageItem>) getIntent().getSerializableExtra("extra_result_items");
        setImageItems(imageItems);
        // With images already present the editor takes focus so the user can start typing.
        if (!CollectionUtils.isNullOrEmpty(imageItems) && editor != null) {
            editor.requestFocus();
        }
        mEnableOriginImgData = getIntent().getBooleanExtra("extra_is_origin_pic", false);

        resetParams();
        loadUserPointTask();
    }

    private void resetParams() {
        mActiveMillis = 0l;
    }

    /**
     * A callback is added only while the controller has no current task; both of its handlers are
     * empty, so this screen does nothing with the outcome.
     */
    private void loadUserPointTask() {
        if (PointTaskController.getInstance().getCurrentTask() == null) {
            PointTaskController.getInstance().addCallback(new PointTaskController.UserPointCallback() {
                @Override public void onTaskLoaded(UserPointTask task) { }
                @Override public void onTaskFailed() { }
            });
        }
    }

    /**
     * On the first start without login the counter goes to 1 and the screen stays while the login
     * flow runs; if the user comes back still not logged in, the second start closes the screen.
     * Any start while logged in resets the counter.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!UserManager.isLogin()) {
            if (loginRetryCount > 0)
                finish();
            else
                loginRetryCount++;
        } else {
            loginRetryCount = 0;
        }
    }

    /**
     * Opens a new timing window for mActiveMillis and refreshes user info when logged in.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mStartMillis = System.currentTimeMillis();
        if (UserManager.isLogin()) {
            UserManager.requestUserInfo(UserManager.getUserId(), userInfoCallback);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Adds the time since the last onResume to the running total that sendExitPingback
        // reports.
        mActiveMillis += (System.currentTimeMillis() - mStartMillis);
    }

    private void createPresenter() {
        publishPresenter = new PublishPresenter(this, this);
    }

    /**
     * Replaces the list's contents in place, keeping the same list object; null or empty input
     * leaves it empty. Callers refresh the photo grid themselves, since only the button state is
     * updated here.
     */
    private void setImageItems(ArrayList<ImageItem> imageItems) {
        if (mPublishImgArrayList == null) {
            mPublishImgArrayList = new ArrayList<ImageItem>();
        }
        mPublishImgArrayList.clear();
        if (imageItems != null && imageItems.size() > 0) {
            mPublishImgArrayList.addAll(imageItems);
        }

        updatePublishButtonState();
    }

    /**
     * The button is disabled only when the text is empty and no images are picked; text alone or
     * one image alone enables it. Its clickability is also how onBackPressed tells whether there
     * is anything to discard.
     */
    private void updatePublishButtonState() {
        if (PublishTextUtils.isContentEmpty(editor.getContent())
                && (mPublishImgArrayList == null || mPublishImgArrayList.size() <= 0)) {
            publishButton.setTextColor(getResources().getColor(R.color.feed_publish_pub_btn_disable));
            publishButton.setClickable(false);
        } else {
            publishButton.setTextColor(getResources().getColor(R.color.feed_publish_pub_btn_enable));
            publishButton.setClickable(true);
        }
    }

    /**
     * Only the editor registers this listener; a pingback is sent when it gains focus and losing
     * focus is ignored.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view == null) return;
        if (! (view.getTag() instanceof VIEW_TAG)) return;

        VIEW_TAG vt = (VIEW_TAG) view.getTag();
        switch (vt) {
            case EDITOR:
                if (hasFocus) {
                    PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700104", "mkfeed_text", "");
                }
                break;
            default:
                break;
        }
    }

    /**
     * Views whose tag is not a VIEW_TAG are ignored, so only the back button, publish button and
     * topic row act here.
     */
    @Override
    public void onClick(View view) {
        if (view == null) return;
        if (! (view.getTag() instanceof VIEW_TAG)) return;

        VIEW_TAG vt = (VIEW_TAG) view.getTag();
        switch (vt) {
            case BACK:
                onBackPressed();
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700102", "mkfeed_back", "");
                break;
            case PUBLISH:
                // The send pingback fires after startPublish returns, even when startPublish
                // stopped early because the network was down or a publish was running.
                startPublish();
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700102", "mkfeed_send", "");
                break;
            case TOPIC_ADD:
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700105", "mkfeed_addtopic", "");
                // Uses request code 2001, the same as the '#' shortcut, so both routes end in the
                // same onActivityResult branch.
                Intent intent = new Intent(this, NewTopicListActivity.class);
                intent.putExtra("FROM_PUBLIC_FEED", true);
                startActivityForResult(intent, 2001);
                break;
            default:
                break;
        }
    }

    /**
     * Positions are grid positions, which match mPublishImgArrayList because onItemMove keeps the
     * two aligned.
     */
    public void onImageAction(View view, int position, VIEW_TAG vt) {
        if (vt == null) return;
        switch (vt) {
            case IMG_DEL:
                showDeleteDialog(position);
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700103", "mkfeed_delpic", "");
                break;
            case IMG_PREVIEW:
                // The preview screen gets the full list and the tapped position, and returns an
                // edited list with result code 1005.
                Intent intentPreview = new Intent(FeedPublishActivity.this, ImagePreviewDelActivity.class);
                intentPreview.putExtra("selected_image_position", position);
                intentPreview.putExtra("extra_image_items", mPublishImgArrayList);
                intentPreview.putExtra("extra_is_origin_pic", mEnableOriginImgData);
                intentPreview.putExtra("extra_from_items", true);
                intentPreview.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentPreview, 1005);
                break;
            case IMG_APPEND:
                Intent intentAppend = new Intent(FeedPublishActivity.this, ImageGridActivity.class);
                // Tells the picker how many images are already chosen; its selection comes back
                // under request code 1006 and is appended.
                intentAppend.putExtra("numberOfSelected", mPublishImgArrayList.size());
                intentAppend.putExtra("extra_is_append_pic", true);
                intentAppend.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intentAppend, 1006);
                PingbackSender.sendBehaviorPingback(PingbackConstants.BEHAVIOR_MKFEED_CLICK, "mkfeed", "2700103", "mkfeed_addpic", "");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 1005:
                if (resultCode == 1005) {
                    setImageItems((ArrayList<ImageItem>) data.getSerializableExtra("extra_image_items"));
                    photoLayout.setData(getPicPathList());
                }
                break;
            case 1006:
                if (resultCode == RESULT_OK) {
                    ArrayList<ImageItem> appendItems = (ArrayList<ImageItem>) data.getSerializableExtra("extra_result_items");
                    if (mPublishImgArrayList == null) {
                        mPublishImgArrayList = new ArrayList<>();
                    }
                    if (appendItems != null && appendItems.size() > 0) {
                        mPublishImgArrayList.addAll(appendItems);
                        LogUtils.logError("FeedCacheManager",
                                "select pic\n" + JsonUtils.toJson(appendItems));
                    }
                    updatePublishButtonState();
                    photoLayout.setData(getPicPathList());
                    // The current flag is the default, so a result without the extra keeps the
                    // previous setting.
                    mEnableOriginImgData = data.getBooleanExtra("extra_is_origin_pic",
                            mEnableOriginImgData);
                }
                break;
            case 2001:
                if (resultCode == RESULT_OK && data != null) {
                    String id = data.getStringExtra("topic_id");
                    String title = data.getStringExtra("topic_title");
                    if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(title)) {
                        setTopic(new TopicBean(Long.parseLong(id), title), 2);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the path list the grid displays, in the same order as mPublishImgArrayList.
     */
    private ArrayList<String> getPicPathList() {
        ArrayList<String> picPHList = new ArrayList<>();
        for (ImageItem imageItem : mPublishImgArrayList) {
            picPHList.add(imageItem.path);
        }
        return picPHList;
    }

    /**
     * Checks run in order: a missing bean or detect result, a "bad" detect label (showing its tag
     * when present), then a feedId of zero or less; each failure shows a toast and keeps the
     * screen open. On success the bean gets the current text and topic, the upload status is set
     * to 3, and the success pingback, send-feed task and FeedEvent go out before the screen
     * closes.
     */
    @Override public void onPublishSuccess(PrePublishBean returnData) {
        isPublishing = false;
        hidePublishLoading();

        if (returnData == null || returnData.detect == null) {
            ToastUtils2.defaultToast(this, publishFailedMessage);
            return;
        }
        Detect detect = returnData.detect;
        if (TextUtils.equals(detect.label, "bad")) {
            ToastUtils2.defaultToast(this, TextUtils.isEmpty(detect.tag) ? publishFailedMessage : detect.tag);
            return;
        }
        if (returnData.feedId <= 0) {
            ToastUtils2.defaultToast(this, "发布失败惹");
            return;
        }

        ToastUtils2.defaultToast(this, "发布成功");
        returnData.description = getPublishContent();
        if (editor != null && editor.getTopic() != null) {
            returnData.topicId = "" + editor.getTopic().getTopicId();
            returnData.topicTitle = editor.getTopic().getTitle();
        }

        returnData.setUploadStatu(3);

        sendFeedResultPingback(String.valueOf(returnData.feedId), true);

        TaskController.getInstance().sendTask(getApplicationContext(), TaskType.TASK_SEND_FEED);

        EventBus.getDefault().post(new FeedEvent(0, returnData));

        this.finish();
    }

    /**
     * The toast is chosen by whether the network is available when the failure arrives, not by the
     * error itself.
     */
    @Override public void onPublishFailure(Throwable error) {
        isPublishing = false;
        hidePublishLoading();
        sendFeedResultPingback(null, false);
        ToastUtils2.defaultToast(this, !NetworkUtil.isNetAvailable(this)? "网络未连接,请检查网络设置": publishFailedMessage);
    }

    /**
     * Runs the same checks as onPublishSuccess but on preFeedId, logging each failure. On success
     * it attaches picture metadata built from the current image list, adds text and topic, and
     * hands the bean to CommunityDataManager.savePrePublish instead of posting an event.
     */
    @Override public void onPrePublishSuccess(PrePublishBean returnData) {
        isPublishing = false;
        hidePublishLoading();

        if (returnData == null || returnData.detect == null) {
            LogUtils.logError("FeedCacheManager", "feedPublishBean.dect == null");
            ToastUtils2.defaultToast(this, publishFailedMessage);
            return;
        }
        Detect detect = returnData.detect;
        if (TextUtils.equals(detect.label, "bad")) {
            LogUtils.logError("FeedCacheManager", TextUtils.isEmpty(detect.tag) ? "bad but tag is null": detect.tag);
            ToastUtils2.defaultToast(this, TextUtils.isEmpty(detect.tag) ? publishFailedMessage : detect.tag);
            return;
        }
        if (returnData.preFeedId <= 0) {
            LogUtils.logError("FeedCacheManager", "preFeedId is null");
            ToastUtils2.defaultToast(this, publishFailedMessage);
            return;
        }

        LogUtils.logError("FeedCacheManager", "preFeed success: preFeedId =" + returnData.preFeedId + "\n" );
        ToastUtils2.defaultToast(this, "发布成功");
        //保存数据并发送
        returnData.setPics(buildUploadPictures());
        returnData.description = getPublishContent();
        if (editor != null && editor.getTopic() != null) {
            returnData.topicId = "" + editor.getTopic().getTopicId();
            returnData.topicTitle = editor.getTopic().getTitle();
        }

        sendFeedResultPingback(String.valueOf(returnData.preFeedId), true);

        TaskController.getInstance().sendTask(getApplicationContext(), TaskType.TASK_SEND_FEED);

        CommunityDataManager.getInstance().savePrePublish(returnData);
        this.finish();
    }

    @Override public void onPrePublishFailure(Throwable error) {
        // The log reads "网络未连接" when offline; otherwise it logs the error message, or "unknow"
        // when the error is null or its message is empty.
        LogUtils.logError("FeedCacheManager", NetworkUtil.isNetAvailable(this) ?
                                                          (error != null ? (TextUtils.isEmpty(error.getMessage()) ? "unknow" : error.getMessage()) : "unknow") : "网络未连接");
        isPublishing = false;
        hidePublishLoading();
        sendFeedResultPingback(null, false);
        ToastUtils2.defaultToast(this, !NetworkUtil.isNetAvailable(this)? "网络未连接,请检查网络设置" : publishFailedMessage);
    }

    /**
     * A disabled publish button means there is nothing to lose, so the screen leaves at once.
     * Otherwise a confirmation dialog is built whose confirm button dismisses it and then runs the
     * default back handling.
     */
    @Override
    public void onBackPressed() {
        if (!publishButton.isClickable()) {
            super.onBackPressed();
        } else {
            CartoonDialogDefault alertDialog = new CartoonDialogDefault(this);
            alertDialog.setMessage("放弃此次编辑？");
            alertDialog.setPositiveButton("放弃", v -> {
                alertDialog.dismiss();
                super.onBackPressed();
            });
            alertDialog.setNegativeButton("取消", v -> alertDialog.dismiss());
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter before the exit pingback reports the summed foreground time.
        publishPresenter.onDestroy();

        sendExitPingback();
        super.onDestroy();
    }

    /**
     * With a topic the editor's own getContent is used; without one the watcher's contentText is
     * used, which is null if the text was never changed.
     */
    private String getPublishContent() {
        return editor.getTopic() != null ? editor.getContent() : contentText;
    }

    /**
     * Order matters: the network check comes first, then the duplicate guard, and only then is the
     * flag set and the loading dialog shown. With images the presenter gets the trimmed text;
     * without images a bean is built here, and the success pingback and send-feed task fire before
     * the presenter answers, using the preFeedId of this freshly built bean.
     */
    private void startPublish(){
        if(!NetworkUtil.isNetAvailable(this)){
            ToastUtils2.defaultToast(this, "网络未连接,请检查网络设置");
            return;
        }

        if (isPublishing)
            return;

        LogUtils.logError("FeedCacheManager", "preFeed start\n");
        LogUtils.logError("FeedCacheManager", buildLogInfo());

        isPublishing = true;
        showPublishLoading();
        if (mPublishImgArrayList != null && mPublishImgArrayList.size() != 0) {
            publishPresenter.publishWithImages("", !TextUtils.isEmpty(getPublishContent()) ? getPublishContent().trim(): "", editor.getTopic());
        } else {
            PrePublishBean returnData = new PrePublishBean();

            returnData.description = getPublishContent();
            if (editor != null && editor.getTopic() != null) {
                returnData.topicId = "" + editor.getTopic().getTopicId();
                returnData.topicTitle = editor.getTopic().getTitle();
            }

            sendFeedResultPingback(String.valueOf(returnData.preFeedId), true);

            TaskController.getInstance().sendTask(getApplicationContext(), TaskType.TASK_SEND_FEED);

            publishPresenter.publishWithoutImages(returnData);
        }
    }

    /**
     * For example, text "hi" with topic 12 titled "Cats" gives
     * "content:hi,topicid:12,topicTitle:Cats".
     */
    String buildLogInfo() {
        String logInfo = "content:" + getPublishContent();

        if (editor != null && editor.getTopic() != null) {
            logInfo = logInfo + ",topicid:" + editor.getTopic().getTopicId();
            logInfo = logInfo + ",topicTitle:" + editor.getTopic().getTitle();
        }
        return logInfo;
    }

    /**
     * Returns an empty list when no images are picked.
     */
    private List<CommunityUploadPicture> buildUploadPictures() {
        List<CommunityUploadPicture> holderList = new ArrayList<>();
        fillUploadPictures(holderList, mPublishImgArrayList);
        return holderList;
    }

    /**
     * Confirming removes the image; removeImageItem checks the position bounds again.
     */
    private void showDeleteDialog(final int position){
        CartoonDialogDefault alertDialog = new CartoonDialogDefault(this);
        alertDialog.setMessage("确认删除这张照片吗？");
        alertDialog.setPositiveButton("删除", v -> {
            alertDialog.dismiss();
            if (mPublishImgArrayList != null && mPublishImgArrayList.size() >= 1) {
                removeImageItem(position);
            }
        });
        alertDialog.setNegativeButton("取消", v -> alertDialog.dismiss());
    }

    /**
     * Positions out of range are ignored. The removal is done on a copy, the grid drops its own
     * item with removeItem instead of a full setData, and setImageItems then copies the result
     * back and refreshes the button; removing position 1 from [A,B,C] leaves [A,C].
     */
    private void removeImageItem(int position) {
        if (mPublishImgArrayList == null || position < 0 || mPublishImgArrayList.size() <= position) return;
        ArrayList<ImageItem> removeList = (ArrayList<ImageItem>) mPublishImgArrayList.clone();
        removeList.remove(position);
        photoLayout.removeItem(position);
        setImageItems(removeList);
    }

    /**
     * A new fragment is created on each call and replaces the stored reference.
     */
    void showPublishLoading() {
        loadingDialog = new PublishLoadingDialogFragment();
        loadingDialog.show(getSupportFragmentManager(), "publish_loading");
    }

    /**
     * Dismisses only a visible dialog; dismissAllowingStateLoss allows this even when a callback
     * arrives after state was saved.
     */
    void hidePublishLoading() {
        if (loadingDialog != null && loadingDialog.isVisible()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Clears the busy flag so startPublish can run again, and asks the presenter to stop its
     * request.
     */
    public void cancelPublish() {
        isPublishing = false;
        publishPresenter.cancel();
    }

    private void sendExitPingback() {
        Map<String, String> extendParams = new HashMap<>();
        extendParams.put("zdy", "communitytm");
        // Integer division gives whole seconds, so 15999 ms is reported as "15".
        extendParams.put("mtm", String.valueOf(mActiveMillis / 1000l));
        extendParams.put("rpage", "mkfeed");
        PingbackSender.sendCustomizedPingback(extendParams);
    }

    private void sendFeedResultPingback(String feedId, boolean isSuccess) {
        Map<String, String> extendParams = new HashMap<>();
        extendParams.put("rpage", "mkfeed");
        extendParams.put("block", "");
        extendParams.put("rseat", "");
        extendParams.put("zdy", isSuccess ? "mkfeeddone" : "mkfeedfailed");
        // A null or empty id is sent as an empty string, as the failure callbacks do.
        extendParams.put("feedid", TextUtils.isEmpty(feedId)? "" : feedId);
        PingbackSender.sendCustomizedPingback(extendParams);
    }

    /**
     * Copies each picked image's fields, converting numeric size and addTime to strings, and
     * numbers images from 1 in list order, so three images get indexes 1, 2 and 3. Nothing is
     * added when either list is null or there are no images.
     */
    private void fillUploadPictures(List<CommunityUploadPicture> holderList, ArrayList<ImageItem> imageItems) {
        if (holderList == null || imageItems == null || imageItems.size() < 1) return;
        CommunityUploadPicture holder;
        int index = 0;
        for (ImageItem imgItem : imageItems) {
            holder = new CommunityUploadPicture();
            holder.width = imgItem.width;
            holder.height = imgItem.height;
            holder.addTime = String.valueOf(imgItem.addTime);
            holder.mimeType = imgItem.mimeType;
            holder.name = imgItem.name;
            holder.path = imgItem.path;
            holder.size = String.valueOf(imgItem.size);
            holder.degree = imgItem.degree;
            holder.index = ++index;
            holderList.add(holder);
        }
    }
}
