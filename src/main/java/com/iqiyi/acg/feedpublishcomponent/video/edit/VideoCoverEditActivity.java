/*
 * Lets the user pick a video cover, either by scrubbing a strip of frame thumbnails or by choosing
 * a gallery image, then crop or zoom it and return it to the caller. onCreate binds the views,
 * reads the earlier CoverEditInfo and trim range from the intent, and opens the video in an
 * NleController. When the player reports the duration, six evenly spaced frames are requested and
 * fill the strip through getFrameImageResult, and then scrolling is turned on. Scrolling converts
 * a pixel offset into a time and seeks there; when scrolling stops, one frame at that time is
 * extracted. Confirming saves the crop and returns its path and a new CoverEditInfo.
 */
package com.iqiyi.acg.feedpublishcomponent.video.edit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.march.March;
import com.iqiyi.acg.runtime.animation.RPageRegistry;
import com.iqiyi.acg.runtime.basemodules.DeviceInfo;
import com.iqiyi.acg.runtime.basemodules.PingbackSender;
import com.iqiyi.acg.runtime.baseutils.AcgLog2;
import com.iqiyi.acg.runtime.baseutils.BitmapFileSaver;
import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.common.ClipImageView;
import com.iqiyi.commonwidget.common.ScrollableLayoutManager;
import com.iqiyi.dataloader.beans.imagepicker.ImageItem;
import com.iqiyi.acg.feedpublishcomponent.video.edit.FrameImageModel;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.nle_editengine.editengine.EditEngine_Enum;
import com.velreren.baselib.utils.app.IntentExtras;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VideoCoverEditActivity extends NleBaseActivity
        implements View.OnClickListener, ClipImageView.ClipListener {

    private String TAG = VideoCoverEditActivity.class.getSimpleName();
    /**
     * The time chosen by scrolling, in the same unit as videoDuration. It is clamped to the range
     * 0 to videoDuration before a frame is extracted.
     */
    private int seekPosition = 0;

    CoverPreviewBarAdapter previewAdapter;

    View  backButton;
    RelativeLayout coverContainer;
    ClipImageView coverImage;
    View  confirmButton;
    View  reselectButton;

    RecyclerView frameRecyclerView;
    View  frameIndicator;
    ScrollableLayoutManager layoutManager;

    private int videoDuration;
    /**
     * Pixel width on the strip that covers the whole video. It stays 0 until six thumbnails are
     * loaded, and while it is 0 scrolling does not seek.
     */
    private int scrollRange;
    /**
     * Trim bounds from the intent, or -1 when absent. videoDurationUpdate turns negative values
     * into 0 and the full duration.
     */
    private int rangeStart;
    private int rangeEnd;
    private FrameImageModel currentFrame;
    /**
     * True while the cover is a video frame and false after a gallery image is picked. It decides
     * which fields confirmCover fills and whether matrix changes move the video rect.
     */
    private boolean hasNewImage;

    private CoverEditInfo editInfo;

    private long resumeTimeMillis;

    private float scaleRatio = 1.0f;

    PingbackSender pingbackHelper;

    /**
     * Saves the current crop and returns it to the caller. If there is no current frame, no
     * bitmap, or the save fails, no result is set and the screen simply closes.
     */
    private void confirmCover() {
        if (currentFrame != null && coverImage != null) {
            Bitmap croppedBmp = coverImage.getClipBitmap();
            if (croppedBmp != null && !croppedBmp.isRecycled()) {
                File coverPicFile = BitmapFileSaver.saveBitmap(this, croppedBmp);

                if (coverPicFile != null) {
                    CoverEditInfo newInfo = new CoverEditInfo();
                    newInfo.isVideoFrame = hasNewImage;
                    // A video-frame cover records its time and no source path. A picked image
                    // records its path and time 0, so reopening the editor can reload the source
                    // image.
                    newInfo.duration = hasNewImage ? seekPosition : 0;
                    // The nine matrix values are copied into the array, so onMatrixInit can
                    // restore the zoom and pan later.
                    coverImage.getScaleMatrix().getValues(newInfo.scaleMatrix);
                    newInfo.originPath = hasNewImage ? null : currentFrame.localPath;
                    newInfo.localPath = coverPicFile.getAbsolutePath();
                    newInfo.originWidth = currentFrame.mWidth;
                    newInfo.originHeight = currentFrame.mHeight;

                    Intent data = new Intent();
                    data.putExtra("edit_conver_path", newInfo.localPath);
					data.putExtra("edit_cover_info", newInfo);
                    setResult(RESULT_OK, data);
                }
            }
        }
        finish();
    }

    private void initNlePlayer() {
        VideoConfig config = NleController.createProject(filePath);
        VideoConfig.VideoSize size;
        boolean isLandscape;
        // Only a video that is strictly wider than it is tall counts as landscape. A square video,
        // a missing size or a null config is treated as portrait.
        if (config == null || (size = config.videoSize) == null || size.width <= size.height) {
            isLandscape = false;
        } else {
            isLandscape = true;
        }
        EncodeOptions options = new EncodeOptions();
        // Video and audio output are both off, because this screen only previews the video and
        // grabs frames from it.
        options.setVideoEnabled(false);
        options.setAudioEnabled(false);
        options.setScaleMode(isLandscape
                ? EditEngine_Enum.PictureScaleMode.KeepRatio
                : EditEngine_Enum.PictureScaleMode.KeepRatioClipped);
        NleController controller = new NleController(this, coverContainer, options);
        this.nleController = controller;
        String path = filePath;
        // A bound of 0 or less means the whole clip, so start is 0 and end is -1.
        int start = rangeStart > 0 ? rangeStart : 0;

		int end;
        if (rangeEnd > 0) {
            end = rangeEnd;
		} else {
	        end = -1;
        }
        controller.loadVideoWithSize(path, false, false, start, end);
    }

    /**
     * The strip starts with scrolling off, and addFrameToPreview turns it on once six thumbnails
     * exist.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initList() {
        frameRecyclerView = findViewById(R.id.frame_preview_list);
        layoutManager = new ScrollableLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        layoutManager.setScrollEnabled(false);
        frameRecyclerView.setLayoutManager(layoutManager);

        previewAdapter = new CoverPreviewBarAdapter(this);
        frameRecyclerView.setAdapter(previewAdapter);

        frameRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // Running total of horizontal scroll in pixels. RecyclerView reports only deltas, so
            // this sum is the only record of the strip position.
            private int scrollOffset = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, the chosen time is clamped, one frame is requested at that
                // time, and playback is restored. The frame comes back through
                // getFrameImageResult.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (nleController != null) {
                        if (seekPosition < 0) {
                            seekPosition = 0;
                        }
                        if (seekPosition > videoDuration) {
                            seekPosition = videoDuration;
                        }
                        int[] extractPositions = new int[]{seekPosition};
                        nleController.extractFrames(extractPositions, 0, 0);
                        nleController.restorePlayback();
						AcgLog2.verbose(TAG, "seek end, mCurrentSeekPos ==> " + seekPosition);
						AcgLog2.verbose(TAG, "mDuration ==> " + videoDuration);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
				// Scroll events that arrive before the strip is ready, while scrollRange is 0, are
				// ignored.
				if (scrollRange > 0) {
					if (nleController != null) {
						// The indicator is turned off in initData when an earlier cover is
						// restored, and it is turned back on at the first scroll that seeks.
						if (frameIndicator.isEnabled() == false) {
							frameIndicator.setEnabled(true);
						}
						scrollOffset += dx;
						seekPosition = offsetToPosition(scrollOffset);
						nleController.seekTo(seekPosition);
						// The cover image stays hidden while seeking and is shown again in
						// showFrame when a frame arrives.
						coverImage.setImageVisibility(false);
						AcgLog2.verbose(TAG, "seeking, mCurrentSeekPos ==> " + seekPosition);
					}
				}
            }
        });

        frameRecyclerView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Playback pauses on touch down, before the drag moves the strip. Returning false
                // lets the RecyclerView still handle the gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (layoutManager != null && layoutManager.canScrollHorizontally()) {
                        if (nleController != null) {
                            nleController.pausePlayback();
                            // pingback
                            trackClick("mkfeed", "hdmk0110", "cover_swipe");
                        }
                    }
                }
                return false;
            }
        });
    }

    /**
     * Maps strip pixels to video time linearly, as offset / scrollRange * videoDuration. For
     * example, with scrollRange 990 px and videoDuration 30000, an offset of 330 gives 10000.
     * Float division keeps small offsets from being cut to 0.
     */
    private int offsetToPosition(int offset) {
        if (scrollRange <= 0) {
            return 0;
        }
        return (int)((float) offset / scrollRange * videoDuration);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cover_edit_btn_back) {
            trackClick("mkfeed", "hdmk0110", "cover_back");
            finish();
        } else if (view.getId() == R.id.cover_confirm) {
            // pingback
            trackClick("mkfeed", "hdmk0110", "cover_use");
            confirmCover();
        } else if (view.getId() == R.id.cover_reselect) {
            // pingback
            trackClick("mkfeed", "hdmk0110", "cover_reuploud");
            openImagePicker();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover_edit);
        getSwipeBackLayout().setEnableGesture(false);

        // The order matters. initView binds the views that initData disables and loads into.
        // initNlePlayer needs coverContainer and the range that initData reads.
        initView();
        initData();
        initNlePlayer();

        // pingback
        trackPageView("mkfeed");
    }

    @Override
    public void videoDurationUpdate(int duration) {
        super.videoDurationUpdate(duration);
        if (videoDuration == 0) { // only the first reported duration is used
            this.videoDuration = duration;
            if (rangeStart < 0)
                rangeStart = 0;
            if (rangeEnd < 0)
                rangeEnd = duration;
            // The six sample points cover the full duration; rangeStart is passed in but does not
            // change them.
            int[] extractPositions = buildSeekPoints(this.videoDuration, rangeStart);
            nleController.extractFrames(extractPositions, 0, 0);
        }
    }

    /**
     * Returns six evenly spaced times from 0 to just before the end; for 10000 they are 0, 2000,
     * 4000, 6000, 8000 and 9999. The last point is pulled back by one. A duration of 0 or less
     * gives only time 0. The product videoDurationMS * i is int math, so a duration above about
     * 429 million overflows.
     */
    private int[] buildSeekPoints(int videoDurationMS, int currentPlayTimeMS) {
        if (videoDurationMS <= 0) {
            return new int[]{0};
        }
        int size = 6;
        int[] pts = new int[size];
        for (int i = 0; i < size; i++) {
            pts[i] = videoDurationMS * i / (size-1);
        }
        pts[size-1] -= 1;
        return pts;
    }

    @Override
    public void getFrameImageResult(FrameImageModel image) {
        if (null != image && null != image.mBitmap && !image.mBitmap.isRecycled()) {
            // A frame flagged mSignalFrame replaces the cover. The reset flag passed with it is
            // true whenever the current cover is not a video frame. Any other frame goes into the
            // strip.
            if (image.mSignalFrame) {
                showFrame(image, !hasNewImage);
            } else {
                addFrameToPreview(image);
            }
        }
        // Runs only while scaleRatio is still 1. A frame whose height/width is at least 0.5625 is
        // fitted to the screen width; a wider one is fitted to a box of screen width and height
        // 0.5625 × screen width. On a 1080-wide screen, a 1920x1080 frame gives 1080/1920 =
        // 0.5625, and a 1920x800 frame gives 607.5/800 ≈ 0.76.
        if (scaleRatio == 1f && image != null && image.mBitmap != null) {
            if ((float) image.mHeight / image.mWidth >= 0.5625) {
                scaleRatio = (float) DisplayUtils.getScreenWidth(this) / image.mWidth;
            } else {
                scaleRatio = (float) (DisplayUtils.getScreenWidth(this) * 0.5625) / image.mHeight;
            }

        }
    }

    void initData() {
        pingbackHelper = new PingbackSender();
        // When there is an earlier cover, the indicator starts disabled. If that cover was a
        // picked image, it is reloaded from its source path at its original size.
        editInfo = (CoverEditInfo) IntentExtras.getSerializableExtra(getIntent(), "edit_cover_info");
        // A value of -1 marks a bound that was not supplied.
        rangeStart = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_START", -1);
        rangeEnd = IntentExtras.getInt(getIntent().getExtras(), "VIDEO_RANGE_END", -1);
        if (editInfo != null) {
            frameIndicator.setEnabled(false);
            if (isOriginalImage()) {
                coverImage.setLargeImageUri(Uri.parse("file:///" + editInfo.originPath), editInfo.originWidth, editInfo.originHeight);
            }
        }
    }

    void initView() {
        backButton = findViewById(R.id.cover_edit_btn_back);
        backButton.setOnClickListener(this);

        coverContainer = findViewById(R.id.cover_container);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) coverContainer.getLayoutParams();

        coverImage = findViewById(R.id.final_cover);
        coverImage.setClipImageListener(this);

        initList();

        frameIndicator = findViewById(R.id.frame_list_indicator);

        confirmButton = findViewById(R.id.cover_confirm);
        confirmButton.setOnClickListener(this);
        reselectButton = findViewById(R.id.cover_reselect);
        reselectButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1006 with result code 1004 is handled, and the first selected image
        // becomes the cover. onMatrixChanged runs before hasNewImage is cleared. So if the cover
        // was a video frame, the player rect is updated one last time from the new image's bounds.
        if (requestCode == 1006 && resultCode == 1004) {
            List<ImageItem> list = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
            if (!CollectionUtils.isEmpty(list)) {
                ImageItem i = list.get(0);
                currentFrame = new FrameImageModel(i.path, i.width, i.height);
                showOriginalImage(i.path, i.width, i.height);
                coverImage.setImageVisibility(true);
                onMatrixChanged(coverImage.getScaleMatrix());
                hasNewImage = false;
            }
        }
    }

    /**
     * Asks the image picker component for exactly one image and passes along its pingback page,
     * block and seat prefix.
     */
    private void openImagePicker(){
        March.newRequest("ImagePickerComponent", this, "action_append")
            .extra("maxSelection", 1)
            .extra("extra_is_append_pic", true)
            .extra("extra_multi_mode", false)
            .extra("extra_pingback_rpage", "mkfeed")
            .extra("extra_pingback_block", "2700101")
            .extra("extra_pingback_rseat_prefix", "mkfeed_")
            .extra("key_camera_mode", 2)
            .extra("key_route_page", 2)
            .build().execute();
    }

    /**
     * Reports the seconds since the last onResume on every pause. Integer division drops the
     * fraction, so 2999 ms counts as 2.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // pingback
        trackStayTime("mkfeed", (System.currentTimeMillis() - resumeTimeMillis)/1000L);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onPlayerStop() {
        super.onPlayerStop();
    }

    /**
     * True only for a saved cover that came from a picked image and still has a source path.
     */
    private boolean isOriginalImage() {
        return editInfo != null && !editInfo.isVideoFrame &&!TextUtils.isEmpty(editInfo.originPath);
    }

    private void showOriginalImage(String path, int w, int h) {
        coverImage.setLargeImageUri(Uri.parse("file:///" + path), w, h);
    }

    /**
     * Marks the cover as a video frame and shows it, which undoes the hiding done while seeking.
     */
    private void showFrame(FrameImageModel frame, boolean reset) {
        hasNewImage = true;
        currentFrame = frame;
        coverImage.setImageBitmap(frame.mBitmap, reset);
        coverImage.setImageVisibility(true);
    }

    void addFrameToPreview(FrameImageModel frame) {
		// When there is no earlier cover, the thumbnail at time 0 also becomes the first cover.
		if (frame.mPts == 0 && editInfo == null) {
			showFrame(frame, true);
		}
		if (previewAdapter != null) {
			// The strip holds at most six thumbnails, matching the six points from
			// buildSeekPoints; later non-single frames are dropped.
			if (previewAdapter.getItemCount() < 6) {
				previewAdapter.addKeyFrame(frame);
			}
			// Because scrollRange is 0 only until this block first sets it, the block runs once.
			// The range is six thumbnails of 55 dp, which is 330 dp, or 990 px at density 3.
			if (previewAdapter.getItemCount() == 6 && scrollRange == 0) {
				if (layoutManager != null) {
					layoutManager.setScrollEnabled(true);
					scrollRange = DisplayUtils.dpToPxSafe(this, previewAdapter.getItemCount() * 55);
				}
				// A saved video-frame cover is restored by extracting its frame at the saved time
				// and setting seekPosition to that time. The strip itself is not scrolled to it.
				if (frameRecyclerView != null && editInfo != null && editInfo.isVideoFrame) {
					nleController.extractFrames(new int[]{editInfo.duration}, 0, 0);
					seekPosition = editInfo.duration;
				}
			}
		}
	}

	@Override
    public void onMatrixInit(Matrix matrix) {
	    // Reapplies a saved crop matrix when the view sets up its matrix. The length check skips
	    // any array that does not hold nine values.
	    if (editInfo != null && editInfo.scaleMatrix != null && editInfo.scaleMatrix.length == 9) {
	        coverImage.setScaleMatrix(editInfo.scaleMatrix);
        }
    }

    @Override
    public void onMatrixChanged(Matrix matrix) {
        // While the cover is a video frame, the player picture is placed at the image's on-screen
        // bounds, rounded to whole pixels, so the video follows each zoom or pan.
        if (hasNewImage) {
            RectF rect = coverImage.getMatrixRectF();
            Rect rawVideoSize = new Rect(Math.round(rect.left), Math.round(rect.top), Math.round(rect.right), Math.round(rect.bottom));
            if (nleController != null) {
                nleController.setVideoRect(rawVideoSize);
            }
        }
    }

    public void trackPageView(String rpage) {
        // Every tracker does nothing until initData creates pingbackHelper; onCreate calls
        // trackPageView only after initData has run.
        if(pingbackHelper == null){
            return;
        }
        pingbackHelper.sendPingback(DeviceInfo.getHttpCommonParams(),
                RPageRegistry.rpageValue,rpage,
                "",
                "",
                "");
    }

    public void trackClick(String rpage, String block, String rSeat) {
        if(pingbackHelper == null){
            return;
        }

        pingbackHelper.sendPingback(pingbackHelper.buildBasePingbackParams(this),
                RPageRegistry.clickType,rpage,block,rSeat,"");

    }

    public void trackStayTime(String rpage, long stayTimeSec) {
        if(pingbackHelper == null){
            return;
        }

        Map<String, String> params = pingbackHelper.buildBasePingbackParams(this);
        // A null base map is replaced with an empty one, so the three fields below can still be
        // sent.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("zdy", "communitytm");
        params.put("mtm", "" + stayTimeSec);
        params.put("rpage", rpage);
        pingbackHelper.sendSearchPingback(params);
    }
}
