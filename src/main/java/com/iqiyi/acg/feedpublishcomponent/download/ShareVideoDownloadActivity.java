/*
 * Downloads a shared video, a watermark image and an ending clip, then joins the video and the
 * ending clip with the watermark overlaid, exports the result and adds it to the album. onCreate
 * reads the video URL and asks the presenter for the watermark and ending config.
 * onGetVideoConfigSuccess queues the three downloads as one group, and the group's onComplete
 * starts the export in generatedVDouVideo. The progress bar covers downloading in its first half
 * and encoding in its second. Failures and the cancel tag end in onReleaseRes and finish, and
 * isUserCancelDownload keeps failure toasts from showing after a cancel.
 */
package com.iqiyi.acg.feedpublishcomponent.download;

import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.widget.TextView;

import com.iqiyi.acg.feedpublishcomponent.R;
import com.iqiyi.acg.feedpublishcomponent.utils.VideoFileUtils;
import com.iqiyi.acg.feedpublishcomponent.videofeed.CustomProgressBar;
import com.iqiyi.acg.imagepicker.ImagePickerManager;
import com.iqiyi.acg.runtime.base.AcgBaseCompatMvpActivity;
import com.iqiyi.acg.runtime.baseutils.log.utils.LogUtils;
import com.iqiyi.acg.runtime.baseutils.ToastUtils;
import com.iqiyi.commonwidget.tag.AcgTagView;
import com.iqiyi.dataloader.beans.video.VirtualVideoConfigBean;
import com.iqiyi.muses.core.MuseEditor;
import com.iqiyi.muses.core.callback.EncodeListener;
import com.iqiyi.muses.model.EditorInitParam;
import com.iqiyi.muses.model.ImageInfo2;
import com.iqiyi.muses.model.NormalRect;
import com.iqiyi.muses.model.VideoClip;
import com.iqiyi.muses.model.VideoConfig;
import com.iqiyi.video.download.filedownload.bean.FileDownloadGroupBean;
import com.iqiyi.video.download.filedownload.callback.IGroupTaskCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.iqiyi.video.download.filedownload.ipc.GroupTaskDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.velreren.basecore.io.FileUtils;
import org.velreren.video.module.download.exbean.FileDownloadObject;

public class ShareVideoDownloadActivity extends AcgBaseCompatMvpActivity<ShareVideoDownloadPresenter> implements IShareVideoDownloadView {
    /**
     * Static, so the value is shared across instances; it is set again on each config success
     * before any path is built from it.
     */
    private static String downLoadPath = "";
    private CustomProgressBar pb_video_download;
    private AcgTagView tag_cancle_download;
    private TextView tv_download_info;
    /**
     * Read from the launching intent in onCreate and used as the URL of the first download.
     */
    private String vDouUrl = "";
    /**
     * The three local paths are built under downLoadPath once the config arrives, and the same
     * fields are passed to the export in onComplete.
     */
    private String vDouVideo = "";
    private String watermark = "";
    private String endingVideo = "";
    /**
     * Created once in generatedVDouVideo; while it is non-null, later calls to that method do
     * nothing.
     */
    MuseEditor mMuseEditor = null;

    /**
     * Shared by the group callback and onReleaseRes; it is cleared after its tasks are deleted, so
     * a later release finds nothing to delete.
     */
    List<FileDownloadObject> downloadObjectList = new ArrayList<>();
    /**
     * True only between onResume and onPause; it gates the completion text and toast after a
     * successful export.
     */
    boolean isCurrentActivityAction = false;
    /**
     * Set by cancelDownload before releasing; onComplete then skips the export and onDownloadError
     * returns without a toast.
     */
    boolean isUserCancelDownload = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_video_download);
        pb_video_download =  findViewById(R.id.pb_video_download);
        tag_cancle_download = findViewById(R.id.tag_cancle_download);
        tv_download_info = findViewById(R.id.tv_download_info);
        // Besides success or failure, the cancel tag is the only way to leave this page, because
        // onKeyDown consumes the back key.
        tag_cancle_download.setOnClickListener(v -> cancelDownload());
        if(getIntent() != null){
            vDouUrl = getIntent().getStringExtra("vDouUrl");
            LogUtils.d((Object) ("shareVideo:  vDouUrl  " + vDouUrl));

        }
        // The config result drives the rest: success starts the downloads and failure closes the
        // page through onDownloadError.
        if(mPresenter != null){
            mPresenter.getVirtualVideoConfig();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        onReleaseRes();
    }

    @Override
    public ShareVideoDownloadPresenter getPresenter() {
        return new ShareVideoDownloadPresenter(ShareVideoDownloadActivity.this);
    }

    @Override
    public void onGetVideoConfigFailed() {
        onDownloadError();

    }

    @Override
    public void onGetVideoConfigSuccess(VirtualVideoConfigBean bean) {
        // With no config, no watermark, no mounted card or 10 MB or less free, this shows an
        // error and closes the page without downloading.
        if(bean == null || bean.getWatermark() == null || !isUserDiskUseAble()) {
            onDownloadError();
            return;
        }

        LogUtils.d((Object) ("shareVideo:  watermark  " + bean.getWatermark().getUrl()));
        LogUtils.d((Object) ("shareVideo:  ending  " + bean.getEnding()));
        downLoadPath  =  VideoFileUtils.getDownloadDir(this);
        LogUtils.d((Object) ("shareVideo: initPath: " + downLoadPath));

        // A non-empty download directory is deleted first, so files from an earlier run are
        // removed before the new ones are written.
        File file = new File(downLoadPath);
        if(file.exists() && file.listFiles() != null && file.listFiles().length > 0){
            FileUtils.deleteFile(file);
        }

        vDouVideo = downLoadPath + "/vshow.mp4";
        watermark = downLoadPath + "/watermark.png";
        endingVideo = downLoadPath + "/endingVideo.mp4";

        // All three download objects share this single config instance, so any change to it
        // applies to each of them.
        FileDownloadObject.DownloadConfig config = new FileDownloadObject.DownloadConfig();
        config.type = 16;
        config.isForceDownload = true;
        config.allowedInMobile = true;
        FileDownloadObject obj = new FileDownloadObject(vDouUrl, "vshow.mp4", vDouVideo);
        obj.mDownloadConfig = config;
        downloadObjectList.add(obj);

        FileDownloadObject watermarkObj = new FileDownloadObject(bean.getWatermark().getUrl(), "watermark.png", watermark);
        watermarkObj.mDownloadConfig = config;
        downloadObjectList.add(watermarkObj);

        FileDownloadObject endingVideoObj = new FileDownloadObject(bean.getEnding(), "endingVideo.mp4", endingVideo);
        endingVideoObj.mDownloadConfig = config;
        downloadObjectList.add(endingVideoObj);

        // The group callback is registered for the whole list before the loop below queues any
        // task.
        GroupTaskDownloadManager.registerGroupCallback(downloadObjectList, new IGroupTaskCallback() {
            @Override
            public void onDownloading(FileDownloadGroupBean fileDownloadGroupBean) {
                LogUtils.d((Object) "shareVideo: onDownloading: ");
                if(fileDownloadGroupBean != null && pb_video_download != null){
                    // Downloads fill 0 to 50. When all tasks are done it sets 50; otherwise the
                    // task in progress is counted as done, e.g. 1 of 3 complete gives (1 + 1) * 50
                    // / 3 = 33.
                    int progress = 0;
                    if(fileDownloadGroupBean.getCompleteTasks() >= fileDownloadGroupBean.getTotalTasks()){
                        progress = 50;
                        pb_video_download.setProgress(progress);
                    }else {
                        progress = (int) ((fileDownloadGroupBean.getCompleteTasks() + 1) * 50.0f/fileDownloadGroupBean.getTotalTasks());
                        pb_video_download.setProgress(progress);
                    }

                }

            }

            @Override
            public void onPending(FileDownloadGroupBean fileDownloadGroupBean) {
                LogUtils.d((Object) "shareVideo: onPending: ");
            }

            @Override
            public void onComplete(FileDownloadGroupBean fileDownloadGroupBean) {
                LogUtils.d((Object) "shareVideo: onComplete: ");
                // After a cancel the export is skipped, but the download tasks are still deleted.
                if(!isUserCancelDownload){
                    generatedVDouVideo(vDouVideo, endingVideo, watermark, bean);
                }
                // Clearing the list here leaves nothing for a later onReleaseRes, such as the one
                // in onDestroy, to delete again.
                deleteDownloads(downloadObjectList);
                downloadObjectList.clear();
            }

            @Override
            public void onError(FileDownloadGroupBean fileDownloadGroupBean) {
                LogUtils.d((Object) ("shareVideo: onError: " + fileDownloadGroupBean.getErrorInfo()));
                // Resources are released before the error is shown, and onDownloadError does
                // nothing if the user already cancelled.
                onReleaseRes();
                runOnUiThread(() -> onDownloadError());

            }
        });
        for (FileDownloadObject object : downloadObjectList) {
            FileDownloadManager.addDownloadTask(this, object, null);
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key means the page closes only by cancel, a successful export or an
        // error.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }


    @Override
    protected void onPause() {
        super.onPause();
        isCurrentActivityAction =false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrentActivityAction =true;
    }
    private boolean isUserDiskUseAble(){

        // Free bytes are divided by 1024 * 1024 with integer division, so 10.9 MB free becomes 10
        // and fails; at least 11 whole MB are needed.
        return  Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.getExternalStorageDirectory().getFreeSpace() / (1024 * 1024) > 10;
    }
    /**
     * Builds the final video from the downloaded files and exports it into the temp directory. The
     * whole body runs only when no editor exists yet, so a second call is ignored.
     */
    private void generatedVDouVideo(String original, String ending, String watermark,  VirtualVideoConfigBean bean){
        LogUtils.d((Object) ("shareVideo: original: " + original));
        LogUtils.d((Object) ("shareVideo: ending: " + ending));
        LogUtils.d((Object) ("shareVideo: watermark: " + watermark));
        if(mMuseEditor == null){
            // The probed config is passed to EditorInitParam and also supplies the watermark's end
            // time; when it is null, timelineEnd is left unset.
            VideoConfig originalQMediaBase = MuseEditor.probeMedia(original);
            if(originalQMediaBase != null){
                LogUtils.d((Object) ("shareVideo:  create edit,width:" +originalQMediaBase.videoSize.width +"    height:" +originalQMediaBase.videoSize.height ));
            }
            mMuseEditor = new MuseEditor();
            EditorInitParam config = new EditorInitParam(false, originalQMediaBase, "default");
            mMuseEditor.initialize("NLE_UseIn_Bada", config, null);
            VideoClip.Builder clipSourceOriginalSource = new VideoClip.Builder(original);
            VideoClip clipOriginal = new VideoClip(clipSourceOriginalSource.build());
            // Clips play in append order: the shared video first, then the ending clip.
            mMuseEditor.appendClip(clipOriginal);
            VideoClip.Builder clipSourceEndingSource = new VideoClip.Builder(ending);
            VideoClip clipEnding = new VideoClip(clipSourceEndingSource.build());
            mMuseEditor.appendClip(clipEnding);
            if(!TextUtils.isEmpty(watermark)){
                ImageInfo2 logoSource = new ImageInfo2(0);
                logoSource.imagePath = watermark;
                // The watermark runs from 0 to the original video's duration, so it covers the
                // original part and not the appended ending clip.
                logoSource.timelineStart = 0;
                if(originalQMediaBase != null){
                    logoSource.timelineEnd = originalQMediaBase.duration;
                }
                // The original is probed a second time here only to get its size for placing the
                // watermark.
                Pair<Float, Float> startPoint = getEinheitlichPoint(bean, MuseEditor.probeMedia(original));
                logoSource.rect = new NormalRect(startPoint.first,startPoint.second,0, 0);
                mMuseEditor.applyOverlay(logoSource);

            }
            // The timestamp makes each export name distinct, and on failure delTempVideo uses this
            // name as a prefix to find leftover files.
            String fileName = "bud_video_" + System.currentTimeMillis();
            String outputPath = VideoFileUtils.getTempDir(ShareVideoDownloadActivity.this) + File.separator + fileName + ".mp4";
            mMuseEditor.exportVideo(outputPath, null, new EncodeListener() {
                @Override
                public void onEncodeStart() {
                    LogUtils.d((Object) "shareVideo: onEncodeStart");
                    runOnUiThread(() -> tv_download_info.setText("正在下载，请稍后..."));

                }

                @Override
                public void onEncodeEnd(boolean success) {
                    LogUtils.d((Object) ("shareVideo: onEncodeEnd " + success + ", " + Thread.currentThread().getName()));
                    if (success) {
                        // On success the file is added to the album, the bar is set to 100 and a
                        // media scan runs before the page closes.
                        VideoFileUtils.addToAlbum(ShareVideoDownloadActivity.this, outputPath);
                        pb_video_download.setProgress(100);
                        ImagePickerManager.scanFile(ShareVideoDownloadActivity.this, new File(outputPath));
                        runOnUiThread(()->{
                            if(isCurrentActivityAction){ // only notify while this page is in the foreground
                                tv_download_info.setText("下载完成");
                                ToastUtils.show(ShareVideoDownloadActivity.this, "视频已保存到相册，赶快去分享给朋友们吧~");
                            }
                            // finish runs whether or not the page is in front; only the text and
                            // the toast depend on isCurrentActivityAction.
                            finish();

                        });
                    } else {
                        // Temp files whose names start with this export's name and end in tmp.mp4
                        // are removed before the failure is reported.
                        delTempVideo(fileName);
                        runOnUiThread(() -> onDownloadError());

                    }




                }

                @Override
                public void onEncodeProgress(int progress) {
                    LogUtils.d((Object) ("shareVideo: onEncodeProgress " + progress));
                    // Encoding fills 50 to 100 of the bar: an encode progress of 40 gives 50 + 20
                    // = 70.
                    pb_video_download.setProgress((int)(50 + (progress * 0.5f)));
                }
            });
        }
    }
    /**
     * Turns the configured watermark position into fractions of the video size. Each config
     * coordinate is halved, then 0.5 is added and the sum is divided by the width or height; e.g.
     * posX 100 on a 720-wide video gives (50 + 0.5) / 720 ≈ 0.070. Missing config, watermark,
     * probe or size yields (0, 0).
     */
    private Pair<Float, Float> getEinheitlichPoint(VirtualVideoConfigBean bean, VideoConfig originalQMediaBase) {
        if(bean == null || bean.getWatermark() == null || originalQMediaBase == null || originalQMediaBase.videoSize == null){

           return new Pair<Float, Float>(0f,0f);
        }

        float startPointX =  (bean.getWatermark().getPosX()/2.0f);
        float startPointY =  (bean.getWatermark().getPosY()/2.0f);
        Pair<Float, Float> einheitlichPoint = new Pair<>(startPointX,startPointY);
       
        float width = originalQMediaBase.videoSize.width;
        float height = originalQMediaBase.videoSize.height;

        float centerX = einheitlichPoint.first;
        float centerY = einheitlichPoint.second;
        float r_centerX = (centerX + 0.5f) / width;
        float r_centerY = (centerY + 0.5f) / height;
        return new Pair<>(r_centerX, r_centerY);
    }
    /**
     * Any exception raised while listing or deleting is caught and ignored.
     */
    private void delTempVideo(String extraFileName) {
        try {
            File file = new File(VideoFileUtils.getTempDir(this));
            if (file.isDirectory() && file.exists()) {
                File[] files = file.listFiles((dir, name) -> name.endsWith("tmp.mp4") && name.startsWith(extraFileName));
                for (int i = 0; i < files.length; i++) {
                    FileUtils.deleteFile(files[i]);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reached from onDestroy, cancelDownload and the group onError, so it can run more than once;
     * the engine is uninitialized only while active, and the size check skips the delete once the
     * list is empty.
     */
    private void onReleaseRes() {
        if(mMuseEditor != null && mMuseEditor.getNleEngine().isActive() ){
            mMuseEditor.getNleEngine().uninitialize();
        }
        if(downloadObjectList.size()>0){
            deleteDownloads(downloadObjectList);
            downloadObjectList.clear();
        }

    }

    /**
     * Deletes each download task by its id through FileDownloadManager.
     */
    private static void deleteDownloads(List<FileDownloadObject> objects) {
        for (FileDownloadObject object : objects) {
            FileDownloadManager.deleteFileDownloadTask(object.getId());
        }
    }

    /**
     * Shows the failure toast and closes the page, unless the user cancelled, in which case it
     * does nothing.
     */
    private void onDownloadError(){
        if(isUserCancelDownload ) return;
        ToastUtils.show(ShareVideoDownloadActivity.this, "下载失败，请重新试试看吧~");
        finish();
    }

    private void cancelDownload(){
        // The flag is set before releasing, so callbacks that arrive afterwards neither start the
        // export nor show a failure toast.
        isUserCancelDownload = true;
        ToastUtils.show(ShareVideoDownloadActivity.this, "已取消下载");
        onReleaseRes();
        finish();
    }
}
