/*
 * Supplies the drawable for one mark on a block image by picking one of three sources, in order: a
 * remote icon URL, a style-rendered text mark, or a plain text mark drawn with fixed styles. Both
 * entry points funnel into loadBitmap and differ only in the flag passed on to the fetcher. For
 * the two text kinds, a TextView from a pooled BitmapTextHelper is rendered to a bitmap. That
 * bitmap is stored in UrlBitmapFatcher under a key built from the mark and block, then handed to
 * the ImageMark through invalidate. The key is computed once per instance and reused by every
 * later load.
 */
package org.velreren.basecard.v3.mark;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import org.velreren.basecard.common.http.IQueryCallBack;
import org.velreren.basecard.common.statics.CardContext;
import org.velreren.basecard.common.utils.CardFontFamily;
import org.velreren.basecard.common.utils.ScreenUtils;
import org.velreren.basecard.common.video.utils.UrlBitmapFatcher;
import org.velreren.basecard.common.widget.mark.BitmapTextHelper;
import org.velreren.basecard.common.widget.mark.MarkImageView;
import org.velreren.basecard.v3.data.element.Image;
import org.velreren.basecard.v3.data.element.Mark;
import org.velreren.basecard.v3.style.StyleSet;
import org.velreren.basecard.v3.style.attribute.Width;
import org.velreren.basecard.v3.style.render.BlockRenderUtils;
import org.velreren.basecard.v3.viewmodel.block.AbsBlockModel;
import org.velreren.basecore.utils.StringUtils;

public class ImageMarkModel implements MarkImageView.DrawableGetter{
    /**
     * Paddings are converted from dp to pixels once, when the class loads; the BL value is the
     * wider left inset given only to ld_mark text marks.
     */
    private static int sDefaultBLPadding = ScreenUtils.dipToPx(12);
    private static int sDefaultVerticalPadding = ScreenUtils.dipToPx(5);
    private static int sDefaultHorizontalPadding = ScreenUtils.dipToPx(8);

    private Mark mMark;
    private AbsBlockModel mBlockModel;
    /**
     * Lazily built cache key, null until getTextMarkIdentifyKey first runs.
     */
    private String mTextMarkIdentifyKey;
    private String mMarkKey;
    private Image mImage;



    public ImageMarkModel(String markKey, AbsBlockModel blockModel, Image image, Mark mark) {
        this.mMark = mark;
        this.mBlockModel = blockModel;
        this.mMarkKey = markKey;
        this.mImage = image;
    }




    /**
     * Loads with isFromLogic false, while invalidateDrawable does the same load with true; the
     * result arrives through callbacks, and invalidate is reached only for a non-null imageMark.
     */
    public void preLoadDrawable(final MarkImageView.ImageMark imageMark) {
        loadBitmap(imageMark, false);
    }

    @Override
    public void invalidateDrawable(final MarkImageView.ImageMark imageMark) {
        loadBitmap(imageMark, true);
    }

    private void loadBitmap(final MarkImageView.ImageMark imageMark, boolean isFromLogic){
        // An icon URL takes priority over any styling or text, and its fetched drawable is
        // forwarded even when null, whereas the cached text-mark callbacks below skip null
        // results.
        if (mMark.getIconUrl() != null) {
            UrlBitmapFatcher.getInstance().loadBitmapDrawable(CardContext.getContext(), mMark.getIconUrl(), new IQueryCallBack<Drawable>() {
                @Override
                public void onResult(Exception exception, Drawable data) {
                    if (imageMark != null) {
                        imageMark.invalidate(data);
                    }
                }
            }, isFromLogic);
            return;
        }

        // A mark counts as styled when any of item_class, icon_class, style or icon_style is set;
        // MarkViewBuilder.defineViewType uses the same test to pick the CSS view types.
        if (!(StringUtils.isEmpty(mMark.item_class) && StringUtils.isEmpty(mMark.icon_class)
                && mMark.style == null && mMark.icon_style == null)) {    // css mark
            final UrlBitmapFatcher.CancelableCallback cancelableCallback = new UrlBitmapFatcher.CancelableCallback<Drawable>() {
                @Override
                public void onResult(Exception e, final Drawable drawable) {
                    if (drawable != null) {
                        if (imageMark != null) {
                            imageMark.invalidate(drawable);
                        }
                    }
                }
            };
            // The outer callback forwards only non-null drawables; inside convert it is marked
            // cancelled and convert returns null, so the rendered image reaches imageMark through
            // the bindTextView callback instead.
            UrlBitmapFatcher.getInstance().loadBitmapDrawableSimple(getTextMarkIdentifyKey(), cancelableCallback, new UrlBitmapFatcher.IConvert<Drawable>() {
                @Override
                public Drawable convert(byte[] mark) {
                    cancelableCallback.setCancel(true);
                    final BitmapTextHelper bitmapTextHelper = BitmapTextHelper.obtain();
                    final TextView textView = bitmapTextHelper.getTextView();
                    // Runs before bindTextView so that a bottom mark with no width of its own is
                    // laid out at the full block width.
                    handleBottomMarkStyle();
                    BlockRenderUtils.bindTextView(mBlockModel, null, mMark, textView, mBlockModel.theme, null, mBlockModel.getBlockWidth(), mBlockModel.mBlockHeight, new IQueryCallBack<Drawable>() {
                        @Override
                        public void onResult(Exception exception, Drawable data) {
                            // The text bitmap is cached under the identify key even when the
                            // TextView ends up empty; in that case the drawable handed back by
                            // bindTextView is shown instead.
                            Bitmap bitmap = bitmapTextHelper.getTextBitmap();
                            if (bitmap != null) {
                                UrlBitmapFatcher.getInstance().putBitmap(getTextMarkIdentifyKey(), bitmap);
                            }
                            if (imageMark != null) {
                                if (TextUtils.isEmpty(textView.getText())) {
                                    imageMark.invalidate(data);
                                } else {
                                    imageMark.invalidate(bitmap);
                                }
                            }
                            // The helper goes back to the pool only after its bitmap and TextView
                            // have been read.
                            BitmapTextHelper.recycle(bitmapTextHelper);
                        }
                    });
                    return null;
                }
            }, isFromLogic);
            return;
        }

        // text mark
        UrlBitmapFatcher.getInstance().loadBitmapDrawableSimple(getTextMarkIdentifyKey(),
                new IQueryCallBack<Drawable>() {
                    @Override
                    public void onResult(Exception exception, Drawable data) {
                        if (data != null) {
                            if (imageMark != null) {
                                imageMark.invalidate(data);
                            }
                        }
                    }
                }, new UrlBitmapFatcher.IConvert<Drawable>() {
                    @Override
                    public Drawable convert(byte[] mark) {
                        BitmapTextHelper bitmapTextHelper = BitmapTextHelper.obtain();
                        TextView textView = bitmapTextHelper.getTextView();
                        // Type 1 marks get 13dp orange text in a named typeface; all other types
                        // get 11dp white text, with ld_mark given the wider 12dp left padding.
                        if (mMark.type == 1) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                            textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                                    sDefaultHorizontalPadding, sDefaultVerticalPadding);
                            textView.setTextColor(0xffff6201);
                            textView.setTypeface(CardFontFamily.getTypeFace(textView.getContext(), "avenirnext-medium"));
                        } else {
                            textView.setTextColor(0xffffffff);
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                            if ("ld_mark".equals(mMarkKey)) {
                                textView.setPadding(sDefaultBLPadding, sDefaultVerticalPadding,
                                        sDefaultHorizontalPadding, sDefaultVerticalPadding);
                            } else {
                                textView.setPadding(sDefaultHorizontalPadding, sDefaultVerticalPadding,
                                        sDefaultHorizontalPadding, sDefaultVerticalPadding);
                            }
                        }
                        textView.setText(mMark.t);
                        // The bitmap is taken before the helper is recycled; a null bitmap is not
                        // cached but is still wrapped in a BitmapDrawable.
                        Bitmap bitmap = bitmapTextHelper.getTextBitmap();
                        BitmapTextHelper.recycle(bitmapTextHelper);
                        if (bitmap != null) {
                            UrlBitmapFatcher.getInstance().putBitmap(getTextMarkIdentifyKey(), bitmap);
                        }
                        return new BitmapDrawable(CardContext.getContext().getResources(), bitmap);
                    }
                }, isFromLogic);
    }

    /**
     * For bt_mark only, writes a 100% width into the mark's StyleSet for the current theme when
     * that style set exists and has no width yet.
     */
    private void handleBottomMarkStyle() {
        if ("bt_mark".equals(mMarkKey)) {
            StyleSet styleSet = mMark.getStyleSet(mBlockModel.theme);
            if (styleSet != null && styleSet.getWidth() == null) {
                styleSet.setWidth((Width) Width.obtainParser().parse("Width", "100%"));
            }
        }
    }

    /**
     * Concatenates mark key, text, type, mark item_class, block width and image item_class, with
     * nulls becoming the text "null": ld_mark, text VIP, type 2, no item_class, width 300 and
     * image class x give ld_markVIP2null300x. Because it is memoized, later changes to the mark or
     * block width do not change the key.
     */
    private String getTextMarkIdentifyKey() {
        if (mTextMarkIdentifyKey == null) {
            mTextMarkIdentifyKey = mMarkKey + mMark.t + mMark.type + mMark.item_class + mBlockModel.getBlockWidth() + mImage.item_class;
        }
        return mTextMarkIdentifyKey;
    }
}
