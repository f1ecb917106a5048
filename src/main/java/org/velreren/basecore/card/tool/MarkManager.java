/*
 * Places up to four corner badges on a RelativeLayout around an image view and fills each one from
 * its mark data, either as styled text or as a loaded image. Badge views are created once per
 * layout and cached on it with view tags, keyed by resource IDs that are looked up on first use.
 * Later calls reuse these views and only hide the corners whose mark is missing or not effective.
 * setMarks decides which corners to show and calls setMarkData. setMarkData styles the TextView by
 * mark type or, when there is no text, loads an image asynchronously and sizes the view to it.
 */
package org.velreren.basecore.card.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.card.common.R;

import org.velreren.basecard.common.utils.CardLog;
import org.velreren.basecore.card.model.item._B;
import org.velreren.basecore.card.model.unit._MARK;
import org.velreren.basecore.imageloader.AbstractImageLoader;
import org.velreren.basecore.imageloader.ImageLoader;
import org.velreren.basecore.utils.ColorUtil;
import org.velreren.basecore.uiutils.UIUtils;
import org.velreren.pluginlibrary.utils.ResourcesToolForPlugin;

public class MarkManager {

    public static final String TAG = "MarkManager";

    /**
     * Tag keys for the cached corner views. A value of 0 means not yet resolved; each key is
     * filled from the resource tool the first time setMarks sees it at 0.
     */
    static int MARK_KEY_BR = 0;
    static int MARK_KEY_BL = 0;
    static int MARK_KEY_TR = 0;
    static int MARK_KEY_TL = 0;

    /**
     * Screen width in pixels, read once from the first non-null context in setMarkData and used to
     * scale loaded badge images.
     */
    private static int sScreenWidth = 0;

    private MarkManager() {
    }

    /**
     * 绑定角标信息。
     * 
     * @param item  blockItem
     * @param context   context
     * @param rootLayout  角标的根节点
     * @param imageView 对应的图片块
     * @param mResourceTool
     * @param withCache 是否使用缓存，需要更新数据时不需要缓存
     */
    public static void setMarks(_B item, Context context, RelativeLayout rootLayout,
            ImageView imageView, ResourcesToolForPlugin mResourceTool, boolean withCache) {

        // mResourceTool is dereferenced only while a key is still 0, so later calls do not touch
        // it.
        if (MARK_KEY_BR == 0) {
            MARK_KEY_BR = mResourceTool.getResourceIdForID("br");
        }
        if (MARK_KEY_BL == 0) {
            MARK_KEY_BL = mResourceTool.getResourceIdForID("bl");
        }
        if (MARK_KEY_TR == 0) {
            MARK_KEY_TR = mResourceTool.getResourceIdForID("tr");
        }
        if (MARK_KEY_TL == 0) {
            MARK_KEY_TL = mResourceTool.getResourceIdForID("tl");
        }

        // A null tag means this layout has no badge view for that corner yet. The casts assume
        // that anything stored under these keys is a TextView.
        TextView brMarkView = (TextView) rootLayout.getTag(MARK_KEY_BR);
        TextView blMarkView = (TextView) rootLayout.getTag(MARK_KEY_BL);
        TextView trMarkView = (TextView) rootLayout.getTag(MARK_KEY_TR);
        TextView tlMarkView = (TextView) rootLayout.getTag(MARK_KEY_TL);

        // With no item or an empty marks map, the else branch hides every existing corner view.
        // Views are only hidden, never removed from the layout.
        if (item != null && item.marks != null && !item.marks.isEmpty()) {
            // 右下角标
            _MARK br_mark = item.marks.get("br");

            // A corner view is built only when its mark is effective. Once created it stays
            // attached, and it is hidden rather than removed when later data lacks that mark.
            if (br_mark != null && br_mark.effective) {
                if (brMarkView == null) {
                    brMarkView = new TextView(context);
                    // The view is cached on the layout before it is added, so the next call reuses
                    // it instead of creating a second view for the same corner.
                    rootLayout.setTag(MARK_KEY_BR, brMarkView);
                    RelativeLayout.LayoutParams mark_rl = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // TODO: 根据配置文件决定位置
                    mark_rl.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                    // The rules refer to imageView by its id, which puts the badge inside the
                    // image's bottom-right corner.
                    mark_rl.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                    // This string tag does not survive: setMarkData clears the tag for text marks
                    // and replaces it with the image URL for image marks.
                    brMarkView.setTag("bottomRightMark");
                    rootLayout.addView(brMarkView, mark_rl);
                }
                setMarkData(context, br_mark, brMarkView, withCache);
            } else if (null != brMarkView) {
                brMarkView.setVisibility(View.GONE);
            }

            // 左下角标
            _MARK bl_mark = item.marks.get("bl");

            if (bl_mark != null && bl_mark.effective) {
                if (blMarkView == null) {
                    blMarkView = new TextView(context);
                    rootLayout.setTag(MARK_KEY_BL, blMarkView);
                    RelativeLayout.LayoutParams mark_rl = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // TODO: 根据配置文件决定位置
                    mark_rl.addRule(RelativeLayout.ALIGN_BOTTOM, imageView.getId());
                    mark_rl.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                    blMarkView.setTag("bottomLeftMark");
                    rootLayout.addView(blMarkView, mark_rl);
                }
                setMarkData(context, bl_mark, blMarkView, withCache);
            } else if (null != blMarkView) {
                blMarkView.setVisibility(View.GONE);
            }

            // 右上角标
            _MARK tr_mark = item.marks.get("tr");

            if (tr_mark != null && tr_mark.effective) {
                if (trMarkView == null) {
                    trMarkView = new TextView(context);
                    rootLayout.setTag(MARK_KEY_TR, trMarkView);
                    RelativeLayout.LayoutParams mark_rl = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // TODO: 根据配置文件决定位置
                    if (tr_mark.type == 3){
                      // Type 3 top-right badges attach to the parent's right edge instead of the
                      // image and get a 6dip text size. setMarkData sets no size for type 3, so
                      // this size stays. Placement and size are chosen only when the view is first
                      // created, from the mark present at that moment.
                      mark_rl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                      trMarkView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 6);
                    }else {
                        mark_rl.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                        mark_rl.addRule(RelativeLayout.ALIGN_RIGHT, imageView.getId());
                    }
                    rootLayout.addView(trMarkView, mark_rl);
                }
                setMarkData(context, tr_mark, trMarkView, withCache);
            } else if (null != trMarkView) {
                trMarkView.setVisibility(View.GONE);
            }

            // 左上角标
            _MARK tl_mark = item.marks.get("tl");

            if (tl_mark != null && tl_mark.effective) {
                if (tlMarkView == null) {
                    tlMarkView = new TextView(context);
                    rootLayout.setTag(MARK_KEY_TL, tlMarkView);
                    RelativeLayout.LayoutParams mark_rl = new RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // TODO: 根据配置文件决定位置
                    mark_rl.addRule(RelativeLayout.ALIGN_TOP, imageView.getId());
                    mark_rl.addRule(RelativeLayout.ALIGN_LEFT, imageView.getId());
                    rootLayout.addView(tlMarkView, mark_rl);
                }
                setMarkData(context, tl_mark, tlMarkView, withCache);
            } else if (null != tlMarkView) {
                tlMarkView.setVisibility(View.GONE);
            }
        } else {
            if (null != brMarkView) {
                brMarkView.setVisibility(View.GONE);
            }
            if (null != blMarkView) {
                blMarkView.setVisibility(View.GONE);
            }
            if (null != trMarkView) {
                trMarkView.setVisibility(View.GONE);
            }
            if (null != tlMarkView) {
                tlMarkView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * @param context   context
     * @param mark  标签的数据模型
     * @param tv    对应的文本样式
     * @param useCache  是否使用缓存
     */
    public static void setMarkData(Context context, _MARK mark, final TextView tv, boolean useCache) {
        // Defaults are opaque white text on a black background with alpha 0xBF, about 75% opaque.
        int textColor = 0xFFFFFFFF;
        int bgColor = 0xBF000000;

        // The view is hidden and its compound drawable cleared first. It stays hidden unless a
        // text branch or a successful image load shows it again, and the type 1 rejection path
        // depends on this.
        tv.setVisibility(View.GONE);
        tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        // Non-empty text takes the text path. Otherwise the img URL, or failing that a URL
        // resolved from n through DynamicIconResolver, is loaded as the background image.
        if (mark.t != null && !mark.t.equals("")) {
            int pad_h = UIUtils.dip2px(context, 4);
            int pad_v = UIUtils.dip2px(context, 3);
            // Clearing the tag makes any image load still pending for this view fail its URL check
            // in onSuccessResponse, so a late bitmap cannot overwrite the text badge.
            tv.setTag(null);
            ViewGroup.LayoutParams textLp = tv.getLayoutParams();
            // Resets any size left over from an earlier image load back to wrap_content.
            if (textLp != null) {
                textLp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                textLp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                tv.setLayoutParams(textLp);
            }
            tv.setBackgroundColor(bgColor);
            if (mark.type == 1) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);

                // Type 1 text must be exactly three characters. For "9.5", the first two
                // characters are drawn at 16dip and the last at 12dip. Any other length leaves the
                // view hidden and returns.
                if (mark.t.length() != 3) {   // 任性模式是存在复杂情况的，非预定格式统一处理为不显示
                    tv.setVisibility(View.GONE);
                    return;
                } else {
                    tv.setPadding(pad_h, 0, pad_h, 0);
                    tv.setTextColor(0xFFF46700);
                    SpannableStringBuilder ssb = new SpannableStringBuilder(mark.t);
                    // The true argument makes these sizes dip rather than pixels.
                    AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(16, true);
                    ssb.setSpan(span2, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span2 = new AbsoluteSizeSpan(12, true);
                    ssb.setSpan(span2, 2, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    tv.setText(ssb);
                }

            } else if (mark.type == 3) {
                tv.setSingleLine();
                // Type 3 uses half the usual horizontal padding, no vertical padding and an
                // orange-red background in place of the default.
                tv.setPadding(pad_h / 2, 0, pad_h / 2, 0);
                tv.setBackgroundColor(0xFFFF4E00);
                tv.setTextColor(0xFFFFFFFF);
                tv.setText(mark.t);
            } else if (mark.type == 4) {
                // Type 4 draws the mark_qx drawable to the left of the text. The reset at the top
                // of this method clears it on the next bind, so a reused view does not keep it.
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mark_qx, 0, 0, 0);
                tv.setCompoundDrawablePadding(10);
                tv.setPadding(pad_h, 0, pad_h, 0);
                tv.setBackgroundColor(0xBF000000);
                tv.setTextColor(0xFFB4B4B4);
                tv.setSingleLine();
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
                tv.setText(mark.t);
            } else if (mark.type == 5) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv.setPadding(pad_h, pad_v, pad_h, pad_v);
                int textColor2 = textColor;
                // Type 5 lets t_color and t_bg override the defaults, and ColorUtil.parseColor is
                // given each default as its second argument.
                if (!TextUtils.isEmpty(mark.t_color)) {
                    textColor2 = ColorUtil.parseColor(mark.t_color, textColor);
                }
                int bgColor2 = bgColor;
                if (!TextUtils.isEmpty(mark.t_bg)) {
                    bgColor2 = ColorUtil.parseColor(mark.t_bg, bgColor);
                }
                tv.setBackgroundColor(bgColor2);
                tv.setTextColor(textColor2);
                tv.setText(mark.t);
            } else {
                // Any other type uses the default colors with 10dip text and padding on all sides.
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                tv.setPadding(pad_h, pad_v, pad_h, pad_v);
                tv.setTextColor(textColor);
                tv.setText(mark.t);
            }

            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setPadding(0, 0, 0, 0);
            // imgUrl stays empty if neither img nor n is set; the view is then left hidden and no
            // load starts.
            String imgUrl = "";
            if (!TextUtils.isEmpty(mark.img)) {
                imgUrl = mark.img;
            } else if (!TextUtils.isEmpty(mark.n)) {
                imgUrl = DynamicIconResolver.getIconCachedUrl(context,  mark.n, useCache);
            }
            if (!TextUtils.isEmpty(imgUrl)) {
                if (sScreenWidth == 0 && context != null) {
                    sScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
                }

                // The URL is kept as the view's tag so the callback can check whether the view
                // still wants this image. A rebind with another URL or with text changes the tag,
                // and the stale result is dropped.
                tv.setTag(imgUrl);

                ImageLoader.loadImage(context, imgUrl, new AbstractImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(int code) {
                        // Failures are only logged, and the view stays hidden.
                        CardLog.d(TAG, code + " " + tv.getTag());
                    }

                    @Override
                    public void onSuccessResponse(Bitmap response, String url) {
                        if (url.equals(tv.getTag())) {
                            BitmapDrawable drawable = new BitmapDrawable(response);
                            tv.setBackgroundDrawable(drawable);

                            // The cast relies on the view sitting in a RelativeLayout, as setMarks
                            // arranges.
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tv
                                    .getLayoutParams();
                            // On a 720px-wide screen, a 90x36 bitmap is treated as a 2x asset:
                            // 45x18 dip, which dip2px converts to pixels. At 1080px or wider the
                            // bitmap is divided by 3 instead. If the width was never read, the
                            // bitmap's pixel size is used as is.
                            if (sScreenWidth == 0) {
                                lp.width = response.getWidth();
                                lp.height = response.getHeight();
                            } else if (sScreenWidth < 1080) {  // 分辨率低于 1920*1080的走2倍图
                                lp.width = UIUtils.dip2px(response.getWidth() / 2f);
                                lp.height = UIUtils.dip2px(response.getHeight() / 2f);
                            } else {
                                lp.width = UIUtils.dip2px(response.getWidth() / 3f);
                                lp.height = UIUtils.dip2px(response.getHeight() / 3f);
                            }
                            tv.setLayoutParams(lp);
                            tv.setVisibility(View.VISIBLE);
                        }
                    }

                }, true);
            }
        }

    }
}
