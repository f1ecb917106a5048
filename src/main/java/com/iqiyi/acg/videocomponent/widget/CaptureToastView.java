/*
 * Shows a captured picture as a small overlay and opens the share screen when it is tapped.
 * setBitMap loads the image and stores its URL, and the click handler reads that stored URL, so
 * bitMapUrl stays null until setBitMap has run.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videocomponent.activity.CaptureShareActivity;
import com.iqiyi.acg.videocomponent.iface.DownloadView;

public class CaptureToastView extends FrameLayout {
    SimpleDraweeView pictureView;
    View rootView;
    View shareView;
    String bitMapUrl;
    public CaptureToastView(@NonNull final Context context) {
        this(context, null);
    }

    public void setBitMap(String bitMapUrl) {
        this.bitMapUrl = bitMapUrl;
        pictureView.setImageURI(bitMapUrl);
    }

    public CaptureToastView(@NonNull final Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureToastView(@NonNull final Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as parent attaches the layout and returns this view itself, so
        // rootView is the toast.
        rootView = LayoutInflater.from(context).inflate(R.layout.view_capture_toast, this);
        pictureView = rootView.findViewById(R.id.picture);
        shareView = rootView.findViewById(R.id.share);
        // The listener sits on the whole toast, so a tap anywhere triggers sharing, not only a tap
        // on shareView. When the context implements DownloadView, the toast is hidden and a click
        // ping-back is sent first; CaptureShareActivity is started in every case.
        rootView.setOnClickListener(v -> {
            if(context instanceof DownloadView){
                ((DownloadView)context).setCaptureToastVisible(false);
                ((DownloadView)context).sendClickPingBack("player", "", "shotshare");
            }
            CaptureShareActivity.start(context, bitMapUrl);
        });
    }
}
