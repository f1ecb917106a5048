/*
 * Screen where the user picks one local video for a feed post. onCreate turns on the camera tile,
 * builds a four-column grid and starts a VideoDataSource once storage write permission is held,
 * asking for it first when it is not; onVideoLoaded then shows the first folder's videos through a
 * VideoRecyclerAdapter. A tile tap stores the choice in VideoPickerManager, and the next button
 * reads it back, checks its duration and that NleController can build a project, then opens
 * VideoEditActivity with the path. The camera tile asks for camera and audio permission before
 * opening VideoRecordActivity, and onDestroy clears drafts and the shared picker state.
 */
package com.iqiyi.acg.feedpublishcomponent.videofeed;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.iqiyi.acg.api.PluginSettings;
import com.iqiyi.acg.basewidget.CartoonDialogDefault;
import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.longfeed.release.PublishDraftState;
import com.iqiyi.acg.feedpublishcomponent.video.AudioFocusHelper;
import com.iqiyi.acg.feedpublishcomponent.video.VideoEditActivity;
import com.iqiyi.acg.feedpublishcomponent.video.edit.NleController;
import com.iqiyi.acg.feedpublishcomponent.video.record.VideoRecordActivity;
import com.iqiyi.acg.permission.AcgPermission;
import com.iqiyi.acg.permission.PermissionRequest2;
import com.iqiyi.acg.permission.callback.PermissionCallback;
import com.iqiyi.acg.monitor.report.stat.PingbackManager2;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.acg.runtime.baseutils.ToastHelper;
import com.iqiyi.acg.runtime.PageInfoCache;
import com.iqiyi.acg.runtime.event.ValueHolder;
import com.iqiyi.commonwidget.detail.utils.GridLayoutManagerWorkaround;
import com.iqiyi.dataloader.beans.videopicker.VideoFolder;
import com.iqiyi.dataloader.beans.videopicker.VideoItem;
import com.iqiyi.muses.model.VideoConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频选择Activity
 */
public class VideoPickerActivity extends AcgBaseCompatMvpActivity<VideoPickerPresenter>
        implements VideoDataSource.OnVideoLoadedListener, VideoRecyclerAdapter.OnVideoItemClickListener, View.OnClickListener {
    private TextView mNextTv;
    private RecyclerView mRecyclerView;
    private VideoRecyclerAdapter mVideoRecyclerAdapter;
    private AudioFocusHelper mAudioController;
    /**
     * Request code matched in onRequestPermissionsResult to resume loading after the storage
     * prompt.
     */
    public static final int REQUEST_PERMISSION_STORAGE = 1;

    @Override
    public String getOriginRpage() {
        return "videoselect";
    }

    @Override
    public VideoPickerPresenter getPresenter() {
        return new VideoPickerPresenter();
    }

    /**
     * Only write-external-storage is checked; loading waits on it.
     */
    private boolean checkPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        return true;
    }

    /**
     * An empty path shows a toast and opens nothing; otherwise the path travels to the editor as
     * the "edit_file_path" extra.
     */
    private void goVideoCutActivity(String path) {
        if (TextUtils.isEmpty(path)) {
            ToastHelper.showToast(this, "该路径视频不存在~");
            return;
        }
        Intent intent = new Intent(this, VideoEditActivity.class);
        intent.putExtra("edit_file_path", path);
        startActivity(intent);
    }

    private void initView() {
        mNextTv = (TextView) findViewById(R.id.actionBar_tv_action);
        ImageButton backConfigAlbum = (ImageButton) findViewById(R.id.iv_back_read_comment_horizontal);

        mNextTv.setOnClickListener(this);
        backConfigAlbum.setOnClickListener(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.rl_video_list);
        // The grid has four columns; each tile's height comes from the adapter's own width
        // calculation.
        mRecyclerView.setLayoutManager(new GridLayoutManagerWorkaround(this, 4));
        // A 1dp inset on every side of each tile, so neighbouring tiles end up 2dp apart.
        mRecyclerView.addItemDecoration(new GridSpacingDecoration(DisplayUtils.dpToPxSafe(this, 1.0F)));
    }

    /**
     * Sends a click pingback of type "20" tagged with this page's id and rpage.
     */
    private void pingbackClick(String block, String rseat) {
        PingbackManager2.PingbackBuilder pingbackBuilder = PingbackManager2.getInstance().newBuilder();
        pingbackBuilder.setBlock(block);
        pingbackBuilder.setPageId(PageInfoCache.getPageId(this));
        pingbackBuilder.setRpage(getOriginRpage());
        pingbackBuilder.setRseat(rseat);
        pingbackBuilder.sendWithType("20");
    }

    /**
     * Writes the "video_feed_duration_change" flag only the first time; the contains check keeps
     * later visits from rewriting it.
     */
    private void showDurationChageToast() {
        boolean contains = PluginSettings.getInstance(VideoPickerActivity.this).contains("video_feed_duration_change");
        if (!contains) {
            PluginSettings.getInstance(VideoPickerActivity.this).putBoolean2("video_feed_duration_change", true);
        }
    }

    /**
     * Gives every item the same inset on all four sides.
     */
    private class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private int top;
        private int bottom;
        private int left;
        private int right;

        GridSpacingDecoration(int space) {
            top = space;
            bottom = space;
            left = space;
            right = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.bottom = bottom;
            outRect.top = top;
            outRect.left = left;
            outRect.right = right;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
        }
    }

    /**
     * Reached only from the permission-granted callback of the camera tile.
     */
    private void toVideoRecordPage() {
        Intent intent = new Intent(this, VideoRecordActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        tryFinish();
    }

    /**
     * With a saved draft, a confirm dialog is built whose confirm button dismisses it and runs the
     * default back behaviour; without one the screen finishes directly.
     */
    private void tryFinish() {
        if (PublishDraftState.draftSaved) {
            final CartoonDialogDefault confirmDialog =
                    new CartoonDialogDefault(this);
            confirmDialog.setMessage("放弃此次编辑？");
            confirmDialog.setConfirmButton("放弃", v -> {
                confirmDialog.dismiss();
                super.onBackPressed();
            });
            confirmDialog.setCancelButton("取消", v -> confirmDialog.dismiss());
        } else {
            finish();
        }
    }

    /**
     * Camera and audio are requested in one request; the record page opens from onGranted, and
     * onDenied only shows a toast pointing to the system settings.
     */
    @Override
    public void onCameraItemClick() {
        pingbackClick("hdvs0103", "mkfeed_takev");
        PermissionRequest2 request = AcgPermission.with(this);
        request.requestCamera();
        request.requestAudio();
        request.request(new PermissionCallback() {
            @Override
            public void onGranted() {
                toVideoRecordPage();
            }

            @Override
            public void onDenied(@NonNull List<String> permissions) {
                ToastHelper.showToast(VideoPickerActivity.this, "请到设置-应用-权限中开启相机、存储、录音权限");
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back_read_comment_horizontal) {
            pingbackClick("hdvs0101", "mkfeed_videoback");
            tryFinish();
        } else if (view == mNextTv) {
            pingbackClick("hdvs0101", "mkfeed_videonext");
            VideoItem selectedVideo = VideoPickerManager.getInstance().getSelectedVideo();
            // With nothing selected the button does nothing, though its pingback was already sent.
            if (selectedVideo == null) {
                return;
            }


            long conditionNeedStart = 1000; // 视频时长达到1s

            // Upper bound in milliseconds: 30 min is 1,800,000 ms, plus 900. The range is
            // exclusive below and inclusive above, so 1000 ms is rejected, 1001 accepted, 1800900
            // accepted and 1800901 rejected.
            final long conditionNeedEnd = 1800900L;
            if (selectedVideo.duration > conditionNeedStart && selectedVideo.duration <= conditionNeedEnd) {
                // A null project means the editor cannot handle this file, so the editor is not
                // opened.
                VideoConfig videoConfig = NleController.createProject(selectedVideo.path);
                if (videoConfig == null) {
                    ToastHelper.showToast(this, "不支持当前视频");
                    return;
                }
                goVideoCutActivity(selectedVideo.path);
            } else {
                ToastHelper.showToast(view.getContext(), "仅支持5s~30min的视频哦");
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_picker);
        // Must run before the adapter is created, because the adapter reads this flag once in its
        // constructor.
        VideoPickerManager.getInstance().setCameraEnabled(true);
        initView();
        // load video
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            // On API levels above Jelly Bean the storage grant is checked at run time; older
            // levels load straight away.
            if (checkPermission()) {
                new VideoDataSource(VideoPickerActivity.this, null, this);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest
                        .permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_STORAGE);
            }
        } else {
            new VideoDataSource(VideoPickerActivity.this, null, this);
        }
        // Audio focus is acquired in onResume and abandoned in onPause.
        mAudioController = new AudioFocusHelper(this);
        showDurationChageToast();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The picker state lives in a singleton, so it is reset here; otherwise the next picker
        // screen would start with this one's selection and folders.
        PublishDraftState.clearAllDrafts();
        VideoPickerManager.getInstance().clear();
    }

    @Override
    public void onMessageEvent(ValueHolder valueHolder) {
        super.onMessageEvent(valueHolder);
        // A ValueHolder event with code 36 closes this screen.
        if (valueHolder.code == 36) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (mAudioController != null) {
            mAudioController.abandonFocus();
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull
    String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_STORAGE) {
            // 权限申请回调
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new VideoDataSource(VideoPickerActivity.this, null, VideoPickerActivity.this);
            } else {
                ToastHelper.showToast(this, "权限被禁止，无法选择本地图片");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Created in onCreate, which always runs before onResume.
        mAudioController.acquireFocus();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onVideoItemClick(View view, VideoItem item, int index) {
        pingbackClick("hdvs0103", "mkfeed_vselect");
        // The index arrives as a list index, since the adapter has already removed the camera-tile
        // offset; a selection also enables the next button.
        VideoPickerManager.getInstance().selectVideo(index, item);
        mNextTv.setEnabled(true);
    }

    @Override
    public void onVideoLoaded(List<VideoFolder> allVideoFolders) {
        // Only the first folder is shown, which is the all-videos folder when anything loaded; an
        // empty list is used when none did.
        ArrayList<VideoItem> videos;
        if (allVideoFolders.size() > 0) {
            videos = allVideoFolders.get(0).videos;
        } else {
            videos = new ArrayList<>();
        }

        // The adapter is created once and refreshed in place on later loads, then attached again
        // each time.
        if (mVideoRecyclerAdapter == null) {
            mVideoRecyclerAdapter = new VideoRecyclerAdapter(this, videos);
            mVideoRecyclerAdapter.setOnVideoItemClickListener(this);
        } else {
            mVideoRecyclerAdapter.refreshData(videos);
        }
        mRecyclerView.setAdapter(mVideoRecyclerAdapter);
    }
}
