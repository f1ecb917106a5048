/*
 * Wraps an Android ImageView as a KzView whose scale type, drawable resource and image URL are
 * recorded first and applied to a real ImageView later, during binding. Setters store a value and
 * set its bit in mDirtyFlags only when the value changes. onBindView then applies scale type,
 * resource and URL, each only if its bit is set. Resource and scale type are also skipped when the
 * KzImageView that the BindContext reports as bound view already holds the same value. Attribute
 * values reach the setters through the ScaleTypeTask and Src tasks, looked up by attribute id in a
 * map shared by all instances.
 */
package com.velreren.kaizen.kzview.kzviews;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velreren.kaizen.kzview.KzConfig;
import com.velreren.kaizen.kzview.attrs.AttrValue;
import com.velreren.kaizen.kzview.attrs.KzTaskAttr;
import com.velreren.kaizen.kzview.holders.BindContext;
import com.velreren.kaizen.kzview.interfaces.IKaizenView;
import com.velreren.kaizen.kzview.interfaces.KaizenDataModel;

import java.util.HashMap;
import java.util.Map;

/**
 * KzView backed by an ImageView.
 *
 * @param <V> The ImageView this KzView draws
 * @param <B> KaizenDataModel instance, for bindView
 * @see com.velreren.kaizen.kzview.attrs.KzTaskAttr
 */
public class KzImageView<V extends ImageView, B extends KaizenDataModel> extends KaizenView<V, B> {

    /**
     * One bit per bindable property. A setter sets its bit only on an actual change, and each bind
     * step returns early while its bit is clear, so a property that was never set is never pushed
     * to the ImageView.
     */
    private long mDirtyFlags = 0L;
    private static final long IMAGESCALETYPE_DIRTYFLAG = 0x1L;
    private static final long IMAGERES_DIRTYFLAG = 0x1L << 1;
    private static final long IMGURL_DIRTYFLAG = 0x1L << 2;

    /**
     * Integer.MIN_VALUE marks unset. The scale type holds an ImageView.ScaleType ordinal rather
     * than the enum, so it can be compared as a plain int.
     */
    private int mImageScaleType = Integer.MIN_VALUE;
    private int mImageRes = Integer.MIN_VALUE;
    private String mImgUrl;


    public KzImageView() {
        // Because mImageScaleType starts at Integer.MIN_VALUE, this always counts as a change: by
        // default a new instance holds ordinal 6 (CENTER_CROP) with the scale-type bit already
        // set.
        init();
    }

    private void init() {
        setScaleType(getInitImageScaleType());
    }

    /**
     * An override must return an ordinal in 0..7, the only values setImageViewScaleType maps onto
     * the ImageView.
     */
    protected int getInitImageScaleType() {
        return ImageView.ScaleType.CENTER_CROP.ordinal();
    }

    private void bindImage(V view, BindContext context) {
        // The resource is applied before the URL load is started, so when both are set the loader
        // runs after the resource is already on the view.
        bindImageResource(view, context);
        onBindImageUrl(view);
    }

    /**
     * loads the image url into the view if it has changed
     */
    protected void onBindImageUrl(V view) {
        // Unlike resource and scale type, the URL is not compared with the bound view or the
        // ImageView; the loader is called whenever the bit is set.
        if ((mDirtyFlags & IMGURL_DIRTYFLAG) == 0) return;
        loadUrl(view, mImgUrl);
    }

    /**
     * sets the ImageView scale type unless the previously bound view or the ImageView already has it
     */
    protected void onBindImageScaleType(V view, BindContext context) {
        // The comparison uses the stored ordinal of the previously bound KzImageView, not the
        // state of its ImageView.
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzImageView) {
            KzImageView kzImageView = (KzImageView) boundView;
            if (kzImageView.getImageScaleType() == getImageScaleType()) {
                return;
            }
        }
        // Also skipped when the ImageView already shows this ordinal, for example a stored 6 on a
        // view already in CENTER_CROP.
        if (view.getScaleType().ordinal() == mImageScaleType) return;
        setImageViewScaleType(view);
    }

    private void bindImageScaleType(V view, BindContext context) {
        if ((mDirtyFlags & IMAGESCALETYPE_DIRTYFLAG) == 0) return;
        onBindImageScaleType(view, context);
    }

    private void bindImageResource(V view, BindContext context) {
        if ((mDirtyFlags & IMAGERES_DIRTYFLAG) == 0) return;
        // If the bound KzView is a KzImageView with the same resource id, the ImageView is taken
        // to show it already and setImageResource is not repeated.
        KaizenView boundView = context.getBoundView();
        if (boundView instanceof KzImageView) {
            KzImageView kzImageView = (KzImageView) boundView;
            if (kzImageView.getImageRes() == getImageRes()) return;
        }
        view.setImageResource(mImageRes);
    }

    @Override
    protected V onCreateView(Context context, ViewGroup root) {
        return (V) new ImageView(context);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBindView(V view, ViewGroup.LayoutParams params, BindContext context) {
        // Base properties are bound first, then scale type, then resource and URL.
        super.onBindView(view, params, context);
        bindImageScaleType(view, context);
        bindImage(view, context);
    }

    @Override
    protected IKaizenView createInstance() {
        return new KzImageView<V, B>();
    }

    /**
     * Delegates to the image loader held by the KzConfig singleton.
     */
    private static void loadUrl(ImageView view, String url) {
        KzConfig.getInstance()
                .getImageLoader()
                .load(view, url);
    }

    @Override
    public int getKzTagId() {
        return 7;
    }

    @Override
    public V getView() {
        return (V) super.getView();
    }

    /**
     * Repeating the current ordinal is a no-op and leaves the bit as it is.
     */
    public void setScaleType(int scaleType) {
        if (this.mImageScaleType == scaleType) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= IMAGESCALETYPE_DIRTYFLAG;
        }
        this.mImageScaleType = scaleType;
    }

    /**
     * set the url of the image to load
     *
     * @param url image url
     */
    public void setImageUrl(String url) {
        // TextUtils.equals treats two nulls as equal, so setImageUrl(null) on a fresh instance
        // neither sets the bit nor leads to a load.
        if (TextUtils.equals(this.mImgUrl, url)) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= IMGURL_DIRTYFLAG;
        }
        this.mImgUrl = url;
    }

    /**
     * set image resource
     *
     * @param resource source resource
     */
    public void setImageRes(int resource) {
        // Integer.MIN_VALUE means no resource, so passing it to a fresh instance changes nothing.
        if (this.mImageRes == resource) {
            return;
        }
        synchronized (this) {
            mDirtyFlags |= IMAGERES_DIRTYFLAG;
        }
        this.mImageRes = resource;
    }

    public int getImageScaleType() {
        return mImageScaleType;
    }

    public int getImageRes() {
        return mImageRes;
    }

    /**
     * attribute tasks of this view, by attribute id
     */
    private final static Map<Integer, IKzViewTask> mTaskMap = new HashMap<>(8);

    static {
        // Keys are attribute ids: 10002 feeds Src and 10001 feeds ScaleTypeTask. The tasks have no
        // fields, so one copy serves every instance.
        mTaskMap.put(10002, new Src());
        mTaskMap.put(10001, new ScaleTypeTask());
    }

    @Override
    public IKzViewTask getKzViewTask(int attrTag) {
        // Ids missing from this class's map fall back to the superclass lookup, so base attributes
        // still resolve.
        IKzViewTask iKzViewTask = mTaskMap.get(attrTag);
        if (iKzViewTask == null) return super.getKzViewTask(attrTag);
        return iKzViewTask;
    }

    static final class ScaleTypeTask implements IKzViewTask<KzImageView> {

        @Override
        public final void execute(KzImageView view, AttrValue attr) {
            // Only value type 1 is read; any other type leaves the scale type untouched.
            if (attr.getValueType() != 1) return;
            int scaleType = attr.getIntValue();
            ImageView.ScaleType iScaleType = null;
            // Codes 0..7 map to the ScaleType whose ordinal equals the code, so the stored value
            // equals the attribute code; for example 6 gives CENTER_CROP and stores 6. Any other
            // code leaves iScaleType null, and nothing is set.
            switch (scaleType) {
                case 0:
                    iScaleType = ImageView.ScaleType.MATRIX;
                    break;
                case 1:
                    iScaleType = ImageView.ScaleType.FIT_XY;
                    break;
                case 2:
                    iScaleType = ImageView.ScaleType.FIT_START;
                    break;
                case 3:
                    iScaleType = ImageView.ScaleType.FIT_CENTER;
                    break;
                case 4:
                    iScaleType = ImageView.ScaleType.FIT_END;
                    break;
                case 5:
                    iScaleType = ImageView.ScaleType.CENTER;
                    break;
                case 6:
                    iScaleType = ImageView.ScaleType.CENTER_CROP;
                    break;
                case 7:
                    iScaleType = ImageView.ScaleType.CENTER_INSIDE;
                    break;
            }
            if (iScaleType != null) {
                view.setScaleType(iScaleType.ordinal());
            }
        }

    }

    private void setImageViewScaleType(V view) {
        // This is the reverse of ScaleTypeTask, turning the ordinal back into the enum. An ordinal
        // outside 0..7, including the unset Integer.MIN_VALUE, changes nothing.
        switch (getImageScaleType()) {
            case 0:
                view.setScaleType(ImageView.ScaleType.MATRIX);
                break;
            case 1:
                view.setScaleType(ImageView.ScaleType.FIT_XY);
                break;
            case 2:
                view.setScaleType(ImageView.ScaleType.FIT_START);
                break;
            case 3:
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                break;
            case 4:
                view.setScaleType(ImageView.ScaleType.FIT_END);
                break;
            case 5:
                view.setScaleType(ImageView.ScaleType.CENTER);
                break;
            case 6:
                view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                break;
            case 7:
                view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                break;
        }
    }

    static final class Src implements IKzViewTask<KzImageView> {

        @Override
        public final void execute(KzImageView view, AttrValue attr) {
            int type = attr.getValueType();
            // A "drawable" task attribute sets the image resource. Value type 3
            // is treated as the image URL.
            if (type == 11) {
                KzTaskAttr kzTaskAttr = attr.getTaskAttr();
                // Task attributes of any other type are ignored, as are value types other than 11
                // and 3.
                if ("drawable".equals(kzTaskAttr.getType())) {
                    int resId = kzTaskAttr.getResId();
                    view.setImageRes(resId);
                }
            } else if (type == 3) {
                view.setImageUrl(attr.getStringValue());
            }
        }

    }


}
