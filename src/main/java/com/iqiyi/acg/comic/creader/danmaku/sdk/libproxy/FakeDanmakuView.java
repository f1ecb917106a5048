/*
 * Shows one danmaku's text centered in this frame and hides it after 3000 ms, on the first touch
 * of the frame, or when hide is called. showDanmaku fills the text, makes it visible, reinstalls
 * the touch-to-hide listener and restarts the delay. A tap on the text passes the item to the
 * ClickListener and restarts the delay again. hideRunnable is the hide path shared by the delay
 * and hide.
 */
package com.iqiyi.acg.comic.creader.danmaku.sdk.libproxy;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.acg.comic.R;
import com.iqiyi.acg.comic.creader.danmaku.controller.DanmakuController;
import com.iqiyi.acg.comic.creader.danmaku.danmaku.model.DanmakuItem;

public class FakeDanmakuView extends FrameLayout {
    private View container;
    private TextView contentText;
    private OnTouchListener hideOnTouch;

    private final Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            if (container != null) {
                container.setVisibility(GONE);
            }
            setOnTouchListener(null);
        }
    };

    public FakeDanmakuView(@NonNull Context context) {
        this(context, null);
    }

    public FakeDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FakeDanmakuView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        // Inflated without attaching, so it can be added with its own wrap-content, centered
        // layout parameters.
        container = LayoutInflater.from(context).inflate(R.layout.view_creader_danmu_fake
                , this, false);
        contentText = container.findViewById(R.id.danmu_content);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        addView(container, lp);
        hideOnTouch = new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeCallbacks(hideRunnable);
                container.setVisibility(GONE);
                setOnTouchListener(null);
                // Returning false leaves the touch unconsumed, so the frame's normal touch
                // handling still runs.
                return false;
            }
        };
        setOnTouchListener(hideOnTouch);
    }

    public void showDanmaku(final DanmakuItem danmaku, final DanmakuController.ClickListener listener) {
        // A null item or empty text hides the container at once; a pending delayed hide stays
        // scheduled.
        if (danmaku == null || TextUtils.isEmpty(danmaku.getText())) {
            container.setVisibility(GONE);
            contentText.setOnClickListener(null);
            return;
        }
        contentText.setText(danmaku.getText());
        container.setVisibility(VISIBLE);
        setOnTouchListener(hideOnTouch);
        if (listener != null) {
            contentText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The container's top, relative to this frame, is stored on the item before
                    // the listener receives it.
                    danmaku.setTop(container.getTop());
                    listener.onClick(danmaku);
                    removeCallbacks(hideRunnable);
                    postDelayed(hideRunnable, 3000);
                }
            });
        } else {
            contentText.setOnClickListener(null);
        }

        // Removing before posting keeps a single pending hide, so each call restarts the count:
        // shown at 0 ms and again at 2000 ms, it hides at 5000 ms.
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, 3000);
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        hideRunnable.run();
    }
}
