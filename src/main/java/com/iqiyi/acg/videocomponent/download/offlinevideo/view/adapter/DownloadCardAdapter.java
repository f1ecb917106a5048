/*
 * Renders offline-download cards in a list, one row per DownloadCard. updateCards marks cards that
 * need a "new" badge, carries delete selections over by key, and copies the list into
 * displayCards, which getCount and getItem read. getView inflates or reuses a row, keeps a
 * ViewHolder on it, tags clickable children with the holder or the card, then calls bindCard.
 * bindCard sends the card with key "正在缓存" down the download-progress path and every other card
 * down the finished-video path. deleteMode and selectedCount are shared state:
 * enterOrExitDeleteMode, selectAll, updateSelectedCount and updateCards change them, and checkbox
 * binding reads deleteMode.
 */
package com.iqiyi.acg.videocomponent.download.offlinevideo.view.adapter;

import android.app.Activity;
import android.content.res.Resources;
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

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.download.base.DownloadCornerAdapter;
import com.iqiyi.acg.videocomponent.download.error.DownloadErrorChecker;
import com.iqiyi.acg.videocomponent.download.helper.DownloadLogicHelper;
import com.iqiyi.acg.videocomponent.download.helper.DownloadModuleHelper;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadCard;
import com.iqiyi.acg.videocomponent.download.offlinevideo.model.DownloadObjectExt;
import com.iqiyi.acg.videocomponent.download.helper2.DownloadUtils;
import com.iqiyi.video.download.module.PassportHelper2;
import com.iqiyi.video.download.utils.DownloadImgUtil;
import com.iqiyi.psdk.base.utils.ExceptionLogger;
import com.velreren.qytraffic.basewrapper.NetworkStatus;
import com.velreren.baselib.net.NetworkTypeUtils;
import org.velreren.basecore.utils.StringUtils;
import com.iqiyi.acg.runtime.baseutils.CountFormatUtils;
import com.velreren.baselib.utils.ui.DensityUtils;
import com.iqiyi.acg.runtime.baseutils.DeviceUtils;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.iqiyi.pushsdk.log.DebugLog;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.module.download.exbean.DownloadObject;
import org.velreren.video.module.download.exbean.DownloadStatus;

/**
 * The activity field and bindCornerMark used below are inherited from DownloadCornerAdapter and
 * are not declared in this class.
 */
public class DownloadCardAdapter extends DownloadCornerAdapter {
    private View.OnClickListener itemClickListener;
    private View.OnClickListener avatarClickListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View.OnLongClickListener itemLongClickListener;
    /**
     * cards is the list that the selection methods walk. updateCards refills both lists together,
     * so they hold the same cards in the same order.
     */
    private List<DownloadCard> cards = new ArrayList<>();
    private List<DownloadCard> displayCards = new ArrayList<>();
    /**
     * While deleteMode is true, every bound row shows its checkbox. Changing it only reaches the
     * rows on screen after a notifyDataSetChanged.
     */
    private boolean deleteMode;
    /**
     * selectedCount is a running counter, not a count taken from the cards. Only updateCards and
     * selectAll set it from the cards' flags. enterOrExitDeleteMode sets it to zero, and
     * updateSelectedCount moves it by one.
     */
    private int selectedCount;
    /**
     * These three pixel values are computed once in the constructor and used by getNameLayoutMode
     * and bindNormalCard to fit the title and the new badge.
     */
    private int newMarkWidth;
    private int titleTextSize;
    private int screenWidth;
    /**
     * bindErrorStatus uses this only in its last two branches, for error codes that no explicit
     * case matches.
     */
    private DownloadErrorChecker permissionChecker;

    public DownloadCardAdapter(Activity context, View.OnClickListener itemClickListener,
                               View.OnClickListener avatarClickListener,
                               CompoundButton.OnCheckedChangeListener checkedChangeListener,
                               View.OnLongClickListener itemLongClickListener) {
        super(context);
        this.itemClickListener = itemClickListener;
        this.avatarClickListener = avatarClickListener;
        this.checkedChangeListener = checkedChangeListener;
        this.itemLongClickListener = itemLongClickListener;
        this.permissionChecker = new DownloadErrorChecker();
        // Converts dp to pixels once: 50dp for the space kept for the new badge, and 14dp for the
        // title size used to measure title width.
        newMarkWidth = DensityUtils.dipToPx(context, 50f);
        titleTextSize = DensityUtils.dipToPx(context, 14f);
        screenWidth = DeviceUtils.getScreenWidth(context);
    }

    /**
     * Returns the live list, not a copy, so a caller that changes it changes what selectAll and
     * getSelectedCards see.
     */
    public List<DownloadCard> getDownloadCards() {
        return cards;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types are declared, but getItemViewType returns 0 for every position, so all
        // rows share one recycling pool and one layout.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    @Deprecated
    public int getCount() {
        // The count comes from displayCards, so it only changes after updateCards.
        return displayCards.size();
    }

    @Override
    public DownloadCard getItem(int position) {
        return displayCards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so an id follows the slot and not the card when the list
        // is reordered.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row looks up its views and attaches listeners. A recycled row
        // keeps both from its first inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.phone_download_card_listview_item, parent, false);
            holder = new ViewHolder();
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.itemLayout);
            holder.sizeView = (TextView) convertView.findViewById(R.id.phone_download_video_size);
            holder.errorCodeView = (TextView) convertView.findViewById(R.id.phone_download_error_code);
            holder.cachingSizeView = (TextView) convertView.findViewById(R.id.phone_download_video_caching_size);
            holder.speedView = (TextView) convertView.findViewById(R.id.phone_download_video_speed);

            holder.progressBar = (SeekBar) convertView.findViewById(R.id.phone_download_progress_bar);
            // The seek bar is disabled so it shows progress only and cannot be dragged.
            holder.progressBar.setEnabled(false);

            holder.avatarDustLayout = convertView.findViewById(R.id.phone_download_avator_dust_layout);
            holder.deleteCheckBox = (CheckBox) convertView.findViewById(R.id.phone_download_delete_checkbox);
            holder.titleView = (TextView) convertView.findViewById(R.id.phone_download_item_title);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.phone_download_item_avator);
            holder.downloadingTaskTitle = (TextView) convertView.findViewById(R.id.phone_download_downloading_task_title);
            holder.actionButton = (TextView) convertView.findViewById(R.id.phone_download_btn);
            holder.downloadingNumberView = (TextView) convertView.findViewById(R.id.phone_download_item_downloading_number);
            holder.dirLayout = (RelativeLayout) convertView.findViewById(R.id.phone_download_dir_layout);
            holder.newMarkView = (ImageView) convertView.findViewById(R.id.download_card_new_mark);
            holder.debugInfoView = (TextView) convertView.findViewById(R.id.tv_debug_info);

            //右上角角标
            holder.rightTopCorner = (ImageView) convertView.findViewById(R.id.phone_download_right_top_corner);
            //左下角角标
            holder.videoTypeCorner = (ImageView) convertView.findViewById(R.id.phone_download_item_videotype_corner);
            // 右下角标
            holder.rightDownCorner = (TextView) convertView.findViewById(R.id.phone_download_right_down_corner);

            //侦听器的设置
            holder.deleteCheckBox.setOnCheckedChangeListener(checkedChangeListener);
            // The item click and long-click listeners find their card through itemLayout's tag,
            // which getView sets on every bind.
            holder.itemLayout.setOnClickListener(itemClickListener);
            holder.itemLayout.setOnLongClickListener(itemLongClickListener);

            // The avatar views carry the holder as their tag so the avatar listener and
            // toggleItemChecked can find the row. The parent is tagged too because loadCover later
            // replaces the avatar's own tag with an image string.
            holder.avatarDustLayout.setTag(holder);
            holder.avatarView.setTag(holder);
            ((View) holder.avatarView.getParent()).setTag(holder);

            holder.avatarDustLayout.setOnClickListener(avatarClickListener);
            holder.avatarView.setOnClickListener(avatarClickListener);

        } else {
            // A recycled row already carries its holder, set as the row tag on its first bind.
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadCard card = getItem(position);

        // card and position are refreshed on each bind, so updateDownloadObject and updateCheckBox
        // read the card the row shows now, not an earlier one.
        holder.card = card;
        holder.position = position;

        // Storing the holder on the row lets the recycle branch, updateDownloadObject and the
        // parent-tag lookup in toggleItemChecked find it.
        convertView.setTag(holder);
        // The item layout and the checkbox carry the card itself, so the click and checked-change
        // listeners can tell which card was touched.
        holder.itemLayout.setTag(card);
        holder.deleteCheckBox.setTag(card);

        bindCard(holder, card);
        return convertView;
    }

    /**
     * Always returns true, and a null list changes nothing. Selections carry over by key: if old
     * cards A (selected) and B are replaced by B, A, C, the new A is flagged and selectedCount
     * becomes 1. Every new card needs a non-null key, since equals is called on it. The match is a
     * nested loop, so its cost is old size times new size.
     */
    public boolean updateCards(List<DownloadCard> videoList) {
        if (videoList != null) {
            // Badge flags are set on the incoming cards before they are stored, so the first bind
            // already sees them.
            updateNewMarkStatus(videoList);

            //保留已选中卡片的选中状态
            selectedCount = 0;
            for (DownloadCard oldCard : cards) {
                int idx = -1;
                for (int i = 0, len = videoList.size(); i < len; i++) {
                    if (videoList.get(i).getKey().equals(oldCard.getKey())) {
                        idx = i;
                        break;
                    }
                }
                if (oldCard.isUnderDelete() && idx != -1) {
                    videoList.get(idx).setUnderDelete(true);
                    selectedCount++;
                }

            }

            // The list passed in is not kept. Its cards are copied into both adapter lists, so
            // later changes to that list object do not reach the adapter.
            cards.clear();
            cards.addAll(videoList);
            displayCards.clear();
            displayCards.addAll(cards);
        }

        return true;
    }

    /**
     * Flags a card for the new badge when any of its download objects has a key in the module's
     * red-dot list. Expired cards (state 2) and the "正在缓存" card are skipped. The method only ever
     * sets the flag to true, so a card that is already flagged stays flagged.
     */
    private void updateNewMarkStatus(List<DownloadCard> videoList) {
        DebugLog.v("DownloadCardAdapter", "updateReddotStatus");
        long startTime = System.currentTimeMillis();
        //优化一下速度
        Set<String> keyList = new HashSet<>(DownloadModuleHelper.getAlbumReddotList2());
        for (DownloadCard downloadCard : videoList) {
            //已过期的不显示
            if (downloadCard.getExpireState() == 2) {
                continue;
            }
            //正在缓存卡片不显示
            if ("正在缓存".equals(downloadCard.getKey())) {
                continue;
            }
            // downloadExtList must not be null here. The loop stops at the first match, because
            // one match is enough to show the badge.
            final ArrayList<DownloadObjectExt> extList = downloadCard.downloadExtList;
            for (DownloadObjectExt ext : extList) {
                String downLoadKey = ext.downloadObj.DOWNLOAD_KEY;
                if (keyList.contains(downLoadKey)) {
                    DebugLog.v("DownloadCardAdapter", "新的视频, key = ", downLoadKey);
                    downloadCard.setShouldShowNewMark(true);
                    break;
                }
            }
        }

        DebugLog.v("DownloadCardAdapter", "updateReddotStatus cost = "
                            , System.currentTimeMillis() - startTime);
    }

    /**
     * A null card returns before any view is touched, so a recycled row would keep the content of
     * the card it showed before.
     */
    private void bindCard(ViewHolder h, DownloadCard card) {
        if (card == null) {
            return;
        }
        // The cover is loaded first for both kinds of card, and loadCover handles a card that has
        // no running video.
        loadCover(h, card);
        // The error code view is reset because a recycled row may have shown an error. Only
        // bindErrorStatus makes it visible again.
        h.errorCodeView.setVisibility(View.GONE);
        h.errorCodeView.setText("");
        if (card.getKey() != null && "正在缓存".equals(card.getKey())) {
            try {
                // The name is replaced with the localized downloading string on every bind, so
                // this row's title never shows a name taken from the card data.
                card.setName(activity.getString(R.string.phone_download_downloading));
            } catch (Resources.NotFoundException e) {
                ExceptionLogger.log(e);
                card.setName(activity.getString(R.string.phone_download_downloading));
            }
            h.titleView.setText(card.getName());
            DebugLog.v("DownloadCardAdapter", "downloadcard name = ", card.getName());
            h.downloadingNumberView.setVisibility(View.VISIBLE);

            h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            h.titleView.setPadding(0, 0, 0, 0);
            h.newMarkView.setVisibility(View.GONE);
            h.actionButton.setVisibility(View.VISIBLE);

            // White text is restored on each bind because bindErrorStatus turns the button red,
            // and a recycled row would otherwise keep that color.
            h.actionButton.setTextColor(0xFFFFFFFF);

            final ArrayList<DownloadObjectExt> extList = card.downloadExtList;
            h.rightDownCorner.setVisibility(View.GONE);
            // Counts from 1 to 9 get no padding. Counts from 10 to 99 get 6dp of side padding.
            // Anything else, including 0 for an empty list and 100 or more, also gets 6dp padding
            // and shows the full number, so 150 shows "150".
            if (!extList.isEmpty() && (extList.size() < 10)) {
                h.downloadingNumberView.setText(String.valueOf(extList.size()));
                h.downloadingNumberView.setPadding(0, 0, 0, 0);
                h.downloadingNumberView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.phone_download_red_dot_circle_drawable));
            } else if (extList.size() >= 10 && extList.size() <= 99) {
                h.downloadingNumberView.setText(String.valueOf(extList.size()));
                h.downloadingNumberView.setPadding(DensityUtils.dipToPx(activity, 6f), 0, DensityUtils.dipToPx(activity, 6f), 0);
                h.downloadingNumberView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.phone_download_red_dot_circle_drawable));
            } else {
                h.downloadingNumberView.setText(String.valueOf(extList.size()));
                h.downloadingNumberView.setPadding(DensityUtils.dipToPx(activity, 6f), 0, DensityUtils.dipToPx(activity, 6f), 0);
                h.downloadingNumberView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.phone_download_red_dot_circle_drawable));
            }

            h.dirLayout.setVisibility(View.VISIBLE);
            bindDownloadingCard(h, card);
            // The checkbox is updated after bindDownloadingCard, so the delete state decides its
            // final look whatever status was bound.
            updateCheckBoxSafely(h);

        } else { // 非“正在缓存”卡片
            // This hides the views that only the download card uses, which a recycled download row
            // may have left visible.
            h.debugInfoView.setVisibility(View.GONE);
            h.downloadingNumberView.setVisibility(View.GONE);
            h.actionButton.setVisibility(View.GONE);
            h.speedView.setVisibility(View.GONE);
            h.cachingSizeView.setVisibility(View.GONE);

            h.avatarView.setVisibility(View.VISIBLE);
            h.downloadingTaskTitle.setVisibility(View.GONE);
            updateCheckBoxSafely(h);
            bindNormalCard(h, card);
        }
    }

    /**
     * Walks cards rather than displayCards and reads each card's underDelete flag, so the result
     * can differ in size from selectedCount.
     */
    public List<DownloadCard> getSelectedCards() {
        List<DownloadCard> selected = new ArrayList<>();
        for (DownloadCard card : cards) {
            if (card.isUnderDelete()) {
                selected.add(card);
            }
        }
        return selected;
    }

    /**
     * itemView must be a row made by getView, with a ViewHolder as its tag, and the holder's card
     * must have a running video. An object whose key differs from that running video is ignored,
     * for example when the row has been recycled for another card. Only the download part of the
     * row is rebound, with no notifyDataSetChanged.
     */
    public void updateDownloadObject(DownloadObject downloadObj, View itemView) {
        ViewHolder holder = (ViewHolder) itemView.getTag();
        DownloadCard matchedCard = holder.card;
        if (!downloadObj.DOWNLOAD_KEY.equals(matchedCard.mRunningVideo.downloadObj.DOWNLOAD_KEY)) {
            return;
        }
        matchedCard.mRunningVideo.downloadObj = downloadObj;
        bindDownloadingCard(holder, holder.card);
    }

    /**
     * Entering delete mode clears every flag. Leaving keeps the flags, but updateCheckBox then
     * hides and unchecks each box. Either way selectedCount becomes 0. With notifyNow false, the
     * caller must refresh the list later for the change to show.
     */
    public void enterOrExitDeleteMode(boolean enterOrExit, boolean notifyNow) {
        DebugLog.v("DownloadCardAdapter", "enterOrExitDeleteMode--", "isShow = ", enterOrExit, "notify = ", notifyNow);
        //进入批量删除时先清掉以前已选的
        if (enterOrExit) {
            DebugLog.v("DownloadCardAdapter", "清空选中状态");
            for (DownloadCard card : cards) {
                card.setUnderDelete(false);
            }
        }
        this.deleteMode = enterOrExit;
        selectedCount = 0;
        DebugLog.log("DownloadCardAdapter", "underDelete = ", selectedCount);
        if (notifyNow) {
            notifyDataSetChanged();
        }
    }

    /**
     * Returns deleteMode so the caller knows whether the click was used for selection. Flipping
     * the box calls the checkedChangeListener passed to the constructor. This method changes
     * neither the card nor selectedCount itself.
     */
    public boolean toggleItemChecked(View view) {
        if (deleteMode) {
            ViewHolder holder;
            if (view.getTag() instanceof ViewHolder) {
                holder = (ViewHolder) view.getTag();
            } else {
                // This path is taken for views whose tag is a card or a URI string, such as
                // itemLayout or an avatar after loadCover. It needs the parent's tag to be a
                // ViewHolder.
                View itemView = (View) view.getParent();
                holder = (ViewHolder) itemView.getTag();
            }
            CheckBox box = holder.deleteCheckBox;
            box.setChecked(!box.isChecked());
        }
        return deleteMode;
    }

    /**
     * There is no bounds check: more unchecks than checks make the count negative, and the value
     * is only logged here.
     */
    public void updateSelectedCount(boolean isCheck) {
        if (isCheck) {
            selectedCount++;
        } else {
            selectedCount--;
        }

        DebugLog.log("DownloadCardAdapter", "underDelete = ", selectedCount);
    }

    /**
     * A NullPointerException from updateCheckBox is logged and swallowed, and the checkbox keeps
     * whatever state it had.
     */
    private void updateCheckBoxSafely(ViewHolder h) {
        try {
            updateCheckBox(h);
        } catch (NullPointerException e) {
            ExceptionUtils.printStackTrace(e);
        }
    }

    /**
     * Both branches call setChecked while binding. When the state actually changes, CompoundButton
     * calls the shared checkedChangeListener during binding, not only on user taps.
     */
    private void updateCheckBox(ViewHolder h) {
        if (deleteMode) {
            h.deleteCheckBox.setVisibility(View.VISIBLE);
            h.deleteCheckBox.setChecked(h.card.isUnderDelete());
        } else {
            h.deleteCheckBox.setVisibility(View.GONE);
            h.deleteCheckBox.setChecked(false);
        }
    }

    // 1：标题单行显示，2：标题需两行显示
    private int getNameLayoutMode(float textWidth) {
        if (textWidth == 0f) {
            return 1;
        }

        int paddingRight = deleteMode ?
                                DensityUtils.dipToPx(activity, 127 + 43) :
                                    DensityUtils.dipToPx(activity, 127);

        return textWidth > screenWidth - paddingRight - newMarkWidth ?
                                            2 :
                                                1;
    }

    private void bindNormalCard(ViewHolder h, DownloadCard card) {
        //隐藏右上角角标
        h.rightTopCorner.setVisibility(View.GONE);
        //隐藏左下角角标
        h.videoTypeCorner.setVisibility(View.GONE);

        h.progressBar.setVisibility(View.GONE);

        final String name = card.getName();
        // The width is measured at the 14dp size from the constructor, the same basis
        // getNameLayoutMode uses.
        final float textWidth = StringUtils.getTextWidth(name, titleTextSize);
        if (card.isShouldShowNewMark()) {
            // A two-line title keeps right padding for the separate newMarkView. A one-line title
            // instead draws the badge as a drawable at the end of the text, 8dp away. Each branch
            // clears what the other sets, because rows are recycled.
            if (getNameLayoutMode(textWidth) == 2) {
                h.titleView.setPadding(0, 0, newMarkWidth, 0);
                h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                h.titleView.setText(name);
                h.newMarkView.setVisibility(View.VISIBLE);
            } else {
                h.newMarkView.setVisibility(View.GONE);
                h.titleView.setPadding(0, 0, 0, 0);
                h.titleView.setText(name);
                h.titleView.setCompoundDrawablePadding(DensityUtils.dipToPx(activity, 8f));
                h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, activity.getResources().getDrawable(R.drawable.phone_download_new), null);
            }
        } else {
            h.newMarkView.setVisibility(View.GONE);

            h.titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            // Without a badge the right padding is still newMarkWidth, so the title wraps at the
            // same point as when a two-line badge is shown.
            h.titleView.setPadding(0, 0, newMarkWidth, 0);
            h.titleView.setText(name);
        }



        // The size is the card's total video size, formatted once and shared by both branches.
        String videoSize = StringUtils.formatSize(card.getAllVideoSize());

        if (card.isEpisode()) {
            h.rightDownCorner.setVisibility(View.VISIBLE);
            // The corner text is the number of download objects on the card, followed by the
            // localized suffix string.
            String content = card.downloadExtList.size() +
                    activity.getResources().getString(R.string.phone_download_card_video_num_tips);
            h.rightDownCorner.setText(content);

            h.sizeView.setVisibility(View.VISIBLE);
            h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
            h.sizeView.setText(videoSize);

            h.dirLayout.setVisibility(View.VISIBLE);
            h.avatarDustLayout.setVisibility(View.GONE);

            h.dirLayout.setVisibility(View.GONE);
        } else { // 单视频
            h.avatarDustLayout.setVisibility(View.GONE);
            h.dirLayout.setVisibility(View.GONE);

            h.rightDownCorner.setVisibility(View.GONE);

            // A single-video card with no running video or download object returns here, after the
            // corners and layouts are hidden. sizeView and cachingSizeView are not set for it.
            DownloadObjectExt ext = card.mRunningVideo;
            if (ext == null || ext.downloadObj == null) {
                return;
            }

            //根据payMark设置角标
            h.rightTopCorner.setVisibility(View.GONE);
            // The top-right corner is hidden first, so it only shows if bindCornerMark turns it on
            // for this payMark.
            bindCornerMark(h.rightTopCorner, h.videoTypeCorner, card.mRunningVideo.downloadObj.payMark);

            h.sizeView.setVisibility(View.VISIBLE);
            h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
            h.sizeView.setText(videoSize);

            h.downloadingTaskTitle.setVisibility(View.GONE);

            // A negative playRc shows nothing. 0 shows the "done" text only when clicked is 1.
            // Values from 1 to 59 show the under-a-minute text. Higher values format videoDuration
            // minus playRc; for example, 1500 and 300 pass "1200" to CountFormatUtils.formatDurationString.
            long playRc = ext.downloadObj.playRc;
            String cachedProgressInfo = "";
            if (playRc >= 0) {
                if (playRc == 0){
                    if (ext.downloadObj.clicked == 1) {
                        cachedProgressInfo = activity.getResources().getString(R.string.play_rc_done);
                    }
                } else {
                    if (playRc < 60) {
                        cachedProgressInfo = activity.getResources().getString(R.string.play_rc_not_one_minute);
                    } else {
                        cachedProgressInfo = activity.getResources().getString(R.string.play_rc,
                                CountFormatUtils.formatDurationString(String.valueOf(ext.downloadObj.videoDuration - ext.downloadObj.playRc)));
                    }
                }
            }
            // The view is shown even when the text is empty, which happens for a negative playRc
            // or for 0 with clicked not equal to 1.
            h.cachingSizeView.setVisibility(View.VISIBLE);
            h.cachingSizeView.setText(cachedProgressInfo);
            h.cachingSizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
        }
    }

    /**
     * Resets the row to a grey default state, then lets one status binder override it.
     * bindExceptionStatus runs last, so its space and network messages replace the status text for
     * every status except DOWNLOADING.
     */
    private void bindDownloadingCard(ViewHolder h, DownloadCard card) {
        h.newMarkView.setVisibility(View.GONE);

        //隐藏右上角角标
        h.rightTopCorner.setVisibility(View.GONE);
        //隐藏左下角角标
        h.videoTypeCorner.setVisibility(View.GONE);

        h.cachingSizeView.setVisibility(View.VISIBLE);
        // bindProgress runs first and returns the formatted total size, which only the FINISHED
        // branch uses.
        String videoSize = bindProgress(card, h);
        bindTitle(h, card);
        h.avatarDustLayout.setVisibility(View.VISIBLE);
        h.actionButton.setText(R.string.phone_download_status_default);
        h.progressBar.setVisibility(View.VISIBLE);
        h.speedView.setVisibility(View.GONE);
        h.sizeView.setVisibility(View.VISIBLE);
        // Clearing the size text stops an error message from an earlier bind staying on a row that
        // has recovered.
        h.sizeView.setText("");

        h.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        h.speedView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
        h.speedView.setText("");

        // mRunningVideo and its download object must not be null. DEFAULT keeps the defaults set
        // above. WAITING is shown with the paused label.
        switch (card.mRunningVideo.downloadObj.status) {
            case DEFAULT:
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载默认状态");
                break;
            case DOWNLOADING:
                bindDownloadingStatus(h, card.downloadExtList);
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载中");
                break;

            case WAITING:
                bindPausedStatus(h);
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载已暂停");
                break;

            case STARTING:
                bindStartingStatus(h);
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载启动中");
                break;

            case FINISHED:
                bindFinishedStatus(h, videoSize);
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载完成");
                break;

            case FAILED:
                bindErrorStatus(h, card.mRunningVideo);
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载失败");
                break;

            default:
                h.speedView.setText("");
                DebugLog.v("DownloadCardAdapter", card.mRunningVideo.downloadObj.text, " = 下载case默认状态");
                break;
        }

        bindExceptionStatus(h, card.mRunningVideo);
    }


    /**
     * Parses errorCode as "code__message". For example, "0003__Disk full" shows "[0003]"-style
     * code text from wrapInBrackets, and the message "Disk full" replaces the storage text. An
     * empty code shows the generic failure title and leaves the code view hidden.
     */
    private void bindErrorStatus(ViewHolder h, DownloadObjectExt video) {
        h.actionButton.setText(R.string.phone_download_status_failed);
        h.actionButton.setTextColor(0xFFFD2500);
        h.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.phone_download_failed), null, null);
        h.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_red));

        h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_red));
        h.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));

        h.cachingSizeView.setVisibility(View.GONE);
        String errorCode = video.downloadObj.errorCode;

        String errorMsg = null;
        if (TextUtils.isEmpty(errorCode)) {
            h.sizeView.setText(R.string.downloadAppFailureTitle);
        } else {
            // 错误码格式：code__message
            if (errorCode.contains("__")) {
                // String.split drops trailing empty strings, so "D-12__" gives a single element,
                // errorMsg stays null, and the code falls through to the D- branch.
                String[] codes = errorCode.split("__");
                errorCode = codes[0];
                errorMsg = codes.length > 1 ? codes[1] : null;
            }
            h.errorCodeView.setVisibility(View.VISIBLE);
            h.errorCodeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_red));
            h.errorCodeView.setText(DownloadUtils.wrapInBrackets(errorCode));
            // A message carried in the code always wins over every code-specific text below.
            if (!TextUtils.isEmpty(errorMsg)) {
                h.sizeView.setText(errorMsg);
                DebugLog.log("DownloadCardAdapter", "errorMsg:", errorMsg);
            } else if (errorCode.startsWith("D-")) {
                String code = errorCode.substring(2);
                int errorResId = DownloadUtils.getErrorStringRes(StringUtils.parseInt(code));
                if (errorResId == 0) {
                    errorResId = R.string.downloadAppFailureTitle;
                    DebugLog.log("DownloadCardAdapter", "D-下载失败 = ", errorCode);
                }
                h.sizeView.setText(activity.getString(errorResId));
                DebugLog.log("DownloadCardAdapter", "D-", errorCode);
            } else if ("0011".equals(errorCode)) {//没登录或者非会员
                h.sizeView.setText(R.string.phone_download_error_vip);
                DebugLog.v("DownloadCardAdapter", "请登录会员后点击继续下载");
            } else if ("0008".equals(errorCode)) {//当前账号不支持会员下载
                h.sizeView.setText(R.string.phone_download_error_vip_account);
                DebugLog.v("DownloadCardAdapter", "当前账号无法下载会员视频");
            } else if ("0003".equals(errorCode)) {//容量不足
                h.sizeView.setText(R.string.phone_download_error_insufficient_storage);
                DebugLog.v("DownloadCardAdapter", "容量不足无法下载");
            } else if ("3007".equals(errorCode)) {//禁止下载
                h.sizeView.setText(R.string.phone_download_error_fobidden);
                DebugLog.v("DownloadCardAdapter", "该视频无法下载");
            } else if ("0001".equals(errorCode)) {//网络异常
                h.sizeView.setText(R.string.phone_download_error_network);
                DebugLog.v("DownloadCardAdapter", "网络异常，请重试");
            } else if ("-8478".equals(errorCode)
                    || "-8399".equals(errorCode)
                    || "-8105".equals(errorCode)) {
                h.sizeView.setTextColor(0xFFFF8400);
                h.errorCodeView.setTextColor(0xFFFF8400);
                h.sizeView.setText(R.string.phone_download_error_multi_device_usage);
                DebugLog.v("DownloadCardAdapter", "并发异常 = ", errorCode);
            } else if ("-8476".equals(errorCode)
                    || "-8116".equals(errorCode)
                    || "-8477".equals(errorCode)
                    || "-8117".equals(errorCode)) {
                if (PassportHelper2.isVipSuspended2()) {
                    if (PassportHelper2.isVipSuspendedForever2()) {
                        DebugLog.v("DownloadCardAdapter", "Passport方式，永久封停 =", errorCode);
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_forever);
                    } else if (PassportHelper2.isVipSuspendedNow2()) {
                        DebugLog.v("DownloadCardAdapter", "Passport方式，临时封停 =", errorCode);
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_temporary);
                    } else {
                        DebugLog.v("DownloadCardAdapter", "Passport方式，封停状态 = ", errorCode);
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_temporary);
                    }
                } else {
                    if ("-8477".equals(errorCode)
                            || "-8117".equals(errorCode)) {
                        DebugLog.v("DownloadCardAdapter", "Cube错误码方式，永久封停 =", errorCode);
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_forever);
                    } else {
                        DebugLog.v("DownloadCardAdapter", "Cube错误码方式，临时封停 = ", errorCode);
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_temporary);
                    }
                }
            } else if ("-8433".equals(errorCode)) {
                DebugLog.v("DownloadCardAdapter", "非会员不允许下载 =", errorCode);
                // Here "now" is checked before "forever", so an account reported as both gets the
                // temporary text, the reverse of the branch above.
                if (PassportHelper2.isVipSuspended2()) {
                    if (PassportHelper2.isVipSuspendedNow2()) {
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_temporary);
                    } else if (PassportHelper2.isVipSuspendedForever2()) {
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_forever);
                    } else {
                        h.sizeView.setTextColor(0xFFFF8400);
                        h.errorCodeView.setTextColor(0xFFFF8400);
                        h.sizeView.setText(R.string.error_info_download_suspend_temporary);
                    }
                } else {
                    h.sizeView.setText(activity.getString(R.string.downloadAppFailureTitle));
                }
            } else if ("8006".equals(errorCode)) {
                DebugLog.v("DownloadCardAdapter", "权限不足 =", errorCode);
                h.sizeView.setText(R.string.phone_download_sdcard_permission_denied);
            } else if ("8004".equals(errorCode)) {
                // With a null download directory this branch sets no text, so sizeView keeps the
                // empty text set by bindDownloadingCard.
                if (null != video.downloadObj.downloadFileDir) {
                    File dir = new File(video.downloadObj.downloadFileDir);
                    if (dir.exists()) {
                        h.sizeView.setText(activity.getString(R.string.downloadAppFailureTitle));
                    } else {
                        DebugLog.v("DownloadCardAdapter", "存储卡异常，请检查后重试 = ", errorCode);
                        h.sizeView.setText(R.string.phone_download_sdcard_error);
                    }
                }
            } else if ((permissionChecker != null) && (!permissionChecker.isNotIgnoredError(errorCode))) {
                h.sizeView.setText(R.string.phone_download_no_right_to_download);
            } else if ((permissionChecker != null) && permissionChecker.isRetryableError(errorCode)) {
                h.sizeView.setText(R.string.phone_download_unicom_traffic_fail);
            } else {
                h.sizeView.setText(activity.getString(R.string.downloadAppFailureTitle));
            }

            // The speed text is cleared for every non-empty code. The empty-code path does not
            // touch it.
            h.speedView.setText("");
        }
    }

    /**
     * Reuses the downloading label and icon, but with the grey bar instead of the green one used
     * by bindDownloadingStatus.
     */
    private void bindStartingStatus(ViewHolder h) {
        h.actionButton.setText(R.string.phone_download_status_downloading);
        h.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.phone_download_downloading), null, null);

        h.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        h.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        h.speedView.setText("");
    }

    private void bindPausedStatus(ViewHolder h) {
        h.actionButton.setText(R.string.phone_download_status_paused);
        h.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.phone_download_pause), null, null);
        h.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_grey));
        h.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
        h.sizeView.setText("");
    }

    /**
     * Hides the download controls and shows the total size. bindExceptionStatus still runs after
     * this and can replace that text.
     */
    private void bindFinishedStatus(ViewHolder h, String videoSize) {
        h.actionButton.setVisibility(View.GONE);
        h.speedView.setVisibility(View.GONE);
        h.progressBar.setVisibility(View.GONE);
        h.sizeView.setText(videoSize);

        h.cachingSizeView.setVisibility(View.GONE);
        h.avatarDustLayout.setVisibility(View.GONE);
    }


    /**
     * Only items that are currently downloading add to the total, each as speed minus
     * accelerate_speed. Items at 500 and 200 accelerate plus 300 and 0 give 600, formatted with a
     * "/s" suffix.
     */
    private void bindDownloadingStatus(ViewHolder h, ArrayList<DownloadObjectExt> cacheList) {
        h.speedView.setVisibility(View.VISIBLE);
        // The size view is hidden while the speed shows, so the two never appear together.
        h.sizeView.setVisibility(View.GONE);
        h.actionButton.setText(R.string.phone_download_status_downloading);
        h.actionButton.setCompoundDrawablesWithIntrinsicBounds(null, activity.getResources().getDrawable(R.drawable.phone_download_downloading), null, null);
        long totalSpeed = 0L;
        for (DownloadObjectExt item : cacheList) {
            if (item.downloadObj.status == DownloadStatus.DOWNLOADING) {
                totalSpeed += (item.downloadObj.speed - item.downloadObj.accelerate_speed);
            }
        }

        h.speedView.setText(String.format("%s/s", DownloadUtils.formatFileSize(totalSpeed)));

        h.progressBar.setProgressDrawable(activity.getResources().getDrawable(R.drawable.phone_download_progress_bg_green));
        h.speedView.setTextColor(activity.getResources().getColor(R.color.color_violet));
        h.progressBar.setThumb(ContextCompat.getDrawable(activity, R.drawable.download_seek_bar_null_thumb));
    }

    /**
     * Returns at once while the running video downloads. Otherwise it checks low storage first,
     * then no network, then Wi-Fi, then any other network. A FAILED card with the network off
     * therefore shows the no-network text over its error message.
     */
    private void bindExceptionStatus(ViewHolder h, DownloadObjectExt video) {
        if (video.downloadObj.status == DownloadStatus.DOWNLOADING) {
            DebugLog.v("DownloadCardAdapter", "showDefaultExceptionStatus>>", video.downloadObj.getFullName(), " is downloading");
            return;
        }

        h.cachingSizeView.setVisibility(View.GONE);
        if (DownloadLogicHelper.isSpaceInsufficient(video.downloadObj)) {
            h.sizeView.setTextColor(0xFFFD2500);
            // The storage message depends on whether the file sits in the offline download
            // directory.
            if (DownloadLogicHelper.isInOfflineDownloadDir(video.downloadObj)) {
                h.sizeView.setText(R.string.phone_download_Insufficient_storage_space);
            } else {
                h.sizeView.setText(R.string.phone_download_Insufficient_storage_space_old);
            }
            h.speedView.setText("");
        } else if (NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.OFF) {
            h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_red));
            h.sizeView.setText(R.string.phone_download_no_network);
            h.speedView.setText("");
        } else if (NetworkTypeUtils.getNetworkStatus(activity) == NetworkStatus.WIFI) {
            // On Wi-Fi the caching view comes back for every status except FAILED, since the
            // status binders hid it for failed and finished rows.
            if (video.downloadObj.status != DownloadStatus.FAILED) {
                h.cachingSizeView.setVisibility(View.VISIBLE);
            }
        } else if (NetworkTypeUtils.getNetworkStatus(activity) != NetworkStatus.WIFI
                && NetworkTypeUtils.getNetworkStatus(activity) != NetworkStatus.OFF) {
            // On a mobile network with auto-run on, the text stays dark and caching is shown.
            // Otherwise the red pause text depends on whether DownloadUtils allows mobile
            // downloads.
            if (DownloadModuleHelper.isAutoRunning2()) {
                h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_light_black));
                h.cachingSizeView.setVisibility(View.VISIBLE);
            } else {
                if (DownloadUtils.isDownloadAllowed(activity)) { //手机流量网络
                    h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_red));
                    h.sizeView.setText(R.string.phone_download_pause_in_mobile);
                } else {
                    h.sizeView.setTextColor(activity.getResources().getColor(R.color.phone_download_color_red));
                    h.sizeView.setText(R.string.phone_download_already_pause_in_mobile);
                }
            }
        }
    }


    /**
     * Totals all download objects on the card. The finished size is fileSize times progress / 100,
     * truncated per item: 200MB at 50% plus 100MB at 100% gives 200MB of 300MB. The finished size
     * is only logged, and the formatted total is returned.
     */
    private String bindProgress(DownloadCard card, ViewHolder h) {
        long finishedSize = 0;
        long totalSize = 0L;

        for (DownloadObjectExt video : card.downloadExtList) {
            totalSize += video.downloadObj.fileSize;
            finishedSize += (long) (video.downloadObj.fileSize * video.downloadObj.progress / 100f);
        }

        String finishedSizeTmp = DownloadUtils.formatFileSize(finishedSize);

        String totalSizeTmp = StringUtils.formatSize(totalSize);

        h.cachingSizeView.setText("");

        if (card.mRunningVideo.downloadObj.status != DownloadStatus.DOWNLOADING) {
            h.speedView.setText("");
        }

        // The secondary progress follows only the running video's own progress, not the card total
        // computed above.
        h.progressBar.setSecondaryProgress((int) card.mRunningVideo.downloadObj.progress);

        logDownloadSize(finishedSizeTmp, totalSizeTmp);

        return totalSizeTmp;
    }

    // 下载状态日志
    private void logDownloadSize(String finishedSize, String totalSize) {
        if (DebugLog.isDebug()) {
            DebugLog.v("DownloadCardAdapter", "界面显示下载大小 = ", finishedSize, "/", totalSize);
        }
    }

    //封面图片加载
    private void loadCover(ViewHolder viewHolder, DownloadCard card) {
        if (card == null) {
            return;
        }
        if (card.mRunningVideo == null || card.mRunningVideo.downloadObj == null) {
            viewHolder.avatarView.setImageResource(R.drawable.bg_default_image_5_3);
            return;
        }

        String imgUrl = card.mRunningVideo.downloadObj.fDownloadRequestUrl;
        boolean bFixImg = (card.getExpireState() <= 0 &&
                !"正在缓存".equals(card.getKey()) &&
                !TextUtils.isEmpty(imgUrl) && imgUrl.startsWith("http"));

        String localImg = DownloadImgUtil.getImgDisplayUrl(card.mRunningVideo.downloadObj, bFixImg);

        // The placeholder is set before loading, so a recycled row does not keep the previous
        // card's cover while the new one loads.
        viewHolder.avatarView.setImageResource(R.drawable.bg_default_image_5_3);

        if (StringUtils.isNullOrEmpty(localImg)) {
            // Without a display URL, the image is taken from downloadFileDir plus fileName.
            loadImageWithFallback(viewHolder.avatarView, R.drawable.bg_default_image_5_3, card.mRunningVideo.downloadObj.downloadFileDir + File.separator + card.mRunningVideo.downloadObj.fileName);
        } else {
            // This replaces the holder tag set in getView, which is why the parent view carries a
            // copy of the holder.
            viewHolder.avatarView.setTag(localImg);
            viewHolder.avatarView.setImageURI(Uri.parse(localImg));
        }
    }

    private void loadImageWithFallback(ImageView view, int defRes, String path) {
        view.setTag(StringUtils.isNullOrEmpty(path) ? "" : "http://" + path);
        try {
            final Uri uri = Uri.fromFile(new File(path));
            view.setTag(uri.toString());
            ImageLoader.loadImage(view);
        } catch (NullPointerException e) {
            DebugLog.v("DownloadCardAdapter", "load image from fresco failed");
            Uri uri = Uri.parse("res:///" + defRes);
            view.setTag(uri.toString());
            ImageLoader.loadImage(view);
        }
    }

    /**
     * The title comes from the display type. Single episodes and TV or special types use the
     * running video's title. Variety items use its year and fall back to its text for the
     * subtitle. Other types get a null title. The subtitle is only logged.
     */
    private void bindTitle(ViewHolder h, DownloadCard card) {
        DownloadObjectExt runningVideo = card.mRunningVideo;
        DownloadObject downloadObj = runningVideo.downloadObj;
        String subTitle = downloadObj.subTitle;
        String title;
        switch (downloadObj.displayType) {
            case SINGLE_EPISODE:
                title = runningVideo.getTitle();
                if (subTitle == null || subTitle.equals(title)) {
                    subTitle = "";
                }
                break;
            case TV_TYPE:
            case SPECIAL_TYPE:
                title = runningVideo.getTitle();
                break;
            case VARIETY_TYPE:
                title = runningVideo.downloadObj.year;
                if (StringUtils.isNullOrEmpty(subTitle)) {
                    subTitle = runningVideo.downloadObj.text;
                }
                break;
            default:
                title = null;
                break;
        }
        if (!TextUtils.isEmpty(subTitle)) {
            DebugLog.v("DownloadCardAdapter", "subTitle = ", subTitle);
        }

        // Only unfinished downloads set and show the task title. The suffix is added when more
        // than one video is running.
        if (runningVideo.downloadObj.status != DownloadStatus.FINISHED) {
            if (card.mRunningVideos.size() > 1) {
                title += activity.getString(R.string.phone_download_card_downloading_title_suffix);
            }
            h.downloadingTaskTitle.setText(title);

            h.downloadingTaskTitle.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets every card's flag and makes selectedCount match, either the full count or 0, then
     * refreshes the whole list.
     */
    public void selectAll(boolean isSelectedAll) {
        List<DownloadCard> cards = this.cards;
        if (cards == null)
            return;

        for (DownloadCard card : cards) {
            if (isSelectedAll) {
                card.setUnderDelete(true);
            } else {
                card.setUnderDelete(false);
            }
        }

        if (isSelectedAll) {
            selectedCount = cards.size();
        } else {
            selectedCount = 0;
        }
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    /**
     * Holds a row's views plus the card and position from its last bind. The public getters let
     * click listeners reach them through a view's tag.
     */
    public static class ViewHolder {
        private RelativeLayout itemLayout;
        private TextView debugInfoView;
        private TextView sizeView;
        private TextView errorCodeView;
        private TextView cachingSizeView;
        private TextView speedView;
        private SeekBar progressBar;
        private View avatarDustLayout;
        private CheckBox deleteCheckBox;
        private TextView titleView;
        private TextView downloadingTaskTitle;
        private ImageView avatarView;
        private TextView actionButton;
        private TextView downloadingNumberView;
        private RelativeLayout dirLayout;
        private ImageView newMarkView;
        //右上角的角标
        private ImageView rightTopCorner;
        //左下角的角标
        private ImageView videoTypeCorner;
        // 右下角总数量
        private TextView rightDownCorner;

        /**
         * card and position are rewritten on every getView call, so they always describe the row's
         * current content.
         */
        private DownloadCard card;
        private int position;

        public RelativeLayout getItemLayout() {
            return itemLayout;
        }

        public DownloadCard getCard() {
            return card;
        }
    }
}
