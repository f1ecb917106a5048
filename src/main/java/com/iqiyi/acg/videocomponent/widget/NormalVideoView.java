/*
 * Inflates the comic video player layout into this FrameLayout and gives its QiyiVideoView the
 * full width and a 16:9 height based on the screen width. The first two constructors chain to the
 * third, so every construction path applies this sizing.
 */
package com.iqiyi.acg.videocomponent.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.iqiyi.acg.videocomponent.R;
import com.iqiyi.acg.videoview.player.QiyiVideoView;

import org.velreren.basecore.utils.ScreenTool;

public class NormalVideoView extends FrameLayout {

    View rootView;

    public NormalVideoView(@NonNull Context context) {
        this(context, null);
    }

    public NormalVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NormalVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as root attaches the layout and returns this view.
        rootView = LayoutInflater.from(context).inflate(R.layout.player_view_comic_video, this);
        QiyiVideoView qyVideoView = (QiyiVideoView)rootView.findViewById(R.id.qy_video_view);
        ViewGroup.LayoutParams vp = qyVideoView.getLayoutParams();
        vp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For example, a 720px-wide screen gives 405px; the params are changed in place in the
        // constructor, so the first layout pass uses them.
        vp.height = Math.round(9.0f * ScreenTool.getWidth(context) / 16.0f);
    }

}
