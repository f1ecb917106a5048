/*
 * Edits an ordered list of picture and video clips into one video. Clips come from the image
 * picker or a saved draft, are wrapped as TransitionClip and MusessImageBean, and are handed to
 * NleController for preview, while VideoRangeLayout draws them as a timeline whose point under the
 * screen centre is the playhead. Scrolling that timeline pauses playback and seeks, and controller
 * progress callbacks move the timeline, the stickers and the two-way sticker list back into step.
 * Music, recorded voices, text and emoji stickers and per-clip transitions are added through pop
 * views whose callbacks this activity implements, and selectedType decides what delete and the
 * shared volume pop act on. Setup runs only after the picture permission is granted, with initView
 * before initData; export bakes stickers into effects, encodes an mp4 and opens the publish
 * screen.
 */
package com.iqiyi.acg.feedpublishcomponent.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHeightListener;
import com.iqiyi.acg.basewidget.keyboard.KeyboardHelper;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.LongFeedPublishActivity;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.ITwoWayItemView;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.ScrollCallback;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.SelectedType;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayBean;
import com.iqiyi.acg.feedpublishcomponent.twowaylist.TwoWayRecyclerView;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoUtils;
import com.iqiyi.acg.feedpublishcomponent.video.characters.CharactersPopCallback;
import com.iqiyi.acg.feedpublishcomponent.video.characters.CharactersPopView;
import com.iqiyi.acg.feedpublishcomponent.video.edit.EncodeOptions;
import com.iqiyi.acg.feedpublishcomponent.video.edit.MusessImageBean;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleBaseActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.EmojiPopView;
import com.iqiyi.acg.feedpublishcomponent.video.emoji.EmojiSelectionListener;
import com.iqiyi.acg.feedpublishcomponent.video.music.MusesMusicBar;
import com.iqiyi.acg.feedpublishcomponent.video.music.MusicHelper;
import com.iqiyi.acg.feedpublishcomponent.video.music.MusicPopView;
import com.iqiyi.acg.feedpublishcomponent.video.music.PlaybackCallback;
import com.iqiyi.acg.feedpublishcomponent.video.record.SoundRecordingItem;
import com.iqiyi.acg.feedpublishcomponent.video.sort.SortVideoView;
import com.iqiyi.acg.feedpublishcomponent.video.transition.MusesTransitionPopView;
import com.iqiyi.acg.feedpublishcomponent.video.voice.ItemMusesVoiceBar;
import com.iqiyi.acg.feedpublishcomponent.video.voice.MusesVoiceBar;
import com.iqiyi.acg.feedpublishcomponent.video.voice.VoiceInfo;
import com.iqiyi.acg.feedpublishcomponent.video.voice.VoiceRecordPopView;
import com.iqiyi.acg.feedpublishcomponent.video.voice.VolumePopView;
import com.iqiyi.acg.feedpublishcomponent.videofeed.VideoEncodeDialog;
import com.iqiyi.acg.feedpublishcomponent.widgets.HorizotalScrolListenerView;
import com.iqiyi.acg.feedpublishcomponent.widgets.TimeRuleView;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.animation.AppGlobals;
import com.iqiyi.acg.runtime.basemodules.UserInfoModule;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.MainThreadHandler;
import com.iqiyi.acg.runtime.baseutils.ScreenUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.capture.VideoStickerContainer;
import com.iqiyi.commonwidget.capture.layer.StickerViewBinder;
import com.iqiyi.commonwidget.capture.layer.TextStickerBinder;
import com.iqiyi.commonwidget.capture.editorsaver.DraftManager;
import com.iqiyi.commonwidget.capture.editorsaver.draft.Draft;
import com.iqiyi.commonwidget.capture.editorsaver.draft.DraftClip;
import com.iqiyi.commonwidget.capture.sticker2.ImageSticker;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;
import com.iqiyi.commonwidget.capture.sticker2.TextSticker;
import com.iqiyi.commonwidget.comic.MusesTransition;
import com.iqiyi.commonwidget.comic.TransitionClip;
import com.iqiyi.commonwidget.comic.VideoRangeLayout;
import com.iqiyi.dataloader.beans.iface.IPreviewProgressListener;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.dataloader.beans.imagepicker.PagerBean;
import com.iqiyi.muses.core.callback.EncodeListener;
import com.iqiyi.muses.data.remote.download.DownloadCallback;
import com.iqiyi.muses.model.AudioInfo;
import com.iqiyi.muses.model.ImageInfo2;
import com.iqiyi.muses.model.NormalRect;
import com.iqiyi.muses.resource.MusesAudioManager;
import com.iqiyi.muses.resource.audio.MusesAudio;
import com.iqiyi.muses.resource.font.MusesFont;
import com.iqiyi.muses.resource.sticker.StickerItem;
import org.velreren.basecore.utils.StringUtils;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class MusesImageActivity extends NleBaseActivity implements View.OnClickListener, PlaybackCallback,
        IPreviewProgressListener, SortVideoView.SortVideoViewCallback, TimeRuleView.OnTimeChangedListener,
        MusesMusicBar.BarCallback, VideoRangeLayout.RangeChangeListener, HorizotalScrolListenerView.OnScrollChangedListener,
        CharactersPopCallback, EmojiSelectionListener, ScrollCallback, ITwoWayItemView, VoiceRecordPopView.VoiceRecordListener,
        MusesVoiceBar.VoiceBarListener, KeyboardHeightListener, VolumePopView.VolumeListener {
    private static final String TAG = MusesImageActivity.class.getSimpleName();
    private RelativeLayout videoContainer;
    private ViewGroup rootView;
    private VideoRangeLayout videoRangeLayout;
    private TimeRuleView timeRuleView;
    private MusesMusicBar musicBar;
    private VolumePopView volumePopView;
    private MusesVoiceBar voiceBar;
    private MusicPopView musicPopView;
    private SortVideoView sortVideoView;
    private EmojiPopView emojiPopView;
    private HorizotalScrolListenerView scrollView;
    private CharactersPopView charactersPopView;
    private FrameLayout previewContainer;
    private VideoStickerContainer stickerContainer;
    private VideoEncodeDialog loadingDialog;
    private TwoWayRecyclerView twoWayRecycler;
    private VoiceRecordPopView voiceRecordPopView;
    private LinearLayout voiceAddLayout;
    private MusesTransitionPopView transitionPopView;
    /**
     * Text sticker items listed in twoWayRecycler. Each bean's position is also the sticker key in
     * stickerContainer (position + "") and the effect id passed to removeEffect, so positions must
     * stay unique within this list.
     */
    private List<TwoWayBean> textBeans = new ArrayList<>();
    /**
     * Emoji (image sticker) items, kept with the same position-as-key rule as textBeans but in a
     * separate number space, so a text and an image item may share a position.
     */
    private List<TwoWayBean> imageBeans = new ArrayList<>();
    /**
     * Clips paired with their transition, kept in the same order as images by rebuildClips. The
     * timeline is built from this list, and its size decides whether the transition button can be
     * enabled.
     */
    private List<TransitionClip> clipWrappers = new ArrayList<>();
    /**
     * The clip sequence given to NleController. Index i here is the clip index used by
     * setClipRange, applyTransition and setTransitionTime, and selectedIndex points into this
     * list.
     */
    private List<MusessImageBean> images = new ArrayList<>();
    /**
     * Run synchronously from onScrollChanged, not posted. It turns the timeline's centre position
     * (seconds) into milliseconds, refreshes the time label and seeks the controller there, so a
     * finger scroll scrubs the preview frame by frame.
     */
    private Runnable progressSyncTask = new Runnable() {
        @Override
        public void run() {
            VideoRangeLayout rangeLayout = videoRangeLayout;
            NleController controller = nleController;
            if (rangeLayout == null || controller == null) {
                return;
            }
            // A transition sits after a clip, so the button is disabled while the playhead is on
            // the last clip.
            if (transitionButton != null) {
                boolean enabled = rangeLayout.getCurrentMidRange() != rangeLayout.getLastRange();
                transitionButton.setEnabled(enabled);
            }
            float progressSeconds = rangeLayout.getCurrentMidProgress();
            // A negative centre progress is skipped so no seek or label update happens for it.
            if (progressSeconds < 0) {
                return;
            }
            currentProgressMillis = (long) (progressSeconds * 1000);
            updateProgressText();
            // The first scroll pauses playback and sets isPreviewing. setScrollState(0)
            // uses that flag to restart playback once the touch ends.
            if (!isPreviewing) {
                controller.pausePlayback();
                isPreviewing = true;
            }
            controller.seekTo2((int) currentProgressMillis);
        }
    };
    private InputMethodManager inputMethodManager;
    /**
     * Written by the keyboard helper callback and read by isSoftShowing, which may run on another
     * thread, hence volatile.
     */
    private volatile int softKeyboardHeight;
    private KeyboardHelper keyboardListener;
    private TextView progressText;
    private Draft draft;
    /**
     * Index into images of the clip selected on the timeline, or -1. Set by onRangeSelected and
     * reset to -1 when music becomes the selection.
     */
    private int selectedIndex = -1;
    private View backButton;
    private View stopButton;
    private View nextButton;
    private View musicButton;
    private View sortButton;
    private View transitionButton;
    private View deleteButton;
    /**
     * The three *SeekActive flags are written only by updateSeekBarVisibility and record who owns
     * the shared volume pop; see that method for which flag belongs to which selection.
     */
    private boolean videoSeekActive;
    /**
     * Set when a recording finishes; scheduleGuideCheck ignores scrolls for 500 ms afterwards so
     * the just-finished voice is not re-checked mid-update.
     */
    private long lastPopupTime;
    private boolean musicSeekActive;
    private View charactersButton;
    private View emojiButton;
    /**
     * Scroll x in px. While recording it holds the x where recording began, which setScrollOffset
     * measures the growing bar from; otherwise it follows every scroll.
     */
    private int lastScrollPosition;
    private boolean isRecording;
    private long videoDuration;
    /**
     * True while a clip edge is being dragged; touches on the scroll view are then not forwarded
     * to twoWayRecycler.
     */
    boolean dragging = false;
    /**
     * Timeline time in ms where the current recording started; onRecordTick adds the elapsed time
     * to it to move the timeline.
     */
    private int recordStartMillis;
    private SelectedType selectedType = SelectedType.NONE;
    private TextView originalSoundSwitch, voiceRecordText;
    private boolean fromImagePicker = false;
    private boolean voiceSeekActive;
    private ImageView voiceAddButton, addFrameButton;
    /**
     * Guide steps waiting their turn; each tap on the guide popup polls the next one, and steps
     * already seen are skipped by showGuideView.
     */
    private Deque<Integer> pendingGuideSteps;
    private VoiceInfo selectedVoice;
    private PopupWindow guidePopup;
    private View guideView, bottomEmptyView;
    /**
     * Master switch for clip audio. Per-clip volumes stay stored on each MusessImageBean, so
     * switching back on restores them.
     */
    private boolean originalSoundOn = true;
    /**
     * playheadPosition is the latest horizontal scroll x in px, compared with voice bar pixel
     * bounds. musicVolume is the music level shown in the volume pop; applyAudioFile resets it to
     * 50.
     */
    private int playheadPosition, musicVolume = 50;
    private long currentProgressMillis;
    /**
     * Measured on every layout pass of the top area; used to place the sticker pops and the guide
     * image.
     */
    private int topLayHeight;
    /**
     * Guards exportVideo against a second export while one is running; cleared when encoding ends,
     * on success or failure.
     */
    boolean exporting = false;
    /**
     * The music track last built by applyAudioFile. It is passed again on every setImagesAndReload
     * so a reload keeps the music.
     */
    private AudioInfo pendingAudio = null;
    /**
     * Snapshot of the chosen music while the music track is selected; a non-null value counts as
     * an active selection in onRangeSelected.
     */
    MusesAudio pendingMusic;
    /**
     * Touch-scroll state forwarded to twoWayRecycler.setProgress; set by onTouchStateChanged and
     * forced true by onTimeChanged.
     */
    private boolean scrolling;
    /**
     * Lazily set to 20 dp by initStickerPadding; 0 means not yet computed.
     */
    private int stickerPaddingPx;
    /**
     * True while playback was paused by a scrub; setScrollState(0) clears it and restarts playback
     * when the touch ends.
     */
    boolean isPreviewing = false;

    /**
     * Dropping the reference makes the next showGuideView inflate a fresh guideView and
     * PopupWindow.
     */
    private void dismissPopup() {
        if (guidePopup != null) {
            guidePopup.dismiss();
        }
        guidePopup = null;
    }


    /**
     * Converts each image's duration from ms to seconds for the timeline, e.g. 2500 becomes 2.5f.
     * setData returns the layout, which callers assign back to videoRangeLayout; returns null when
     * images is null.
     */
    private VideoRangeLayout buildRangeLayout() {
        if (images == null) return null;
        float[] durations = new float[images.size()];
        for (int i = 0; i < images.size(); i++) {
            durations[i] = images.get(i).getDuration() / 1000f;
        }
        return videoRangeLayout.setData(clipWrappers, null, 1, durations);
    }


    /**
     * Applies the music chosen in MusicHelper to the controller. No choice clears the music track
     * and pendingAudio. Otherwise the music preview stops, a loading dialog shows, the file is
     * downloaded, and on completion applyAudioFile builds pendingAudio from it, which is then set
     * as the track. Called after the music start point is scrolled, on playback errors, after clip
     * edits and after music is deleted.
     */
    private void loadMusicAudio() {
        final MusesAudio audioInfo = MusicHelper.INSTANCE.getAudioData();
        if (nleController == null) {
            return;
        }
        if (audioInfo == null) {
            nleController.setMusicTrack((AudioInfo) null);
            pendingAudio = null;
            return;
        }
        MusicHelper.INSTANCE.stopPlay();
        showLoading();
        MusesAudioManager.INSTANCE.loadAudio(this, audioInfo, new DownloadCallback() {
            @Override
            public void onDownloading(float progress) {
            }

            // Download failure or abort only closes the dialog (failure also toasts); the previous
            // music track stays in place.
            @Override
            public void onError(@NotNull File musesFile, @NotNull Throwable e) {
                dismissLoading();
                ToastHelper.showToast(MusesImageActivity.this, "素材下载失败~~");
            }

            @Override
            public void onAbort(@NotNull File musesFile) {
                dismissLoading();
            }

            @Override
            public void onComplete(@NotNull File musesFile) {
                dismissLoading();
                // A file that is missing after completion is treated like a download failure.
                if (musesFile == null || !musesFile.exists()) {
                    ToastHelper.showToast(MusesImageActivity.this, "素材下载失败~~");
                    return;
                }
                applyAudioFile(audioInfo, musesFile);
                if (pendingAudio != null && nleController != null) {
                    nleController.setMusicTrack(pendingAudio);
                }
            }
        });
    }

    /**
     * Flips clip audio on or off. Each clip index gets its stored volume or 0 through
     * setClipRange, while the stored volumes themselves are untouched, so turning sound back on
     * restores each clip's level.
     */
    private void toggleOriginalSound() {
        originalSoundOn = !originalSoundOn;
        for (int i = 0; i < images.size(); i++) {
            nleController.setClipRange(i, originalSoundOn ? images.get(i).getVolume() : 0);
        }
        updateOriginalSoundText();
        ToastHelper.showToast(MusesImageActivity.this, originalSoundOn ? "原声已全部开启" : "原声已全部关闭");
        // musicSeekActive is the flag onRangeSelected sets for a selected clip, so this refreshes
        // the open volume pop with the selected clip's level or 0.
        if (volumePopView.isShown() && musicSeekActive) {
            volumePopView.setSeekBarProgress(originalSoundOn ? images.get(selectedIndex).getVolume() : 0);
        }

    }

    /**
     * Shows current and total time joined with File.separator, which is "/" on Android. New
     * stickers start at currentProgressMillis, so the text and emoji buttons are disabled once the
     * playhead reaches or passes the end.
     */
    private void updateProgressText() {
        String text = StringUtils.formatTime(currentProgressMillis) + File.separator + StringUtils.formatTime(videoDuration);
        progressText.setText(text);
        if (videoDuration <= currentProgressMillis) {
            if (charactersButton != null) {
                charactersButton.setEnabled(false);
            }
            if (emojiButton != null) {
                emojiButton.setEnabled(false);
            }
        } else {
            if (charactersButton != null) {
                charactersButton.setEnabled(true);
            }
            if (emojiButton != null) {
                emojiButton.setEnabled(true);
            }
        }
    }


    /**
     * Debounce: any pending enable task is removed before a new one is posted 40 ms later, so
     * several calls in a row run the check once, after the timeline has settled.
     */
    private void postEnableTransition() {
        View view = transitionButton;
        if (view == null) {
            return;
        }
        view.removeCallbacks(enableTransitionTask);
        view.postDelayed(enableTransitionTask, 40);
    }

    private Runnable enableTransitionTask = new Runnable() {
        @Override
        public void run() {
            transitionButton.removeCallbacks(this);
            transitionButton.setEnabled(videoRangeLayout.getCurrentMidRange() != videoRangeLayout.getLastRange());
        }
    };

    /**
     * Decides whether voice recording is allowed at the current playhead. Scrolls within 500 ms of
     * a finished recording are ignored, and the last second of timeline width (getDisPerSecond px)
     * disables recording outright. With no voices recording is enabled but the add button is
     * hidden.
     */
    private void scheduleGuideCheck() {
        if (System.currentTimeMillis() - lastPopupTime < 500) {
            return;
        }
        if (playheadPosition >= MusicHelper.INSTANCE.getVideoViewLength() - videoRangeLayout.getDisPerSecond()) {
            setVoiceRecordEnabled(false);
            return;
        }
        if (voiceBar == null || voiceBar.getVoiceLists() == null) {
            return;
        }
        if (voiceBar.getVoiceLists().isEmpty()) {
            setVoiceRecordEnabled(true);
            if (voiceAddButton != null) {
                voiceAddButton.setVisibility(View.GONE);
            }
            return;
        }
        // recording stays possible only if the playhead is clear of every existing voice
        boolean hasGuide = true;
        // A voice blocks recording if it starts within the next second, e.g. voice at 5000 ms and
        // playhead at 4.5 s gives offset 500, or if the playhead px lies inside the voice's startX
        // to endX.
        for (VoiceInfo info : voiceBar.getVoiceLists()) {
            int offset = info.startMillis - (int) (videoRangeLayout.getCurrentMidProgress() * 1000f);
            if (offset <= 1000 && offset > 0) {
                hasGuide = false;
                break;
            }
            if (playheadPosition >= info.startX && playheadPosition <= info.endX) {
                hasGuide = false;
                break;
            }
            showGuideView(7);
        }
        setVoiceRecordEnabled(hasGuide);
    }

    /**
     * Lazily fetches the input method service; a failure leaves it null and the IME helpers then
     * do nothing.
     */
    private void ensureInputManagerInitialized() {
        if (inputMethodManager == null) {
            try {
                inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Hiding needs the focused view's window token, so with nothing focused the keyboard is left
     * as is.
     */
    private void hideIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            try {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * toggleSoftInput hides a keyboard that is already up, so callers such as onTabChanged check
     * isSoftShowing first.
     */
    private void showIME() {
        ensureInputManagerInitialized();
        if (getCurrentFocus() != null && inputMethodManager != null) {
            try {
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Before export, turns each on-screen sticker into an ImageInfo2 effect on the controller.
     * Only stickers whose id contains "_" with an int before the first "_" and that have a bitmap
     * are used. The bitmap is saved as a PNG in the cache dir, and the config text is passed as
     * musesResId.
     */
    public void applyEmojiStickers() {
        if (previewContainer == null) return;
        List<StickerConfig> configs = stickerContainer.getConfigs();
        if (CollectionUtils.isEmpty(configs)) {
            return;
        }
        StickerConfig sticker;
        for (int i = 0; i < configs.size(); i++) {
            sticker = configs.get(i);
            if (sticker == null) continue;
            String identify = sticker.id;
            if (!TextUtils.isEmpty(identify)) {
                String[] split = identify.split("_");
                if (split.length < 2 || sticker.getBitmap() == null) {
                    continue;
                }
                int stickerId = Integer.parseInt(split[0]);
                String localPath = saveBitmap(this, getCacheDir().getAbsolutePath(), "Emoji" + sticker.id + System.currentTimeMillis(), sticker.getBitmap());
                ImageInfo2 info = new ImageInfo2(0);
                info.imageId = stickerId;
                info.imagePath = localPath;
                info.musesResId = sticker.text;
                // Bounds are normalised to the preview: screen width 1080, container height 600,
                // bitmap 200x100 at scale 1.5 centred at (540, 300) gives width 300 and height
                // 150, so x = 390/1080 ≈ 0.361, y = 225/600 = 0.375, w ≈ 0.278, h = 0.25.
                float width = sticker.scale * sticker.getBitmap().getWidth();
                float height = sticker.scale * sticker.getBitmap().getHeight();
                float x = (sticker.positionX - width / 2) / ScreenUtils.getScreenWidth();
                float y = (sticker.positionY - height / 2) / previewContainer.getHeight();
                info.rect = new NormalRect(x, y, width / ScreenUtils.getScreenWidth(), height / previewContainer.getHeight());
                // The sticker angle is mirrored (360 minus it) for the effect, and sticker type -1
                // maps to an IMAGE effect, anything else to TEXT.
                info.rotation = (float) (360.0 - sticker.rotation);
                info.timelineStart = (int) sticker.startTime;
                info.timelineEnd = (int) sticker.endTime;
                nleController.addEffect(info, sticker.type == -1 ? TwoWayBean.ITEM_TYPE.IMAGE : TwoWayBean.ITEM_TYPE.TEXT);
            }

        }
    }


    /**
     * Fires when the music bar scroll stops, i.e. the music start point moved; reloading rebuilds
     * the track from MusicHelper's new start position.
     */
    @Override
    public void onScrollStopped() {
        if (nleController == null) {
            return;
        }
        loadMusicAudio();
        pingbackClick("sound_track", "change_start_time");
    }

    /**
     * Deselects at most one bean in each list (the first selected found), notifies the recycler
     * for it, and clears the sticker container's highlight with selectSticker(0, "").
     */
    public void clearBeanSelection() {
        for (int i = 0; i < textBeans.size(); i++) {
            if (textBeans.get(i).isSelected()) {
                textBeans.get(i).setSelected(false);
                twoWayRecycler.notifyDataSetChanged(textBeans.get(i), false);
                break;
            }
        }
        for (int i = 0; i < imageBeans.size(); i++) {
            if (imageBeans.get(i).isSelected()) {
                imageBeans.get(i).setSelected(false);
                twoWayRecycler.notifyDataSetChanged(imageBeans.get(i), false);
                break;
            }
        }
        stickerContainer.selectSticker(0, "");
    }

    /**
     * Opens the picker in append mode, telling it how much time is already used: videoDuration
     * when the clips came from the picker, otherwise the sum of the draft clips' durations. The
     * picker is limited to 180 s of frames and 40 items.
     */
    void openImagePicker() {
        pingbackClick("bt_vep_float", "add_material");
        long selectedDuration = fromImagePicker ? videoDuration : CollectionUtils.sumOf(draft.getClips(),
                DraftClip::getDuration);
        March.newRequest("ImagePickerComponent", this, "action_append_MIX").
                extra("EXTRA_SELECTED_FRAME_DURATION", selectedDuration)
                .extra("EXTRA_MAX_FRAME_DURATION", 180 * 1000L)
                .extra("maxSelection", 40)
                .extra("extra_pingback_rpage", "mkfeed_s")
                .extra("extra_pingback_rpage_from", "mkfeed_s")
                .extra("extra_pingback_block", "hdmk0202")
                .extra("extra_pingback_rseat_prefix", "mkfeed_")
                .extra("key_route_page", 1)
                .extra("key_camera_mode", 2)
                // 是否是追加模式
                .extra("extra_is_append_pic", true)
                .extra("EXTRA_SOURCE_PAGE", fromImagePicker).build().start();
    }


    /**
     * Loads the clips, then creates the controller and the timeline. It uses videoContainer and
     * stopButton, so initView must run first. From the picker each ImageItem becomes a clip and
     * draft stays null; later draft writes are therefore guarded by !fromImagePicker. From a draft
     * the clips are looked up by id. An empty pick or unknown draft finishes the activity.
     */
    private void initData() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromImagePicker = getIntent().getBooleanExtra("EXTRA_SOURCE_PAGE", false);
            if (fromImagePicker) {
                PagerBean pagerBean = (PagerBean) getIntent().getSerializableExtra("IMAGE_PATH");
                if (pagerBean == null || CollectionUtils.isEmpty(pagerBean.mImageItems)) {
                    finish();
                    return;
                }
                for (ImageItem item : pagerBean.mImageItems) {
                    DraftClip clip = clipFromImageItem(item);
                    clipWrappers.add(new TransitionClip(clip));
                }
            } else {
                String draftId = getIntent().getExtras().getString("IMAGE_PATH");
                draft = DraftManager.getInstance().findDraft(draftId);
                if (draft == null) {
                    finish();
                    return;
                }
                clipWrappers.addAll(CollectionUtils.mapList(draft.getClips(), TransitionClip::new));
            }
        }
        buildImageList();
        if (nleController == null) {
            RelativeLayout container = videoContainer;
            // The controller is built once and reused; the options fix a screen-wide, 211 dp high
            // preview with audio, video and hardware encoding switched off.
            EncodeOptions options = new EncodeOptions();
            options.setAudioEnabled(false);
            options.setWidth(ScreenUtils.getScreenWidth());
            options.setVideoEnabled(false);
            options.setHardwareEncode(false);
            options.setHeight(DisplayUtils.dpToPxSafe(this, 211));
            options.setBitrate(1);
            options.build();
            nleController = new NleController(this, container, options);
            nleController.setPreviewProgressListener(MusesImageActivity.this);
        }
        nleController.setImagesAndReload(images, null, false, 0, false);
        MusicHelper.INSTANCE.init();
        // setData returns the layout it filled, so the field is reassigned from it.
        videoRangeLayout = buildRangeLayout();
        stopButton.setSelected(false);
    }

    /**
     * Binds views and registers this activity as listener for buttons and pop views. It must run
     * before initData. Touches on the scroll view are forwarded to twoWayRecycler so both tracks
     * scroll together.
     */
    private void initView() {
        rootView = findViewById(R.id.root);
        backButton = findViewById(R.id.back);
        nextButton = findViewById(R.id.next);
        stopButton = findViewById(R.id.stop);
        sortButton = findViewById(R.id.sort);
        transitionButton = findViewById(R.id.transition);
        deleteButton = findViewById(R.id.delete);
        videoRangeLayout = findViewById(R.id.edit_view);
        musicButton = findViewById(R.id.music);
        charactersButton = findViewById(R.id.characters);
        emojiButton = findViewById(R.id.emoji);
        musicPopView = findViewById(R.id.music_pop_view);
        musicBar = findViewById(R.id.music_bar);
        sortVideoView = findViewById(R.id.sort_video_view);
        emojiPopView = findViewById(R.id.emoji_pop_view);
        charactersPopView = findViewById(R.id.characters_pop_view);
        videoContainer = findViewById(R.id.video_container);
        previewContainer = findViewById(R.id.video_preview_container);
        stickerContainer = findViewById(R.id.video_sticker_container);
        timeRuleView = findViewById(R.id.time_rule_view);
        progressText = findViewById(R.id.progress);
        scrollView = findViewById(R.id.horizontal_scrollview);
        // Re-runs on every layout pass: the sticker pops are placed so their top lines up with the
        // top of the player control bar, e.g. top area 900 px and bar 120 px give a 780 px top
        // margin.
        findViewById(R.id.top_lay).getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            topLayHeight = findViewById(R.id.top_lay).getHeight();
            int popTopMargin = topLayHeight - findViewById(R.id.player_control_bar).getHeight();
            ((RelativeLayout.LayoutParams) charactersPopView.getLayoutParams()).topMargin = popTopMargin;
            ((RelativeLayout.LayoutParams) emojiPopView.getLayoutParams()).topMargin = popTopMargin;
        });
        bottomEmptyView = findViewById(R.id.bottom_empty_lay);
        bottomEmptyView.setOnClickListener(this);

        voiceRecordText = findViewById(R.id.tv_voice_record);
        voiceRecordText.setOnClickListener(this);
        voiceRecordPopView = findViewById(R.id.voice_pop_view);
        voiceRecordPopView.setVoiceRecordListener(this);
        volumePopView = findViewById(R.id.volume_pop_view);
        volumePopView.setVolumeListener(this);
        originalSoundSwitch = findViewById(R.id.tv_original_sound_switch);
        voiceBar = findViewById(R.id.musesVoiceBar);
        voiceAddButton = findViewById(R.id.voice_add);
        voiceAddLayout = findViewById(R.id.voice_add_layout);
        voiceAddButton.setOnClickListener(this);
        voiceBar.setOnMusesVoiceBarListener(this);
        transitionPopView = findViewById(R.id.transaction_pop_view);

        addFrameButton = findViewById(R.id.add_frame);

        addFrameButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        sortButton.setOnClickListener(this);
        transitionButton.setOnClickListener(this);
        charactersButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        musicButton.setOnClickListener(this);
        sortVideoView.setOnSortVideoViewCallback(this);
        musicPopView.setCallback(this);
        emojiPopView.setCallback(this);
        charactersPopView.setCallback(this);
        timeRuleView.setOnTimeChangedListener(this);
        musicBar.setCallback(this);
        // Half the screen width of left padding puts the start of the timeline under the screen
        // centre, where the playhead is read, so scroll x 0 means time 0.
        final int leftOffset = ScreenUtils.getScreenWidth() / 2;
        videoRangeLayout.setPadding(leftOffset, 0, 0, 0);
        musicBar.setLeftMargin(leftOffset, 0, 0, 0);
        videoRangeLayout.setOnRangeChangeListener(this);
        originalSoundSwitch.setPadding(leftOffset - DisplayUtils.dpToPxSafe(this, 52), 0, 0, 0);
        updateOriginalSoundText();
        originalSoundSwitch.setOnClickListener(this);
        scrollView.setOnHorizontalScrollChangeListener(this);
        // While a clip edge is dragged, touches stay with the timeline and are not passed to
        // twoWayRecycler.
        scrollView.setDispatchTouchListener((MotionEvent ev) -> {
            if (!dragging) twoWayRecycler.dispatchTouchEvent(ev);
        });
        twoWayRecycler = findViewById(R.id.two_way_recycler);
        // onStickerSelected removes the sticker and deletes the current selection, then closes the
        // text pop for type 1 or the emoji pop otherwise. onStickerChanged maps a sticker id back
        // to its bean by the number before "_"; ids without "_" clear every bean selection.
        stickerContainer.setStickerCallback(new VideoStickerContainer.StickerEventListener() {
            @Override
            public void onStickerSelected(int type, String identify) {
                stickerContainer.removeSticker(identify);
                MusesImageActivity.this.deleteSelected();
                if (type == 1) {
                    if (charactersPopView != null) {
                        charactersPopView.reset();
                        hideEmojiInput();
                    }
                } else {
                    if (emojiPopView != null) {
                        emojiPopView.clearSelection();
                        hideEmojiPopup();
                    }
                }
            }

            @Override
            public void onStickerChanged(int type, String identify, int drag, String eventFlag) {
                if (twoWayRecycler == null) {
                    return;
                }
                String[] split = identify.split("_");
                if (split.length < 2) {
                    MusesImageActivity.this.selectItem(0, TwoWayBean.ITEM_TYPE.TEXT, false);
                    return;
                }
                if (TextUtils.isEmpty(identify)) {
                    MusesImageActivity.this.selectItem(Integer.parseInt(split[0]), type == -1 ? TwoWayBean.ITEM_TYPE.IMAGE : TwoWayBean.ITEM_TYPE.TEXT,
                            false);
                } else {
                    MusesImageActivity.this.selectItem(Integer.parseInt(split[0]), type == -1 ? TwoWayBean.ITEM_TYPE.IMAGE : TwoWayBean.ITEM_TYPE.TEXT,
                            true);
                }
            }
        });
    }


    /**
     * Keyboard heights of 100 px or less are treated as no keyboard.
     */
    private boolean isSoftShowing() {
        return softKeyboardHeight > 100;
    }


    /**
     * Closes every pop, bakes stickers into effects, then encodes to the record dir under a
     * millisecond-stamped name. The end callback is posted to the main thread before touching the
     * dialog and UI; on success the file is added to the album and handed to the publish screen.
     * exporting is cleared on both outcomes so a failed export can be retried.
     */
    private void exportVideo() {
        hideAllPopups();
        hideTransitionPopup();
        if (nleController == null) {
            return;
        }
        if (exporting) {
            return;
        }
        applyEmojiStickers();
        exporting = true;
        final VideoEncodeDialog dlg = VideoEncodeDialog.newInstance(this, true);
        dlg.show();
        final String outPath = VideoUtils.getRecordDir(this) + System.currentTimeMillis() + ".mp4";
        trackPingback("bt_vep_export");
        nleController.exportVideo(outPath, new EncodeListener() {
            @Override
            public void onEncodeStart() {
            }


            @Override
            public void onEncodeProgress(final int percent) {
                dlg.setProgress(percent);
            }


            @Override
            public void onEncodeEnd(final boolean success) {
                MainThreadHandler.getInstance().post(() -> {
                    dlg.dismissAllowingStateLoss();
                    exporting = false;
                    if (success) {
                        BitmapFileSaver.saveToAlbum(MusesImageActivity.this, new File(outPath));
                        ToastHelper.showToast(MusesImageActivity.this, "保存成功啦");
                        openLongFeedPublish(outPath);
                    } else {
                        ToastHelper.showToast(MusesImageActivity.this, "视频生成失败,请重试～");
                    }
                });
            }
        });
    }

    private void hideTransitionPopup() {
        MusesTransitionPopView popView = transitionPopView;
        if (popView == null) {
            return;
        }
        popView.cancel();
    }

    private void updateOriginalSoundText() {
        originalSoundSwitch.setText(originalSoundOn ? "关闭原声" : "开启原声");
        originalSoundSwitch.setSelected(originalSoundOn);
    }

    /**
     * Fills a pingback builder with block, rseat, this page's rpage and type "20".
     */
    private void pingbackClick(String block, String rseat) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock(block);
        builder.setContext(this);
        builder.setRpage(getOriginRpage());
        builder.setRseat(rseat);
        builder.setPingbackType("20");
    }

    /**
     * Rebuilds clipWrappers to match the current order of images while keeping each clip's
     * transition. Old transitions are indexed by thumbnail and looked up by the bean's file path,
     * and each is pushed to the controller at its new index. The timeline is rebuilt, and in draft
     * mode the draft's clips are replaced. A file path present twice keeps only the last
     * transition stored for it.
     */
    private void rebuildClips() {
        List<DraftClip> clips = new ArrayList<>();
        if (images == null) {
            clipWrappers = new ArrayList<>();
        } else {
            Map<String, MusesTransition> map = new HashMap<>();
            for (int i = 0; i < clipWrappers.size(); i++) {
                TransitionClip wrapper1 = clipWrappers.get(i);
                map.put(wrapper1.getThumbnail(), wrapper1.transition);
            }
            clipWrappers.clear();
            int i = 0;
            DraftClip clip;
            for (MusessImageBean bean : images) {
                MusesTransition transition = map.get(bean.getFilePath());
                clip = bean.getClip();
                clips.add(clip);
                clipWrappers.add(new TransitionClip(clip, transition));
                nleController.applyTransition(i, transition);
                i++;
            }
        }
        videoRangeLayout = buildRangeLayout();
        // One clip has no gap for a transition, so the button is disabled.
        if (transitionButton != null && clipWrappers.size() <= 1) {
            transitionButton.setEnabled(false);
        }
        if (!fromImagePicker) {
            draft.setClips(clips);
        }
    }

    /**
     * All setup waits for the picture permission; denial shows a toast and finishes. After setup,
     * guide steps 4, 0 and 5 are queued when there are two or more clips, otherwise 4 and 0, shown
     * 100 ms later.
     */
    private void requestPermissionThenInit() {
        PermissionRequest2 permissionRequest = AcgPermission.with(this);
        permissionRequest.requestPicture();
        permissionRequest.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                initView();
                initData();
                transitionButton.setEnabled(clipWrappers.size() > 1);
                if (previewContainer != null) {
                    previewContainer.postDelayed(() -> showGuideSteps(!CollectionUtils.isEmpty(clipWrappers) && clipWrappers.size() > 1
                            ? new int[] { 4, 0, 5 }
                            : new int[] { 4, 0 }), 100);
                }
            }

            @Override
            public void onDenied(@NonNull List<String> deniedList) {
                ToastHelper.showToast(MusesImageActivity.this, "请到设置-应用-权限中开启存储权限");
                finish();
            }
        });
    }

    @Override
    public void onDragStarted() {
        dragging = true;
    }

    /**
     * Music preview playback ended: the music pop closes and the bar redraws.
     */
    @Override
    public void onPlaybackStopped() {
        if (musicPopView != null) {
            musicPopView.setVisibility(View.GONE);
        }
        MusicHelper.INSTANCE.stopPlay();
        musicBar.refresh();
    }


    /**
     * Music preview requested: video preview pauses and the music pop opens.
     */
    @Override
    public void onPlayRequested() {
        pingbackClick("", "add_sound");
        if (nleController != null) {
            nleController.pausePreview();
        }
        if (musicPopView != null) {
            musicPopView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * isRecording is set at once so scroll handling switches to recording mode; the playhead px
     * and time are read on the UI thread and a new voice bar is started there.
     */
    @Override
    public void onRecordStart() {
        pingbackClick("bt_vep_record", "record_btn");
        isRecording = true;
        runOnUiThread(() -> {
            playheadPosition = videoRangeLayout.getCurrentMidProessDp();
            recordStartMillis = (int) (videoRangeLayout.getCurrentMidProgress() * 1000);
            voiceBar.appendBar(playheadPosition, recordStartMillis);
        });
    }

    @Override
    public void onTipClicked() {
        setRecordPopupVisible(true);
    }

    /**
     * Returns the timeline's real width as the ratio asked for by the two-way list.
     */
    @Override
    public float getRatio() {
        return videoRangeLayout.getRealWidth();
    }

    /**
     * Stops music preview and reloads the music track; onRangesChanged and music deletion call
     * this to reapply audio after the clips change.
     */
    @Override
    public void onPlaybackError() {
        onPlaybackStopped();
        loadMusicAudio();
    }


    /**
     * Hides the keyboard before the window closes so it does not stay up over the previous screen.
     */
    @Override
    public void finish() {
        hideIME();
        super.finish();
    }

    /**
     * When the last voice is removed, recording is enabled again and the add button is hidden.
     */
    @Override
    public void onVoiceListChanged() {
        if (voiceAddButton != null && voiceBar != null && voiceBar.getVoiceLists() != null) {
            if (voiceBar.getVoiceLists().isEmpty()) {
                setVoiceRecordEnabled(true);
                voiceAddButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1006) {
            if (resultCode == RESULT_OK) {
                // Each returned item becomes a new image bean, null items skipped; the selection
                // is cleared before the list is changed.
                List<ImageItem> resultItems = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                if (resultItems != null && resultItems.size() > 0) {
                    setSelectedType(SelectedType.NONE);
                    List<MusessImageBean> appended = new ArrayList<>();
                    for (ImageItem item : resultItems) {
                        if (item == null) {
                            continue;
                        }
                        appended.add(new MusessImageBean(clipFromImageItem(item)));
                    }
                    int currentMidRange = videoRangeLayout.getCurrentMidRange();
                    if (images.size() <= 0 || currentMidRange < 0) {
                        return;
                    }
                    List<MusessImageBean> merged = new ArrayList<>(images);
                    // New images are inserted before or after the clip under the playhead,
                    // whichever isRangeMostlyVisible decides. With the playhead on clip 2, an "after"
                    // insert puts them at index 3. Results arrive with nothing to anchor to when
                    // there are no images or no current clip, and they are dropped.
                    if (videoRangeLayout.isRangeMostlyVisible(currentMidRange)) {
                        merged.addAll(currentMidRange, appended);
                    } else {
                        currentMidRange++;
                        merged.addAll(currentMidRange, appended);
                    }
                    onConfirm(merged);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Type 0 makes a picture clip, anything else a video clip that keeps the source path. The clip
     * id is the path plus the current time, so the same file picked twice gets two ids. Null input
     * returns null.
     */
    private DraftClip clipFromImageItem(ImageItem item) {
        if (item == null) return null;
        DraftClip clip;
        if (item.sourceType == 0) {
            clip = DraftClip.museDimPic(item.path + System.currentTimeMillis(), item.cover, item.duration);
        } else {
            clip = DraftClip.museDimVideo(item.path + System.currentTimeMillis(), item.cover, item.path,
                    item.duration);
        }
        return clip;
    }

    /**
     * Returns the smallest position not yet used in the list for that type, e.g. positions {0, 1,
     * 3} give 2, {0, 1, 2} give 3 and duplicates {0, 0} give 1.
     */
    private int nextFreeIndex(TwoWayBean.ITEM_TYPE type) {
        if (type == TwoWayBean.ITEM_TYPE.TEXT) {
            // Fast path: returns 0 when the list is empty. Otherwise the positions are sorted and
            // scanned for the first gap.
            if (textBeans.size() == 0) {
                return textBeans.size();
            } else {
                int[] allPositions = new int[textBeans.size()];
                for (int i = 0; i < textBeans.size(); i++) {
                    allPositions[i] = textBeans.get(i).getPosition();
                }
                Arrays.sort(allPositions);
                for (int i = 0; i < allPositions.length; i++) {
                    if (i != allPositions[i]) {
                        return i;
                    }
                }
                return textBeans.size();
            }
        } else {
            if (imageBeans.size() == 0) {
                return imageBeans.size();
            } else {
                int[] allPositions = new int[imageBeans.size()];
                for (int i = 0; i < imageBeans.size(); i++) {
                    allPositions[i] = imageBeans.get(i).getPosition();
                }
                Arrays.sort(allPositions);
                for (int i = 0; i < allPositions.length; i++) {
                    if (i != allPositions[i]) {
                        return i;
                    }
                }
                return imageBeans.size();
            }
        }
    }


    /**
     * From the picker a confirmation dialog is set up whose right button deletes the current
     * selection before going back; from a draft back works directly.
     */
    @Override
    public void onBackPressed() {
        if (fromImagePicker) {
            final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("返回上一步会丢失当前编辑");
            dialog.setLeftButton("取消", view -> dialog.dismiss());
            dialog.setRightButton("返回", view -> {
                dialog.dismiss();
                deleteSelected();
                MusesImageActivity.super.onBackPressed();
            });
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Dispatches on which view was tapped.
     */
    @Override
    public void onClick(View view) {
        if (view == addFrameButton) {
            openImagePicker();
        } else if (view == stopButton) {
            // The stop button's selected state means playing: starting resets scrub state,
            // refreshes playback, clears the selection and disables recording; stopping pauses,
            // re-enables recording and remembers the scroll x.
            view.setSelected(!view.isSelected());
            if (view.isSelected()) {
                setScrollState(0);
                nleController.refreshPlayback();
                setSelectedType(SelectedType.NONE);
                if (nleController != null && nleController.getPlayPosition2() > 0) {
                    MusicHelper.INSTANCE.stopPlay();
                }
                setVoiceControlsEnabled(false);
            } else {
                nleController.pausePreview();
                setVoiceControlsEnabled(true);
                voiceAddButton.setVisibility(View.GONE);
                lastScrollPosition = videoRangeLayout.getCurrentMidProessDp();
            }
        } else if (view == backButton) {
            onBackPressed();
        } else if (view == sortButton) {
            pingbackClick("", "order");
            if (nleController != null) {
                nleController.pausePreview();
            }
            sortVideoView.setVisibility(View.VISIBLE);
            sortVideoView.setData(images);
            showGuideView(2);
        } else if (view == musicButton) {
            pingbackClick("", "sound");
            if (nleController != null) {
                nleController.pausePreview();
            }
            musicPopView.setVisibility(View.VISIBLE);
            musicPopView.refreshSelection();
        } else if (view == charactersButton) {
            // Disabled when the playhead is at the end. An empty list opens the add flow straight
            // away; otherwise the existing items are shown on the two-way list.
            if (charactersButton.isEnabled()) {
                stickerContainer.setEditable(true);
                if (CollectionUtils.isEmpty(textBeans)) {
                    onAddItem(TwoWayBean.ITEM_TYPE.TEXT);
                } else {
                    twoWayRecycler.setData(textBeans, (int) videoRangeLayout.getRealWidth(), videoDuration,
                            TwoWayBean.ITEM_TYPE.TEXT);
                }
            }

        } else if (view == emojiButton) {
            if (emojiButton.isEnabled()) {
                stickerContainer.setEditable(true);
                if (CollectionUtils.isEmpty(imageBeans)) {
                    onAddItem(TwoWayBean.ITEM_TYPE.IMAGE);
                } else {
                    twoWayRecycler.setData(imageBeans, (int) videoRangeLayout.getRealWidth(), videoDuration,
                            TwoWayBean.ITEM_TYPE.IMAGE);
                }
            }
        } else if (view == nextButton) {
            pingbackClick("bt_vep_top", "next");
            // Export requires a logged-in user; otherwise the login flow starts and nothing is
            // exported.
            if (!UserInfoModule.isLogin()) {
                UserInfoModule.login(this);
                return;
            }
            exportVideo();
        } else if (view == guideView) {
            // Tapping the guide closes it and shows the next queued step, if any.
            dismissPopup();
            if (pendingGuideSteps != null && pendingGuideSteps.size() > 0) {
                showGuideView(pendingGuideSteps.poll().intValue());
            }
        } else if (view == deleteButton) {
            // Nothing selected, or music selected with no music chosen, does nothing. Deleting a
            // clip needs at least two clips. Text, image and voice items are deleted at once; for
            // clips and music a dialog is set up whose left button confirms.
            if (selectedType == SelectedType.NONE) {
                return;
            }
            if (selectedType == SelectedType.MUSIC && MusicHelper.INSTANCE.getAudioData() == null) {
                return;
            }
            pingbackClick("", "delete");
            if (selectedType == SelectedType.VIDEO && (images == null || images.size() < 2)) {
                ToastHelper.showToast(MusesImageActivity.this, "至少保留一段视频");
                return;
            }
            if (selectedType == SelectedType.TEXT || selectedType == SelectedType.IMAGE || selectedType == SelectedType.VOICE) {
                deleteSelected();
                return;
            }
            final CartoonDialogDefault dialog = new CartoonDialogDefault(this);
            dialog.setMessage("确认删除选中素材吗？");
            dialog.setLeftButton("确认删除", clickedView -> {
                dialog.dismiss();
                deleteSelected();
            });
            dialog.setRightButton("我再想想", clickedView -> dialog.dismiss());
        } else if (view == bottomEmptyView) {
            setSelectedType(SelectedType.NONE);
        } else if (view == transitionButton) {
            // Opens the transition pop for the clip under the playhead, passing its position
            // within that clip in ms.
            showTransitionPopup(videoRangeLayout.getCurrentMidRange(),
                    (int) (videoRangeLayout.getCurrentMidRangeProgress() * 1000),
                    videoRangeLayout.getCurrentTransition());
        } else if (view == voiceRecordText) {
            setRecordPopupVisible(true);
        } else if (view == voiceAddButton) {
            setRecordPopupVisible(true);
        } else if (view == originalSoundSwitch) {
            toggleOriginalSound();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muses_image);
        // Swipe-back is off, and all views are set up only after the permission callback.
        getSwipeBackLayout().setEnableGesture(false);
        requestPermissionThenInit();
    }

    /**
     * Releases pop views and the music helper, stops any recording, and drops the keyboard helper
     * after calling its onResume, so startKeyBoardListener would build a new one.
     */
    @Override
    protected void onDestroy() {
        if (musicPopView != null) {
            musicPopView.release();
        }
        if (musicBar != null) {
            musicBar.release();
        }
        if (emojiPopView != null) {
            emojiPopView.release();
        }
        if (charactersPopView != null) {
            charactersPopView.clearAll();
        }
        if (voiceBar != null) {
            voiceBar.stopRecording();
        }
        MusicHelper.INSTANCE.clear();
        if (keyboardListener != null) {
            keyboardListener.onResume();
            keyboardListener = null;
        }
        super.onDestroy();
    }

    @Override
    public void onKeyboardHeightChanged(int keyboardHeight, int editHeight) {
        softKeyboardHeight = keyboardHeight;
    }


    @Override
    public void onMessageEvent(ValueHolder value) {
        super.onMessageEvent(value);
        // Event code 36 closes the editor.
        if (value.code == 36) {
            finish();
        }
    }


    /**
     * The keyboard listener is detached while in the background, and a running recording is reset
     * rather than left going.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (keyboardListener != null) {
            keyboardListener.addListener(null);
        }
        if (isRecording) {
            cancelVoiceRecord();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (keyboardListener != null) {
            keyboardListener.addListener(this);
        }
    }

    /**
     * Each scroll restarts a 500 ms timer for guide step 5, so it shows only once scrolling
     * pauses. The preview is then scrubbed to the new position. While recording,
     * lastScrollPosition keeps the recording start and the voice check is skipped.
     */
    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        videoRangeLayout.removeCallbacks(delayedProgressTask);
        videoRangeLayout.postDelayed(delayedProgressTask, 500);
        if (nleController == null) {
            return;
        }
        progressSyncTask.run();
        playheadPosition = l;
        // While recording, lastScrollPosition keeps the record-start position that
        // setScrollOffset measures from.
        if (!isRecording) {
            lastScrollPosition = l;
            scheduleGuideCheck();
        }
    }

    /**
     * Controller progress in ms. progressState -1 applies every update. onBeanUpdated sets 0
     * before a jump, so the first update after it is applied and moves to 1, and later updates are
     * ignored until setScrollState(0) sets -1 again. Applied updates move the label, sticker
     * container, timeline, transition button and two-way list.
     */
    @Override
    public void onUpdateProgress(int progress) {
        if (progressState == 0) {
            progressState = 1;
        } else if (progressState == 1) {
            return;
        }
        currentProgressMillis = progress;
        updateProgressText();
        stickerContainer.setStartTime(currentProgressMillis);
        videoRangeLayout.setProgress(progress);
        if (transitionButton != null) {
            transitionButton.setEnabled(videoRangeLayout.getCurrentMidRange() != videoRangeLayout.getLastRange());
        }
        twoWayRecycler.setProgress(currentProgressMillis, (int) videoRangeLayout.getRealWidth(), videoDuration, scrolling);
    }


    /**
     * While playing, the scroll listener is detached so timeline scrolling during playback does
     * not run progressSyncTask, which would pause and seek.
     */
    @Override
    public void onVideoStateChanged(boolean isPlaying) {
        super.onVideoStateChanged(isPlaying);
        stopButton.setSelected(isPlaying);
        if (isPlaying) {
            scrollView.setOnHorizontalScrollChangeListener(null);
        } else {
            scrollView.setOnHorizontalScrollChangeListener(this);
        }
    }

    /**
     * The keyboard helper is created the first time the window gains focus; later focus gains
     * reuse it.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            startKeyBoardListener();
        }
    }

    /**
     * Stores the new total, resets progress to 0 if it is past the end, and drops text and emoji
     * items starting at or after the end: with 8000 ms, an item at 8000 is removed and one at 7999
     * kept. The two-way list is refreshed only if it is visible.
     */
    @Override
    public void videoDurationUpdate(int duration) {
        super.videoDurationUpdate(duration);
        long durationMillis = duration;
        videoDuration = durationMillis;
        if (currentProgressMillis > durationMillis) {
            currentProgressMillis = 0L;
        }
        updateProgressText();
        MusicHelper.INSTANCE.setVideoDuration(videoDuration);
        if (musicBar != null) {
            musicBar.refresh();
        }
        if (!CollectionUtils.isEmpty(textBeans)) {
            Iterator<TwoWayBean> iterator = textBeans.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getStartTime() >= durationMillis) {
                    iterator.remove();
                }
            }
        }
        if (!CollectionUtils.isEmpty(imageBeans)) {
            Iterator<TwoWayBean> iterator = imageBeans.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().getStartTime() >= durationMillis) {
                    iterator.remove();
                }
            }
        }
        if (twoWayRecycler.getVisibility() == View.VISIBLE) {
            twoWayRecycler.setProgress(currentProgressMillis, (int) videoRangeLayout.getRealWidth(), videoDuration, scrolling);
            twoWayRecycler.setData(twoWayRecycler.getType() == TwoWayBean.ITEM_TYPE.TEXT ? textBeans : imageBeans,
                    (int) (duration / 1000.0F * videoRangeLayout.getHeight()), videoDuration, twoWayRecycler.getType());
        }
    }


    /**
     * Previews and applies a transition between clip position and the next one at time duration
     * (ms). changeResolution is called for the second before and after the point, e.g. 4000 gives
     * 3500 to 4500, and its result restores it on close. Selecting plays from 500 ms before the
     * point; cancel reapplies the original transition and confirm applies the new one.
     */
    private void showTransitionPopup(int position, int duration, MusesTransition currentTransition) {
        MusesTransitionPopView popView = transitionPopView;
        if (popView == null) {
            return;
        }
        // The callback is cleared before the pop is preset so no earlier callback is attached
        // during selectTransition.
        popView.setTransitionSelectCallback(null);
        popView.selectTransition(currentTransition);
        popView.setVisibility(View.VISIBLE);
        int[] ints = nleController.changeResolution(duration - 500, duration + 500, true);
        popView.setTransitionSelectCallback(new MusesTransitionPopView.TransitionCallback() {

            boolean transitionChanged = false;

            // After a different transition was picked the playhead lands 500 ms after the point,
            // otherwise 500 ms before it.
            private int targetPosition() {
                return transitionChanged ? duration + 500 : duration - 500;
            }

            @Override
            public void onTransitionCancelled(MusesTransition oldTransition) {
                if (videoRangeLayout != null) {
                    videoRangeLayout.setTransition(position, currentTransition);
                    if (nleController != null) {
                        nleController.pausePreview();
                        nleController.applyTransition(position, currentTransition);
                        if (ints != null) {
                            nleController.changeResolution(ints[0], ints[1], false);
                        }
                        nleController.seekTo2(targetPosition());
                        videoRangeLayout.setProgress(targetPosition());
                    }
                }
                transitionPopView.setVisibility(View.GONE);
                postEnableTransition();
                transitionPopView.setTransitionSelectCallback(null);
            }


            @Override
            public void onTransitionConfirmed(MusesTransition newTransition) {
                if (videoRangeLayout != null) {
                    videoRangeLayout.setTransition(position, newTransition);
                    if (nleController != null) {
                        nleController.pausePreview();
                        nleController.applyTransition(position, newTransition);
                        if (ints != null) {
                            nleController.changeResolution(ints[0], ints[1], false);
                        }
                        nleController.seekTo2(targetPosition());
                        videoRangeLayout.setProgress(targetPosition());
                    }
                }
                transitionPopView.setVisibility(View.GONE);
                postEnableTransition();
                transitionPopView.setTransitionSelectCallback(null);
            }

            @Override
            public void onTransitionSelected(MusesTransition newTransition) {
                if (nleController != null) {
                    nleController.pausePreview();
                    nleController.setTransitionTime(position);
                }
                if (videoRangeLayout != null) {
                    videoRangeLayout.setTransition(position, newTransition);
                    if (nleController != null) {
                        nleController.applyTransition(position, newTransition);
                        nleController.resumeOrSeek(duration - 500);
                    }
                }
                // Compared by reference, so choosing the original transition again counts as
                // unchanged.
                transitionChanged = newTransition != currentTransition;
            }
        });
        trackPingback("bt_vep_transition");
    }

    /**
     * Fills a pingback builder with block, flag and extra "0", this page's rpage and type "36".
     */
    private void trackPingback(String block) {
        PingbackManager2.PingbackBuilder builder = PingbackManager2.getInstance().newBuilder();
        builder.setBlock(block);
        builder.setContext(this);
        builder.setFlag("0");
        builder.setExtra("0");
        builder.setRpage(getOriginRpage());
        builder.setPingbackType("36");
    }

    @Override
    public void onViewVisibilityChanged(int state) {
        if (videoRangeLayout != null) {
            // Transition markers on the timeline are hidden while the reporting view is visible.
            videoRangeLayout.setTransitionVisibility(state != View.VISIBLE);
        }
    }


    /**
     * Applies the volume pop's value to whatever is selected, then closes the pop. Negative values
     * or a missing controller only close it; a VIDEO selection with an out-of-range index returns
     * with the pop still open.
     */
    @Override
    public void onVolumeSelected(int progress) {
        if (nleController != null && progress >= 0) {
            switch (selectedType) {
                case VIDEO:
                    if (images != null && selectedIndex >= 0 && selectedIndex <= images.size()) {
                        // Raising one clip while original sound is off turns it back on with every
                        // other clip's stored volume at 0, so only this clip is heard; if every
                        // clip ends at 0, original sound is marked off.
                        if (!originalSoundOn && progress > 0) {
                            originalSoundOn = true;
                            for (MusessImageBean bean : images) {
                                bean.setVolume(0);
                            }
                            updateOriginalSoundText();
                        }
                        nleController.setClipRange(selectedIndex, progress);
                        images.get(selectedIndex).setVolume(progress);
                        boolean muted = true;
                        for (MusessImageBean bean : images) {
                            if (bean.getVolume() > 0) {
                                muted = false;
                                break;
                            }
                        }
                        if (muted) {
                            originalSoundOn = false;
                            updateOriginalSoundText();
                        }
                        break;
                    }
                    return;
                case VOICE:
                    // Voice overlays are addressed by identifyCode, the same id used as trackId in
                    // onSureClicked.
                    nleController.updateOverlayPosition(selectedVoice.identifyCode, progress);
                    selectedVoice.volume = progress;
                    break;
                case MUSIC:
                    nleController.updateMusicPosition(progress);
                    musicVolume = progress;
                    break;
                default:
                    break;
            }
        }
        updateSeekBarVisibility(false, false, false, -1);
    }


    /**
     * State 1 is the music track being selected: preview pauses, the music is snapshotted and the
     * volume pop shows musicVolume. Any other state clears the selection; the pop stays if it
     * belongs to a clip or a voice.
     */
    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            if (nleController != null) {
                nleController.pausePreview();
            }
            pendingMusic = MusicHelper.INSTANCE.getAudioData();
            if (videoRangeLayout != null) {
                setSelectedType(SelectedType.MUSIC);
            }
            updateSeekBarVisibility(false, true, false, musicVolume);
        } else {
            pendingMusic = null;
            setSelectedType(SelectedType.NONE);
            if (musicSeekActive || videoSeekActive) {
                return;
            }
            updateSeekBarVisibility(false, false, false, -1);
        }
    }


    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public long getDuration2() {
        return videoDuration;
    }

    /**
     * Hands the exported file to the publish screen along with the fromComic flag this screen was
     * started with; an empty path only toasts.
     */
    private void openLongFeedPublish(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            ToastHelper.showToast(this, "该路径视频不存在~");
            return;
        }
        Intent intent = new Intent(this, LongFeedPublishActivity.class);
        // 投稿类型标识
        intent.putExtra("FEED_TYPE", 8);
        intent.putExtra("edit_file_path", filePath);
        intent.putExtra("IS_COMIC_EDIT_VIDEO", getIntent().getBooleanExtra("fromComic", false));
        startActivity(intent);
    }

    @Override
    public String getOriginRpage() {
        return "video_editor_page";
    }


    /**
     * Gate for scrub and progress sync: -1 idle, 0 after a jump to a sticker edge was requested, 1
     * once the first progress update after that jump arrived.
     */
    int progressState = -1;

    /**
     * Time rule seeks only while progressState is -1, so a sticker-edge jump is not overridden
     * mid-flight.
     */
    @Override
    public void onTimeChanged(int time) {
        if (progressState != -1) {
            return;
        }
        scrolling = true;
        if (nleController != null) {
            nleController.seekTo2(time);
        }
    }

    /**
     * Closes the recorder and adds each recorded voice as an overlay, id identifyCode. A voice at
     * 3000 ms lasting 2500 ms plays file range 0 to 2500 on timeline 3000 to 5500.
     */
    @Override
    public void onSureClicked() {
        setRecordPopupVisible(false);
        List<VoiceInfo> voiceLists = voiceBar.getVoiceLists();
        if (!CollectionUtils.isEmpty(voiceLists) && nleController != null) {
            for (VoiceInfo info : voiceLists) {
                if (info != null && info.soundRecordingItem != null) {
                    AudioInfo audio = new AudioInfo(1);
                    audio.file = info.soundRecordingItem.getFilePath();
                    audio.innerStart = 0;
                    int duration = info.duration;
                    audio.innerEnd = duration;
                    audio.duration = duration;
                    audio.timelineEnd = (audio.timelineStart = info.startMillis) + duration;
                    audio.audioId = info.identifyCode;
                    nleController.addOverlayMusic(audio);
                }
            }
        }
    }

    @Override
    public void onProgressChanged2(int visibility) {
        if (visibility == View.VISIBLE) {
            trackPingback("bt_vep_music");
        }
    }

    /**
     * Tab 0 brings up the keyboard if it is not already showing; any other tab hides it.
     */
    @Override
    public void onTabChanged(int mode) {
        if (mode == 0) {
            if (!isSoftShowing()) {
                showIME();
            }
        } else if (isSoftShowing()) {
            hideIME();
        }
        trackPingback(mode == 0 ? "bt_vep_keyboard" : "bt_vep_text_style");
    }

    /**
     * State 0 ends a scrub: sync gating is released and, if the scrub paused playback, playback
     * restarts.
     */
    @Override
    public void setScrollState(int state) {
        if (state == 0) {
            progressState = -1;
            if (isPreviewing) {
                isPreviewing = false;
                nleController.startPlayback();
            }
        }
    }

    /**
     * While recording, the new voice bar grows by the scroll distance from the start, e.g. start
     * 400 px and now 520 px give 120 px. Recording is reset and disabled within 10 px of the
     * timeline end, or when the playhead reaches another voice, from 6 px before its start to its
     * end. Backward or zero movement is ignored.
     */
    @Override
    public void setScrollOffset(int position) {
        if (!isRecording) {
            return;
        }
        playheadPosition = position;
        int delta = position - lastScrollPosition;
        if (delta <= 0) {
            return;
        }
        if (voiceBar == null) {
            return;
        }
        voiceBar.setCurrentBarWidth(delta);
        if (isRecording) {
            if (playheadPosition <= MusicHelper.INSTANCE.getVideoViewLength() - 10) {
                for (VoiceInfo info : voiceBar.getVoiceLists()) {
                    if (playheadPosition >= info.startX - 6 && playheadPosition <= info.endX) {
                        cancelVoiceRecord();
                        setVoiceRecordEnabled(false);
                        return;
                    }
                }
            } else {
                cancelVoiceRecord();
                setVoiceRecordEnabled(false);
            }
        }
    }

    /**
     * Swaps the record icon and text colour, passes the state to an open recorder pop, and shows
     * the add button only when enabled.
     */
    private void setVoiceRecordEnabled(boolean enabled) {
        if (voiceRecordText != null) {
            Drawable icon = getResources()
                    .getDrawable(enabled ? R.drawable.ic_voice_record_normal : R.drawable.ic_voice_record_gray);
            voiceRecordText.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            voiceRecordText.setEnabled(enabled);
            voiceRecordText.setTextColor(ContextCompat.getColor(this, enabled ? R.color.white : R.color.c66ffffff));
        }
        if (voiceRecordPopView != null && voiceRecordPopView.getVisibility() == View.VISIBLE) {
            voiceRecordPopView.setRecordEnable(enabled);
        }
        if (enabled) {
            voiceAddButton.setVisibility(View.VISIBLE);
        } else {
            voiceAddButton.setVisibility(View.GONE);
        }
    }

    /**
     * Showing the recorder hides the music bar and the add layout (moved to 91 dp), locks timeline
     * selection and clears the current selection; hiding it brings them back at 145 dp.
     */
    private void setRecordPopupVisible(boolean show) {
        if (voiceRecordPopView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) voiceAddLayout.getLayoutParams();
        layoutParams.topMargin = DisplayUtils.dpToPxSafe(this, show ? 91.0F : 145.0F);
        voiceAddLayout.setLayoutParams(layoutParams);
        voiceAddLayout.setVisibility(show ? View.GONE : View.VISIBLE);
        musicBar.setVisibility(show ? View.GONE : View.VISIBLE);
        voiceRecordPopView.setVisibility(show ? View.VISIBLE : View.GONE);
        videoRangeLayout.setSelectionEnabled(!show);
        if (show) {
            musicBar.refresh();
            pendingMusic = null;
            setSelectedType(SelectedType.NONE);
            if (!musicSeekActive && !videoSeekActive) {
                updateSeekBarVisibility(false, false, false, -1);
            }
        }
    }

    /**
     * Live preview of a text sticker keyed by position. A missing sticker is created at the
     * playhead for 3000 ms, centred at scale 1. color must be a string Color.parseColor accepts,
     * such as "#FFFFFF". Empty text resets the sticker's image.
     */
    @Override
    public void onSelectionChanged(@Nullable TwoWayBean oldBean, @Nullable String text, @Nullable String color, @Nullable MusesFont musesFont, boolean isNew, int position) {
        initStickerPadding();
        TextStickerBinder binder = stickerContainer.getTextSticker(position + "");
        if (!TextUtils.isEmpty(text)) {
            if (binder == null) {
                StickerConfig config = new TextSticker(position + "");
                config.endTime = (config.startTime = currentProgressMillis) + 3000L;
                config.positionX = stickerContainer.getWidth() / 2;
                config.positionY = stickerContainer.getHeight() / 2;
                config.scale = 1.0F;
                binder = stickerContainer.updateTextSticker(config, text, stickerPaddingPx, Color.parseColor(color),
                        musesFont != null ? musesFont.getLocalPath() : "");
            } else {
                binder.setText(text, stickerPaddingPx, Color.parseColor(color),
                        musesFont != null ? musesFont.getLocalPath() : "");
            }
            binder.notifyListeners(true);
        } else if (binder != null) {
            binder.resetImage();
        }
    }

    /**
     * Returns the first bean with the given position, or null. Any type other than IMAGE searches
     * the text list.
     */
    private TwoWayBean findBeanByIndex(int position, TwoWayBean.ITEM_TYPE type) {
        List<TwoWayBean> beans;
        if (type == TwoWayBean.ITEM_TYPE.IMAGE) {
            beans = imageBeans;
        } else {
            beans = textBeans;
        }
        TwoWayBean found = null;
        for (int i = 0; i < beans.size(); i++) {
            TwoWayBean bean = beans.get(i);
            if (position == bean.getPosition()) {
                found = bean;
                break;
            }
        }
        return found;
    }

    /**
     * The timeline's px length changed: music and voice bars are resized and voices deselected.
     * When both bars exist, the two updates together leave the volume pop open only for a selected
     * clip.
     */
    @Override
    public void onRangeIndexChanged(int length) {
        MusicHelper.INSTANCE.setVideoViewLength(length);
        if (musicBar != null) {
            musicBar.refresh();
            updateSeekBarVisibility(musicSeekActive, false, videoSeekActive, -1);
        }
        if (voiceBar != null) {
            voiceBar.setBarWidth(length);
            voiceBar.deselectAll();
            updateSeekBarVisibility(musicSeekActive, voiceSeekActive, false, -1);
        }
    }

    /**
     * Applies a new clip order from the sort view or the picker append: images are replaced,
     * transition times reset for the old clips, the controller reloads with the current music, and
     * the clip wrappers are rebuilt. Mute is reapplied when original sound is off, and the clip
     * flag on the volume pop is cleared since indexes may have moved.
     */
    @Override
    public void onConfirm(List<MusessImageBean> list) {
        if (list != null && images != null) {
            if (nleController == null) {
                return;
            }
            images.clear();
            images.addAll(list);
            for (int i = 0; i < clipWrappers.size() - 1; i++) {
                nleController.setTransitionTime(i);
            }
            nleController.setImagesAndReload(images, pendingAudio, false, 0, true);
            rebuildClips();
            if (!originalSoundOn) {
                for (int i = 0; i < images.size(); i++) {
                    nleController.setClipRange(i, 0);
                }
            }
            updateSeekBarVisibility(false, voiceSeekActive, videoSeekActive, -1);
        }
    }

    /**
     * Playback pauses as soon as the user starts touch-scrolling.
     */
    @Override
    public void onTouchStateChanged(boolean scrolling) {
        if (nleController == null) {
            return;
        }
        this.scrolling = scrolling;
        if (scrolling) {
            nleController.pausePreview();
        }
    }

    /**
     * Shows a guide step at most once per install, remembered as one bit per step in the long
     * stored under "MusesImageGuideShowCountN". A step already seen passes on to the next queued
     * one. A read failure deletes the key and treats every step as unseen. The bit is stored
     * before showing, so a step counts as seen even when rootView is null.
     */
    private void showGuideView(long step) {
        PluginSettings settings = PluginSettings.getInstance(AppGlobals.appContext);
        long shownFlags;
        try {
            shownFlags = settings.getLong("MusesImageGuideShowCountN");
        } catch (Throwable e) {
            settings.remove("MusesImageGuideShowCountN");
            AcgLog2.error(TAG + "-showGuideView-getSp-", e);
            shownFlags = 0L;
        }
        int index = (int) step;
        // each guide step is shown only once, remembered as one bit
        long mask = 1 << index;
        if ((shownFlags & mask) > 0L) {
            if (pendingGuideSteps != null && pendingGuideSteps.size() > 0) {
                showGuideView(pendingGuideSteps.poll().intValue());
            }
            return;
        }
        // The bit is known to be clear here, so XOR sets it: step 5 gives mask 32, and flags
        // 0b010001 become 0b110001.
        long updatedFlags = shownFlags ^ mask;
        try {
            settings.putLong("MusesImageGuideShowCountN", updatedFlags);
        } catch (Throwable e) {
            AcgLog2.error(TAG + "-showGuideView-putSp-", e);
        }
        if (guidePopup == null) {
            guideView = View.inflate(this, R.layout.layout_muses_guide, null);
            guidePopup = new PopupWindow(guideView, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
            guidePopup.setOutsideTouchable(true);
            guidePopup.setFocusable(true);
            guideView.setOnClickListener(this);
        }
        ImageView guideImage = (ImageView) guideView.findViewById(R.id.guide_view);
        ((FrameLayout.LayoutParams) guideImage.getLayoutParams()).topMargin = guideTopMargin(index);
        guideImage.setImageLevel(index);
        if (rootView != null) {
            guidePopup.showAtLocation(rootView, Gravity.TOP, 0, 0);
        }
    }

    /**
     * Builds the music track from the downloaded file, starting at the start point chosen in
     * MusicHelper: 30000 ms of music with the start at 5000 ms plays file range 5000 to 30000 on
     * timeline 0 to 25000. The track id is fixed at 2000 and volume resets to 50.
     */
    private void applyAudioFile(MusesAudio audio, File file) {
        if (audio == null) {
            return;
        }
        AudioInfo info = new AudioInfo(1);
        info.file = file.getAbsolutePath();
        int totalDuration = Integer.parseInt("" + audio.getDuration());
        int startPos = info.innerStart = (int) MusicHelper.INSTANCE.getStartPosInMillis();
        info.innerEnd = totalDuration;
        int playDuration = info.duration = totalDuration - startPos;
        info.timelineStart = 0;
        info.timelineEnd = playDuration;
        info.musesResId = "" + audio.getAudioId();
        info.audioId = 2000;
        pendingAudio = info;
        musicVolume = 50;
    }

    /**
     * clearAll deselects every bean and drops a text or image selection. Otherwise selectedType
     * follows the bean's state, and the first other selected bean in the same list is deselected
     * and notified, returning before the bean itself is notified.
     */
    private void updateBeanSelection(TwoWayBean bean, boolean clearAll) {
        if (clearAll) {
            if (selectedType == SelectedType.TEXT || selectedType == SelectedType.IMAGE) {
                setSelectedType(SelectedType.NONE);
            }
            for (TwoWayBean other : textBeans) {
                other.setSelected(false);
            }
            for (TwoWayBean other : imageBeans) {
                other.setSelected(false);
            }
        } else if (bean.getItemType() == TwoWayBean.ITEM_TYPE.TEXT) {
            setSelectedType(bean.isSelected() ? SelectedType.TEXT : SelectedType.NONE);
            for (TwoWayBean other : textBeans) {
                if (other.isSelected() && other != bean) {
                    other.setSelected(false);
                    twoWayRecycler.notifyDataSetChanged(other, clearAll);
                    return;
                }
            }
        } else {
            setSelectedType(bean.isSelected() ? SelectedType.IMAGE : SelectedType.NONE);
            for (TwoWayBean other : imageBeans) {
                if (other.isSelected() && other != bean) {
                    other.setSelected(false);
                    twoWayRecycler.notifyDataSetChanged(other, clearAll);
                    return;
                }
            }
        }
        twoWayRecycler.notifyDataSetChanged(bean, clearAll);
    }

    /**
     * Deselecting a clip clears the selection only if no music, voice or sticker bean is still
     * selected, and the pop closes unless it belongs to music or a voice. Selecting a clip shows
     * its volume, or 0 when original sound is off.
     */
    @Override
    public void onRangeSelected(int index, boolean selected) {
        if (!selected) {
            if (pendingMusic == null && selectedVoice == null && twoWayRecycler.getSelectedBean() == null) {
                setSelectedType(SelectedType.NONE);
            }
            if (!voiceSeekActive && !videoSeekActive) {
                updateSeekBarVisibility(false, false, false, -1);
            }
            return;
        }
        if (musicBar != null) {
            musicBar.collapse();
        }
        showGuideView(1);
        setSelectedIndex(index);
        setSelectedType(SelectedType.VIDEO);
        MusessImageBean bean = images.get(index);
        updateSeekBarVisibility(true, false, false, originalSoundOn ? bean.getVolume() : 0);
    }

    @Override
    public void onTransitionClicked(int position, int duration, MusesTransition transition) {
        showTransitionPopup(position, duration, transition);
    }

    /**
     * Moves the timeline with the recording: a start at 3000 ms with 1200 ms elapsed shows 4200
     * ms.
     */
    @Override
    public void onRecordTick(long elapsed) {
        runOnUiThread(() -> {
            VideoRangeLayout rangeLayout = videoRangeLayout;
            if (rangeLayout != null) {
                rangeLayout.setProgress((int) elapsed + recordStartMillis);
            }
        });
    }

    /**
     * The new voice is placed at the current playhead, voices shorter than a second are then
     * dropped, and recording is disabled within one second's width of the end.
     */
    @Override
    public void onRecordFinished(SoundRecordingItem item) {
        isRecording = false;
        lastPopupTime = System.currentTimeMillis();
        runOnUiThread(() -> {
            lastScrollPosition = playheadPosition;
            int startMillis = (int) (videoRangeLayout.getCurrentMidProgress() * 1000);
            voiceBar.addVoiceRecord(startMillis, item, playheadPosition);
            removeShortVoices();
            if (playheadPosition >= MusicHelper.INSTANCE.getVideoViewLength() - videoRangeLayout.getDisPerSecond()) {
                setVoiceRecordEnabled(false);
            }
        });
    }

    @Override
    public void onOrderChanged(List<MusessImageBean> list) {
    }

    @Override
    public void onClose(List<MusessImageBean> list) {
    }

    @Override
    public void onProgressChanged(int progress) {
    }


    /**
     * Confirms text from the text pop. The sticker's config text takes the font id, or "" without
     * a font. A new entry with an empty drawable is deleted; an existing bean takes the new
     * drawable, label and font. Then the bean for this position is found or created with a 3000 ms
     * span from the old start or the playhead, e.g. 4200 to 7200.
     */
    @Override
    public void onConfirm(@Nullable TwoWayBean oldBean, @Nullable String drawable, @Nullable String text, @Nullable MusesFont musesFont, boolean isNew, int position) {
        hideEmojiInput();
        initStickerPadding();
        StickerViewBinder binder = stickerContainer.getTextSticker(position + "");
        if (binder != null) {
            binder.getConfig().text = musesFont == null ? "" : musesFont.getFontId() + "";
            binder.notifyListeners(false);
        }
        if (isNew) {
            if (TextUtils.isEmpty(drawable)) {// 删除
                deleteSelected();
                return;
            }
        } else {
            if (oldBean == null) {
                return;
            }
            oldBean.setUri(drawable);
            oldBean.setLabel(text);
            oldBean.setMaterial(musesFont);
            twoWayRecycler.notifyDataSetChanged(oldBean, false);
        }
        if (!TextUtils.isEmpty(drawable)) {
            TwoWayBean newBean = findBeanByIndex(position, TwoWayBean.ITEM_TYPE.TEXT);
            boolean isNewBeanText = false;
            if (newBean == null) {// 新插入
                newBean = new TwoWayBean();
                isNewBeanText = true;
            }
            newBean.setItemType(TwoWayBean.ITEM_TYPE.TEXT);
            newBean.setUri(drawable);
            long stid = oldBean == null ? currentProgressMillis : oldBean.getStartTime();
            // 总是给固定初始长度
            newBean.setStartTime(stid);
            newBean.setEndTime(stid + 3000);
            // The index is the list size at confirm time, so it can differ from the bean's
            // position.
            newBean.setIndex(textBeans.size());
            newBean.setLabel(text);
            newBean.setMaterial(musesFont);
            newBean.setPosition(position);
            AcgLog2.warn("MusesImageActivity", "start:" + newBean.getStartTime() + " end:" + newBean.getEndTime() + "   duration:" + videoDuration);
            if (isNewBeanText) {
                textBeans.add(newBean);
                twoWayRecycler.setData(textBeans, (int) videoRangeLayout.getRealWidth(), videoDuration,
                        TwoWayBean.ITEM_TYPE.TEXT);
            } else {
                twoWayRecycler.notifyDataSetChanged(newBean, false);
            }
            showGuideView(8);
        }
    }

    /**
     * A clip edge drag ended: ranges holds clip lengths in seconds, so 2.75 at rangeIndex sets
     * that clip to 2750 ms. The clips are reloaded, transitions reapplied from the timeline, and
     * the preview sought back to the current time. The pause and start pair always ends with
     * isPreviewing false and playback started, and onPlaybackError then reloads the music.
     */
    @Override
    public void onRangesChanged(float[] ranges, int rangeIndex, int operation) {
        if (ranges == null || ranges.length <= 0 || operation < 0 || rangeIndex < 0) {
            return;
        }
        dragging = false;
        if (operation == -1 || nleController == null || ranges == null || rangeIndex >= ranges.length) {
            return;
        }
        if (images == null || rangeIndex >= images.size()) {
            return;
        }
        long duration = (long) (ranges[rangeIndex] * 1000);
        MusessImageBean imageBean = images.get(rangeIndex);
        imageBean.setDuration(duration);
        if (!fromImagePicker) {
            draft.updateClip(imageBean.getClip());
        }
        for (int i = 0; i < ranges.length; i++) {
            nleController.setTransitionTime(i);
        }
        nleController.setImagesAndReload(images, pendingAudio, false, 0, true);
        for (int i = 0; i < ranges.length; i++) {
            nleController.applyTransition(i, videoRangeLayout.getTransitionAt(i));
        }
        if (!isPreviewing) {
            isPreviewing = true;
            nleController.pausePlayback();
        }
        nleController.seekTo2((int) currentProgressMillis);
        if (isPreviewing) {
            isPreviewing = false;
            nleController.startPlayback();
        }
        pingbackClick("video_track", "change_time");
        onPlaybackError();
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            trackPingback("bt_vep_order");
        }
    }

    @Override
    public void onPopVisibilityChanged(int visibility) {
        if (visibility == View.VISIBLE) {
            trackPingback("bt_vep_record");
        }
    }

    /**
     * Reopens the text or emoji pop to edit an existing bean.
     */
    @Override
    public void onBeanReplace(TwoWayBean bean, @NotNull TwoWayBean.ITEM_TYPE type) {
        if (type == TwoWayBean.ITEM_TYPE.TEXT) {
            charactersPopView.setVisibility(View.VISIBLE);
            charactersPopView.setBean(bean, bean.getPosition());
        } else {
            showEmojiList(bean);
        }
    }

    /**
     * For a selected bean the sticker is highlighted and the preview jumps to the nearer edge of
     * its span: span 2000 to 5000 at 4500 ms goes to 5000. progressState 0 lets that jump's first
     * progress update through.
     */
    @Override
    public void onBeanUpdated(TwoWayBean bean, boolean isRemoved) {
        updateBeanSelection(bean, isRemoved);
        if (isRemoved) {
            stickerContainer.setEditable(false);
            return;
        }
        if (bean == null || !bean.isSelected()) {
            stickerContainer.selectSticker(0, "");
        } else {
            if (bean.getItemType() == TwoWayBean.ITEM_TYPE.TEXT) {
                stickerContainer.selectTextSticker(bean.getPosition() + "");
            } else {
                stickerContainer.selectImageSticker(bean.getPosition() + "");
            }
            progressState = 0;
            // 自动跳转到两端
            nleController.seekTo2((int) (Math.abs(bean.getEndTime() - currentProgressMillis) > Math.abs(bean.getStartTime() - currentProgressMillis) ? bean.getStartTime() : bean.getEndTime()));
        }
    }

    /**
     * A new emoji gets the next free image position; an existing one keeps its position.
     */
    private void showEmojiList(TwoWayBean bean) {
        if (emojiPopView != null) {
            emojiPopView.setVisibility(View.VISIBLE);
            emojiPopView.setSelection(bean, bean == null ? nextFreeIndex(TwoWayBean.ITEM_TYPE.IMAGE) : bean.getPosition());
            trackPingback("bt_vep_emoji_list");
        }
    }

    @Override
    public void onItemTypeChanged(@NotNull TwoWayBean.ITEM_TYPE type) {
        // Fires for every type change. onAddItem is the one that opens the text or emoji
        // picker.
        trackPingback(type == TwoWayBean.ITEM_TYPE.TEXT ? "bt_vep_text_collection" : "bt_vep_emoji_collection");
    }

    /**
     * Sets what delete acts on and clears other selections. Delete is active for music only when
     * music is chosen, for a voice only when one is selected, and for a clip only when
     * selectedIndex is 0 or more. NONE changes only the delete button's state.
     */
    public void setSelectedType(SelectedType type) {
        selectedType = type;
        boolean deleteAble = (type == SelectedType.MUSIC && MusicHelper.INSTANCE.getAudioData() != null)
                || (type == SelectedType.VOICE && selectedVoice != null)
                || (type == SelectedType.TEXT)
                || (type == SelectedType.IMAGE)
                || (type == SelectedType.VIDEO && selectedIndex >= 0);
        deleteButton.setSelected(deleteAble);
        if (type == SelectedType.IMAGE) {
            musicBar.refresh();
            pendingMusic = null;
            videoRangeLayout.clearSelection();
            voiceBar.deselectAll();
            selectedVoice = null;
        }
        if (type == SelectedType.TEXT) {
            musicBar.refresh();
            pendingMusic = null;
            videoRangeLayout.clearSelection();
            voiceBar.deselectAll();
            selectedVoice = null;
        }
        if (type == SelectedType.VIDEO) {
            musicBar.refresh();
            pendingMusic = null;
            clearBeanSelection();
            voiceBar.deselectAll();
            selectedVoice = null;
        }
        if (type == SelectedType.VOICE) {
            musicBar.refresh();
            pendingMusic = null;
            videoRangeLayout.clearSelection();
            clearBeanSelection();
        }
        if (type == SelectedType.MUSIC) {
            setSelectedIndex(-1);
            videoRangeLayout.clearSelection();
            clearBeanSelection();
            voiceBar.deselectAll();
            selectedVoice = null;
        }
    }

    /**
     * Vertical offset of the guide image per step, mostly relative to the top area's measured
     * height; steps 8 and 9 use a fixed 120 dp and unknown steps the top area height.
     */
    private int guideTopMargin(int step) {
        if (step == 0) {
            return topLayHeight;
        } else if (step == 1) {
            return topLayHeight;
        } else if (step == 2) {
            return topLayHeight + DisplayUtils.dpToPxSafe(this, 2);
        } else if (step == 3) {
            return topLayHeight - DisplayUtils.dpToPxSafe(this, 10);
        } else if (step == 4) {
            return topLayHeight - DisplayUtils.dpToPxSafe(this, 10);
        } else if (step == 5) {
            return topLayHeight - DisplayUtils.dpToPxSafe(this, 10);
        } else if (step == 6) {
            return topLayHeight + DisplayUtils.dpToPxSafe(this, 5);
        } else if (step == 7) {
            return topLayHeight - DisplayUtils.dpToPxSafe(this, 10);
        } else if (step == 8) {
            return DisplayUtils.dpToPxSafe(this, 120);
        } else if (step == 9) {
            return DisplayUtils.dpToPxSafe(this, 120);
        } else if (step == 10) {
            return topLayHeight + DisplayUtils.dpToPxSafe(this, 25);
        }
        return topLayHeight;
    }

    /**
     * New text gets the next free text position; new emoji go through showEmojiList(null).
     */
    @Override
    public void onAddItem(@NotNull TwoWayBean.ITEM_TYPE type) {
        if (type == TwoWayBean.ITEM_TYPE.TEXT) {
            charactersPopView.setVisibility(View.VISIBLE);
            charactersPopView.setBean(null, nextFreeIndex(TwoWayBean.ITEM_TYPE.TEXT));
        } else {
            showEmojiList(null);
        }
        pingbackClick(type == TwoWayBean.ITEM_TYPE.TEXT
                ? "bt_vep_text_collection"
                : "bt_vep_emoji_collection", type == TwoWayBean.ITEM_TYPE.TEXT
                ? "add_text"
                : "add_emoji");
    }

    /**
     * A selected voice shows its own volume unless the recorder is open; otherwise the pop stays
     * only if it belongs to a clip or music.
     */
    @Override
    public void onVoiceSelected(VoiceInfo info) {
        selectedVoice = info;
        setSelectedType(SelectedType.VOICE);
        if (info != null && !voiceRecordPopView.isShown()) {
            updateSeekBarVisibility(false, false, true, selectedVoice.volume);
        } else {
            if (musicSeekActive || voiceSeekActive) {
                return;
            }
            updateSeekBarVisibility(false, false, false, -1);
        }
    }


    /**
     * Builds the keyboard helper once, registers this activity and calls its onPause; onResume and
     * onPause later swap the listener.
     */
    private void startKeyBoardListener() {
        if (keyboardListener == null) {
            keyboardListener = new KeyboardHelper(this);
            keyboardListener.addListener(this);
            keyboardListener.onPause();
        }
    }

    /**
     * Hides the keyboard and the text pop.
     */
    private void hideEmojiInput() {
        hideIME();
        if (charactersPopView != null && charactersPopView.getVisibility() == View.VISIBLE) {
            charactersPopView.setVisibility(View.GONE);
        }
    }

    private void hideEmojiPopup() {
        if (emojiPopView != null && emojiPopView.getVisibility() == View.VISIBLE) {
            emojiPopView.setVisibility(View.GONE);
        }
    }

    /**
     * The loading dialog is created once and reused.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = VideoEncodeDialog.newInstance(this, true);
            loadingDialog.setTip("正在加载...");
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog == null) {
            return;
        }
        loadingDialog.dismiss();
    }

    /**
     * Appends one image bean per clip wrapper, in order; it does not clear images first.
     */
    private void buildImageList() {
        if (clipWrappers == null || clipWrappers.size() == 0) {
            return;
        }
        for (int i = 0; i < clipWrappers.size(); i++) {
            DraftClip clip = clipWrappers.get(i).clip;
            MusessImageBean imageBean = new MusessImageBean(clip);
            images.add(imageBean);
        }
    }

    /**
     * Deletes whatever selectedType names, then always clears the selection.
     */
    private void deleteSelected() {
        // Deleting a clip reloads the controller, rebuilds the wrappers and recomputes the total
        // length; voices and sticker items starting at or after it are dropped. Clips of 3000 and
        // 2000 ms give 5000: an item at 5000 goes and one at 4999 stays. Removing the last clip
        // finishes the activity.
        if (selectedType == SelectedType.VIDEO) {
            if (images == null || selectedIndex < 0 || selectedIndex > images.size()) {
                return;
            }
            images.remove(selectedIndex);
            if (images.size() == 0) {
                finish();
                return;
            }
            try {
                for (int i = 0; i < clipWrappers.size() - 1; i++) {
                    nleController.setTransitionTime(i);
                }
            } catch (Throwable tr) {
                tr.printStackTrace();
            }
            nleController.setImagesAndReload(images, pendingAudio, true, selectedIndex, true);
            rebuildClips();
            List<VoiceInfo> lists = voiceBar.getVoiceLists();
            long totalDuration = 0;
            for (MusessImageBean bean : images) {
                totalDuration += bean.getDuration();
            }
            if (!CollectionUtils.isEmpty(lists)) {
                for (VoiceInfo voiceInfo : lists) {
                    if (voiceInfo.startMillis >= totalDuration) {
                        voiceBar.removeVoice(voiceInfo);
                    }
                }
            }
            if (!CollectionUtils.isEmpty(textBeans)) {
                Iterator<TwoWayBean> iterator = textBeans.iterator();
                while (iterator.hasNext()) {
                    TwoWayBean bean = iterator.next();
                    if (bean.getStartTime() >= totalDuration) {
                        iterator.remove();
                    }
                }
            }
            if (!CollectionUtils.isEmpty(imageBeans)) {
                Iterator<TwoWayBean> iterator = imageBeans.iterator();
                while (iterator.hasNext()) {
                    TwoWayBean bean = iterator.next();
                    if (bean.getStartTime() >= totalDuration) {
                        iterator.remove();
                    }
                }
            }
            updateSeekBarVisibility(false, voiceSeekActive, videoSeekActive, -1);
        } else if (selectedType == SelectedType.TEXT || selectedType == SelectedType.IMAGE) {
            // A sticker item is removed from the container and the controller by its position,
            // then from the two-way list.
            if (nleController != null && twoWayRecycler.getSelectedBean() != null) {
                int position = twoWayRecycler.getSelectedBean().getPosition();
                if (selectedType == SelectedType.TEXT) {
                    stickerContainer.removeTextSticker(position + "");
                } else {
                    stickerContainer.removeImageSticker(position + "");
                }
                nleController.removeEffect(position, selectedType == SelectedType.TEXT ? TwoWayBean.ITEM_TYPE.TEXT : TwoWayBean.ITEM_TYPE.IMAGE);
            }
            twoWayRecycler.removeItem();
        } else if (selectedType == SelectedType.VOICE && selectedVoice != null) {
            nleController.removeOverlay(selectedVoice.identifyCode);
            voiceBar.removeVoice(selectedVoice);
            updateSeekBarVisibility(musicSeekActive, voiceSeekActive, false, -1);
        } else if (selectedType == SelectedType.MUSIC && MusicHelper.INSTANCE.getAudioData() != null) {
            // Clearing the music and calling onPlaybackError makes loadMusicAudio find no music
            // and clear the track.
            MusicHelper.INSTANCE.setMusesAudioData(null);
            onPlaybackError();
            updateSeekBarVisibility(musicSeekActive, false, videoSeekActive, -1);
        }
        setSelectedType(SelectedType.NONE);

    }

    /**
     * Drops voices shorter than 1000 ms from both the bar's views and its list; an empty list
     * shows the bar's background again.
     */
    private void removeShortVoices() {
        if (voiceBar == null || voiceBar.getVoiceLists() == null) {
            return;
        }
        Iterator<VoiceInfo> iterator = voiceBar.getVoiceLists().iterator();
        while (iterator.hasNext()) {
            VoiceInfo voiceInfo = iterator.next();
            if (voiceInfo.duration < 1000) {
                ItemMusesVoiceBar musesVoiceBar = voiceInfo.voiceBarView;
                voiceBar.removeView(musesVoiceBar);
                iterator.remove();
            }
        }
        if (voiceBar.getVoiceLists().isEmpty()) {
            voiceBar.setBgVisit(true);
        }
    }

    /**
     * Closes every pop before export, stopping music preview and any recording.
     */
    private void hideAllPopups() {
        hideEmojiInput();
        hideEmojiPopup();
        if (MusicHelper.INSTANCE.isPlaying()) {
            if (musicPopView != null) {
                musicPopView.refreshSelection();
            }
            onPlaybackStopped();
        }
        if (isRecording) {
            cancelVoiceRecord();
        }
        if (volumePopView != null) {
            volumePopView.setVisibility(View.GONE);
        }
        if (transitionPopView != null) {
            transitionPopView.setVisibility(View.GONE);
        }
    }

    private void initStickerPadding() {
        if (stickerPaddingPx == 0) {
            stickerPaddingPx = DisplayUtils.dpToPxSafe(AppGlobals.appContext, 20);
        }
    }

    private void cancelVoiceRecord() {
        if (voiceRecordPopView == null) {
            return;
        }
        voiceRecordPopView.resetRecord();
    }

    private void setVoiceControlsEnabled(boolean enabled) {
        setVoiceRecordEnabled(enabled);
    }

    /**
     * The first flag is the one onRangeSelected sets for a clip, the second the one onStateChanged
     * sets for music, and the third the one onVoiceSelected sets for a voice. The pop shows when
     * any is set, and progressValue is applied only then.
     */
    private void updateSeekBarVisibility(boolean musicActive, boolean voiceActive, boolean videoActive, int progressValue) {
        if (volumePopView == null) {
            return;
        }
        musicSeekActive = musicActive;
        voiceSeekActive = voiceActive;
        videoSeekActive = videoActive;
        boolean visible = musicActive || voiceActive || videoActive;
        if (visible) {
            volumePopView.setSeekBarProgress(progressValue);
        }
        volumePopView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Selects the bean at a position, marking and notifying it before updating the selection type;
     * no match does nothing. selected false clears every bean selection.
     */
    public void selectItem(int position, TwoWayBean.ITEM_TYPE type, boolean selected) {
        if (selected) {
            if (type == TwoWayBean.ITEM_TYPE.TEXT) {
                if (CollectionUtils.isEmpty(textBeans)) {
                    return;
                }
                for (TwoWayBean ss : textBeans) {
                    if (ss.getPosition() == position) {
                        ss.setSelected(true);
                        twoWayRecycler.notifyDataSetChanged(ss, false);
                        updateBeanSelection(ss, false);
                        return;
                    }
                }
            } else {
                if (CollectionUtils.isEmpty(imageBeans)) {
                    return;
                }
                for (TwoWayBean ss : imageBeans) {
                    if (ss.getPosition() == position) {
                        ss.setSelected(true);
                        twoWayRecycler.notifyDataSetChanged(ss, false);
                        updateBeanSelection(ss, false);
                        return;
                    }
                }
            }
        } else {
            updateBeanSelection(null, true);
        }
    }


    /**
     * Live preview of an emoji sticker keyed by position, created at the playhead for 3000 ms,
     * centred at scale 1; a null sticker resets the existing one's image.
     */
    @Override
    public void onSelectionChanged(@Nullable TwoWayBean oldBean, @Nullable StickerItem sticker, boolean isNew, int position) {
        StickerViewBinder binder = stickerContainer.getImageSticker(position + "");
        if (sticker != null) {
            if (binder == null) {
                StickerConfig config = new ImageSticker(position + "");
                config.endTime = (config.startTime = currentProgressMillis) + 3000L;
                config.positionX = stickerContainer.getWidth() / 2;
                config.positionY = stickerContainer.getHeight() / 2;
                config.scale = 1.0F;
                binder = stickerContainer.addImageSticker(config, "" + sticker.getLocalPath());
            } else {
                binder.setSource(sticker.getLocalPath());
            }
            binder.notifyListeners(true);
        } else {
            if (binder != null) {
                binder.resetImage();
            }
        }
    }

    /**
     * Confirms an emoji. The sticker id goes into the config text, or "" when none. A changed
     * sticker with no old bean deletes the selection. Otherwise the bean for this position is
     * found or created with a 3000 ms span from the old start or the playhead.
     */
    @Override
    public void onConfirm(@Nullable TwoWayBean oldBean, @Nullable StickerItem sticker, boolean isNew, int position) {
        hideEmojiPopup();
        StickerViewBinder binder = stickerContainer.getImageSticker(position + "");
        if (binder != null) {
            binder.getConfig().text = sticker == null ? "" : sticker.getStickerId() + "";
            binder.notifyListeners(false);
        }
        TwoWayBean newBean;
        if (sticker != null && !isNew) {
            if (oldBean == null) {// 删除
                deleteSelected();
                return;
            }
            oldBean.setUri(TextUtils.isEmpty(sticker.getLocalPath()) ? "" : sticker.getLocalPath());
            oldBean.setResource(sticker);
            twoWayRecycler.notifyDataSetChanged(oldBean, false);
        }
        if (sticker != null) {
            newBean = findBeanByIndex(position, TwoWayBean.ITEM_TYPE.IMAGE);
            boolean isNewBeanText = false;
            if (newBean == null) {// 新插入
                newBean = new TwoWayBean();
                isNewBeanText = true;
            }
            newBean.setItemType(TwoWayBean.ITEM_TYPE.IMAGE);
            newBean.setUri(TextUtils.isEmpty(sticker.getLocalPath()) ? "" : sticker.getLocalPath());
            long stid = oldBean == null ? currentProgressMillis : oldBean.getStartTime();
            // 总是给固定初始长度
            newBean.setStartTime(stid);
            newBean.setEndTime(stid + 3000);
            newBean.setIndex(imageBeans.size());
            newBean.setResource(sticker);
            newBean.setPosition(position);
            if (isNewBeanText) {
                imageBeans.add(newBean);
                twoWayRecycler.setData(imageBeans, (int) videoRangeLayout.getRealWidth(), videoDuration,
                        TwoWayBean.ITEM_TYPE.IMAGE);
            } else {
                twoWayRecycler.notifyDataSetChanged(newBean, false);
            }
        }
        if (binder != null) {
            StickerConfig config = binder.getConfig();
            if (nleController != null && config != null) {
                config.getBitmap();
            }
            binder.notifyListeners(false);
        }
        if (sticker != null) {
            showGuideView(9);
        }
    }


    /**
     * Writes the bitmap as PNG, where the quality argument is ignored, to dir/fileName and returns
     * that path; errors are only printed, so the path comes back even if nothing was written.
     */
    public static String saveBitmap(Context context, String dir, String fileName, Bitmap b) {
        String jpegName = dir + File.separator + fileName;
        File file = new File(jpegName);
        ensureParentDir(file);
        try (FileOutputStream fout = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, fout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getPath();
    }

    /**
     * Returns true only when the file already exists; otherwise it creates the missing parent
     * directories and returns false.
     */
    private static boolean ensureParentDir(File outFile) {
        if (outFile.exists()) {
            return true;
        }
        File file = outFile.getParentFile();
        if (!file.exists()) {
            file.mkdirs();
        }
        return false;
    }

    /**
     * If a guide is showing, every step is queued behind it; otherwise the first shows now and the
     * rest are queued. [4, 0, 5] shows 4, then 0 and 5 on later taps, skipping any already seen.
     */
    private void showGuideSteps(int[] steps) {
        if (steps == null || steps.length == 0) {
            return;
        }
        if (guidePopup != null && guidePopup.isShowing()) {
            if (pendingGuideSteps == null) {
                pendingGuideSteps = new ArrayDeque<>();
            }
            for (Integer step : steps) {
                pendingGuideSteps.offer(step);
            }
            return;
        }
        if (steps.length > 1) {
            if (pendingGuideSteps == null) {
                pendingGuideSteps = new ArrayDeque<>();
            }
            for (int i = 1; i < steps.length; i++) {
                pendingGuideSteps.offer(steps[i]);
            }
        }
        showGuideView(steps[0]);
    }

    /**
     * Guide step 5, posted 500 ms after the last scroll by onScrollChanged.
     */
    Runnable delayedProgressTask = () -> showGuideView(5L);

    /**
     * Choosing a music resource pauses the video preview unless it is at position 0.
     */
    @Override
    public void onResourceChanged(@Nullable MusesAudio audio) {
        if (audio != null) {
            if (nleController != null && nleController.getPlayPosition2() != 0) {
                nleController.pausePreview();
            }
        }
    }

}
