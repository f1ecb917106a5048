/*
 * Implements the player view on a TextureView that sizes itself to the video's aspect ratio and
 * passes its SurfaceTexture to registered listeners. The video size is recorded with
 * updateVideoSize, which may ask a PreLogicCallback for a new scale type and aspect values.
 * layoutSurface or videoSizeChanged then turn the container size, scale type and stored ratio into
 * a render size, margins and an optional scale animation. setVideoViewOffset and
 * setFullScreenTopBottomMargin shift the view vertically afterwards, and the last margins are kept
 * so a later relayout can restore them. The inner SurfaceTextureManager can keep one
 * SurfaceTexture across destroy and recreate, and release frees that texture once the view's own
 * texture is gone.
 */
package com.iqiyi.video.qyplayersdk.core.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.util.Pair;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iqiyi.video.qyplayersdk.R;
import com.iqiyi.video.qyplayersdk.adapter.FeatureConfigHolder;
import com.iqiyi.video.qyplayersdk.log.PlayerLog;
import com.iqiyi.video.qyplayersdk.model.QYPlayerControlConfig;
import com.iqiyi.video.qyplayersdk.player.PlayerListener;
import com.iqiyi.video.qyplayersdk.util.NumberRatio;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class QYTextureView extends TextureView implements PlayerView {
    private final String logTag;
    /**
     * Scale animation from the last animated layoutSurface call; it is cancelled before a new one
     * starts, so two never run together.
     */
    private AnimatorSet animatorSet;
    /**
     * Consulted by updateVideoSize only when the gesture feature is on and the video ratio
     * changes; may be null.
     */
    private PreLogicCallback preLogicCallback;
    private SurfaceTextureManager textureListener;
    /**
     * Video width-to-height ratio that drives every layout; while it is null, layoutSurface leaves
     * the view unchanged.
     */
    private volatile NumberRatio videoWHRatio;
    /**
     * Container size from the last layoutSurface call with both sides above 1, or the view's own
     * size when videoSizeChanged finds either one zero.
     */
    private int oriWidth;
    private int oriHeight;
    /**
     * Fraction of the container height at which a scale-type 400 video is centred vertically; 0 or
     * below (default -1) turns this off.
     */
    private float topMarginPercentage = -1;
    /**
     * Render size from the last layoutSurface call that got past its early returns; getFixedHeight
     * reports the same height.
     */
    private int renderHeight;
    private int renderWidth;
    /**
     * Starts as the constructor's viewType and is replaced by each layoutSurface call and by a
     * PreLogicCallback result.
     */
    private int scaleType;
    /**
     * Negative half of the height by which the render exceeds the container, or 0; twice this
     * value is the lowest margin setVideoViewOffset allows.
     */
    private int surfaceOffset;
    /**
     * Margins last set by setFullScreenTopBottomMargin or setVideoViewOffset; cleared by
     * layoutSurface with change 1 and restored by videoSizeChanged when either is non-zero.
     */
    private int lastMarginTop;
    private int lastMarginBottom;
    /**
     * Last timeOffset given to layoutSurface; a negative value means no extra vertical shift.
     */
    private int timeOffset;
    /**
     * Aspect ratio of the visible window for scale type 400, used only when above 0 and below the
     * video ratio (default -1).
     */
    private float showAspectRatio = -1;
    /**
     * Last video size whose two sides were both positive, as reported to updateVideoSize.
     */
    private volatile int videoWidth;
    private volatile int videoHeight;

    public QYTextureView(Context context, int viewType, String logTag) {
        super(context);
        this.logTag = "{Id:" + logTag + "} {QYTextureView} ";
        // The view type doubles as the initial scale type.
        this.scaleType = viewType;
        this.init();
    }

    @Override
    public Pair<Integer, Integer> getCurrentVideoWidthHeight() {
        return new Pair<>(videoWidth, videoHeight);
    }

    @Override
    public int getFixedHeight() {
        return renderHeight;
    }

    @Override
    public int getRenderHeight() {
        return renderHeight;
    }

    @Override
    public int getRenderWidth() {
        return renderWidth;
    }

    @Override
    public int getScaleType() {
        return scaleType;
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * Installs the manager as the texture listener; setUseSameSurfaceTexture, setReleaseEnabled
     * and addSurfaceListener use it without a null check, so this must run from the constructor.
     */
    private void init() {
        textureListener = new SurfaceTextureManager();
        setSurfaceTextureListener(textureListener);
        setId(R.id.qiyi_sdk_core_textureview);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            // on API 19 and below a failure while detaching is swallowed
            try {
                super.onDetachedFromWindow();
            } catch (Exception e) {
                if (PlayerLog.isDebug()) {
                    e.printStackTrace();
                }
            }
        } else {
            super.onDetachedFromWindow();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each side comes from the parent's measure spec, or from the stored container size when
        // the spec is unspecified.
        int width = getDefaultSize(oriWidth, widthMeasureSpec);
        int height = getDefaultSize(oriHeight, heightMeasureSpec);
        // For scale types other than 3 and 300, the box is shrunk to the video ratio so the whole
        // frame fits: 1080x1080 with a 16:9 ratio gives 1080 / 1.78 = 607, so 1080x607. Types 3
        // and 300 keep the full box because they crop or stretch instead.
        if (scaleType != 300 && scaleType != 3
                && videoWHRatio != null && !videoWHRatio.isZero() && oriWidth > 0 && oriHeight > 0) {
            if (width / (double) height < videoWHRatio.floatValue()) {
                height = (int) (width / videoWHRatio.floatValue());
            } else {
                width = (int) (height * videoWHRatio.floatValue());
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void release() {
        // A kept texture is freed only if the view has already destroyed its own; otherwise it
        // stays for the next attach.
        if (textureListener != null) {
            textureListener.releaseIfDestroyed();
        }
        // After this, reuse is off and TextureView may release textures itself, so a later destroy
        // frees the texture instead of keeping it.
        setUseSameSurfaceTexture(false);
        setReleaseEnabled(true);
    }

    @Override
    public void reset() {
    }

    /**
     * Fixed size, Z-order, reset and player hooks have no effect in this view; its size comes from
     * layoutSurface.
     */
    @Override
    public void setFixedSize(int width, int height) {
    }

    @Override
    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
    }

    @Override
    public void setZOrderTop(boolean onTop) {
    }

    @Override
    public void setFullScreenTopBottomMargin(Pair<Integer, Integer> top_bottom) {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setSurfaceLayoutParam ");
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Only RelativeLayout parents are handled, and there top_bottom must be non-null; with
        // other layout params nothing changes, not even the stored margins.
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            // The scale is reset so that a scale left by an earlier animation does not distort the
            // margin-based layout.
            setScaleX(1.0f);
            setScaleY(1.0f);
            // The margins are remembered for getFullScrrenSurfaceLayoutParameter and
            // videoSizeChanged, and the centring rule is removed so the margins alone place the
            // view.
            lastMarginTop = top_bottom.first;
            lastMarginBottom = top_bottom.second;
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = top_bottom.first;
            ((RelativeLayout.LayoutParams) layoutParams).bottomMargin = top_bottom.second;
            ((RelativeLayout.LayoutParams) layoutParams).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            setLayoutParams((RelativeLayout.LayoutParams) layoutParams);
        }
    }

    @Override
    public Pair<Integer, Integer> getFullScrrenSurfaceLayoutParameter() {
        // 获取全屏的top margin
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                " getFullScrrenSurfaceLayoutParameter lastMarginTop = ", lastMarginTop, " lastMarginBottom = ",
                lastMarginBottom);
        // Returns the stored margins, which are (0, 0) after construction or after layoutSurface
        // with change 1.
        return new Pair<>(lastMarginTop, lastMarginBottom);
    }

    @Override
    public void setPreLogicWithVideoSizeChange(PreLogicCallback preCallback) {
        this.preLogicCallback = preCallback;
    }

    @Override
    public void setVideoViewOffset(Integer orientation, Integer offset) {
        int topmargin;
        // Only scale type 3 can be shifted, and other types ignore the call; the layout params
        // must be RelativeLayout params because they are cast directly.
        if (scaleType == 3) {
            setScaleX(1.0f);
            setScaleY(1.0f);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
            params.addRule(RelativeLayout.CENTER_IN_PARENT, 0);
            // The top margin moves by offset and the bottom by the opposite amount, each clamped
            // to [2 * surfaceOffset, 0] so the oversized surface still covers the container. With
            // surfaceOffset -100 and both margins at -100, offset 30 gives top -70 and bottom
            // -130, while offset 150 gives top 0 and bottom -200.
            topmargin = params.topMargin + offset;
            if (topmargin > 0) {
                topmargin = 0;
            } else if (topmargin < 2 * surfaceOffset) {
                topmargin = 2 * surfaceOffset;
            }
            params.topMargin = topmargin;
            lastMarginTop = topmargin;
            int bottommargin = params.bottomMargin - offset;
            if (bottommargin > 0) {
                bottommargin = 0;
            } else if (bottommargin < 2 * surfaceOffset) {
                bottommargin = 2 * surfaceOffset;
            }
            params.bottomMargin = bottommargin;
            lastMarginBottom = bottommargin;
            PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag, " setVideoViewOffset ", " topMargin = ", topmargin,
                    " bottomMargin = ", params.bottomMargin);
            setLayoutParams(params);
        }
    }

    @Override
    public void setVideoWHRatio(float ratio) {
        this.videoWHRatio = new NumberRatio(ratio);
    }

    /**
     * The new ratio takes effect at the next layoutSurface, videoSizeChanged or measure pass.
     */
    public void setVideoWHRatio(NumberRatio videoWHRatio) {
        this.videoWHRatio = videoWHRatio;
    }

    @Override
    public void videoSizeChanged(int orientation, int videoWidth, int videoHeight) {
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                " videoSizeChanged:videoWidth=", videoWidth, " videoHeight=", videoHeight,
                " mVideoWHRatio=", videoWHRatio,
                " mOriWidth=", oriWidth, " mOriHeight=", oriHeight);
        // With no container size stored, the view's current size is used; before the first layout
        // both are 0, and layoutSurface then returns without changes.
        if (oriHeight == 0 || oriWidth == 0) {
            oriHeight = getHeight();
            oriWidth = getWidth();
        }
        // Lays out again with change 0, no animation and no time offset, using the ratio stored
        // earlier by updateVideoSize or setVideoWHRatio.
        layoutSurface(oriWidth, oriHeight, 0, scaleType, false, -1);

        // The non-animated layout overwrites margins through SurfaceLayoutHelper, so any stored
        // full-screen margins are put back afterwards.
        if (lastMarginTop != 0 || lastMarginBottom != 0) {
            setFullScreenTopBottomMargin(getFullScrrenSurfaceLayoutParameter());
        }
    }

    @Override
    public void setUseSameSurfaceTexture(boolean use) {
        textureListener.setUseSameSurfaceTexture(use);
    }

    @Override
    public void updateVideoSize(int orientation, int videoWidth, int videoHeight) {
        // Only a size with both sides positive is stored; zero or negative sizes keep the last
        // valid one.
        if (videoHeight > 0 && videoWidth > 0) {
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
        // The callback runs only with the gesture feature on, both sides non-zero and a ratio that
        // differs from the stored one (or with none stored), so repeated reports of the same ratio
        // keep the current scale type. The comparison has to come before the ratio is overwritten
        // below.
        if (FeatureConfigHolder.isGestureEnabled() && videoWidth != 0 && videoHeight != 0) {
            NumberRatio newWHRatio = new NumberRatio(videoWidth, videoHeight);
            boolean ifChanged = videoWHRatio == null || videoWHRatio.compareTo(newWHRatio) != 0;
            if (ifChanged) {
                if (preLogicCallback != null) {
                    ViewLayoutConfig config = preLogicCallback.computeLayout(orientation, videoWidth, videoHeight,
                            oriWidth, oriHeight);
                    // A null config keeps the current values; only showAspectRatio, scaleType and
                    // topMarginPercentage are copied from it.
                    if (config != null) {
                        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                                " PreLogicWithVideoSizeChange: showAspectRatio =", config.showAspectRatio,
                                " mScaleType=", config.scaleType, " topMarginPercentage=",
                                config.topMarginPercentage, " mMarginBottomPercentage=",
                                config.marginBottomPercentage);
                        showAspectRatio = config.showAspectRatio;
                        scaleType = config.scaleType;
                        topMarginPercentage = config.topMarginPercentage;
                    }
                }
            }
        }
        // The ratio is replaced whatever the dimensions are, but nothing is laid out here; the new
        // ratio and callback values apply at the next layoutSurface or videoSizeChanged.
        this.videoWHRatio = new NumberRatio(videoWidth, videoHeight);

        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                " videoSizeChangedWithoutUpdateUI:videoWidth=", videoWidth, " videoHeight=",
                videoHeight,
                " mVideoWHRatio=", videoWHRatio.floatValue(),
                " mOriWidth=", oriWidth, " mOriHeight=", oriHeight);
    }

    @Override
    public void setReleaseEnabled(boolean enabled) {
        textureListener.setReleaseEnabled(enabled);
    }

    @Override
    public Pair<Integer, Integer> layoutSurface(int oriWidth, int oriHeight, int change, int scaleType, boolean isAnim,
            int timeOffset) {
        // A container side of 1 pixel or less counts as not yet laid out, so nothing is stored and
        // the input comes back unchanged. The input also comes back when there is no ratio, or
        // when the ratio is zero and the scale type is anything but 300.
        if (oriWidth <= 1 || oriHeight <= 1) {
            return new Pair<>(oriWidth, oriHeight);
        } else {
            this.oriWidth = oriWidth;
            this.oriHeight = oriHeight;
        }
        // The scale type is stored before the ratio checks, so it is kept even when no layout
        // follows.
        this.scaleType = scaleType;
        if (videoWHRatio == null) {
            return new Pair<>(oriWidth, oriHeight);
        }
        if (videoWHRatio.isZero() && scaleType != 300) {
            return new Pair<>(oriWidth, oriHeight);
        }

        renderHeight = oriHeight;
        renderWidth = oriWidth;
        int marginLeft = 0;
        int marginTop = 0;
        int excessHeight;
        // pixel offset derived from timeOffset, -1 when not applicable
        int extraOffset = -1;
        // surfaceOffset is reset on every layout and set again only where the render is taller
        // than the container.
        surfaceOffset = 0;
        this.timeOffset = timeOffset;
        // Type 3 covers the container: the render takes the container's height when the container
        // is narrower than the video ratio, otherwise its width, and the overflow is centred with
        // negative margins. A 1080x1920 container with a 16:9 video gives a width of 1920 * 1.78 =
        // 3413 and a marginLeft of -(3413 - 1080) / 2 = -1166.
        if (scaleType == 3) {
            NumberRatio viewRatio = new NumberRatio(oriWidth, oriHeight);
            if (viewRatio.compareTo(videoWHRatio) == -1) {
                renderWidth = (int) (oriHeight * videoWHRatio.floatValue());
            } else {
                renderHeight = (int) (oriWidth / videoWHRatio.floatValue());
            }
            if (this.oriWidth < renderWidth) {
                marginLeft = -(renderWidth - this.oriWidth) / 2;
            }

            if (this.oriHeight < renderHeight) {
                excessHeight = renderHeight - this.oriHeight;
                marginTop = -excessHeight / 2;
                surfaceOffset = marginTop;
            }

            // timeOffset is read as thousandths of the render height: 50 on a 2000-pixel render
            // gives an extra offset of 100, which applyTopMargin passes on later.
            if (this.timeOffset >= 0) {
                extraOffset = (int) (this.timeOffset / 1000.0 * this.renderHeight);
            }
        } else if (scaleType == 200) {
            NumberRatio viewRatio = new NumberRatio(oriWidth, oriHeight);

            if (viewRatio.compareTo(videoWHRatio) == -1) {
                renderWidth = (int) (oriHeight * videoWHRatio.floatValue());
            } else {
                renderHeight = (int) (oriWidth / videoWHRatio.floatValue());
            }

            if (this.oriHeight < renderHeight) {
                excessHeight = renderHeight - this.oriHeight;
                marginTop = -excessHeight / 2;
                surfaceOffset = marginTop;
            }
        } else if (scaleType != 300) {
            // Type 400 first fits the whole video inside the container (the opposite choice from
            // cover) and may then enlarge it.
            if (scaleType == 400) {
                NumberRatio viewRatio = new NumberRatio(oriWidth, oriHeight);
                if (viewRatio.compareTo(videoWHRatio) == -1) {
                    renderHeight = (int) (oriWidth / videoWHRatio.floatValue());
                } else {
                    renderWidth = (int) (oriHeight * videoWHRatio.floatValue());
                }

                // A positive showAspectRatio below the video ratio enlarges the render so that the
                // visible part of the fitted width has that ratio, with the overflow centred. A
                // 1080x1920 container with a 16:9 video fits to 1080x607; showAspectRatio 1.0
                // makes it 1080 tall and about 1920 wide, with marginLeft about -420.
                if (showAspectRatio > 0 && showAspectRatio < videoWHRatio.floatValue()) {
                    float finalH = renderWidth / showAspectRatio;
                    float finalW = videoWHRatio.floatValue() * finalH;
                    renderHeight = (int) finalH;
                    renderWidth = (int) finalW;
                    if (this.oriWidth < renderWidth) {
                        marginLeft = -(renderWidth - this.oriWidth) / 2;
                    }

                    if (this.oriHeight < renderHeight) {
                        excessHeight = renderHeight - this.oriHeight;
                        marginTop = -excessHeight / 2;
                        surfaceOffset = marginTop;
                    }
                }
                PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                        "update showAspectRatio  height=", oriHeight,
                        " width=", oriWidth, " marginLeft= ", marginLeft,
                        " mRenderHeight=", renderHeight, " mRenderWidth=", renderWidth,
                        " showAspectRatio = ", showAspectRatio);
            } else {
                // Any other scale type fits the whole video inside the container with no margins.
                NumberRatio viewRatio = new NumberRatio(oriWidth, oriHeight);
                if (viewRatio.compareTo(videoWHRatio) == -1) {
                    renderHeight = (int) (oriWidth / videoWHRatio.floatValue());
                } else {
                    renderWidth = (int) (oriHeight * videoWHRatio.floatValue());
                }
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // mVideoViewTopMargin keeps the centring margin for applyTopMargin, even though the
        // type-400 branch below computes its own marginTop.
        int mVideoViewTopMargin = marginTop, viewHeight = renderHeight, viewWidth = renderWidth;
        // Without layout params, for example before the view has a parent, only the computed size
        // is returned.
        if (params != null) {
            int playViewWidth = getWidth();
            int playViewHeight = getHeight();
            // Animation is used only when change is 2, and change 1 also drops the remembered
            // full-screen margins.
            isAnim = isAnim && change == 2;
            if (change == 1) {
                lastMarginTop = 0;
                lastMarginBottom = 0;
            }

            if (renderHeight > 0 && renderWidth > 0) {
                // For type 400 with a top margin fraction, the video's vertical centre goes at
                // that fraction of the container height, anchored to the top and centred
                // horizontally, with no bottom margin. A container 1920 high, fraction 0.3 and
                // render height 607 give 576 - 303 = 273.
                if (scaleType == 400 && topMarginPercentage > 0) {
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    marginTop = (int) (this.oriHeight * topMarginPercentage) - renderHeight / 2;
                    if (params instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) params).setMargins(marginLeft, marginTop, marginLeft, 0);
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_IN_PARENT, 0);
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        ((RelativeLayout.LayoutParams) params).addRule(RelativeLayout.CENTER_HORIZONTAL);
                    } else if (params instanceof FrameLayout.LayoutParams) {
                        ((FrameLayout.LayoutParams) params).setMargins(marginLeft, marginTop, marginLeft, 0);
                        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    }
                    params.width = viewWidth;
                    params.height = viewHeight;
                    setLayoutParams(params);
                    PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                            "setSurfaceLayoutParams: height=", viewHeight,
                            " width=", viewWidth, " marginLeft=", marginLeft,
                            " margintTop=", marginTop, " topMarginPercentage = ",
                            topMarginPercentage);
                } else if (isAnim) {
                    // A running animation is cancelled first; its cancel listener still applies
                    // that animation's pending margin shift.
                    if (animatorSet != null) {
                        animatorSet.cancel();
                    }
                    // The scale factors are relative to the view's current size and the layout
                    // params stay unchanged, so the render size is reached by scaling the existing
                    // view, not by relayout.
                    float scaledWidth = (float) renderWidth / playViewWidth;
                    float scaledHeight = (float) renderHeight / playViewHeight;
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX",
                            getScaleX(), scaledWidth);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY",
                            getScaleY(), scaledHeight);
                    animatorSet = new AnimatorSet();
                    animatorSet.play(scaleX).with(scaleY);
                    animatorSet.setInterpolator(new OvershootInterpolator());
                    int offsetMarginTop = mVideoViewTopMargin, offsetExtra = extraOffset;
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        // Android calls onAnimationEnd after onAnimationCancel as well, so this
                        // flag makes the margin shift apply exactly once.
                        private boolean cancelled;

                        @Override
                        public void onAnimationCancel(Animator animator) {
                            super.onAnimationCancel(animator);
                            cancelled = true;
                            applyTopMargin(offsetMarginTop, offsetExtra);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            super.onAnimationEnd(animator);
                            if (!cancelled) {
                                applyTopMargin(offsetMarginTop, offsetExtra);
                            }
                        }

                    });
                    // The animation runs for 500 ms with overshoot, and the margin shift follows
                    // only when it stops.
                    animatorSet.setDuration(500).start();
                } else {
                    // The non-animated path clears any scale left by an animation, sets the size
                    // and centring margins, and then applies the time-based shift.
                    setScaleX(1.0f);
                    setScaleY(1.0f);
                    SurfaceLayoutHelper.setSurfaceLayoutParams(this, params, viewWidth, viewHeight, marginLeft, marginTop);
                    applyTopMargin(mVideoViewTopMargin, extraOffset);
                }
                PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                        "setVideoViewScale: height=", this.oriHeight, " width=", this.oriWidth,
                        " mRenderWidth=", viewWidth, " mRenderHeight=", viewHeight,
                        " mScaleType=", this.scaleType,
                        " mVideoWHRatio=", videoWHRatio.floatValue(),
                        " topmargin=", mVideoViewTopMargin,
                        " leftMargin=", marginLeft);
            }
        }
        // Returns the render size, which can be larger than the container for cover and enlarged
        // layouts.
        return new Pair<>(viewWidth, viewHeight);
    }

    /**
     * Shifts the view only when a time offset of 0 or more was computed, which only scale type 3
     * does. An offset of 30 or more adds offset - 30 to the base margin, so base -100 with offset
     * 200 passes 70; setVideoViewOffset adds that to the current margins and clamps the result.
     */
    private void applyTopMargin(int topMargin, int timeOffset) {
        if (timeOffset >= 0) {
            if (timeOffset >= 30) {
                setVideoViewOffset(0, topMargin + timeOffset - 30);
            } else {
                setVideoViewOffset(0, topMargin);
            }
        }
    }

    @Override
    public void addSurfaceListener(@NonNull SurfaceListener listener) {
        textureListener.addListener(listener);
    }

    @Override
    public void updatePlayerConfig(QYPlayerControlConfig config) {
        // config must be non-null; the values apply at the next layoutSurface call.
        topMarginPercentage = config.getTopMarginPercentage();
        showAspectRatio = config.getShowAspectRatio();
        PlayerLog.logDebugFormatted("PLAY_SDK_SURFACE", logTag,
                " updatePlayerCtrlConfig topMarginPercentage = ",
                topMarginPercentage, " showAspectRatio = ", showAspectRatio);
    }

    @Override
    public void setPlayer(PlayerListener player) {
    }

    /**
     * Tracks the view's SurfaceTexture lifecycle, can keep one texture across destroy and
     * recreate, and passes each event to every registered listener.
     */
    private final class SurfaceTextureManager implements SurfaceTextureListener {
        /**
         * Works as a concurrent set, with each listener mapped to itself, so adding a listener
         * twice keeps one entry and callbacks can run while listeners are added.
         */
        private Map<SurfaceListener, Object> listeners = new ConcurrentHashMap<>();
        /**
         * The texture currently given to listeners; it is null after release and is kept through a
         * destroy while reuse is on.
         */
        private SurfaceTexture surfaceTexture;
        /**
         * Reuse is on by default, and release() turns it off.
         */
        private boolean useSameSurfaceTexture = true;
        private int frameCount;
        /**
         * Whether a size change happened since the texture became available, so that late
         * listeners get it replayed.
         */
        private boolean sizeChanged;
        /**
         * Return value of onSurfaceTextureDestroyed when reuse is off, telling TextureView whether
         * to release the texture.
         */
        private boolean releaseEnabled = true;
        private int textureWidth;
        private int textureHeight;
        /**
         * Set when the view's texture is destroyed and cleared when a new one arrives;
         * releaseIfDestroyed acts only while it is set.
         */
        private boolean destroyed = false;

        public SurfaceTextureManager() {
        }

        public void setReleaseEnabled(boolean releaseEnabled) {
            this.releaseEnabled = releaseEnabled;
        }

        public void setUseSameSurfaceTexture(boolean useSameSurfaceTexture) {
            this.useSameSurfaceTexture = useSameSurfaceTexture;
        }

        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            destroyed = false;
            sizeChanged = false;
            frameCount = 0;
            textureWidth = width;
            textureHeight = height;

            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag,
                    "onSurfaceTextureAvailable: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);

            // With a kept texture, reuse on and setSurfaceTexture available (API 16+), the kept
            // texture replaces the one just offered, and listeners get a size change instead of a
            // new surface, so they keep drawing into the same texture.
            if (surfaceTexture != null && useSameSurfaceTexture && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                setSurfaceTexture(surfaceTexture);

                TextureSurfaceProvider provider = new TextureSurfaceProvider(surfaceTexture);
                Set<SurfaceListener> listeners = this.listeners.keySet();
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceSizeChanged(provider, 0, width, height);
                }
            } else {
                // Otherwise the offered texture is adopted and announced as a new surface.
                surfaceTexture = surface;
                TextureSurfaceProvider provider = new TextureSurfaceProvider(surface);
                Set<SurfaceListener> listeners = this.listeners.keySet();
                for (SurfaceListener listener : listeners) {
                    listener.onSurfaceAvailable(provider, width, height);
                }
            }
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag,
                    "onSurfaceTextureDestroyed: mIsUseSameSurfaceTexture=", useSameSurfaceTexture);

            destroyed = true;
            // The result tells TextureView whether to release the texture. With reuse on,
            // listeners are not told and a kept texture survives for reattaching, because true is
            // returned only when nothing is kept; with reuse off, listeners are told of the
            // release and releaseEnabled decides.
            if (useSameSurfaceTexture) {
                return surfaceTexture == null;
            } else {
                onTextureReleased(surface);
                return releaseEnabled;
            }
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            textureWidth = width;
            textureHeight = height;
            sizeChanged = true;

            // Listeners receive the kept texture, which after a reattach is the one they already
            // draw into.
            TextureSurfaceProvider provider = new TextureSurfaceProvider(surfaceTexture);

            PlayerLog.logErrorFormatted("PLAY_SDK_SURFACE", logTag,
                    "onSurfaceTextureSizeChanged: height=", textureHeight, "width=", textureWidth);
            Set<SurfaceListener> listeners = this.listeners.keySet();
            for (SurfaceListener listener : listeners) {
                listener.onSurfaceSizeChanged(provider, 0, width, height);
            }
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }

        public void addListener(@NonNull QYTextureView.SurfaceListener listener) {
            // A listener added late is brought up to date: first with an existing texture, then
            // with a size change if one occurred.
            listeners.put(listener, listener);
            TextureSurfaceProvider provider = null;
            if (surfaceTexture != null) {
                provider = new TextureSurfaceProvider(surfaceTexture);
                listener.onSurfaceAvailable(provider, textureWidth, textureHeight);
            }

            if (sizeChanged) {
                if (provider == null) {
                    provider = new TextureSurfaceProvider(surfaceTexture);
                }
                listener.onSurfaceSizeChanged(provider, frameCount, textureWidth, textureHeight);
            }
        }

        /**
         * Resets the size state and notifies every listener before dropping the texture reference,
         * so listeners still get the texture being released.
         */
        void onTextureReleased(SurfaceTexture surface) {
            sizeChanged = false;
            frameCount = 0;
            textureWidth = 0;
            textureHeight = 0;

            TextureSurfaceProvider provider = new TextureSurfaceProvider(surface);

            Set<SurfaceListener> listeners = this.listeners.keySet();
            for (SurfaceListener listener : listeners) {
                listener.onSurfaceReleased(provider);
            }
            surfaceTexture = null;
        }

        /**
         * A kept texture that TextureView did not release is released here, but only once the view
         * has destroyed its own; while the view is still attached it is left alone.
         */
        void releaseIfDestroyed() {
            if (destroyed && useSameSurfaceTexture && surfaceTexture != null) {
                surfaceTexture.release();
                onTextureReleased(surfaceTexture);
            }
        }
    }

    /**
     * Wraps a texture for listeners; each getSurface call creates a new Surface on it, which this
     * class neither keeps nor releases.
     */
    private static final class TextureSurfaceProvider implements SurfaceSupplier {
        private SurfaceTexture surfaceTexture;


        public TextureSurfaceProvider(@Nullable SurfaceTexture texture) {
            this.surfaceTexture = texture;
        }

        @Nullable
        @Override
        public Surface getSurface() {
            return new Surface(this.surfaceTexture);
        }
    }
}
