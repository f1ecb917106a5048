/*
 * Binds a list of downloaded and downloading episodes to list rows, one row per DownloadObject
 * wrapped in a DownloadObjectExt. setData wraps, positions, sorts and carries delete selections
 * into the item lists, which getCount, getItem and getView read. getView reuses a ViewHolder
 * stored as the row's tag and calls bindItemStatus, which resets the row and then layers the
 * status view, checkbox, play overlay and default-status wording in that order. Edit mode, each
 * item's isUnderDelete flag and selectedCount together form the selection state, changed by
 * selectAll, setEditMode, adjustSelectedCount and the row checkboxes. handleAction lets callers
 * refresh one visible row through its tag without rebinding the list.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.base.DownloadCornerAdapter;
import com.iqiyi.acg.videocomponent.download.error.DownloadErrorChecker;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.source.DownloadParallelManager;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.DownloadImgUtil;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * 下载的剧集Adapter
 */
public class DownloadEpisodeAdapter extends DownloadCornerAdapter {
    /**
     * The list read by getCount, selectAll and getSelectedItems; setData rebuilds it as
     * sortedItems followed by tailItems, using the same wrapper objects as sortedItems, so a flag
     * set through one list shows in the other.
     */
    private List<DownloadObjectExt> items = new ArrayList<>();
    /**
     * Backing list for getItem; setData refills it from the new data and sorts it in place.
     */
    private List<DownloadObjectExt> sortedItems = new ArrayList<>();
    /**
     * Appended after sortedItems in items; setData clears it before each rebuild, and while it is
     * non-empty getItem returns null for the position just past sortedItems.
     */
    private List<DownloadObjectExt> tailItems = new ArrayList<>();
    /**
     * Kept by hand rather than recounted: setData counts carried-over selections, selectAll and
     * setEditMode set it outright, and adjustSelectedCount moves it by one.
     */
    private int selectedCount;

    /**
     * While true, rows show the delete checkbox instead of the play overlay, and
     * calculateTitleLines reserves more width beside the title.
     */
    private boolean editMode;// 编辑模式

    /**
     * These listeners are installed only when getView inflates a new row, so recycled rows keep
     * them; each listener finds the current ViewHolder through the tags getView refreshes on every
     * bind.
     */
    private View.OnClickListener itemClickListener;
    private View.OnClickListener coverClickListener;
    private CompoundButton.OnCheckedChangeListener checkListener;
    private View.OnLongClickListener itemLongClickListener;

    /**
     * Pixel sizes computed once in the constructor from dp; coverWidth and smallPadding also serve
     * as the title's right padding in bindTitle, and all of them feed calculateTitleLines.
     */
    private int coverWidth;
    private int smallPadding;// 10
    private int titleMargin;
    private int screenWidth;

    /**
     * Filled by showPlayButton with each playable download keyed by DOWNLOAD_KEY; a key is stored
     * once, and later binds of the same key leave the entry unchanged.
     */
    private Map<String, DownloadObject> playableObjects;

    /**
     * Chooses the sort in setData: ascending episode number when true, otherwise
     * DownloadObjectExt's natural ordering.
     */
    private boolean sortByEpisode;
    /** Read by the bottom block's layout in showDefaultStatusView; no page sets it, so it stays 0. */
    private int pageOffset;
    /**
     * Classifies the failure codes that showFailedStatusView does not match explicitly.
     */
    private DownloadErrorChecker errorChecker;

    /**
     * Converts the fixed dp sizes to pixels for this activity's density and reads the screen width
     * once, so a later rotation does not change the title-width estimate.
     */
    public DownloadEpisodeAdapter(Activity context, View.OnClickListener itemClickListener
            , View.OnClickListener coverClickListener, CompoundButton.OnCheckedChangeListener checkListener, View.OnLongClickListener longClickListener, boolean sortByEpisode) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.coverClickListener = coverClickListener;
        this.checkListener = checkListener;
        this.itemLongClickListener = longClickListener;
        this.sortByEpisode = sortByEpisode;
        playableObjects = new ConcurrentHashMap<>();
        errorChecker = new DownloadErrorChecker();
        coverWidth = DensityUtils.dipToPx(context, 35);
        smallPadding = DensityUtils.dipToPx(context, 10);
        titleMargin = DensityUtils.dipToPx(context, 14);
        screenWidth = DeviceUtils.getScreenWidth(context);
        // Parallel downloading starts unlocked for this adapter; showPlayButton locks it again as
        // soon as a playable row is bound.
        DownloadParallelManager.unlockParallel();
    }


    /**
     * Runs last in bindItemStatus and does nothing unless the status is DEFAULT, so for
     * not-started rows it overrides the wording and colors set by showNotStartedView or
     * showConnectingStatusView. Low storage takes priority over network state, and the network
     * status is queried afresh for each branch.
     */
    private void showDefaultStatusView(ViewHolder holder, DownloadObjectExt ext) {
        if (ext.downloadObj.status == DownloadStatus.DEFAULT) {
            holder.sizeText.setVisibility(View.GONE);
            //等待 红色提示
            if (DownloadLogicHelper.isSpaceInsufficient(ext.downloadObj)) {
                holder.wordingText.setTextColor(0xFFFD2500);
                // The storage wording differs depending on whether the download lives in the
                // offline download directory.
                if (DownloadLogicHelper.isInOfflineDownloadDir(ext.downloadObj)) {
                    holder.wordingText.setText(R.string.phone_download_Insufficient_storage_space);
                } else {
                    holder.wordingText.setText(R.string.phone_download_Insufficient_storage_space_old);
                }
                holder.speedText.setText("");
                holder.sizeText.setVisibility(View.GONE);
            } else if (NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.OFF) {
                holder.wordingText.setTextColor(0xFFFD2500);
                holder.wordingText.setText(R.string.phone_download_no_network);
                holder.speedText.setText("");
            } else if (NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.WIFI) {
                holder.speedText.setTextColor(0xFF959595);
                holder.wordingText.setTextColor(0xFF959595);
                holder.sizeText.setVisibility(View.VISIBLE);
            } else if (NetworkTypeUtils.getNetworkStatus(activity) != NetworkStatus.WIFI && NetworkTypeUtils.getNetworkStatus(activity) != NetworkStatus.OFF ) {
                // Reached for every network status that is neither WIFI nor OFF; unlike the WIFI
                // branch, it recolors sizeText rather than wordingText.
                holder.speedText.setTextColor(0xFF959595);
                holder.sizeText.setTextColor(0xFF959595);
                holder.sizeText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Because getView registers checkListener on this box, a setChecked call here that changes the
     * box's state during binding also fires that listener.
     */
    private void showCheckBox(ViewHolder holder, DownloadObjectExt ext) {
        if (editMode) {
            holder.deleteCheckBox.setVisibility(View.VISIBLE);
            holder.deleteCheckBox.setChecked(ext.isUnderDelete);
        } else {
            holder.deleteCheckBox.setVisibility(View.GONE);
            holder.deleteCheckBox.setChecked(false);
        }
    }

    /**
     * Runs after the status view, so its dustLayout visibility wins. Outside edit mode, for rows
     * that are neither failed nor finished, the overlay shows only when canPlay is true, even if
     * the status view turned it on. In edit mode, and for failed or finished rows, it is always
     * hidden.
     */
    private void showPlayButton(ViewHolder holder, DownloadObjectExt ext) {
        if (!editMode && ext.downloadObj.status != DownloadStatus.FAILED && ext.downloadObj.status != DownloadStatus.FINISHED) {
            //可以播放
            if (ext.downloadObj.canPlay()) {
                // Binding any playable row locks parallel downloading and records the object in
                // playableObjects.
                holder.btnText.setTextColor(Color.parseColor("#FFFFFF"));
                holder.btnText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.phone_download_can_play, 0, 0);
                holder.btnText.setVisibility(View.VISIBLE);
                holder.btnText.setText(R.string.phone_download_can_play);
                holder.dustLayout.setVisibility(View.VISIBLE);
                DownloadParallelManager.lockParallel();
                if (!playableObjects.containsKey(ext.downloadObj.DOWNLOAD_KEY)) {
                    playableObjects.put(ext.downloadObj.DOWNLOAD_KEY, ext.downloadObj);
                }
            } else {
                holder.btnText.setTextColor(ContextCompat.getColor(activity, R.color.color_white));
                holder.btnText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.phone_download_can_play, 0, 0);
                holder.btnText.setVisibility(View.GONE);
                holder.dustLayout.setVisibility(View.GONE);
            }
        } else {
            holder.btnText.setVisibility(View.GONE);
            holder.dustLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Used for DOWNLOADING rows; the speed text shown is speed minus accelerate_speed, which
     * replaces the raw speed that bindSizeAndSpeed wrote during resetItemView.
     */
    private void showDownloadingStatusView(ViewHolder holder, DownloadObjectExt ext) {
        DebugLog.log("DownloadEpisodeAdapter", ext.downloadObj.text, ">>showDownloadingStatusView");
        holder.speedText.setVisibility(View.VISIBLE);
        holder.wordingText.setVisibility(View.GONE);
        // Example: speed 3000 and accelerate_speed 1000 format 2000, followed by /s.
        holder.speedText.setText(
                String.format("%s/s",
                        DownloadUtils.formatFileSize(
                                ext.downloadObj.speed - ext.downloadObj.accelerate_speed)));
        holder.progressBar.setProgressDrawable(ContextCompat.getDrawable(activity, R.drawable.phone_download_progress_bg_green));
        holder.speedText.setTextColor(ContextCompat.getColor(activity, R.color.color_violet));
        holder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        holder.speedText.setVisibility(View.VISIBLE);
        holder.dustLayout.setVisibility(View.VISIBLE);
    }

    /**
     * An empty error code shows only the generic failure title and leaves the code label hidden.
     * Otherwise the code is shown in brackets, and the wording comes, in order of precedence, from
     * an embedded message, a D- lookup, the fixed code list, or errorChecker.
     */
    private void showFailedStatusView(ViewHolder holder, DownloadObjectExt ext) {
        DebugLog.log("DownloadEpisodeAdapter", ext.downloadObj.text, ">>showFailedStatusView");
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_red));
        holder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        holder.wordingText.setVisibility(View.VISIBLE);
        holder.wordingText.setTextColor(0xFFFD2500);
        holder.sizeText.setVisibility(View.GONE);
        String errorCode = ext.downloadObj.errorCode;
        if (TextUtils.isEmpty(errorCode)) {
            holder.wordingText.setText(R.string.downloadAppFailureTitle);
        } else {
            String errorMsg = null;
            // A double underscore separates the code from its own message. Splitting with limit -1
            // keeps trailing empty parts, so "E1__" gives code "E1" and an empty message that
            // falls through to code mapping, while "E1__msg__x" keeps only "msg".
            if (errorCode.contains("__")) {
                String err[] = errorCode.split("__", -1);
                errorCode = err[0];
                errorMsg = err[1];
            }
            //展示错误码
            holder.errorCodeText.setVisibility(View.VISIBLE);
            // The code label takes the same color as the wording; branches below recolor both
            // together when they switch colors.
            holder.errorCodeText.setTextColor(0xFFFD2500);
            holder.errorCodeText.setText(DownloadUtils.wrapInBrackets(errorCode));
            if (!TextUtils.isEmpty(errorMsg)) {
                holder.wordingText.setText(errorMsg);
                DebugLog.log("DownloadEpisodeAdapter", "errorMsg:", errorMsg);
            } else {
                // For D- codes the part after the prefix is parsed and looked up: "D-12" asks
                // DownloadUtils for the resource for 12, and a result of 0 means no match and
                // falls back to the generic title.
                if (errorCode.startsWith("D-")) {
                    //展示wording
                    int strId = DownloadUtils.getErrorStringRes(StringUtils.parseInt(errorCode.substring(2)));
                    if (strId == 0) {
                        strId = R.string.downloadAppFailureTitle;
                        DebugLog.log("DownloadEpisodeAdapter", "D下载失败 = ", errorCode);
                    }
                    holder.wordingText.setText(activity.getString(strId));
                    DebugLog.log("DownloadEpisodeAdapter", "D", errorCode);
                } else if ("0011".equals(errorCode)) {
                    holder.wordingText.setText(R.string.phone_download_error_vip);
                    DebugLog.log("DownloadEpisodeAdapter", "请登录VIP后点击继续下载");
                } else if ("0008".equals(errorCode)) {
                    holder.wordingText.setText(R.string.phone_download_error_vip_account);
                    DebugLog.log("DownloadEpisodeAdapter", "当前账号无法下载VIP视频");
                } else if ("-6507".equals(errorCode)) {
                    holder.wordingText.setText(R.string.phone_download_error_vip);
                    DebugLog.log("DownloadEpisodeAdapter", "因6507，请登录VIP后点击继续下载");
                } else if ("0001".equals(errorCode)) {
                    holder.wordingText.setText(R.string.phone_download_error_network);
                    DebugLog.log("DownloadEpisodeAdapter", "网络异常，请重试");
                } else if ("0003".equals(errorCode)) {
                    holder.wordingText.setText(R.string.phone_download_error_insufficient_storage);
                    DebugLog.log("DownloadEpisodeAdapter", "容量不足无法下载");
                } else if ("3007".equals(errorCode)) {//当次视频无法下载
                    holder.wordingText.setText(R.string.phone_download_error_fobidden);
                    DebugLog.log("DownloadEpisodeAdapter", "该视频无法下载");
                } else if ("-8478".equals(errorCode) || "-8105".equals(errorCode) || "-8399".equals(errorCode)) {//多设备使用
                    DebugLog.log("DownloadEpisodeAdapter", "您的账号被多设备使用，请修改密码=", errorCode);
                    holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                    holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                    holder.wordingText.setText(R.string.phone_download_error_multi_device_usage);
                } else if ("-8476".equals(errorCode) || "-8116".equals(errorCode)
                        || "-8477".equals(errorCode) || "-8117".equals(errorCode)) {//封停状态
                    // When passport holds the VIP suspended, the wording comes from PassportHelper2's suspension state,
                    // whichever of the four codes arrived. Otherwise -8477 and -8117 mean
                    // permanent, and -8476 and -8116 mean temporary.
                    if (PassportHelper2.isVipSuspended2()) {
                        if (PassportHelper2.isVipSuspendedForever2()) {
                            DebugLog.log("DownloadEpisodeAdapter", "Passport方式，永久封停 =", errorCode);
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                            holder.wordingText.setText(R.string.error_info_download_suspend_forever);
                        } else if (PassportHelper2.isVipSuspendedNow2()) {
                            DebugLog.log("DownloadEpisodeAdapter", "Passport方式，临时封停 =", errorCode);
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                            holder.wordingText.setText(R.string.error_info_download_suspend_temporary);
                        } else {
                            DebugLog.log("DownloadEpisodeAdapter", "Passport方式，封停状态 =", errorCode);
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                            holder.wordingText.setText(R.string.error_info_download_suspend_temporary);
                        }
                    } else {
                        if ("-8477".equals(errorCode) || "-8117".equals(errorCode)) {//永久封停
                            DebugLog.log("DownloadEpisodeAdapter", "Cube错误码方式，永久封停 =", errorCode);
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                            holder.wordingText.setText(R.string.error_info_download_suspend_forever);
                        } else {
                            DebugLog.log("DownloadEpisodeAdapter", "Cube错误码方式，临时封停 =", errorCode);
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色

                            holder.wordingText.setText(R.string.error_info_download_suspend_temporary);
                        }
                    }
                } else if ("-8433".equals(errorCode)) {//非会员不允许下载
                    DebugLog.log("DownloadEpisodeAdapter", "非会员不允许下载 =", errorCode);
                    // Unlike the four suspension codes above, this branch checks the temporary
                    // state before the permanent one. When passport reports no suspension, it
                    // shows the generic failure title.
                    if (PassportHelper2.isVipSuspended2()) {
                        if (PassportHelper2.isVipSuspendedNow2()) {
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.wordingText.setText(R.string.error_info_download_suspend_temporary);
                        } else if (PassportHelper2.isVipSuspendedForever2()) {
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.wordingText.setText(R.string.error_info_download_suspend_forever);
                        } else {
                            holder.wordingText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.errorCodeText.setTextColor(0xFFFF8400);//字色--黄色
                            holder.wordingText.setText(R.string.error_info_download_suspend_temporary);
                        }
                    } else {
                        holder.wordingText.setText(activity.getString(R.string.downloadAppFailureTitle));
                    }
                } else if ("8006".equals(errorCode)) {
                    // A storage permission failure gets its own wording, in the default failure
                    // color.
                    DebugLog.log("DownloadEpisodeAdapter", "权限不足 =", errorCode);
                    holder.wordingText.setText(R.string.phone_download_sdcard_permission_denied);
                } else if ("8004".equals(errorCode)) {
                    // The storage-card wording appears only when a download directory is recorded
                    // and no longer exists on disk; a missing path or an existing directory gets
                    // the generic title.
                    if (!TextUtils.isEmpty(ext.downloadObj.downloadFileDir)) {
                        File file = new File(ext.downloadObj.downloadFileDir);
                        if (!file.exists()) {
                            DebugLog.log("DownloadEpisodeAdapter", "存储卡异常，请检查后重试 = ", errorCode);
                            holder.wordingText.setText(R.string.phone_download_sdcard_error);
                        } else {
                            holder.wordingText.setText(activity.getString(R.string.downloadAppFailureTitle));
                        }
                    } else {
                        holder.wordingText.setText(activity.getString(R.string.downloadAppFailureTitle));
                    }
                } else {
                    // Codes that errorChecker does not mark as not-ignored get the no-permission
                    // wording; otherwise retryable codes get the traffic-failure wording, and all
                    // others get the generic title.
                    if (errorChecker != null && !errorChecker.isNotIgnoredError(errorCode)) {//是否有下载的权限
                        holder.wordingText.setText(R.string.phone_download_no_right_to_download);
                    } else if (errorChecker != null && errorChecker.isRetryableError(errorCode)) {
                        holder.wordingText.setText(R.string.phone_download_unicom_traffic_fail);
                    } else {
                        holder.wordingText.setText(activity.getString(R.string.downloadAppFailureTitle));

                        DebugLog.log("DownloadEpisodeAdapter", "下载失败 = ", errorCode);
                    }
                }
            }
            // resetItemView has already hidden speedText; this also empties it on the error-code
            // path.
            holder.speedText.setText("");

            DebugLog.log("DownloadEpisodeAdapter", "界面展示errorcode = " + errorCode);
        }

        // showPlayButton runs afterwards and hides the overlay again for FAILED rows, so this
        // setting does not survive a full bindItemStatus.
        holder.dustLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the progress bar with the formatted total size in speedText and puts the resume
     * hint into sizeText.
     */
    private void showFinishedStatusView(ViewHolder holder, DownloadObjectExt ext) {

        // A null wrapper or download object leaves the row exactly as resetItemView left it.
        if(ext==null||ext.downloadObj==null){
            return;
        }
        DebugLog.log("DownloadEpisodeAdapter", ext.downloadObj.text, ">>showFinishedStatusView");
        String size = StringUtils.formatByteSize(ext.downloadObj.fileSize);
        holder.progressBar.setVisibility(View.GONE);
        holder.speedText.setVisibility(View.VISIBLE);
        holder.speedText.setText(size);
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        holder.dustLayout.setVisibility(View.GONE);
        String rc;
        // Picks the resume hint from playRc: negative shows nothing, zero the finished wording, 1
        // to 59 the short wording, and larger values the remaining duration. Example:
        // videoDuration 1500 with playRc 300 formats "1200".
        if (ext.downloadObj.playRc < 0)
            rc = "";
        else if (ext.downloadObj.playRc == 0)
            rc = activity.getResources().getString(R.string.play_rc_done);
        else if (ext.downloadObj.playRc < 60)
            rc = activity.getResources().getString(R.string.play_rc_not_one_minute);
        else
            rc = activity.getResources().getString(R.string.play_rc,
                    CountFormatUtils.formatDurationString(String.valueOf(ext.downloadObj.videoDuration - ext.downloadObj.playRc)));
        // The year label appears only for the variety display type with a non-empty year;
        // otherwise it stays hidden.
        if (ext.downloadObj.displayType == DownloadObject.DisplayType.VARIETY_TYPE && !StringUtils.isEmpty(ext.downloadObj.year)) {
            holder.year.setText(ext.downloadObj.year);
            holder.year.setVisibility(View.VISIBLE);
        } else {
            holder.year.setVisibility(View.GONE);
        }
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setText(rc);
        // getRules() holds 0 in a slot whose rule is unset. Each branch therefore rewrites the
        // layout params only when the current rule differs, avoiding a layout pass on every bind.
        // With pageOffset at 0, the bottom block aligns to the cover's bottom edge instead of
        // being centered.
        RelativeLayout.LayoutParams pm = (RelativeLayout.LayoutParams) holder.bottomLayout.getLayoutParams();
        if (pageOffset == 0) {
            if (pm.getRules()[RelativeLayout.CENTER_VERTICAL] != 0) {
                pm.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                pm.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.phone_download_cover_layout);
                holder.bottomLayout.setLayoutParams(pm);
            }
        } else {
            if (pm.getRules()[RelativeLayout.CENTER_VERTICAL] == 0) {
                pm.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                pm.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                holder.bottomLayout.setLayoutParams(pm);
            }
            // This branch also caps the title at one line and removes any end drawable that
            // bindTitle set as the new marker.
            holder.title.setMaxLines(1);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        holder.corner.setVisibility(View.GONE);
    }

    /**
     * Shows the starting wording over a grey bar with no thumb; the speed text stays hidden as
     * resetItemView left it.
     */
    private void showStartingStatusView(ViewHolder holder, DownloadObjectExt ext) {
        DebugLog.log("DownloadEpisodeAdapter", ext.downloadObj.text, ">>showStartingStatusView");
        holder.wordingText.setTextColor(activity.getResources().getColor(R.color.color_violet));
        holder.wordingText.setText(R.string.phone_download_status_starting);
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        holder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        holder.dustLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Colors and bar are set first; the wording then depends on the network and on downloadWay.
     */
    private void showWaitingStatusView(ViewHolder holder, DownloadObjectExt ext) {
        holder.sizeText.setTextColor(0xff959595);
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        holder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        holder.speedText.setText("");
        holder.dustLayout.setVisibility(View.VISIBLE);
        boolean isMobile = NetworkTypeUtils.isMobileNetwork(activity);
        if (isMobile) {
            // On mobile networks, downloadWay values other than 0 and 4 show the paused wording,
            // while 0 and 4 show the mobile-data-disabled warning; on other networks the wording
            // is always paused.
            if (ext.downloadObj.downloadWay != 0 && ext.downloadObj.downloadWay != 4) {
                holder.wordingText.setTextColor(0xff666666);
                holder.wordingText.setText(R.string.phone_download_status_paused);
            } else {
                holder.wordingText.setTextColor(0xFFFD2500);
                holder.wordingText.setText(R.string.phone_download_direct_flow_disable);
            }
        } else {
            holder.wordingText.setTextColor(0xff666666);
            holder.wordingText.setText(R.string.phone_download_status_paused);
        }
    }

    /**
     * Full rebind of one row. Changing the order of these steps changes which step's visibility or
     * text wins: for example, showPlayButton must follow the status view so that it can hide the
     * overlay for failed and finished rows.
     */
    private void bindItemStatus(ViewHolder viewHolder, DownloadObjectExt ext) {
        resetItemView(viewHolder, ext);
        switch (ext.downloadObj.status) {
            case DEFAULT:
                // A DEFAULT row shows the connecting view only when its error code is one of these
                // five and the device is online on a non-mobile network; every other DEFAULT row
                // shows the not-started view.
                boolean canShow = (!TextUtils.isEmpty(ext.downloadObj.errorCode))
                        && (ext.downloadObj.errorCode.equals("8-369")
                        || ext.downloadObj.errorCode.equals("8-8355")
                        || ext.downloadObj.errorCode.equals("8-8358")
                        || ext.downloadObj.errorCode.equals("8-8360")
                        || ext.downloadObj.errorCode.equals("8-8361"));
                if (canShow) {
                    if (NetworkTypeUtils.getCurrentNetworkStatus(activity) == NetworkStatus.OFF) {
                        showNotStartedView(viewHolder);
                    } else if (NetworkTypeUtils.isMobileNetwork(activity)) {
                        showNotStartedView(viewHolder);
                    } else {
                        showConnectingStatusView(viewHolder, ext);
                    }
                } else {
                    showNotStartedView(viewHolder);
                }
                break;
            case DOWNLOADING:
                showDownloadingStatusView(viewHolder, ext);
                break;
            case FAILED:
                showFailedStatusView(viewHolder, ext);
                break;
            case FINISHED:
                showFinishedStatusView(viewHolder, ext);
                break;
            case WAITING:
                showWaitingStatusView(viewHolder, ext);
                break;
            case STARTING:
                showStartingStatusView(viewHolder, ext);
                break;
            // Any other status keeps the reset layout with a grey bar and no thumb.
            default:
                viewHolder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
                viewHolder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
                break;
        }
        showCheckBox(viewHolder, ext);
        showPlayButton(viewHolder, ext);//展示/隐藏播放按钮，需要设置监听事件
        showDefaultStatusView(viewHolder, ext);
    }

    /**
     * Returns the field itself, so callers that modify it change what the adapter shows.
     */
    public List<DownloadObjectExt> getItems() {
        return items;
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Collects the download object of every flagged item, in items order; the local list shadows
     * the field of the same name.
     */
    public List<DownloadObject> getSelectedItems() {
        List<DownloadObject> items = new ArrayList<>();
        for (DownloadObjectExt item : this.items) {
            if (item.isUnderDelete) {
                items.add(item.downloadObj);
            }
        }
        return items;
    }

    /**
     * Counts items, which matches sortedItems in size while tailItems is empty, keeping it in step
     * with getItem.
     */
    @Override
    @Deprecated
    public int getCount() {
        return items.size();
    }

    /**
     * Inflates a row and resolves its views only when no recycled view is offered. Every call then
     * rebinds status, cover and corner mark from the item at this position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.phone_download_episode_listview_item,
                    parent, false);

            holder = new ViewHolder();
            holder.btnText = (TextView) convertView.findViewById(R.id.phone_download_btn);
            holder.sizeText = (TextView) convertView.findViewById(R.id.phone_download_size);
            holder.speedText = (TextView) convertView.findViewById(R.id.phone_download_speed);
            holder.progressBar = (SeekBar) convertView.findViewById(R.id.phone_download_progress_bar);
            // Disabled so the seek bar only displays progress and cannot be dragged.
            holder.progressBar.setEnabled(false);
            holder.dustLayout = convertView.findViewById(R.id.phone_download_avator_dust_layout);
            holder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.phone_download_delete_checkbox);
            holder.title = (TextView) convertView.findViewById(R.id.phone_download_item_title);
            holder.newMark = (ImageView) convertView.findViewById(R.id.download_new_mark);
            holder.cover = (SimpleDraweeView) convertView.findViewById(R.id.phone_download_item_avator);
            holder.year = (TextView) convertView.findViewById(R.id.phone_download_item_year);
            holder.videoTypeCorner = (ImageView) convertView.findViewById(R.id.phone_download_item_videotype_corner);
            holder.debugInfo = (TextView) convertView.findViewById(R.id.tv_debug_info);
            holder.corner = (ImageView) convertView.findViewById(R.id.phone_download_corner);
            holder.wordingText = (TextView) convertView.findViewById(R.id.phone_download_wording);
            holder.errorCodeText = (TextView) convertView.findViewById(R.id.phone_download_error_code);
            holder.bottomLayout = convertView.findViewById(R.id.ly_bottom);
            holder.deleteCheckBox.setOnCheckedChangeListener(checkListener);
            holder.dustLayout.setOnClickListener(coverClickListener);
            holder.cover.setOnClickListener(coverClickListener);
            convertView.setOnClickListener(itemClickListener);
            convertView.setOnLongClickListener(itemLongClickListener);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.item = getItem(position);
        holder.position = position;
        // Tags are refreshed on every bind, because a recycled row may now show a different item.
        // The cover's parent carries the holder, while the cover itself gets its URL as its tag in
        // bindCover.
        holder.deleteCheckBox.setTag(holder);
        ((View) holder.cover.getParent()).setTag(holder);
        holder.dustLayout.setTag(holder);
        convertView.setTag(holder);

        bindItemStatus(holder, holder.item);
        bindCover(holder, holder.item);
        bindCornerMark(holder.corner, holder.videoTypeCorner, holder.item.downloadObj.payMark);
        return convertView;
    }

    /**
     * The position doubles as the id, so an item's id changes whenever setData reorders the list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    /**
     * A null or empty list leaves the adapter unchanged and returns whether the old items remain.
     * Otherwise items is rebuilt from data, and the method returns true.
     */
    public boolean setData(List<DownloadObject> data) {
        DebugLog.log("DownloadEpisodeAdapter", "setData");
        if (!StringUtils.isEmptyList(data)) {
            List<DownloadObjectExt> itemExts = new ArrayList<>();
            List<DownloadObjectExt> normalItems = new ArrayList<>();
            this.selectedCount = 0;
            DownloadObjectExt item;
            for (DownloadObject downloadObject : data) {
                // Every branch wraps the object the same way: when sortByEpisode is true the
                // second argument is !sortByEpisode, so each wrapper receives false.
                if (!sortByEpisode) {
                    if (downloadObject.status == DownloadStatus.FINISHED) {
                        item = new DownloadObjectExt(downloadObject, sortByEpisode);
                        normalItems.add(item);
                    } else {
                        item = new DownloadObjectExt(downloadObject, sortByEpisode);
                        normalItems.add(item);
                    }
                } else {
                    item = new DownloadObjectExt(downloadObject, !sortByEpisode);
                    normalItems.add(item);
                }
            }

            itemExts.addAll(normalItems);
            // Marks each item's place within one card by its index in input order: a single item
            // is SINGLE, and three items give HEADER, BODY, BOTTOM.
            for (int i = 0; i < itemExts.size(); i++) {
                DownloadObjectExt ext = itemExts.get(i);
                if (i == 0 && i + 1 == itemExts.size()) {
                    ext.uiType = DownloadObjectExt.UIType.IN_CARD_SINGLE;
                } else if (i == 0) {
                    ext.uiType = DownloadObjectExt.UIType.IN_CARD_HEADER;
                } else if (i + 1 == itemExts.size()) {
                    ext.uiType = DownloadObjectExt.UIType.IN_CARD_BOTTOM;
                } else {
                    ext.uiType = DownloadObjectExt.UIType.IN_CARD_BODY;
                }
            }

            // Carries delete selections across by DOWNLOAD_KEY. Each flagged old item whose key
            // appears in the new data flags the first matching new wrapper and adds one to
            // selectedCount, which was zeroed above; selected items that vanished drop out of the
            // count. The nested scan costs old count times new count comparisons.
            int count = items.size();
            for (int i = 0; i < count; i++) {
                DownloadObjectExt oldItem = items.get(i);
                int index = -1;
                for (int j = 0, size = itemExts.size(); j < size; j++) {
                    if (itemExts.get(j).downloadObj.DOWNLOAD_KEY.equals(oldItem.downloadObj.DOWNLOAD_KEY)) {
                        index = j;
                        break;
                    }
                }
                if (oldItem.isUnderDelete && index != -1) {
                    itemExts.get(index).isUnderDelete = true;
                    selectedCount++;
                }
            }
            sortedItems.clear();
            sortedItems.addAll(normalItems);
            tailItems.clear();

            // Episode order uses a subtraction comparator, ascending. If sorting throws, the
            // legacy merge sort system property is set for the whole process and the sort is
            // retried once; a second failure is caught and ignored, and the lists are filled from
            // sortedItems as it stands.
            try {
                if (sortByEpisode) {
                    Collections.sort(sortedItems, new Comparator<DownloadObjectExt>() {
                        public int compare(DownloadObjectExt a, DownloadObjectExt b) {
                            return a.downloadObj.episode - b.downloadObj.episode;
                        }
                    });
                } else {
                    Collections.sort(sortedItems);
                }
            } catch (Exception e) {
                // 强行使用旧的排序算法
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                try {
                    if (sortByEpisode) {
                        Collections.sort(sortedItems, new Comparator<DownloadObjectExt>() {
                            public int compare(DownloadObjectExt a, DownloadObjectExt b) {
                                return a.downloadObj.episode - b.downloadObj.episode;
                            }
                        });
                    } else {
                        Collections.sort(sortedItems);
                    }
                } catch (Exception ex) {
                }
            }
            // items is rebuilt from the same wrapper objects as sortedItems, so both lists share
            // the selection flags.
            items.clear();
            items.addAll(this.sortedItems);
            items.addAll(tailItems);
        }
        return !items.isEmpty();
    }

    /**
     * Sets or clears every flag and sets the count to match, then redraws so that showCheckBox
     * reflects the change on each visible row.
     */
    public void selectAll(boolean selectAll) {
        for (DownloadObjectExt item : items) item.isUnderDelete = selectAll;
        if (selectAll) {
            selectedCount = items.size();
        } else {
            selectedCount = 0;
        }
        notifyDataSetChanged();
    }

    @Override
    public DownloadObjectExt getItem(int position) {
        // Reads sortedItems, not items; a position past its end throws IndexOutOfBoundsException
        // from the list.
        if (tailItems.isEmpty()) {
            return sortedItems.get(position);
        } else {
            if (position == sortedItems.size()) return null;
            return sortedItems.get(position);
        }
    }

    /**
     * Used for DEFAULT rows with one of the recognised error codes on a non-mobile connection;
     * showDefaultStatusView then sets the final wording and colors.
     */
    private void showConnectingStatusView(ViewHolder holder, DownloadObjectExt ext) {
        DebugLog.log("DownloadEpisodeAdapter", ext.downloadObj.text, ">>showConnectingStatusView");
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_green));
        holder.speedText.setTextColor(activity.getResources().getColor(R.color.color_violet));
        holder.speedText.setVisibility(View.VISIBLE);
        holder.dustLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Restores every view that bindItemStatus may change to its base state, after refreshing size,
     * speed, progress and title, so a recycled row never shows the previous item's status.
     */
    private void resetItemView(ViewHolder holder, DownloadObjectExt item) {
        bindSizeAndSpeed(item, holder);
        bindTitle(holder, item.downloadObj, item.downloadObj.text);
        holder.progressBar.setVisibility(View.VISIBLE);
        // A missing progress drawable is logged and the previous drawable kept, rather than
        // failing the whole bind.
        try{
            holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        }catch (Resources.NotFoundException e){
            ExceptionUtils.printStackTrace(e);
        }
        holder.speedText.setVisibility(View.GONE);
        holder.speedText.setTextColor(0xff959595);
        holder.sizeText.setVisibility(View.VISIBLE);
        holder.sizeText.setTextColor(0xff959595);
        holder.btnText.setVisibility(View.GONE);
        holder.dustLayout.setVisibility(View.GONE);
        holder.corner.setVisibility(View.GONE);
        holder.wordingText.setVisibility(View.VISIBLE);
        holder.wordingText.setTextColor(0xFF959595);
        holder.wordingText.setText("");
        holder.errorCodeText.setVisibility(View.GONE);
        holder.errorCodeText.setText("");
        holder.year.setVisibility(View.GONE);
    }

    /**
     * Default wording for rows whose download has not begun; showDefaultStatusView may replace it
     * afterwards.
     */
    private void showNotStartedView(ViewHolder holder) {
        holder.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        holder.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        holder.wordingText.setTextColor(0xFF959595);
        holder.wordingText.setText(R.string.phone_download_status_default);
        holder.dustLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the count by one with no bounds check, so each call must match a real change to one
     * item's flag; an unmatched call with false at zero makes the count negative.
     */
    public void adjustSelectedCount(boolean selected) {
        if (selected) selectedCount++;
        else selectedCount--;
    }

    /**
     * Sets a placeholder before loading, so a recycled row does not keep showing the previous
     * cover while Fresco fetches the new one; a null URL becomes an empty Uri.
     */
    private void bindCover(ViewHolder viewHolder, DownloadObjectExt itemExt) {
        DownloadObject downloadObject = itemExt.downloadObj;
        if (downloadObject == null) {
            return;
        }

        // Passing the old controller to the builder lets Fresco reuse it for the new request
        // instead of allocating one per bind.
        String coverUrl = DownloadImgUtil.getImgDisplayUrl(downloadObject, false);
        viewHolder.cover.setImageResource(R.drawable.bg_default_image_5_3);
        viewHolder.cover.setTag(coverUrl);
        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                coverUrl == null ? Uri.parse("") : Uri.parse(coverUrl)
        ).build();
        AbstractDraweeController ctrl = Fresco.newDraweeControllerBuilder().setImageRequest(request)
                .setOldController(viewHolder.cover.getController()).build();
        viewHolder.cover.setController(ctrl);
    }

    /**
     * itemView must be a row produced by getView, because the cast of its tag fails otherwise. Any
     * action other than 1 reruns bindItemStatus, which leaves the cover and corner mark unchanged.
     */
    public void handleAction(int action, View itemView) {
        ViewHolder vh = (ViewHolder) itemView.getTag();
        DownloadObjectExt item = vh.item;
        // 1：只刷新大小和速度
        if (action == 1) {
            bindSizeAndSpeed(item, vh);
        } else {
            bindItemStatus(vh, item);
        }
    }

    /**
     * Entering edit mode clears every flag; leaving it keeps them. Both directions zero
     * selectedCount, and with notify false the rows stay out of date until the next refresh.
     */
    public void setEditMode(boolean editMode, boolean notify) {
        if (editMode) {
            for (DownloadObjectExt item : items) {
                item.isUnderDelete = false;
            }
        }
        this.editMode = editMode;
        this.selectedCount = 0;
        if (notify) {
            notifyDataSetChanged();
        }
    }

    /**
     * In edit mode, flipping the checkbox fires checkListener. The return value tells the caller
     * whether edit mode consumed the click.
     */
    public boolean toggleCheckBox(ViewHolder holder) {
        if (editMode) {
            holder.deleteCheckBox.setChecked(!holder.deleteCheckBox.isChecked());
        }
        return editMode;
    }

    //为下载界面的大小和速度更新服务
    private String bindSizeAndSpeed(DownloadObjectExt item, ViewHolder holder) {
        //已下载大小
        String downLoadSize = DownloadUtils.formatFileSize((long) (item.downloadObj.fileSize * item.downloadObj.progress / 100f));
        //总大小
        String totalSize = StringUtils.formatByteSize(item.downloadObj.fileSize);
        // Downloaded size is fileSize times the progress percentage: fileSize 2000 at progress 25
        // formats 500. A formatted "0B", for either value, is shown as "0M".
        if (!TextUtils.isEmpty(downLoadSize) && downLoadSize.equals("0B")) {
            downLoadSize = "0M";
        }
        if (!TextUtils.isEmpty(totalSize) && totalSize.equals("0B")) {
            totalSize = "0M";
        }
        holder.sizeText.setTextColor(0xFF949494);
        // Small screens show only the total size; others show downloaded size and total separated
        // by a slash.
        if (DownloadUtils.isSmallScreen(activity)) {
            holder.sizeText.setText(String.format("%s%s",
                    totalSize, ""));
        } else {
            holder.sizeText.setText(String.format("%s/%s%s",
                    downLoadSize, totalSize, ""));
        }
        String speed = String.format("%s/s", DownloadUtils.formatFileSize(item.downloadObj.speed));
        holder.speedText.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
        // Rows that are not downloading get empty speed text and primary progress 0.
        if (item.downloadObj.status != DownloadStatus.DOWNLOADING) {//如果不是正在下载
            holder.speedText.setText("");
            holder.progressBar.setProgress(0);
        } else {
            holder.speedText.setText(speed);
        }
        //设置进度条
        holder.progressBar.setSecondaryProgress((int) item.downloadObj.progress);
        logSizeAndSpeed(downLoadSize, totalSize, speed, item);
        return totalSize;
    }

    /**
     * Per-row view cache stored as the row's tag. getView rewrites item and position on every
     * bind, so listeners read the current row through getPosition and getItem2.
     */
    public static class ViewHolder {
        private DownloadObjectExt item;
        private TextView btnText;
        private TextView sizeText;
        private TextView speedText;
        private TextView wordingText;
        private TextView year;
        private TextView errorCodeText;
        private SeekBar progressBar;
        private TextView title;
        private ImageView newMark;
        private SimpleDraweeView cover;
        private View dustLayout;
        private CheckBox deleteCheckBox;
        private ImageView corner;
        private ImageView videoTypeCorner;
        private int position;
        private TextView debugInfo;
        private View bottomLayout;

        public int getPosition() {
            return position;
        }

        public DownloadObjectExt getItem2() {
            return item;
        }
    }

    /**
     * Logs only when DebugLog reports debug mode; the item argument is not logged.
     */
    private void logSizeAndSpeed(String downLoadSize, String totalSize, String speed, DownloadObjectExt item) {
        if (!DebugLog.isDebug()) return;
        DebugLog.log("DownloadEpisodeAdapter", "界面显示下载大小 = ", downLoadSize, "/", totalSize);
        DebugLog.log("DownloadEpisodeAdapter", "界面显示下载速度 = ", speed, "/s");
    }

    /**
     * Estimates whether the title needs two lines by comparing its measured width with the width
     * left after fixed reservations: 174 dp in edit mode, 130 dp otherwise, plus cover width and
     * small padding. Example at one pixel per dp on a 360 px screen outside edit mode: 360 - 130 -
     * 35 - 10 leaves 185, so a 200 px title counts as two lines. A width of 0 always counts as one
     * line.
     */
    private int calculateTitleLines(float titleWidth) {
        if (titleWidth == 0) return 1;
        int editModeOccupy = editMode ? DensityUtils.dipToPx(activity, 40 + 52 + 82) : DensityUtils.dipToPx(activity, 82 + 48);
        int other = screenWidth - editModeOccupy - coverWidth - smallPadding;
        return titleWidth > other ? 2 : 1;
    }

    /**
     * A finished item with clicked 0 gets a new marker. A long title gets the separate newMark
     * image, with right padding of coverWidth to leave room for it; a short title gets the marker
     * as its end drawable. Every other item has both cleared, so recycled rows drop a stale
     * marker.
     */
    private void bindTitle(ViewHolder holder, DownloadObject entity, String text) {
        holder.title.setMaxLines(1);
        if (entity.status == DownloadStatus.FINISHED && entity.clicked == 0) {
            if (calculateTitleLines(StringUtils.getTextWidth(text, titleMargin)) == 2) {
                holder.title.setPadding(0, 0, coverWidth, 0);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                holder.title.setText(text);
                holder.newMark.setVisibility(View.VISIBLE);
            } else {
                holder.title.setPadding(0, 0, smallPadding, 0);
                holder.title.setText(text);
                holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.phone_download_new), null);
                holder.title.setCompoundDrawablePadding(DensityUtils.dipToPxRound(activity, 8));
                holder.newMark.setVisibility(View.GONE);
            }
        } else {
            holder.title.setPadding(0, 0, smallPadding, 0);
            holder.title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            holder.title.setText(text);
            holder.newMark.setVisibility(View.GONE);
        }
    }
}
