/*
 * Binds one StickerConfig to a sticker view held only weakly, so every view access checks for
 * null. Source bitmaps come from StickerBitmapCache and are written into the config, and the host
 * view is redrawn only while the binder is active. Timing, text and layer go through a TrackState
 * whose result decides enabled, visible and edit mode. Geometry reported back by the view is
 * written into the config and passed to both listeners, primary first. release detaches the view
 * and drops the listeners and bitmap.
 */
package com.iqiyi.commonwidget.capture.layer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.iqiyi.commonwidget.capture.StickerBitmapCache;
import com.iqiyi.commonwidget.capture.StickerOverlay;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;
import com.iqiyi.commonwidget.capture.sticker.StickerImageView;

import java.lang.ref.WeakReference;

public class StickerViewBinder implements StickerLayer {
    private final StickerConfig config;
    private String text;
    private long startTime;
    private long endTime;
    private int layer;
    private boolean active = false;
    /**
     * A weak reference keeps the binder from holding the view alive; the StickerImageView given to
     * the constructor is stored as a StickerHost and cast back to View where needed.
     */
    private WeakReference<StickerOverlay.StickerHost> viewRef;
    private StickerConfig.TrackState state;
    private LayerListener listener;
    private LayerListener secondaryListener;

    public StickerViewBinder(StickerImageView stickerImageView, StickerConfig stickerConfig, LayerListener layerListener) {
        this.viewRef = new WeakReference<>(stickerImageView);
        this.config = stickerConfig;
        this.listener = layerListener;
        // Built before setLayerInfo, so it starts from zero times, null text and layer 0.
        this.state = new StickerConfig.TrackState(stickerConfig, this.startTime, this.endTime, this.text, this.layer);
    }

    private StickerBitmapCache.StickerBitmap createSource(String source) {
        return StickerBitmapCache.getBitmap(source);
    }

    public void setSource(String source) {
        applySource(createSource(source), this.config);
    }

    public void setSource(String source, StickerConfig stickerConfig) {
        applySource(createSource(source), stickerConfig);
    }

    public void applySource(StickerBitmapCache.StickerBitmap stickerBitmap) {
        applySource(stickerBitmap, this.config);
    }

    /**
     * Geometry and timing are taken from the given config but written into this binder's own
     * config.
     */
    public void applySource(StickerBitmapCache.StickerBitmap stickerBitmap, StickerConfig stickerConfig) {
        applySource(stickerBitmap, stickerConfig.positionX, stickerConfig.positionY, stickerConfig.scale, stickerConfig.rotation, stickerConfig.startTime, stickerConfig.endTime);
    }

    private void applySource(StickerBitmapCache.StickerBitmap stickerBitmap, int x, int y, float stickerScale, double rotation, long start, long end) {
        Bitmap bitmap = null;
        if (stickerBitmap != null) {
            bitmap = stickerBitmap.getBitmap();
        }
        // A missing source gives an alpha of 1.0; otherwise the bitmap's scale becomes the
        // config's alpha.
        float scale = stickerBitmap == null ? 1.0f : stickerBitmap.getScale();
        int maskedX = applyMask(x, this.config.width);
        int maskedY = applyMask(y, this.config.height);
        // The config keeps the unmasked position; only the host receives the masked one.
        this.config.applyParams(bitmap, x, y, stickerScale, rotation);
        StickerConfig stickerConfig = this.config;
        stickerConfig.startTime = start;
        stickerConfig.endTime = end;
        stickerConfig.alpha = scale;
        // While inactive the change stays in the config and reaches the view on the next
        // setActive(true).
        if (this.active) {
            StickerOverlay.StickerHost stickerHost = this.viewRef.get();
            if (stickerHost != null) {
                stickerHost.onContentChanged(bitmap, maskedX, maskedY, stickerScale, rotation);
            }
        }
    }

    // A zero size disables the position.
    private int applyMask(int value, int size) {
        return size == 0 ? 0 : value;
    }

    public void notifyListeners(boolean flag) {
        if (this.listener != null) {
            this.listener.onSourceChanged(this.config.id, flag);
        }
        if (this.secondaryListener != null) {
            this.secondaryListener.onSourceChanged(this.config.id, flag);
        }
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public void setLayerInfo(int layer, String text, long startTime, long endTime) {
        this.layer = layer;
        this.startTime = startTime;
        this.text = text;
        this.endTime = endTime;
        // The fields are stored either way, and view state is reapplied only when update reports a
        // change.
        if (this.state.update(this.config, startTime, endTime, text, layer)) {
            applyState();
        }
    }

    public void setSecondaryListener(LayerListener layerListener) {
        this.secondaryListener = layerListener;
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public void updateGeometry(int originalWidth, int originalHeight, int positionX, int positionY, float scale, double rotation, int width, int height) {
        this.config.applyParams(null, positionX, positionY, scale, rotation);
        this.config.height = height;
        this.config.width = width;
        this.config.originalWidth = originalWidth;
        this.config.originalHeight = originalHeight;
        // Both listeners get the same config object, not a copy.
        if (this.listener != null) {
            this.listener.onConfigChanged(this.config);
        }
        if (this.secondaryListener != null) {
            this.secondaryListener.onConfigChanged(this.config);
        }
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public void setActive(boolean active) {
        // Repeated calls with the same value do nothing. Both activation and deactivation push the
        // config to the host, but applyState acts only when active, so deactivating leaves enabled
        // and visibility as they were.
        if (this.active != active) {
            this.active = active;
            StickerOverlay.StickerHost stickerHost = this.viewRef.get();
            if (stickerHost != null) {
                stickerHost.onContentChanged(this.config.bitmap, this.config.positionX, this.config.positionY, this.config.scale, this.config.rotation);
            }
            applyState();
        }
    }

    public void resetImage() {
        // Unlike applySource, this pushes to the host even while inactive.
        this.config.bitmap = null;
        StickerOverlay.StickerHost stickerHost = this.viewRef.get();
        if (stickerHost != null) {
            stickerHost.onContentChanged(this.config.bitmap, this.config.positionX, this.config.positionY, this.config.scale, this.config.rotation);
        }
    }

    private void applyState() {
        if (this.active) {
            StickerOverlay.StickerHost stickerHost = this.viewRef.get();
            if (stickerHost != null) {
                stickerHost.setEnabled(this.state.isEnabled());
                stickerHost.setVisibility(this.state.isStartedAndInRange());
                // Edit mode needs all three track conditions at once.
                stickerHost.setEditMode(this.state.isEnabled() && this.state.isStartedAndInRange() && this.state.isStartedAndTextMatched());
            }
        }
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public StickerConfig getConfig() {
        View view = (View) this.viewRef.get();
        ViewParent parent = view == null ? null : view.getParent();
        if (parent != null) {
            // Reading the config records the view's current index in its parent, assuming that
            // parent is a ViewGroup.
            this.config.originIndex = ((ViewGroup) parent).indexOfChild(view);
        }
        return this.config;
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public View getView() {
        StickerOverlay.StickerHost stickerHost = this.viewRef.get();
        if (stickerHost == null) {
            return null;
        }
        return (View) stickerHost;
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public boolean isValid() {
        // False once the view has been collected or released, or before the track has started.
        return this.state.isStarted() && this.viewRef.get() != null;
    }

    @Override // com.iqiyi.commonwidget.capture.layer.StickerLayer
    public void release() {
        StickerOverlay.StickerHost stickerHost = this.viewRef.get();
        if (stickerHost != null) {
            View view = (View) stickerHost;
            ViewParent parent = view.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(view);
            }
        }
        // After this getView returns null, isValid is false and host updates are skipped.
        this.viewRef.clear();
        this.secondaryListener = null;
        this.listener = null;
        this.config.bitmap = null;
    }
}
