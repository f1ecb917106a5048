/*
 * Shows one posted item in a RecyclerView row, with its author, its time and a body that is text,
 * a still image or an animated image, and lets the viewer open the image or the author's info. The
 * constructor applies orientation styling once, and that also sets imageMaxSize, which bind later
 * uses through adjustImageSize when it sizes the image box. bind records the ReplyResultContent in
 * content, and onClick reads it back: an image-box tap opens the first attachment in
 * SimpleLiveRoomActivity, a row tap calls the listener's onMoreClick, and an avatar tap opens a
 * HostInfoDialog.
 */
package com.velreren.zt.live.room.liveroom.tab.host.reply;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.velreren.zt.live.base.util.TimeFormatter;
import com.velreren.zt.live.room.R;
import com.velreren.zt.live.room.bean.liveroom.reply.ReplyResultContent;
import com.velreren.zt.live.room.chat.ExtraInfo;
import com.velreren.zt.live.room.liveroom.LiveRoomDataManager;
import com.velreren.zt.live.room.liveroom.SimpleLiveRoomActivity;
import com.velreren.zt.live.room.liveroom.tab.host.HostInfoDialog;
import com.velreren.zt.live.room.utils.ImageLoader;
import com.velreren.zt.live.room.utils.ViewUtils2;

import java.util.List;

public class ReplyTopViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private TextView hostName;
    private TextView timeText;
    private SimpleDraweeView avatar;
    private TextView msgText;
    private FrameLayout imgContainer;
    private SimpleDraweeView img;
    private TextView imgTypeText;
    private ReplyDetailMsgAdapter.ReplyClickListener listener;
    private View sepLine;
    /**
     * Stays null until the first non-null bind, which is why onClick checks it before use.
     */
    private ReplyResultContent content = null;
    protected Context context;
    /**
     * Largest image side in pixels. It is set only in applyOrientationStyle, so it matches the
     * orientation at construction unless that method is called again.
     */
    private int imageMaxSize;

    public ReplyTopViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        itemView.findViewById(R.id.ihm_title).setOnClickListener(this);
        timeText = (TextView) itemView.findViewById(R.id.ihm_time_txt);
        hostName = (TextView) itemView.findViewById(R.id.ihm_host_name);
        avatar = (SimpleDraweeView) itemView.findViewById(R.id.ihm_host_avatar);
        avatar.setOnClickListener(this);
        msgText = (TextView) itemView.findViewById(R.id.ihm_msg);
        imgContainer = (FrameLayout) itemView.findViewById(R.id.ihm_img_container);
        img = (SimpleDraweeView) itemView.findViewById(R.id.ihm_img);
        imgTypeText = (TextView) itemView.findViewById(R.id.tv_img_type);
        sepLine = itemView.findViewById(R.id.ihm_sep_line);

        itemView.setOnClickListener(this);
        //横竖屏调整
        applyOrientationStyle();
    }

    public void bind(ReplyResultContent info) {
        // A null item leaves the previous content and every view as it was.
        if(info == null) {
            return;
        }

        this.content = info;
        // force hide, will show as need
        msgText.setVisibility(View.GONE);
        imgContainer.setVisibility(View.GONE);

        timeText.setText(TimeFormatter.formatStartTime(context, this.content.addTime * 1000L));
        // Needs info.userInfo to be non-null, because it is used without a check.
        hostName.setText(info.userInfo.uname);
        ImageLoader.loadImageWithDefault(avatar, info.userInfo.icon, R.drawable.zt_chat_default_user_img);

        List<ExtraInfo.ContentExt> contentExt;
        // Type 1 shows text only, 2 a still image with optional text, 3 an auto-playing animated
        // image with optional text and a type label, and any other value leaves just the name,
        // time and avatar.
        switch (info.contentType) {
            case 1:
                msgText.setVisibility(View.VISIBLE);
                msgText.setText(info.content);
                break;
            case 2:
                if(!TextUtils.isEmpty(info.content)) {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(info.content);
                }
                contentExt = info.contentExt;
                if (contentExt != null && contentExt.size() > 0) {
                    imgContainer.setVisibility(View.VISIBLE);
                    // Only the first attachment is shown; the row loads its preview URI, while
                    // onClick opens getResource at full size.
                    ExtraInfo.ContentExt extInfo = info.contentExt.get(0);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setTapToRetryEnabled(true)
                            .setUri(extInfo.getPreview())
                            .build();
                    img.setController(controller);
                    img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    adjustImageSize(extInfo);
                    // The box listens only when there is an attachment, and onClick recognises its
                    // clicks by view id.
                    imgContainer.setOnClickListener(this);
                }
                break;
            case 3:
                if(!TextUtils.isEmpty(info.content)) {
                    msgText.setVisibility(View.VISIBLE);
                    msgText.setText(info.content);
                }
                contentExt = info.contentExt;
                if (contentExt != null && contentExt.size() > 0) {
                    imgContainer.setVisibility(View.VISIBLE);

                    ExtraInfo.ContentExt extInfo = info.contentExt.get(0);
                    AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setTapToRetryEnabled(true)
                            .setUri(extInfo.getPreview())
                            .build();
                    img.setController(controller);
                    img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                    adjustImageSize(extInfo);
                    // Set after adjustImageSize so that the animated label replaces whatever that
                    // method chose, including the long-image label.
                    imgTypeText.setVisibility(View.VISIBLE);
                    imgTypeText.setText(R.string.host_img_gif);
                    imgContainer.setOnClickListener(this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据横竖屏更换不同布局风格
     */
    public void applyOrientationStyle() {
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            int padding = (int) context.getResources().getDimension(R.dimen.host_item_padding);
            itemView.setPadding(padding, 0, 0, 0);
            // The 240 size applies in portrait and the 224 size in landscape, and bind reads
            // whichever was set last.
            imageMaxSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_240);
            if(LiveRoomDataManager.getInstance().getAppTheme() != null) {
                ViewUtils2.applyBackground(itemView, 0.0f);
                ViewUtils2.applyLineColor(sepLine);
                ViewUtils2.applyPrimaryTextColor(msgText);
                ViewUtils2.applySecondaryTextColor(timeText);
                ViewUtils2.applyPrimaryTextColor(hostName);
                sepLine.setVisibility(View.VISIBLE);
            } else {
                timeText.setTextColor(context.getResources().getColor(R.color.color_999999));
                hostName.setTextColor(context.getResources().getColor(R.color.color_666666));
                msgText.setTextColor(context.getResources().getColor(R.color.color_333333));
                sepLine.setBackgroundColor(context.getResources().getColor(R.color.color_eeeeee));
                sepLine.setVisibility(View.VISIBLE);
            }
        }
        else {
            itemView.setPadding(0, 0, 0, 0);
            timeText.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            hostName.setTextColor(context.getResources().getColor(R.color.color_66ffffff));
            msgText.setTextColor(context.getResources().getColor(R.color.color_86ffffff));
            sepLine.setVisibility(View.VISIBLE);
            sepLine.setBackgroundColor(context.getResources().getColor(R.color.color_20ffffff));
            imageMaxSize = (int) context.getResources().getDimension(R.dimen.host_msg_img_size_224);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ihm_img_container) {
            // Does nothing unless the first attachment exists and the row sits inside a
            // SimpleLiveRoomActivity.
            if(content != null && content.contentExt != null && content.contentExt.size() > 0 && content.contentExt.get(0) != null) {
                if(context != null && context instanceof SimpleLiveRoomActivity) {
                    ExtraInfo.ContentExt extInfo = content.contentExt.get(0);
                    boolean isError = false;
                    // Only still images are checked. A 1000x6000 image has ratio 0.167, below 0.2,
                    // so it is flagged, and 3000x2000 gives 1.5 with a longest side of 3000, so it
                    // is not. A zero height gives an infinite ratio, which also counts as out of
                    // range.
                    if(content.contentType == 2) {
                        double scale = (double)extInfo.getWidth() / (double)extInfo.getHeight();
                        if(scale > 5 || scale < 0.2 || Math.max(extInfo.getWidth(), extInfo.getHeight()) > 4320) {
                            isError = true;
                        }
                    }
                    ((SimpleLiveRoomActivity)context).showZoomableImage(extInfo.getResource(), isError);
                }
            }
        }
        else if(view == itemView) {
            if(listener != null) {
                listener.onMoreClick();
            }
        }
        else if(view == avatar) {
            // uid must be a decimal number, because parseLong throws NumberFormatException on
            // anything else.
            if (content != null && content.userInfo != null && !TextUtils.isEmpty(content.userInfo.uid)) {
                if (context instanceof FragmentActivity) {
                    HostInfoDialog dialog = new HostInfoDialog();
                    dialog.setHostInfo(Long.parseLong(content.userInfo.uid), content.userInfo.icon, content.userInfo.uname);
                    dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "");
                }
            }
        }
    }

    /**
     * Converts preview dimensions to pixels at half the system density and scales them into an
     * imageMaxSize square. With a 600x400 preview, density 3 and a limit of 720, the image becomes
     * 900x600, which is too large, so ratio 1.5 gives 720x480. An image whose full-size ratio is
     * above 5 or below 0.2 gets a limit-by-limit square and the long label, and an image that
     * already fits keeps its size and has its label hidden.
     */
    private void adjustImageSize(ExtraInfo.ContentExt extInfo) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        int imgW = (int) (extInfo.getPreviewWidth() * density / 2);
        int imgH = (int) (extInfo.getPreviewHeight() * density / 2);

        if(imgW > imageMaxSize || imgH > imageMaxSize) {
            // The extreme-shape test uses the full-size width and height, while the scaling below
            // uses the preview-based pixel sizes.
            double imgWH = (double)extInfo.getWidth() / (double)extInfo.getHeight();
            if(imgWH > 5 || imgWH < 0.2) {
                imgH = imageMaxSize;
                imgTypeText.setText(R.string.host_img_long);
                imgTypeText.setVisibility(View.VISIBLE);
                imgW = imageMaxSize;
            }
            else {
                double ratio = (double)imgW/(double)imgH;
                if(imgW > imgH) {
                    imgW = imageMaxSize;
                    imgH = (int) ((double)imgW/ratio);
                }
                else {
                    imgH = imageMaxSize;
                    imgW = (int) ((double)imgH*ratio);
                }
                imgTypeText.setVisibility(View.GONE);
            }
        }
        else {
            imgTypeText.setVisibility(View.GONE);
        }
        // New layout params replace the image's params on every call, so a recycled row never
        // keeps an earlier size.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgW,imgH);
        img.setLayoutParams(params);
    }

    public void setListener(ReplyDetailMsgAdapter.ReplyClickListener listener) {
        this.listener = listener;
    }
}
