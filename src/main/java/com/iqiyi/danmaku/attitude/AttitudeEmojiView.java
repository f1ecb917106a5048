/*
 * Compound view that inflates a layout holding an emoji image and a count label into itself.
 * Callers set the picture from a URL and set the numeric count. The raw count is kept alongside
 * the formatted label, so a click handler can read it back, add one and set it again.
 */
package com.iqiyi.danmaku.attitude;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iqiyi.danmaku.R;
import com.iqiyi.danmaku.contract.view.inputpanel.theme.DanmakuImageUtil;
import com.iqiyi.danmaku.util.FormatUtils;

import org.velreren.basecore.widget.QiyiDraweeView;

public class AttitudeEmojiView extends LinearLayout {

    private QiyiDraweeView emojiImage;

    private TextView countText;

    /**
     * Raw value behind the label, because the label only holds formatted text that cannot be read
     * back as a number.
     */
    private long emojiCount;

    public AttitudeEmojiView(Context context) {
        this(context, null);
    }

    public AttitudeEmojiView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AttitudeEmojiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    void initViews() {
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below must run after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.danmake_attitude_emoji_view, this, true);

        emojiImage = findViewById(R.id.im_emoji);

        countText = findViewById(R.id.txt_emoji_count);
    }

    public long getEmojiCount() {
        return emojiCount;
    }

    public void setEmojiCount(long count) {
        // A trailing space is appended to the compact form before display, and the raw value is
        // stored after the label is updated.
        String formattedCount = FormatUtils.formatCompactLong(count) + " ";
        countText.setTypeface(null, Typeface.BOLD_ITALIC);
        countText.setText(formattedCount);
        emojiCount = count;
    }

    public void setEmojiImage(final String imageUrl) {
        DanmakuImageUtil.loadImage((SimpleDraweeView) emojiImage, imageUrl);
    }
}
