/*
 * Decides where a React view's business bundle comes from and hands it, with a base bundle path,
 * to the view. setReactArguments picks one source: an inline JS string, an already registered
 * host, a local file or asset, or a remote download. A download first fetches patch info through
 * PatchUtil into PatchCallback, then runs startDownload, whose BundleDownloadCallBack verifies and
 * unpacks the archive and calls onBizBundleDownloaded. Each success route ends in
 * onBizBundleReady, which asks PatchUtil for the base bundle path and, through CallBack on the UI
 * thread, calls onBundleReady. Failures show a fail state and are reported, except upgrade
 * failures, which fall back to the older local bundle; mPatchInfo is shared state read by
 * signature checks, version saving and reports.
 */
package com.velreren.qyreact.container.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.react.bridge.UiThreadUtil;
import com.iqiyi.video.download.filedownload.zip.ZipSignVerifier;
import com.iqiyi.video.download.filedownload.callback.FileDownloadCallback;
import com.iqiyi.video.download.filedownload.extern.FileDownloadManager;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.velreren.qyreact.R;
import com.velreren.qyreact.base.HostParamsParcel;
import com.velreren.qyreact.base.QYReactHost;
import com.velreren.qyreact.baseline.services.SimpleService;
import com.velreren.qyreact.core.QYReactEnv;
import com.velreren.qyreact.exception.ReactExceptionUtil;
import com.velreren.qyreact.utils.BundleInfo;
import com.velreren.qyreact.utils.PatchDownloadParam;
import com.velreren.qyreact.utils.PatchInfo;
import com.velreren.qyreact.utils.PatchUtil;
import com.velreren.qyreact.utils.QYReactChecker;
import com.velreren.qyreact.utils.QYReactLog;
import com.velreren.qyreact.utils.QYReactPatchManager;
import com.velreren.qyreact.utils.QYReactPerfMonitor;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.io.FileUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;
import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * setReactArguments must run before any method that touches the view or host params, since
 * mReactView and mHostParams stay null until then.
 */
public class ReactViewPresenter {
    private static final String TAG = "ReactViewPresenter";
    private Activity mActivity;
    private QYReactView mReactView;
    private HostParamsParcel mHostParams;
    /**
     * Set by PatchCallback before a download starts; it stays null when setReactArguments
     * downloads straight from a bundle URL, and then signature verification fails and reports fall
     * back to the host params.
     */
    private PatchInfo mPatchInfo;
    /**
     * Sent as the "point" field of download-failure reports only; it starts as "startup" and can
     * be changed with setPoint.
     */
    private String point;

    /**
     * No usable local bundle exists, so any failure in this mode ends in the load-fail view.
     */
    public static final int PATCH_DOWNLOAD = 1;

    /**
     * A local bundle exists but is older than the pending patch, so failures in this mode keep the
     * old bundle through downLoadFailFallback.
     */
    public static final int PATCH_UPGRADE = 2;


    /**
     * Holds the latest patch-info callback so that onDestroy can cancel it; each getBundleUrl call
     * replaces it.
     */
    private PatchCallback mPatchCallback;


    public ReactViewPresenter(Activity activity) {
        point = "startup";
        this.mActivity = activity;
    }

    /**
     * Method for set mReactView and mHostParams.
     * <p>
     * In Method, we get bizId,bundleUrl & bundlePath from HostParamsParcel.
     */
    public void setReactArguments(QYReactView view, HostParamsParcel hostParams) {
        this.mReactView = view;
        this.mHostParams = hostParams;

        String bundleUrl = hostParams.getBundleUrl();
        String bizId = mHostParams.getBizId();
        String bundlePath = mHostParams.getBundlePath();
        long version = mHostParams.getBundleVersion();
        // An inline JS string skips every lookup and download; bundle path and info are left as
        // the caller set them.
        if (!StringUtils.isEmpty(hostParams.getJsString())) {
            onBizBundleReady();
            return;
        }
        // A host already registered for this bizId wins outright: its bundle info and path are
        // reused with no version check.
        final QYReactHost qyReactHost = QYReactEnv.getReactHostByBizId(bizId);
        if (qyReactHost != null) {
            BundleInfo reactBundleInfo = qyReactHost.getBundleInfo();
            mHostParams.setBundleInfo(reactBundleInfo);
            mHostParams.setBundlePath(qyReactHost.getBundlePath());
            onBizBundleReady();
        } else {
            // With no remote URL, a caller-given bundlePath is kept; otherwise the newest patch
            // file on disk is tried, then a packaged asset, and only then the patch service.
            if (StringUtils.isEmpty(bundleUrl)) {
                if (StringUtils.isEmpty(bundlePath)) {
                    String latestBundlePath = QYReactPatchManager.getInstance(mActivity).getFilePath(bizId, mActivity);
                    File f = new File(latestBundlePath);
                    if (f.exists()) {
                        bundlePath = "file://" + latestBundlePath;
                    } else {
                        //这里要判断assets 目录下是否存在bizId对应的业务bundle包
                        if (QYReactChecker.assetExists(mActivity, bizId + ".bundle") || mHostParams.getDebugMode()) {
                            // In debug mode the asset path is used even when no such asset is
                            // packaged.
                            bundlePath = "assets://" + bizId + ".bundle";
                        } else {
                            getBundleUrl(PATCH_DOWNLOAD);
                            return;
                        }
                    }
                    mHostParams.setBundlePath(bundlePath);
                }
                // A non-positive version counts as unknown, so the pending patch version for this
                // bizId stands in for it.
                if (version <= 0) {
                    version = QYReactPatchManager.getInstance(mActivity).getPendingPatchVersion(bizId);
                }
                //pending patch version > 0,即bundle还未下载完成
                if (version > 0) {
                    // Example: pending version 12, local bundle reports 10, so 12 > 10 and an
                    // upgrade download starts. If the bundle can't be parsed, the upgrade check is
                    // skipped and null is stored as the bundle info.
                    BundleInfo reactBundleInfo = BundleInfo.parseBundle(mActivity, bundlePath);
                    //如果现在的补丁版本大于当前bundle版本,就去再次尝试下载补丁
                    if (reactBundleInfo != null && version > reactBundleInfo.getBundleVersion()) {
                        // Checking the bridge here means a missing download param only logs and
                        // loads the older local bundle, whereas getBundleUrl would end in the
                        // load-fail view.
                        if (SimpleService.getBridge().getPatchDownloadParam(mActivity) != null) {
                            getBundleUrl(PATCH_UPGRADE);
                            return;
                        } else {
                            QYReactLog.e("PatchDownloadParam is null", "implements AbsBaseLineBridge#getPatchDownloadParam");
                        }
                    }
                    mHostParams.setBundleInfo(reactBundleInfo);
                }
                onBizBundleReady();
            } else {
                // A direct URL is downloaded at once without patch info, in download mode. Any
                // other scheme only logs, and the view gets neither a loading nor a fail state.
                if (bundleUrl.startsWith("http://") || bundleUrl.startsWith("https://")) {
                    mReactView.showLoading();
                    startDownload(bundleUrl, PATCH_DOWNLOAD);
                } else {
                    QYReactLog.e(TAG, "bundlePath should start with http:// or https://, error bundlePth:", bundleUrl);
                }
            }
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    public PatchInfo getPatchInfo() {
        return mPatchInfo;
    }

    public void setPatchInfo(PatchInfo patchInfo) {
        mPatchInfo = patchInfo;
    }

    public void setPoint(final String point) {
        this.point = point;
    }

    /**
     * Shows loading and asks the patch service for this bizId's patch info. The reply reaches a
     * new PatchCallback that carries the mode. A missing download param fails the load even in
     * upgrade mode.
     */
    public void getBundleUrl(int mode) {
        QYReactLog.d(TAG, "bundle no exist or has new version, get bundle url");
        mReactView.showLoading();
        PatchDownloadParam downloadParam = SimpleService.getBridge().getPatchDownloadParam(mActivity);
        if (downloadParam == null) {
            QYReactLog.e("PatchDownloadParam is null", "implements AbsBaseLineBridge#getPatchDownloadParam");
            onLoadFail(DownloadError.download_url_fail, "PatchDownloadParam is null");
            return;
        }
        PatchUtil.getBundleUrl(mActivity, downloadParam.qyid, downloadParam.platformId, mHostParams.getBizId(),
                mPatchCallback = new PatchCallback(this, mode));
    }

    /**
     * Holds the presenter weakly, so a slow patch-info request does not keep the presenter and its
     * activity alive.
     */
    static class PatchCallback implements PatchUtil.ReactPatchCallback<PatchInfo> {
        boolean isCancelled = false;
        WeakReference<ReactViewPresenter> presenterRef;
        int mode;

        public PatchCallback(ReactViewPresenter presenter, int mode) {
            presenterRef = new WeakReference<ReactViewPresenter>(presenter);
            this.mode = mode;
        }

        /**
         * Only onSuccess checks this flag, so a failure that arrives after cancelling is still
         * reported.
         */
        public void cancell() {
            isCancelled = true;
        }

        @Override
        public void onFail(Object err) {
            ReactViewPresenter presenter = presenterRef.get();
            if (presenter != null) {
                // Errors that are not a DownloadResult are dropped, and the view stays in its
                // loading state.
                if (err instanceof DownloadResult) {
                    DownloadResult callBack = (DownloadResult) err;
                    presenter.onLoadFail(callBack.error, callBack.infoMsg);
                }
            }
        }

        @Override
        public void onSuccess(PatchInfo patchInfo) {
            ReactViewPresenter presenter = presenterRef.get();
            if (presenter != null) {
                if (isCancelled) {
                    DebugLog.d(TAG, "activity is destroyed, download cancel");
                } else {
                    // Patch info must be stored before downloading, because verifyFile reads its
                    // signature and saveBundleVersion persists its version.
                    presenter.setPatchInfo(patchInfo);
                    presenter.startDownload(patchInfo.download, mode);
                }
            }
        }
    }

    public void startDownload(String downloadUrl, final int mode) {
        //开始下载之前要先判断网络可不可用
        if (!NetworkTypeUtils.hasNetworkInfo(QyContext.getAppContext())) {
            QYReactLog.e("network is not available ");
            if (mode == PATCH_UPGRADE) {
                downLoadFailFallback();
            } else {
                onLoadFail(DownloadError.download_url_fail, "network is not available");
            }
            return;
        }
        QYReactPatchManager instance = QYReactPatchManager.getInstance(mActivity);
        // Only URLs ending in "7z" are saved as 7z; anything else, even without an extension, is
        // saved as zip. Example: ".../b.7z" gives the download file name "<bizId>.7z_tmp".
        String bundleSuffix = "zip";
        if (downloadUrl.endsWith("7z")) {
            bundleSuffix = "7z";
        }
        String zipOr7zPath = instance.getArchivePath(mActivity, mHostParams.getBizId(), bundleSuffix);

        // The download goes to a "_tmp" sibling of the archive path; onComplete looks for exactly
        // that name and renames it only after verification.
        FileDownloadObject fileDownloadObject = new FileDownloadObject.Builder()
                .url(downloadUrl)
                .allowedInMobile(true)
                .bizType(2)
                .filename(mHostParams.getBizId() + "." + bundleSuffix + "_tmp")
                .filepath(zipOr7zPath + "_tmp")
                .build();
        // The callback gets the final archive path, bizId, the host's bundle version (passed on to
        // unpacking), the biz directory and the mode.
        FileDownloadManager.download(mActivity, fileDownloadObject, new BundleDownloadCallBack(this, zipOr7zPath,
                mHostParams.getBizId(), mHostParams.getBundleVersion(), mActivity, QYReactPatchManager.getInstance(mActivity).getBizPath(mActivity, mHostParams.getBizId()), mode));
    }

    /**
     * Receives the base bundle path; a failure shows a toast and is reported but does not show the
     * load-fail view.
     */
    static class CallBack implements PatchUtil.ReactPatchCallback<String> {
        WeakReference<ReactViewPresenter> ref;
        HostParamsParcel parcel;

        public CallBack(ReactViewPresenter presenter, HostParamsParcel parcel) {
            ref = new WeakReference<ReactViewPresenter>(presenter);
            this.parcel = parcel;
        }

        @Override
        public void onFail(Object err) {
            if (ref.get() != null) {
                final Context context = ref.get().getActivity();
                // The instanceof test also rules out a null activity; if the presenter is already
                // gone, the failure passes silently.
                if (context instanceof Activity) {
                    UiThreadUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (context != null) {
                                SimpleService.getBridge().makeToast(context, context.getResources().getString(R.string.page_init_fail));
                            }
                        }
                    });
                    ReactExceptionUtil.report("react_base_bundle_no_exist",
                            "bizId:" + parcel.getBizId(),
                            new Throwable("react_base_bundle_no_exist"),
                            false);
                }
            }
        }


        @Override
        public void onSuccess(final String baseBundlePath) {
            if (ref.get() != null) {
                Activity activity = ref.get().getActivity();
                // The result goes to the view on the UI thread, and the presenter is read from the
                // weak reference again inside run because it may be collected after posting.
                if (activity instanceof Activity) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (ref.get() != null) {
                                ref.get().onBundleReady(baseBundlePath);
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * mUnpackDir starts as the biz directory and may be switched to a temp directory; mZipOr7zPath
     * and mUnpackFailMsg are filled in during onComplete for the unpack-failure report.
     */
    static class BundleDownloadCallBack implements FileDownloadCallback {
        WeakReference<ReactViewPresenter> actRef;
        String destPath, bizId;
        String bizDir;
        long version;
        String mUnpackDir;
        String mZipOr7zPath;
        String mUnpackFailMsg;
        int mode;

        public BundleDownloadCallBack(ReactViewPresenter presenter, String destPath, String bizId, long version, Context ctx, String bizDir, int mode) {
            this.destPath = destPath;
            this.bizId = bizId;
            this.version = version;
            actRef = new WeakReference<ReactViewPresenter>(presenter);
            this.bizDir = bizDir;
            this.mUnpackDir = bizDir;
            this.mode = mode;
        }

        /**
         * Returns false when the presenter is gone or has no patch info, since the expected
         * signature comes only from the patch info.
         */
        private boolean verifyFile(String path) {
            if (actRef.get() != null && actRef.get().getPatchInfo() != null) {
                String sig = actRef.get().getPatchInfo().sig;
                return ZipSignVerifier.verifyZip(path, sig);
            }
            return false;
        }


        @Override
        public void onStart(FileDownloadObject fileDownloadObject) {

        }

        @Override
        public void onDownloading(FileDownloadObject fileDownloadObject) {
            QYReactLog.i(TAG, "onDownloading: " + fileDownloadObject.getDownloadPercent());
        }

        @Override
        public void onError(FileDownloadObject fileDownloadObject) {
            QYReactLog.e("Download error", "error code is: " + fileDownloadObject.getErrorCode() + ",error info is: " + fileDownloadObject.getErrorInfo());
            // The partial file is deleted first; upgrade mode then falls back to the old bundle,
            // and other modes show the fail view.
            QYReactPatchManager.deleteFile(new File(fileDownloadObject.getDownloadPath()));
            ReactViewPresenter presenter = actRef.get();
            if (presenter != null) {
                if (mode == PATCH_UPGRADE) {
                    presenter.downLoadFailFallback();
                } else {
                    presenter.onLoadFail(DownloadError.download_url_fail, "error code is: " + fileDownloadObject.getErrorCode() + ",error info is: " + fileDownloadObject.getErrorInfo());
                }
            }
        }

        @Override
        public void onAbort(FileDownloadObject fileDownloadObject) {
            QYReactLog.e("Download", "onAbort");
            // Deletes the partial file but tells the presenter nothing, so the view keeps showing
            // loading.
            QYReactPatchManager.deleteFile(new File(fileDownloadObject.getDownloadPath()));
        }

        @Override
        public void onComplete(FileDownloadObject fileDownloadObject) {
            QYReactLog.i(TAG, "download onComplete");
            String tmpFileName = destPath + "_tmp";
            File tmpFile = new File(tmpFileName);
            // A missing temp file counts as success only if an unpacked index.android.js already
            // sits in the biz directory; otherwise it returns with no notification at all.
            if (!tmpFile.exists()) {
                String bundlePath = QYReactPatchManager.getInstance(QyContext.getAppContext()).getBizPath(QyContext.getAppContext(), bizId) + "/index.android.js";
                File jsFile = new File(bundlePath);
                if (jsFile.exists()) {
                    ReactViewPresenter presenter = actRef.get();
                    if (presenter != null) {
                        presenter.saveBundleVersion();
                        presenter.onBizBundleDownloaded();
                    }
                }
                return;
            }
            // Unverified archives are deleted and the presenter is notified as for a download
            // error. A signature check needs patch info, so an archive fetched directly
            // from a bundle URL never passes.
            if (verifyFile(tmpFileName)) {
                // The result of renameTo is not checked; unpacking reads destPath either way.
                tmpFile.renameTo(new File(destPath));
                mZipOr7zPath = destPath;
                // For "rnbase", or a bizId whose host is registered, unpacking goes to a temp
                // directory and the live biz directory is left alone.
                boolean useTmpUnpack = "rnbase".equals(bizId) || QYReactEnv.getReactHostByBizId(bizId) != null;
                if (useTmpUnpack) {
                    QYReactLog.i("host is Using, unpack to temp path");
                    mUnpackDir = QYReactPatchManager.getInstance(QyContext.getAppContext()).getTempBizPath(QyContext.getAppContext(), bizId);
                }
                final boolean unpackTemp = useTmpUnpack;
                PatchUtil.unpackZipBundle(destPath, mUnpackDir, version, new PatchUtil.UnPackCallBack() {
                    @Override
                    public void unPackFailed(String msg) {
                        // The archive path is passed on so that onUnPackFail can report its
                        // extension.
                        mUnpackFailMsg = msg;
                        ReactViewPresenter presenter = actRef.get();
                        if (presenter != null) {
                            presenter.onUnPackFail(DownloadError.unpack_fail, mZipOr7zPath, mUnpackFailMsg);
                        }
                    }

                    @Override
                    public void unPackSuccess() {
                        // Staged route: index.android.js and its headinfo are copied into the biz
                        // directory with a ".temp" suffix instead of replacing the live files. The
                        // temp directory is deleted and the bizId is appended to the
                        // "rn_temp_bizids" preference.
                        if (unpackTemp) {
                            String bizDirFinal = QYReactPatchManager.getInstance(QyContext.getAppContext()).getBizPath(QyContext.getAppContext(), bizId);
                            String mCpJsPath = mUnpackDir + "/index.android.js";
                            String finalJsPath = bizDirFinal + "/index.android.js.temp";
                            boolean copyJstoFile = FileUtils.copyToFile(new File(mCpJsPath), new File(finalJsPath));

                            String cpInfoPath = mUnpackDir + "/index.android.headinfo";
                            String finalInfoPath = bizDirFinal + "/index.android.headinfo.temp";
                            FileUtils.copyToFile(new File(cpInfoPath), new File(finalInfoPath));

                            // Only a failed JS copy stops here; the headinfo copy result is
                            // ignored. The presenter is then never notified, so the view stays
                            // loading and the temp directory is kept.
                            if (!copyJstoFile) {
                                QYReactLog.i("copy temp file error");
                                return;
                            }
                            FileUtils.deleteFiles(new File(mUnpackDir));
                            String TEMP_BIZIDS = "rn_temp_bizids";
                            String strBizIds = SharedPreferencesFactory.get(QyContext.getAppContext(), TEMP_BIZIDS, "");
                            try {
                                QYReactLog.i("bizIds: ", strBizIds);
                                // An empty preference starts a new array. Duplicates are not
                                // removed, so staging "a" twice stores ["a","a"]. Malformed JSON
                                // is only logged, and the presenter is still notified below.
                                JSONArray bizIds = TextUtils.isEmpty(strBizIds) ? new JSONArray() : new JSONArray(strBizIds);
                                bizIds.put(bizId);
                                QYReactLog.i("added bizIds: ", bizIds.toString());
                                SharedPreferencesFactory.set(QyContext.getAppContext(), TEMP_BIZIDS, bizIds.toString());
                            } catch (JSONException e) {
                                ExceptionUtils.printStackTrace(e);
                            }
                        }
                        // Both routes end here; onBizBundleDownloaded then points the bundle path
                        // at the latest file path for this bizId.
                        ReactViewPresenter presenter = actRef.get();
                        if (presenter != null) {
                            presenter.saveBundleVersion();
                            presenter.onBizBundleDownloaded();
                        }
                    }
                });
            } else {
                // A failed signature check deletes the temp archive, so no unverified file reaches
                // destPath.
                QYReactPatchManager.deleteFile(tmpFile);
                ReactViewPresenter presenter = actRef.get();
                if (presenter != null) {
                    if (mode == PATCH_UPGRADE) {
                        presenter.downLoadFailFallback();
                    } else {
                        presenter.onLoadFail(DownloadError.download_url_fail, "verify file failed");
                    }
                }
            }
        }
    }

    /**
     * PatchCallback.onFail only acts on this type; its success flag is not read here.
     */
    public static class DownloadResult {
        DownloadError error;
        String infoMsg;
        boolean success;

        public DownloadResult(boolean success, DownloadError error, String infoMsg) {
            this.success = success;
            this.error = error;
            this.infoMsg = infoMsg;
        }
    }

    /**
     * Last shared step of every success route; the base bundle path is resolved asynchronously and
     * delivered through CallBack.
     */
    public void onBizBundleReady() {
        PatchUtil.getBaseBundlePath(mActivity, new CallBack(this, mHostParams));
    }

    private void onBizBundleDownloaded() {
        // nextInt(1000) == 0 holds for one value in 1000, so about 0.1% of successful downloads
        // are reported.
        if (new Random().nextInt(1000) == 0) {
            QYReactPerfMonitor.postDownloadSuccess(
                    mActivity,
                    mHostParams.getBizId(),
                    String.valueOf(mHostParams.getBundleVersion())
            );
        }
        // After a download the path always switches to the newest file on disk, replacing any
        // earlier path or asset path.
        String bundlePath = "file://" + QYReactPatchManager.getInstance(mActivity).getFilePath(mHostParams.getBizId(), mActivity);
        mHostParams.setBundlePath(bundlePath);
        // For the bizIds "xinying" and "kaleidoscope" the loading state is not hidden here.
        if (!"xinying".equals(mHostParams.getBizId())) {
            if (!"kaleidoscope".equals(mHostParams.getBizId())) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mReactView.hideLoading();
                    }
                });
            }
        }
        // Clears the pending patch that setReactArguments compares against before onBizBundleReady
        // continues the load.
        QYReactPatchManager.getInstance(mActivity).removePendingPatch(mHostParams.getBizId());
        onBizBundleReady();
    }

    public void onBundleReady(String baseBundlePath) {
        // Sends the final host params and the base bundle path to the view.
        mReactView.setReactArgumentsInternal(mHostParams, baseBundlePath);
    }

    /**
     * Only the patch-info callback is cancelled; a download or unpack already running still calls
     * back through its weak reference.
     */
    public void onDestroy() {
        if (mPatchCallback != null) {
            mPatchCallback.cancell();
        }
    }

    public void onLoadFail(DownloadError error, String msg) {
        // This can be called from download or patch worker threads, so the view change is posted
        // to the UI thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.showLoadFail();
            }
        });
        HashMap<String, String> extParam = new HashMap<>();
        extParam.put("groupname", "rn_bundle_download_failture");
        extParam.put("bundleType", "1");
        // Patch info, when present, is preferred over host params. Example: PatchInfo version "15"
        // is reported as "15"; without patch info, the host's bundle version is reported.
        extParam.put("bundleVersion", mPatchInfo == null ? String.valueOf(mHostParams.getBundleVersion()) : mPatchInfo.version);
        extParam.put("bizId", mPatchInfo == null ? mHostParams.getBizId() : mPatchInfo.id);
        extParam.put("point", point);
        extParam.put("reason", String.valueOf(error.code()));
        extParam.put("infomsg", msg);
        reportDownloadFail(error, extParam);
    }

    /**
     * msg is the archive path, and its extension ("zip" or "7z") is reported as "type"; unlike
     * onLoadFail, no "point" field is sent.
     */
    public void onUnPackFail(DownloadError error, String msg, String infoMsg) {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.showLoadFail();
            }
        });
        HashMap<String, String> extParam = new HashMap<>();
        extParam.put("groupname", "rn_bundle_unzip_failture");
        extParam.put("bundleType", "1");
        extParam.put("bundleVersion", mPatchInfo == null ? String.valueOf(mHostParams.getBundleVersion()) : mPatchInfo.version);
        extParam.put("bizId", mPatchInfo == null ? mHostParams.getBizId() : mPatchInfo.id);
        extParam.put("type", FileUtils.getFileExtension(msg));
        extParam.put("infomsg", infoMsg);
        reportDownloadFail(error, extParam);
    }

    private void reportDownloadFail(DownloadError error, HashMap<String, String> extParam) {
        NetworkStatus status = NetworkTypeUtils.getNetworkStatus(mActivity);
        // Nothing is reported while the network is off. The perf monitor always gets the host's
        // bundle version, even when patch info carries another one.
        if (NetworkStatus.OFF != status) {
            ReactExceptionUtil.reportRNPerformanceOrException("https://stats.example/report", extParam);
            ReactExceptionUtil.report("react_bundle_download_fail", "bizId:" + mHostParams.getBizId() + ",network:" + status.name(), new Throwable(error.name()), false);
            QYReactPerfMonitor.postDownloadFail(
                    mActivity,
                    mHostParams.getBizId(),
                    String.valueOf(mHostParams.getBundleVersion()),
                    error.code()
            );
        }
    }

    public void saveBundleVersion() {
        // Does nothing for direct-URL downloads, which have no patch info. Otherwise it stores the
        // patch version under the patch id as key and records the download URL.
        if (mPatchInfo != null) {
            SharedPreferencesFactory.set(mActivity, mPatchInfo.id, mPatchInfo.version);
            FileDownloadManager.recordDownload(mPatchInfo.download);
        }
    }

    public void downLoadFailFallback() {
        // Used when an upgrade fails: hides loading and goes on with the older bundle path and
        // info that setReactArguments already set.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mReactView.hideLoading();
            }
        });
        onBizBundleReady();
    }
}
