/*
 * Sizes and positions a video drawing surface to match the video's aspect ratio under several
 * numeric scale types, and passes surface lifecycle events on to registered listeners. The player
 * first reports the source size through updateVideoSize, which stores the ratio and may let a
 * pre-logic callback replace the scale type and margin settings. Then videoSizeChanged, or a
 * direct layoutSurface call, computes the render size from the last view size and writes layout
 * params, either directly or through a scale animation. It also fixes the buffer size once per
 * ratio change and reports the size back to the player. Crop offsets and top/bottom margins from
 * that pass stay in fields, so later drag offsets can be clamped and full-screen margins replayed.
 * A nested holder callback caches the latest surface state so that listeners added late still
 * catch up.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.util.NumberRatio;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class QYSurfaceView extends SurfaceView implements PlayerView
{
    /**
     * Height last passed to setFixedSize; it is only updated when a holder exists.
     */
    private int fixedHeight;
    private PreLogicCallback preLogicListener;
    private int renderHeight;
    private int renderWidth;
    /**
     * oriWidth/oriHeight hold the view size last accepted by layoutSurface (both above 1) and are
     * reused by videoSizeChanged and the pre-logic callback. subtitlePosition is the raw
     * marginBottom argument, which scale type 3 reads as per-mille of the render height.
     */
    private int oriWidth, oriHeight, subtitlePosition;
    private AnimatorSet animatorSet;
    /**
     * Set when a new ratio differs from the stored one, so the next layoutSurface resizes the
     * surface buffer once and then clears it.
     */
    private boolean sizeChanged = false;
    /**
     * Readers copy this into a local before use, so a concurrent reset to null between the null
     * check and floatValue cannot reach them; volatile makes writes visible across threads.
     */
    private volatile NumberRatio videoRatio;
    private SurfaceCallback surfaceCallback;
    /**
     * offsetY is the non-positive vertical crop offset from the last layoutSurface (half the
     * excess height, negated), and twice its value is the lower bound for drag margins.
     * lastMarginTop/Bottom hold the margins last applied so they can be returned and replayed.
     */
    private int offsetY, lastMarginTop, lastMarginBottom;
    /**
     * Both start at -1, meaning unset; layoutSurface only uses them when they are positive, and
     * only for scale type 400.
     */
    private float topMarginPercentage = -1.f;
    private float showAspectRatio = -1.f;
    private int scaleType;
    /**
     * Source dimensions from the last updateVideoSize call with nonzero values; they are zero
     * until then.
     */
    private volatile int videoWidth, videoHeight;
    private PlayerListener player;
    private final String logTag;

    @Override
    public void addSurfaceListener(@NonNull SurfaceListener listener)
    {
        surfaceCallback.addListener(listener);
    }

    public QYSurfaceView(Context context, int scaleType, String playId)
    {
        super(context);

        // Embedding playId in the tag lets log lines from different players be told apart.
        logTag = "{Id:" + playId + "} {QYSurfaceView} ";
        this.scaleType = scaleType;
        init();
    }

    // 初始化view
    private void init()
    {
        // Registered at construction so no holder event is missed; addSurfaceListener depends on
        // surfaceCallback already being non-null.
        surfaceCallback = new SurfaceCallback();
        this.getHolder().addCallback(surfaceCallback);
        this.setId(R.id.qiyi_sdk_core_surfaceview);
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight()
    {
        return new Pair<>(videoWidth, videoHeight);
    }

    @Override
    public int getFixedHeight()
    {
        return fixedHeight;
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter()
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", lastMarginTop, " lastMarginBottom = ", lastMarginBottom);
        return new Pair<>(lastMarginTop, lastMarginBottom);
    }

    @Override
    public int getRenderHeight()
    {
        return renderHeight;
    }

    @Override
    public int getRenderWidth()
    {
        return renderWidth;
    }

    @Override
    public int getScaleType()
    {
        return scaleType;
    }

    @Override
    public int getType()
    {
        return 1;
    }

    @Override
    public View getView()
    {
        return this;
    }

    @Override
    public void reset()
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " resetRatio ");
        // With no ratio, layoutSurface returns its input size untouched and onMeasure skips ratio
        // fitting. The next updateVideoSize also treats its size as a change even if it equals the
        // previous one.
        videoRatio = null;
    }

    @Override
    public void setReleaseEnabled(boolean enabled)
    {
        //no use in QYSurfaceView
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // For these scale types the size comes from the layout params that layoutSurface writes,
        // so default measuring applies and no ratio fitting is done here.
        if (scaleType == 400 || scaleType == 300 || scaleType == 3) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (renderWidth > 0 && renderHeight > 0) {
            // getDefaultSize returns the spec size unless the spec is unspecified, so
            // renderWidth/renderHeight act only as a fallback.
            int width = getDefaultSize(renderWidth, widthMeasureSpec);
            int height = getDefaultSize(renderHeight, heightMeasureSpec);

            NumberRatio ratio = videoRatio;
            if (ratio != null) {
                if (!ratio.isZero()) {
                    // Fits inside the measured box. With an exact 1080x1920 spec and a 16:9 ratio
                    // (about 1.78), 0.56 is below 1.78, so the height becomes 1080/1.78 = 607 and
                    // the width stays 1080. A wider box keeps its height and narrows its width
                    // instead.
                    if ((double) width / height < ratio.floatValue()) {
                        height = (int) (width / ratio.floatValue());
                    } else {
                        width = (int) (height * ratio.floatValue());
                    }
                }
            }

            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setFixedSize(int width, int height)
    {
        // Returning without a holder leaves fixedHeight unchanged, so it always matches a size
        // actually requested from the holder.
        SurfaceHolder holder = this.getHolder();
        if (holder == null) {
            return;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setFixedSize, width = " + width, ", height = " + height);
        holder.setFixedSize(width, height);
        fixedHeight = height;
    }

    //如果传入的值和当前设置的一样，跳过此次设置。
    @Override
    @UiThread
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> margin)
    {
        // margin must be non-null, since it is dereferenced before any check. Params that are not
        // RelativeLayout params are ignored and nothing is stored.
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setFullScreenTopBottomMargin topMargin is", margin.first, "bottomMargin is ", margin.second);
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params instanceof RelativeLayout.LayoutParams) {
            // The margins are saved before the skip test, so getFullScrrenSurfaceLayoutParameter
            // reports them even when the layout is left alone.
            lastMarginTop = margin.first;
            lastMarginBottom = margin.second;
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) params;
            // The equality shortcut only applies when the danmaku flag is on; otherwise identical
            // params are reassigned, which requests a new layout and passes through the
            // setLayoutParams override again.
            if (FeatureConfigHolder.isDanmakuEnabled() && rlParams.topMargin == margin.first && rlParams.bottomMargin == margin.second) {
                PlayerLog.logInfoFormatted("PLAY_SDK_SURFACE", logTag, " same config no need update surface layout");
                return;
            }
            rlParams.topMargin = margin.first;
            rlParams.bottomMargin = margin.second;
            PlayerLog.logInfoFormatted("PLAY_SDK_SURFACE", logTag, " update surface layout para");
            // Passing 0 removes the centering rule, so the margins alone place the view
            // vertically.
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            this.setLayoutParams(rlParams);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams topMargin)
    {
        super.setLayoutParams(topMargin);
        // Only with the soft-decode flag, scale type 3 and margin-capable params is a layout
        // change also forwarded to the player as a zoom request.
        if (FeatureConfigHolder.isSoftDecodeEnabled() && scaleType == 3 && topMargin instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams mlParams = (ViewGroup.MarginLayoutParams) topMargin;
            int width = mlParams.width;
            int height = mlParams.height;
            int marginLeft = mlParams.leftMargin;
            int marginTop = mlParams.topMargin;
            int marginRight = mlParams.rightMargin;
            int marginBottom = mlParams.bottomMargin;
            if (PlayerLog.isDebug()) {
                PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setLayoutParams ", " width = ", width, " height = ", height, " leftMargin = ", marginLeft, " topMargin = ", marginTop, " rightMargin = ", marginRight, " bottomMargin = ", marginBottom);
            }

            // Nothing is sent before setPlayer has supplied a player.
            if (player != null) {
                int zoomType = 101;
                // Absolute margins are subtracted from the size. For example, width 3413, height
                // 1920, left and right margins of -1166 and zero top and bottom give a view of
                // [-1166,0,2247,1920] and a screen of [0,0,1081,1920].
                String zoomData = "{\"zoom_type\":" + zoomType + ", \"view\":[" + marginLeft + "," + marginTop + "," + (width - Math.abs(marginLeft)) + "," + (height - Math.abs(marginTop)) + "],\"screen\":[" + "0,0," + (width - Math.abs(marginLeft) - Math.abs(marginRight)) + "," + (height - Math.abs(marginTop) - Math.abs(marginBottom)) + "]" + "}";
                if (PlayerLog.isDebug()) {
                    PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " Zoom data = ", zoomData);
                }
                player.Zoom(zoomType, zoomData);
            }
        }
    }

    @Override
    public void setPlayer(PlayerListener player)
    {
        this.player = player;
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicCallback callback)
    {
        preLogicListener = callback;
    }

    @Override
    public void setUseSameSurfaceTexture(boolean use)
    {
        //no use in QYSurfaceView
    }

    @Override
    public void setVideoViewOffset(Integer x, Integer y)
    {   //仅缩放类型为3时执行偏移
        // Offsets only act under scale type 3, and this branch requires RelativeLayout params.
        if (scaleType == 3) {
            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) getLayoutParams();
            rlParams.addRule(RelativeLayout.CENTER_IN_PARENT, 0);

            //上下边距限制在 [offsetY * 2, 0] 之间
            int top = rlParams.topMargin + y;
            // y is added to the top margin and subtracted from the bottom margin, so the view's
            // height is kept. For example, offsetY -60, a top margin of -50 and y of -100 give
            // -150, which is clamped to -120; a bottom margin of -70 becomes 30 and is clamped to
            // 0.
            if (top > 0) {
                top = 0;
            } else if (top < offsetY * 2) {
                top = offsetY * 2;
            }
            rlParams.topMargin = top;
            // Saved so that full-screen margin replays restore the dragged position.
            lastMarginTop = top;

            int bottom = rlParams.bottomMargin - y;
            if (bottom > 0) {
                bottom = 0;
            } else if (bottom < offsetY * 2) {
                bottom = offsetY * 2;
            }
            rlParams.bottomMargin = bottom;
            lastMarginBottom = bottom;
            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setVideoViewOffset ", " topMargin = ", rlParams.topMargin, " bottomMargin = ", rlParams.bottomMargin);
            // This goes through the override, so in soft-decode mode the new offset is also sent
            // as a zoom.
            setLayoutParams(rlParams);
        }
    }

    @Override
    @Deprecated
    public void setVideoWHRatio(float whRatio)
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, "setVideoViewScale: setVideoWHRatio" + whRatio);
        // Unlike the NumberRatio overload, this does not set sizeChanged, so it alone never makes
        // the next layoutSurface resize the surface buffer.
        videoRatio = new NumberRatio(whRatio);
    }

    @Override
    public void setZOrderTop(boolean top)
    {
        this.setZOrderOnTop(top);
    }

    /**
     * 视频大小变化。
     */
    @Override
    @UiThread
    public void videoSizeChanged(int minSize, int videoWidth, int videoHeight)
    {
        // Lays out using the stored view size, the current scale type, type 0, no animation and
        // marginBottom -1. The size arguments only appear in the log; the ratio comes from the
        // preceding updateVideoSize.
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE",
                logTag,
                " videoSizeChanged:videoWidth=", videoWidth, " videoHeight=", videoHeight,
                " mVideoWHRatio=", videoRatio,
                " mOriWidth=", oriWidth, " mOriHeight=", oriHeight
        );

        //保护一下oriH和oriW的取值，如果之前未保存，那么使用实时View的宽高，用于计算Surface大小
        if (oriHeight == 0 || oriWidth == 0) {
            // getWidth/getHeight are 0 before the view has been sized, in which case the guard
            // below skips the layout.
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        //防止出现0/0的报错
        if (oriHeight > 1 && oriWidth > 1) {
            layoutSurface(oriWidth, oriHeight, 0, scaleType, false, -1);
            // layoutSurface zeroes the saved margins unless the scale type is 3, so this replay
            // only happens for type 3. There it reapplies the last drag or full-screen margins on
            // top of the params just written.
            if (lastMarginTop != 0 || lastMarginBottom != 0) {
                setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
            }
        }
    }

    @Override
    public void updatePlayerConfig(QYPlayerControlConfig config)
    {
        // Read by the next layoutSurface; the pre-logic callback in updateVideoSize may replace
        // them.
        topMarginPercentage = config.getTopMarginPercentage();
        showAspectRatio = config.getShowAspectRatio();
    }

    public void setVideoWHRatio(NumberRatio videoWHRatio)
    {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, "setVideoViewScale: setVideoWHRatio" + videoWHRatio);
        // videoWHRatio must be non-null once a ratio is stored. An equal ratio leaves a pending
        // sizeChanged flag as it was.
        if (videoRatio == null || videoWHRatio.compareTo(videoRatio) != 0) {
            sizeChanged = true;
        }
        this.videoRatio = videoWHRatio;
    }

    @Override
    public void release()
    {
        //no use in QYSurfaceView
    }

    @Override
    public void updateVideoSize(int minSize, int videoWidth, int videoHeight)
    {
        //如果是代码刷新/切换播放源的宽高和当前一样，不需要处理。
        if (FeatureConfigHolder.isDanmakuEnabled() && this.videoWidth == videoWidth && this.videoHeight == videoHeight && this.videoWidth != 0 && this.videoHeight != 0 && videoRatio != null) {
            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " videoSizeChangedWithoutUpdateUI same config type: ", minSize, ", videoWidth: ", videoWidth, ", videoHeight: ", videoHeight, ", mVideoRatio: ", videoRatio);
            return;
        }
        // A zero in either dimension leaves all stored size state untouched, and only the log
        // runs.
        if (videoWidth != 0 && videoHeight != 0) {
            //视频比例发生变化时需要处理下
            if (videoRatio == null || videoRatio.compareTo(new NumberRatio(videoWidth, videoHeight)) != 0) {
                sizeChanged = true;

                // Runs only on a real ratio change with the gesture flag on, and receives the view
                // size from the last layoutSurface (0 before any layout). A non-null result
                // replaces the scale type, crop ratio and top margin percentage for the next
                // layout.
                if (FeatureConfigHolder.isGestureEnabled() && preLogicListener != null) {
                    ViewLayoutConfig laParams = preLogicListener.computeLayout(minSize, videoWidth, videoHeight, this.oriWidth, this.oriHeight);
                    if (laParams != null) {
                        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " PreLogicWithVideoSizeChange: showAspectRatio =", laParams.showAspectRatio, " mScaleType=", laParams.scaleType, " topMarginPercentage=", laParams.topMarginPercentage, " mMarginBottomPercentage=", laParams.marginBottomPercentage);
                        showAspectRatio = laParams.showAspectRatio;
                        scaleType = laParams.scaleType;
                        topMarginPercentage = laParams.topMarginPercentage;
                    }
                }
            }

            // Stored even when the ratio compares equal, so the latest exact width/height pair is
            // kept.
            this.videoRatio = new NumberRatio(videoWidth, videoHeight);

            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " videoSizeChangedWithoutUpdateUI:videoWidth=", videoWidth, " videoHeight=", videoHeight, " mVideoRatio=", videoRatio, " mOriWidth=", this.oriWidth, " mOriHeight=", this.oriHeight);
    }

    /**
     * Returns the render size for a view of width x height. type 1 clears the saved margins, only
     * type 2 permits animation, and marginBottom is a per-mille subtitle position used only by
     * scale type 3. With no ratio, or a zero ratio outside scale type 300, the view size and scale
     * type are still saved, but the input size is returned and no layout params change.
     */
    @Override
    public Pair<Integer, Integer> layoutSurface(
            int width,
            int height,
            int type,
            int scaleType,
            boolean needAnim,
            int marginBottom)
    {
        //防止当前View的大小为0/0
        if (width <= 1 || height <= 1) {
            // Returning before saving keeps oriWidth/oriHeight at their last values, which
            // videoSizeChanged needs to be above 1.
            return new Pair<>(width, height);
        }
        this.oriWidth = width;
        this.oriHeight = height;
        this.scaleType = scaleType;
        NumberRatio videoRatio = this.videoRatio;
        if (videoRatio == null) {
            return new Pair<>(width, height);
        }

        //当播放源宽高比为0/0时，不改变原View的显示
        if (videoRatio.isZero() && scaleType != 300) {
            return new Pair<>(width, height);
        }

        int renderWidth = width;
        int renderHeight = height;
        int mOffsetX = 0;
        // Reset on every call, so a crop offset from an earlier mode does not carry into
        // setVideoViewOffset clamping.
        offsetY = 0;
        subtitlePosition = marginBottom;
        if (scaleType == 3) {
            // Scale type 3 fills the view and crops. For a 1080x1920 view and 16:9 video, 0.56 is
            // below 1.78, so the width becomes 1920*1.78 = 3413 and mOffsetX is -(3413-1080)/2 =
            // -1166.
            if (new NumberRatio(width, height).compareTo(videoRatio) == -1) {
                renderWidth = (int) (renderHeight * videoRatio.floatValue());
            } else {
                renderHeight = (int) (renderWidth / videoRatio.floatValue());
            }

            if (oriWidth < renderWidth) {
                mOffsetX = -(renderWidth - oriWidth) / 2;
            }
            if (oriHeight < renderHeight) {
                offsetY = -(renderHeight - oriHeight) / 2;
            }
            if (subtitlePosition >= 0) {
                // A marginBottom of 900 with a render height of 1920 yields 900/1000*1920 = 1728,
                // which applyTopOffset later uses; a negative input turns the subtitle offset off.
                marginBottom = (int) (subtitlePosition / 1000d * renderHeight);
            } else {
                marginBottom = -1;
            }

        } else if (scaleType == 300) {
            marginBottom = -1;
        } else if (scaleType == 200) {
            // Scale type 200 fills like type 3, but only vertical overflow gets an offset and
            // mOffsetX stays 0.
            if (new NumberRatio(width, height).compareTo(videoRatio) == -1) {
                renderWidth = (int) (renderHeight * videoRatio.floatValue());
            } else {
                renderHeight = (int) (renderWidth / videoRatio.floatValue());
            }
            if (oriHeight < renderHeight) {
                offsetY = -(renderHeight - oriHeight) / 2;
            }

            marginBottom = -1;
        } else if (scaleType == 400) {
            if (new NumberRatio(width, height).compareTo(videoRatio) == -1) {
                // Scale type 400 fits inside the view, so the 1080x1920, 16:9 case gives 1080x607.
                renderHeight = (int) (renderWidth / videoRatio.floatValue());
            } else {
                renderWidth = (int) (renderHeight * videoRatio.floatValue());
            }
            //是否设置了截位比
            if (showAspectRatio > 0 && showAspectRatio < videoRatio.floatValue()) {
                //实际显示比例
                float rw = (renderWidth / showAspectRatio);
                // With a crop ratio below the video ratio, the render grows so a crop of that
                // ratio spans the view. Render width 1080 and crop ratio 1.0 give height 1080 and
                // width 1.78*1080 = 1920, centred by mOffsetX -(1920-1080)/2 = -420.
                float rh = videoRatio.floatValue() * rw;
                renderHeight = (int) rw;
                renderWidth = (int) rh;

                if (oriWidth < renderWidth) {
                    mOffsetX = -(renderWidth - oriWidth) / 2;
                }
                if (oriHeight < renderHeight) {
                    offsetY = -(renderHeight - oriHeight) / 2;
                }
            }

            marginBottom = -1;
        } else {
            // Any other scale type fits inside the view like 400, but with no crop ratio and no
            // offsets.
            if (new NumberRatio(width, height).compareTo(videoRatio) == -1) {
                renderHeight = (int) (renderWidth / videoRatio.floatValue());
            } else {
                renderWidth = (int) (renderHeight * videoRatio.floatValue());
            }

            marginBottom = -1;
        }
        // Saved before the early returns below, so onMeasure and the getters see the new size even
        // when no layout params exist yet.
        this.renderWidth = renderWidth;
        this.renderHeight = renderHeight;

        ViewGroup.LayoutParams surfaceLayoutParams = this.getLayoutParams();
        if (surfaceLayoutParams == null) {
            //尚未设置布局参数
            return new Pair<>(renderWidth, renderHeight);
        }

        int currentW = this.getWidth();
        int currentH = this.getHeight();
        boolean animate = needAnim;
        // Animation needs API level N or later, type 2 and a view with a positive current size,
        // because the scale factors divide by that size.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            animate = false;
        }
        if (type != 2) {
            animate = false;
        }
        if (currentW <= 0 || currentH <= 0) {
            animate = false;
        }

        // Saved margins are cleared unless the scale type is 3, and always for type 1, so
        // videoSizeChanged does not replay stale offsets in other modes.
        if (scaleType != 3) {
            lastMarginTop = 0;
            lastMarginBottom = 0;
        }
        if (type == 1) {
            lastMarginTop = 0;
            lastMarginBottom = 0;
        }

        if (renderWidth <= 0 || renderHeight <= 0) {
            return new Pair<>(renderWidth, renderHeight);
        }

        // Positioning by topMarginPercentage takes priority over animation and puts the render's
        // centre at that fraction of the view height. For example, 1920*0.3 = 576 minus half of a
        // 1080 render gives a top margin of 36.
        if (scaleType == 400 && topMarginPercentage > 0) {
            final int marginTop = (int) (oriHeight * topMarginPercentage) - renderHeight / 2;
            if (surfaceLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) surfaceLayoutParams;
                rlp.setMargins(mOffsetX, marginTop, mOffsetX, 0);
                // Removing centering lets top alignment and the margin take effect. Params other
                // than RelativeLayout and FrameLayout only get the new size.
                rlp.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            } else if (surfaceLayoutParams instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) surfaceLayoutParams;
                flp.setMargins(mOffsetX, marginTop, mOffsetX, 0);
                flp.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            }
            surfaceLayoutParams.width = renderWidth;
            surfaceLayoutParams.height = renderHeight;
            setLayoutParams(surfaceLayoutParams);

            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE",
                    logTag,
                    "setSurfaceLayoutParams: height=", height, " width=", width,
                    " marginLeft=", mOffsetX, " margintTop=", marginTop,
                    " finalRenderWidth=", renderWidth, " finalRenderHeight=", renderHeight,
                    " topMarginPercentage=", topMarginPercentage
            );
        } else if (animate) {
            if (animatorSet != null) {
                // Cancelling a running animation fires its listener, which commits that
                // animation's target layout before the new one starts.
                animatorSet.cancel();
            }
            final int systemControlMarginTop = marginBottom;
            final int systemControlOffsetY = offsetY;
            final int finalRenderWidth = renderWidth;
            final int finalRenderHeight = renderHeight;
            final int finalMarginLeft = mOffsetX;
            // Each scale is target size over current size; for example, going from 1080 to 3413
            // wide gives about 3.16. The real layout is only written when the animation stops, and
            // scale returns to 1 so the new size is not scaled a second time.
            float scaleW = finalRenderWidth / (float) currentW;
            float scaleH = finalRenderHeight / (float) currentH;
            ObjectAnimator sax = ObjectAnimator.ofFloat(this, "scaleX", this.getScaleX(), scaleW);
            ObjectAnimator say = ObjectAnimator.ofFloat(this, "scaleY", this.getScaleY(), scaleH);
            animatorSet = new AnimatorSet();
            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, "scalew=", scaleW, " scaleh=", scaleH, " getScaleX=", this.getScaleX(), " getScaleY=", this.getScaleY());
            animatorSet.play(sax).with(say);
            animatorSet.setInterpolator(new OvershootInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationCancel(Animator animation)
                {
                    super.onAnimationCancel(animation);
                    // Cancel and end apply the same final layout, so the view does not stay at an
                    // intermediate scale.
                    SurfaceLayoutHelper.setSurfaceLayoutParams(QYSurfaceView.this, surfaceLayoutParams, finalRenderWidth, finalRenderHeight, finalMarginLeft, systemControlOffsetY);
                    QYSurfaceView.this.setScaleX(1.0f);
                    QYSurfaceView.this.setScaleY(1.0f);
                    applyTopOffset(systemControlMarginTop, systemControlOffsetY);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    SurfaceLayoutHelper.setSurfaceLayoutParams(QYSurfaceView.this, surfaceLayoutParams, finalRenderWidth, finalRenderHeight, finalMarginLeft, systemControlOffsetY);
                    QYSurfaceView.this.setScaleX(1.0f);
                    QYSurfaceView.this.setScaleY(1.0f);
                    applyTopOffset(systemControlMarginTop, systemControlOffsetY);
                }
            });
            animatorSet.setDuration(500).start();
        } else {
            SurfaceLayoutHelper.setSurfaceLayoutParams(this, surfaceLayoutParams, renderWidth, renderHeight, mOffsetX, offsetY);
            applyTopOffset(marginBottom, offsetY);
        }

        // The buffer size is fixed once per ratio change and never for scale type 300.
        if (sizeChanged && scaleType != 300
                && renderWidth > 1 && renderHeight > 1) {
            setFixedSize(renderWidth, renderHeight);
            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, "setFixedSize: ", " mRenderWidth=", renderWidth, " mRenderHeight=", renderHeight, " mScaleType=", scaleType, " mVideoWHRatio=", videoRatio);
            sizeChanged = false;
        }

        //向界面层回调Surface修改后的值
        if (player != null) {
            // Reports the target size even while an animation is still running toward it.
            player.onSurfaceChanged(renderWidth, renderHeight);
        }

        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, "setVideoViewScale: height=", height, " width=", width, " mRenderWidth=", renderWidth, " mRenderHeight=", renderHeight, " mScaleType=", scaleType, " mVideoWHRatio=", videoRatio, " final subtitle height ", marginBottom, " needAnim ", needAnim);

        return new Pair<>(renderWidth, renderHeight);
    }

    private void applyTopOffset(int subtitleTopOffset, int mOffsetY)
    {
        // A negative subtitle offset skips the call. From 30 upward the shift is offsetY plus the
        // offset minus 30, so offsetY -200 with 1728 gives 1498; smaller offsets pass offsetY
        // alone. setVideoViewOffset still clamps the value and only acts for scale type 3.
        if (subtitleTopOffset >= 0) {
            if (subtitleTopOffset >= 30) {
                setVideoViewOffset(0, mOffsetY + subtitleTopOffset - 30);
            } else {
                setVideoViewOffset(0, mOffsetY);
            }
        }
    }

    /**
     * Caches the latest holder, format and size so listeners added at any time can catch up, and
     * passes each lifecycle event to every registered listener.
     */
    private final class SurfaceCallback implements SurfaceHolder.Callback
    {
        private SurfaceHolder holder;
        private boolean ready;
        private int format, width, height;
        /**
         * Used as a concurrent set: adding the same listener again replaces its entry rather than
         * doubling its notifications, and adds during iteration do not throw.
         */
        private Map<SurfaceListener, Object> listeners = new ConcurrentHashMap<>();

        public void addListener(@NonNull SurfaceListener listener)
        {
            // Registered before the replay, so events that arrive meanwhile also reach it.
            this.listeners.put(listener, listener);

            SurfaceWrapper surfaceWrapper = null;
            // A listener added after creation gets onSurfaceAvailable with the cached size, then
            // onSurfaceSizeChanged if surfaceChanged has run, in the same order that earlier
            // listeners saw.
            if (this.holder != null) {
                surfaceWrapper = new SurfaceWrapper(this.holder);
                listener.onSurfaceAvailable(surfaceWrapper, this.width, this.height);
            }

            if (this.ready) {
                if (surfaceWrapper == null) {
                    surfaceWrapper = new SurfaceWrapper(this.holder);
                }
                listener.onSurfaceSizeChanged(surfaceWrapper, this.format, this.width, this.height);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
            this.holder = holder;
            this.ready = true;
            this.format = format;
            this.width = width;
            this.height = height;

            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag, "surfaceChanged: height=", height, "width=", width);

            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(this.holder);
            for (SurfaceListener l : this.listeners.keySet()) {
                l.onSurfaceSizeChanged(
                        surfaceWrapper,
                        format, width, height);
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder)
        {
            this.holder = holder;
            // ready stays false until surfaceChanged reports real dimensions, so listeners added
            // in between are only told the surface is available.
            this.ready = false;
            this.format = 0;
            this.width = 0;
            this.height = 0;

            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag, "surfaceCreated: height=", this.height, "width=", this.width);

            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(this.holder);
            for (SurfaceListener l : this.listeners.keySet()) {
                l.onSurfaceAvailable(surfaceWrapper, 0, 0);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder)
        {
            // The holder is cleared first, so the wrapper passed to onSurfaceReleased returns a
            // null surface and later addListener calls replay nothing.
            this.holder = null;
            this.ready = false;
            this.format = 0;
            this.width = 0;
            this.height = 0;

            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag, "surfaceDestroyed: ");

            SurfaceWrapper surfaceWrapper = new SurfaceWrapper(this.holder);
            for (SurfaceListener l : this.listeners.keySet()) {
                l.onSurfaceReleased(surfaceWrapper);
            }
        }
    }

    /**
     * Looks up the Surface from the holder at call time, and a wrapper built with a null holder
     * returns null.
     */
    private static final class SurfaceWrapper implements SurfaceSupplier
    {
        private SurfaceHolder holder;

        public SurfaceWrapper(@Nullable SurfaceHolder holder)
        {
            this.holder = holder;
        }

        @Nullable
        @Override
        public Surface getSurface()
        {
            if (this.holder == null) {
                return null;
            }
            return this.holder.getSurface();
        }
    }

}
