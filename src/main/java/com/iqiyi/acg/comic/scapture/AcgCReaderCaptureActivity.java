/*
 * Shows the current episode's pictures in a vertical list and lets the user cut rectangular
 * regions out of them into a shared draft, with a horizontal strip showing the captured clips.
 * Episode data and position come from static fields on CaptureHelper; onCreate wires everything
 * only when that episode has pictures, and otherwise finishes at once. The capture button runs a
 * permission check, then doCapture, which checks limits, captures the list asynchronously and adds
 * the clip to the draft; the strip changes only when the draft subscription delivers a new clip
 * list. A chapter popup with a catalog and a search fragment can jump to another episode, which
 * starts the reader and closes this screen, while the next button hands the draft id to the image
 * editor.
 */
package com.iqiyi.acg.comic.scapture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.acg.comic.AcgComicComponent;
import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.cdetail.ComicCapturePopupCatalogView;
import com.iqiyi.acg.comic.cdetail.ComicDetailPopupCatalogView;
import com.iqiyi.acg.comic.gifts2.MuseEditBridgeProvider;
import com.iqiyi.acg.componentmodel.search.SearchController;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.base.fragment.AcgBaseCompatFragment;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.baseutils.rx.RxUtils;
import com.iqiyi.acg.runtime.comiccutbabel.CutTimeRecorder;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2.PingbackBuilder;
import com.iqiyi.acg.runtime.SessionTracker;
import com.iqiyi.commonwidget.capture.editorsaver.CaptureHelper;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.Draft;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.commonwidget.common.CommonSearchEditor;
import com.iqiyi.dataloader.beans.cache.EpisodeItem;
import com.iqiyi.dataloader.beans.cache.PictureItem;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One onClick serves every button and dispatches by view id. The interfaces bring in callbacks for
 * catalog item clicks and visibility, the search editor, keyboard height changes and search result
 * scrolling.
 */
public class AcgCReaderCaptureActivity extends AcgBaseCompatMvpActivity<AcgCReaderCapturePresenter> implements AcgCReaderCaptureView,
    ComicDetailPopupCatalogView.CatalogItemCallback, CommonSearchEditor.SearchEditorCallback, KeyboardHeightListener, SearchController.SearchScrollCallback,
    View.OnClickListener {
    /**
     * The captured region is taken from this view when it is passed to
     * CaptureHelper.captureViewAsync.
     */
    RecyclerView mOriginList;
    RecyclerView mCacheList;

    ViewGroup mRootView;

    Bitmap mOriginCapture;
    /**
     * Episode pictures that have a non-empty URL, used by OriginListAdapter for both count and
     * binding.
     */
    List<PictureItem> mOriginPictures;
    private ViewGroup ratiosContainer;
    private CaptureView mCaptureView;

    View mNewGuide;

    private CacheListAdapter mCacheListAdapter;
    /**
     * The draft from DraftManager: doCapture adds clips, the delete buttons remove them, and its
     * subscription feeds the strip.
     */
    private Draft mDraft;

    /**
     * Handle for the draft subscription, disposed in onDestroy.
     */
    Disposable mDisposable;

    /**
     * Allows up to five streams at once on the music stream; the sound is loaded after onCreate
     * and the pool is released in onDestroy.
     */
    private SoundPool soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    private int soundId;

    private ComicCapturePopupCatalogView mPopupCatalog;
    private InputMethodManager mInputManager;
    private KeyboardHelper mKeyboardHeightProvider;
    /**
     * Written by onKeyboardHeightChanged and read by isSoftShowing, which compares it against 100.
     */
    private volatile int mKeyBoardHeight;
    private CommonSearchEditor mSearchEditor;
    private ViewGroup mPopupContainer;
    private View mPopupCloseBtn;
    private TextView mPopupTitle;
    private FrameLayout mSearchContentContainer;
    private AcgBaseCompatFragment mSearchFragment;

    /**
     * When true, every filled thumbnail in the strip shows its delete button. A long press on a
     * thumbnail toggles it, and any touch on the capture region clears it.
     */
    private boolean mLongClickMode = false;
    /**
     * Milliseconds between the latest onResume and the following onPause.
     */
    private long mStayTime = 0;
    private Set<String> mShownHolders = new HashSet<>();
    /**
     * -1 whenever the activity is not between onResume and onPause.
     */
    private long mLastResumeTime = -1;
    /**
     * Keeps the strip from scrolling to its end on the first clip list the draft delivers.
     */
    private boolean mFirstUpdate = true;
    /**
     * Time the chapter popup was opened, or -1 when no opening is being timed; handleClosePopup
     * reports the difference.
     */
    private long mPopUpStartTime = -1;

    public AcgCReaderCaptureActivity() {

    }

    @Override
    protected boolean disableSwipeBack() {
        return true;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onDestroy clears this static only if it still points to this instance, so a newer
        // capture screen stays registered.
        AcgComicComponent.currentCaptureActivity = this;
        setContentView(R.layout.activity_creader_capture);
        mRootView = findViewById(R.id.capture_root);
        findViewById(R.id.nav_back).setOnClickListener(this);
        // Posting defers the sound load until after onCreate has returned; playCaptureMusic uses
        // the resulting id.
        mRootView.post(() -> soundId = soundPool.load(AcgCReaderCaptureActivity.this, R.raw.acg_capture_notify, 1));

        EpisodeItem episodeItem = CaptureHelper.currentEpisode;

        // Without an episode or its pictures, none of the views below are set up and the screen
        // finishes.
        if (episodeItem != null && !CollectionUtils.isEmpty(episodeItem.pictureItems)) {
            mOriginPictures = CollectionUtils.filter(CaptureHelper.currentEpisode.pictureItems, pictureItem -> !TextUtils.isEmpty(pictureItem.url));

            mOriginList = findViewById(R.id.capture_origin_list);
            mOriginList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            mOriginList.setAdapter(new OriginListAdapter());
            // onCreate already runs on the UI thread, so this runs at once and jumps the list to
            // the position held in CaptureHelper.currentCount.
            runOnUiThread(() -> mOriginList.scrollToPosition(CaptureHelper.currentCount));
            mOriginList.setVisibility(View.VISIBLE);

            mCacheList = findViewById(R.id.capture_thumb_list);
            mCacheList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            mCacheListAdapter = new CacheListAdapter();
            mCacheList.setAdapter(mCacheListAdapter);

            mDraft = DraftManager.getInstance().getDraftV1();

            // Each onNext carries the draft's whole clip list, not only the change.
            mDraft.subscribeClips(new Observer<List<DraftClip>>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    mDisposable = disposable;
                }

                @Override
                public void onNext(List<DraftClip> draftClips) {
                    // Only clips whose source equals -1 are shown; other clips stay in the draft
                    // and are not listed here.
                    List<DraftClip> clips = CollectionUtils.filter(draftClips, draftClip -> draftClip.getSource() == -1);
                    mCacheListAdapter.update(clips);

                    // The strip always holds at least six entries, so only from six clips upward
                    // is there anything to scroll. The oversized offset stops at the end of the
                    // list, which brings the newest clip into view.
                    if (clips.size() >= 6 && !mFirstUpdate) {
                        mCacheList.scrollBy(100000, 0);
                    }
                    mFirstUpdate = false;
                }

                @Override
                public void onError(Throwable throwable) {

                }

                @Override
                public void onComplete() {

                }
            });

            mCaptureView = findViewById(R.id.capture_region);
            // Returning false leaves the touch to CaptureView itself, so leaving delete mode
            // doesn't block dragging the region.
            mCaptureView.setOnTouchListener((v, event) -> {
                if (mLongClickMode) {
                    mLongClickMode = false;
                    mCacheListAdapter.notifyDataSetChanged();
                }
                return false;
            });

            ImageView switchRatio = findViewById(R.id.switch_ratio);
            ratiosContainer = findViewById(R.id.aspect_ratios_container);
            // The ratio picker stays hidden until switch_ratio is clicked, and a click on its
            // container hides it again.
            ratiosContainer.setVisibility(View.GONE);
            ratiosContainer.setOnClickListener(this);
            RadioGroup radioGroup = findViewById(R.id.aspect_ratios);
            // onClick has no branch for this id. The group takes the clicks, so they do nothing
            // and don't reach the container behind it, whose click would hide the picker.
            radioGroup.setOnClickListener(this);
            // The 16:9 button gives mode 0 and the 1:1 button gives mode 1; any other checked id
            // gives mode 2.
            radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (checkedId == R.id.view_capture_ratio_16_9) {
                    mCaptureView.setMode(0);
                } else if (checkedId == R.id.view_capture_ratio_1_1) {
                    mCaptureView.setMode(1);
                } else {
                    mCaptureView.setMode(2);
                }
            });

            switchRatio.setOnClickListener(this);

            findViewById(R.id.capture).setOnClickListener(this);

            findViewById(R.id.nav_next).setOnClickListener(this);

            findViewById(R.id.switch_source).setOnClickListener(this);

            showNewGuide();

            mPopupContainer = findViewById(R.id.switch_popup_container);
            mSearchEditor = findViewById(R.id.switch_popup_search_editor);
            mSearchEditor.setCallback(this);
            mPopupCloseBtn = findViewById(R.id.switch_popup_close);
            mPopupCloseBtn.setOnClickListener(this);
            mPopupTitle = findViewById(R.id.switch_popup_comic_title);
            mPopupCatalog = findViewById(R.id.switch_popup_catalog);
            // initSourceSelection passes its first argument, here CaptureHelper.currentName, to
            // the catalog as the comic id.
            initSourceSelection(CaptureHelper.currentName, CaptureHelper.currentEpisode.episodeId);
            mSearchContentContainer = findViewById(R.id.switch_popup_search_content_container);

            // The search view comes from another component through a March request by action name.
            // It is cast to a fragment, and only if it also implements SearchController does it
            // get callbacks, search calls and release.
            mSearchFragment = (AcgBaseCompatFragment)March.newRequest("AcgSearchComponent", AcgCReaderCaptureActivity.this, "ACTION_GET_SEARCH_COMIC_VIEW").setContext(this).build().execute().getMarchResult().getResult();
            if (mSearchFragment instanceof SearchController) {
                ((SearchController) mSearchFragment).setCallback(this);
            }
            // The fragment is added straight away, but its container stays hidden until
            // onSearchKey gets a non-empty keyword.
            getSupportFragmentManager().beginTransaction().add(R.id.switch_popup_search_content_container, mSearchFragment).commit();
        } else {
            finish();
        }
    }

    /**
     * The catalog's total comes from CaptureHelper.currentIndex and the current episode's order is
     * passed as a string; the popup title is CaptureHelper.currentPath.
     */
    private void initSourceSelection(String comicId, String comicName) {
        mPopupCatalog.setTotalEpisode(CaptureHelper.currentIndex);
        mPopupCatalog.setComicId(comicId, 1, CaptureHelper.currentEpisode.episodeId, "" + CaptureHelper.currentEpisode.episodeOrder);
        mPopupTitle.setText(CaptureHelper.currentPath);
    }

    /**
     * Opens the popup and records the open time; handleClosePopup later turns that time into a
     * time-on-page report.
     */
    private void popupSourceSelection(String comicId, String episodeId) {
        //点击【切换更多章节】按钮
        mPopupContainer.setVisibility(View.VISIBLE);
        mPopupCatalog.show2();
        mPopUpStartTime = System.currentTimeMillis();

        PingbackBuilder builder =
            PingbackManager2.getInstance().newBuilder();
        builder.setActivity(this);
        builder.setSource(comicId);
        builder.setRpage("find_chapter_page");
        builder.send("22");
    }

    /**
     * The click is reported before the permission check, so a capture that is denied is still
     * counted. When permission is granted later, the capture is posted to the capture view so it
     * runs from the UI thread's queue.
     */
    private void captureImage() {
        pingbackClick("bt_ss_menu", "image_screenshot");
        if (AcgPermission.hasPicturePermission(this)) {
            doCapture(mCaptureView);
        } else {
            PermissionRequest2 request = AcgPermission.with(this);
            request.requestPicture();
            request.request(
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        mCaptureView.post(() -> doCapture(mCaptureView));
                    }

                    @Override
                    public void onDenied(@NonNull List<String> permission) {
                        ToastHelper.showToast(
                            AcgCReaderCaptureActivity.this, "请到设置-应用-权限中开启存储权限");
                    }
                });
        }
    }

    /**
     * Two limits are checked before any capture. First, the number of clips with source -1 must
     * stay below 40. Second, the summed duration of all draft clips, whatever their source, must
     * not exceed 180,000 ms. A total of exactly 180,000 passes, while 180,001 shows a toast and
     * returns.
     */
    private void doCapture(CaptureView captureView) {
        int numberInQueue = CollectionUtils.filter(mDraft.getClips(),
            draftClip -> draftClip.getSource() == -1)
            .size();

        if (numberInQueue >= 40) {
            ToastHelper.showToast(AcgCReaderCaptureActivity.this, "最多可截图40张哦");
            return;
        }

        long total = CollectionUtils.sum(mDraft.getClips(),
            DraftClip::getDuration);

        if (total > 180 * 1000) {
            ToastHelper.showToast(AcgCReaderCaptureActivity.this, "素材总时长不可超过180秒哦");
            return;
        }

        Rect region = captureView.getRegion();
        // A missing or empty region (zero or negative width or height) shows a failure toast and
        // captures nothing.
        if (region == null || region.width() <= 0 || region.height() <= 0) {
            ToastHelper.showToast(AcgCReaderCaptureActivity.this, "截图失败");
            return;
        }
        // The view is made unclickable while the capture runs. The callback restores it whether or
        // not the capture succeeded, and runOnUiThread makes that work whichever thread delivers
        // the callback.
        captureView.setClickable(false);

        // The current time in milliseconds makes each capture name distinct.
        String clipName = "acg_comic_capture_" + System.currentTimeMillis();
        CaptureHelper.captureViewAsync(mOriginList, clipName, region,
            new CaptureHelper.CaptureCallback() {
                @Override
                public void onCaptured(DraftClip clip, boolean success) {
                    if (success) {
                        // The strip is not touched here; it changes only through the draft
                        // subscription's onNext.
                        mDraft.addClip(clip);
                        mRootView.post(() -> {
                            // Guide 1 is shown first and guide 2 when it is dismissed. If guide 1
                            // was already seen, doShowGuide calls the listener at once, so guide 2
                            // can still appear once.
                            showGuide(1, v -> showGuide(2, null));
                            // The saved-to-album toast appears only once ever, but the sound plays
                            // on every successful capture.
                            showToast();
                            playCaptureMusic();
                        });
                    }
                    runOnUiThread(() -> captureView.setClickable(true));
                }
            });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.switch_ratio) {
            pingbackClick("bt_ss_menu", "image_ratio");
            ratiosContainer.setVisibility(View.VISIBLE);
        } else if (id == R.id.aspect_ratios_container) {
            ratiosContainer.setVisibility(View.GONE);
        } else if (id == R.id.capture) {
            captureImage();
        } else if (id == R.id.nav_back) {
            // This button finishes directly: it skips the popup check and the
            // CutTimeRecorder.reset that onBackPressed does.
            SessionTracker.getInstance().resetIfEnabled();
            finish();
        } else if (id == R.id.nav_next) {
            //无素材
            List<DraftClip> validClips = CollectionUtils.filter(mCacheListAdapter.mPath, draftClip ->
                draftClip != null && !TextUtils.isEmpty(draftClip.getThumb()));
            if (CollectionUtils.isEmpty(validClips)) {
                ToastHelper.showToast(AcgCReaderCaptureActivity.this, "您还没有截取素材哦~");
                return;
            }
            // Only the draft id is passed on; this activity stays open underneath.
            MuseEditBridgeProvider.getBridge().editImage(v.getContext(), mDraft.getDraftId(), "BEHAVIOR_LIKE_5_FEEDS", true);
        } else if (id == R.id.switch_source) { // 点击切换更多章节
            popupSourceSelection(CaptureHelper.currentName, CaptureHelper.currentEpisode.episodeId);
        } else if (id == R.id.switch_popup_close) {
            if (mSearchEditor != null) {
                mSearchEditor.clearInput();
            }
            // Closing goes through onBackPressed, whose handleClosePopup hides the popup and sends
            // its timing report.
            pingbackChapterClick("bt_fcp_top_bar", "cross_btn");
            onBackPressed();
        }
    }

    @Override
    public AcgCReaderCapturePresenter getPresenter() {
        // Returns a new presenter on every call.
        return new AcgCReaderCapturePresenter();
    }

    @Override
    public String getOriginRpage() {
        // Used as the rpage for click reports and passed to the reader when a different chapter is
        // picked.
        return "screenshot_page";
    }

    /**
     * Whether the toast has been shown is kept in PluginSettings, so it appears once across
     * launches.
     */
    private void showToast() {
        if (PluginSettings.getInstance(this).getBoolean("AcgCReaderCapture_Toasted", false)) {
            return;
        }
        ToastHelper.showToast(AcgCReaderCaptureActivity.this, "截图已保存到相册哦");
        PluginSettings.getInstance(this).putBoolean2("AcgCReaderCapture_Toasted", true);
    }

    private void playCaptureMusic() {
        // Plays at full volume on both channels, with priority 0, no loop and normal rate.
        soundPool.play(soundId, 1, 1, 0, 0, 1);
    }

    /**
     * Each row shows one entry of mOriginPictures, at the same position.
     */
    private class OriginListAdapter extends RecyclerView.Adapter<OriginViewHolder> {

        @NonNull
        @Override
        public OriginViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
            int i) {
            return new OriginViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_capture_origin_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OriginViewHolder holder, int i) {
            holder.bindPicture(mOriginPictures.get(i));
        }

        @Override
        public int getItemCount() {
            return mOriginPictures.size();
        }
    }

    private class OriginViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView image;

        public OriginViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.capture_item);
        }

        public void bindPicture(PictureItem clip) {
            bind(clip);
        }

        /**
         * A null picture is sized to the full screen. Otherwise the row keeps the picture's aspect
         * ratio at screen width.
         */
        public void bind(PictureItem clip) {
            if (clip != null) {
                resizeView(clip.height, clip.width, (ViewGroup) itemView);
            } else {
                resizeView(ScreenUtils.getScreenHeight(), ScreenUtils.getScreenWidth(), (ViewGroup) itemView);
            }
            loadImage(clip, image);
        }

        /**
         * The height is scaled to screen width. For example, a 1080 px wide screen and an 800×1200
         * picture give 1080 × 1200 / 800 = 1620 px. When either dimension is zero, the screen
         * height is used. Layout params are set only when they differ, which avoids needless
         * layout requests when rows are reused.
         */
        private void resizeView(int height, int width, ViewGroup view) {
            int finalWidth = ScreenUtils.getScreenWidth();
            int finalHeight;
            if (height != 0 && width != 0) {
                finalHeight = (int)((double)finalWidth * height / width);
            } else {
                //宽高未知时使用屏幕高度
                finalHeight = ScreenUtils.getScreenHeight();
            }
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params.height != finalHeight || params.width != finalWidth) {
                params.width = finalWidth;
                params.height = finalHeight;
                view.setLayoutParams(params);
            }
        }

        /**
         * With no picture or URL, this returns early and the view keeps the controller it already
         * had.
         */
        private void loadImage(@Nullable PictureItem clip, SimpleDraweeView image) {
            if (clip == null || TextUtils.isEmpty(clip.url)) {
                return;
            }

            DraweeController controller = image.getController();

            int finalHeight, finalWidth;
            String url = clip.url + "";
            int height = clip.height;
            int width = clip.width;

            finalWidth = ScreenUtils.getScreenWidth();
            // Uses the same ratio as resizeView, but requires both dimensions to be positive
            // rather than just non-zero.
            if (width > 0 && height > 0) {
                finalHeight = (int)(finalWidth * ((double)height / (double)width));
            } else {
                //宽高未知时使用屏幕高度
                finalHeight = ScreenUtils.getScreenHeight();
            }

            // The resize path is taken whenever both sizes are positive; otherwise the plain URI
            // path is used.
            boolean resized = false;
            if (finalWidth > 0 && finalHeight > 0) {
                resized = true;
            }

            if (resized) {
                // Fresco decodes the image down to the row size, capping the bitmap size at twice
                // the screen height.
                ImageRequestBuilder builder = ImageRequestBuilder
                    .newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(finalWidth, finalHeight, ScreenUtils.getScreenHeight() * 2));
                // Passing the old controller lets Fresco reuse it for the new request.
                controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(builder.build())
                    .setOldController(controller)
                    .setContentDescription(url)
                    .build();
            } else {
                controller = Fresco.newDraweeControllerBuilder()
                    .setUri(url)
                    .setOldController(controller)
                    .setContentDescription(url)
                    .build();
            }

            image.setController(controller);
        }
    }

    /**
     * mPath is padded with DraftClip.empty() entries up to six. Two clips give 2 + 4 placeholders,
     * eight clips give eight entries with no padding, and an empty draft gives six placeholders.
     */
    private class CacheListAdapter extends RecyclerView.Adapter<CacheViewHolder> {
        private final List<DraftClip> mPath = new ArrayList<>();
        private boolean mReverseOrder = false;

        public CacheListAdapter() {
            fillDataList();
        }

        private void fillDataList() {
            if (mPath.size() < 6) {
                int empty = 6 - mPath.size();
                for (int i = 0; i < empty; i++) {
                    mPath.add(DraftClip.empty());
                }
            }
        }

        @Override
        public int getItemCount() {
            return mPath.size();
        }

        @NonNull
        @Override
        public CacheViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup,
            int i) {
            return new CacheViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_capture_cache_item, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CacheViewHolder holder, int i) {
            // Positions past the list bind as an empty slot.
            if (i < mPath.size()) {
                holder.bindClip(mPath.get(i), this);
            } else {
                holder.bindClip(null, this);
            }
        }

        /**
         * Replaces the whole list, pads it back to six and redraws everything.
         */
        public void update(List<DraftClip> clips) {
            int oldSize = new ArrayList<>(mPath).size();
            int size = clips.size();
            mPath.clear();
            mPath.addAll(clips);
            fillDataList();
            notifyDataSetChanged();
        }
    }

    private class CacheViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView thumb;
        TextView deleteButton;

        public CacheViewHolder(View view) {
            super(view);
            thumb = view.findViewById(R.id.capture_item);
            deleteButton = view.findViewById(R.id.capture_delete);
        }

        /**
         * The thumbnail path is loaded as a local file URI. A long press toggles delete mode for
         * the whole strip, and the delete button removes the clip from the draft, so the strip
         * changes only through the draft subscription. Entries without a thumbnail clear the image
         * and both listeners, because holders are reused across positions.
         */
        public void bindClip(DraftClip clip, CacheListAdapter adapter) {
            if (clip != null && !TextUtils.isEmpty(clip.getThumb())) {
                thumb.setImageURI("file:///" + clip.getThumb());
                thumb.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mLongClickMode = !mLongClickMode;
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                });
                if (mLongClickMode) {
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mDraft.removeClip(clip);
                        }
                    });
                } else {
                    deleteButton.setVisibility(View.GONE);
                    deleteButton.setOnClickListener(null);
                }
            } else {
                thumb.setImageURI("");
                thumb.setOnLongClickListener(null);
                deleteButton.setVisibility(View.GONE);
                deleteButton.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.onResume();
            mKeyboardHeightProvider = null;
        }

        super.onDestroy();
        // Only the registration made by this instance is cleared.
        if (AcgComicComponent.currentCaptureActivity == this) {
            AcgComicComponent.currentCaptureActivity = null;
        }
        // Disposing stops draft updates from reaching a destroyed adapter, and releasing the pool
        // frees the loaded sound.
        RxUtils.dispose(mDisposable);
        soundPool.release();
        if (mOriginCapture != null) {
            mOriginCapture.recycle();
        }
        if (mSearchFragment instanceof SearchController) {
            ((SearchController) mSearchFragment).release();
        }
    }

    /**
     * The show count is stored before the view is added, so the guide appears at most once even if
     * it is never tapped. Tapping it removes it and then shows the drag guide (guide 3).
     */
    private void showNewGuide() {
        Context context = AppGlobals.appContext;
        PluginSettings settings = PluginSettings.getInstance(context);
        int count = settings.getIntOrDefault("AcgCReaderCaptureGuideShowCount", 0);
        if (count >= 1) {
            return;
        }
        settings.putInt2("AcgCReaderCaptureGuideShowCount", 1);
        if (mNewGuide == null) {
            mNewGuide = LayoutInflater.from(this).inflate(R.layout.layout_comic_capture_guide, mRootView, false);
            mNewGuide.setOnClickListener(v -> {
                hideNewGuide();
                showGuide(3, null);
            });
        }
        mRootView.addView(mNewGuide);
    }

    private void hideNewGuide() {
        if (mRootView != null && mNewGuide != null) {
            mRootView.removeView(mNewGuide);
        }
        // Nulled so that a later call would inflate a fresh guide view.
        mNewGuide = null;
    }

    /**
     * Called on every window focus gain, but the null check creates and registers the helper only
     * once.
     */
    private void startKeyBoardListener() {
        if(mKeyboardHeightProvider == null) {
            mKeyboardHeightProvider = new KeyboardHelper(this);
            mKeyboardHeightProvider.addListener(this);
            mKeyboardHeightProvider.onPause();
        }
    }

    @Override
    public void onKeyboardHeightChanged(int keyHeight, int type) {
        mKeyBoardHeight = keyHeight;
    }

    /**
     * Returns true only if the catalog popup was open. In that case it reports how long it was
     * open in the tm field; opened at 10,000 ms and closed at 12,500 ms sends "2500". Resetting to
     * -1 keeps a second close from reporting again.
     */
    private boolean handleClosePopup () {
        if (mPopupCatalog != null && mPopupCatalog.isPopupShown()) {
            if (mPopUpStartTime != -1) {
                long timeCost = System.currentTimeMillis() - mPopUpStartTime;
                PingbackBuilder builder =
                    PingbackManager2.getInstance().newBuilder();
                builder.setActivity(this);
                builder.setRpage("find_chapter_page");
                builder.put("tm", String.valueOf(timeCost));
                builder.send("30");
            }
            mPopUpStartTime = -1;
            mPopupCatalog.hide();
            mPopupContainer.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * After reporting the click, picking the episode already on screen scrolls the list back to
     * its start, since the huge negative offset stops at the top, and closes the popup. Any other
     * episode starts the reader at page 0 of that episode and finishes this screen.
     */
    @Override
    public void onCatalogItemClick(int position, EpisodeItem episode) {
        PingbackBuilder builder =
            PingbackManager2.getInstance().newBuilder();
        builder.put("hu", UserInfoModule.getMemberType());
        builder.setBlock("bt_fcp_chapter_list");
        builder.setPosition(position);
        builder.setActivity(this);
        builder.setSource("" + episode.episodeOrder);
        builder.setRpage("find_chapter_page");
        builder.setRseat("" + position);
        builder.send("20");

        if (TextUtils.equals(episode.episodeId, CaptureHelper.currentEpisode.episodeId)) {
            mOriginList.scrollBy(0, -10000000);
            //关闭目录弹窗
            handleClosePopup();
        } else {
            //跳转到指定章节阅读
            March.newRequest("Acg_Comic_Component", this, "ACTION_START_READER")
                .extra("EXTRA_COMIC_ID", CaptureHelper.currentName)
                .extra("EXTRA_EPISODE_ID", episode.episodeId)
                .extra("EXTRA_PAGE_ORDER", 0)
                .extra("EXTRA_BOOT_UP", false)
                .extra("EXTRA_HISTORY_FIRST", false)
                .extra("EXTRA_CAPTURE_EPISODE_ID", episode.episodeId)
                .extra("EXTRA_PENDING_CAPTURE_EPISODE", true)
                .extra(RPageRegistry.rpageValue, getOriginRpage())
                .extra(RPageRegistry.blockValue, "bt_fcp_chapter_list")
                .extra(RPageRegistry.rseatValue, String.valueOf(position))
                .build()
                .start();

            finish();
        }
    }

    /**
     * Reports a click on the chapter page for the given block and rseat, with the current comic
     * name as source.
     */
    private void pingbackChapterClick (String source, String btw) {
        PingbackBuilder builder =
                PingbackManager2.getInstance().newBuilder();
        builder.put("hu", UserInfoModule.getMemberType());
        builder.setBlock(source);
        builder.setActivity(this);
        builder.setSource(CaptureHelper.currentName);
        builder.setRpage("find_chapter_page");
        builder.setRseat(btw);
        builder.send("20");
    }


    /**
     * Reports that a catalog entry scrolled into view, using the episode order as both source and
     * rseat.
     */
    @Override
    public void onCatalogItemVisible(EpisodeItem episode) {
        PingbackBuilder builder =
            PingbackManager2.getInstance().newBuilder();
        builder.put("hu", UserInfoModule.getMemberType());
        builder.setBlock("bt_fcp_chapter_list");
        builder.setActivity(this);
        builder.setSource("" + episode.episodeOrder);
        builder.setRpage("find_chapter_page");
        builder.setRseat("" + episode.episodeOrder);
        builder.send("36");
        AcgLog2.warn("AcgCReaderCaptureActivity", "onCatalogItemVisible:" + episode.episodeTitle + "_" + episode.episodeOrder);
    }

    /**
     * Reports a click on the screenshot page, with click type and block position both "0".
     */
    private void pingbackClick(String block, String rseat) {
        PingbackBuilder builder =
            PingbackManager2.getInstance().newBuilder();
        builder.put("hu", UserInfoModule.getMemberType());
        builder.setBlock(block);
        builder.setActivity(this);
        builder.setClickType("0");
        builder.setSource(CaptureHelper.currentName);
        builder.setBlockPosition("0");
        builder.setRpage(getOriginRpage());
        builder.setRseat(rseat);
        builder.send("20");
    }

    private void doShowGuide(View.OnClickListener listener, int targetId, String key) {
        doShowGuide(listener, targetId, false, key);
    }

    /**
     * The key defaults to true, meaning the guide has not been seen yet. Showing it reveals the
     * guide container with only the target child visible, plus guide_bg when shadow is set.
     * Tapping hides the guide and calls the listener with a null view. If the key is already
     * false, the listener runs immediately, so chained guides still continue.
     */
    private void doShowGuide(View.OnClickListener listener, int targetId, boolean shadow, String key) {
        if (PluginSettings.getInstance(this).getBoolean(key, true)) {
            ViewGroup viewGroup = findViewById(R.id.guide);
            viewGroup.setVisibility(View.VISIBLE);
            viewGroup.setOnClickListener(v -> {
                viewGroup.setVisibility(View.GONE);
                if (listener != null) {
                    listener.onClick(null);
                }
            });
            int num = viewGroup.getChildCount();
            for (int i = 0; i < num; i++) {
                View child = viewGroup.getChildAt(i);
                if (child == null) {
                    continue;
                }
                boolean isTarget = child.getId() == targetId;
                if (!isTarget && shadow) {
                    isTarget = child.getId() == R.id.guide_bg;
                }
                child.setVisibility(isTarget ? View.VISIBLE : View.GONE);
            }
            PluginSettings.getInstance(this).putBoolean2(key, false);
        } else if (listener != null) {
            listener.onClick(null);
        }
    }

    /**
     * Counts other than 1 to 3 show nothing and never call the listener.
     */
    private void showGuide(int count, View.OnClickListener listener) {
        if (count == 1) {
            doShowGuide(listener, R.id.guide_back, "AcgCReaderCapture_First");
        } else if (count == 2) {
            doShowGuide(listener, R.id.guide_delete, true, "AcgCReaderCapture_First_Capture");
        } else if (count == 3) {
            relocateDragGuidePosition();
            doShowGuide(listener, R.id.guide_drag, true, "AcgCReaderCapture_First_Drag");
        }
    }

    /**
     * Moves the drag hint down by half of the 16:9 region height plus 30 dp. For example, a 1080
     * px wide screen gives 607.5 px, and if 30 dp is 90 px the offset is (607.5 + 90) / 2 = 348.75
     * px.
     */
    private void relocateDragGuidePosition() {
        float intervalPx = DisplayUtils.dpToPxSafe(this, 30f);
        //默认的Script比例是16:9 不是变量
        float scriptHeightPx = ScreenUtils.getScreenWidth() * 9f / 16;
        View dragImg = findViewById(R.id.guide_drag_content);
        dragImg.setTranslationY(((scriptHeightPx + intervalPx) / 2));
    }

    /**
     * The keyboard is hidden first. An open popup consumes the back press; otherwise the session
     * is reset, the activity goes back and the cut timer is reset.
     */
    @Override
    public void onBackPressed() {
        hideIME();
        boolean handled = handleClosePopup();
        if (handled) {
            return;
        }
        SessionTracker.getInstance().resetIfEnabled();
        super.onBackPressed();
        CutTimeRecorder.reset();
    }

    @Override
    public void onClickSearchEditor() {
        pingbackChapterClick("bt_fcp_top_bar", "search_bar");
    }

    @Override
    public void onClickSearchClear() {
    }

    /**
     * An empty keyword hides the results container; a non-empty one shows it and forwards the
     * search to the fragment.
     */
    @Override
    public void onSearchKey(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            mSearchContentContainer.setVisibility(View.GONE);
        } else {
            mSearchContentContainer.setVisibility(View.VISIBLE);
            if (mSearchFragment instanceof SearchController) {
                ((SearchController) mSearchFragment).searchKey(keyword);
            }
        }
    }

    /**
     * Scrolling the results hides the keyboard, but only when its last reported height is above
     * 100.
     */
    @Override
    public void onSearchPageScrolled() {
        if (isSoftShowing()) {
            hideIME();
        }
    }

    private boolean isSoftShowing() {
        return mKeyBoardHeight > 100;
    }

    /**
     * The manager is fetched lazily. If fetching throws, it stays null and the callers return
     * without doing anything.
     */
    private void ensureInputManagerInitialized() {
        if (mInputManager != null) {
            return;
        }

        try {
            mInputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        } catch (Exception e) {

        }
    }


    private void showIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() == null || mInputManager == null) {
            return;
        }
        try {
            mInputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {

        }

    }

    /**
     * Needs a focused view, because it takes the window token from it; with no focus, nothing
     * happens.
     */
    private void hideIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() == null || mInputManager == null) {
            return;
        }
        try {
            mInputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {

        }
    }

    /**
     * For example, resumed at 5,000 ms and paused at 65,000 ms gives a stay time of 60,000.
     * mLastResumeTime then goes back to -1 until the next onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mLastResumeTime != -1) {
            mStayTime = System.currentTimeMillis() - mLastResumeTime;
            mLastResumeTime = -1;
        }
        // 键盘监听一定要释放
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.addListener(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mLastResumeTime = System.currentTimeMillis();
        // After a pause, this re-registers as the keyboard listener; the helper itself is only
        // created on the first window focus gain.
        if (mKeyboardHeightProvider != null) {
            mKeyboardHeightProvider.addListener(this);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(hasFocus){
            startKeyBoardListener();
        }
    }
}
