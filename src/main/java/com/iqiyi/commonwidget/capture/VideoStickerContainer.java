/*
 * Hosts sticker views in a FrameLayout and keeps one StickerLayer per key in an insertion-ordered
 * synchronized map. Whenever the selection or the time changes, a single selection (type and key)
 * plus a start time and duration is pushed to every layer through setLayerInfo; on a selection
 * change the selected child is also found and drawn last. Touching empty space, losing focus or
 * leaving edit mode clears the selection, and while not editable every touch is intercepted from
 * the children. Image and text stickers are created on demand, each with click and delete handlers
 * that route back into selection and the event listener.
 */
package com.iqiyi.commonwidget.capture;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iqiyi.video.qyplayersdk.util.CollectionUtils;
import com.iqiyi.commonwidget.R;
import com.iqiyi.commonwidget.capture.layer.StickerLayer;
import com.iqiyi.commonwidget.capture.layer.StickerViewBinder;
import com.iqiyi.commonwidget.capture.layer.TextStickerBinder;
import com.iqiyi.commonwidget.capture.sticker.StickerImageView;
import com.iqiyi.commonwidget.capture.sticker2.StickerConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VideoStickerContainer extends FrameLayout {

    private StickerEventListener eventListener;
    private long startTime;
    /**
     * Milliseconds, passed unchanged to every layer.
     */
    private long duration = 60 * 1000;
    private String selectedKey = "";
    /**
     * Selected sticker type: -1 image, 1 text, 0 none, with an empty selectedKey meaning nothing
     * is selected.
     */
    private int selectedIndex = 0;
    /**
     * Child index drawn last, or -1 when the selected key matches no child.
     */
    private int drawOrderIndex = -1;
    private boolean editable = false;
    /**
     * Clears the selection when run; click and delete handlers cancel any pending run.
     */
    private Runnable clearSelectionTask = new Runnable() {
        @Override
        public void run() {
            selectSticker(0, "");
        }
    };

    /**
     * Insertion order is the order getConfigs reports unless a subclass re-sorts it.
     */
    protected final Map<String, StickerLayer> stickerMap = Collections.synchronizedMap(new LinkedHashMap<String, StickerLayer>());

    public VideoStickerContainer(@NonNull Context context) {
        this(context, null);
    }

    public VideoStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Required for getChildDrawingOrder to be consulted at all.
        setChildrenDrawingOrderEnabled(true);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VideoStickerContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setChildrenDrawingOrderEnabled(true);
    }

    private StickerLayer findSticker(String key) {
        return stickerMap.get(key);
    }

    public StickerViewBinder getImageSticker(String id) {
        String key = id + "_IMAGE";
        StickerLayer layer = findSticker(key);
        if (layer == null) {
            return null;
        }
        // Throws ClassCastException if the key holds a text layer.
        return (StickerViewBinder) layer;
    }

    public TextStickerBinder getTextSticker(String id) {
        String key = id + "_TEXT";
        StickerLayer layer = findSticker(key);
        if (layer == null) {
            return null;
        }
        return (TextStickerBinder) layer;
    }

    public void removeImageSticker(String id) {
        removeSticker(id + "_IMAGE");
    }

    public void removeTextSticker(String id) {
        removeSticker(id + "_TEXT");
    }

    public void removeSticker(String key) {
        // An unknown key is ignored; a found layer is released after it leaves the map.
        StickerLayer layer = stickerMap.remove(key);
        if (layer != null) {
            layer.release();
        }
    }

    public void selectImageSticker(String id) {
        selectSticker2(-1, id + "_IMAGE");
    }

    public void selectTextSticker(String id) {
        selectSticker2(1, id + "_TEXT");
    }

    public void selectConfigSticker(StickerConfig config, String callbackKey, boolean close) {
        // close true selects callbackKey, false clears the selection with the empty key.
        selectSticker2(config.type, close ? callbackKey : "");
    }

    public void refreshTextSticker(StickerConfig config, String callbackKey, boolean close) {
        selectSticker2(config.type, close ? callbackKey : "");
    }

    public TextStickerBinder updateTextSticker(final StickerConfig config, String text, float textSize, int textColor, String typeface) {
        TextStickerBinder binder = (TextStickerBinder) stickerMap.get(config.id);
        // The cast throws if config.id holds an image layer; the key is set directly, bypassing
        // selectSticker2, so no onStickerChanged fires and the draw order is not re-synced here.
        selectedKey = config.id;
        if (binder == null) {
            binder = createStickerView(config);
            stickerMap.put(config.id, binder);
        }
        binder.setText(text, textSize, textColor, typeface, config);
        // Passes the current selection, time and duration so a new layer starts with the same
        // state refreshAllStickers would give it.
        binder.setLayerInfo(selectedIndex, selectedKey, startTime, duration);
        return binder;
    }

    public StickerViewBinder addImageSticker(StickerConfig config, String source) {
        return addImageSticker(config, source, true);
    }

    public StickerViewBinder addImageSticker(StickerConfig config, String source, boolean changeSelected) {
        String key = config.id;
        StickerViewBinder binder = (StickerViewBinder) stickerMap.get(key);
        if (binder == null) {
            binder = createImageSticker(config);
            stickerMap.put(key, binder);
        }
        binder.setSource(source, config);
        binder.setLayerInfo(selectedIndex, selectedKey, startTime, duration);
        if (changeSelected) {
            // Runs after setLayerInfo, and if the key changed it pushes the new selection to every
            // layer again.
            selectSticker2(config.type, config.id);
        }
        return binder;
    }

    private TextStickerBinder createStickerView(final StickerConfig config) {
        StickerImageView view = createAndAddStickerView();
        TextStickerBinder binder = new TextStickerBinder(view, config, new TextStickerCallback(this, config));
        view.setItem(binder);

        StickerImageView.StickerActionListener deleteListener = new StickerImageView.StickerActionListener() {
            @Override
            public void onClick() {
                removeCallbacks(clearSelectionTask);
                selectSticker2(config.type, config.id);
            }

            @Override
            public void onDelete() {
                removeCallbacks(clearSelectionTask);
                // Only reports the delete, always as type 1; removing the sticker is left to the
                // listener.
                if (eventListener != null) {
                    eventListener.onStickerSelected(1, config.id);
                }
            }
        };
        view.setDeleteClickListener(deleteListener);
        return binder;
    }

    private StickerViewBinder createImageSticker(final StickerConfig config) {
        StickerImageView view = createAndAddStickerView();
        StickerViewBinder binder = new StickerViewBinder(view, config, new ImageStickerCallback(this, config));
        view.setItem(binder);
        StickerImageView.StickerActionListener deleteListener = new StickerImageView.StickerActionListener() {
            @Override
            public void onClick() {
                removeCallbacks(clearSelectionTask);
                selectSticker2(config.type, config.id);
            }

            @Override
            public void onDelete() {
                removeCallbacks(clearSelectionTask);
                // Reports the delete as type -1 and leaves removal to the listener.
                if (eventListener != null) {
                    eventListener.onStickerSelected(-1, config.id);
                }
            }
        };
        view.setDeleteClickListener(deleteListener);
        return binder;
    }

    private StickerImageView createAndAddStickerView() {
        StickerImageView view = createStickerImageView();
        // addView goes through any subclass override, so a subclass can track the new child; the
        // immediate layout gives it the container's size before the next layout pass.
        addView(view);
        view.layout(0, 0, getWidth(), getHeight());
        return view;
    }

    /**
     * Hook for subclasses to supply a different sticker view.
     */
    protected StickerImageView createStickerImageView() {
        return (StickerImageView) LayoutInflater.from(getContext()).inflate(R.layout.view_video_sticker_image, this, false);
    }

    public void setStickerCallback(StickerEventListener callback) {
        eventListener = callback;
    }

    public void setEditable(boolean editable) {
        if (this.editable == editable) {
            return;
        }
        this.editable = editable;
        // Leaving edit mode clears the selection fields directly, so onStickerChanged is not
        // called.
        if (!editable) {
            drawOrderIndex = -1;
            selectedKey = "";
            selectedIndex = 0;
        }
        syncSelection();
        refreshAllStickers();
        postInvalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When not editable this returns true, so children get no touches and every event reaches
        // onTouchEvent, which clears the selection.
        return !editable || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 空白区域Touch取消选择
        selectSticker2(0, "");
        return super.onTouchEvent(event);
    }

    public void selectSticker(int type, String key) {
        selectSticker2(type, key);
    }

    private void selectSticker2(int type, String key) {
        // A repeat of the current key does nothing, even with a different type.
        if (TextUtils.equals(selectedKey, key)) {
            return;
        }
        int oldType = selectedIndex;
        String oldKey = selectedKey;
        selectedKey = key;
        selectedIndex = type;
        if (eventListener != null) {
            // The listener is told before the views re-sync, and gets the old type and key for
            // comparison.
            eventListener.onStickerChanged(type, key, oldType, oldKey);
        }
        syncSelection();
        refreshAllStickers();
        postInvalidate();
    }

    public void setStartTime(long currentTime) {
        // Only the layers learn the new time; the selection is untouched.
        startTime = currentTime;
        refreshAllStickers();
    }

    private void refreshAllStickers() {
        final long time = startTime;
        final String key = selectedKey;
        final long duration = this.duration;
        final int type = selectedIndex;
        // Snapshot of the synchronized map's values, so iterating does not race with concurrent
        // map changes; the fields are read once before the loop.
        List<StickerLayer> copy = new ArrayList<>(stickerMap.values());
        for (StickerLayer layer : copy) {
            layer.setLayerInfo(type, key, time, duration);
        }
    }

    public List<StickerConfig> getConfigs() {
        // Layers that fail isValid are dropped, and the rest keep map order before sortConfigs
        // runs.
        List<StickerLayer> layers = CollectionUtils.filter(new ArrayList<StickerLayer>(stickerMap.values()), StickerLayer::isValid);
        List<StickerConfig> list = CollectionUtils.map(layers, StickerLayer::getConfig);
        sortConfigs(layers, list);
        return list;
    }

    /**
     * No-op here, leaving map order.
     */
    protected void sortConfigs(List<StickerLayer> layerList, List<StickerConfig> configList) {

    }


    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, @Nullable Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (!gainFocus) {
            // Losing focus clears the selection and notifies the listener.
            selectSticker2(0, "");
        }
    }

    private void syncSelection() {
        int index = -1;
        String selectedKey = this.selectedKey;
        for (int i = 0; i < getChildCount(); i++) {
            // Every child must be a StickerImageView or the cast throws; the first child whose
            // identifier equals the key wins, and -1 means none.
            StickerImageView child = (StickerImageView) getChildAt(i);
            if (TextUtils.equals(child.getIdentify(), selectedKey)) {
                index = i;
                break;
            }
        }
        setDrawOrderIndex(index);
    }

    protected void setDrawOrderIndex(int drawOrderIndex) {
        this.drawOrderIndex = drawOrderIndex;
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int index) {
        // 选中的子View最后绘制，其余保持原顺序
        if (drawOrderIndex != -1) {
            // Example: four children with child 1 selected draw as 0, 2, 3, 1.
            if (index < drawOrderIndex) {
                return index;
            } else if (index < childCount - 1) {
                return index + 1;
            } else {
                return drawOrderIndex;
            }
        }

        // With no selection, the default applies and draw position equals child index.
        return super.getChildDrawingOrder(childCount, index);
    }

    public interface StickerEventListener {
        /**
         * 选中贴图变化回调
         */
        void onStickerChanged(int type, String key, int oldType, String oldKey);

        /**
         * 贴图删除按钮点击回调
         */
        void onStickerSelected(int type, String key);
    }

}
