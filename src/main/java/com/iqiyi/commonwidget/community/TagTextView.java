/*
 * Single-line tag label styled by a type code passed at construction. The two-argument constructor
 * sets 12 sp centered text with an end ellipsis and 8 dp horizontal and 3 dp vertical padding. It
 * then picks the background, text color and fake-bold setting from the type. Only TYPE_FEATURED,
 * TYPE_TOPIC_TAG, TYPE_TOPIC_TAG_DETAIL, TYPE_FORWARD_FEED_NORMAL, TYPE_CIRCLE and
 * TYPE_CIRCLE_WATERFALL have their own branch; every other value, including TYPE_TOPIC, TYPE_TAG
 * and TYPE_WORKS_TAG, gets the grey default style. The one-argument constructor applies no styling
 * and leaves type at 0.
 */
package com.iqiyi.commonwidget.community;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.iqiyi.acg.runtime.baseutils.DisplayUtils;
import com.iqiyi.commonwidget.R;

@SuppressLint("AppCompatCustomView")
public class TagTextView extends TextView {
    /**
     * Type codes compared in the constructor; the fields are not final, so their values are read
     * at the moment each view is built.
     */
    public static int TYPE_FEATURED = 20;
    public static int TYPE_TOPIC = 21;
    public static int TYPE_TAG = 22;
    public static int TYPE_TOPIC_TAG = 23;
    public static int TYPE_WORKS_TAG = 24;
    public static int TYPE_FORWARD_FEED_NORMAL = 25;
    public static int TYPE_TOPIC_TAG_DETAIL = 26;
    public static int TYPE_CIRCLE = 27;
    public static int TYPE_CIRCLE_WATERFALL = 28;

    private Context mContext;
    private int type;

    public TagTextView(Context context) {
        super(context);

        // Kept for the dp-to-pixel conversions in the styled constructor.
        this.mContext = context;
    }


    public TagTextView(Context context, int type) {
        this(context);
        this.type = type;

        // setTextSize(float) takes scaled pixels, so the text follows the user's font scale.
        setTextSize(12);
        int hPadding = DisplayUtils.dpToPxSafe(mContext, 8);
        int vPadding = DisplayUtils.dpToPxSafe(mContext, 3);
        // 话题标签左侧不留内边距
        setPadding(type == TYPE_TOPIC_TAG ? 0 : hPadding, vPadding, hPadding, vPadding);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.END);

        if (type == TYPE_FEATURED) {
            setBackground(getResources().getDrawable(R.drawable.shape_special_bg));
            setTextColor(getResources().getColor(R.color.feed_recommend_tag_color));
        } else if (type == TYPE_TOPIC_TAG) {
            // The topic tag has no background, so it shows as plain bold purple text.
            setBackground(null);
            setTextColor(getResources().getColor(R.color.community_text_purple));
            getPaint().setFakeBoldText(true);
        } else if (type == TYPE_TOPIC_TAG_DETAIL) {
            setBackground(getResources().getDrawable(R.drawable.shape_topic_tag));
            setTextColor(getResources().getColor(R.color.community_text_purple));
            getPaint().setFakeBoldText(true);
        } else if (type == TYPE_FORWARD_FEED_NORMAL) {
            setBackground(getResources().getDrawable(R.drawable.shape_forward_tag_bg));
            setTextColor(getResources().getColor(R.color.color_999999));
            getPaint().setFakeBoldText(false);
        } else if (type == TYPE_CIRCLE) {
            setBackground(getResources().getDrawable(R.drawable.shape_circle_tag));
            setTextColor(getResources().getColor(R.color.community_text_purple));
            getPaint().setFakeBoldText(true);
        } else if (type == TYPE_CIRCLE_WATERFALL) {
            // Overrides the padding set above with a tighter 6 dp by 1 dp, so the waterfall tag is
            // smaller than the others.
            int hPadding2 = DisplayUtils.dpToPxSafe(mContext, 6);
            int vPadding2 = DisplayUtils.dpToPxSafe(mContext, 1);
            setPadding(hPadding2, vPadding2, hPadding2, vPadding2);
            setBackground(getResources().getDrawable(R.drawable.shape_circle_tag_waterfall));
            setTextColor(getResources().getColor(R.color.community_text_purple));
            getPaint().setFakeBoldText(false);
        } else {
            // Default style for any type code without its own branch.
            setBackground(getResources().getDrawable(R.drawable.shape_tag_bg));
            setTextColor(getResources().getColor(R.color.color_999999));
            getPaint().setFakeBoldText(false);
        }
    }
}
