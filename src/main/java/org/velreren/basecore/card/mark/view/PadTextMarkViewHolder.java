/*
 * Mark for pad-style cards that shows either styled text or an image on one TextView. With a
 * non-empty mark.t, mark.type picks padding, colors and spans, and then the card model or the
 * parent view sets the final text size. Otherwise an image URL is taken from mark.img or resolved
 * from mark.n. The image is drawn as the view's background, either from the static bitmap cache or
 * after an asynchronous load, and onMarkBitmapGot sizes the view from the bitmap and the parent's
 * height. The view's tag holds the URL it is waiting for, so a late load for an earlier URL is
 * dropped.
 */
package org.velreren.basecore.card.mark.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import androidx.annotation.UiThread;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.R;

import java.util.HashMap;

import org.velreren.basecore.card.mark.MarkViewType;
import org.velreren.basecore.card.model.ModelHelper;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.card.view.AbstractCardModel;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.StringUtils;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.basecore.card.tool.DynamicIconResolver;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class PadTextMarkViewHolder extends MarkViewHolder<_B> {
    public TextView targetView;
    protected static int sDefaultTextColor1 = Color.parseColor("#ff5722");
    protected static int sDefaultTextColor2 = Color.parseColor("#ffc107");
    protected static int sDefaultTextColor3 = Color.parseColor("#57111111");


    /**
     * These padding and height values are static, so every instance shares the last values
     * computed; for paddingRate, 0 means not yet computed.
     */
    static int paddingRate = 0;
    static int paddingTop = 0;
    static int MARK_MIN_HT = 0;
    /**
     * Bitmap cache keyed by image URL, shared by all instances and also filled through
     * onMarkIconLoaded.
     */
    static HashMap<String, Bitmap> marks = new HashMap<>();
    static volatile boolean markLoaded = false;

    public PadTextMarkViewHolder(MarkViewType markType, boolean T2STW) {
        super(markType, T2STW);
    }

    @Override
    public View onCreateMarkView(Context context, ResourcesToolForPlugin rtp) {
        if (targetView == null) {
            targetView = new TextView(context);
            targetView.setGravity(Gravity.CENTER_VERTICAL);
            targetView.setMaxLines(1);

            // A quarter of the card text padding, for example 20 px gives 5 px; the text types use
            // it as top and bottom padding.
            paddingTop = ModelHelper.CARD_META_TEXT_VERT_PADDING >> 2;
            // Smallest height in pixels that onMarkBitmapGot gives an image mark.
            MARK_MIN_HT = context.getResources().getDimensionPixelSize(R.dimen.card_mark_min_ht);

        }
        return targetView;
    }

    @Override
    public void onBindMarkData(Context context, ResourcesToolForPlugin rtp, AbstractCardModel model, AbstractCardModel.ViewHolder holder, _MARK mark, _B blockData, String eventKey) {
        if (mark.t != null && !mark.t.equals("")) {
            // Clearing the tag makes onMarkBitmapGot reject any image load still pending for this
            // view, because that load's URL no longer matches the tag; the drawable reset removes
            // a type 4 icon left from an earlier bind.
            targetView.setTag(null);
            targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (mark.type == 1) {
                ModelHelper.setSPTextSize(targetView, R.dimen.tx_card_12);
                // The span bounds 0 to 2 and 2 to 3 fit only a three-character text, so other
                // lengths take the plain branch with the wider card padding.
                if (mark.t.length() == 3) {
                    //前两个字符用大字号,最后一个字符用小字号显示
                    if (paddingRate == 0) {
                        // Computed on first use and then kept in the static for all later binds.
                        paddingRate = ModelHelper.parse(15);
                    }
                    targetView.setPadding(paddingRate, paddingTop, paddingRate, paddingTop);
                    targetView.setTextColor(sDefaultTextColor1);
                    SpannableStringBuilder builder = new SpannableStringBuilder(mark.t);
                    builder.setSpan(new AbsoluteSizeSpan(16, true), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new AbsoluteSizeSpan(12, true), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    targetView.setText(builder);
                } else {
                    targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);
                    targetView.setTextColor(sDefaultTextColor1);
                    targetView.setText(mark.t);
                }
                targetView.setBackgroundColor(sDefaultBackColor);

            } else if (mark.type == 3) {
                targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);
                targetView.setBackgroundColor(sDefaultTextColor2);
                targetView.setTextColor(Color.WHITE);
                targetView.setText(mark.t);
            } else if (mark.type == 4) {
                // Icon on the left with 10 px between icon and text; this type's padding has no
                // vertical part, unlike the other types.
                targetView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
                targetView.setCompoundDrawablePadding(10);

                targetView.setPadding(sDefaultHorizontalPadding, 0, sDefaultHorizontalPadding, 0);
                targetView.setBackgroundColor(sDefaultBackColor);
                targetView.setTextColor(sDefaultTextColor3);
                targetView.setGravity(Gravity.CENTER_VERTICAL);
                targetView.setText(mark.t);

            } else if (mark.type == 5) {
                //marktype 5
                targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);

                // Type 5 colors come from the mark itself, through the shared color map or
                // parsing, with the class defaults as fallback.
                int textColor = getColorFromColorMap(mark.t_color, sDefaultTextColor);
                int backColor = getColorFromColorMap(mark.t_bg, sDefaultBackColor);

                targetView.setBackgroundColor(backColor);
                targetView.setTextColor(textColor);
                targetView.setText(mark.t);
            } else {
                targetView.setPadding(ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop, ModelHelper.CARD_META_TEXT_VERT_PADDING, paddingTop);

                //默认颜色
                targetView.setTextColor(sDefaultTextColor);
                targetView.setText(mark.t);
                targetView.setBackgroundColor(sDefaultBackColor);
            }
            targetView.setVisibility(View.VISIBLE);
            // This runs after the type styling, so any text size it sets replaces the size set for
            // type 1.
            checkLayouts(model);
        } else {

            // Text styling is cleared so the image path shows only the background bitmap.
            targetView.setPadding(0, 0, 0, 0);
            targetView.setText("");
            targetView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            String imgUrl;
            // mark.img takes priority. mark.n is used only through the icon resolver, together
            // with the isTraditionalChinese flag from the constructor. With neither value there is
            // no URL, and the view is hidden below.
            if (StringUtils.isEmpty(mark.img)) {
                if (!TextUtils.isEmpty(mark.n)) {
                    imgUrl = DynamicIconResolver.getIconCachedUrl(context, mark.n, isTraditionalChinese);
                } else {
                    imgUrl = null;
                }
            } else {
                imgUrl = mark.img;
            }

            if (TextUtils.isEmpty(imgUrl)) {
                targetView.setVisibility(View.GONE);
                return;
            }

            // Read once into the shared static, and only when a context is present.
            if (sScreenWidth == 0 && context != null) {
                sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
            }

            // The URL is recorded before loading so the callback can check that this view still
            // wants it.
            targetView.setTag(imgUrl);

            Bitmap bitmap = marks.get(imgUrl);

            if (!TextUtils.isEmpty(imgUrl)) {
                // A cached bitmap that has been recycled is treated as missing and is loaded
                // again.
                if (bitmap != null && !bitmap.isRecycled()) {
                    onMarkBitmapGot(context, bitmap, imgUrl);
                } else {
                    ImageLoader.loadImage(context, imgUrl, new AbstractImageLoader.SimpleImageListener() {
                        @Override
                        public void onSuccessResponse(Bitmap b, String url) {
                            // The bitmap goes through onMarkBitmapGot's tag check for display, but
                            // it is cached under its URL either way, so a later bind of the same
                            // URL finds it.
                            onMarkBitmapGot(context, b, url);
                            marks.put(url, b);
                        }
                    }, true);
                }
            }
        }
    }

    private void onMarkBitmapGot(Context context, Bitmap bitmap, String url) {
        // Returns without any change for a null view or bitmap, a zero height (which the scaling
        // below divides by), a null URL, or a URL the view no longer shows.
        if (targetView == null || bitmap == null || bitmap.getHeight() <= 0 || url == null || !url.equals(targetView.getTag())) {
            return;
        }

        targetView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        // Sizing happens only under RelativeLayout params; other parents get just the background
        // and visibility.
        if (targetView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            int oldWidth = lp.width, oldHeight = lp.height;
            // Bitmap pixels are halved and then treated as dip. For example, a 60 by 40 bitmap
            // becomes 30 by 20 dip, which is 60 by 40 px at density 2.
            lp.width = UIUtils.dip2px(context, bitmap.getWidth() / 2f);
            lp.height = UIUtils.dip2px(context, bitmap.getHeight() / 2f);

            int maxSizeLimit = 0;
            if (targetView.getParent() != null) {
                View screenItem = (View) targetView.getParent();
                Object idobj = screenItem.getTag(R.id.tag_id_mark_size);
                // The parent can store a divisor under tag_id_mark_size; without one, the mark may
                // take at most a quarter of the parent's height.
                int upperHalf = 4;
                if (idobj != null) {
                    upperHalf = (Integer) idobj;
                }
                // Height comes from the laid-out size, then the measured size, then the layout
                // params; a match_parent or wrap_content value is negative and so sets no limit.
                int screenItemHeight = 0;
                if (screenItem.getHeight() > 0) {
                    screenItemHeight = screenItem.getHeight();
                } else if (screenItem.getMeasuredHeight() > 0) {
                    screenItemHeight = screenItem.getMeasuredHeight();
                } else if (screenItem.getLayoutParams() != null) {
                    screenItemHeight = screenItem.getLayoutParams().height;
                }
                if (screenItemHeight > 0) {
                    maxSizeLimit = screenItemHeight / upperHalf;
                }
            }

            // A mark that is too tall is scaled down to the limit, keeping the bitmap's aspect
            // ratio; for example, 60 by 40 with a limit of 30 gives a width of 45. A mark that is
            // too short is scaled up to MARK_MIN_HT the same way. The limit check wins when both
            // could apply.
            if (maxSizeLimit > 0 && lp.height > maxSizeLimit) {
                lp.width = (int) (bitmap.getWidth() * maxSizeLimit * 1.0f / bitmap.getHeight());
                lp.height = maxSizeLimit;
            } else if (lp.height < MARK_MIN_HT) {
                lp.width = (int) (bitmap.getWidth() * MARK_MIN_HT * 1.0f / bitmap.getHeight());
                lp.height = MARK_MIN_HT;

            }

            // lp is the view's own params object, so its fields already hold the new size;
            // setLayoutParams, which requests a new layout, runs only when width and height have
            // both changed.
            if (lp.width != oldWidth && lp.height != oldHeight) {
                targetView.setLayoutParams(lp);
            }
        }
        targetView.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean clickable() {
        return false;
    }

    /**
     * The card model's dimen resource is used when it is positive. Without a model, the parent's
     * card_mark_text_size_key tag supplies the size. If neither gives one, the size set earlier
     * stays.
     */
    private void checkLayouts(AbstractCardModel cardModel) {
        if (cardModel != null) {
            int markTextSpId = cardModel.getMarkTextSizeResourceInDP();
            if (markTextSpId > 0) {
                ModelHelper.setSPTextSize(targetView, markTextSpId);
            }

        } else {
            ViewGroup vg = (ViewGroup) targetView.getParent();
            Object keyObj = vg.getTag(R.id.card_mark_text_size_key);
            if (keyObj != null) {
                int textSize = (Integer) keyObj;
                ModelHelper.setSPTextSize(targetView, textSize);
            }
        }

    }

    /**
     * Caches a loaded mark icon bitmap under its url.
     */
    @UiThread
    public static void onMarkIconLoaded(String imgUrl, Bitmap bitmap) {
        // Entries added here are found by onBindMarkData on the next bind of the same URL, which
        // skips the load.
        marks.put(imgUrl, bitmap);
    }

}
